// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay: only what MelveMex calls.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result, SlotDisplay craftingStation) implements RecipeDisplay {}
