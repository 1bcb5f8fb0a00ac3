/*
 * Refuses every action. With no resource, run finds nobody to answer, so the exception from
 * perform ends without any callback.
 */
package br.com.rubythree.jalmeren.api.controllers;

import br.com.rubythree.jalmeren.api.models.RestfulResource;

/**
 * Controller for vitals. The app keeps one but starts no vital action through it; vitals go
 * through the app's other client, so any action started here is refused.
 */
public class VitalController extends RestfulController {

	@Override
	protected RestfulResource getResource() {
		return null;
	}

	@Override
	protected void perform() throws Exception {
		unknownAction();
	}
}
