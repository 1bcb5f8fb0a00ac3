/*
 * Write-only JSON body holding a user ID with the old and new password. There are no getters, and
 * Gson emits each field under the key named in its @SerializedName annotation.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePassword {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("oldPassword")
	@Expose
	private String oldPassword;
	@SerializedName("newPassword")
	@Expose
	private String newPassword;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
