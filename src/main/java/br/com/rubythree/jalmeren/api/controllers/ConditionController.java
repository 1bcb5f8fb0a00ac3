/*
 * Runs a condition search for a term in one of two forms. Action 5 reads whole conditions from the
 * conditions resource. Actions 3, 4, 6 and 8 read the topics resource and keep one string field of
 * each topic, chosen by the action. Only ConditionListeners are answered; other listeners are
 * skipped without a call.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.Condition;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.ConditionListener;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Condition searches for the condition's search term. 5: the clinic's own condition pages
 * (answers searchedConditionResultJalmeRen); on the health topics found, 3: their summaries,
 * 6: their URLs, 4: their titles, 8: their titles with the penp flag sent.
 */
public class ConditionController extends RestfulController {

	private Condition condition;

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	@Override
	protected RestfulResource getResource() {
		return condition;
	}

	@Override
	protected void perform() throws Exception {
		if (action == 5) {
			// conditionId is left out of the query when it is null.
			JsonObject reply = object(get(query(url("conditions"), "term", condition.getSearchTerm(),
					"conditionId", condition.getConditionId())));
			condition.setJson(reply);
			final ArrayList<RestfulResource> conditions = list(reply, "conditions", Condition.class);
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					if (listener instanceof ConditionListener)
						((ConditionListener) listener).searchedConditionResultJalmeRen(conditions);
				}
			});
			return;
		}
		// The field is chosen before any request, so an unknown action fails without calling the
		// server.
		final String field;
		if (action == 3)
			field = "summary";
		else if (action == 6)
			field = "url";
		else if (action == 4 || action == 8)
			field = "title";
		else {
			// unknownAction always throws. The return only lets the compiler see that field is
			// assigned on every path.
			unknownAction();
			return;
		}
		JsonObject reply = object(get(query(url("conditions", "topics"), "term", condition.getSearchTerm(),
				"penp", String.valueOf(condition.isPenp()))));
		condition.setJson(reply);
		final ArrayList<String> values = new ArrayList<String>();
		// Each topic must be an object that holds the chosen field as a string. A missing "topics"
		// array or a missing field makes this loop throw, and run turns that into an error answer.
		// values keeps the topics' order.
		for (JsonElement topic : reply.getAsJsonArray("topics"))
			values.add(topic.getAsJsonObject().get(field).getAsString());
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				if (!(listener instanceof ConditionListener))
					return;
				ConditionListener conditionListener = (ConditionListener) listener;
				// Actions 4 and 8 both fall to the last branch and answer titles.
				if (action == 3)
					conditionListener.searchedConditionResultSummaries(values);
				else if (action == 6)
					conditionListener.searchedConditionResultUrls(values);
				else
					conditionListener.searchedConditionResultTitles(values);
			}
		});
	}
}
