// Stand-in for Minecraft's ItemStackRenderState: only what MelveMex calls.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public class ItemStackRenderState {
	public Identifier model;

	public boolean isEmpty() { return model == null; }
	/**
	 * Records only the model id, ignoring pose, light, overlay and outline.
	 */
	public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) { collector.items.add(model); }
}
