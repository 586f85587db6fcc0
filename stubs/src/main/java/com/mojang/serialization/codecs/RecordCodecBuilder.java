// Stand-in for DataFixerUpper's RecordCodecBuilder: only what MelveMex calls.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> field;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) { this.field = field; this.getter = getter; }

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) { return builder.apply(new Instance<>()); }

	public static final class Instance<O> {
		/**
		 * Only a two-field group exists here; DFU's Instance.group has overloads for one to
		 * sixteen fields.
		 */
		public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }
	}

	public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
		public MapCodec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
			return new MapCodec<>() {
				public DataResult<O> decode(JsonObject json) { return a.field.decode(json).flatMap(x -> b.field.decode(json).map(y -> constructor.apply(x, y))); }
				public void encode(O value, JsonObject json) { a.field.encode(a.getter.apply(value), json); b.field.encode(b.getter.apply(value), json); }
			};
		}
	}
}
