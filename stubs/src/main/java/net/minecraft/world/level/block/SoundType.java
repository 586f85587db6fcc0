// Stand-in for Minecraft's SoundType: only what MelveMex calls.
package net.minecraft.world.level.block;

public record SoundType(String name) {
	public static final SoundType METAL = new SoundType("metal");
}
