/*
 * Holds a received lab test entry, a name with a URL, through getters only.
 */
package com.jalmeren.jalmeren.newModel;

public class LabTestModel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
