// Stand-in for NeoForge's PayloadRegistrar: only what MelveMex calls.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The registered payload channels: their codecs and, for each side, their handlers. */
public final class PayloadRegistrar {
	public static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> CODECS = new HashMap<>();
	public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> SERVER = new HashMap<>(), CLIENT = new HashMap<>();
	public final String version;

	/**
	 * The version is only stored here; NeoForge uses it to negotiate channels with the other side.
	 */
	public PayloadRegistrar(String version) { this.version = version; }

	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		CODECS.put(type, codec);
		SERVER.put(type, handler);
		return this;
	}
	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) { CODECS.put(type, codec); return this; }

	/** Encodes the payload with its channel's codec and decodes it again, as the other side would. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> T transmit(T payload) {
		StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) CODECS.get(payload.type());
		if (codec == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
		codec.encode(buffer, payload);
		return codec.decode(buffer);
	}

	@SuppressWarnings("unchecked")
	public static void handle(Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> handlers, CustomPacketPayload payload, Player player) {
		IPayloadHandler<CustomPacketPayload> handler = (IPayloadHandler<CustomPacketPayload>) handlers.get(payload.type());
		// Runs the handler at once on the calling thread, whereas NeoForge by default queues it on
		// the main thread.
		if (handler != null) handler.handle(payload, () -> player);
	}
}
