package br.com.rubythree.jalmeren.api.resourcelisteners;

/**
 * Listener of drug searches; results arrive through batchLoaded.
 */
public interface DrugListener extends RestfulResourceListener {
}
