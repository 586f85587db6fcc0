/*
 * An immutable record of one placed audio block: its owner, its position and dimension, whether it
 * is an antenna, whether it is on, and how far it reaches. toggle returns a flipped copy, and
 * nearby tests a point's distance from the block.
 */
package dev.melvemex.core;

import java.util.UUID;

public record BroadcastDevice(UUID id, UUID owner, UUID blockId, boolean antenna, String dimension, int x, int y, int z, boolean enabled, int radius) {
	/**
	 * Any radius other than 48 becomes 24, so 30 or 0 both give 24 and only two ranges exist.
	 */
	public BroadcastDevice { radius = radius == 48 ? 48 : 24; }
	public BroadcastDevice(UUID id, UUID owner, UUID blockId, boolean antenna, String dimension, int x, int y, int z, boolean enabled) {
		this(id, owner, blockId, antenna, dimension, x, y, z, enabled, 24);
	}
	public BroadcastDevice toggle() { return new BroadcastDevice(id, owner, blockId, antenna, dimension, x, y, z, !enabled, radius); }
	/**
	 * Distance is measured from the block centre (+0.5 on each axis), and squared distances are
	 * compared, so no square root is needed; a different dimension never matches.
	 */
	public boolean nearby(String dimension, double x, double y, double z, double radius) { return this.dimension.equals(dimension) && Math.pow(this.x + 0.5 - x, 2) + Math.pow(this.y + 0.5 - y, 2) + Math.pow(this.z + 0.5 - z, 2) <= radius * radius; }
}
