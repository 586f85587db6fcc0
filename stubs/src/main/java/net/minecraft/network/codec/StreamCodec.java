// Stand-in for Minecraft's StreamCodec: only what MelveMex calls.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
	V decode(B buffer);
	void encode(B buffer, V value);

	interface Encoder<B, V> { void encode(B buffer, V value); }
	interface Decoder<B, V> { V decode(B buffer); }

	static <B, V> StreamCodec<B, V> of(Encoder<B, V> encoder, Decoder<B, V> decoder) {
		return new StreamCodec<>() {
			public V decode(B buffer) { return decoder.decode(buffer); }
			public void encode(B buffer, V value) { encoder.encode(buffer, value); }
		};
	}

	static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1, StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, BiFunction<T1, T2, C> constructor) {
		return of((b, value) -> { codec1.encode(b, getter1.apply(value)); codec2.encode(b, getter2.apply(value)); },
				b -> constructor.apply(codec1.decode(b), codec2.decode(b)));
	}

	default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
		return of((b, value) -> encode(b, from.apply(value)), b -> to.apply(decode(b)));
	}
}
