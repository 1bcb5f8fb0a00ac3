/*
 * A response entry giving an id and a nested distance. The value is a boxed Double, so a missing
 * distance object or value gives null.
 */
package com.jalmeren.jalmeren.newModel.pharmacySearch;

public class DoordashResponse {

    private String id;
    private Distance distance;

    public String getId() {
        return id;
    }

    public Distance getDistance() {
        return distance;
    }

    public static class Distance {

        private Double value;

        public Double getValue() {
            return value;
        }
    }
}
