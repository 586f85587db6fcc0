// Stand-in for Minecraft's Sound: only what MelveMex calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.ConstantFloat;

public record Sound(Identifier getLocation, ConstantFloat volume, ConstantFloat pitch, int weight, Type type, boolean shouldStream, boolean shouldPreload, int attenuationDistance) {
	/** The file the sound engine opens for this sound. */
	public Identifier getPath() { return getLocation; }

	public enum Type { FILE, SOUND_EVENT }
}
