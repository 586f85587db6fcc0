// Stand-in for Minecraft's ItemStack: only what MelveMex calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

/** An item, a count and a component map (the item's defaults, then this stack's changes). */
public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);
	/**
	 * Reads and writes only the item id and count, so a stack's component changes are lost;
	 * Minecraft's codec also keeps the component patch.
	 */
	public static final Codec<ItemStack> CODEC = Codec.of(j -> {
		JsonObject o = j.getAsJsonObject();
		Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(o.get("id").getAsString()));
		return item == null ? DataResult.error(() -> "Unknown item " + o.get("id")) : DataResult.success(new ItemStack(item, o.has("count") ? o.get("count").getAsInt() : 1));
	}, stack -> {
		JsonObject o = new JsonObject();
		o.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
		o.addProperty("count", stack.count);
		return o;
	});
	/**
	 * Sends the item id as text and no components; Minecraft sends the item's registry holder and
	 * the component patch.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((b, stack) -> {
		b.writeVarInt(stack.count);
		if (!stack.isEmpty()) b.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString(), 256);
	}, b -> {
		int count = b.readVarInt();
		return count <= 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(b.readUtf(256))), count);
	});

	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components;

	public ItemStack(ItemLike item) { this(item, 1); }
	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
		components = new LinkedHashMap<>(this.item == null ? Map.of() : this.item.components);
	}

	public boolean isEmpty() { return item == null || count <= 0; }
	public Item getItem() { return isEmpty() ? null : item; }
	public int getCount() { return isEmpty() ? 0 : count; }
	public void shrink(int amount) { count -= amount; }
	public boolean is(Item other) { return !isEmpty() && item == other; }
	public boolean is(TagKey<Item> tag) { return !isEmpty() && BuiltInRegistries.ITEM.tags.getOrDefault(tag.location(), java.util.Set.of()).contains(item); }

	@SuppressWarnings("unchecked") public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
	public <T> T getOrDefault(DataComponentType<T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }
	public <T> T set(DataComponentType<T> type, T value) { T old = get(type); if (value == null) components.remove(type); else components.put(type, value); return old; }
	public <T> T remove(DataComponentType<T> type) { return set(type, null); }
	public Map<DataComponentType<?>, Object> getComponents() { return Map.copyOf(components); }
	public void applyComponents(Map<DataComponentType<?>, Object> changes) { components.putAll(changes); }

	public ItemStack copy() { return copyWithCount(count); }
	public ItemStack copyWithCount(int count) {
		if (isEmpty()) return EMPTY;
		ItemStack copy = new ItemStack(item, count);
		copy.components.clear();
		copy.components.putAll(components);
		return copy;
	}
	@Override public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
