/*
 * Server-side scenarios, each on a fresh world: registration, placing and switching speakers,
 * boomboxes and antennas, the per-player device cap, held speakers, helmet fusion and detaching,
 * saves across restarts, the JSON request protocol with its rate limit, and delivery of audio
 * frames and directory updates. Replies are read from each player's recorded outbox, or from
 * host.received for the host player's client.
 */
package dev.melvemex.fabric;

import static dev.melvemex.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvemex.core.BroadcastDevice;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Host;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ServerJobsTest {
    /**
     * Wraps raw JSON in a Request payload coming from that player.
     */
    private static void request(Host host, ServerPlayer player, String json) { host.send(player, new PartyPayload.Request(json)); }

    @Test
    void loadingRegistersContentChannelsAndTheCommand() throws Exception {
        Host host = start();
        for (String name : List.of("speaker", "boombox", "broadcast_antenna")) {
            assertInstanceOf(PartyBlock.class, BuiltInRegistries.BLOCK.getValue(PartyContent.id(name)));
            assertNotNull(BuiltInRegistries.ITEM.getValue(PartyContent.id(name)));
        }
        // Sixteen fused variants are registered.
        assertEquals(16, HeadphoneVariants.items().size());
        assertNotNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(PartyContent.id("original_helmet")));
        assertSame(PartyContent.DEVICE_ENTITY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(PartyContent.id("device")));
        assertSame(PartyContent.FUSION, BuiltInRegistries.RECIPE_SERIALIZER.getValue(PartyContent.id("helmet_fusion")));
        // Twenty-one entries appear on the mod's creative tab.
        assertEquals(21, BuiltInRegistries.CREATIVE_MODE_TAB.getValue(PartyContent.id("melvemex")).getDisplayItems().size());
        // Four payload types live in the mod namespace.
        assertEquals(4, PayloadRegistrar.CODECS.keySet().stream().filter(t -> t.id().getNamespace().equals("melvemex")).count());
        // Runs detach with nothing worn; the test passes as long as this does not throw.
        host.command(host.player, "/melvemex detach");
    }

    @Test
    void aPlacedSpeakerLightsWhileAudioArrivesAndAnOffPortableSpeakerPlacesOff() throws Exception {
        Host host = start();
        PartyBlockEntity speaker = device(place(host.player, "speaker", 3, 0, 0));
        // The device record is keyed by the block entity's sessionId.
        BroadcastDevice record = runtime().devices.get(speaker.sessionId);
        assertTrue(record.enabled() && record.owner().equals(host.player.getUUID()) && record.x() == 3);
        assertFalse(speaker.getBlockState().getValue(PartyBlock.ACTIVE));
        frame(host.player, 0);
        // ACTIVE is set only after a frame arrives and ticks have run.
        host.tick(10);
        assertTrue(speaker.getBlockState().getValue(PartyBlock.ACTIVE));
        host.give(host.player, "speaker", 1);
        host.hold(host.player, "speaker");
        // Sneak-use switches the held speaker off before it is placed, and the placed record keeps
        // that off state.
        host.sneakUse(host.player);
        host.place(host.player, new BlockPos(5, 0, 0));
        assertFalse(runtime().devices.get(device(new BlockPos(5, 0, 0)).sessionId).enabled());
    }

    @Test
    void aDeviceOverThirtyTwoIsRefusedAndDropped() throws Exception {
        Host host = start();
        // Thirty-two boomboxes fit; the 33rd is refused.
        for (int i = 0; i < 32; i++) place(host.player, "boombox", i, 0, 9);
        place(host.player, "boombox", 40, 0, 9);
        // The refused block is never set, the player is told why, and the item drops instead of
        // being lost.
        assertNull(host.server.overworld().getBlockState(new BlockPos(40, 0, 9)));
        assertEquals("You have placed too many music devices.", host.player.chat.getLast().getString());
        assertTrue(host.server.overworld().drops.getLast().is(PartyContent.BOOMBOX.asItem()));
    }

    @Test
    void onlyTheOwnerSwitchesAndASecondAntennaTakesTheListeners() throws Exception {
        Host host = start();
        BlockPos speaker = place(host.player, "speaker", 2, 0, 0);
        // The owner's use switches the speaker, which starts enabled, to off.
        host.use(host.player, speaker);
        assertEquals("Speaker OFF", host.player.overlay.getString());
        ServerPlayer bob = host.join("Bob", 0, 0, 0);
        host.use(bob, speaker);
        // Another player's use is refused with an owner_only notice.
        assertTrue(updates(bob).getLast().contains("melvemex.owner_only"));
        BlockPos first = place(host.player, "broadcast_antenna", 4, 0, 0), second = place(host.player, "broadcast_antenna", 6, 0, 0);
        host.use(host.player, first);
        assertEquals("Radio ON", host.player.overlay.getString());
        // Turning an antenna on also sends the host client a radio_on message.
        assertTrue(host.received.stream().anyMatch(p -> p.toString().contains("melvemex.radio_on")));
        request(host, bob, "{\"type\":\"hello\"}");
        // The second player must say hello before tuning to the first antenna.
        request(host, bob, "{\"type\":\"radio\",\"station\":\"" + device(first).sessionId + "\"}");
        host.use(host.player, second);
        // Switching on a second antenna of the same owner turns the first off and moves the
        // listener's tuning to the second.
        assertFalse(runtime().devices.get(device(first).sessionId).enabled());
        assertTrue(updates(bob).contains("{\"type\":\"radio\",\"station\":\"" + device(second).sessionId + "\"}"));
    }

    @Test
    void breakingAnAntennaRemovesItAndDropsItsListeners() throws Exception {
        Host host = start();
        BlockPos antenna = place(host.player, "broadcast_antenna", 4, 0, 0);
        UUID id = device(antenna).sessionId;
        host.use(host.player, antenna);
        ServerPlayer bob = host.join("Bob", 50, 0, 0);
        // Earbuds let the player at x 50 hear the tuned antenna.
        bob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(PartyContent.EARBUDS));
        request(host, bob, "{\"type\":\"hello\"}");
        request(host, bob, "{\"type\":\"radio\",\"station\":\"" + id + "\"}");
        frame(host.player, 0);
        // One frame reaches the listener while tuned.
        assertEquals(1, audio(bob.connection.outbox).size());
        host.breakBlock(host.player, antenna);
        assertFalse(runtime().devices.containsKey(id));
        // Breaking the antenna drops its record and sends the listener an empty directory, and the
        // next frame no longer reaches them.
        assertEquals("{\"type\":\"directory\",\"radios\":[]}", updates(bob).getLast());
        frame(host.player, 1);
        assertEquals(1, audio(bob.connection.outbox).size());
    }

    @Test
    void sneakUseSwitchesTheHeldSpeakerWhichPlaysAtItsHolder() throws Exception {
        Host host = start();
        host.give(host.player, "speaker", 1);
        host.hold(host.player, "speaker");
        host.player.setPos(10, 0, 12);
        // While held and enabled, the speaker is a device at the holder's x and z.
        assertTrue(runtime().audioDevices().stream().anyMatch(d -> d.owner().equals(host.player.getUUID()) && d.x() == 10 && d.z() == 12 && d.enabled()));
        host.sneakUse(host.player);
        // The stack is read once, so the check after the second toggle relies on the toggle
        // changing this same stack.
        ItemStack stack = host.player.getItemInHand(InteractionHand.MAIN_HAND);
        assertEquals("Speaker OFF", host.player.overlay.getString());
        // Off swaps the item model to speaker_off and removes the device.
        assertEquals(PartyContent.id("speaker_off"), stack.get(DataComponents.ITEM_MODEL));
        assertTrue(runtime().audioDevices().isEmpty());
        host.sneakUse(host.player);
        assertEquals("Speaker ON", host.player.overlay.getString());
        assertNotEquals(PartyContent.id("speaker_off"), stack.get(DataComponents.ITEM_MODEL));
        assertEquals(1, runtime().audioDevices().size());
    }

    @Test
    void earbudsFuseOntoAHelmetThatCountsAsHeadphonesAndATurtleShellStillGivesWaterBreathing() throws Exception {
        Host host = start();
        // Earbuds crafted onto an iron helmet give the iron earbuds variant, which counts as
        // equipped.
        assertTrue(wearFused(host.player, "earbuds", "iron_helmet").is(HeadphoneVariants.item("iron", false)));
        assertTrue(PartyContent.equipped(host.player));
        host.tick(1);
        // The fused iron helmet gives no water breathing.
        assertFalse(host.player.effects.containsKey("water_breathing"));
        host.give(host.player, "headphones", 1);
        host.give(host.player, "turtle_helmet", 1);
        ItemStack turtle = host.craft(host.player, "turtle_helmet", "headphones");
        // The turtle variant keeps the plain turtle helmet as a component.
        assertTrue(turtle.is(HeadphoneVariants.item("turtle", true)) && turtle.get(PartyContent.ORIGINAL_HELMET).create().is(Items.TURTLE_HELMET));
        host.wear(host.player, "headphones_turtle");
        host.tick(1);
        // When worn, the turtle variant still grants water breathing after a tick.
        assertTrue(host.player.effects.containsKey("water_breathing"));
    }

    @Test
    void detachGivesBackHelmetAndEarbudsUnlessTheInventoryIsFull() throws Exception {
        Host host = start();
        wearFused(host.player, "earbuds", "diamond_helmet");
        // Detach puts the plain helmet back on the head and the earbuds in slot 0.
        host.command(host.player, "/melvemex detach");
        ItemStack head = host.player.getItemBySlot(EquipmentSlot.HEAD);
        assertTrue(head.is(Items.DIAMOND_HELMET) && head.get(PartyContent.ATTACHED) == null);
        assertTrue(host.player.getInventory().getItem(0).is(PartyContent.EARBUDS));
        wearFused(host.player, "earbuds", "diamond_helmet");
        // Fills every empty slot of 36 so the earbuds have nowhere to go.
        for (int i = 0; i < 36; i++) if (host.player.getInventory().getItem(i).isEmpty()) host.give(host.player, "crafting_table", 1);
        host.pressKey(null);
        // The same detach through the key and the screen button leaves the fused helmet on and
        // sends a detach_space notice.
        host.pressButton("Detach headphones");
        assertTrue(host.player.getItemBySlot(EquipmentSlot.HEAD).is(HeadphoneVariants.item("diamond", false)));
        assertTrue(host.received.getLast().toString().contains("melvemex.detach_space"));
    }

    @Test
    void devicesSurviveARestartAndOldSessionSavesAreConverted() throws Exception {
        Host host = start();
        BlockPos speaker = place(host.player, "speaker", 2, 0, 0);
        UUID id = device(speaker).sessionId;
        host.restart();
        // The session id is read back from the block entity after the restart.
        assertEquals(id, device(speaker).sessionId);
        // Using the speaker after the restart still switches its record, so the restored record is
        // live.
        host.use(host.player, speaker);
        assertFalse(runtime().devices.get(id).enabled());
        host.stopServer();
        // Template for a RADIO session, filled with id, owner, block id and x.
        String radio = "{\"id\":\"%s\",\"owner\":\"%s\",\"kind\":\"RADIO\",\"anchor\":{\"blockId\":\"%s\",\"dimension\":\"minecraft:overworld\",\"x\":%d,\"y\":0,\"z\":0}}";
        UUID owner = UUID.randomUUID();
        JsonObject save = JsonParser.parseString(Files.readString(Host.saveFile())).getAsJsonObject();
        // Puts two RADIO sessions of one owner and a SPEAKER with a null anchor into the stations
        // entry of the save.
        save.getAsJsonObject("data").addProperty("melvemex:stations", "{\"sessions\":[" + radio.formatted(UUID.randomUUID(), owner, UUID.randomUUID(), 1) + ","
                + radio.formatted(UUID.randomUUID(), owner, UUID.randomUUID(), 2) + ",{\"id\":\"" + UUID.randomUUID() + "\",\"owner\":\"" + owner + "\",\"kind\":\"SPEAKER\",\"anchor\":null}]}");
        Files.writeString(Host.saveFile(), save.toString());
        host.startServer();
        // After loading, two devices exist and exactly one enabled antenna is among them.
        assertEquals(2, runtime().devices.size());
        assertEquals(1, runtime().devices.values().stream().filter(d -> d.antenna() && d.enabled()).count());
    }

    @Test
    void sessionRequestsAreAnsweredTenASecond() throws Exception {
        Host host = start();
        ServerPlayer bob = host.join("Bob", 0, 0, 0);
        // A refresh sent before hello gets no answer.
        request(host, bob, "{\"type\":\"refresh\"}");
        assertTrue(updates(bob).isEmpty());
        request(host, bob, "{\"type\":\"hello\"}");
        request(host, bob, "{\"type\":\"radio\",\"station\":\"" + UUID.randomUUID() + "\"}");
        request(host, bob, "not json");
        request(host, bob, "{\"type\":\"browser\"}");
        // Four requests give these six replies in order; the unknown station yields
        // radio_unavailable and the text that is not JSON yields invalid_request.
        assertEquals(List.of("{\"type\":\"hello\"}", "{\"type\":\"directory\",\"radios\":[]}", "{\"type\":\"notice\",\"key\":\"melvemex.radio_unavailable\"}",
                "{\"type\":\"notice\",\"key\":\"melvemex.invalid_request\"}", "{\"type\":\"browser\"}", "{\"type\":\"directory\",\"radios\":[]}"), updates(bob));
        for (int i = 0; i < 6; i++) request(host, bob, "{\"type\":\"refresh\"}");
        // Six more refreshes add only five replies, so one request in the burst goes unanswered.
        assertEquals(11, updates(bob).size());
    }

    @Test
    void aFrameReachesEachListenersOutputsTwelveASecond() throws Exception {
        Host host = start();
        // Earbuds on the host player add the head output to its own audio.
        host.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(PartyContent.EARBUDS));
        UUID speaker = device(place(host.player, "speaker", 2, 0, 0)).sessionId;
        ServerPlayer near = host.join("Bob", 10, 0, 0), far = host.join("Carol", 100, 0, 0);
        request(host, near, "{\"type\":\"hello\"}");
        request(host, far, "{\"type\":\"hello\"}");
        frame(host.player, 0);
        // The sender gets head and then the speaker, the player at 10 gets only the speaker, and
        // the player at 100 gets nothing.
        assertEquals(List.of("head", speaker.toString()), audio(host.received).getLast().outputs().stream().map(PartyPayload.Output::id).toList());
        assertEquals(List.of(speaker.toString()), audio(near.connection.outbox).getLast().outputs().stream().map(PartyPayload.Output::id).toList());
        assertTrue(audio(far.connection.outbox).isEmpty());
        // A 4807-byte frame fails validation and sends nothing.
        host.send(host.player, new PartyPayload.AudioIn(1, new byte[4807]));
        for (int i = 2; i < 15; i++) frame(host.player, i);
        // Fourteen valid frames are sent with no ticks, yet the near player receives twelve.
        assertEquals(12, audio(near.connection.outbox).size());
    }

    @Test
    void theDirectoryListsLiveAntennasEverySecond() throws Exception {
        Host host = start();
        host.use(host.player, place(host.player, "broadcast_antenna", 4, 0, 0));
        ServerPlayer bob = host.join("Bob", 0, 0, 0);
        request(host, bob, "{\"type\":\"hello\"}");
        // Right after hello, the directory lists the antenna as not live.
        assertTrue(updates(bob).getLast().contains("\"name\":\"Player\",\"live\":false"));
        frame(host.player, 0);
        int before = updates(bob).size();
        // Twenty ticks after a frame bring exactly one more update, now marking the station live.
        host.tick(20);
        assertEquals(before + 1, updates(bob).size());
        assertTrue(updates(bob).getLast().contains("\"name\":\"Player\",\"live\":true"));
    }
}
