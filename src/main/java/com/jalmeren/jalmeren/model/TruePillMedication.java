/*
 * Write-only Gson model of one prescribed drug. A caller builds it with the setters and adds it to
 * the medications list of the fill request, which Gson then serializes.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One medication of a TruePillRequest.
 */
public class TruePillMedication {

	@SerializedName("medicationName")
	@Expose
	private String medicationName;
	@SerializedName("strength")
	@Expose
	private String strength;
	/**
	 * Boxed Integers: if left unset they stay null and, with default Gson settings, are not
	 * written at all.
	 */
	@SerializedName("quantityDispensed")
	@Expose
	private Integer quantityDispensed;
	@SerializedName("daysSupply")
	@Expose
	private Integer daysSupply;
	@SerializedName("medicationSig")
	@Expose
	private String medicationSig;
	@SerializedName("prescribingDoctor")
	@Expose
	private String prescribingDoctor;
	/**
	 * Primitive boolean, so it is always written and is false unless setIsRefill is called.
	 */
	@SerializedName("isRefill")
	@Expose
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
