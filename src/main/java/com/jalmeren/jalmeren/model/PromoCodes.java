package com.jalmeren.jalmeren.model;

import java.util.Date;

/**
 * One promo code of a clinic. expirationDate is yyyy-MM-dd; amountType 0 means amount is a
 * percentage of the fee, otherwise a fixed sum.
 */
public class PromoCodes {

    private String code;
    private String expirationDate;
    private Double amount;
    private Integer amountType;
    private Integer count;
    private Integer maxUsageCount;
    private Integer usageCount;

    public String getCode() {
        return code;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public Double getAmount() {
        return amount;
    }

    public Integer getAmountType() {
        return amountType;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getMaxUsageCount() {
        return maxUsageCount;
    }

    public Integer getUsageCount() {
        return usageCount;
    }
}
