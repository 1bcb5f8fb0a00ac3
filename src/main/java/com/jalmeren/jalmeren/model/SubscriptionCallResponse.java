package com.jalmeren.jalmeren.model;

/**
 * The plan a SubscriptionCall subscribed to, with the amounts charged.
 */
public class SubscriptionCallResponse {

    private Integer id;
    private String name;
    private String amount;
    private String totalCharged;
    private String percentDiscount;
    private String interval;
    private Integer maxEncouters;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotalCharged() {
        return totalCharged;
    }

    public String getPercentDiscount() {
        return percentDiscount;
    }

    public String getInterval() {
        return interval;
    }

    public Integer getMaxEncouters() {
        return maxEncouters;
    }
}
