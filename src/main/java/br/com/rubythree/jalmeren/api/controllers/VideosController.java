/*
 * Lists all videos, or records one view of a video. For a view, the count the server returns
 * replaces the video's own count before VideoListeners hear of it.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.Video;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rubythree.jalmeren.api.resourcelisteners.VideoListener;

/**
 * Video actions. 1: list the videos (answers batchLoaded); 2: count one more view of the video
 * (answers updatedViewCount with the new count).
 */
public class VideosController extends RestfulController {

	private Video video;

	public void setVideo(Video video) {
		this.video = video;
	}

	@Override
	protected RestfulResource getResource() {
		return video;
	}

	@Override
	protected void perform() throws Exception {
		if (action == 1) {
			JsonObject reply = object(get(url("videos").build()));
			video.setJson(reply);
			final ArrayList<RestfulResource> videos = list(reply, "videos", Video.class);
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					listener.batchLoaded(resource, videos);
				}
			});
			// The return keeps the list action from falling through into the view code below.
			return;
		}
		if (action != 2)
			unknownAction();
		// The POST carries an empty JSON object; the video id in the path chooses the video.
		JsonObject reply = object(post(url("videos", video.getId(), "views").build(), new JsonObject()));
		video.setJson(reply);
		// The reply must carry "viewCount" as a number. The new count comes from the server and is
		// not computed locally.
		video.setViewCount(reply.get("viewCount").getAsInt());
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				if (listener instanceof VideoListener)
					((VideoListener) listener).updatedViewCount(video);
			}
		});
	}
}
