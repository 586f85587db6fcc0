// Stand-in for Minecraft's ValueOutput: only what MelveMex calls.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;

public class ValueOutput {
	public final JsonObject json = new JsonObject();

	public void putString(String key, String value) { json.addProperty(key, value); }
}
