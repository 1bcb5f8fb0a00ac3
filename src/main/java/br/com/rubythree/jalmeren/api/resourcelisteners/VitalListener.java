package br.com.rubythree.jalmeren.api.resourcelisteners;

/**
 * Listener of the VitalController; vitals answer through the common resource callbacks.
 */
public interface VitalListener extends RestfulResourceListener {
}
