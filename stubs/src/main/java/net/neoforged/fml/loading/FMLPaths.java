// Stand-in for NeoForge's FMLPaths: only what MelveMex calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
	GAMEDIR(""), CONFIGDIR("config");

	public static Path gameDir = Path.of("run");
	private final String relative;

	FMLPaths(String relative) { this.relative = relative; }
	public Path get() { return gameDir.resolve(relative); }
}
