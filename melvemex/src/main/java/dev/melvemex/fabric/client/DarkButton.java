/*
 * A button 22 pixels high that runs the given Runnable on click and draws itself as a dark box
 * with centred light text, plus a light one-pixel border while hovered or focused.
 */
package dev.melvemex.fabric.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A flat dark button, drawn like the volume slider of the home screen. */
public final class DarkButton extends Button {
    public DarkButton(Component label, int x, int y, int width, Runnable click) {
        super(x, y, width, 22, label, button -> click.run());
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Filling the whole area light and then the inset area dark leaves only a one-pixel rim of
        // the light colour.
        if (isHovered() || isFocused()) g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFFAAAAAA);
        g.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, 0xFF252525);
        Font font = Minecraft.getInstance().font;
        // Cuts the label to leave 4 pixels on each side, so a long label is truncated instead of
        // overflowing.
        String text = font.plainSubstrByWidth(getMessage().getString(), getWidth() - 8);
        g.text(font, text, getX() + (getWidth() - font.width(text)) / 2, getY() + 7, 0xFFEEEEEE);
        handleCursor(g);
    }
}
