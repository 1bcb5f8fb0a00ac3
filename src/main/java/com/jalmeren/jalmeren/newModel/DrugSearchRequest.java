/*
 * Write-only search body: oemID, userID and searchText are set one by one, and any not set are
 * left null.
 */
package com.jalmeren.jalmeren.newModel;

public class DrugSearchRequest {

    private Integer oemID;
    private String userID;
    private String searchText;

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
