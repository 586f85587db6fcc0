// Stand-in for Minecraft's HumanoidArmorLayer: draws the head equipment's equipment asset.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;

public class HumanoidArmorLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
	public HumanoidArmorLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) { super(renderer); }

	@Override
	public void submit(PoseStack pose, SubmitNodeCollector collector, int light, AvatarRenderState state, float yRot, float xRot) {
		// Only the head slot is handled; the game's layer also renders chest, legs and feet armor.
		Equippable equippable = state.headEquipment.get(DataComponents.EQUIPPABLE);
		if (equippable != null && equippable.asset() != null && equippable.slot() == EquipmentSlot.HEAD) collector.items.add(Identifier.fromNamespaceAndPath("minecraft", "equipment/" + equippable.asset()));
	}
}
