/*
 * Bridges A-GPS file-transfer callbacks to AgpsManager, passing progress and completion straight
 * through and turning a failure code into a text message.
 */
package com.vallelia.ble.gps.agps;

import com.vallelia.ble.gps.callback.GpsCallBack;

class AgpsTranslateCallBack implements GpsCallBack.ITranAgpsFileCallBack {
    final AgpsManager agpsManager;
    AgpsTranslateCallBack(AgpsManager agpsManager) {
        this.agpsManager = agpsManager;
    }


    @Override
    public void onProgress(int progress) {
        agpsManager.onTranslateProgress(progress);
    }

    @Override
    public void onFinish() {
        agpsManager.onTranslateFinish();
    }

    @Override
    public void onFailed(int error_code) {
        // The numeric code reaches AgpsManager only inside this string, not as a separate value.
        agpsManager.onTranslateFailed("translate progress return code = " + error_code);
    }
}
