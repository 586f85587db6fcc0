// Stand-in for Minecraft's SavedData: only what MelveMex calls.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
	private boolean dirty;

	public void setDirty() { dirty = true; }
	public boolean isDirty() { return dirty; }
}
