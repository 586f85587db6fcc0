// Stand-in for Minecraft's AbstractContainerMenu: only what MelveMex calls.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
	public int broadcasts;

	public void broadcastChanges() { broadcasts++; }
}
