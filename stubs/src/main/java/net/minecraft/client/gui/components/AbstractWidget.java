// Stand-in for Minecraft's AbstractWidget: only what MelveMex calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	private final int x, y, width, height;
	private Component message;
	private boolean focused;
	/**
	 * Never set by this stub; the game's widget updates it while rendering.
	 */
	protected boolean isHovered;
	public boolean active = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public Component getMessage() { return message; }
	public void setMessage(Component message) { this.message = message; }
	public boolean isHovered() { return isHovered; }
	public boolean isFocused() { return focused; }
	public void setFocused(boolean focused) { this.focused = focused; }
	/**
	 * Ignores active; the game's isMouseOver also needs the widget active and visible.
	 */
	public boolean isMouseOver(double mouseX, double mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }
	public abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);
	protected void handleCursor(GuiGraphicsExtractor graphics) {}
	public void onClick(MouseButtonEvent event) {}
	public boolean keyPressed(KeyEvent event) { return false; }
	public boolean charTyped(CharacterEvent event) { return false; }
}
