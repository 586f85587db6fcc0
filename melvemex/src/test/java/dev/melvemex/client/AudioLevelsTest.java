/*
 * Checks that master volume is clamped to 0..1.5 with NaN giving the 0.75 default, checks the gain
 * for level 1 with the flag set, and checks that in-place doubling of little-endian PCM saturates
 * at the 16-bit limits.
 */
package dev.melvemex.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AudioLevelsTest {
    @Test
    void volumesAreClampedAndSamplesSaturate() {
        assertEquals(1.5, AudioLevels.master(2));
        assertEquals(0, AudioLevels.master(-1));
        assertEquals(0.75, AudioLevels.master(Double.NaN));
        assertEquals(1.15, AudioLevels.gain(1, true), 1e-9);
        // Three samples, 32767, -32768 and 16: doubling clips the first two and turns 16 into 32.
        byte[] pcm = { (byte) 0xFF, 0x7F, 0x00, (byte) 0x80, 0x10, 0x00 };
        AudioLevels.amplify(pcm, 2);
        assertArrayEquals(new byte[] { (byte) 0xFF, 0x7F, 0x00, (byte) 0x80, 0x20, 0x00 }, pcm);
    }
}
