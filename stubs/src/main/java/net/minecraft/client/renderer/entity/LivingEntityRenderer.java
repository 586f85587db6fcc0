// Stand-in for Minecraft's LivingEntityRenderer: only what MelveMex calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

/**
 * Only stores the model and layers; never draws them, unlike the game's renderer.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M> implements RenderLayerParent<S, M> {
	private final M model;
	public final List<RenderLayer<S, M>> layers = new ArrayList<>();

	protected LivingEntityRenderer(M model) { this.model = model; }
	@Override public M getModel() { return model; }
	public boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }
}
