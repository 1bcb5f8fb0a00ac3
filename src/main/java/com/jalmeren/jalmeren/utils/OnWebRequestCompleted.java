/*
 * WebRequests.post calls exactly one of these two methods per request.
 */
package com.jalmeren.jalmeren.utils;

/** Result of a WebRequests call, delivered on the main thread. */
public interface OnWebRequestCompleted {

    void onRequestCompleted(String response);

    void onRequestError(String error);
}
