// Stand-in for the Bluetooth spot-check vitals monitor (SpO2, blood pressure, temperature, glucose): sends scripted readings.
package cmimonitor;

import java.util.Arrays;

/**
 * One monitor, always in range. After {@link #connect} it sends framed packets
 * (0xAA 0x55 type length payload checksum) for one round of measurements, then stays connected.
 * Commands written to it are answered (a unit change is acknowledged).
 */
public class SpotCheckMonitor {

    public interface Link {
        void onReceive(byte[] packet);

        void onDisconnected();
    }

    public static final String NAME = "PC-300SNT";
    public static final String ADDRESS = "00:1A:7D:DA:71:13";

    public static final int T_SPO2_STATUS = 0x01, T_SPO2_DATA = 0x02, T_NIBP_STATUS = 0x03, T_NIBP_PRESSURE = 0x04,
            T_NIBP_RESULT = 0x05, T_TEMP_STATUS = 0x06, T_TEMP_DATA = 0x07, T_GLU_STATUS = 0x08, T_GLU_DATA = 0x09,
            T_DEVICE_INFO = 0x0A, T_UNIT_ACK = 0x0B;
    public static final int CMD_SET_UNIT = 0x81;

    /** Pause between two packets of the script, in ms. */
    public static long stepMs = 300;

    private static SpotCheckMonitor instance;

    private boolean poweredOn = true;
    private Link link;
    private Thread script;

    public static synchronized SpotCheckMonitor get() {
        if (instance == null) instance = new SpotCheckMonitor();
        return instance;
    }

    public synchronized void setPoweredOn(boolean on) {
        poweredOn = on;
        if (!on) disconnect();
    }

    /** Whether the monitor answers a scan. */
    public synchronized boolean isPoweredOn() {
        return poweredOn;
    }

    public synchronized boolean connect(Link l) {
        // Connecting succeeds at once whenever the monitor is powered on; with a real Bluetooth
        // monitor, a connection can fail or time out, for example when it is out of range.
        if (!poweredOn) return false;
        link = l;
        final Link target = l;
        script = new Thread(() -> runScript(target), "monitor-script");
        script.start();
        return true;
    }

    public void disconnect() {
        Link old;
        synchronized (this) {
            old = link;
            link = null;
            if (script != null) script.interrupt();
            script = null;
        }
        if (old != null) old.onDisconnected();
    }

    /** A command from the app. */
    public void write(byte[] command) {
        if (command == null || command.length < 5 || (command[2] & 0xFF) != CMD_SET_UNIT) return;
        send(link, frame(T_UNIT_ACK, command[4] & 0xFF));
    }

    private void runScript(Link l) {
        // Each connection replays this fixed list of readings, one packet every stepMs ms, on its
        // own thread; a real monitor instead sends values it measures from the patient.
        int[][] script = {
                {T_DEVICE_INFO, 1},
                {T_SPO2_STATUS, 0},
                {T_SPO2_DATA, 96, 74, 1},
                {T_SPO2_DATA, 97, 72, 1},
                {T_SPO2_DATA, 97, 71, 1},
                {T_SPO2_STATUS, 2},
                {T_NIBP_STATUS, 1},
                {T_NIBP_PRESSURE, 0, 60},
                {T_NIBP_PRESSURE, 0, 120},
                {T_NIBP_PRESSURE, 0, 150},
                {T_NIBP_RESULT, 0, 118, 76, 72, 10},
                {T_TEMP_STATUS, 1},
                {T_TEMP_DATA, 0, 368 >> 8, 368 & 0xFF},
                {T_TEMP_STATUS, 0},
                {T_GLU_STATUS, 1},
                {T_GLU_DATA, 0, 0, 54 >> 8, 54 & 0xFF},
                {T_GLU_STATUS, 0},
        };
        try {
            for (int[] p : script) {
                Thread.sleep(stepMs);
                synchronized (this) {
                    if (link != l) return;
                }
                send(l, frame(p[0], Arrays.copyOfRange(p, 1, p.length)));
            }
        } catch (InterruptedException ignored) {
        }
    }

    private static void send(Link l, byte[] packet) {
        if (l != null) l.onReceive(packet);
    }

    public static byte[] frame(int type, int... payload) {
        byte[] out = new byte[5 + payload.length];
        out[0] = (byte) 0xAA;
        out[1] = (byte) 0x55;
        out[2] = (byte) type;
        out[3] = (byte) payload.length;
        int sum = type + payload.length;
        for (int i = 0; i < payload.length; i++) {
            out[4 + i] = (byte) payload[i];
            sum += payload[i] & 0xFF;
        }
        out[out.length - 1] = (byte) sum;
        return out;
    }
}
