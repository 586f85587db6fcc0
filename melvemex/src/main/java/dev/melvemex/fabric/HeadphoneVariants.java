/*
 * Registers an earbud item and a headphone item for each vanilla helmet material, and converts
 * between plain helmets and these fused variants. fuse builds a variant that keeps the helmet's
 * components and stores the helmet itself. restore reverses that, and renderStack picks the
 * variant item to draw. The lookups work by index, so MATERIALS, HELMETS and ARMOR must stay in
 * the same order.
 */
package dev.melvemex.fabric;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;

public final class HeadphoneVariants {
	public static final List<String> MATERIALS = List.of("leather", "copper", "chainmail", "iron", "gold", "diamond", "netherite", "turtle");
	private static final List<Item> HELMETS = List.of(Items.LEATHER_HELMET, Items.COPPER_HELMET, Items.CHAINMAIL_HELMET, Items.IRON_HELMET, Items.GOLDEN_HELMET, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET, Items.TURTLE_HELMET);
	private static final List<ArmorMaterial> ARMOR = List.of(ArmorMaterials.LEATHER, ArmorMaterials.COPPER, ArmorMaterials.CHAINMAIL, ArmorMaterials.IRON, ArmorMaterials.GOLD, ArmorMaterials.DIAMOND, ArmorMaterials.NETHERITE, ArmorMaterials.TURTLE_SCUTE);
	/**
	 * Filled by init; the insertion order makes items() list the 16 variants material by material,
	 * earbuds before headphones.
	 */
	private static final Map<String, Item> ITEMS = new LinkedHashMap<>();

	/**
	 * This must run before item, items, fuse, restore or renderStack, because those read ITEMS and
	 * find nothing until it is filled.
	 */
	public static void init() {
		for (var i = 0; i < MATERIALS.size(); i++) for (var overEar : List.of(false, true)) {
			var name = (overEar ? "headphones_" : "earbuds_") + MATERIALS.get(i);
			var props = new Item.Properties().setId(ResourceKey.create(Registries.ITEM, PartyContent.id(name)))
				.humanoidArmor(ARMOR.get(i), ArmorType.HELMET)
				.component(PartyContent.ATTACHED, true)
				.component(PartyContent.OVER_EAR, overEar);
			if (MATERIALS.get(i).equals("netherite")) props.fireResistant();
			ITEMS.put(name, Registry.register(BuiltInRegistries.ITEM, PartyContent.id(name), new Item(props)));
		}
	}

	/**
	 * The name must be in MATERIALS; an unknown name gives index -1, and get then throws.
	 */
	public static Item helmet(String material) { return HELMETS.get(MATERIALS.indexOf(material)); }

	/**
	 * Returns the material for a vanilla helmet or for any registered variant, and null for every
	 * other stack, including empty ones.
	 */
	public static String material(ItemStack helmet) {
		var i = HELMETS.indexOf(helmet.getItem());
		if (i >= 0) return MATERIALS.get(i);
		for (var material : MATERIALS) if (helmet.is(item(material, false)) || helmet.is(item(material, true))) return material;
		return null;
	}

	public static Item item(String material, boolean overEar) { return ITEMS.get((overEar ? "headphones_" : "earbuds_") + material); }
	public static Collection<Item> items() { return ITEMS.values(); }

	public static ItemStack fuse(ItemStack helmet, boolean overEar) {
		var material = material(helmet);
		// A compatible helmet with no known material keeps its own item and only gains the
		// attachment flags.
		if (material == null) {
			var result = helmet.copyWithCount(1);
			result.set(PartyContent.ATTACHED, true);
			result.set(PartyContent.OVER_EAR, overEar);
			return result;
		}
		var result = new ItemStack(item(material, overEar));
		// The variant's model and name are saved first because applyComponents copies the helmet's
		// values over them.
		var model = result.get(DataComponents.ITEM_MODEL);
		var name = result.get(DataComponents.ITEM_NAME);
		result.applyComponents(helmet.getComponents());
		result.set(DataComponents.ITEM_MODEL, model);
		result.set(DataComponents.ITEM_NAME, name);
		result.set(PartyContent.ATTACHED, true);
		result.set(PartyContent.OVER_EAR, overEar);
		// A single-item copy of the helmet is stored so that restore can rebuild it exactly.
		result.set(PartyContent.ORIGINAL_HELMET, ItemStackTemplate.fromNonEmptyStack(helmet.copyWithCount(1)));
		return result;
	}

	public static ItemStack restore(ItemStack fused) {
		var saved = fused.get(PartyContent.ORIGINAL_HELMET);
		var original = saved == null ? null : saved.create();
		// A variant without a saved helmet, such as one given directly, falls back to a plain
		// vanilla helmet of the same material.
		if (original == null && ITEMS.containsValue(fused.getItem())) original = new ItemStack(helmet(material(fused)));
		if (original == null) {
			var result = fused.copy();
			result.remove(PartyContent.ATTACHED);
			result.remove(PartyContent.OVER_EAR);
			return result;
		}
		var result = original.copy();
		// Components the fused item gained, such as damage or enchantments, carry over, but the
		// helmet's own model and name are put back.
		result.applyComponents(fused.getComponents());
		result.set(DataComponents.ITEM_MODEL, original.get(DataComponents.ITEM_MODEL));
		result.set(DataComponents.ITEM_NAME, original.get(DataComponents.ITEM_NAME));
		result.remove(PartyContent.ATTACHED);
		result.remove(PartyContent.OVER_EAR);
		result.remove(PartyContent.ORIGINAL_HELMET);
		return result;
	}

	/**
	 * Builds a display-only stack that carries nothing but the variant item and any dye colour.
	 */
	public static ItemStack renderStack(ItemStack fused) {
		var overEar = Boolean.TRUE.equals(fused.get(PartyContent.OVER_EAR));
		var saved = fused.get(PartyContent.ORIGINAL_HELMET);
		var original = saved == null ? null : saved.create();
		var material = material(original == null ? fused : original);
		// Helmets with no known material are drawn as the generic earbud or headphone item.
		var result = new ItemStack(material == null ? (overEar ? PartyContent.HEADPHONES : PartyContent.EARBUDS) : item(material, overEar));
		var dye = fused.get(DataComponents.DYED_COLOR);
		if (dye != null) result.set(DataComponents.DYED_COLOR, dye);
		return result;
	}

	private HeadphoneVariants() {}
}
