/*
 * A write-only request body: the caller fills it through setters and the object is sent as a
 * whole, since no getters exist to read it back. All fields are boxed or strings, so any left
 * unset stay null.
 */
package com.jalmeren.jalmeren.newModel;

/**
 * One medication of the user's list as sent to medication/add and medication/update; the fields
 * are those MedicationList reads back (activeMedicationID only for an update).
 */
public class MedicationAddModel {

    private String userID;
    /**
     * Boxed, so an add can leave it null, while an update carries the id of the existing entry.
     */
    private Integer activeMedicationID;
    private String packageName;
    private String packageID;
    private String dosage;
    private String reminders;
    /**
     * The code of the package, kept as text as given.
     */
    private String ndc;
    /**
     * Free-form text passed through as given.
     */
    private String extraData;
    private String monographUrl;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setActiveMedicationID(Integer activeMedicationID) {
        this.activeMedicationID = activeMedicationID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setReminders(String reminders) {
        this.reminders = reminders;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setMonographUrl(String monographUrl) {
        this.monographUrl = monographUrl;
    }
}
