/*
 * Read-only list of interactions; each entry gives the kind of item hit, the item itself, a
 * severity and a description, all as text.
 */
package com.jalmeren.jalmeren.newModel;

import java.util.List;

/**
 * The interactions found for an InteractionRequest.
 */
public class InteractionResponse {

    /**
     * Null when the reply has no list, so callers must check it before iterating rather than
     * assume an empty list.
     */
    private List<Interaction> interactionList;

    public List<Interaction> getInteractionList() {
        return interactionList;
    }

    public static class Interaction {

        /** What the checked item interacts with: "medication", "allergy" or "condition". */
        private String type;
        private String interactsWith;
        private String severity;
        private String description;

        public String getType() {
            return type;
        }

        public String getInteractsWith() {
            return interactsWith;
        }

        public String getSeverity() {
            return severity;
        }

        public String getDescription() {
            return description;
        }
    }
}
