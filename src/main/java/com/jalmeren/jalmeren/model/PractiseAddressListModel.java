package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Practice addresses of a provider.
 */
public class PractiseAddressListModel {

	@SerializedName("count")
	@Expose
	private Integer count;
	@SerializedName("practiceList")
	@Expose
	private List<PracticeList> practiceList;

	public Integer getCount() {
		return count;
	}

	public List<PracticeList> getPracticeList() {
		return practiceList;
	}

	public static class PracticeList {
	}
}
