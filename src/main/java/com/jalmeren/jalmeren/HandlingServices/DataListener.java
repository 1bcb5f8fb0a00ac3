/*
 * Receives the outcome of one asynchronous ServiceHandler call. For each call at most one of its
 * two methods runs.
 */
package com.jalmeren.jalmeren.HandlingServices;

/**
 * Callback of every ServiceHandler call, invoked on the main thread. onSuccess gets the parsed
 * response (the model class of the call); onFailure gets a message for a network error or a
 * non-2xx answer.
 */
public interface DataListener {

    void onSuccess(Object data);

    void onFailure(String error);
}
