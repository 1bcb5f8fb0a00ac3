package com.jalmeren.jalmeren.model;

/**
 * How often the user has redeemed a promo code.
 */
public class PromotionCount {

    private Integer count;

    public Integer getCount() {
        return count;
    }
}
