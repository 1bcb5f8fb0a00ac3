/*
 * Holds the single url value that Gson maps from a JSON object.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EPrescribeResponse {

	@SerializedName("url")
	@Expose
	private String url;

	public String getUrl() {
		return url;
	}
}
