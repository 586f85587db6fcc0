// Stand-in for Minecraft's DataComponents: only what MelveMex calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
	public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model", Codec.STRING.xmap(Identifier::parse, Identifier::toString));
	/**
	 * This and EQUIPPABLE have no codec here, so codec() and streamCodec() give null; the game's
	 * have both.
	 */
	public static final DataComponentType<Component> ITEM_NAME = register("item_name", null);
	public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", null);
	public static final DataComponentType<Integer> DYED_COLOR = register("dyed_color", Codec.INT);

	private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.parse(name), DataComponentType.<T>builder().persistent(codec).build());
	}
}
