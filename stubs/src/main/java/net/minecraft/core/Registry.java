// Stand-in for Minecraft's Registry: only what MelveMex calls.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A registry is a map of ids to values, with the tags the data loaded. */
public class Registry<T> {
	private final Map<Identifier, T> values = new LinkedHashMap<>();
	private final Map<T, Identifier> ids = new IdentityHashMap<>();
	public final Map<Identifier, Set<T>> tags = new HashMap<>();

	public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		if (registry.values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
		registry.ids.put(value, id);
		return value;
	}
	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { return register(registry, key.identifier(), value); }

	public T getValue(Identifier id) { return values.get(id); }
	public Identifier getKey(T value) { return ids.get(value); }
	public Collection<T> values() { return values.values(); }
}
