/*
 * Callback for a service call: onSuccess receives the status, the endpoint path and the parsed
 * answer in two forms, while onFail receives only the status and the path.
 */
package com.jalmeren.jalmeren.HandlingServices;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Callback form that reports the HTTP status and the endpoint path (apiFlag) of the call.
 * responseData holds the top-level values of a JSON object answer as strings, jsonObj the object
 * itself (empty when the body is not a JSON object).
 */
public interface ServiceHandlerDelegate {

    void onSuccess(int statusCode, String apiFlag, HashMap<String, String> responseData, JSONObject jsonObj);

    void onFail(int statusCode, String apiFlag);
}
