/*
 * Reads and writes one object as UTF-8 JSON through a shared Gson instance. A missing file yields
 * the caller's fallback, and bad JSON is reported as an IOException that names the file.
 */
package dev.melvemex.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class JsonStore {
	public static final Gson GSON = new Gson();
	public static <T> T read(Path file, Class<T> type, T fallback) throws IOException {
		if (!Files.exists(file)) return fallback;
		try (var reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			T value = GSON.fromJson(reader, type);
			// Content that parses to null, such as a literal null, also yields the fallback.
			return value == null ? fallback : value;
		} catch (JsonParseException e) { throw new IOException("Malformed JSON in " + file, e); }
	}
	public static void write(Path file, Object value) throws IOException {
		// Taking the absolute path first gives a bare file name a parent directory to create.
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null) Files.createDirectories(parent);
		Files.writeString(file, GSON.toJson(value), StandardCharsets.UTF_8);
	}
	private JsonStore() {}
}
