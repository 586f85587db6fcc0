/*
 * Holds one running server's state for the mod: saved broadcast devices, players who have greeted
 * the browser, the radio each listener is tuned to, and per-player rate counters. JSON requests
 * arrive through request and audio frames through audio. Each frame is fanned out to every greeted
 * player using OutputRules.endpoints. Directory updates go out after changes and on every 20th
 * tick. Device changes call save, which rewrites the JSON in StationData and marks it dirty. get
 * creates the instance lazily, stop forgets it, and disconnect drops a player's entries.
 */
package dev.melvemex.fabric;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvemex.core.BroadcastDevice;
import dev.melvemex.core.BrowserAudio;
import dev.melvemex.core.JsonStore;
import dev.melvemex.core.OutputRules;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ServerRuntime {
    /**
     * Keyed by object identity, so each server object has its own runtime; entries stay until stop
     * removes them.
     */
    private static final Map<MinecraftServer, ServerRuntime> INSTANCES = new IdentityHashMap<>();
    private final MinecraftServer server;
    private final StationData data;
    /**
     * Persistent devices in insertion order; the constructor and radioDirectory rely on this order
     * to decide which of an owner's radios comes first.
     */
    public final Map<UUID, BroadcastDevice> devices = new LinkedHashMap<>();
    private final Set<UUID> clients = new HashSet<>();
    /**
     * Maps a listener's UUID to the radio device they are tuned to; a player missing from this map
     * is in browser mode and may send audio.
     */
    private final Map<UUID, UUID> tuned = new HashMap<>();
    /**
     * Holds the time in milliseconds of each player's last accepted audio frame, read by the 1500
     * ms live and active checks.
     */
    private final Map<UUID, Long> lastAudio = new HashMap<>();
    /**
     * window/packets and requestWindow/requests are fixed one-second windows: a start time and a
     * count per player, for audio and for requests.
     */
    private final Map<UUID, Long> window = new HashMap<>();
    private final Map<UUID, Long> requestWindow = new HashMap<>();
    private final Map<UUID, Integer> packets = new HashMap<>();
    private final Map<UUID, Integer> requests = new HashMap<>();
    private int ticks;

    private ServerRuntime(MinecraftServer server) {
        this.server = server;
        // Reads from the overworld's data storage and creates an empty StationData when nothing is
        // saved yet.
        data = server.overworld().getDataStorage().computeIfAbsent(StationData.TYPE);
        JsonObject saved = JsonParser.parseString(data.json).getAsJsonObject();
        if (saved.has("devices")) {
            for (JsonElement e : saved.getAsJsonArray("devices")) {
                BroadcastDevice d = JsonStore.GSON.fromJson(e, BroadcastDevice.class);
                devices.put(d.id(), d);
            }
        } else if (saved.has("sessions")) {
            // Older save format: convert anchored sessions into devices
            for (JsonElement e : saved.getAsJsonArray("sessions")) {
                JsonObject s = e.getAsJsonObject();
                // Sessions without an anchor have no block position and are skipped.
                if (!s.has("anchor") || s.get("anchor").isJsonNull()) continue;
                JsonObject a = s.getAsJsonObject("anchor");
                // A session of kind RADIO becomes an antenna device; any other kind becomes a
                // non-antenna one.
                BroadcastDevice d = new BroadcastDevice(UUID.fromString(s.get("id").getAsString()),
                        UUID.fromString(s.get("owner").getAsString()),
                        UUID.fromString(a.get("blockId").getAsString()),
                        s.get("kind").getAsString().equals("RADIO"), a.get("dimension").getAsString(),
                        a.get("x").getAsInt(), a.get("y").getAsInt(), a.get("z").getAsInt(), true);
                devices.put(d.id(), d);
            }
        }
        // Keep at most one enabled radio per owner
        Set<UUID> enabledOwners = new HashSet<>();
        // Loops over a copy because matching entries are replaced inside the loop. In saved order,
        // an owner's first enabled radio stays and later ones are toggled; with radios A, B and C
        // of one owner all enabled, only A stays enabled.
        for (BroadcastDevice d : new ArrayList<>(devices.values())) {
            if (d.antenna() && d.enabled() && !enabledOwners.add(d.owner()))
                devices.put(d.id(), d.toggle());
        }
    }

    /**
     * start only forces creation; get builds the runtime on its first call for a server.
     */
    public static void start(MinecraftServer server) { get(server); }
    public static ServerRuntime get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, ServerRuntime::new);
    }
    public static void stop(MinecraftServer server) { INSTANCES.remove(server); }

    public void save() {
        JsonObject out = new JsonObject();
        // Writes every device in the map; the portable devices built in audioDevices are never in
        // it, so they are never saved.
        out.add("devices", JsonStore.GSON.toJsonTree(devices.values()));
        data.json = JsonStore.GSON.toJson(out);
        // setDirty lets the game write the data on its next save.
        data.setDirty();
    }

    public void disconnect(ServerPlayer p) {
        UUID id = p.getUUID();
        // Clears every per-player map, so a reconnecting player starts unregistered, untuned and
        // with fresh rate windows.
        clients.remove(id); tuned.remove(id); lastAudio.remove(id);
        window.remove(id); packets.remove(id); requestWindow.remove(id); requests.remove(id);
    }

    public void tick() {
        // Counts calls and refreshes directories only on every 20th, such as calls 20, 40 and 60.
        if (++ticks % 20 != 0) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (clients.contains(p.getUUID())) directory(p);
    }

    public BroadcastDevice create(ServerPlayer p, BlockPos pos, UUID blockId, boolean antenna, int radius) {
        // Caps are 1024 devices overall and 32 per owner; the exception carries the
        // melvemex.device_limit key.
        if (devices.size() >= 1024
                || devices.values().stream().filter(d -> d.owner().equals(p.getUUID())).count() >= 32L)
            throw new IllegalStateException("melvemex.device_limit");
        BroadcastDevice d = new BroadcastDevice(UUID.randomUUID(), p.getUUID(), blockId, antenna,
                p.level().dimension().identifier().toString(), pos.getX(), pos.getY(), pos.getZ(), !antenna, radius);
        devices.put(d.id(), d); save(); return d;
    }

    public void remove(UUID id) {
        if (devices.remove(id) != null) {
            // Listeners tuned to the removed device are untuned, so none points at a missing
            // station.
            tuned.values().removeIf(id::equals);
            save(); broadcastDirectory();
        }
    }

    /**
     * A device counts as loaded when its dimension exists and either its chunk is unloaded and it
     * is a radio, or the block entity there has the same session id and block id. Radios stay
     * reachable from unloaded chunks while other devices drop out, and a device in an unknown
     * dimension is never loaded.
     */
    public boolean loaded(BroadcastDevice d) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().identifier().toString().equals(d.dimension())) {
                BlockPos pos = new BlockPos(d.x(), d.y(), d.z());
                if (!level.hasChunkAt(pos)) return d.antenna();
                return level.getBlockEntity(pos) instanceof PartyBlockEntity be
                        && (d.id().equals(be.sessionId) && d.blockId().equals(be.blockId()));
            }
        }
        return false;
    }

    /**
     * The device argument is not read; every call sends the same open message.
     */
    public void open(ServerPlayer p, UUID device) { send(p, message("open")); }

    /**
     * Only the owner may switch a device. Turning a radio on first toggles each of the owner's
     * other enabled radios and retunes their listeners to this one. The overlay text and notice
     * come from d, the record before toggling, so if d was enabled the text reads OFF.
     */
    public void toggle(ServerPlayer p, UUID id) {
        BroadcastDevice d = devices.get(id);
        if (d == null || !d.owner().equals(p.getUUID())) { notice(p, "owner_only"); return; }
        if (d.antenna() && !d.enabled()) {
            // Switch off the owner's other radio and move its listeners over
            for (BroadcastDevice other : new ArrayList<>(devices.values())) {
                if (other.antenna() && other.owner().equals(p.getUUID()) && other.enabled()) {
                    devices.put(other.id(), other.toggle());
                    syncState(other);
                    for (var choice : tuned.entrySet()) if (choice.getValue().equals(other.id())) {
                        // setValue moves the listener without changing the map's keys during
                        // iteration.
                        choice.setValue(id);
                        ServerPlayer listener = server.getPlayerList().getPlayer(choice.getKey());
                        if (listener != null) {
                            JsonObject update = message("radio");
                            update.addProperty("station", id.toString());
                            send(listener, update);
                        }
                    }
                }
            }
        }
        devices.put(id, d.toggle());
        syncState(d);
        save();
        // A radius of 48 marks a boombox; any other non-radio device is labelled a speaker.
        String label = d.antenna() ? "Radio" : d.radius() == 48 ? "Boombox" : "Speaker";
        p.sendOverlayMessage(Component.literal(label + " " + (d.enabled() ? "OFF" : "ON")));
        if (d.antenna()) notice(p, d.enabled() ? "radio_off" : "radio_on");
        broadcastDirectory();
    }

    /**
     * Asks the block entity to resync only when its chunk is loaded and it still holds this
     * device's session id.
     */
    private void syncState(BroadcastDevice device) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().identifier().toString().equals(device.dimension())) {
                BlockPos pos = new BlockPos(device.x(), device.y(), device.z());
                if (level.hasChunkAt(pos)
                        && level.getBlockEntity(pos) instanceof PartyBlockEntity be
                        && device.id().equals(be.sessionId)) be.syncState(level);
            }
        }
    }

    /**
     * Returns the loaded persistent devices plus one temporary device per hand holding a
     * switched-on portable speaker. The temporary id is a name-based UUID of holder and hand, so
     * the same player and hand give the same id on every call. That id serves as both device id
     * and block id, placed at the holder's block position with radius 24.
     */
    public List<BroadcastDevice> audioDevices() {
        List<BroadcastDevice> result = new ArrayList<>(devices.values().stream().filter(this::loaded).toList());
        for (ServerPlayer holder : server.getPlayerList().getPlayers()) {
            for (InteractionHand hand : InteractionHand.values()) {
                if (!PortableSpeakerItem.enabled(holder.getItemInHand(hand))) continue;
                UUID id = UUID.nameUUIDFromBytes(("melvemex:portable:" + holder.getUUID() + ":" + hand)
                        .getBytes(StandardCharsets.UTF_8));
                result.add(new BroadcastDevice(id, holder.getUUID(), id, false,
                        holder.level().dimension().identifier().toString(),
                        holder.blockPosition().getX(), holder.blockPosition().getY(), holder.blockPosition().getZ(),
                        true, 24));
            }
        }
        return result;
    }

    private void broadcastDirectory() {
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            if (clients.contains(player.getUUID())) directory(player);
    }

    /**
     * Collects owners who have at least one enabled radio among the given devices.
     */
    private Set<UUID> antennaOwners(List<BroadcastDevice> loaded) {
        Set<UUID> result = new HashSet<>();
        for (BroadcastDevice d : loaded) {
            if (d.antenna() && d.enabled()) {
                result.add(d.owner());
            }
        }
        return result;
    }

    /**
     * Allows 10 requests per player per window, and the window restarts once more than 1000 ms
     * have passed since it began. For example, an eleventh request 800 ms after the window start
     * is dropped with no reply. hello registers the sender as a client; any other type from an
     * unregistered player is ignored.
     */
    public void request(ServerPlayer p, String json) {
        UUID id = p.getUUID();
        long now = System.currentTimeMillis();
        if (now - requestWindow.getOrDefault(id, 0L) > 1000L) {
            requestWindow.put(id, now);
            requests.put(id, 0);
        }
        if (requests.merge(id, 1, Integer::sum) > 10) {
            return;
        }
        // Non-object JSON, a missing field or a bad UUID throws a runtime exception, which becomes
        // an invalid_request notice.
        try {
            JsonObject r = JsonParser.parseString(json).getAsJsonObject();
            String type = r.get("type").getAsString();
            if (type.equals("hello")) {
                clients.add(id);
                send(p, message("hello"));
                directory(p);
                return;
            }
            if (!clients.contains(id)) {
                return;
            }
            switch (type) {
                case "browser" -> {
                    // Going back to the browser untunes the player, which also lets audio() accept
                    // their frames again.
                    tuned.remove(id);
                    send(p, message("browser"));
                    directory(p);
                }
                case "radio" -> {
                    UUID station = UUID.fromString(r.get("station").getAsString());
                    BroadcastDevice d = devices.get(station);
                    // A station must be an enabled, loaded radio whose owner is online.
                    if (d == null || !d.antenna() || !d.enabled()
                            || !loaded(d)
                            || server.getPlayerList().getPlayer(d.owner()) == null) {
                        notice(p, "radio_unavailable");
                        return;
                    }
                    // Choosing one's own radio is treated as browser mode with an own_radio flag
                    // instead of tuning in.
                    if (d.owner().equals(id)) {
                        tuned.remove(id);
                        JsonObject m = message("browser");
                        m.addProperty("own_radio", true);
                        send(p, m);
                    } else {
                        tuned.put(id, station);
                        JsonObject m = message("radio");
                        m.addProperty("station", station.toString());
                        send(p, m);
                    }
                    directory(p);
                }
                case "refresh" -> directory(p);
                case "detach" -> detach(p);
            }
        } catch (RuntimeException e) {
            notice(p, "invalid_request");
        }
    }

    /**
     * Accepts a frame only from a greeted player who is not tuned to a radio and whose frame
     * passes BrowserAudio.valid. sources maps each tuned listener to the owner of their radio,
     * kept only while that radio is enabled and loaded. Each greeted player gets the endpoints
     * OutputRules computes for this sender, and a packet only when that list is not empty.
     */
    public void audio(ServerPlayer sender, PartyPayload.AudioIn packet) {
        UUID id = sender.getUUID();
        if (!clients.contains(id) || tuned.containsKey(id) || !BrowserAudio.valid(packet.frame())) return;
        long now = System.currentTimeMillis();
        if (now - window.getOrDefault(id, 0L) >= 1000L) {
            window.put(id, now);
            packets.put(id, 0);
        }
        // Since the window restarts at 1000 ms or more, a thirteenth frame inside one second is
        // dropped and does not refresh lastAudio.
        if (packets.merge(id, 1, Integer::sum) > 12) return;
        lastAudio.put(id, now);
        List<BroadcastDevice> loaded = audioDevices();
        Set<UUID> antennas = antennaOwners(loaded);
        Map<UUID, UUID> sources = new HashMap<>();
        for (var choice : tuned.entrySet()) {
            BroadcastDevice radio = devices.get(choice.getValue());
            if (radio != null && radio.enabled() && loaded(radio)) {
                sources.put(choice.getKey(), radio.owner());
            }
        }
        for (ServerPlayer listener : server.getPlayerList().getPlayers()) {
            if (!clients.contains(listener.getUUID())) {
                continue;
            }
            OutputRules.Player state = new OutputRules.Player(listener.getUUID(),
                    listener.level().dimension().identifier().toString(), listener.getX(), listener.getY(), listener.getZ(),
                    PartyContent.equipped(listener), sources.get(listener.getUUID()));
            List<PartyPayload.Output> outputs = OutputRules.endpoints(id,
                            state, loaded, sources, antennas).stream()
                    .map(o -> new PartyPayload.Output(o.id(), o.spatial(), o.x(), o.y(), o.z(), o.radius()))
                    .toList();
            if (!outputs.isEmpty()) {
                PacketDistributor.sendToPlayer(listener, new PartyPayload.AudioOut(
                        id, packet.sequence(), packet.frame(), outputs));
            }
        }
    }

    /**
     * Lists at most one radio per online owner, taking the first enabled, loaded one in device
     * order, with no more than 128 entries. live is true when the owner's last frame is under 1500
     * ms old and the owner is not tuned elsewhere. A frame 900 ms ago counts as live; one 2000 ms
     * ago does not. The player argument is not read.
     */
    public JsonObject radioDirectory(ServerPlayer p) {
        JsonObject m = message("directory");
        JsonArray radios = new JsonArray();
        Set<UUID> listed = new HashSet<>();
        for (BroadcastDevice d : devices.values()) {
            if (!d.antenna() || !d.enabled() || !loaded(d)) continue;
            ServerPlayer owner = server.getPlayerList().getPlayer(d.owner());
            if (owner == null || !listed.add(d.owner())) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", d.id().toString());
            r.addProperty("owner", owner.getUUID().toString());
            r.addProperty("name", owner.getName().getString());
            r.addProperty("live", System.currentTimeMillis()
                    - lastAudio.getOrDefault(d.owner(), 0L) < 1500 && !tuned.containsKey(d.owner()));
            radios.add(r);
            if (radios.size() >= 128) break;
        }
        m.add("radios", radios);
        return m;
    }

    private void directory(ServerPlayer p) { send(p, radioDirectory(p)); }
    /**
     * Enabled radios are always active. Other devices follow the audio timing of whoever owns the
     * station their owner is tuned to, or of their own owner when untuned or when the station is
     * gone. Both cases use the same 1500 ms limit.
     */
    public boolean active(UUID device) {
        BroadcastDevice d = devices.get(device); if (d == null || !d.enabled()) return false;
        if (d.antenna()) return true;
        UUID station = tuned.get(d.owner());
        BroadcastDevice source = station == null ? null : devices.get(station);
        UUID owner = source == null ? d.owner() : source.owner();
        return System.currentTimeMillis() - lastAudio.getOrDefault(owner, 0L) < 1500L;
    }

    /**
     * Acts only when the head item has ATTACHED set to true. The first empty slot from 0 to 35
     * gets a new headphones or earbuds item, chosen by OVER_EAR, and the head slot gets
     * HeadphoneVariants.restore(head). With no empty slot, the player gets a detach_space notice
     * and nothing changes.
     */
    public void detach(ServerPlayer player) {
        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        if (!Boolean.TRUE.equals(head.get(PartyContent.ATTACHED))) return;
        for (int i = 0; i < 36; i++) {
            if (player.getInventory().getItem(i).isEmpty()) {
                // OVER_EAR is read before the head slot is replaced.
                boolean overEar = Boolean.TRUE.equals(head.get(PartyContent.OVER_EAR));
                player.setItemSlot(EquipmentSlot.HEAD, HeadphoneVariants.restore(head));
                player.getInventory().setItem(i, new ItemStack(overEar ? PartyContent.HEADPHONES : PartyContent.EARBUDS));
                player.containerMenu.broadcastChanges();
                return;
            }
        }
        notice(player, "detach_space");
    }

    public static JsonObject message(String type) { JsonObject m = new JsonObject(); m.addProperty("type", type); return m; }
    private static void send(ServerPlayer p, JsonObject m) {
        // Sends only to clients that registered the Update channel; other players are skipped.
        if (p.connection.hasChannel(PartyPayload.Update.TYPE))
            PacketDistributor.sendToPlayer(p, new PartyPayload.Update(JsonStore.GSON.toJson(m)));
    }
    /**
     * Notice keys get the melvemex. prefix, so owner_only becomes melvemex.owner_only.
     */
    private static void notice(ServerPlayer p, String key) { JsonObject m = message("notice"); m.addProperty("key", "melvemex." + key); send(p, m); }
}
