// Stand-in for NeoForge's ServerStoppedEvent: only what MelveMex calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public record ServerStoppedEvent(MinecraftServer getServer) {}
