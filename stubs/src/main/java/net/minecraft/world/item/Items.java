// Stand-in for Minecraft's Items: only what MelveMex calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;

public final class Items {
	public static final Item LEATHER_HELMET = helmet("leather_helmet", ArmorMaterials.LEATHER);
	public static final Item COPPER_HELMET = helmet("copper_helmet", ArmorMaterials.COPPER);
	public static final Item CHAINMAIL_HELMET = helmet("chainmail_helmet", ArmorMaterials.CHAINMAIL);
	public static final Item IRON_HELMET = helmet("iron_helmet", ArmorMaterials.IRON);
	public static final Item GOLDEN_HELMET = helmet("golden_helmet", ArmorMaterials.GOLD);
	public static final Item DIAMOND_HELMET = helmet("diamond_helmet", ArmorMaterials.DIAMOND);
	public static final Item NETHERITE_HELMET = helmet("netherite_helmet", ArmorMaterials.NETHERITE);
	public static final Item TURTLE_HELMET = helmet("turtle_helmet", ArmorMaterials.TURTLE_SCUTE);
	/**
	 * A plain item here; in Minecraft it is a block item that places the crafting table.
	 */
	public static final Item CRAFTING_TABLE = register("crafting_table", new Item.Properties());

	private static Item helmet(String name, ArmorMaterial material) { return register(name, new Item.Properties().humanoidArmor(material, ArmorType.HELMET)); }
	private static Item register(String name, Item.Properties properties) {
		Identifier id = Identifier.parse(name);
		return Registry.register(BuiltInRegistries.ITEM, id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
	}
}
