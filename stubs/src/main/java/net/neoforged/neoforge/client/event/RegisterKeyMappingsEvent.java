// Stand-in for NeoForge's RegisterKeyMappingsEvent: only what MelveMex calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent {
	public final List<KeyMapping.Category> categories = new ArrayList<>();
	public final List<KeyMapping> mappings = new ArrayList<>();

	public void registerCategory(KeyMapping.Category category) { categories.add(category); }
	/**
	 * Listed only; NeoForge adds it to game options.
	 */
	public void register(KeyMapping mapping) { mappings.add(mapping); }
}
