// Stand-in for DataFixerUpper's Codec: only what MelveMex calls.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.ByteBuffer;
import java.util.function.Function;

/** Codecs here read and write JSON only. */
public interface Codec<A> {
	DataResult<A> parse(JsonElement json);
	DataResult<JsonElement> encodeStart(A value);

	static <A> Codec<A> of(Function<JsonElement, DataResult<A>> parse, Function<A, JsonElement> encode) {
		return new Codec<>() {
			public DataResult<A> parse(JsonElement json) {
				try { return parse.apply(json); } catch (RuntimeException e) { return DataResult.error(() -> "Cannot read " + json + ": " + e.getMessage()); }
			}
			public DataResult<JsonElement> encodeStart(A value) { return DataResult.success(encode.apply(value)); }
		};
	}

	Codec<String> STRING = of(j -> j.getAsJsonPrimitive().isString() ? DataResult.success(j.getAsString()) : DataResult.error(() -> "Not a string: " + j), JsonPrimitive::new);
	Codec<Boolean> BOOL = of(j -> j.getAsJsonPrimitive().isBoolean() ? DataResult.success(j.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + j), JsonPrimitive::new);
	Codec<Integer> INT = of(j -> DataResult.success(j.getAsJsonPrimitive().getAsInt()), JsonPrimitive::new);
	Codec<ByteBuffer> BYTE_BUFFER = of(j -> {
		JsonArray array = j.getAsJsonArray();
		ByteBuffer buffer = ByteBuffer.allocate(array.size());
		for (JsonElement e : array) buffer.put(e.getAsByte());
		return DataResult.success(buffer.flip());
	}, buffer -> {
		JsonArray array = new JsonArray();
		for (ByteBuffer b = buffer.duplicate(); b.hasRemaining(); ) array.add(b.get());
		return array;
	});

	static <T> Codec<T> withAlternative(Codec<T> primary, Codec<? extends T> alternative) {
		return of(j -> {
			DataResult<T> first = primary.parse(j);
			return first.isError() ? alternative.parse(j).map(v -> (T) v) : first;
		}, v -> primary.encodeStart(v).getOrThrow());
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return of(j -> parse(j).map(to), v -> encodeStart(from.apply(v)).getOrThrow());
	}

	/**
	 * Only parsing runs the check here; DFU's validate also checks each value on encode and can
	 * fail there.
	 */
	default Codec<A> validate(Function<A, DataResult<A>> check) {
		return of(j -> parse(j).flatMap(check), v -> encodeStart(v).getOrThrow());
	}

	default MapCodec<A> optionalFieldOf(String name, A fallback) {
		Codec<A> self = this;
		return new MapCodec<>() {
			public DataResult<A> decode(JsonObject json) { return json.has(name) ? self.parse(json.get(name)) : DataResult.success(fallback); }
			public void encode(A value, JsonObject json) { if (!fallback.equals(value)) json.add(name, self.encodeStart(value).getOrThrow()); }
		};
	}
}
