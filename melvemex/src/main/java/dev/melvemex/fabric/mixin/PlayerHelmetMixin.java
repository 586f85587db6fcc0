/*
 * Patches the player's check for whether a given item is equipped, so that a head-slot stack
 * flagged as attached headphones answers true for the turtle helmet when it stores a turtle helmet
 * as its original or its headphone material is "turtle".
 */
package dev.melvemex.fabric.mixin;

import dev.melvemex.fabric.HeadphoneVariants;
import dev.melvemex.fabric.PartyContent;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerHelmetMixin {
    // Headphones attached over a turtle helmet, or made from one, still count as wearing a turtle helmet.
    @Inject(method = "isEquipped", at = @At("HEAD"), cancellable = true)
    private void melvemex$turtleHelmet(Item item, CallbackInfoReturnable<Boolean> callback) {
        // Other items return before any change, so the normal check runs for them.
        if (item != Items.TURTLE_HELMET) return;

        // The cast through Object reaches the player this mixin is applied to.
        ItemStack stack = ((Player) (Object) this).getItemBySlot(EquipmentSlot.HEAD);
        ItemStackTemplate originalTemplate = stack.get(PartyContent.ORIGINAL_HELMET);
        ItemStack original = originalTemplate == null ? null : originalTemplate.create();
        // A missing flag counts as false, since only Boolean.TRUE matches.
        boolean attached = Boolean.TRUE.equals(stack.get(PartyContent.ATTACHED))
                && ((original != null && original.is(item)) || "turtle".equals(HeadphoneVariants.material(stack)));
        // When not attached, no return value is set and the normal check still decides.
        if (attached) callback.setReturnValue(true);
    }
}
