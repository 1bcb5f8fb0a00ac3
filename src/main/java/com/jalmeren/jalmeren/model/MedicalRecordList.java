/*
 * Gson fills the record list and count from the reply. Nothing here keeps count equal to the list
 * size, so callers that loop should walk the list itself.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Medical records of a user as the server lists them. checked marks the records the user
 * chose to share; it is set on the device only.
 */
public class MedicalRecordList {

	@SerializedName("medicalRecordsList")
	@Expose
	private List<MedicalRecordsList> medicalRecordsList;
	@SerializedName("count")
	@Expose
	private Integer count;

	public List<MedicalRecordsList> getMedicalRecordsList() {
		return medicalRecordsList;
	}

	public Integer getCount() {
		return count;
	}

	public static class MedicalRecordsList {

		@SerializedName("title")
		@Expose
		private String title;
		@SerializedName("description")
		@Expose
		private String description;
		@SerializedName("url")
		@Expose
		private String url;
		private boolean checked;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getUrl() {
			return url;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
