/*
 * Write-only request body. The caller sets userID, an interactionType code, and either drugID or
 * conditionID to match that code.
 */
package com.jalmeren.jalmeren.newModel;

/**
 * Asks for the interactions of one drug (interactionType 0: a medication, 1: a drug allergy) or one
 * condition (interactionType 2) with the user's own medications, allergies and conditions.
 */
public class InteractionRequest {

    private String userID;
    /**
     * Nothing here ties the ID to the type, so the caller must pair type 2 with conditionID, and
     * types 0 and 1 with drugID.
     */
    private Integer interactionType;
    private String drugID;
    private String conditionID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setInteractionType(Integer interactionType) {
        this.interactionType = interactionType;
    }

    public void setDrugID(String drugID) {
        this.drugID = drugID;
    }

    public void setConditionID(String conditionID) {
        this.conditionID = conditionID;
    }
}
