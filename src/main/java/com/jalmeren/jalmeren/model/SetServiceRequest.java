/*
 * Builds the JSON body that sets a provider's services, naming the user, the clinic and the NPI.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request to set the services a provider offers, as a bit mask.
 */
public class SetServiceRequest {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("npi")
	@Expose
	private String npi;
	/**
	 * A primitive int, so it is always sent, and unset it is 0, a mask with no bit set. Combining
	 * bits 1 and 4, for example, gives 5.
	 */
	@SerializedName("serviceType")
	@Expose
	private int serviceType;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}
}
