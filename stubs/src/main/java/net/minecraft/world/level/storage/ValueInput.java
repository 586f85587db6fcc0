// Stand-in for Minecraft's ValueInput: only what MelveMex calls.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;

public class ValueInput {
	private final JsonObject json;

	public ValueInput(JsonObject json) { this.json = json; }
	public String getStringOr(String key, String fallback) { return json.has(key) ? json.get(key).getAsString() : fallback; }
}
