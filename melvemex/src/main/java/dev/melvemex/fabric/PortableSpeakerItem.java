/*
 * Lets the speaker block be carried as a switchable portable speaker. Sneak-using it flips a
 * per-stack on/off data component and swaps the item model, while plain use on a block places it
 * as usual. ServerRuntime.audioDevices reads the static enabled check to turn each held,
 * switched-on speaker into a temporary audio device.
 */
package dev.melvemex.fabric;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class PortableSpeakerItem extends BlockItem {
    public PortableSpeakerItem(Block block, Item.Properties properties) {
        // Each stack holds one item, so every speaker carries its own on/off state.
        super(block, properties.stacksTo(1));
    }

    /**
     * A stack with no PORTABLE_ON component counts as on, so a newly obtained speaker plays at
     * once; any other item is never enabled.
     */
    public static boolean enabled(ItemStack stack) {
        return stack.is(PartyContent.SPEAKER.asItem())
                && stack.getOrDefault(PartyContent.PORTABLE_ON, true);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        // Only the server changes the stack; the client still returns SUCCESS below, so the use is
        // consumed on both sides.
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack stack = player.getItemInHand(hand);
            boolean on = !enabled(stack);
            stack.set(PartyContent.PORTABLE_ON, on);
            // When on, the model override is removed so the default model returns; when off, it
            // points at the speaker_off model.
            if (on) stack.remove(DataComponents.ITEM_MODEL);
            else stack.set(DataComponents.ITEM_MODEL, PartyContent.id("speaker_off"));
            serverPlayer.sendOverlayMessage(Component.literal("Speaker " + (on ? "ON" : "OFF")));
            // Pushes the changed stack to the player's client so the new model shows.
            serverPlayer.containerMenu.broadcastChanges();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Sneak-clicking a block toggles the speaker instead of placing it; with no player or no
        // sneak, it falls through to normal block placement.
        return player != null && player.isShiftKeyDown()
                ? use(context.getLevel(), player, context.getHand())
                : super.useOn(context);
    }
}
