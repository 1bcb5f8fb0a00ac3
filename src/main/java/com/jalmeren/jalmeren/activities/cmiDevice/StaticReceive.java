/*
 * Runs one background thread that reads the monitor's byte stream, reassembles framed packets,
 * checks their checksums and posts decoded readings to the screen's Handler. startBLEReceive
 * replaces any earlier reader, sender and thread, and StopReceive tears them down. Messages are
 * sent only by the thread that is current at that moment, so a replaced thread stays silent.
 * send() goes through whichever sender is current. hasUA is set from a capability packet and has
 * no message of its own.
 */
package com.jalmeren.jalmeren.activities.cmiDevice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalmeren.jalmeren.activities.cmiDevice.service.ReaderBLE;
import com.jalmeren.jalmeren.activities.cmiDevice.service.SenderBLE;

import java.io.IOException;

/**
 * Receives the monitor's packets on a background thread and turns each into a message for the
 * screen's handler: 0x211/0x203 SpO2 status/data, 0x20A/0x20B/0x20C blood pressure status,
 * live pressure and result, 0x212/0x205 temperature status/data, 0x213/0x206 glucose status/data,
 * 0x35 unit change acknowledged, 0x207 link lost.
 */
public class StaticReceive {

    /** The monitor has the uric-acid/cholesterol meter, so it takes unit commands. */
    public static boolean hasUA;

    /**
     * Volatile because the screen sets these fields while the receive thread reads them.
     */
    private static volatile Handler mHandler;
    private static volatile Thread receiveThread;
    private static ReaderBLE reader;
    private static SenderBLE sender;

    public static void setmHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Stops any earlier session first so only one receive thread exists. The new thread becomes
     * receiveThread, which is the identity post() checks.
     */
    public static synchronized void startBLEReceive(Context context, ReaderBLE r, SenderBLE s, Handler handler) {
        StopReceive();
        reader = r;
        sender = s;
        mHandler = handler;
        // Captured in a local so the thread keeps its own reader even after StopReceive clears the
        // static field.
        final ReaderBLE myReader = r;
        receiveThread = new Thread(() -> receive(myReader), "vitals-receive");
        receiveThread.start();
    }

    /**
     * close() wakes a read blocked on an empty queue and interrupt() breaks its wait; clearing
     * receiveThread means that thread's final link-lost message is suppressed.
     */
    public static synchronized void StopReceive() {
        if (reader != null) reader.close();
        if (receiveThread != null) receiveThread.interrupt();
        receiveThread = null;
        reader = null;
        sender = null;
    }

    /** Sends a command to the monitor, when connected. */
    public static synchronized void send(byte[] command) {
        if (sender != null) sender.send(command);
    }

    /**
     * Byte-wise framing state machine: have counts bytes collected in packet, and need is the full
     * packet length once the length byte is known (-1 until then).
     */
    private static void receive(ReaderBLE r) {
        byte[] buf = new byte[64];
        byte[] packet = new byte[260];
        int have = 0;
        int need = -1;
        try {
            int n;
            while ((n = r.read(buf)) >= 0) {
                for (int i = 0; i < n; i++) {
                    byte b = buf[i];
                    // Resynchronises by skipping bytes until the first header byte, and restarts
                    // when the second byte is not the expected one.
                    if (have == 0 && b != (byte) 0xAA) continue;
                    if (have == 1 && b != (byte) 0x55) {
                        have = 0;
                        continue;
                    }
                    packet[have++] = b;
                    // packet[3] is the payload length; total = 2 header + type + length + payload
                    // + checksum, so a length of 2 gives 7 bytes. The largest, 5 + 255 = 260, fits
                    // the packet buffer.
                    if (have == 4) need = 5 + (packet[3] & 0xFF);
                    if (need > 0 && have == need) {
                        handlePacket(packet, have);
                        have = 0;
                        need = -1;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        // Reached when the reader reports end of stream or is interrupted; it is posted only if
        // this thread is still the current one.
        post(0x207, 0, 0, null, null);
    }

    private static void handlePacket(byte[] p, int len) {
        int sum = 0;
        // The checksum is the low byte of the sum over the type, length and payload bytes; a
        // packet that fails the check is dropped without any message.
        for (int i = 2; i < len - 1; i++) sum += p[i] & 0xFF;
        if ((byte) sum != p[len - 1]) return;
        int type = p[2] & 0xFF;
        // d holds the payload as unsigned ints, one per byte.
        int[] d = new int[len - 5];
        for (int i = 0; i < d.length; i++) d[i] = p[4 + i] & 0xFF;
        Bundle b = new Bundle();
        switch (type) {
            case 0x01:
                post(0x211, d[0], 0, null, null);
                break;
            case 0x02:
                b.putInt("nSpO2", d[0]);
                b.putInt("nPR", d[1]);
                b.putBoolean("bProbe", d[2] == 1);
                post(0x203, 0, 0, null, b);
                break;
            case 0x03:
                post(0x20A, d[0], 0, null, null);
                break;
            case 0x04:
                // The live cuff pressure is a big-endian 16-bit value passed in arg2; bytes 0x00
                // 0x78 give 120.
                post(0x20B, 0, (d[0] << 8) | d[1], null, null);
                break;
            case 0x05:
                b.putInt("nSYS", (d[0] << 8) | d[1]);
                b.putInt("nDIA", d[2]);
                b.putInt("nPulse", d[3]);
                b.putInt("nBPErr", d[4]);
                // These fields are always fixed to false and 0 because this packet carries no
                // value for them.
                b.putBoolean("bHR", false);
                b.putInt("nGrade", 0);
                post(0x20C, 0, 0, null, b);
                break;
            case 0x06:
                post(0x212, d[0], 0, null, null);
                break;
            case 0x07:
                b.putInt("nResultStatus", d[0]);
                // The temperature is sent in tenths; bytes 0x01 0x6D give 365, stored as 36.5.
                b.putFloat("nTmp", ((d[1] << 8) | d[2]) / 10f);
                post(0x205, 0, 0, null, b);
                break;
            case 0x08:
                post(0x213, d[0], 0, null, null);
                break;
            case 0x09:
                // The glucose value, in tenths, is passed as a Float in obj, while the first two
                // payload bytes go in arg1 and arg2.
                post(0x206, d[0], d[1], ((d[2] << 8) | d[3]) / 10f, null);
                break;
            case 0x0A:
                // Only updates the capability flag; no message is posted.
                hasUA = d[0] == 1;
                break;
            case 0x0B:
                post(0x35, d[0], 0, null, null);
                break;
            default:
                break;
        }
    }

    private static void post(int what, int arg1, int arg2, Object obj, Bundle data) {
        // A receive thread that has been replaced or stopped reports nothing more.
        if (Thread.currentThread() != receiveThread) return;
        // Read once into a local so a concurrent setmHandler cannot swap it between the null check
        // and the send.
        Handler h = mHandler;
        if (h == null) return;
        Message msg = h.obtainMessage(what, arg1, arg2, obj);
        if (data != null) msg.setData(data);
        h.sendMessage(msg);
    }
}
