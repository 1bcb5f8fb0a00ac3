/*
 * Outgoing JSON body built through setters only, with Gson writing each field under its
 * @SerializedName key. Under Gson's default settings a field left unset stays null and is left out
 * of the output rather than sent empty. There are no getters, so once set the values come back out
 * only through serialization.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddTokenAPI {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("deviceToken")
	@Expose
	private String deviceToken;
	/**
	 * Boxed Integer, so an appID that is never set stays null and is omitted instead of being sent
	 * as 0; osID behaves the same way.
	 */
	@SerializedName("appID")
	@Expose
	private Integer appID;
	@SerializedName("osVersion")
	@Expose
	private String osVersion;
	@SerializedName("osID")
	@Expose
	private Integer osID;
	@SerializedName("appVersion")
	@Expose
	private String appVersion;
	@SerializedName("voipToken")
	@Expose
	private String voipToken;
	@SerializedName("type")
	@Expose
	private String type;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setAppID(Integer appID) {
		this.appID = appID;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setOsID(Integer osID) {
		this.osID = osID;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setVoipToken(String voipToken) {
		this.voipToken = voipToken;
	}

	public void setType(String type) {
		this.type = type;
	}
}
