/*
 * Stores the device list as one JSON string in world saved data under the stations id. Its codec
 * writes the string as UTF-8 bytes and, when reading, also accepts a plain string. A new instance
 * starts with an empty devices array.
 */
package dev.melvemex.fabric;

import com.mojang.serialization.Codec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class StationData extends SavedData {
    public static final SavedDataType<StationData> TYPE = new SavedDataType<>(PartyContent.id("stations"), StationData::new,
            Codec.withAlternative(Codec.BYTE_BUFFER.xmap(
                    buffer -> new StationData(StandardCharsets.UTF_8.decode(buffer).toString()),
                    data -> ByteBuffer.wrap(data.json.getBytes(StandardCharsets.UTF_8))),
                    Codec.STRING.xmap(StationData::new, data -> data.json)), null);
    public String json = "{\"devices\":[]}";

    public StationData() { }
    public StationData(String json) { this.json = json; }
}
