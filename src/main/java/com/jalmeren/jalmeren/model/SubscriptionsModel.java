package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Subscription plans of a clinic.
 */
public class SubscriptionsModel {

    private List<Subscriptions> list;

    public List<Subscriptions> getList() {
        return list;
    }
}
