/*
 * Adds, removes, searches and loads providers, choosing the request by the action code. Add and
 * remove use the user id stored on the provider directly, without the signed-in user check that
 * other controllers make through userId. The search sends every filter the provider carries. The
 * detail load builds a new Provider from the reply and leaves the given one as it was.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.Provider;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.ProviderListener;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Provider actions. 1: add the provider (npi, provider type) to the list of its user id (answers
 * created), 3: remove it from that list (answers destroyed), 4: search the directory with the
 * provider's fields as filters (answers batchLoaded), 10: load the provider's details with its
 * taxonomy types (answers taxonomyTypesLoaded).
 */
public class ProviderController extends RestfulController {

	private Provider provider;

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	@Override
	protected RestfulResource getResource() {
		return provider;
	}

	@Override
	protected void perform() throws Exception {
		switch (action) {
		case 1:
			JsonObject body = new JsonObject();
			// npi and providerType are the only fields the add sends. The reply replaces the
			// provider's JSON, and listeners get the same provider in created.
			body.addProperty("npi", provider.getNpi());
			body.addProperty("providerType", provider.getProviderType());
			provider.setJson(object(post(url("users", provider.getUserId(), "providers").build(), body)));
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					listener.created(resource);
				}
			});
			break;
		case 3:
			// The provider's npi names the entry in the path, and providerType goes in the query;
			// it is left out when null.
			provider.setJson(object(delete(query(url("users", provider.getUserId(), "providers", provider.getNpi()),
					"providerType", provider.getProviderType()))));
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					listener.destroyed(resource);
				}
			});
			break;
		case 4:
			// Each null filter is left out of the query. networkId always goes, as text, so it is
			// sent even when 0. Paging uses pageNumber and itemsCount exactly as the provider
			// holds them.
			JsonObject reply = object(get(query(url("providers"),
					"name", provider.getName(), "categoryType", provider.getCategoryType(),
					"categoryID", provider.getCategoryID(), "taxonomyCode", provider.getTaxonomyCode(),
					"specialties", provider.getSpecialties(), "providerType", provider.getProviderType(),
					"city", provider.getCity(), "state", provider.getState(), "zipcode", provider.getZipcode(),
					"latitude", provider.getLatitude(), "longitude", provider.getLongitude(),
					"distance", provider.getDistance(), "networkId", String.valueOf(provider.getNetworkId()),
					"pageNumber", provider.getPageNumber(), "itemsCount", provider.getItemsCount())));
			provider.setJson(reply);
			final ArrayList<RestfulResource> providers = list(reply, "providers", Provider.class);
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					listener.batchLoaded(resource, providers);
				}
			});
			break;
		case 10:
			JsonObject details = object(get(url("providers", provider.getNpi()).build()));
			// The detail is a new object, so the given provider keeps its old JSON. Only
			// ProviderListeners receive the loaded provider.
			final Provider loaded = GSON.fromJson(details, Provider.class);
			loaded.setJson(details);
			answer(new Answer() {
				public void to(RestfulResourceListener listener, RestfulResource resource) {
					if (listener instanceof ProviderListener)
						((ProviderListener) listener).taxonomyTypesLoaded(loaded);
				}
			});
			break;
		default:
			unknownAction();
		}
	}
}
