/*
 * Common callback set that every listener implements in full, even where it uses only some. It
 * covers single-resource outcomes, batch outcomes carrying the resource and its list, and search
 * results. Two calls carry no resource: upgraded, and updateFileUploadProgressDialog, which passes
 * only a message text.
 */
package br.com.rubythree.jalmeren.api.resourcelisteners;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.RestfulResource;

/**
 * Callbacks a controller gives, on the main thread, to the listeners of the resource it worked on.
 */
public interface RestfulResourceListener {
	void loaded(RestfulResource resource);

	void created(RestfulResource resource);

	void updated(RestfulResource resource);

	void destroyed(RestfulResource resource);

	void synced(RestfulResource resource);

	void authorized(RestfulResource resource);

	void authorizedUserService(RestfulResource resource);

	void error(RestfulResource resource);

	void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch);

	void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch);

	void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch);

	void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch);

	void searched(RestfulResource resource, ArrayList<RestfulResource> results);

	void upgraded();

	void updateFileUploadProgressDialog(String message);
}
