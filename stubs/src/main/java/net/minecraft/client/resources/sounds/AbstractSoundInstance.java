// Stand-in for Minecraft's AbstractSoundInstance: only what MelveMex calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
	protected final Identifier identifier;
	protected final SoundSource source;
	protected final RandomSource random;
	protected Sound sound;
	protected WeighedSoundEvents soundEvent;
	protected float volume = 1;
	protected double x, y, z;
	protected boolean relative;
	protected Attenuation attenuation = Attenuation.LINEAR;

	protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) { identifier = event.location(); this.source = source; this.random = random; }
	/**
	 * Returns the stored events without lookup; the game resolves them through the manager and
	 * sets sound from them.
	 */
	@Override public WeighedSoundEvents getOrResolve(SoundManager manager) { return soundEvent; }
	public Sound getSound() { return sound; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public boolean isRelative() { return relative; }
}
