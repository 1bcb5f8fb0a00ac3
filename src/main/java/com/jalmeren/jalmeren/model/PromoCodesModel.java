/*
 * Wraps the JSON key list as a list of PromoCodes. If the reply lacks that key, getList returns
 * null rather than an empty list.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Promo codes of a clinic.
 */
public class PromoCodesModel {

	@SerializedName("list")
	@Expose
	private List<PromoCodes> list;

	public List<PromoCodes> getList() {
		return list;
	}
}
