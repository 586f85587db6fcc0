// Stand-in for NeoForge's ServerStartedEvent: only what MelveMex calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public record ServerStartedEvent(MinecraftServer getServer) {}
