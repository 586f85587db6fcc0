/*
 * Checks the bounded per-subscriber buffer of PcmBroadcast. write waits for a slow reader, while
 * offer drops the oldest chunks instead. A producer's failure is reported only after the buffered
 * chunks are drained.
 */
package dev.melvemex.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class PcmBroadcastTest {
    /**
     * One-byte chunks whose value identifies them.
     */
    private static byte[] chunk(int n) { return new byte[] { (byte) n }; }

    @Test
    void aSlowReaderHoldsTheWriterButOfferOverwrites() throws Exception {
        var broadcast = new PcmBroadcast(4);
        var reader = broadcast.subscribe();
        for (int i = 0; i < 4; i++) broadcast.write(chunk(i));
        // With four chunks already buffered, this write must block until the reader polls.
        var writer = new Thread(() -> { try { broadcast.write(chunk(4)); } catch (InterruptedException ignored) {} });
        writer.start();
        writer.join(300);
        assertTrue(writer.isAlive());
        assertEquals(0, reader.poll()[0]);
        writer.join(2000);
        assertFalse(writer.isAlive());
        // Seven offers into a buffer holding 1 to 4 push out the oldest chunk each time, leaving 8
        // to 11.
        for (int i = 5; i < 12; i++) broadcast.offer(chunk(i));
        assertEquals(4, broadcast.buffered());
        assertEquals(8, reader.poll()[0]);
    }

    @Test
    void theProducersFailureIsRethrownOnceDrained() throws Exception {
        var broadcast = new PcmBroadcast(4);
        var reader = broadcast.subscribe();
        broadcast.offer(chunk(1));
        broadcast.finish(new IOException("gone"));
        // Not complete while chunk 1 is still unread.
        assertFalse(reader.complete());
        assertEquals(1, reader.poll()[0]);
        assertTrue(reader.complete());
        // The stored failure is thrown once the buffer is empty; after close, poll returns null.
        assertThrows(IOException.class, reader::poll);
        reader.close();
        assertNull(reader.poll());
    }
}
