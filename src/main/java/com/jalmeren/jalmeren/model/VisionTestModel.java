/*
 * Holder for VisionTest, a Gson model of one test result with per-eye and both-eye readings, its
 * type and its date.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Vision test results; VisionTest has the JSON shape of UserProfileNew.ExtraData.VisionTest.
 */
public class VisionTestModel {

	public static class VisionTest {

		/**
		 * Readings are text, not numbers, so any score format passes through unchanged.
		 */
		@SerializedName("left")
		@Expose
		private String left;
		@SerializedName("right")
		@Expose
		private String right;
		@SerializedName("both")
		@Expose
		private String both;
		/**
		 * type and date can be set but have no getters here, so once set they are only seen in the
		 * serialized JSON.
		 */
		@SerializedName("type")
		@Expose
		private String type;
		@SerializedName("date")
		@Expose
		private String date;

		public String getLeft() {
			return left;
		}

		public void setLeft(String left) {
			this.left = left;
		}

		public String getRight() {
			return right;
		}

		public void setRight(String right) {
			this.right = right;
		}

		public String getBoth() {
			return both;
		}

		public void setBoth(String both) {
			this.both = both;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
}
