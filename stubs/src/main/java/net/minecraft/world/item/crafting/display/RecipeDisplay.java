// Stand-in for Minecraft's RecipeDisplay: only what MelveMex calls.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {}
