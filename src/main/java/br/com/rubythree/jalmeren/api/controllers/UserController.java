/*
 * Signs a user up or in by posting its credentials, then copies the identity from the reply onto
 * that same user before answering. Both actions share a body of e-mail, password and appId;
 * sign-up adds the password confirmation. Only UserListeners are called back.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.User;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rubythree.jalmeren.api.resourcelisteners.UserListener;

/**
 * Account actions. 1: sign up (answers signedUp), 2: sign in with e-mail and password (answers
 * signedIn). The user gets the id the server gives it.
 */
public class UserController extends RestfulController {

	private User user;

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	protected RestfulResource getResource() {
		return user;
	}

	@Override
	protected void perform() throws Exception {
		// The body is built before the action is checked, so an unknown action builds it and then
		// fails without sending a request.
		JsonObject body = new JsonObject();
		body.addProperty("email", user.getEmail());
		body.addProperty("password", user.getPassword());
		body.addProperty("appId", user.getAppId());
		switch (action) {
		case 1:
			body.addProperty("passwordConfirmation", user.getPasswordConfirmation());
			read(object(post(url("users").build(), body)));
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					if (listener instanceof UserListener)
						((UserListener) listener).signedUp(user);
				}
			});
			break;
		case 2:
			read(object(post(url("users", "sign_in").build(), body)));
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					if (listener instanceof UserListener)
						((UserListener) listener).signedIn(user);
				}
			});
			break;
		default:
			unknownAction();
		}
	}

	/**
	 * Fills the user from a sign-up or sign-in reply. userId and email must be present as strings,
	 * or this throws and run answers error. tempPassword is optional and is set to null when it is
	 * absent.
	 */
	private void read(JsonObject reply) {
		user.setJson(reply);
		user.setUserId(reply.get("userId").getAsString());
		user.setEmail(reply.get("email").getAsString());
		user.setTempPassword(reply.has("tempPassword") ? reply.get("tempPassword").getAsString() : null);
	}
}
