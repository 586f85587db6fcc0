// Stand-in for Minecraft's VoxelShape: only what MelveMex calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

/** A union of boxes, in block units. */
public final class VoxelShape {
	final List<double[]> boxes;

	VoxelShape(List<double[]> boxes) { this.boxes = List.copyOf(boxes); }
	public void forAllBoxes(Shapes.DoubleLineConsumer consumer) { for (double[] b : boxes) consumer.consume(b[0], b[1], b[2], b[3], b[4], b[5]); }
}
