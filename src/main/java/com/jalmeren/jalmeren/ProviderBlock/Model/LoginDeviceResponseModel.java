/*
 * Wraps a device list; getDevices returns the stored list itself, or null when none was assigned.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

import java.util.List;

public class LoginDeviceResponseModel {

    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }

    public static class Device {
    }
}
