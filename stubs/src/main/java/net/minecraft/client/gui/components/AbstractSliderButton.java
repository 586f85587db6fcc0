// Stand-in for Minecraft's AbstractSliderButton: only what MelveMex calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
	protected double value;

	protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) { super(x, y, width, height, message); this.value = value; }
	protected abstract void updateMessage();
	protected abstract void applyValue();
	public double getValue() { return value; }
	public void setValue(double next) {
		double old = value;
		value = Math.clamp(next, 0, 1);
		if (old != value) applyValue();
		updateMessage();
	}
	/**
	 * Uses the full width; the game subtracts a 4-pixel handle margin on each side.
	 */
	@Override public void onClick(MouseButtonEvent event) { setValue((event.x() - getX()) / getWidth()); }
}
