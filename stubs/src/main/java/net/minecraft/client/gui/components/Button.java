// Stand-in for Minecraft's Button: only what MelveMex calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Button extends AbstractWidget {
	private final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress) { super(x, y, width, height, message); this.onPress = onPress; }
	public void onPress() { onPress.onPress(this); }
	@Override public void onClick(MouseButtonEvent event) { onPress(); }
	/**
	 * Space does not press here, unlike Minecraft's buttons, which also take Space.
	 */
	@Override public boolean keyPressed(KeyEvent event) { if (!active || !event.isConfirmation()) return false; onPress(); return true; }

	public interface OnPress { void onPress(Button button); }
}
