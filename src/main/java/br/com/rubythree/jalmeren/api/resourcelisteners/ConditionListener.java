/*
 * Each kind of condition search result arrives through its own callback: resources, three lists of
 * strings, or one leaflet string, on top of the inherited common callbacks.
 */
package br.com.rubythree.jalmeren.api.resourcelisteners;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.RestfulResource;

/**
 * Condition search callbacks of the ConditionController, one per action.
 */
public interface ConditionListener extends RestfulResourceListener {
	void searchedConditionResultJalmeRen(ArrayList<RestfulResource> result);

	void searchedConditionResultSummaries(ArrayList<String> result);

	void searchedConditionResultUrls(ArrayList<String> result);

	void searchedConditionResultTitles(ArrayList<String> result);

	void searchedConditionResultLeaflet(String leaflet);
}
