/*
 * Loads every medication of the medication's user with one GET and answers the listeners with the
 * list.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.Medication;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Medication actions. 1: list the medications of the medication's user (answers batchLoaded).
 */
public class MedicationController extends RestfulController {

	private Medication medication;

	public void setMedication(Medication medication) {
		this.medication = medication;
	}

	@Override
	protected RestfulResource getResource() {
		return medication;
	}

	@Override
	protected void perform() throws Exception {
		if (action != 1)
			unknownAction();
		// userId throws before any request when the medication has no user id, and run then
		// answers error.
		JsonObject reply = object(get(url("users", userId(medication), "medications").build()));
		// The given medication keeps the whole reply as its JSON, while each listed medication
		// keeps only its own element.
		medication.setJson(reply);
		final ArrayList<RestfulResource> medications = list(reply, "medications", Medication.class);
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				listener.batchLoaded(resource, medications);
			}
		});
	}
}
