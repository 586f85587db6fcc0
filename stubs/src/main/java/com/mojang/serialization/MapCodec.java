// Stand-in for DataFixerUpper's MapCodec: only what MelveMex calls.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Reads and writes fields of a JSON object. */
public abstract class MapCodec<A> {
	public abstract DataResult<A> decode(JsonObject json);
	public abstract void encode(A value, JsonObject json);

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

	public Codec<A> codec() {
		return Codec.of(j -> decode(j.getAsJsonObject()), v -> { JsonObject json = new JsonObject(); encode(v, json); return json; });
	}
}
