/*
 * Condition entry that is both read and written: conditionID, description and extraData have
 * getters and setters, while userID, interactionOnly and userConditionID are only set. selected
 * also has both a getter and a setter. As primitive booleans, selected and interactionOnly start
 * out false.
 */
package com.jalmeren.jalmeren.retrofit;

public class UserConditionList {

    private String userID;
    private String extraData;
    /**
     * Boxed, so a missing id reads as null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer conditionID;
    private String description;
    private boolean interactionOnly;
    private String userConditionID;
    private boolean selected;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public Integer getConditionID() {
        return conditionID;
    }

    public void setConditionID(Integer conditionID) {
        this.conditionID = conditionID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInteractionOnly(boolean interactionOnly) {
        this.interactionOnly = interactionOnly;
    }

    public void setUserConditionID(String userConditionID) {
        this.userConditionID = userConditionID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
