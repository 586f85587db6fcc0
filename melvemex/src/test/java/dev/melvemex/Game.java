/*
 * Test fixture over a shared Host: start boots the host once per JVM in a temporary directory,
 * then opens a fresh world and resets client settings for each test. The other helpers act on that
 * host, so start must run first. They place items, craft and wear fused headgear, fetch party
 * block entities, send encoded audio frames, and pick update and audio packets out of recorded
 * traffic.
 */
package dev.melvemex;

import dev.melvemex.core.BrowserAudio;
import dev.melvemex.fabric.PartyBlockEntity;
import dev.melvemex.fabric.PartyPayload;
import dev.melvemex.fabric.ServerRuntime;
import dev.melvemex.fabric.client.ClientRuntime;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Host;

/** The mod loaded in the stand-in host, a new world for each test. */
public final class Game {
    private static Host host;

    public static Host start() throws Exception {
        // The host outlives tests; only the world is new each time.
        if (host == null) host = Host.start(Files.createTempDirectory("melvemex"), List.of());
        host.newWorld();
        // Resets client state that earlier tests may have changed: blocking on, master volume
        // 0.75, and an empty notice.
        ClientRuntime.INSTANCE.embedded.adblockEnabled = true;
        ClientRuntime.INSTANCE.listening.master(0.75);
        ClientRuntime.INSTANCE.notice = Component.empty();
        return host;
    }

    public static ServerRuntime runtime() { return ServerRuntime.get(host.server); }

    /**
     * Gives, holds and places a single item, so each call needs no item already in hand.
     */
    public static BlockPos place(ServerPlayer player, String item, int x, int y, int z) {
        host.give(player, item, 1);
        host.hold(player, item);
        host.place(player, new BlockPos(x, y, z));
        return new BlockPos(x, y, z);
    }

    /** Crafts the earbuds or headphones onto a new helmet and puts the result on. */
    public static ItemStack wearFused(ServerPlayer player, String audio, String helmet) {
        host.give(player, audio, 1);
        host.give(player, helmet, 1);
        ItemStack fused = host.craft(player, audio, helmet);
        // Wears the crafted item by its registry path, which names the fused variant.
        host.wear(player, BuiltInRegistries.ITEM.getKey(fused.getItem()).getPath());
        return fused;
    }

    /**
     * The cast fails if the block entity at pos is not a party device.
     */
    public static PartyBlockEntity device(BlockPos pos) { return (PartyBlockEntity) host.server.overworld().getBlockEntity(pos); }

    /** 100 ms of a 440 Hz tone, as the player's client sends it. */
    public static void frame(ServerPlayer player, int sequence) {
        short[] samples = new short[9600];
        // i / 2 is the pair index, so left and right get the same value, and the tone runs over
        // the 4800 pairs at amplitude 16000.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (16000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 48_000.0));
        host.send(player, new PartyPayload.AudioIn(sequence, BrowserAudio.encode(samples)));
    }

    public static List<String> updates(ServerPlayer player) {
        // Keeps only Update payloads, as their JSON text, in the order they were sent.
        return player.connection.outbox.stream().filter(PartyPayload.Update.class::isInstance).map(p -> ((PartyPayload.Update) p).json()).toList();
    }

    public static List<PartyPayload.AudioOut> audio(List<?> packets) {
        return packets.stream().filter(PartyPayload.AudioOut.class::isInstance).map(PartyPayload.AudioOut.class::cast).toList();
    }

    private Game() {}
}
