// Stand-in for Minecraft's OverlayTexture: only what MelveMex calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
	public static final int NO_OVERLAY = 0;
}
