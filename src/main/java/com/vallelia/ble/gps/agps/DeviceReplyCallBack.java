/*
 * Receives device replies to GPS setting commands and forwards only the connection-parameter and
 * GPS-control replies to AgpsManager; hot-start and config results stop here.
 */
package com.vallelia.ble.gps.agps;

import com.vallelia.ble.gps.callback.GpsCallBack;
import com.vallelia.ble.gps.model.ConnParamReply;
import com.vallelia.ble.gps.model.ControlGpsReply;

class DeviceReplyCallBack implements GpsCallBack.IDeviceReplySetGpsCallBack {
    final AgpsManager agpsManager;
    DeviceReplyCallBack(AgpsManager agpsManager) {
        this.agpsManager = agpsManager;
    }

    /**
     * The success flag is dropped, so AgpsManager is not told of hot-start or config outcomes.
     */
    @Override
    public void onSetHotStartGpsPara(boolean isSuccess) {

    }

    @Override
    public void onSetConfigGps(boolean isSuccess) {

    }

    @Override
    public void onSetConnParam(ConnParamReply reply) {
        agpsManager.onConnParamReply(reply);
    }

    @Override
    public void onControlGps(ControlGpsReply reply) {
        agpsManager.onControlGpsReply(reply);
    }


}
