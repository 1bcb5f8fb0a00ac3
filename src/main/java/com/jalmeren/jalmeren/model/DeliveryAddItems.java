/*
 * Request body that adds items to a delivery task: the user and clinic IDs, the taskID, a list of
 * Medications and a list of rxRunners strings. taskID alone has a getter, so code can read back
 * which task the request targets.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryAddItems {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("taskID")
	@Expose
	private Integer taskID;
	@SerializedName("medications")
	@Expose
	private List<Medications> medications;
	@SerializedName("rxRunners")
	@Expose
	private List<String> rxRunners;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public Integer getTaskID() {
		return taskID;
	}

	public void setTaskID(Integer taskID) {
		this.taskID = taskID;
	}

	public void setMedications(List<Medications> medications) {
		this.medications = medications;
	}

	public void setRxRunners(List<String> rxRunners) {
		this.rxRunners = rxRunners;
	}

	/**
	 * Non-static inner class: outside DeliveryAddItems an instance is made with items.new
	 * Medications(), tying each medication to that enclosing object. Quantity and price are
	 * Strings, so no arithmetic or format check happens here.
	 */
	public class Medications {

		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("category")
		@Expose
		private String category;
		@SerializedName("quantity")
		@Expose
		private String quantity;
		@SerializedName("price")
		@Expose
		private String price;

		public void setName(String name) {
			this.name = name;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
