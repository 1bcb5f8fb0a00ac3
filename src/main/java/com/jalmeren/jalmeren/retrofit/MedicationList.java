/*
 * One active medication as read from a reply: its activeMedicationID, package name and id, dosage,
 * reminders, ndc, extraData and monographUrl. Everything but the id is a raw string, so reminders
 * and extraData are passed on unparsed, and the id is boxed and may be null.
 */
package com.jalmeren.jalmeren.retrofit;

public class MedicationList {

    private Integer activeMedicationID;
    private String packageName;
    private String packageID;
    private String dosage;
    private String reminders;
    private String ndc;
    private String extraData;
    private String monographUrl;

    public Integer getActiveMedicationID() {
        return activeMedicationID;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getDosage() {
        return dosage;
    }

    public String getReminders() {
        return reminders;
    }

    public String getNdc() {
        return ndc;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getMonographUrl() {
        return monographUrl;
    }
}
