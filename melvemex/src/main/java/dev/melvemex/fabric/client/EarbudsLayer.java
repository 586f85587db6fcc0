/*
 * Draws the earbuds item model on the player's head. It reads the item render state stored in the
 * avatar state under MODEL, skips drawing when that state is absent, empty or the avatar is
 * invisible, then applies the body root, head and default custom-head transforms before submitting
 * the item.
 */
package dev.melvemex.fabric.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.melvemex.fabric.PartyContent;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.context.ContextKey;

public final class EarbudsLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    /**
     * The key under which the earbuds item render state is placed in the avatar render data.
     */
    public static final ContextKey<ItemStackRenderState> MODEL = new ContextKey<>(PartyContent.id("earbuds_model"));

    public EarbudsLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) { super(parent); }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector collector, int light,
                       AvatarRenderState state, float yaw, float pitch) {
        ItemStackRenderState item = state.getRenderData(MODEL);
        if (item == null || item.isEmpty() || state.isInvisible) return;
        // The push and pop keep these head transforms local to this draw, so later layers start
        // from the unchanged pose.
        pose.pushPose();
        getParentModel().root().translateAndRotate(pose);
        getParentModel().translateToHead(pose);
        CustomHeadLayer.translateToHead(pose, CustomHeadLayer.Transforms.DEFAULT);
        // It is drawn with no overlay texture and with the avatar's outline colour.
        item.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
        pose.popPose();
    }
}
