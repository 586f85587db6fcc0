// Stand-in for Minecraft's Item: only what MelveMex calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
	final Map<DataComponentType<?>, Object> components;
	private final Identifier id;

	public Item(Properties properties) {
		id = properties.id.identifier();
		components = new LinkedHashMap<>(properties.components);
		components.putIfAbsent(DataComponents.ITEM_MODEL, id);
		components.putIfAbsent(DataComponents.ITEM_NAME, Component.translatable(properties.prefix + "." + id.getNamespace() + "." + id.getPath()));
	}

	@Override public Item asItem() { return this; }
	/**
	 * Passes here; Minecraft's use also eats consumables and swaps equippable items on.
	 */
	public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
	public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
	@Override public String toString() { return id.toString(); }

	public static class Properties {
		private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
		private ResourceKey<Item> id;
		public int maxStackSize = 64;
		private String prefix = "item";
		public boolean fireResistant;

		public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
		public Properties stacksTo(int size) { maxStackSize = size; return this; }
		public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
		public Properties useBlockDescriptionPrefix() { prefix = "block"; return this; }
		public Properties fireResistant() { fireResistant = true; return this; }
		/**
		 * Gives only stack size one and an equippable component; Minecraft's also adds durability,
		 * armor attributes, enchantability and repair items.
		 */
		public Properties humanoidArmor(ArmorMaterial material, ArmorType type) { return stacksTo(1).component(DataComponents.EQUIPPABLE, Equippable.builder(type.slot()).setAsset(material.name()).build()); }
	}
}
