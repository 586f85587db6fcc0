package dev.melvemex.client;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** A bounded ring buffer that fans PCM chunks out to several readers. */
public final class PcmBroadcast implements AutoCloseable {
    private final byte[][] chunks;
    private final Set<Reader> readers = new HashSet<>();
    private long written;
    private boolean ended;
    private boolean closed;
    private IOException failure;

    public PcmBroadcast(int capacity) {
        // The capacity is the ring size in chunks, from 4 to 100.
        if (capacity < 4 || capacity > 100) throw new IllegalArgumentException();
        chunks = new byte[capacity][];
    }

    /** A new reader starts at the slowest existing reader's position, or at the live edge when there is none. */
    public synchronized Reader subscribe() {
        // Starting at the slowest cursor means a new subscriber never widens the gap that write
        // waits on.
        var reader = new Reader(readers.stream().mapToLong(r -> r.cursor).min().orElse(written));
        readers.add(reader);
        return reader;
    }

    /** Blocks while the slowest reader is a full ring behind, so no unread slot is overwritten. */
    public synchronized void write(byte[] pcm) throws InterruptedException {
        // The 100 ms timeout rechecks even without a notify. With no readers, writes never block.
        // With 10 slots, written 25 and the slowest cursor at 15, the writer waits.
        while (!closed && !readers.isEmpty()
                && written - readers.stream().mapToLong(r -> r.cursor).min().orElse(written) >= chunks.length) wait(100);
        if (closed) return;
        // written keeps counting past the ring, so cursors are absolute positions and only slot
        // indices wrap.
        chunks[(int) (written % chunks.length)] = pcm;
        written++;
        notifyAll();
    }

    /** Chunks buffered ahead of the slowest reader, capped at the ring capacity. */
    public synchronized int buffered() {
        return (int) Math.min(chunks.length,
                written - readers.stream().mapToLong(r -> r.cursor).min().orElse(written));
    }

    /** Overwrites the oldest slot without waiting for readers, so the producer never blocks. */
    public synchronized void offer(byte[] pcm) {
        if (closed) return;
        chunks[(int) (written % chunks.length)] = pcm;
        written++;
        notifyAll();
    }

    public synchronized void finish(IOException error) {
        ended = true;
        failure = error;
        notifyAll();
    }

    public synchronized boolean ended() { return ended; }

    @Override
    public synchronized void close() {
        closed = true;
        ended = true;
        // Drops the chunk references. poll already returns null once closed.
        Arrays.fill(chunks, null);
        notifyAll();
    }

    public final class Reader implements AutoCloseable {
        private long cursor;
        private boolean released;

        private Reader(long cursor) {
            this.cursor = cursor;
        }

        /**
         * Returns the next chunk, skipping ahead if the reader fell more than a ring behind.
         * Returns null at the live edge or once released or closed; rethrows the producer's failure when drained.
         */
        public byte[] poll() throws IOException {
            synchronized (PcmBroadcast.this) {
                if (released || closed) return null;
                // A reader lapped by offer jumps to the oldest slot still held. With 10 slots and
                // written 25, cursor 12 becomes 15.
                if (cursor < written - chunks.length) cursor = written - chunks.length;
                if (cursor < written) {
                    var pcm = chunks[(int) (cursor % chunks.length)];
                    cursor++;
                    // Wakes a writer blocked on this reader's position.
                    PcmBroadcast.this.notifyAll();
                    return pcm;
                }
                // The failure is thrown only after every buffered chunk is returned, and again on
                // each later poll.
                if (failure != null) throw failure;
                return null;
            }
        }

        public boolean complete() {
            synchronized (PcmBroadcast.this) {
                // && binds tighter than ||, so ended is not enough by itself; the reader must also
                // have drained everything.
                return released || closed || ended && cursor >= written;
            }
        }

        @Override
        public void close() {
            synchronized (PcmBroadcast.this) {
                released = true;
                // Removing the reader stops write from waiting on its cursor.
                readers.remove(this);
                PcmBroadcast.this.notifyAll();
            }
        }
    }
}
