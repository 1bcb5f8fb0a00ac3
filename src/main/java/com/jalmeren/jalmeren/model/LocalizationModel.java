/*
 * Localization table that Gson parses as a list of string-to-string maps, one map per JSON object,
 * with keys taken straight from that object.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class LocalizationModel {

	@SerializedName("list")
	@Expose
	private List<Map<String, String>> list;

	public List<Map<String, String>> getList() {
		return list;
	}
}
