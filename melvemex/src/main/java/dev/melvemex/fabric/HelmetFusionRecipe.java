/*
 * A crafting recipe that combines one earbud or headphone item with one helmet into a fused
 * helmet. An empty material means the hidden catch-all recipe, which handles helmets without a
 * known material. A named material means a visible recipe for that helmet and one audio kind,
 * shown with a fixed example result. matches and display both build their result through assemble
 * or HeadphoneVariants.fuse.
 */
package dev.melvemex.fabric;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public final class HelmetFusionRecipe extends CustomRecipe {
	/**
	 * "material" may be left out or empty, or must name an entry in MATERIALS; "over_ear" defaults
	 * to false.
	 */
	public static final MapCodec<HelmetFusionRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
		Codec.STRING.validate(s -> s.isEmpty() || HeadphoneVariants.MATERIALS.contains(s) ? DataResult.success(s) : DataResult.error(() -> "Unknown helmet material")).optionalFieldOf("material", "").forGetter(r -> r.material),
		Codec.BOOL.optionalFieldOf("over_ear", false).forGetter(r -> r.overEar)
	).apply(i, HelmetFusionRecipe::new));
	public static final StreamCodec<RegistryFriendlyByteBuf, HelmetFusionRecipe> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, r -> r.material, ByteBufCodecs.BOOL, r -> r.overEar, HelmetFusionRecipe::new);

	private final String material;
	private final boolean overEar;

	public HelmetFusionRecipe() { this("", false); }
	public HelmetFusionRecipe(String material, boolean overEar) {
		this.material = material;
		this.overEar = overEar;
	}
	@Override public boolean matches(CraftingInput input, Level level) {
		// The catch-all recipe refuses any grid holding a known-material stack, so those grids
		// only match the recipe for that material.
		if (material.isEmpty()) for (var stack : input.items()) if (HeadphoneVariants.material(stack) != null) return false;
		return !assemble(input).isEmpty();
	}
	@Override public ItemStack assemble(CraftingInput input) {
		var helmet = ItemStack.EMPTY;
		var audio = 0;
		var headphones = false;
		// The grid must hold exactly two non-empty stacks.
		if (input.ingredientCount() != 2) return ItemStack.EMPTY;
		for (var stack : input.items()) {
			if (stack.isEmpty()) continue;
			// An audio item only counts as a single item; a stack of two falls to the helmet test
			// and then fails.
			if ((stack.is(PartyContent.EARBUDS) || stack.is(PartyContent.HEADPHONES)) && stack.getCount() == 1) {
				audio++;
				headphones = stack.is(PartyContent.HEADPHONES);
			} else if (helmet.isEmpty() && PartyContent.compatible(stack)) helmet = stack;
			else return ItemStack.EMPTY;
		}
		// A named recipe also needs the helmet's material and the audio kind to match its own; for
		// example, "iron" with over_ear false rejects an iron helmet with headphones.
		if (audio != 1 || helmet.isEmpty() || !material.isEmpty() && (!material.equals(HeadphoneVariants.material(helmet)) || headphones != overEar)) return ItemStack.EMPTY;
		return HeadphoneVariants.fuse(helmet, headphones);
	}
	/**
	 * Only used when material is non-empty, since helmet("") has no index.
	 */
	private List<Ingredient> ingredients() { return List.of(Ingredient.of(overEar ? PartyContent.HEADPHONES : PartyContent.EARBUDS), Ingredient.of(HeadphoneVariants.helmet(material))); }
	@Override public boolean isSpecial() { return material.isEmpty(); }
	@Override public boolean showNotification() { return !isSpecial(); }
	/**
	 * The catch-all recipe has no placement info and shows no notification or display.
	 */
	@Override public PlacementInfo placementInfo() { return isSpecial() ? PlacementInfo.NOT_PLACEABLE : PlacementInfo.create(ingredients()); }
	@Override public List<RecipeDisplay> display() {
		if (isSpecial()) return List.of();
		// The example result is fused from a fresh vanilla helmet of this material.
		var result = HeadphoneVariants.fuse(new ItemStack(HeadphoneVariants.helmet(material)), overEar);
		return List.of(new ShapelessCraftingRecipeDisplay(ingredients().stream().map(Ingredient::display).toList(), new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(result)), new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
	}
	@Override public RecipeSerializer<? extends CustomRecipe> getSerializer() { return PartyContent.FUSION; }
}
