/*
 * Insurance entry where carrier has only a getter, while policyHolderName, insuranceUserDob and
 * claimSubmissionAddress have only setters, so code here cannot read back what it set.
 */
package com.jalmeren.jalmeren.newModel;

public class InsuranceDetailsModel {

    private String carrier;
    private String policyHolderName;
    private String insuranceUserDob;
    /**
     * The dob is text, and no format is enforced here.
     */
    private String claimSubmissionAddress;

    public String getCarrier() {
        return carrier;
    }

    public void setPolicyHolderName(String policyHolderName) {
        this.policyHolderName = policyHolderName;
    }

    public void setInsuranceUserDob(String insuranceUserDob) {
        this.insuranceUserDob = insuranceUserDob;
    }

    public void setClaimSubmissionAddress(String claimSubmissionAddress) {
        this.claimSubmissionAddress = claimSubmissionAddress;
    }
}
