// Stand-in for Minecraft's Ingredient: only what MelveMex calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public record Ingredient(List<Item> items) {
	public static Ingredient of(Item... items) { return new Ingredient(List.of(items)); }
	public boolean test(ItemStack stack) { return items.contains(stack.getItem()); }
	/**
	 * Shows the first item only; Minecraft shows all.
	 */
	public SlotDisplay display() { return new SlotDisplay.ItemSlotDisplay(items.getFirst()); }
}
