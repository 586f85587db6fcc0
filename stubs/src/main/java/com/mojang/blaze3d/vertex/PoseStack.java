// Stand-in for Minecraft's PoseStack: only what MelveMex calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
	public int depth;

	public void pushPose() { depth++; }
	public void popPose() { depth--; }
}
