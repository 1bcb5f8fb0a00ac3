package br.com.rubythree.jalmeren.api.models;

/**
 * A tweet of a user's feed.
 */
public class Tweet extends RestfulResource {
}
