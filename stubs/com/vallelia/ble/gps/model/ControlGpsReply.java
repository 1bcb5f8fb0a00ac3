// Stand-in for the wearable's BLE SDK: the wearable's reply to a GPS start/stop request.
package com.vallelia.ble.gps.model;

public class ControlGpsReply {
    public int status;
    public int operation;

    public boolean isSuccess() {
        return status == 0;
    }
}
