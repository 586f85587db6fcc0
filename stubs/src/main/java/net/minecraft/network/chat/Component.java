// Stand-in for Minecraft's Component: only what MelveMex calls.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/** Literal or translated text; translations come from the loaded language files. */
public final class Component {
	public static final Map<String, String> LANGUAGE = new HashMap<>();
	private final String text;
	private final Object[] args;
	private final boolean translated;

	private Component(String text, Object[] args, boolean translated) { this.text = text; this.args = args; this.translated = translated; }
	public static Component literal(String text) { return new Component(text, new Object[0], false); }
	public static Component translatable(String key, Object... args) { return new Component(key, args, true); }
	public static Component empty() { return literal(""); }

	public String getString() {
		if (!translated) return text;
		String format = LANGUAGE.getOrDefault(text, text);
		Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
		// String.format accepts every Java format code; the game's translations accept only %s,
		// %n$s and %%.
		try { return String.format(format, values); } catch (IllegalFormatException e) { return format; }
	}
	@Override public String toString() { return getString(); }
}
