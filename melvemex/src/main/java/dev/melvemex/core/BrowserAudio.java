/*
 * Packs 9600 interleaved 16-bit stereo samples into a fixed 4808-byte IMA ADPCM frame, and unpacks
 * a frame into 19200 bytes of little-endian PCM. The encoder and the decoder both run the private
 * decode step. That step updates a four-int state holding a predictor and a step index for each
 * channel, so both sides track the same predictions sample by sample. The public decode checks the
 * frame with valid before it reads anything.
 */
package dev.melvemex.core;

/** IMA ADPCM frames of 100 ms of 48 kHz stereo: per channel a header (predictor int16 LE, step index, zero), then one byte per sample pair (low nibble left, high nibble right). */
public final class BrowserAudio {
	/**
	 * 9600 samples are 4800 stereo pairs, so FRAME is the 8 header bytes plus 4800 data bytes, and
	 * PCM is two bytes per sample.
	 */
	private static final int SAMPLES = 9600, FRAME = 4808, PCM = SAMPLES * 2;
	/**
	 * The 89 IMA step sizes; every step index is kept within 0 to 88 so it stays inside this
	 * table.
	 */
	private static final int[] STEPS = {
		7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
		130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166,
		1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845,
		8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
	/**
	 * Step index change for each nibble magnitude (nibble & 7): codes 0 to 3 shrink the step by
	 * one index, and codes 4 to 7 grow it by 2 to 8.
	 */
	private static final int[] INDEX = {-1, -1, -1, -1, 2, 4, 6, 8};

	public static byte[] encode(short[] samples) {
		if (samples.length != SAMPLES) throw new IllegalArgumentException("Expected " + SAMPLES + " samples, got " + samples.length);
		byte[] frame = new byte[FRAME];
		// Laid out as predictor and step index for left, then the same two for right.
		int[] state = new int[4];
		for (int c = 0; c < 2; c++) {
			// The starting index is the smallest whose step covers the jump to the channel's next
			// sample; a jump of 20 stops at step 21, index 11.
			int first = samples[c], index = 0, jump = Math.abs(samples[c + 2] - first);
			while (index < 88 && STEPS[index] < jump) index++;
			state[c * 2] = first; state[c * 2 + 1] = index;
			frame[c * 4] = (byte) first; frame[c * 4 + 1] = (byte) (first >> 8); frame[c * 4 + 2] = (byte) index;
		}
		// Every sample is encoded, the header ones included, so each channel's first code is
		// measured against its own starting value.
		for (int i = 0; i < SAMPLES; i++) {
			// Even i is left and odd i is right; the sign of the difference goes in bit 8.
			int c = i & 1, delta = samples[i] - state[c * 2], step = STEPS[state[c * 2 + 1]], nibble = delta < 0 ? 8 : 0;
			delta = Math.abs(delta);
			// Greedy quantising against step, step/2 and step/4: with step 16 and delta 21, bit 4
			// takes 16 and leaves 5, step 8 is skipped, and bit 1 takes 4, giving nibble 5, which
			// decodes as 2+16+4 = 22.
			for (int bit = 4; bit > 0; bit >>= 1, step >>= 1) if (delta >= step) { nibble |= bit; delta -= step; }
			// The frame starts zeroed, so OR puts the left code in the low nibble and the right
			// code in the high nibble of the same pair byte.
			frame[8 + i / 2] |= (byte) (nibble << c * 4);
			// Decoding each code here keeps the encoder's predictor equal to what decode(byte[])
			// will rebuild, so quantising errors do not add up.
			decode(state, c, nibble);
		}
		return frame;
	}

	public static byte[] decode(byte[] frame) {
		if (!valid(frame)) throw new IllegalArgumentException("Invalid browser audio frame");
		// Rebuilds the signed 16-bit predictors and the step indices; valid has already limited
		// the indices to 0..88.
		int[] state = {(short) ((frame[0] & 0xff) | frame[1] << 8), frame[2], (short) ((frame[4] & 0xff) | frame[5] << 8), frame[6]};
		byte[] pcm = new byte[PCM];
		for (int i = 0; i < SAMPLES; i++) {
			// The byte is sign-extended, so the shift picks the nibble and & 15 drops the extended
			// bits.
			int sample = decode(state, i & 1, frame[8 + i / 2] >> (i & 1) * 4 & 15);
			pcm[i * 2] = (byte) sample; pcm[i * 2 + 1] = (byte) (sample >> 8);
		}
		return pcm;
	}

	public static boolean valid(byte[] frame) {
		// Bytes above 127 read as negative and fail the index check; header bytes 3 and 7 are not
		// examined.
		return frame != null && frame.length == FRAME && frame[2] >= 0 && frame[2] <= 88 && frame[6] >= 0 && frame[6] <= 88;
	}

	private static int decode(int[] state, int c, int nibble) {
		// Reconstruction adds step/8, plus step, step/2 and step/4 for each magnitude bit that is
		// set, mirroring the encoder's greedy choices.
		int step = STEPS[state[c * 2 + 1]], diff = step >> 3;
		if ((nibble & 4) != 0) diff += step;
		if ((nibble & 2) != 0) diff += step >> 1;
		if ((nibble & 1) != 0) diff += step >> 2;
		// The predictor is clamped to the int16 range, so loud input saturates instead of
		// wrapping.
		state[c * 2] = Math.clamp(state[c * 2] + ((nibble & 8) != 0 ? -diff : diff), -32_768, 32_767);
		state[c * 2 + 1] = Math.clamp(state[c * 2 + 1] + INDEX[nibble & 7], 0, 88);
		return state[c * 2];
	}

	private BrowserAudio() {}
}
