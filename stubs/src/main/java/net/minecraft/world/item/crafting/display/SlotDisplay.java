// Stand-in for Minecraft's SlotDisplay: only what MelveMex calls.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

public interface SlotDisplay {
	record ItemSlotDisplay(Item item) implements SlotDisplay {}
	record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {}
}
