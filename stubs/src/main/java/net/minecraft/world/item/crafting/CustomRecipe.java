// Stand-in for Minecraft's CustomRecipe: only what MelveMex calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public abstract class CustomRecipe {
	public abstract boolean matches(CraftingInput input, Level level);
	public abstract ItemStack assemble(CraftingInput input);
	public boolean isSpecial() { return true; }
	public boolean showNotification() { return true; }
	public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }
	public List<RecipeDisplay> display() { return List.of(); }
	public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
