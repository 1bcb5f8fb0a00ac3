/*
 * Video record read from the server. Only viewCount has a setter, which pairs with VideoListener's
 * updatedViewCount callback.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A video of a category, where it is played, and its view count.
 */
public class Video extends RestfulResource {

	private String id;
	private String title;
	private String url;
	private String category;
	private int viewCount;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getCategory() {
		return category;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
}
