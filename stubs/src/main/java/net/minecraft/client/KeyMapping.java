// Stand-in for Minecraft's KeyMapping: only what MelveMex calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
	private final String name;
	private final int key;
	private final Category category;
	private int clicks;

	public KeyMapping(String name, InputConstants.Type type, int key, Category category) { this.name = name; this.key = key; this.category = category; }
	public String getName() { return name; }
	public void click() { clicks++; }
	public boolean consumeClick() { if (clicks == 0) return false; clicks--; return true; }
	/**
	 * Gives the key code as one character, not the bound key's translated name.
	 */
	public Component getTranslatedKeyMessage() { return Component.literal(Character.toString(key)); }

	public record Category(Identifier id) {}
}
