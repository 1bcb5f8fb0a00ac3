/*
 * Parses a specialty reply into a count and a list of category entries, each an ID string and a
 * type string.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Provider specialties of a network.
 */
public class SpecalityListModel {

	@SerializedName("count")
	@Expose
	private Integer count;
	@SerializedName("physicianCategoryList")
	@Expose
	private List<PhysicianCategoryList> physicianCategoryList;

	public Integer getCount() {
		return count;
	}

	public List<PhysicianCategoryList> getPhysicianCategoryList() {
		return physicianCategoryList;
	}

	/**
	 * Static nested, so Gson can build each entry directly. categoryID stays a string even when it
	 * looks numeric.
	 */
	public static class PhysicianCategoryList {

		@SerializedName("categoryID")
		@Expose
		private String categoryID;
		@SerializedName("type")
		@Expose
		private String type;

		public String getCategoryID() {
			return categoryID;
		}

		public String getType() {
			return type;
		}
	}
}
