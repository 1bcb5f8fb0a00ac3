/*
 * providerLoaded delivers a provider with its types, telephones and addresses as separate lists,
 * and taxonomyTypesLoaded hands back a typed Provider.
 */
package br.com.rubythree.jalmeren.api.resourcelisteners;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.Provider;
import br.com.rubythree.jalmeren.api.models.RestfulResource;

/**
 * Provider callbacks of the ProviderController.
 */
public interface ProviderListener extends RestfulResourceListener {
	void providerLoaded(RestfulResource provider, ArrayList<RestfulResource> types,
			ArrayList<RestfulResource> telephones, ArrayList<RestfulResource> addresses);

	void taxonomyTypesLoaded(Provider provider);
}
