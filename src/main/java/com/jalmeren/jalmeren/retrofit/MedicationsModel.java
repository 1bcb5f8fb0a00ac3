/*
 * Reply wrapping the medicationList array; null when the reply has none.
 */
package com.jalmeren.jalmeren.retrofit;

import java.util.List;

public class MedicationsModel {

    private List<MedicationList> medicationList;

    public List<MedicationList> getMedicationList() {
        return medicationList;
    }
}
