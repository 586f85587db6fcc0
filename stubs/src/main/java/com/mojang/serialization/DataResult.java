// Stand-in for DataFixerUpper's DataResult: only what MelveMex calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
	private final R value;
	private final Supplier<String> error;

	private DataResult(R value, Supplier<String> error) { this.value = value; this.error = error; }
	public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
	/**
	 * An error here never carries a partial result, so map and flatMap drop it, unlike
	 * DataFixerUpper, whose errors can keep one.
	 */
	public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
	public boolean isError() { return error != null; }
	public Optional<R> result() { return Optional.ofNullable(value); }
	public Optional<String> message() { return isError() ? Optional.of(error.get()) : Optional.empty(); }
	public R getOrThrow() { if (isError()) throw new IllegalStateException(error.get()); return value; }
	public <T> DataResult<T> map(Function<? super R, ? extends T> to) { return isError() ? error(error) : success(to.apply(value)); }
	public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> to) { return isError() ? error(error) : to.apply(value); }
}
