/*
 * Request adding a note about a patient, with the note's id, the author's userID and providerName,
 * and a private flag.
 */
package com.jalmeren.jalmeren.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivateNotesAdd {

    private Integer id;
    private String userID;
    private String note;
    private String patientID;
    private String providerName;
    /**
     * Named _private because private is a Java keyword, and SerializedName writes it under the key
     * private. With a Gson that skips fields lacking the Expose annotation, this would be the only
     * field sent. When unset it is false.
     */
    @SerializedName("private")
    @Expose
    private boolean _private;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void set_private(boolean _private) {
        this._private = _private;
    }
}
