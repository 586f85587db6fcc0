// Stand-in for Minecraft's HumanoidMobRenderer: only what MelveMex calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class HumanoidMobRenderer {
	public static ItemStack getEquipmentIfRenderable(LivingEntity entity, EquipmentSlot slot) { return entity.getItemBySlot(slot); }
}
