/*
 * Sends a batch of action statuses for the user in one POST and hands the listeners the statuses
 * the server stored. Set the status and the action before start(); the whole request and reply run
 * in perform on the controller's own thread.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.ActionStatus;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Action status actions. 5: send the batch of the action status for its user (answers
 * batchCreated with the statuses the server stored).
 */
public class ActionStatusController extends RestfulController {

	private ActionStatus actionStatus;

	public void setActionStatus(ActionStatus actionStatus) {
		this.actionStatus = actionStatus;
	}

	@Override
	protected RestfulResource getResource() {
		return actionStatus;
	}

	@Override
	protected void perform() throws Exception {
		if (action != 5)
			unknownAction();
		JsonObject body = new JsonObject();
		body.add("actionStatuses", GSON.toJsonTree(actionStatus.getBatch()));
		// The body holds only the batch, which Gson serialises under "actionStatuses". userId
		// throws before any request if the status has no user with an id, and run then answers
		// error.
		JsonObject reply = object(post(url("users", userId(actionStatus), "action_statuses").build(), body));
		actionStatus.setJson(reply);
		// The given status keeps the whole reply as its JSON. Each returned status is a new object
		// built from its own element.
		final ArrayList<RestfulResource> created = list(reply, "actionStatuses", ActionStatus.class);
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				listener.batchCreated(resource, created);
			}
		});
	}
}
