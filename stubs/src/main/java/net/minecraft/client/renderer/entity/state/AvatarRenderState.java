// Stand-in for Minecraft's AvatarRenderState: only what MelveMex calls.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends LivingEntityRenderState {}
