/*
 * Top-level reply whose "conversationList" array Gson maps to ConversationList objects; the getter
 * returns null when the key is absent.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationListAPI {

	@SerializedName("conversationList")
	@Expose
	private List<ConversationList> conversationList;

	public List<ConversationList> getConversationList() {
		return conversationList;
	}
}
