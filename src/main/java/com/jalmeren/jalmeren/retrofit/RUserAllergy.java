/*
 * Write-only allergy entry for a user: the allergy's name, category id and category name, drugID,
 * the user's id, allergyID, userAllergyID and extraData. All ids are held as strings, so numeric
 * ids must be turned into text by the caller, and any field that is not set stays null.
 */
package com.jalmeren.jalmeren.retrofit;

public class RUserAllergy {

    private String allergyName;
    private String allergyCategoryID;
    private String categoryName;
    private String drugID;
    private String userID;
    private String allergyID;
    private String userAllergyID;
    private String extraData;

    public void setAllergyName(String allergyName) {
        this.allergyName = allergyName;
    }

    public void setAllergyCategoryID(String allergyCategoryID) {
        this.allergyCategoryID = allergyCategoryID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDrugID(String drugID) {
        this.drugID = drugID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAllergyID(String allergyID) {
        this.allergyID = allergyID;
    }

    public void setUserAllergyID(String userAllergyID) {
        this.userAllergyID = userAllergyID;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
