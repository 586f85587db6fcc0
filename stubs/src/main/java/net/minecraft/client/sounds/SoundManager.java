// Stand-in for Minecraft's SoundManager: only what MelveMex calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Keeps the sounds played and stopped; ticks the tickable ones until they stop. */
public class SoundManager {
	public final List<SoundInstance> playing = new ArrayList<>();
	public final List<SoundInstance> stopped = new ArrayList<>();

	public void play(SoundInstance sound) { playing.add(sound); }
	public void stop(SoundInstance sound) { if (playing.remove(sound)) stopped.add(sound); }
	public void tick() {
		for (SoundInstance sound : List.copyOf(playing)) if (sound instanceof AbstractTickableSoundInstance tickable) {
			tickable.tick();
			if (tickable.isStopped()) stop(sound);
		}
	}
}
