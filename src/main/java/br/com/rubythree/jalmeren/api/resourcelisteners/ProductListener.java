/*
 * Adds a loaded overload taking the raw reply text, beside the inherited loaded(RestfulResource).
 */
package br.com.rubythree.jalmeren.api.resourcelisteners;

/**
 * Product callbacks; a product request answers with the server's raw reply.
 */
public interface ProductListener extends RestfulResourceListener {
	void loaded(String data);
}
