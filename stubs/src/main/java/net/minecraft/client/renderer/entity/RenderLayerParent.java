// Stand-in for Minecraft's RenderLayerParent: only what MelveMex calls.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
	M getModel();
}
