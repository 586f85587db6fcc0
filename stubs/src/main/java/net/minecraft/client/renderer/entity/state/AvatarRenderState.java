// Stand-in for Minecraft's AvatarRenderState: only what MelveMex calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class AvatarRenderState extends LivingEntityRenderState {
	public ItemStack headEquipment = ItemStack.EMPTY;
}
