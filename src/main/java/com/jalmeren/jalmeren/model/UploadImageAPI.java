package com.jalmeren.jalmeren.model;

/**
 * Answer to a file upload: where the file can be fetched.
 */
public class UploadImageAPI {

    private String url;

    public String getUrl() {
        return url;
    }
}
