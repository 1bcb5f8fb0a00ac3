/*
 * Collects the fields of an e-prescribing request: patient, pharmacy, practice and prescriber IDs,
 * the practice name, and a contact address, phone and fax. Values enter only through setters, and
 * nothing here reads them back.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

public class EPrescribeRequest {

    /**
     * Every String field stays null until its setter runs, and setters store the given value as
     * is, including null or empty strings.
     */
    private String userID;
    private String patientID;
    private String pharmacyID;
    private String practiceID;
    private String practiceName;
    private String prescriberID;
    /**
     * oemID and device are boxed Integers, so an unset value stays null rather than defaulting to
     * 0.
     */
    private Integer oemID;
    private String address;
    private String city;
    private Integer device;
    private String fax;
    private String phone;
    private String state;
    private String zipcode;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setPharmacyID(String pharmacyID) {
        this.pharmacyID = pharmacyID;
    }

    public void setPracticeID(String practiceID) {
        this.practiceID = practiceID;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public void setPrescriberID(String prescriberID) {
        this.prescriberID = prescriberID;
    }

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDevice(Integer device) {
        this.device = device;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
