/*
 * Gson fills list with Lists entries of id, name and created. All three are boxed, so a missing
 * key gives null.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Assessments that match the symptoms of a NewAssessmentList request.
 */
public class NewAssessmentListResponse {

	@SerializedName("list")
	@Expose
	private List<Lists> list;

	public List<Lists> getList() {
		return list;
	}

	public static class Lists {

		@SerializedName("id")
		@Expose
		private Integer id;

		@SerializedName("name")
		@Expose
		private String name;
		/**
		 * created is a Long, so values above Integer.MAX_VALUE (2,147,483,647) parse without
		 * overflow.
		 */
		@SerializedName("created")
		@Expose
		private Long created;

		public Integer getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Long getCreated() {
			return created;
		}
	}
}
