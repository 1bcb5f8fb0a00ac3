package com.jalmeren.jalmeren.model;

/**
 * One medication of a TruePillRequest.
 */
public class TruePillMedication {

    private String medicationName;
    private String strength;
    private Integer quantityDispensed;
    private Integer daysSupply;
    private String medicationSig;
    private String prescribingDoctor;
    private boolean isRefill;

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public void setQuantityDispensed(Integer quantityDispensed) {
        this.quantityDispensed = quantityDispensed;
    }

    public void setDaysSupply(Integer daysSupply) {
        this.daysSupply = daysSupply;
    }

    public void setMedicationSig(String medicationSig) {
        this.medicationSig = medicationSig;
    }

    public void setPrescribingDoctor(String prescribingDoctor) {
        this.prescribingDoctor = prescribingDoctor;
    }

    public void setIsRefill(boolean isRefill) {
        this.isRefill = isRefill;
    }
}
