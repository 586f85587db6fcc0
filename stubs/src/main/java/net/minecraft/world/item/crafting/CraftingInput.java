// Stand-in for Minecraft's CraftingInput: only what MelveMex calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) {
	public static CraftingInput of(int width, int height, List<ItemStack> items) { return new CraftingInput(width, height, List.copyOf(items)); }
	public int ingredientCount() { return (int) items.stream().filter(s -> !s.isEmpty()).count(); }
}
