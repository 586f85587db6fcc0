/*
 * Hooks the start of `HumanoidMobRenderer`'s equipment lookup. When the head-slot item has its
 * `ATTACHED` component set to true, it returns an empty stack, so that helmet is not rendered.
 */
package dev.melvemex.fabric.client.mixin;

import dev.melvemex.fabric.PartyContent;

import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HumanoidMobRenderer.class)
public abstract class HumanoidArmorVisibilityMixin {
    @Inject(method = "getEquipmentIfRenderable", at = @At("HEAD"), cancellable = true)
    private static void melvemex$hideFusedHelmet(LivingEntity entity, EquipmentSlot slot,
                                                  CallbackInfoReturnable<ItemStack> callback) {
        // `Boolean.TRUE.equals` treats a missing component (null) as false.
        if (slot == EquipmentSlot.HEAD && Boolean.TRUE.equals(entity.getItemBySlot(slot).get(PartyContent.ATTACHED)))
            callback.setReturnValue(ItemStack.EMPTY);
    }
}
