/*
 * Allergy entry read from the server, where every id stays a string and only categoryName can be
 * overwritten by callers.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * An allergy on a user's list. Category ids: 1 drug class, 2 food, 3 environmental, 4 drug,
 * 5 user defined.
 */
public class UserAllergy extends RestfulResource {

	private String userAllergyId;
	private String allergyName;
	/**
	 * The category number as text, such as "2", so compare it as a string.
	 */
	private String categoryId;
	private String categoryName;
	private String drugId;

	public String getUserAllergyId() {
		return userAllergyId;
	}

	public String getAllergyName() {
		return allergyName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDrugId() {
		return drugId;
	}
}
