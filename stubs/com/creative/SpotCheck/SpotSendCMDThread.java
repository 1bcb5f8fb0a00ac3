// Stand-in for the Creative Medical SpotCheck SDK's SpotSendCMDThread (com.creative.SpotCheck).
package com.creative.SpotCheck;

/** Holds the unit setting sent to BeneCheck devices; with no device attached it is only recorded. */
public class SpotSendCMDThread {
    private static int beneCheckDeviceUnit = 0;

    /** Sets the measuring unit of a BeneCheck device (the app passes 0 or 1). */
    public static synchronized void SetBeneCheckDevice_Unit(int unit) {
        beneCheckDeviceUnit = unit;
    }

    /** The unit last set. */
    public static synchronized int GetBeneCheckDevice_Unit() {
        return beneCheckDeviceUnit;
    }
}
