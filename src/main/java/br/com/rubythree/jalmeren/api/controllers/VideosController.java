package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.Video;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rubythree.jalmeren.api.resourcelisteners.VideoListener;

/**
 * Video actions. 2: count one more view of the video (answers updatedViewCount with the new
 * count).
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
		if (action != 2)
			unknownAction();
		JsonObject reply = object(post(url("videos", video.getId(), "views").build(), new JsonObject()));
		video.setJson(reply);
		video.setViewCount(reply.get("viewCount").getAsInt());
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				if (listener instanceof VideoListener)
					((VideoListener) listener).updatedViewCount(video);
			}
		});
	}
}
