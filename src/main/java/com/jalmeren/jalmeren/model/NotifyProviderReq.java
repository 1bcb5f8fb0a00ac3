package com.jalmeren.jalmeren.model;

/**
 * Request to notify a provider. No caller fills it yet.
 */
public class NotifyProviderReq {
}
