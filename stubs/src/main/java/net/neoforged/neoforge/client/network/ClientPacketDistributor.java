// Stand-in for NeoForge's ClientPacketDistributor: only what MelveMex calls.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
	public static void sendToServer(CustomPacketPayload payload) {
		// Calls the server handler directly here; NeoForge sends a network packet.
		PayloadRegistrar.handle(PayloadRegistrar.SERVER, PayloadRegistrar.transmit(payload), Minecraft.getInstance().getConnection().serverPlayer);
	}
}
