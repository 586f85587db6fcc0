package dev.melvemex.client;

/** Volume helpers shared by playback and the PCM pipeline. */
public final class AudioLevels {
    public static double master(double value) {
        // Non-finite input such as NaN or an infinity becomes the 0.75 default instead of being
        // clamped; finite values are kept within 0 to 1.5.
        return Double.isFinite(value) ? Math.clamp(value, 0, 1.5) : 0.75;
    }

    /** Applies the clamped master volume together with the speaker correction. */
    public static double gain(double master, boolean speaker) {
        return master(master) * (speaker ? 1.15 : 1.0);
    }

    /** Scales little-endian PCM16 samples in place, clamping to the 16-bit range. */
    public static void amplify(byte[] pcm, double gain) {
        if (gain == 1.0)
            return;
        for (int n = 0; n + 1 < pcm.length; n += 2) {
            var sample = (short) ((pcm[n] & 0xff) | (pcm[n + 1] << 8));
            // The product is rounded and clamped as a long, so 30000 * 1.5 = 45000 saturates to
            // 32767 instead of wrapping.
            var result = (int) Math.clamp(Math.round(sample * gain), -32_768L, 32_767L);
            pcm[n] = (byte) result;
            pcm[n + 1] = (byte) (result >> 8);
        }
    }

    private AudioLevels() {}
}
