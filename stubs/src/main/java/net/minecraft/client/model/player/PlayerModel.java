// Stand-in for Minecraft's PlayerModel: only what MelveMex calls.
package net.minecraft.client.model.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel {
	private final ModelPart root = new ModelPart();

	public ModelPart root() { return root; }
	/**
	 * This leaves the pose unmoved; Minecraft moves it to the head.
	 */
	public void translateToHead(PoseStack pose) {}
}
