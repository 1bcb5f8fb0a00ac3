/*
 * Builds framed command packets in the same format StaticReceive decodes and writes them through a
 * link's helper.
 */
package com.jalmeren.jalmeren.activities.cmiDevice.service;

/** Sends commands to the monitor over a link. */
public class SenderBLE {

    public static final int CMD_SET_UNIT = 0x81;

    private final BLEManager.BleHelper helper;

    public SenderBLE(BLEManager.BleHelper helper) {
        this.helper = helper;
    }

    public void send(byte[] data) {
        if (helper != null) helper.write(data);
    }

    /** Frames a command: 0xAA 0x55 type length payload checksum. */
    public static byte[] command(int type, int... payload) {
        byte[] out = new byte[5 + payload.length];
        out[0] = (byte) 0xAA;
        out[1] = (byte) 0x55;
        out[2] = (byte) type;
        out[3] = (byte) payload.length;
        // The checksum covers type, length and payload and is truncated to a byte; command(0x81,
        // 1) gives AA 55 81 01 01 83.
        int sum = type + payload.length;
        for (int i = 0; i < payload.length; i++) {
            out[4 + i] = (byte) payload[i];
            sum += payload[i] & 0xFF;
        }
        out[out.length - 1] = (byte) sum;
        return out;
    }
}
