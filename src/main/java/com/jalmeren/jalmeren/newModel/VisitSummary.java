/*
 * Holds one visit's summary: free-text notes, ICD10, CPT and SNOMED codes, an e-prescription text,
 * lists of education materials, referral slips and sick slips, the provider and a referral flag.
 * Most fields have a getter and setter pair. referToSpecialistUrl, electricSign, providerFullName
 * and reassignProvider have setters only, so their values leave the object only when it is
 * serialized as a whole. Java serialization of a VisitSummary also writes every list element, so
 * both nested types must stay Serializable, or writing throws NotSerializableException.
 */
package com.jalmeren.jalmeren.newModel;

import java.io.Serializable;
import java.util.List;

public class VisitSummary implements Serializable {

    private String patientNotes;
    /**
     * ICD10 and CPTCode keep their capitals; a serializer that maps fields by name uses them as
     * written, so renaming a field changes its key.
     */
    private String ICD10;
    private String CPTCode;
    private String snomedCode;
    /**
     * May be null when absent; for Java serialization the List itself must also be serializable,
     * as ArrayList is.
     */
    private List<EducationalMaterialList> educationMaterial;
    private String ePrescription1;
    /**
     * Referral slips and sick slips share the Slip shape of a name and a URL.
     */
    private List<Slip> patientReferral;
    private List<Slip> sickSlip;
    private String providerId;
    /**
     * A primitive boolean, so it defaults to false and is never null, unlike the other fields.
     */
    private boolean referToSpecialist;
    private String referToSpecialistUrl;
    private String electricSign;
    private String providerFullName;
    private String type;
    private String reassignProvider;

    public String getPatientNotes() {
        return patientNotes;
    }

    public void setPatientNotes(String patientNotes) {
        this.patientNotes = patientNotes;
    }

    public String getICD10() {
        return ICD10;
    }

    public void setICD10(String ICD10) {
        this.ICD10 = ICD10;
    }

    public String getCPTCode() {
        return CPTCode;
    }

    public void setCPTCode(String CPTCode) {
        this.CPTCode = CPTCode;
    }

    public String getSnomedCode() {
        return snomedCode;
    }

    public void setSnomedCode(String snomedCode) {
        this.snomedCode = snomedCode;
    }

    public List<EducationalMaterialList> getEducationMaterial() {
        return educationMaterial;
    }

    public void setEducationMaterial(List<EducationalMaterialList> educationMaterial) {
        this.educationMaterial = educationMaterial;
    }

    public String getEPrescription1() {
        return ePrescription1;
    }

    public void setEPrescription1(String ePrescription1) {
        this.ePrescription1 = ePrescription1;
    }

    public List<Slip> getPatientReferral() {
        return patientReferral;
    }

    public void setPatientReferral(List<Slip> patientReferral) {
        this.patientReferral = patientReferral;
    }

    public List<Slip> getSickSlip() {
        return sickSlip;
    }

    public void setSickSlip(List<Slip> sickSlip) {
        this.sickSlip = sickSlip;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public boolean isReferToSpecialist() {
        return referToSpecialist;
    }

    public void setReferToSpecialist(boolean referToSpecialist) {
        this.referToSpecialist = referToSpecialist;
    }

    public void setReferToSpecialistUrl(String referToSpecialistUrl) {
        this.referToSpecialistUrl = referToSpecialistUrl;
    }

    public void setElectricSign(String electricSign) {
        this.electricSign = electricSign;
    }

    public void setProviderFullName(String providerFullName) {
        this.providerFullName = providerFullName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReassignProvider(String reassignProvider) {
        this.reassignProvider = reassignProvider;
    }

    /**
     * One education material entry: a title and a URL.
     */
    public static class EducationalMaterialList implements Serializable {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Slip implements Serializable {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
