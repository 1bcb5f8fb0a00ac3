/*
 * A request body naming one user and the ids of the medications to delete together; the list is
 * sent as given.
 */
package com.jalmeren.jalmeren.newModel;

import java.util.List;

public class MedicationDeleteModel {

    private String userID;
    private List<Integer> medicationIDList;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setMedicationIDList(List<Integer> medicationIDList) {
        this.medicationIDList = medicationIDList;
    }
}
