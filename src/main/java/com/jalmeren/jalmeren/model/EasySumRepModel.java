/*
 * Maps a JSON object whose webLinkList array holds entries with title and url text into a list of
 * MedicalRecordsList objects, which are read through getters only.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EasySumRepModel {

	@SerializedName("webLinkList")
	@Expose
	private List<MedicalRecordsList> webLinkList;

	public List<MedicalRecordsList> getWebLinkList() {
		return webLinkList;
	}

	public class MedicalRecordsList {

		@SerializedName("title")
		@Expose
		private String title;
		@SerializedName("url")
		@Expose
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
