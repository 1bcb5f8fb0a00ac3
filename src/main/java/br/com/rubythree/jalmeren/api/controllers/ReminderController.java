/*
 * Pulls all reminders of the reminder's user in one GET and answers the listeners with them as a
 * batch. Any action other than 2 fails before the request.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.Reminder;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Reminder actions. 2: sync, loading every reminder of the reminder's user (answers
 * batchLoaded).
 */
public class ReminderController extends RestfulController {

	private Reminder reminder;

	public void setReminder(Reminder reminder) {
		this.reminder = reminder;
	}

	@Override
	protected RestfulResource getResource() {
		return reminder;
	}

	@Override
	protected void perform() throws Exception {
		if (action != 2)
			unknownAction();
		JsonObject reply = object(get(url("users", userId(reminder), "reminders").build()));
		reminder.setJson(reply);
		// Each listed reminder is built by Gson from its element and also keeps that element as
		// its JSON. A reply without "reminders" gives an empty batch.
		final ArrayList<RestfulResource> reminders = list(reply, "reminders", Reminder.class);
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				listener.batchLoaded(resource, reminders);
			}
		});
	}
}
