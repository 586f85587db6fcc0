// Stand-in for Minecraft's CustomHeadLayer: only what MelveMex calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

public final class CustomHeadLayer {
	public static void translateToHead(PoseStack pose, Transforms transforms) {}

	public enum Transforms { DEFAULT }
}
