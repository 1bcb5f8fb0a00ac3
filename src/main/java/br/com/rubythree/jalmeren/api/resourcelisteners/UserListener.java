/*
 * Account outcomes each receive the User involved; loadedTweets is the one that passes a list,
 * typed as Tweet rather than RestfulResource.
 */
package br.com.rubythree.jalmeren.api.resourcelisteners;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.Tweet;
import br.com.rubythree.jalmeren.api.models.User;

/**
 * Account callbacks of the UserController.
 */
public interface UserListener extends RestfulResourceListener {
	void signedUp(User user);

	void signedIn(User user);

	void signedOut(User user);

	void resetedPassword(User user);

	void changedPassword(User user);

	void updatedUserUsage(User user);

	void sentDeviceToken(User user);

	void removedDeviceToken(User user);

	void facebookSignedOut(User user);

	void loadedTweets(ArrayList<Tweet> tweets);
}
