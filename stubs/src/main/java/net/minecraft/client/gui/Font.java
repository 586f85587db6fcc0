// Stand-in for Minecraft's Font: only what MelveMex calls.
package net.minecraft.client.gui;

/** A fixed-width font, six pixels a character. */
public class Font {
	public final int lineHeight = 9;

	public int width(String text) { return text.length() * 6; }
	public String plainSubstrByWidth(String text, int width) { return text.substring(0, Math.clamp(width / 6, 0, text.length())); }
}
