/*
 * Request body identifying a meeting and the acting user, plus an Integer flag and an organizer
 * Boolean. Both of those are boxed, so leaving them unset omits them instead of sending 0 or
 * false.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteMeetings {

	@SerializedName("meetingID")
	@Expose
	private String meetingID;
	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("flag")
	@Expose
	private Integer flag;
	@SerializedName("organizer")
	@Expose
	private Boolean organizer;

	public void setMeetingID(String meetingID) {
		this.meetingID = meetingID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public void setOrganizer(Boolean organizer) {
		this.organizer = organizer;
	}
}
