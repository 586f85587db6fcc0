// Stand-in for NeoForge's IModInfo: only what MelveMex calls.
package net.neoforged.neoforgespi.language;

public record IModInfo(String getModId, String getVersion, String getDisplayName) {}
