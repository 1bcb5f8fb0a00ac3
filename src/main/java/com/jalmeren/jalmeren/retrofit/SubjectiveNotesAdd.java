/*
 * Request adding a note for a patient, tied to an encounterID, with the author's userID and
 * providerName and a private flag.
 */
package com.jalmeren.jalmeren.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectiveNotesAdd {

    /**
     * The key private is a Java keyword, so the field is called _private and SerializedName maps
     * it back to that key; when unset it is false.
     */
    @SerializedName("private")
    @Expose
    private boolean _private;
    private String userID;
    private String note;
    private String providerName;
    private String patientID;
    private Integer encounterID;

    /**
     * Called setPrivate here but set_private in PrivateNotesAdd, although both fill the same
     * private key.
     */
    public void setPrivate(boolean _private) {
        this._private = _private;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setEncounterID(Integer encounterID) {
        this.encounterID = encounterID;
    }
}
