// Stand-in for Minecraft's ItemStackTemplate: only what MelveMex calls.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public record ItemStackTemplate(Item item, int count, Map<DataComponentType<?>, Object> components) {
	public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
		if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
		return fromStack(stack);
	}
	public static ItemStackTemplate fromStack(ItemStack stack) { return new ItemStackTemplate(stack.getItem(), stack.getCount(), stack.getComponents()); }
	public ItemStack create() {
		if (item == null) return ItemStack.EMPTY;
		ItemStack stack = new ItemStack(item, count);
		stack.applyComponents(components);
		return stack;
	}
}
