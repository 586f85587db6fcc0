// Stand-in for NeoForge's ServerStoppingEvent: only what MelveMex calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public record ServerStoppingEvent(MinecraftServer getServer) {}
