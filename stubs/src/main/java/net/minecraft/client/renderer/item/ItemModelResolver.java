// Stand-in for Minecraft's ItemModelResolver: only what MelveMex calls.
package net.minecraft.client.renderer.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
	/**
	 * Stores only the item model id; the game builds full render layers.
	 */
	public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, LivingEntity entity) { state.model = stack.isEmpty() ? null : stack.get(DataComponents.ITEM_MODEL); }
}
