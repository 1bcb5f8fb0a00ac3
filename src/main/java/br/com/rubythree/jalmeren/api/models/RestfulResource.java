/*
 * Shared base that gives every model a listener list, a user, the last reply's JSON, a batch list
 * and an error text, plus the server root address. The listener methods are synchronized on the
 * resource, so adding, clearing and copying listeners from different threads do not interleave.
 * The other fields are plain fields.
 */
package br.com.rubythree.jalmeren.api.models;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.oem.BuildConfig;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Base of every model the controllers send to or read from the server. It carries the listeners
 * to answer, the raw JSON of the last reply, a batch of resources and the last remote error.
 * Runtime state is transient, so Gson copies only the model's own data.
 */
public class RestfulResource {

	/**
	 * Only the exact string "true" in the build's Is_LIVE selects the live address; any other
	 * value, including null, selects the development one.
	 */
	public static final boolean IS_PRODUCTION = "true".equals(BuildConfig.Is_LIVE);

	private transient ArrayList<RestfulResourceListener> resourceListeners;
	private transient User user;
	private transient String remoteError;
	private transient JsonObject json;
	private transient ArrayList<RestfulResource> batch;

	/**
	 * Root of the server's resources, ending in '/': the "jalmeren.base_url" system property if
	 * set, else the live or development address of the build.
	 */
	public static String getRemoteUrl() {
		String url = System.getProperty("jalmeren.base_url");
		if (url == null || url.isEmpty())
			url = IS_PRODUCTION ? BuildConfig.oem_base_ws_url : BuildConfig.oem_base_dev_url;
		// Appending '/' when it is missing lets callers such as medicalSummaryUrl add a relative
		// path directly, so a base ending in …/api becomes …/api/.
		return url.endsWith("/") ? url : url + "/";
	}

	public synchronized void addResourceListener(RestfulResourceListener listener) {
		// The list is created lazily, and null or an already-present listener is ignored, so a
		// screen that registers twice gets each callback once.
		if (resourceListeners == null)
			resourceListeners = new ArrayList<RestfulResourceListener>();
		if (listener != null && !resourceListeners.contains(listener))
			resourceListeners.add(listener);
	}

	public synchronized void clearResourceListeners() {
		if (resourceListeners != null)
			resourceListeners.clear();
	}

	/** A copy of the current listeners. */
	public synchronized ArrayList<RestfulResourceListener> getResourceListeners() {
		// Returning a copy lets a caller walk the listeners and call them while others are added
		// or cleared, without touching the shared list.
		return resourceListeners == null ? new ArrayList<RestfulResourceListener>()
				: new ArrayList<RestfulResourceListener>(resourceListeners);
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getRemoteError() {
		return remoteError;
	}

	public void setRemoteError(String remoteError) {
		this.remoteError = remoteError;
	}

	/** The JSON object the server returned for this resource, or null. */
	public JsonObject getJson() {
		return json;
	}

	public void setJson(JsonObject json) {
		this.json = json;
	}

	public ArrayList<RestfulResource> getBatch() {
		// Created on first access, so getBatch never returns null, even after setBatch(null).
		if (batch == null)
			batch = new ArrayList<RestfulResource>();
		return batch;
	}

	public void setBatch(ArrayList<RestfulResource> batch) {
		this.batch = batch;
	}
}
