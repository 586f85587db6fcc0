// Stand-in for Minecraft's Entity: only what MelveMex calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
	protected Level level;
	private final UUID uuid;
	private final String name;
	private double x, y, z;
	/**
	 * Always north; the game derives getDirection from the entity's yaw.
	 */
	private final Direction direction = Direction.NORTH;
	private boolean shiftKeyDown;

	protected Entity(Level level, UUID uuid, String name) { this.level = level; this.uuid = uuid; this.name = name; }
	public Level level() { return level; }
	public void setLevel(Level level) { this.level = level; }
	public UUID getUUID() { return uuid; }
	public Component getName() { return Component.literal(name); }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public BlockPos blockPosition() { return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ())); }
	public double distanceToSqr(double x, double y, double z) { return Math.pow(getX() - x, 2) + Math.pow(getY() - y, 2) + Math.pow(getZ() - z, 2); }
	public Direction getDirection() { return direction; }
	public boolean isShiftKeyDown() { return shiftKeyDown; }
	public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
}
