/*
 * Wraps ListData, one device entry whose model is read through a getter, while Gson uses the
 * KeepUnknownKeys adapter for the entry as a whole.
 */
package com.jalmeren.jalmeren.newModel.SmartDevices;

import com.google.gson.annotations.JsonAdapter;
import com.jalmeren.jalmeren.newModel.KeepUnknownKeys;

public class SmartDevicesModel {

    @JsonAdapter(KeepUnknownKeys.class)
    public static class ListData extends KeepUnknownKeys.Holder {

        private String model;

        public String getModel() {
            return model;
        }
    }
}
