// Stand-in for the wearable's BLE SDK: state of an A-GPS file push, reported to one listener.
package com.vallelia.ble.gps.agps;

import com.vallelia.ble.data.manager.BleManager;

import com.vallelia.ble.gps.model.ConnParamReply;
import com.vallelia.ble.gps.model.ControlGpsReply;
import com.vallelia.ble.logs.LogTool;

public class AgpsManager {
    private static final String TAG = "SDK_BLE_AGPS";
    private static final AgpsManager INSTANCE = new AgpsManager();
    private AgpsListener listener;

    private AgpsManager() {
    }

    public static AgpsManager getInstance() {
        return INSTANCE;
    }

    public void setListener(AgpsListener listener) {
        this.listener = listener;
    }

    /** Starts pushing an A-GPS file to the linked wearable; false (and onFailed) when none is linked. */
    public boolean startAgps(String filePath) {
        if (!BleManager.getInstance().isConnected()) {
            onTranslateFailed("device not connected");
            return false;
        }
        LogTool.d(TAG, "push agps file " + filePath);
        BleManager.getInstance().setGpsCallBacks(new AgpsTranslateCallBack(this), new DeviceReplyCallBack(this));
        return true;
    }

    void onConnParamReply(ConnParamReply reply) {
        LogTool.d(TAG, "conn param reply status=" + reply.status + ", interval=" + reply.interval);
        if (!reply.isSuccess()) {
            onTranslateFailed("set conn param failed, status = " + reply.status);
        }
    }

    void onControlGpsReply(ControlGpsReply reply) {
        LogTool.d(TAG, "control gps reply status=" + reply.status + ", operation=" + reply.operation);
        if (!reply.isSuccess()) {
            onTranslateFailed("control gps failed, status = " + reply.status);
        }
    }

    void onTranslateProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    void onTranslateFinish() {
        LogTool.d(TAG, "agps file translate finish");
        if (listener != null) {
            listener.onSuccess();
        }
    }

    void onTranslateFailed(String message) {
        LogTool.error(TAG, message);
        if (listener != null) {
            listener.onFailed(message);
        }
    }

    public interface AgpsListener {
        void onProgress(int progress);

        void onSuccess();

        void onFailed(String message);
    }
}
