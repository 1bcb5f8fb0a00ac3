/*
 * Gson model of the version reply. majorVersion is text, so a caller compares or parses it itself.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The latest app version the server knows.
 */
public class VersionCheck {

	@SerializedName("majorVersion")
	@Expose
	private String majorVersion;

	public String getMajorVersion() {
		return majorVersion;
	}
}
