// Stand-in for Minecraft's LocalPlayer: only what MelveMex calls.
package net.minecraft.client.player;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The client's view of its player, kept in step with the server's. */
public class LocalPlayer extends AbstractClientPlayer {
	private final Player synced;

	public LocalPlayer(Player synced) { super(synced.level(), synced.getUUID(), synced.getName().getString()); this.synced = synced; }
	@Override public double getX() { return synced.getX(); }
	@Override public double getY() { return synced.getY(); }
	@Override public double getZ() { return synced.getZ(); }
	@Override public ItemStack getItemBySlot(EquipmentSlot slot) { return synced.getItemBySlot(slot); }
}
