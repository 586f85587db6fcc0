// Stand-in for Minecraft's ClientPacketListener: only what MelveMex calls.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The local client's connection, joined to its player on the local server. */
public class ClientPacketListener {
	public final ServerPlayer serverPlayer;

	public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }
	public boolean hasChannel(CustomPacketPayload.Type<?> type) { return PayloadRegistrar.CODECS.containsKey(type); }
}
