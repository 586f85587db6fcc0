// Stand-in for Minecraft's AvatarRenderer: only what MelveMex calls.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.LivingEntity;

public class AvatarRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
	/**
	 * Adds only the armor layer; the game adds several more.
	 */
	public AvatarRenderer() { super(new PlayerModel()); addLayer(new HumanoidArmorLayer(this)); }
}
