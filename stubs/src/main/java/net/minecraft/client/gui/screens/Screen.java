// Stand-in for Minecraft's Screen: only what MelveMex calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A screen keeps its widgets; init runs when it opens and again on rebuildWidgets. */
public abstract class Screen {
	private final Component title;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private AbstractWidget focused;
	protected Minecraft minecraft;
	protected Font font;
	public int width, height;

	protected Screen(Component title) { this.title = title; }
	public List<AbstractWidget> children() { return List.copyOf(widgets); }

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		font = minecraft.font;
		this.width = width;
		this.height = height;
		rebuildWidgets();
	}
	protected void init() {}
	protected void rebuildWidgets() { widgets.clear(); focused = null; init(); }
	protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }
	public void setFocused(AbstractWidget widget) {
		if (focused != null) focused.setFocused(false);
		focused = widget;
		if (widget != null) widget.setFocused(true);
	}

	public void tick() {}
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) { for (AbstractWidget widget : children()) widget.extractWidgetRenderState(graphics, mouseX, mouseY, delta); }
	public boolean mouseClicked(MouseButtonEvent event, boolean consumed) {
		for (AbstractWidget widget : children()) if (widget.active && widget.isMouseOver(event.x(), event.y())) {
			setFocused(widget);
			widget.onClick(event);
			return true;
		}
		return false;
	}
	public boolean mouseReleased(MouseButtonEvent event) { return false; }
	public void mouseMoved(double mouseX, double mouseY) {}
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) { return false; }
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
	public boolean keyPressed(KeyEvent event) {
		// Closes on this key code without asking shouldCloseOnEsc, which the game's Screen checks
		// first; tab focus moves are not handled either.
		if (event.key() == 256) { onClose(); return true; }
		return focused != null && focused.keyPressed(event);
	}
	public boolean keyReleased(KeyEvent event) { return false; }
	public boolean charTyped(CharacterEvent event) { return focused != null && focused.charTyped(event); }
	public void removed() {}
	public boolean isPauseScreen() { return true; }
	public void onClose() { minecraft.gui.setScreen(null); }
}
