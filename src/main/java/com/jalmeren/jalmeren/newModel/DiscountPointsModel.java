/*
 * Read-only discount entry with no setters or annotations, so its values only come from
 * reflection-based deserialization; discountType and discount are boxed and can be null.
 */
package com.jalmeren.jalmeren.newModel;

public class DiscountPointsModel {

    private String partner;
    private String appliesTo;
    private Integer discountType;
    private Double discount;

    public String getPartner() {
        return partner;
    }

    public String getAppliesTo() {
        return appliesTo;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public Double getDiscount() {
        return discount;
    }
}
