/*
 * Read-only drug details reply. getItem is null when the reply has no item, so callers check it
 * before reading the id or the monograph URL.
 */
package com.jalmeren.jalmeren.newModel;

public class DrugDetailsResponse {

    private Item item;

    public Item getItem() {
        return item;
    }

    public static class Item {

        private String lexiGenDrugId;
        private String monographUrl;

        public String getLexiGenDrugId() {
            return lexiGenDrugId;
        }

        public String getMonographUrl() {
            return monographUrl;
        }
    }
}
