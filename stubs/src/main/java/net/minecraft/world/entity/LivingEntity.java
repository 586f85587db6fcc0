// Stand-in for Minecraft's LivingEntity: only what MelveMex calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	/** Active effects by name, with the ticks they have left. */
	public final Map<String, Integer> effects = new TreeMap<>();

	protected LivingEntity(Level level, UUID uuid, String name) { super(level, uuid, name); }
	public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
	/**
	 * Only counts effects down and drops expired ones; Minecraft's tick also moves and updates the
	 * entity.
	 */
	public void tick() { effects.replaceAll((effect, ticks) -> ticks - 1); effects.values().removeIf(ticks -> ticks <= 0); }
	public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
}
