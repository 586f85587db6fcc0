// Stand-in for Minecraft's EditBox: only what MelveMex calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private Component hint = Component.empty();
	private int maxLength = 32;

	public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }
	public String getValue() { return value; }
	public void setValue(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }
	/**
	 * Keeps a longer current value whole; the game's EditBox truncates it to the new limit.
	 */
	public void setMaxLength(int length) { maxLength = length; }
	public void setHint(Component hint) { this.hint = hint; }
	/**
	 * Appends at the end, unfiltered; the game filters characters and inserts at the cursor.
	 */
	@Override public boolean charTyped(CharacterEvent event) { if (!isFocused()) return false; setValue(value + event.codepointAsString()); return true; }
	@Override public boolean keyPressed(KeyEvent event) {
		if (!isFocused() || event.key() != 259 || value.isEmpty()) return false;
		value = value.substring(0, value.length() - 1);
		return true;
	}
	@Override public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) { graphics.text(null, value.isEmpty() ? "[" + hint.getString() + "]" : "[" + value + "]", getX(), getY(), -1); }
}
