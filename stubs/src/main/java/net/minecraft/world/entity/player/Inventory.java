// Stand-in for Minecraft's Inventory: only what MelveMex calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
	private final ItemStack[] items = new ItemStack[36];
	public int selected;

	public Inventory() { java.util.Arrays.fill(items, ItemStack.EMPTY); }
	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
	/**
	 * 36 here, main slots only; the game's count adds armor and offhand slots, giving 41.
	 */
	public int getContainerSize() { return items.length; }
}
