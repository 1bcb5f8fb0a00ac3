/*
 * Request asking for a protocol by name for one clinic and language; languageID is boxed, so it
 * stays null when unset.
 */
package com.jalmeren.jalmeren.retrofit;

public class ProtocolByNameRequest {

    private String name;
    private String clinicID;
    private Integer languageID;

    public void setName(String name) {
        this.name = name;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setLanguageID(Integer languageID) {
        this.languageID = languageID;
    }
}
