/*
 * Write-only holder of a user ID plus dependent and caregiver usernames; with no getters, nothing
 * in these classes reads the values back.
 */
package com.jalmeren.jalmeren.retrofit;

public class DeleteCareGiver {

    private String userID;
    private String dependentUsername;
    private String careGiverUsername;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setDependentUsername(String dependentUsername) {
        this.dependentUsername = dependentUsername;
    }

    public void setCareGiverUsername(String careGiverUsername) {
        this.careGiverUsername = careGiverUsername;
    }
}
