// Stand-in for Minecraft's RandomSource: only what MelveMex calls.
package net.minecraft.util;

public final class RandomSource {}
