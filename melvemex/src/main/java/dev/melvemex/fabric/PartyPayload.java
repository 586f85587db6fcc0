/*
 * Defines the mod's four custom network payloads and the stream codecs that turn them into bytes.
 * Request and Update each carry one JSON string, capped at 4096 and 24000 characters. AudioIn
 * carries a sequence number and an encoded audio frame. AudioOut adds the speaking player and a
 * list of Output endpoints. ServerRuntime sends Update and AudioOut to players and handles
 * incoming AudioIn packets and request text.
 */
package dev.melvemex.fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PartyPayload {
    public record Request(String json) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(PartyContent.id("browser_request_v3"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, p) -> b.writeUtf(p.json, 4096), b -> new Request(b.readUtf(4096)));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Update(String json) implements CustomPacketPayload {
        public static final Type<Update> TYPE = new Type<>(PartyContent.id("browser_update_v3"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Update> CODEC = StreamCodec.of(
                (b, p) -> b.writeUtf(p.json, 24000), b -> new Update(b.readUtf(24000)));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Only the reading side caps the frame, at 4808 bytes; the sequence goes first as a fixed
     * four-byte int, before the length-prefixed array.
     */
    public record AudioIn(int sequence, byte[] frame) implements CustomPacketPayload {
        public static final Type<AudioIn> TYPE = new Type<>(PartyContent.id("browser_audio_in_v3"));
        public static final StreamCodec<RegistryFriendlyByteBuf, AudioIn> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeInt(p.sequence);
                    b.writeByteArray(p.frame);
                }, b -> new AudioIn(b.readInt(), b.readByteArray(4808)));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * One endpoint sent with an audio frame; on the wire the id is capped at 48 characters and the
     * radius is written as a VarInt.
     */
    public record Output(String id, boolean spatial, double x, double y, double z, int radius) {}

    public record AudioOut(UUID source, int sequence, byte[] frame, List<Output> outputs)
            implements CustomPacketPayload {
        public static final Type<AudioOut> TYPE = new Type<>(PartyContent.id("browser_audio_out_v3"));
        public static final StreamCodec<RegistryFriendlyByteBuf, AudioOut> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeUUID(p.source);
                    b.writeInt(p.sequence);
                    b.writeByteArray(p.frame);
                    // The count goes first as a VarInt so the reader knows how many six-field
                    // entries follow, read back in the same field order.
                    b.writeVarInt(p.outputs.size());
                    for (Output o : p.outputs) {
                        b.writeUtf(o.id, 48);
                        b.writeBoolean(o.spatial);
                        b.writeDouble(o.x);
                        b.writeDouble(o.y);
                        b.writeDouble(o.z);
                        b.writeVarInt(o.radius);
                    }
                }, b -> {
                    UUID id = b.readUUID();
                    int seq = b.readInt();
                    byte[] frame = b.readByteArray(4808);
                    int count = b.readVarInt();
                    // A count outside 0 to 8 stops decoding before the list is built, so a bad
                    // count cannot drive a long loop.
                    if (count < 0 || count > 8) throw new IllegalArgumentException("Too many outputs");
                    List<Output> out = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        out.add(new Output(b.readUtf(48), b.readBoolean(), b.readDouble(), b.readDouble(),
                                b.readDouble(), b.readVarInt()));
                    }
                    // List.copyOf gives an unmodifiable list, so code holding the decoded payload
                    // cannot change its outputs.
                    return new AudioOut(id, seq, frame, List.copyOf(out));
                });
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Holder class only; the records are reached through their nested names.
     */
    private PartyPayload() {}
}
