/*
 * Insurance card data, namely cardholder id, Rx BIN, Rx group and a link, read from or written to
 * JSON through Gson. The class implements Serializable and every field is a String, so an instance
 * can pass through Java serialization, such as a Bundle extra, with no extra code.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceModel implements Serializable {

	@SerializedName("cardholderId")
	@Expose
	private String cardholderId;
	@SerializedName("rxBin")
	@Expose
	private String rxBin;
	@SerializedName("rxGroup")
	@Expose
	private String rxGroup;
	@SerializedName("link")
	@Expose
	private String link;

	public String getCardholderId() {
		return cardholderId;
	}

	public void setCardholderId(String cardholderId) {
		this.cardholderId = cardholderId;
	}

	public String getRxBin() {
		return rxBin;
	}

	public void setRxBin(String rxBin) {
		this.rxBin = rxBin;
	}

	public String getRxGroup() {
		return rxGroup;
	}

	public void setRxGroup(String rxGroup) {
		this.rxGroup = rxGroup;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
