package br.com.rubythree.jalmeren.api.models;

/**
 * A video and its view count.
 */
public class Video extends RestfulResource {

	private String id;
	private int viewCount;

	public String getId() {
		return id;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
}
