// Stand-in for Minecraft's SoundManager: only what MelveMex calls.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionException;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Keeps the sounds played and stopped; ticks the tickable ones until they stop. As the game's sound engine does, it
 * opens a streamed sound through the sound buffer library and reads one buffer a tick from each open stream; what it
 * read is kept (there is no mixing or output here).
 */
public class SoundManager {
	public final List<SoundInstance> playing = new ArrayList<>();
	public final List<SoundInstance> stopped = new ArrayList<>();
	public final Map<SoundInstance, Channel> channels = new LinkedHashMap<>();
	public final List<String> failures = new ArrayList<>();
	private final SoundBufferLibrary library = new SoundBufferLibrary();

	/** A streamed sound's stream and the PCM buffers read from it. */
	public static final class Channel {
		public final AudioStream stream;
		public final List<byte[]> read = new ArrayList<>();
		public boolean closed;

		Channel(AudioStream stream) { this.stream = stream; }
	}

	public void play(SoundInstance sound) {
		playing.add(sound);
		if (!(sound instanceof AbstractSoundInstance instance) || !instance.getSound().shouldStream()) return;
		try { channels.put(sound, new Channel(library.getStream(instance.getSound().getPath(), false).join())); }
		catch (CompletionException e) { failures.add("Failed to open stream " + instance.getSound().getPath() + ": " + e.getCause()); }
	}

	public void stop(SoundInstance sound) {
		if (!playing.remove(sound)) return;
		stopped.add(sound);
		Channel channel = channels.get(sound);
		if (channel == null) return;
		channel.closed = true;
		try { channel.stream.close(); } catch (IOException e) { failures.add("Failed to close stream: " + e); }
	}

	public void tick() {
		for (SoundInstance sound : List.copyOf(playing)) if (sound instanceof AbstractTickableSoundInstance tickable) {
			tickable.tick();
			if (tickable.isStopped()) stop(sound);
		}
		for (Map.Entry<SoundInstance, Channel> e : List.copyOf(channels.entrySet())) {
			if (e.getValue().closed) continue;
			AudioFormat format = e.getValue().stream.getFormat();
			try {
				ByteBuffer buffer = e.getValue().stream.read((int) format.getSampleRate() * format.getFrameSize());
				if (buffer == null) { stop(e.getKey()); continue; }
				byte[] pcm = new byte[buffer.remaining()];
				buffer.get(pcm);
				e.getValue().read.add(pcm);
			} catch (IOException ex) { failures.add("Failed to read stream: " + ex); stop(e.getKey()); }
		}
	}
}
