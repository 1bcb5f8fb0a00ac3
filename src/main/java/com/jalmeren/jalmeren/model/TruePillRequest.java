package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Request to fill prescriptions through the TruePill pharmacy: patient, shipping address,
 * survey and medications. dob is yyyyMMdd.
 */
public class TruePillRequest {

    private String userID;
    private String clinicID;
    private Integer encounterID;
    private String patientID;
    private String first_name;
    private String last_name;
    private String dob;
    private String gender;
    private String addressToName;
    private String addressToStreet1;
    private String addressToCity;
    private String addressToState;
    private String addressToCountry;
    private String addressToZip;
    private String addressToPhone;
    private String addressToEmail;
    private String notes;
    private String patient_payment_type;
    private String metadata;
    private String shippingMethod;
    private PatientSurvey patientSurvey;
    private List<TruePillMedication> medications;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setEncounterID(Integer encounterID) {
        this.encounterID = encounterID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAddressToName(String addressToName) {
        this.addressToName = addressToName;
    }

    public void setAddressToStreet1(String addressToStreet1) {
        this.addressToStreet1 = addressToStreet1;
    }

    public void setAddressToCity(String addressToCity) {
        this.addressToCity = addressToCity;
    }

    public void setAddressToState(String addressToState) {
        this.addressToState = addressToState;
    }

    public void setAddressToCountry(String addressToCountry) {
        this.addressToCountry = addressToCountry;
    }

    public void setAddressToZip(String addressToZip) {
        this.addressToZip = addressToZip;
    }

    public void setAddressToPhone(String addressToPhone) {
        this.addressToPhone = addressToPhone;
    }

    public void setAddressToEmail(String addressToEmail) {
        this.addressToEmail = addressToEmail;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPatient_payment_type(String patient_payment_type) {
        this.patient_payment_type = patient_payment_type;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setPatientSurvey(PatientSurvey patientSurvey) {
        this.patientSurvey = patientSurvey;
    }

    public void setMedications(List<TruePillMedication> medications) {
        this.medications = medications;
    }
}
