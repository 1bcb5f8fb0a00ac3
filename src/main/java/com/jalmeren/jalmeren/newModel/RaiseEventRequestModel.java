/*
 * A request body for raising an event at a clinic: a numeric event type plus EventData, which
 * carries the encounter id and state nested under the request. Every field is boxed, so a value
 * left unset stays null instead of defaulting to zero.
 */
package com.jalmeren.jalmeren.newModel;

public class RaiseEventRequestModel {

    private String clinicID;
    private Integer eventType;
    private EventData eventData;

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public void setEventData(EventData eventData) {
        this.eventData = eventData;
    }

    public static class EventData {

        private Integer encounterID;
        private Integer encounterState;

        public void setEncounterID(Integer encounterID) {
            this.encounterID = encounterID;
        }

        public void setEncounterState(Integer encounterState) {
            this.encounterState = encounterState;
        }
    }
}
