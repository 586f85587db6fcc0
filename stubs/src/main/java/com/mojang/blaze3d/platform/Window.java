// Stand-in for Minecraft's Window: only what MelveMex calls.
package com.mojang.blaze3d.platform;

public class Window {
	public int getGuiScaledWidth() { return 640; }
	public int getGuiScaledHeight() { return 360; }
	public double getGuiScale() { return 2; }
}
