/*
 * A response with a single nricValid value, kept as a string, not a boolean.
 */
package com.jalmeren.jalmeren.newModel;

public class NricValidationModel {

    private String nricValid;

    public String getNricValid() {
        return nricValid;
    }
}
