// Stand-in for Minecraft's Gui: only what MelveMex calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
	private final Minecraft minecraft;
	private Screen screen;

	public Gui(Minecraft minecraft) { this.minecraft = minecraft; }
	public Screen screen() { return screen; }
	public void setScreen(Screen next) {
		if (screen != null) screen.removed();
		screen = next;
		if (next != null) next.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
	}
}
