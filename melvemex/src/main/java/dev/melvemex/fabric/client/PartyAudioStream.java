/*
 * Turns PCM chunks polled from a broadcast reader into buffers for the sound engine. Each read
 * optionally downmixes 16-bit little-endian stereo to mono, applies the current gain, and adds the
 * byte count to a shared counter.
 */
package dev.melvemex.fabric.client;

import dev.melvemex.client.AudioLevels;
import dev.melvemex.client.PcmBroadcast;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.DoubleSupplier;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;

import org.lwjgl.system.MemoryUtil;

public final class PartyAudioStream implements AudioStream {
    /**
     * This is shared by every instance and totals the bytes returned across all streams.
     */
    public static final AtomicLong DELIVERED_BYTES = new AtomicLong();

    private final PcmBroadcast.Reader reader;
    private final AudioFormat source;
    private final AudioFormat format;
    private final boolean mono;
    private final DoubleSupplier gain;

    public PartyAudioStream(PcmBroadcast.Reader reader, AudioFormat source, boolean mono) {
        this(reader, source, mono, () -> 1.0);
    }

    public PartyAudioStream(PcmBroadcast.Reader reader, AudioFormat source, boolean mono, DoubleSupplier gain) {
        this.reader = reader;
        this.source = source;
        this.mono = mono;
        this.gain = gain;
        // The mono output is 16-bit signed little-endian with one channel, at the source's sample
        // rate.
        this.format = mono
                ? new AudioFormat(source.getSampleRate(), 16, 1, true, false)
                : source;
    }

    @Override public AudioFormat getFormat() { return format; }

    @Override
    public ByteBuffer read(int requested) throws IOException {
        byte[] pcm = reader.poll();
        if (pcm == null) {
            if (reader.complete()) return null;
            // The silence chunk is one tenth of a second; at 48000 Hz with 4-byte frames that is
            // 4800 × 4 = 19200 bytes.
            pcm = new byte[(int) (source.getSampleRate() / 10.0F) * source.getFrameSize()];
            // A live source is silence, not EOF: Minecraft treats a null ByteBuffer as completion.
        }

        if (mono) {
            byte[] mixed = new byte[pcm.length / 2];
            // Each 4-byte frame averages its left and right samples, so l = 1000 and r = −2000
            // give −500. A trailing partial frame is dropped.
            for (int i = 0, j = 0; i + 3 < pcm.length; i += 4, j += 2) {
                int l = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
                int r = (short) ((pcm[i + 2] & 0xFF) | (pcm[i + 3] << 8));
                int v = (l + r) / 2;
                mixed[j] = (byte) v;
                mixed[j + 1] = (byte) (v >> 8);
            }
            pcm = mixed;
        } else pcm = pcm.clone(); // amplify works in place, so keep the polled chunk untouched.

        AudioLevels.amplify(pcm, gain.getAsDouble());
        DELIVERED_BYTES.addAndGet(pcm.length);
        // This is an off-heap allocation, and `flip` makes the bytes readable from position 0.
        return MemoryUtil.memAlloc(pcm.length).put(pcm).flip();
    }

    @Override public void close() { reader.close(); }
}
