// Stand-in for Minecraft's Property: only what MelveMex calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final List<T> values;

	protected Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }
	public String getName() { return name; }
	public List<T> getPossibleValues() { return values; }
	public String getName(T value) { return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : value.toString(); }
	/**
	 * Unknown text throws here; the game's lookup gives an empty Optional.
	 */
	public T parse(String text) { return values.stream().filter(v -> getName(v).equals(text)).findFirst().orElseThrow(); }
}
