/*
 * The count and the oemData list come from Gson. The device then parses each OemDatum's data
 * string, for example as a MedicationdataModel, and stores the result through setMedicDate and
 * setMeditems. Until that step both of those fields are null.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Prescribed medications by visit. Each OemDatum holds its record as a JSON string in data;
 * medicDate and meditems are filled on the device from that string.
 */
public class MedicationListModel {

	@SerializedName("count")
	@Expose
	private Integer count;
	@SerializedName("oemData")
	@Expose
	private List<OemDatum> oemData;

	public Integer getCount() {
		return count;
	}

	public List<OemDatum> getOemData() {
		return oemData;
	}

	public static class OemDatum {

		@SerializedName("data")
		@Expose
		private String data;
		private Date medicDate;
		private List<MedicationdataModel.MedItem> meditems;

		public String getData() {
			return data;
		}

		public Date getMedicDate() {
			return medicDate;
		}

		public void setMedicDate(Date medicDate) {
			this.medicDate = medicDate;
		}

		public List<MedicationdataModel.MedItem> getMeditems() {
			return meditems;
		}

		public void setMeditems(List<MedicationdataModel.MedItem> meditems) {
			this.meditems = meditems;
		}
	}
}
