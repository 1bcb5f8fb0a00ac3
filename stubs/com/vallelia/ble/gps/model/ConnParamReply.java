// Stand-in for the wearable's BLE SDK: the wearable's reply to a connection-parameter request.
package com.vallelia.ble.gps.model;

public class ConnParamReply {
    public int status;
    public int interval;

    public boolean isSuccess() {
        return status == 0;
    }
}
