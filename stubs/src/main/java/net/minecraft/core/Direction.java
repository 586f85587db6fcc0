// Stand-in for Minecraft's Direction: only what MelveMex calls.
package net.minecraft.core;

public enum Direction {
	DOWN(Axis.Y), UP(Axis.Y), NORTH(Axis.Z), SOUTH(Axis.Z), WEST(Axis.X), EAST(Axis.X);

	private final Axis axis;

	Direction(Axis axis) { this.axis = axis; }
	public Axis getAxis() { return axis; }
	public Direction getOpposite() { return values()[ordinal() ^ 1]; }
	/** The horizontal direction a quarter turn clockwise, seen from above. */
	public Direction getClockWise() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; }; }

	public enum Axis { X, Y, Z }
}
