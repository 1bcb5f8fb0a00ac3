/*
 * Inbox payload. Gson fills messageList from the reply, and the nested DeleteNotificationModel is
 * the request body that names which messages of a user to delete.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxMsgs {

	@SerializedName("messageList")
	@Expose
	private List<MessageList> messageList;

	public List<MessageList> getMessageList() {
		return messageList;
	}

	public static class DeleteNotificationModel {

		@SerializedName("userID")
		@Expose
		private String userID;
		/**
		 * Ids are Long here while MessageList.getId() returns Integer, so callers widen each id,
		 * for example 42 to 42L, when building this list.
		 */
		@SerializedName("messageIDList")
		@Expose
		private List<Long> messageIDList;

		public void setUserID(String userID) {
			this.userID = userID;
		}

		public void setMessageIDList(List<Long> messageIDList) {
			this.messageIDList = messageIDList;
		}
	}
}
