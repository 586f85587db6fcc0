// Stand-in for Minecraft's LivingEntityRenderState: only what MelveMex calls.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {}
