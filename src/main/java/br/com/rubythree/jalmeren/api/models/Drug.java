/*
 * Holds one drug result with its drugId, drugName and genericName, filled from JSON and read-only
 * here.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A drug found by a drug search.
 */
public class Drug extends RestfulResource {

	private String drugId;
	private String drugName;
	private String genericName;

	public String getDrugId() {
		return drugId;
	}

	public String getDrugName() {
		return drugName;
	}

	public String getGenericName() {
		return genericName;
	}
}
