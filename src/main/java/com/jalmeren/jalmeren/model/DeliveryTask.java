/*
 * Describes one delivery task as a tree of Serializable objects. The outer task holds its ID, two
 * Long timestamps, status text, clinic and requester data and a tax rate, and it points to a
 * TaskDetails and a TaskLocation. TaskDetails in turn points to a PickUpLocation and a list of
 * Item. Every nested type is a non-static inner class, so each instance needs an enclosing
 * DeliveryTask, written task.new TaskDetails(). Java serialization of a nested object also writes
 * that enclosing task. Only getId reads a value back; everything else leaves the object through
 * serialization.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeliveryTask implements Serializable {

	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * Long date value stored and sent exactly as given; no conversion happens in this class.
	 */
	@SerializedName("taskDate")
	@Expose
	private Long taskDate;
	@SerializedName("statusDetails")
	@Expose
	private String statusDetails;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	/**
	 * requesterUsername and requesterCellNumber here are separate from the same-named fields in
	 * TaskDetails, and nothing copies one to the other.
	 */
	@SerializedName("requesterUsername")
	@Expose
	private String requesterUsername;
	@SerializedName("requesterCellNumber")
	@Expose
	private String requesterCellNumber;
	/**
	 * Task-level Float rate. TaskDetails has its own taxRate, and setting one leaves the other
	 * unchanged, so both must be set if both are to be sent.
	 */
	@SerializedName("taxRate")
	@Expose
	private Float taxRate;
	@SerializedName("expectedCompletionDate")
	@Expose
	private Long expectedCompletionDate;
	/**
	 * Written as a nested JSON object under "taskDetails"; if left null, it is omitted from Gson's
	 * default output.
	 */
	@SerializedName("taskDetails")
	@Expose
	private TaskDetails taskDetails;
	@SerializedName("taskLocation")
	@Expose
	private TaskLocation taskLocation;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setTaskDate(Long taskDate) {
		this.taskDate = taskDate;
	}

	public void setStatusDetails(String statusDetails) {
		this.statusDetails = statusDetails;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setRequesterUsername(String requesterUsername) {
		this.requesterUsername = requesterUsername;
	}

	public void setRequesterCellNumber(String requesterCellNumber) {
		this.requesterCellNumber = requesterCellNumber;
	}

	public void setTaxRate(Float taxRate) {
		this.taxRate = taxRate;
	}

	public void setExpectedCompletionDate(Long expectedCompletionDate) {
		this.expectedCompletionDate = expectedCompletionDate;
	}

	public void setTaskDetails(TaskDetails taskDetails) {
		this.taskDetails = taskDetails;
	}

	public void setTaskLocation(TaskLocation taskLocation) {
		this.taskLocation = taskLocation;
	}

	/**
	 * Holds the patient part of the task: an Integer gender, names, instructions, status, birth
	 * date, delivery address, the items, charge and signature data, and the pick-up location. It
	 * has setters only.
	 */
	public class TaskDetails implements Serializable {

		@SerializedName("gender")
		@Expose
		private Integer gender;
		@SerializedName("userLocationName")
		@Expose
		private String userLocationName;
		@SerializedName("patientName")
		@Expose
		private String patientName;
		@SerializedName("specialInstructions")
		@Expose
		private String specialInstructions;
		@SerializedName("status")
		@Expose
		private Integer status;
		@SerializedName("dateOfBirth")
		@Expose
		private String dateOfBirth;
		@SerializedName("deliveryAddress")
		@Expose
		private String deliveryAddress;
		@SerializedName("items")
		@Expose
		private List<Item> items;
		@SerializedName("requesterUsername")
		@Expose
		private String requesterUsername;
		@SerializedName("requesterCellNumber")
		@Expose
		private String requesterCellNumber;
		@SerializedName("taxRate")
		@Expose
		private Float taxRate;
		/**
		 * Boxed Boolean that stays null until setCharged is called and is then sent as true or
		 * false.
		 */
		@SerializedName("charged")
		@Expose
		private Boolean charged;
		/**
		 * Float charge stored and sent as set; no total is computed in this class.
		 */
		@SerializedName("deliveryCharge")
		@Expose
		private Float deliveryCharge;
		@SerializedName("receivedBy")
		@Expose
		private String receivedBy;
		@SerializedName("signatureUrl")
		@Expose
		private String signatureUrl;
		@SerializedName("pickUpLocation")
		@Expose
		private PickUpLocation pickUpLocation;

		public void setGender(Integer gender) {
			this.gender = gender;
		}

		public void setUserLocationName(String userLocationName) {
			this.userLocationName = userLocationName;
		}

		public void setPatientName(String patientName) {
			this.patientName = patientName;
		}

		public void setSpecialInstructions(String specialInstructions) {
			this.specialInstructions = specialInstructions;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public void setDateOfBirth(String dateOfBirth) {
			this.dateOfBirth = dateOfBirth;
		}

		public void setDeliveryAddress(String deliveryAddress) {
			this.deliveryAddress = deliveryAddress;
		}

		/**
		 * Stores the caller's list itself, so items added to that list afterwards are included
		 * when the task is serialized.
		 */
		public void setItems(List<Item> items) {
			this.items = items;
		}

		public void setRequesterUsername(String requesterUsername) {
			this.requesterUsername = requesterUsername;
		}

		public void setRequesterCellNumber(String requesterCellNumber) {
			this.requesterCellNumber = requesterCellNumber;
		}

		public void setTaxRate(Float taxRate) {
			this.taxRate = taxRate;
		}

		public void setCharged(Boolean charged) {
			this.charged = charged;
		}

		public void setDeliveryCharge(Float deliveryCharge) {
			this.deliveryCharge = deliveryCharge;
		}

		public void setReceivedBy(String receivedBy) {
			this.receivedBy = receivedBy;
		}

		public void setSignatureUrl(String signatureUrl) {
			this.signatureUrl = signatureUrl;
		}

		public void setPickUpLocation(PickUpLocation pickUpLocation) {
			this.pickUpLocation = pickUpLocation;
		}
	}

	/**
	 * Pick-up point with name, fax, city, state, address, zip, pharmacyID and phone number, all
	 * Strings set one at a time.
	 */
	public class PickUpLocation implements Serializable {

		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("fax")
		@Expose
		private String fax;
		@SerializedName("city")
		@Expose
		private String city;
		@SerializedName("state")
		@Expose
		private String state;
		@SerializedName("address")
		@Expose
		private String address;
		@SerializedName("zip")
		@Expose
		private String zip;
		@SerializedName("pharmacyID")
		@Expose
		private String pharmacyID;
		@SerializedName("phoneNumber")
		@Expose
		private String phoneNumber;

		public void setName(String name) {
			this.name = name;
		}

		public void setFax(String fax) {
			this.fax = fax;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setZip(String zip) {
			this.zip = zip;
		}

		public void setPharmacyID(String pharmacyID) {
			this.pharmacyID = pharmacyID;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
	}

	/**
	 * Uses primitive doubles, so an unset lat or lon is 0.0 and is still written to JSON, unlike
	 * the boxed fields elsewhere that are skipped when null. A parsed location missing either key
	 * also reads as 0.0.
	 */
	public class TaskLocation implements Serializable {

		@SerializedName("lat")
		@Expose
		private double lat;
		@SerializedName("lon")
		@Expose
		private double lon;

		public void setLat(double lat) {
			this.lat = lat;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}
	}

	/**
	 * Has no setters or getters, so its private fields are filled or read only by reflection, as
	 * Gson does for the items list. quantity and price remain Strings.
	 */
	public class Item implements Serializable {

		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("quantity")
		@Expose
		private String quantity;
		@SerializedName("price")
		@Expose
		private String price;
		@SerializedName("category")
		@Expose
		private String category;
	}
}
