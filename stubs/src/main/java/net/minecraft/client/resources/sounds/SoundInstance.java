// Stand-in for Minecraft's SoundInstance: only what MelveMex calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
	WeighedSoundEvents getOrResolve(SoundManager manager);
	default boolean canStartSilent() { return false; }
	static RandomSource createUnseededRandom() { return new RandomSource(); }

	enum Attenuation { NONE, LINEAR }
}
