/*
 * Asks the server to upgrade the user's data with an empty POST, then answers upgraded. It
 * overrides getListeners to use only the single listener set on it, so the user's own listeners
 * hear nothing. The action code is never read.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.User;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Upgrades the user's old reminders to the server's current reminder format, then answers
 * upgraded() (or error()) to the listener it was given.
 */
public class UpgraderController extends RestfulController {

	private User user;
	private RestfulResourceListener listener;

	public void setUser(User user) {
		this.user = user;
	}

	public void setListener(RestfulResourceListener listener) {
		this.listener = listener;
	}

	@Override
	protected RestfulResource getResource() {
		return user;
	}

	@Override
	protected List<RestfulResourceListener> getListeners() {
		List<RestfulResourceListener> listeners = new ArrayList<RestfulResourceListener>();
		// Without setListener the list is empty, and answer then posts a task that calls no one.
		if (listener != null)
			listeners.add(listener);
		return listeners;
	}

	@Override
	protected void perform() throws Exception {
		user.setJson(object(post(url("users", userId(user), "upgrade").build(), new JsonObject())));
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				listener.upgraded();
			}
		});
	}
}
