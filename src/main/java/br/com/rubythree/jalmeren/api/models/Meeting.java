/*
 * Read-only meeting fields filled from JSON: a subject, a person's name, email and image URL, a
 * token, a session id and a start time. startTime is held as a string, so a caller must parse it
 * before using it as milliseconds.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A video meeting a user is invited to; the start time is in epoch milliseconds.
 */
public class Meeting extends RestfulResource {

	private String subject;
	private String firstName;
	private String lastName;
	private String email;
	private String imageUrl;
	private String token;
	private String sessionId;
	private String startTime;

	public String getSubject() {
		return subject;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getToken() {
		return token;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getStartTime() {
		return startTime;
	}
}
