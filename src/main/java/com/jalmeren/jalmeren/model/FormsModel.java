/*
 * List of forms parsed from JSON by Gson, each entry a name with a url. getList returns null when
 * the reply has no "list" key.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormsModel {

	@SerializedName("list")
	@Expose
	private List<FormList> list;

	public List<FormList> getList() {
		return list;
	}

	public class FormList {

		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("url")
		@Expose
		private String url;

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}
}
