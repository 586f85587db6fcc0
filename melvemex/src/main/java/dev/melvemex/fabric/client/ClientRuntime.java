/*
 * Client-side state for the party audio feature. It sends JSON requests to the server, applies the
 * server's JSON replies in accept, uploads frames captured by the embedded browser on each tick,
 * and plays incoming audio frames as sounds. The fields connected, station, radios and notice are
 * shared by these paths: station being null means the browser is the source, and notice holds the
 * latest user-facing message instead of errors being thrown. Each remote source gets a LiveStream,
 * which fans one PCM buffer out to one sound per output.
 */
package dev.melvemex.fabric.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvemex.client.AudioLevels;
import dev.melvemex.client.ListeningSettings;
import dev.melvemex.client.PcmBroadcast;
import dev.melvemex.core.BrowserAudio;
import dev.melvemex.core.JsonStore;
import dev.melvemex.fabric.PartyContent;
import dev.melvemex.fabric.PartyPayload;
import dev.melvemex.fabric.ServerRuntime;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class ClientRuntime implements AutoCloseable {
    /**
     * Set by the constructor, so it points to the most recently built runtime.
     */
    public static ClientRuntime INSTANCE;

    public record Radio(UUID id, UUID owner, String name, boolean live) {
    }
    public KeyMapping openKey;
    public final Minecraft minecraft = Minecraft.getInstance();
    private final Path volumeFile = FMLPaths.CONFIGDIR.get().resolve("melvemex/volume.json");
    public final ListeningSettings listening;
    public List<Radio> radios = List.of();
    /**
     * Null while the browser is the audio source; tick uploads captured frames only while it is
     * null.
     */
    public UUID station;
    public boolean connected;
    public boolean busy;
    public Component notice = Component.empty();

    public static Component text(String key, Object... args) {
        return Component.translatable("melvemex." + key, args);
    }

    public final EmbeddedMusicBrowser embedded = new EmbeddedMusicBrowser(this);
    private final Map<UUID, LiveStream> streams = new HashMap<>();
    /**
     * Incremented for each uploaded frame and allowed to wrap; receivers compare sequence numbers
     * with wrap-aware arithmetic.
     */
    private int sequence;

    public ClientRuntime() {
        ListeningSettings value;
        // A failed read falls back to default settings and leaves a notice, so the final listening
        // field is always assigned.
        try {
            value = ListeningSettings.load(volumeFile);
        } catch (IOException e) {
            value = new ListeningSettings();
            notice = text("volume_read_failed");
        }
        listening = value;
        INSTANCE = this;
    }

    public void saveVolume() {
        try {
            listening.save(volumeFile);
        } catch (IOException e) {
            notice = text("volume_save_failed");
        }
    }

    public void request(String type) { request(ServerRuntime.message(type)); }
    /**
     * The message is sent only when there is a connection whose server has the request channel;
     * otherwise only the notice changes.
     */
    private void request(JsonObject message) {
        if (minecraft.getConnection() != null && minecraft.getConnection().hasChannel(PartyPayload.Request.TYPE)) {
            ClientPacketDistributor.sendToServer(new PartyPayload.Request(JsonStore.GSON.toJson(message)));
        } else {
            notice = text("server_required");
        }
    }
    public void joined() { request("hello"); }
    public void open() { minecraft.gui.setScreen(new MusicHomeScreen(this)); }
    /**
     * Ignored while busy. Otherwise it clears the station, asks the server to switch to the
     * browser, drops incoming audio and opens the embedded browser, and an open failure is shown
     * with its message.
     */
    public void browser() { if (!connected) { notice = text("waiting_server"); return; } if (busy) return;
        station = null; request("browser"); stopAudio();
        try { embedded.open(); } catch (RuntimeException e) { notice = text("browser_failed", e.getMessage()); }
    }
    public void tune(UUID id) { JsonObject m = ServerRuntime.message("radio"); m.addProperty("station", id.toString()); request(m); }
    /**
     * Any malformed message, such as a missing type field or a bad station UUID, becomes the
     * invalid_response notice, and unknown types are ignored.
     */
    public void accept(String json) { try {
        var m = JsonParser.parseString(json).getAsJsonObject();
        switch (m.get("type").getAsString()) {
            case "hello" -> connected = true;
            case "open" -> open();
            case "browser" -> { station = null; stopAudio(); embedded.resume(); notice = text(m.has("own_radio") ? "own_radio_source" : "browser_source"); }
            case "radio" -> { station = UUID.fromString(m.get("station").getAsString()); embedded.pause(); stopAudio(); notice = text("radio_source"); }
            case "directory" -> { radios = Arrays.asList(JsonStore.GSON.fromJson(m.get("radios"), Radio[].class));
                // When the tuned station no longer appears in the new directory, playback stops
                // and a notice is shown.
                if (station != null && radios.stream().noneMatch(r -> r.id().equals(station))) { stopAudio(); notice = text("radio_lost"); } }
            // The server sends either a translation key, which is used as given, or literal text.
            case "notice" -> notice = m.has("key") ? Component.translatable(m.get("key").getAsString()) : Component.literal(m.get("text").getAsString());
            default -> {}
        }
    } catch (RuntimeException e) { notice = text("invalid_response"); } }

    /**
     * Frames are polled even when they are not sent, so captured audio is drained and discarded
     * while a radio is tuned or the channel is missing.
     */
    public void tick() { if (minecraft.player == null) return; byte[] frame; int count = 0;
        // Forward at most three captured frames per tick.
        while (count++ < 3 && (frame = embedded.poll()) != null)
            if (connected && station == null && minecraft.getConnection() != null && minecraft.getConnection().hasChannel(PartyPayload.AudioIn.TYPE)) {
                ClientPacketDistributor.sendToServer(new PartyPayload.AudioIn(sequence++, frame));
            }
        // Streams with no accepted packet for over 600 ms (600,000,000 ns) are closed, and
        // iterating over a copy of the keys allows removal during the loop.
        long now = System.nanoTime(); for (UUID id : new ArrayList<>(streams.keySet())) if (now - streams.get(id).last > 600_000_000L) streams.remove(id).close();
        for (LiveStream stream : streams.values()) stream.validateOutputs();
    }

    public boolean active() { return !streams.isEmpty(); }
    public void receive(PartyPayload.AudioOut packet) {
        // Frames are rejected when they fail BrowserAudio.valid, when there is no player, or when
        // they carry more than 8 outputs, and the next line caps the number of distinct sources at
        // 8.
        if (!BrowserAudio.valid(packet.frame()) || minecraft.player == null || packet.outputs().size() > 8) return;
        if (!streams.containsKey(packet.source()) && streams.size() >= 8) return;
        LiveStream stream = streams.computeIfAbsent(packet.source(), id -> new LiveStream());
        // This drops packets older than the last one, even across wraparound. For example, last 10
        // and new 9 give a difference of -1, which is 0xFFFFFFFF unsigned and therefore dropped.
        // Last Integer.MAX_VALUE and new Integer.MIN_VALUE give +1, which is kept.
        if (stream.hasSequence && Integer.compareUnsigned(packet.sequence() - stream.sequence, Integer.MIN_VALUE) >= 0) return;
        if (stream.hasSequence && packet.sequence() == stream.sequence) return;
        stream.sequence = packet.sequence(); stream.hasSequence = true; stream.last = System.nanoTime();
        // update runs first, so readers for newly added outputs are subscribed before this frame
        // is offered to the buffer.
        stream.update(packet.outputs()); stream.pcm.offer(BrowserAudio.decode(packet.frame()));
    }

    /**
     * Per-source playback: a single PcmBroadcast with the argument 6 is shared, while each output
     * id has its own reader, sound and last known position.
     */
    private final class LiveStream implements AutoCloseable {
        final PcmBroadcast pcm = new PcmBroadcast(6);
        final Map<String, PartySound> sounds = new HashMap<>();
        final Map<String, PcmBroadcast.Reader> readers = new HashMap<>();
        final Map<String, PartyPayload.Output> positions = new HashMap<>();
        /**
         * last is the nanoTime of the latest accepted packet, and hasSequence marks that sequence
         * holds a real value.
         */
        long last; int sequence; boolean hasSequence;
        void update(List<PartyPayload.Output> outputs) {
            Set<String> active = new HashSet<>();
            for (PartyPayload.Output out : outputs) {
                // Outputs with non-finite coordinates, or spatial outputs whose radius is neither
                // 24 nor 48, are skipped, so any sound they already had is removed below.
                if (!Double.isFinite(out.x()) || !Double.isFinite(out.y()) || !Double.isFinite(out.z())
                        || out.spatial() && out.radius() != 24 && out.radius() != 48) continue;
                active.add(out.id());
                positions.put(out.id(), out);
                if (sounds.containsKey(out.id())) { sounds.get(out.id()).position(out.x(), out.y(), out.z()); continue; }
                PcmBroadcast.Reader reader = pcm.subscribe();
                PartySound sound = new PartySound(out.spatial(), out.x(), out.y(), out.z(), out.radius(), 1F);
                readers.put(out.id(), reader); sounds.put(out.id(), sound);
                // The stream is 48 kHz, 16-bit, stereo, signed and little-endian, and its gain
                // supplier re-reads the master volume on each call, so volume changes apply while
                // the sound plays.
                StreamBridge.register(sound.streamPath, () -> CompletableFuture.completedFuture(
                        new PartyAudioStream(reader, new AudioFormat(48_000, 16, 2, true, false),
                                out.spatial(), () -> AudioLevels.gain(listening.master(), out.spatial()))));
                minecraft.getSoundManager().play(sound);
            }
            // Outputs missing from the latest packet are stopped.
            for (String id : new ArrayList<>(sounds.keySet())) if (!active.contains(id)) remove(id);
        }
        void validateOutputs() {
            for (String id : new ArrayList<>(sounds.keySet())) {
                var out = positions.get(id);
                // The squared distance is compared with the squared radius, for example 24 gives
                // 576. Non-spatial outputs are audible only while PartyContent.equipped holds for
                // the player.
                boolean audible = out.spatial() ? minecraft.player.distanceToSqr(out.x(), out.y(), out.z()) <= (double) out.radius() * out.radius()
                        : PartyContent.equipped(minecraft.player);
                if (!audible) remove(id);
            }
        }
        void remove(String id) {
            // Each step tolerates ids that are already gone, so remove can be called twice for the
            // same id.
            PartySound sound = sounds.remove(id); if (sound != null) { sound.finish(); minecraft.getSoundManager().stop(sound); }
            PcmBroadcast.Reader reader = readers.remove(id); if (reader != null) reader.close(); positions.remove(id);
        }
        @Override public void close() { for (String id : new ArrayList<>(sounds.keySet())) remove(id); pcm.close(); }
    }
    public void stopAudio() { streams.values().forEach(LiveStream::close); streams.clear(); }
    /**
     * Resets the connection state and closes both incoming audio and the embedded browser.
     */
    public void disconnected() { connected = false; station = null; radios = List.of(); stopAudio(); embedded.close(); busy = false; }
    /**
     * Saves the volume settings before tearing down.
     */
    @Override public void close() { saveVolume(); disconnected(); }
}
