// Stand-in for Minecraft's InputConstants: only what MelveMex calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
	public static final int KEY_COMMA = 44;
	public enum Type { KEYBOARD, MOUSE }
}
