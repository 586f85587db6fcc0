// Stand-in for Minecraft's AudioStream: only what MelveMex calls.
package net.minecraft.client.sounds;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public interface AudioStream extends Closeable {
	AudioFormat getFormat();
	ByteBuffer read(int size) throws IOException;
}
