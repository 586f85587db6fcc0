/*
 * Checks helmet fusion: which item pairs each HelmetFusionRecipe accepts, that fusing a helmet and
 * restoring it keeps the helmet's own components, and that block outlines rotate with FACING. Each
 * test starts a fresh world first, so the content is registered.
 */
package dev.melvemex.fabric;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import dev.melvemex.Game;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class FusionRulesTest {
    private static boolean fuses(HelmetFusionRecipe recipe, Item first, Item second) {
        // Two slots side by side with the first item on the left; the level argument is null.
        return recipe.matches(CraftingInput.of(2, 1, List.of(new ItemStack(first), new ItemStack(second))), null);
    }

    @Test
    void eachRecipeRefusesWhatItDoesNotFuse() throws Exception {
        Game.start();
        // The no-argument recipe takes tagged headgear with headphones; the material recipe takes
        // earbuds with a helmet of its material.
        var special = new HelmetFusionRecipe();
        var ironEarbuds = new HelmetFusionRecipe("iron", false);
        assertFalse(fuses(special, PartyContent.EARBUDS, Items.IRON_HELMET));
        assertTrue(fuses(ironEarbuds, PartyContent.EARBUDS, Items.IRON_HELMET));
        // The material recipe is tied to its material and to earbuds, so swapping either part
        // fails.
        assertFalse(fuses(ironEarbuds, PartyContent.HEADPHONES, Items.IRON_HELMET));
        assertFalse(fuses(ironEarbuds, PartyContent.EARBUDS, Items.GOLDEN_HELMET));
        assertFalse(fuses(special, PartyContent.EARBUDS, PartyContent.HEADPHONES));
        Item hat = new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, PartyContent.id("test_hat")))
                .component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.HEAD).build()));
        // Adding a new head-equippable item to the headgear tag is enough for the special recipe,
        // so that recipe goes by the tag, not by fixed items.
        BuiltInRegistries.ITEM.tags.get(PartyContent.HEADGEAR.location()).add(hat);
        assertTrue(fuses(special, hat, PartyContent.HEADPHONES));
        // An unknown material makes the codec report an error instead of building a recipe.
        assertTrue(HelmetFusionRecipe.MAP_CODEC.decode(JsonParser.parseString("{\"material\":\"wood\"}").getAsJsonObject()).isError());
    }

    @Test
    void fusingThenRestoringKeepsTheHelmetsOwnComponents() throws Exception {
        Game.start();
        var cap = new ItemStack(Items.LEATHER_HELMET);
        cap.set(DataComponents.DYED_COLOR, 0x336699);
        cap.set(DataComponents.ITEM_NAME, Component.literal("Lucky cap"));
        // true selects the headphones variant, as the model id headphones_leather shows.
        ItemStack fused = HeadphoneVariants.fuse(cap, true);
        assertTrue(fused.is(HeadphoneVariants.item("leather", true)));
        assertEquals(PartyContent.id("headphones_leather"), fused.get(DataComponents.ITEM_MODEL));
        ItemStack restored = HeadphoneVariants.restore(fused);
        assertTrue(restored.is(Items.LEATHER_HELMET));
        assertEquals(0x336699, restored.get(DataComponents.DYED_COLOR));
        assertEquals("Lucky cap", restored.get(DataComponents.ITEM_NAME).getString());
        // Restoring strips the mod's two components, while the dye and the name come back.
        assertNull(restored.get(PartyContent.ATTACHED));
        assertNull(restored.get(PartyContent.ORIGINAL_HELMET));
    }

    @Test
    void blockShapesTurnWithTheFacing() throws Exception {
        Game.start();
        // Default facing puts the top box at x 4..12, z 10..12; east gives x 4..6, z 4..12 and
        // south gives x 4..12, z 4..6.
        assertArrayEquals(new double[] { 4, 10, 12, 12 }, top(PartyContent.BOOMBOX.defaultBlockState()));
        assertArrayEquals(new double[] { 4, 4, 6, 12 }, top(PartyContent.BOOMBOX.defaultBlockState().setValue(PartyBlock.FACING, Direction.EAST)));
        assertArrayEquals(new double[] { 4, 4, 12, 6 }, top(PartyContent.BOOMBOX.defaultBlockState().setValue(PartyBlock.FACING, Direction.SOUTH)));
        assertArrayEquals(new double[] { 2, 5, 14, 11 }, top(PartyContent.SPEAKER.defaultBlockState()));
        // The speaker's top box is 12 by 6 and turns a quarter turn when facing west.
        assertArrayEquals(new double[] { 5, 2, 11, 14 }, top(PartyContent.SPEAKER.defaultBlockState().setValue(PartyBlock.FACING, Direction.WEST)));
    }

    /** x1, z1, x2, z2 in sixteenths of the highest box. */
    private static double[] top(BlockState state) {
        // A one-element holder lets the lambda replace the chosen box; the -1 start lets the first
        // box always win.
        double[][] top = { { -1 } };
        state.getShape(null, new BlockPos(0, 0, 0)).forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            // Strict > keeps the first of several boxes that share the same top.
            if (y2 > top[0][0]) top[0] = new double[] { y2, x1, z1, x2, z2 };
        });
        // Converts block units to sixteenths and drops y2.
        return new double[] { Math.round(top[0][1] * 16), Math.round(top[0][2] * 16), Math.round(top[0][3] * 16), Math.round(top[0][4] * 16) };
    }
}
