/*
 * Response with a boxed numeric id, a message and a nested Result carrying a description; any of
 * them may be null.
 */
package com.jalmeren.jalmeren.retrofit;

public class DoseSpotAddProviderResponse {

    private Integer id;
    private String message;
    private Result result;

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String resultDescription;

        public String getResultDescription() {
            return resultDescription;
        }
    }
}
