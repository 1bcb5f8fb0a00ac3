/*
 * Carries a condition search's input (term, conditionId, penp) to ConditionController. As a result
 * object, it holds a returned condition's title and url, filled by Gson.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A condition search: the term and options sent, or one clinic condition page returned.
 */
public class Condition extends RestfulResource {

	private String conditionId;
	private String searchTerm;
	/**
	 * Sent as "true" or "false" with every topic search, and false when never set.
	 */
	private boolean penp;
	private String title;
	private String url;

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public boolean isPenp() {
		return penp;
	}

	public void setPenp(boolean penp) {
		this.penp = penp;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
