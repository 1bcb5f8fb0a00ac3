/*
 * Describes one reminder action; the medication fields and ExtraData's actionTypeId are written
 * through setters, while actionType and the display text are also read back.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * One thing a reminder asks for (action types "0" and "1" show their own text), possibly
 * about a medication.
 */
public class ReminderAction extends RestfulResource {

	private String actionType;
	private String textToDisplay;
	private String medicationId;
	private Medication medication;
	/**
	 * Created up front so getExtraData does not return null for a new action, and callers can set
	 * actionTypeId on it directly.
	 */
	private ExtraData extraData = new ExtraData();

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getTextToDisplay() {
		return textToDisplay;
	}

	public void setMedicationId(String medicationId) {
		this.medicationId = medicationId;
	}

	public void setMedication(Medication medication) {
		this.medication = medication;
	}

	public ExtraData getExtraData() {
		return extraData;
	}

	/** Extra data sent with an action. */
	public static class ExtraData {
		private int actionTypeId;

		public void setActionTypeId(int actionTypeId) {
			this.actionTypeId = actionTypeId;
		}
	}
}
