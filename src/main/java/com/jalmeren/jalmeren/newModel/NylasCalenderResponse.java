/*
 * A response holding one URL, read through getUrl; it is null when absent.
 */
package com.jalmeren.jalmeren.newModel;

public class NylasCalenderResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
