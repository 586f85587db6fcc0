/*
 * A static registry backed by a concurrent map, so it can be touched from any thread. Registering
 * an existing id replaces its supplier. Because `open` calls the supplier on every lookup, each
 * open gets a new future.
 */
package dev.melvemex.fabric.client;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Supplier;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.resources.Identifier;

/** Maps runtime sound identifiers to the suppliers that open their audio streams. */
public final class StreamBridge {
    private static final ConcurrentMap<Identifier, Supplier<CompletableFuture<AudioStream>>> STREAMS =
            new ConcurrentHashMap<>();

    public static void register(Identifier id, Supplier<CompletableFuture<AudioStream>> stream) {
        STREAMS.put(id, stream);
    }

    public static CompletableFuture<AudioStream> open(Identifier id) {
        Supplier<CompletableFuture<AudioStream>> stream = STREAMS.get(id);
        // This returns null for an id that was never registered or has been removed, so callers
        // must handle null.
        return stream == null ? null : stream.get();
    }

    public static void remove(Identifier id) { STREAMS.remove(id); }

    private StreamBridge() {}
}
