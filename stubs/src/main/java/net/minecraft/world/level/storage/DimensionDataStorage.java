// Stand-in for Minecraft's DimensionDataStorage: only what MelveMex calls.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Saved data, read through each type's codec from the save and written back to it. */
public final class DimensionDataStorage {
	private final JsonObject save;
	private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

	public DimensionDataStorage(JsonObject save) { this.save = save; }

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		return (T) loaded.computeIfAbsent(type, t -> save.has(type.id().toString())
				? type.codec().parse(save.get(type.id().toString())).getOrThrow() : type.constructor().get());
	}

	@SuppressWarnings("unchecked")
	public void saveAll() {
		loaded.forEach((type, data) -> {
			if (data.isDirty()) save.add(type.id().toString(), ((Codec<SavedData>) type.codec()).encodeStart(data).getOrThrow());
		});
	}
}
