/*
 * Adapts the helper's packet queue into a stream-style read that returns byte counts and ends with
 * -1 when the link closes.
 */
package com.jalmeren.jalmeren.activities.cmiDevice.service;

import java.io.IOException;

/** Reads the byte stream the monitor sends over a link. */
public class ReaderBLE {

    private final BLEManager.BleHelper helper;
    /**
     * Holds the rest of a packet larger than the caller's buffer; a 100-byte packet read with a
     * 64-byte buffer returns 64 bytes, then 36.
     */
    private byte[] pending;
    private int pendingPos;

    public ReaderBLE(BLEManager.BleHelper helper) {
        this.helper = helper;
    }

    /**
     * Blocks until data arrives and copies up to buffer.length bytes; returns the count, or -1
     * once the link is closed.
     */
    public int read(byte[] buffer) throws IOException {
        if (helper == null) return -1;
        try {
            while (pending == null || pendingPos >= pending.length) {
                // Ends only once the link is down and every queued packet has been consumed.
                if (!helper.connected && helper.incoming.isEmpty()) return -1;
                byte[] next = helper.incoming.take();
                // An empty array is a wake-up marker; while the link is still connected it is
                // skipped and the wait continues.
                if (next.length == 0) {
                    if (!helper.connected) return -1;
                    continue;
                }
                pending = next;
                pendingPos = 0;
            }
        } catch (InterruptedException e) {
            // Turning the interrupt into IOException ends StaticReceive's read loop.
            throw new IOException("read interrupted");
        }
        int n = Math.min(buffer.length, pending.length - pendingPos);
        System.arraycopy(pending, pendingPos, buffer, 0, n);
        pendingPos += n;
        return n;
    }

    /**
     * Wakes a blocked read; that read returns -1 only if the link is no longer connected.
     */
    public void close() {
        if (helper != null) helper.incoming.offer(new byte[0]);
    }
}
