/*
 * A looping-free, streamed sound instance with its own random identifier, which is the key its
 * audio is registered under in `StreamBridge`. Each tick eases the volume toward a target, and a
 * fade-out ends with `finish`, which stops the sound and unregisters its stream.
 */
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
        // A fresh UUID per instance keeps each stream path distinct as a `StreamBridge` key.
        Identifier location = PartyContent.id("runtime/" + UUID.randomUUID());
        // The sound is marked as streamed and not preloaded, and `radius` is its attenuation
        // distance.
        sound = new Sound(location, ConstantFloat.of(1), ConstantFloat.of(1), 1,
                Sound.Type.FILE, true, false, radius);
        soundEvent = new WeighedSoundEvents(identifier, "melvemex.subtitle.music");
        soundEvent.addSound(sound);
        streamPath = sound.getPath();
        this.relative = !spatial;
        this.attenuation = spatial ? Attenuation.LINEAR : Attenuation.NONE;
        this.x = x; this.y = y; this.z = z;
        // The volume starts at 0 and rises through `tick`; `canStartSilent` lets playback begin at
        // zero volume.
        this.volume = 0;
        this.targetGain = gain;
    }

    @Override public WeighedSoundEvents getOrResolve(SoundManager manager) { return soundEvent; }
    @Override public boolean canStartSilent() { return true; }
    public void position(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void gain(float gain) { targetGain = Math.clamp(gain, 0, 1); }
    public void fadeOut() { closing = true; targetGain = 0; }
    public void finish() { stop(); StreamBridge.remove(streamPath); }

    @Override
    public void tick() {
        // Each tick closes 40% of the remaining gap; from 0 toward 1 the volume goes 0.4, 0.64,
        // 0.784.
        volume += (targetGain - volume) * 0.4f;
        // Fading from 1, the volume falls as 0.6^n and drops below 0.002 after 13 ticks.
        if (closing && volume < 0.002f) finish();
    }
}
