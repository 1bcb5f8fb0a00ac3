// Stand-in for the wearable's BLE SDK: callbacks of the GPS settings and A-GPS file push.
package com.vallelia.ble.gps.callback;

import com.vallelia.ble.gps.model.ConnParamReply;
import com.vallelia.ble.gps.model.ControlGpsReply;

public class GpsCallBack {

    public interface ITranAgpsFileCallBack {
        void onProgress(int progress);

        void onFinish();

        void onFailed(int error_code);
    }

    public interface IDeviceReplySetGpsCallBack {
        void onSetHotStartGpsPara(boolean isSuccess);

        void onSetConfigGps(boolean isSuccess);

        void onSetConnParam(ConnParamReply reply);

        void onControlGps(ControlGpsReply reply);
    }
}
