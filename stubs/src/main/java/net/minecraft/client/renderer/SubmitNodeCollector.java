// Stand-in for Minecraft's SubmitNodeCollector: only what MelveMex calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** Keeps the item models submitted for drawing. */
public class SubmitNodeCollector {
	public final List<Identifier> items = new ArrayList<>();
}
