// Stand-in for Minecraft's Player: only what MelveMex calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory();
	public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();

	protected Player(Level level, UUID uuid, String name) { super(level, uuid, name); }
	public Inventory getInventory() { return inventory; }
	/**
	 * Only the main hand reads the inventory here; in the game the inventory also holds the armor
	 * and offhand slots.
	 */
	@Override public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getItem(inventory.selected) : super.getItemBySlot(slot); }
	@Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack); else super.setItemSlot(slot, stack); }
	/** A turtle shell on the head gives water breathing, as in the game (there is no water here). */
	@Override public void tick() { super.tick(); if (isEquipped(Items.TURTLE_HELMET)) effects.put("water_breathing", 200); }
	public boolean isEquipped(Item item) {
		for (EquipmentSlot slot : EquipmentSlot.values()) if (slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND && getItemBySlot(slot).is(item)) return true;
		return false;
	}
}
