/*
 * Condition entry with an id and a description, both settable, so a caller can build one as well
 * as read one back.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A condition on a user's list.
 */
public class UserCondition extends RestfulResource {

	private String conditionId;
	private String description;

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
