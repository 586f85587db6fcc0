// Stand-in for Minecraft's SoundBufferLibrary: only what MelveMex calls.
package net.minecraft.client.sounds;

import java.io.FileNotFoundException;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.Identifier;

public class SoundBufferLibrary {
	/** Opens a sound file's stream; the stand-in ships no sound files. */
	public CompletableFuture<AudioStream> getStream(Identifier id, boolean looping) { return CompletableFuture.failedFuture(new FileNotFoundException(id.toString())); }
}
