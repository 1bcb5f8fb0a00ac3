/*
 * Holds one question ready for display. Setters fill it field by field and the screen reads it
 * through getters. Each choice sits in an Option whose ischecked, selected and comment fields
 * record the user's answer for that choice. Boxed fields start null until set, so readers must
 * null-check values such as getNodeID or getLongestPath.
 */
package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * One question of an assessment as the question screen shows it, built from a node of the
 * assessment. flowToken and help carry the control type's limits (min/max, start/end date,
 * min/max length, photo count or recording time). equals is identity, so a question is kept
 * once in the list of shown questions.
 */
public class QuestionResponseAPI {

	private String id;
	private String assessmentId;
	private Integer protocolId;
	private String assessmentName;
	private Integer nodeID;
	private Integer questionNumber;
	private Integer longestPath;
	private Integer itemType;
	/**
	 * A primitive int, so before setControlType runs it reads as 0, not null like the boxed fields
	 * above.
	 */
	private int controlType;
	private String title;
	private String msg;
	/**
	 * Kept as raw text. Nothing in this class parses the limits, so whoever reads the question
	 * must interpret the string.
	 */
	private String flowToken;
	private String help;
	/**
	 * askForChoice and askForReason are independent flags that both start false.
	 */
	private boolean askForChoice;
	private boolean askForReason;
	/**
	 * Starts null, not empty, so getOptions returns null until setOptions is called.
	 */
	private List<Option> options;

	public String getId() {
		return id;
	}

	public String getAssessmentId() {
		return assessmentId;
	}

	public Integer getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(Integer protocolId) {
		this.protocolId = protocolId;
	}

	public void setAssessmentName(String assessmentName) {
		this.assessmentName = assessmentName;
	}

	public Integer getNodeID() {
		return nodeID;
	}

	public void setNodeID(Integer nodeID) {
		this.nodeID = nodeID;
	}

	public void setQuestionNumber(Integer questionNumber) {
		this.questionNumber = questionNumber;
	}

	public Integer getLongestPath() {
		return longestPath;
	}

	public void setLongestPath(Integer longestPath) {
		this.longestPath = longestPath;
	}

	public Integer getItemType() {
		return itemType;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public int getControlType() {
		return controlType;
	}

	public void setControlType(int controlType) {
		this.controlType = controlType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFlowToken() {
		return flowToken;
	}

	public void setFlowToken(String flowToken) {
		this.flowToken = flowToken;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public boolean isAskForChoice() {
		return askForChoice;
	}

	public void setAskForChoice(boolean askForChoice) {
		this.askForChoice = askForChoice;
	}

	public boolean isAskForReason() {
		return askForReason;
	}

	public void setAskForReason(boolean askForReason) {
		this.askForReason = askForReason;
	}

	public List<Option> getOptions() {
		return options;
	}

	/**
	 * Keeps the reference passed in without copying it, so later changes to that list show through
	 * getOptions.
	 */
	public void setOptions(List<Option> options) {
		this.options = options;
	}

	/**
	 * An inner, non-static class. Each Option holds a reference to its question, and outside code
	 * creates one with question.new Option().
	 */
	public class Option {

		private String name;
		private String key;
		private String imgpath;
		/**
		 * ischecked and selected both record the user's pick: ischecked is a boolean that starts
		 * false, and selected is a boxed Integer that starts null.
		 */
		private boolean ischecked;
		private Integer selected;
		/**
		 * Free text attached to this option. It stays null until setComment runs.
		 */
		private String comment;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getImgpath() {
			return imgpath;
		}

		public boolean ischecked() {
			return ischecked;
		}

		public void setIschecked(boolean ischecked) {
			this.ischecked = ischecked;
		}

		public Integer getSelected() {
			return selected;
		}

		public void setSelected(Integer selected) {
			this.selected = selected;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
}
