// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what MelveMex calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** A player's connection: packets go to its client where one is joined, else they stay in the outbox. */
public class ServerGamePacketListenerImpl {
	public final List<CustomPacketPayload> outbox = new ArrayList<>();
	public Consumer<CustomPacketPayload> client;

	public boolean hasChannel(CustomPacketPayload.Type<?> type) { return PayloadRegistrar.CODECS.containsKey(type); }
	public void send(CustomPacketPayload payload) { if (client != null) client.accept(payload); else outbox.add(payload); }
}
