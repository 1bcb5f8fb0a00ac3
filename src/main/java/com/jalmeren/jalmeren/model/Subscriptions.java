package com.jalmeren.jalmeren.model;

/**
 * One subscription plan of a clinic.
 */
public class Subscriptions {

    private Integer id;
    private String name;
    private String percentDiscount;
    private Integer maxUsers;
    private Integer maxEncouters;
    private String interval;
    private boolean active;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPercentDiscount() {
        return percentDiscount;
    }

    public void setPercentDiscount(String percentDiscount) {
        this.percentDiscount = percentDiscount;
    }

    public Integer getMaxUsers() {
        return maxUsers;
    }

    public Integer getMaxEncouters() {
        return maxEncouters;
    }

    public String getInterval() {
        return interval;
    }

    public boolean isActive() {
        return active;
    }
}
