/*
 * Holds one action status in the form Gson serialises into a batch. Only setters exist, and every
 * field is written out as it was last set.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * The completion of a reminder action; statuses are sent in a batch.
 */
public class ActionStatus extends RestfulResource {

	private String actionId;
	private String reminderId;
	private String name;
	private String cleanNotes;
	private String timeTaken;
	private String actionTime;
	/**
	 * Strings that were never set stay null, and completed stays false until it is set.
	 */
	private boolean completed;

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setReminderId(String reminderId) {
		this.reminderId = reminderId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCleanNotes(String cleanNotes) {
		this.cleanNotes = cleanNotes;
	}

	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}

	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
}
