// Stand-in for NeoForge's ServerTickEvent: only what MelveMex calls.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;

public final class ServerTickEvent {
	public record Post(MinecraftServer getServer) {}
}
