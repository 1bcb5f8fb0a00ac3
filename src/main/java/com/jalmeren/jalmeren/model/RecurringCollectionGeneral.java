package com.jalmeren.jalmeren.model;

/**
 * The general part of a provider's recurring schedule: durations, scheduling limits and
 * visit charges, all as received.
 */
public class RecurringCollectionGeneral {

    private String callBackDuration;
    private String videoDuration;
    private String waitingRoomURL;
    private String numberOfAdvScheduling;
    private String intervalToFirstAppointmentSlot;
    private Boolean videoChargeEnabled;
    private String videoCharge;
    private Boolean callBackEnabled;
    private String callbackCharge;
    private Boolean asyncChargeEnabled;
    private String asyncCharge;

    public String getCallBackDuration() {
        return callBackDuration;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getWaitingRoomURL() {
        return waitingRoomURL;
    }

    public String getNumberOfAdvScheduling() {
        return numberOfAdvScheduling;
    }

    public String getIntervalToFirstAppointmentSlot() {
        return intervalToFirstAppointmentSlot;
    }

    public Boolean getVideoChargeEnabled() {
        return videoChargeEnabled;
    }

    public String getVideoCharge() {
        return videoCharge;
    }

    public Boolean getCallBackEnabled() {
        return callBackEnabled;
    }

    public String getCallbackCharge() {
        return callbackCharge;
    }

    public Boolean getAsyncChargeEnabled() {
        return asyncChargeEnabled;
    }

    public String getAsyncCharge() {
        return asyncCharge;
    }
}
