/*
 * Adds one callback carrying the Video whose view count changed.
 */
package br.com.rubythree.jalmeren.api.resourcelisteners;

import br.com.rubythree.jalmeren.api.models.Video;

/**
 * Video callbacks of the VideosController.
 */
public interface VideoListener extends RestfulResourceListener {
	void updatedViewCount(Video video);
}
