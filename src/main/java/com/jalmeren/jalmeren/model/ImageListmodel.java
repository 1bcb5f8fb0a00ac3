/*
 * Holds one media item for display: a uri, an in-memory Bitmap thumbnail and a separate
 * videoThumbnailUrl. All three are plain get/set pairs with no checks on their values.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.graphics.Bitmap;

public class ImageListmodel {

	@SerializedName("uri")
	@Expose
	private String uri;
	/**
	 * The Bitmap is kept as a live object, so holding many of these keeps every decoded thumbnail
	 * in memory at once.
	 */
	@SerializedName("thumbnail")
	@Expose
	private Bitmap thumbnail;
	@SerializedName("videoThumbnailUrl")
	@Expose
	private String videoThumbnailUrl;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getVideoThumbnailUrl() {
		return videoThumbnailUrl;
	}

	public void setVideoThumbnailUrl(String videoThumbnailUrl) {
		this.videoThumbnailUrl = videoThumbnailUrl;
	}
}
