/*
 * Write-only request for one drug's details, identified by name and strength. With no annotations,
 * a Gson mapping would use the field names as JSON keys.
 */
package com.jalmeren.jalmeren.newModel;

public class DrugDetailsRequest {

    private String name;
    private Integer oemID;
    private String strength;
    private String userID;

    public void setName(String name) {
        this.name = name;
    }

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
