/*
 * Read-only search result: a list of drug items, each with its name and its strengths, and each
 * strength carrying its NDC.
 */
package com.jalmeren.jalmeren.newModel;

import java.io.Serializable;
import java.util.List;

public class DrugSearchResponse {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item implements Serializable {

        private String name;
        private List<Strength> strength;

        public String getName() {
            return name;
        }

        public List<Strength> getStrength() {
            return strength;
        }
    }

    /**
     * Serializable like Item, because Item holds a list of Strength and Java serialization of an
     * Item needs its elements to be serializable too.
     */
    public static class Strength implements Serializable {

        private String strength;
        private String NDC;

        public String getStrength() {
            return strength;
        }

        public String getNDC() {
            return NDC;
        }
    }
}
