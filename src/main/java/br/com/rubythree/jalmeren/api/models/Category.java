/*
 * Holds one category as read from the server, plus the categoryType and oemId that
 * CategoryController sends as its query. The three constants are the categoryType values this code
 * names.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A speciality of one category type (physician, pharmacy or hospital).
 */
public class Category extends RestfulResource {

	public static final String CATEGORY_PHYSICIAN = "Physician";
	public static final String CATEGORY_PHARMACY = "Pharmacy";
	public static final String CATEGORY_HOSPITAL = "Hospital";

	private String id;
	private String type;
	private String taxonomyCode;
	private String description;
	private String categoryType;
	/**
	 * Because oemId is an int, an unset id is 0 and is still sent in the query.
	 */
	private int oemId;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTaxonomyCode() {
		return taxonomyCode;
	}

	public String getDescription() {
		return description;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public int getOemId() {
		return oemId;
	}

	public void setOemId(int oemId) {
		this.oemId = oemId;
	}
}
