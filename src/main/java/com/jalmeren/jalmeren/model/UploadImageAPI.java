/*
 * Gson model of the upload answer; getUrl returns null when the reply has no "url" key.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a file upload: where the file can be fetched.
 */
public class UploadImageAPI {

	@SerializedName("url")
	@Expose
	private String url;

	public String getUrl() {
		return url;
	}
}
