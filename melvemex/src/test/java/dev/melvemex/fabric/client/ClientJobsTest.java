/*
 * Exercises the client side of Juke Party end to end through a Host from Game.start: key presses
 * and button labels open the music home screen and the embedded browser, and each test checks what
 * follows in screen text, browser URL and recorded input, playing sounds, sent audio packets and
 * JSON written under the config folder. The helpers are shared: openBrowser goes through the home
 * screen's Browser button, await polls a condition while navigation finishes, and sounds casts
 * whatever the sound manager plays to PartySound. State such as the tuned station, the
 * blocked-request count and the notice is read from the ClientRuntime.INSTANCE singleton rather
 * than from the host.
 */
package dev.melvemex.fabric.client;

import static dev.melvemex.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.keksuccino.rinku.RinkuBrowser;

import dev.melvemex.fabric.PartyContent;
import dev.melvemex.fabric.PartyPayload;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.Host;

import org.junit.jupiter.api.Test;
class ClientJobsTest {
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for at most 600 rounds, about 30 seconds, then asserts once more so
        // that a condition still false at the end fails the test.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private static RinkuBrowser openBrowser(Host host) {
        // pressKey(null) opens the home screen, as the first test checks, and its Browser button
        // then opens the browser that host.browser() returns.
        host.pressKey(null);
        host.pressButton("Browser");
        return host.browser();
    }

    /**
     * Every playing sound is cast to PartySound, so a sound of any other type would fail with
     * ClassCastException.
     */
    private static List<PartySound> sounds(Host host) { return host.minecraft.getSoundManager().playing.stream().map(PartySound.class::cast).toList(); }

    @Test
    void theOpenKeyShowsTheHomeScreenWhoseVolumeIsSaved() throws Exception {
        Host host = start();
        host.pressKey(null);
        assertInstanceOf(MusicHomeScreen.class, host.screen());
        assertEquals(List.of("Browser", "Detach headphones", "Radios"), host.buttons());
        assertTrue(host.screenText().containsAll(List.of("Choose a music source", "Press , to open Juke Party", "Master volume: 75%")));
        // The slider position is the volume divided by 1.5, so 0.8 gives 1.2, shown as 120%; the
        // default 75% sits at 0.5.
        host.setSlider(1.2 / 1.5);
        assertTrue(host.screenText().contains("Master volume: 120%"));
        // Key 256 is GLFW Escape; volume.json is read right after the screen is closed, so the
        // value must be saved by then.
        host.screen().keyPressed(new KeyEvent(256, 0, 0));
        JsonObject saved = JsonParser.parseString(Files.readString(FMLPaths.CONFIGDIR.get().resolve("melvemex/volume.json"))).getAsJsonObject();
        assertEquals(1.2, saved.get("masterVolume").getAsDouble(), 1e-9);
        // Bob joins, places a speaker at (2, 0, 0) and uses it; after his hello request the local
        // player uses the same block, and the reopened home screen must say that only the owner
        // can switch it.
        host.use(host.join("Bob", 0, 0, 0), place(host.others.get("Bob"), "speaker", 2, 0, 0));
        host.send(host.others.get("Bob"), new PartyPayload.Request("{\"type\":\"hello\"}"));
        host.use(host.player, new BlockPos(2, 0, 0));
        host.pressKey(null);
        assertTrue(host.screenText().contains("Only the owner can switch this device."));
    }

    @Test
    void aTunedStationPlaysAndPausesTheBrowserUntilItGoes() throws Exception {
        Host host = start();
        host.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(PartyContent.HEADPHONES));
        ServerPlayer bob = host.join("Bob", 0, 0, 0);
        BlockPos antenna = place(bob, "broadcast_antenna", 4, 0, 0);
        host.use(bob, antenna);
        host.send(bob, new PartyPayload.Request("{\"type\":\"hello\"}"));
        openBrowser(host);
        host.pressButton("Back");
        host.pressButton("Radios");
        host.tick(1);
        // The radio list labels a station by owner and state: before any frame it reads Quiet, and
        // after frame(bob, 0) the same station is listed as Live.
        host.pressButton("Bob · Quiet");
        assertEquals(device(antenna).sessionId, ClientRuntime.INSTANCE.station);
        // Tuning a station suspends the embedded browser, and the station's sound then plays
        // relative to the listener.
        assertTrue(ClientRuntime.INSTANCE.embedded.suspended());
        frame(bob, 0);
        assertTrue(sounds(host).getFirst().isRelative());
        host.pressKey(null);
        // Going back to the browser untunes the station and resumes the browser.
        host.pressButton("Browser");
        assertNull(ClientRuntime.INSTANCE.station);
        assertFalse(ClientRuntime.INSTANCE.embedded.suspended());
        host.pressButton("Back");
        host.pressButton("Radios");
        host.pressButton("Bob · Live");
        // Breaking the tuned antenna must leave the off-air notice in ClientRuntime.
        host.breakBlock(bob, antenna);
        assertEquals("The radio went off air.", ClientRuntime.INSTANCE.notice.getString());
    }

    @Test
    void theBrowserShowsItsHomePageAndTakesAddressesMouseAndKeys() throws Exception {
        Host host = start();
        RinkuBrowser browser = openBrowser(host);
        // The home page is a data: URL; everything after its first comma is Base64, decoded here
        // to check the title and that no melvemex. text reaches the page.
        String page = new String(Base64.getDecoder().decode(browser.getURL().substring(browser.getURL().indexOf(',') + 1)), StandardCharsets.UTF_8);
        assertTrue(page.contains("<title>Juke Party</title>") && !page.contains("melvemex."));
        host.type("example.com");
        host.enter();
        await(() -> "https://example.com".equals(browser.getURL()));
        host.pressButton("Home");
        assertTrue(browser.getURL().startsWith("data:text/html"));
        host.pressButton("\u2039");
        await(() -> "https://example.com".equals(browser.getURL()));
        host.click(100, 100);
        host.press(65);
        host.screen().charTyped(new CharacterEvent('a', 0));
        // Key 65 is GLFW A; the last three recorded inputs must be its press, its release and the
        // typed character, in that order, and the earlier click must have left a mouse press and a
        // mouse release.
        assertEquals(List.of("key 65", "release key 65", "typed a"), browser.input.subList(browser.input.size() - 3, browser.input.size()));
        assertTrue(browser.input.stream().anyMatch(i -> i.startsWith("press ")) && browser.input.stream().anyMatch(i -> i.startsWith("release ")));
        assertTrue(host.screenText().stream().anyMatch(t -> t.startsWith("Ad blocker on:")));
    }

    @Test
    void browserAudioGoesOutAtMostThreeFramesATick() throws Exception {
        Host host = start();
        host.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(PartyContent.EARBUDS));
        openBrowser(host);
        // A 500 ms, 440 Hz tone over two ticks must give exactly three AudioOut packets, numbered
        // consecutively from the first one's sequence.
        host.tone(500, 440);
        host.tick(2);
        List<Integer> sequences = audio(host.received).stream().map(PartyPayload.AudioOut::sequence).toList();
        assertEquals(3, sequences.size());
        assertEquals(List.of(sequences.get(0) + 1, sequences.get(0) + 2), sequences.subList(1, 3));
    }

    @Test
    void aToneReachesTheSpeakerAsMonoPcmUntilItIsOutOfRangeOrSilent() throws Exception {
        Host host = start();
        host.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(PartyContent.EARBUDS));
        place(host.player, "speaker", 2, 0, 0);
        openBrowser(host);
        host.tone(100, 440);
        host.tick(1);
        // Two sounds play, the earbuds' relative one and the speaker's positional one, which is
        // picked out as the one that is not relative.
        assertEquals(2, sounds(host).size());
        PartySound speaker = sounds(host).stream().filter(s -> !s.isRelative()).findFirst().orElseThrow();
        // The speaker placed at block x 2 sounds from 2.5, the centre of the block.
        assertEquals(2.5, speaker.getX());
        SoundManager.Channel channel = host.minecraft.getSoundManager().channels.get(speaker);
        assertEquals(1, channel.stream.getFormat().getChannels());
        assertEquals(1, channel.read.size());
        ByteBuffer pcm = ByteBuffer.wrap(channel.read.getFirst()).order(ByteOrder.LITTLE_ENDIAN);
        // 100 ms of tone at 48 kHz is 4800 mono samples of 16 bits, so one read of 9600 bytes.
        assertEquals(9600, pcm.remaining());
        double gain = ClientRuntime.INSTANCE.listening.master() * 1.15;
        // Sample i is expected at 0.5 sin(2π·440·i/48000) of full scale times master volume times
        // 1.15, within 1200; sample 0 is therefore about 0.
        for (int i = 0; i < 4800; i++) assertEquals(0.5 * Math.sin(2 * Math.PI * 440 * i / 48_000) * Short.MAX_VALUE * gain, pcm.getShort(), 1200);
        // At x 100 the player is out of the speaker's range, so only that sound stops and the
        // earbuds' sound stays.
        host.player.setPos(100, 0, 0);
        host.tick(1);
        assertTrue(host.minecraft.getSoundManager().stopped.contains(speaker));
        assertEquals(1, sounds(host).size());
        // With no new audio for 700 ms, the next tick ends the remaining sound as silent.
        Thread.sleep(700);
        host.tick(1);
        assertTrue(sounds(host).isEmpty());
    }

    @Test
    void blockedRequestsAreRefusedAndCountedAndTheBlockerCanBeTurnedOff() throws Exception {
        Host host = start();
        RinkuBrowser browser = openBrowser(host);
        // The count lives on the runtime, so only its increase from this starting value is
        // checked.
        long blocked = ClientRuntime.INSTANCE.embedded.blockedRequests;
        // A cancelled page request returns null; this tracker request must be blocked, raise the
        // count by one and show the new count on screen.
        assertNull(host.pageRequest("https://stats.g.doubleclick.net/collect", "image"));
        assertEquals(blocked + 1, ClientRuntime.INSTANCE.embedded.blockedRequests);
        assertTrue(host.screenText().contains("Ad blocker on: " + (blocked + 1) + " requests blocked"));
        host.type("https://www.youtube.com/");
        host.enter();
        await(() -> "https://www.youtube.com/".equals(browser.getURL()));
        // Loading YouTube must inject a document script that contains both movie_player and
        // __jpFilteringInstalled.
        assertTrue(browser.getDevToolsClient().documentScripts.values().stream().anyMatch(s -> s.contains("movie_player") && s.contains("__jpFilteringInstalled")));
        host.command(host.player, "/melvemex-browser adblock off");
        assertEquals("Ad blocker turned off.", host.player.chat.getLast().getString());
        // With the blocker off, the same request is no longer cancelled and keeps its URL.
        assertEquals("https://stats.g.doubleclick.net/collect", host.pageRequest("https://stats.g.doubleclick.net/collect", "image"));
    }

    @Test
    void diagnoseWritesThePageSnapshotWithTheFilterFigures() throws Exception {
        Host host = start();
        openBrowser(host);
        // pageValue feeds in a page snapshot; diagnose must write its host, the runtime's blocked
        // count and mod version 1.0.0 to browser-diagnostic.json and report the save in chat.
        host.pageValue("{\"host\":\"www.youtube.com\",\"skippedAds\":2}");
        host.command(host.player, "/melvemex-browser diagnose");
        JsonObject report = JsonParser.parseString(Files.readString(FMLPaths.CONFIGDIR.get().resolve("melvemex/browser-diagnostic.json"))).getAsJsonObject();
        assertEquals("www.youtube.com", report.get("host").getAsString());
        assertEquals(ClientRuntime.INSTANCE.embedded.blockedRequests, report.get("blockedRequests").getAsLong());
        assertEquals("1.0.0", report.get("modVersion").getAsString());
        assertTrue(host.player.chat.getLast().getString().startsWith("Diagnostic saved to "));
    }

    @Test
    void theEarbudsLayerDrawsTheFusedVariantAndTheHelmetIsHidden() throws Exception {
        Host host = start();
        // With earbuds fused onto a golden helmet only the earbuds_gold layer is drawn; after
        // /melvemex detach only the gold helmet's equipment layer is.
        wearFused(host.player, "earbuds", "golden_helmet");
        assertEquals(List.of(PartyContent.id("earbuds_gold")), host.render(host.player));
        host.command(host.player, "/melvemex detach");
        assertEquals(List.of(Identifier.fromNamespaceAndPath("minecraft", "equipment/gold")), host.render(host.player));
    }
}
