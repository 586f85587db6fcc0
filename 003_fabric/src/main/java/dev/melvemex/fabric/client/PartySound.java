package dev.melvemex.fabric.client;

import dev.melvemex.fabric.PartyContent;

import java.util.UUID;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.valueproviders.ConstantFloat;

public final class PartySound extends AbstractTickableSoundInstance {
	public final Identifier streamPath;
	private float targetGain;
	private boolean closing;

	public PartySound(boolean spatial, double x, double y, double z, int radius, float gain) {
		super(SoundEvent.createVariableRangeEvent(PartyContent.id("music")), SoundSource.RECORDS, SoundInstance.createUnseededRandom());
		var location = PartyContent.id("runtime/" + UUID.randomUUID());
		this.sound = new Sound(location, ConstantFloat.of(1F), ConstantFloat.of(1F), 1, Sound.Type.FILE, true, false, radius);
		this.soundEvent = new WeighedSoundEvents(this.identifier, "melvemex.subtitle.music");
		this.soundEvent.addSound(this.sound);
		this.streamPath = this.sound.getPath();
		this.relative = !spatial;
		this.attenuation = spatial ? Attenuation.LINEAR : Attenuation.NONE;
		this.x = x;
		this.y = y;
		this.z = z;
		this.volume = 0F;
		this.targetGain = gain;
	}

	@Override
	public WeighedSoundEvents getOrResolve(SoundManager manager) {
		return this.soundEvent;
	}

	@Override
	public boolean canStartSilent() {
		return true;
	}

	public void gain(float gain) {
		this.targetGain = Math.clamp(gain, 0F, 1F);
	}

	public void fadeOut() {
		this.closing = true;
		this.targetGain = 0F;
	}

	public void finish() {
		stop();
		StreamBridge.remove(this.streamPath);
	}

	@Override
	public void tick() {
		this.volume += (this.targetGain - this.volume) * 0.4F;
		if (this.closing && this.volume < 0.002F) finish();
	}
}
