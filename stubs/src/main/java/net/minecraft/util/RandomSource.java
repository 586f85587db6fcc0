// Stand-in for Minecraft's RandomSource: only what MelveMex calls.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
	private final Random random = new Random();

	public int nextInt(int bound) { return random.nextInt(bound); }
}
