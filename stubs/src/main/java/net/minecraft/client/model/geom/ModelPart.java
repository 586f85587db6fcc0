// Stand-in for Minecraft's ModelPart: only what MelveMex calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

public class ModelPart {
	public void translateAndRotate(PoseStack pose) {}
}
