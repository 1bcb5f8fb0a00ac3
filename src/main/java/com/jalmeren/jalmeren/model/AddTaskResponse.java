/*
 * Receives the "id" key of a JSON reply; getId returns null when that key is absent.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddTaskResponse {

	@SerializedName("id")
	@Expose
	private Integer id;

	public Integer getId() {
		return id;
	}
}
