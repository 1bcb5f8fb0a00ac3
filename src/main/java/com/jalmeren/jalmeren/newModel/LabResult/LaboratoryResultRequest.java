/*
 * Carries a request for one page of a patient's lab results at a clinic. The fields have setters
 * only, and the boxed page fields stay null until set.
 */
package com.jalmeren.jalmeren.newModel.LabResult;

public class LaboratoryResultRequest {

    private String clinicID;
    private String patientID;
    private Integer pageNumber;
    private Integer pageSize;

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
