package dev.melvemex.fabric.client;

import static org.junit.jupiter.api.Assertions.*;

import de.keksuccino.rinku.RinkuBrowser;

import dev.melvemex.Game;
import dev.melvemex.fabric.PartyContent;
import dev.melvemex.fabric.PartyPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Host;

import org.junit.jupiter.api.Test;

class ClientRulesTest {
    /**
     * Builds one audio packet with a fixed 4808-byte body and one output: a spatial packet gets
     * the speaker output with 24 in its last field, any other the head output with 0.
     */
    private static PartyPayload.AudioOut packet(UUID source, int sequence, boolean spatial) {
        return new PartyPayload.AudioOut(source, sequence, new byte[4808], List.of(new PartyPayload.Output(spatial ? "speaker" : "head", spatial, 1, 0, 0, spatial ? 24 : 0)));
    }

    @Test
    void oldAndRepeatedSequencesAreDroppedAndANinthSourceIsRefused() throws Exception {
        Host host = Game.start();
        host.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(PartyContent.EARBUDS));
        var playing = host.minecraft.getSoundManager().playing;
        UUID source = UUID.randomUUID();
        ClientRuntime.INSTANCE.receive(packet(source, 5, false));
        ClientRuntime.INSTANCE.receive(packet(source, 4, true));
        // Sequence 5 plays, then 4 (older) and a repeated 5 are dropped, so the single sound is
        // still the relative, non-spatial one.
        ClientRuntime.INSTANCE.receive(packet(source, 5, true));
        assertEquals(1, playing.size());
        assertTrue(((PartySound) playing.getFirst()).isRelative());
        // The newer sequence 6 replaces it with a spatial sound, still as the one entry.
        ClientRuntime.INSTANCE.receive(packet(source, 6, true));
        assertFalse(((PartySound) playing.getFirst()).isRelative());
        // Eight new sources on top of the first make nine; only seven of them are taken, so eight
        // sounds play in all and the last source is refused.
        for (int i = 0; i < 8; i++) ClientRuntime.INSTANCE.receive(packet(UUID.randomUUID(), 0, false));
        assertEquals(8, playing.size());
    }

    @Test
    void theAddressBarSearchesWordsAndRefusesOtherSchemes() throws Exception {
        Host host = Game.start();
        host.pressKey(null);
        host.pressButton("Browser");
        RinkuBrowser browser = host.browser();
        ClientRuntime.INSTANCE.embedded.setAdblockEnabled(false);
        host.type("juke party songs");
        host.enter();
        // The words are joined with + into a Google search query.
        assertEquals("https://www.google.com/search?q=juke+party+songs", browser.getURL());
        // ftp: and javascript: addresses are refused, and the browser stays on the search page.
        for (String refused : List.of("ftp://example.com/file", "javascript:alert(1)")) {
            host.type(refused);
            host.enter();
            assertEquals("https://www.google.com/search?q=juke+party+songs", browser.getURL());
        }
        host.type("example.org/music");
        host.enter();
        assertEquals("https://example.org/music", browser.getURL());
    }
}
