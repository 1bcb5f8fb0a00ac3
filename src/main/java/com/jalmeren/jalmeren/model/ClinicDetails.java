/*
 * Clinic record parsed by Gson and marked Serializable for Java serialization; it declares no
 * serialVersionUID, so the JVM derives one from the class shape.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClinicDetails implements Serializable {

	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("clinicConfig")
	@Expose
	private String clinicConfig;
	@SerializedName("languageID")
	@Expose
	private String languageID;
	@SerializedName("mainClinic")
	@Expose
	private Boolean mainClinic;
	@SerializedName("oemID")
	@Expose
	private Integer oemID;

	public String getClinicID() {
		return clinicID;
	}

	public String getClinicConfig() {
		return clinicConfig;
	}

	public String getLanguageID() {
		return languageID;
	}

	/**
	 * Boolean getter named isMainClinic; it returns the boxed value, which is null when the key
	 * was absent.
	 */
	public Boolean isMainClinic() {
		return mainClinic;
	}

	public Integer getOemID() {
		return oemID;
	}
}
