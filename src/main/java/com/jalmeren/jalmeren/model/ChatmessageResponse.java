/*
 * Wraps the JSON "chatmessageList" array; getChatmessageList returns the list Gson built, or null
 * when the key is absent.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatmessageResponse {

	@SerializedName("chatmessageList")
	@Expose
	private List<Chatmessage> chatmessageList;

	public List<Chatmessage> getChatmessageList() {
		return chatmessageList;
	}
}
