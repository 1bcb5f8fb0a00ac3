/*
 * Gson maps the capitalised keys MedItems, Name, Strength and Directions onto lower-case fields.
 * Key case must match exactly, so a reply using "medItems" would leave the list null.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The JSON record of one visit inside MedicationListModel.OemDatum.getData().
 */
public class MedicationdataModel {

	@SerializedName("MedItems")
	@Expose
	private List<MedItem> medItems;

	public List<MedItem> getMedItems() {
		return medItems;
	}

	/**
	 * MedItem is a static nested class, so it can be created without an enclosing
	 * MedicationdataModel.
	 */
	public static class MedItem {

		@SerializedName("Name")
		@Expose
		private String name;
		@SerializedName("Strength")
		@Expose
		private String strength;
		@SerializedName("Directions")
		@Expose
		private String directions;

		public String getName() {
			return name;
		}

		public String getStrength() {
			return strength;
		}

		public String getDirections() {
			return directions;
		}
	}
}
