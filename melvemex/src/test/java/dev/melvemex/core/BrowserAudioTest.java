/*
 * Checks that a stereo tone survives encode and decode within 500 per sample and with an RMS error
 * under 100. Also checks that valid refuses null, a short frame and an out-of-range step index.
 */
package dev.melvemex.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BrowserAudioTest {
	@Test
	void toneSurvivesRoundTrip() {
		short[] tone = new short[9600];
		for (int n = 0; n < 4800; n++) {
			double phase = 2 * Math.PI * 440 * n / 48_000;
			// Left is a sine and right a cosine, so the channels differ and both headers are
			// exercised.
			tone[n * 2] = (short) Math.round(16_384 * Math.sin(phase));
			tone[n * 2 + 1] = (short) Math.round(16_384 * Math.cos(phase));
		}
		byte[] frame = BrowserAudio.encode(tone);
		assertEquals(4808, frame.length);
		assertTrue(BrowserAudio.valid(frame));
		byte[] pcm = BrowserAudio.decode(frame);
		assertEquals(19_200, pcm.length);
		double squares = 0;
		for (int n = 0; n < tone.length; n++) {
			// Reads each decoded sample as signed little-endian 16-bit.
			int error = Math.abs((short) ((pcm[n * 2] & 0xff) | pcm[n * 2 + 1] << 8) - tone[n]);
			assertTrue(error < 500, "sample " + n + " off by " + error);
			squares += (double) error * error;
		}
		assertTrue(Math.sqrt(squares / tone.length) < 100);
	}

	@Test
	void refusesBrokenFrames() {
		assertFalse(BrowserAudio.valid(null));
		assertFalse(BrowserAudio.valid(new byte[4807]));
		byte[] frame = BrowserAudio.encode(new short[9600]);
		// Byte 6 is the right channel's step index, and 89 is one past the last table entry.
		frame[6] = 89;
		assertFalse(BrowserAudio.valid(frame));
	}
}
