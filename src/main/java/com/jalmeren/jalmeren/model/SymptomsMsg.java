/*
 * Partial Gson view of a question node that maps only actionParams and ignores any other keys of
 * the node. Each ActionParam carries a pharmacy choice and a fee.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The node property of an assessment question (QuestionResponseAPI.getMsg()), as far as the
 * pharmacy and fee steps read it.
 */
public class SymptomsMsg {

	@SerializedName("actionParams")
	@Expose
	private List<ActionParam> actionParams;

	public List<ActionParam> getActionParams() {
		return actionParams;
	}

	public static class ActionParam {

		@SerializedName("pharmacyID")
		@Expose
		private String pharmacyID;
		/**
		 * Boxed Booleans, so a missing flag is null rather than false and must be null-checked
		 * before it is used in a condition.
		 */
		@SerializedName("protocolPharmacy")
		@Expose
		private Boolean protocolPharmacy;
		@SerializedName("amount")
		@Expose
		private String amount;
		@SerializedName("overrideClinicFee")
		@Expose
		private Boolean overrideClinicFee;

		public String getPharmacyID() {
			return pharmacyID;
		}

		public Boolean getProtocolPharmacy() {
			return protocolPharmacy;
		}

		public String getAmount() {
			return amount;
		}

		public Boolean getOverrideClinicFee() {
			return overrideClinicFee;
		}
	}
}
