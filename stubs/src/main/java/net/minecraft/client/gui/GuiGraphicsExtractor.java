// Stand-in for Minecraft's GuiGraphicsExtractor: only what MelveMex calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Keeps the text a screen draws, in order. */
public class GuiGraphicsExtractor {
	public final List<String> texts = new ArrayList<>();

	public void fill(int x1, int y1, int x2, int y2, int color) {}
	public void text(Font font, String text, int x, int y, int color) { texts.add(text); }
	public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color); }
	/**
	 * Logs the texture id, in brackets, to texts instead of drawing it.
	 */
	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { texts.add("[" + texture + "]"); }
}
