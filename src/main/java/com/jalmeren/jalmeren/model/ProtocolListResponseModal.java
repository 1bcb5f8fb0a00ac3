/*
 * Parses a protocol reply that can carry its entries under either of two JSON keys, list or
 * protocols, both typed as the same Lists entry. Whichever key the reply lacks stays null, so a
 * reader must null-check the getter that matches the call it made.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Protocols (assessments) of a clinic (list) or of a provider (protocols). In Lists, gender
 * and age are filters: gender 0 or 1 limits the protocol to that gender, age 0 to adults and 1
 * to minors; other values allow everyone.
 */
public class ProtocolListResponseModal {

	/**
	 * Filled only from the key list. When the reply uses protocols instead, this stays null.
	 */
	@SerializedName("list")
	@Expose
	private List<Lists> list;
	@SerializedName("protocols")
	@Expose
	private List<Lists> protocols;

	public List<Lists> getList() {
		return list;
	}

	public List<Lists> getProtocols() {
		return protocols;
	}

	/**
	 * Static nested, so Gson can create entries directly. All numbers and flags are primitives, so
	 * an absent key reads as 0 or false. A reply without gender or age therefore reads as 0, which
	 * the filter rules treat as a restriction (gender 0, adults only), not as open to everyone.
	 */
	public static class Lists {

		/**
		 * id and protocolID are separate keys, and either defaults to 0 when absent.
		 */
		@SerializedName("id")
		@Expose
		private int id;
		@SerializedName("protocolID")
		@Expose
		private int protocolID;
		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("varName")
		@Expose
		private String varName;
		@SerializedName("status")
		@Expose
		private String status;
		/**
		 * protocolDefinition and properties stay as the raw strings sent. Nothing here parses
		 * them.
		 */
		@SerializedName("protocolDefinition")
		@Expose
		private String protocolDefinition;
		@SerializedName("properties")
		@Expose
		private String properties;
		/**
		 * online, patient, provider, video, callBack and asynchronous are independent flags, so
		 * one protocol can have several set at once.
		 */
		@SerializedName("online")
		@Expose
		private boolean online;
		@SerializedName("patient")
		@Expose
		private boolean patient;
		@SerializedName("provider")
		@Expose
		private boolean provider;
		@SerializedName("video")
		@Expose
		private boolean video;
		@SerializedName("callBack")
		@Expose
		private boolean callBack;
		@SerializedName("asynchronous")
		@Expose
		private boolean asynchronous;
		/**
		 * Example: gender 1 with age 1 limits the protocol to minors of gender 1. Gender 2 with
		 * age 2 opens it to everyone.
		 */
		@SerializedName("gender")
		@Expose
		private int gender;
		@SerializedName("age")
		@Expose
		private int age;

		public int getId() {
			return id;
		}

		public int getProtocolID() {
			return protocolID;
		}

		public String getName() {
			return name;
		}

		public String getVarName() {
			return varName;
		}

		public String getStatus() {
			return status;
		}

		public String getProtocolDefinition() {
			return protocolDefinition;
		}

		public String getProperties() {
			return properties;
		}

		public boolean isOnline() {
			return online;
		}

		public boolean isPatient() {
			return patient;
		}

		public boolean isProvider() {
			return provider;
		}

		public boolean isVideo() {
			return video;
		}

		public boolean isCallBack() {
			return callBack;
		}

		public boolean isAsynchronous() {
			return asynchronous;
		}

		public int getGender() {
			return gender;
		}

		public int getAge() {
			return age;
		}
	}
}
