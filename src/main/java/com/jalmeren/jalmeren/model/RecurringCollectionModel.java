/*
 * Builds the JSON body for a schedule lookup: a list of NPI strings and a date held as a primitive
 * long.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request for the recurring schedules of providers, by NPI, as of date (epoch milliseconds).
 */
public class RecurringCollectionModel {

	/**
	 * A primitive, so an unset date is sent as 0, the epoch itself, rather than being omitted.
	 */
	@SerializedName("date")
	@Expose
	private long date;
	@SerializedName("npiList")
	@Expose
	private List<String> npiList;

	public void setDate(long date) {
		this.date = date;
	}

	public void setNpiList(List<String> npiList) {
		this.npiList = npiList;
	}
}
