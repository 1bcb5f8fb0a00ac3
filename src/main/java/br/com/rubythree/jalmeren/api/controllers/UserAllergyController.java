/*
 * Deletes one allergy or lists all allergies of the allergy's user, both under that user's
 * allergies path.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.UserAllergy;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Allergies of the allergy's user. 3: delete this allergy (answers destroyed), 4: list them all
 * (answers batchLoaded).
 */
public class UserAllergyController extends RestfulController {

	private UserAllergy userAllergy;

	public void setUserAllergy(UserAllergy userAllergy) {
		this.userAllergy = userAllergy;
	}

	@Override
	protected RestfulResource getResource() {
		return userAllergy;
	}

	@Override
	protected void perform() throws Exception {
		// The user id is checked first, so even an unknown action fails with "No signed-in user"
		// when the allergy has no user.
		String userId = userId(userAllergy);
		if (action == 3) {
			// The delete's reply replaces the allergy's JSON before listeners receive it in
			// destroyed.
			userAllergy.setJson(object(delete(url("users", userId, "allergies", userAllergy.getUserAllergyId()).build())));
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					listener.destroyed(resource);
				}
			});
		} else if (action == 4) {
			JsonObject reply = object(get(url("users", userId, "allergies").build()));
			userAllergy.setJson(reply);
			// The listed allergies are new objects, while the given allergy keeps the whole reply
			// as its JSON.
			final ArrayList<RestfulResource> allergies = list(reply, "allergies", UserAllergy.class);
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					listener.batchLoaded(resource, allergies);
				}
			});
		} else
			unknownAction();
	}
}
