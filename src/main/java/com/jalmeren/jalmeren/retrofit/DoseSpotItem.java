/*
 * Read-only view of one prescription entry with name, strength, quantity, refills, directions,
 * supply, pharmacy, status and written date; only pharmacyId can be changed afterwards.
 */
package com.jalmeren.jalmeren.retrofit;

public class DoseSpotItem {

    private String displayName;
    private String strength;
    private String quantity;
    private String refills;
    private String directions;
    /**
     * Declared as Object, so its runtime type is not fixed; callers must check it before casting.
     */
    private Object daysSupply;
    private Integer pharmacyId;
    private Integer status;
    private String writtenDate;

    public String getDisplayName() {
        return displayName;
    }

    public String getStrength() {
        return strength;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRefills() {
        return refills;
    }

    public String getDirections() {
        return directions;
    }

    public Object getDaysSupply() {
        return daysSupply;
    }

    public Integer getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(Integer pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    /**
     * Boxed Integer: unboxing it to int throws a NullPointerException when unset.
     */
    public Integer getStatus() {
        return status;
    }

    public String getWrittenDate() {
        return writtenDate;
    }
}
