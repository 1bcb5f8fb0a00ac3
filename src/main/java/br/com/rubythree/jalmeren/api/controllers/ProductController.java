/*
 * Posts the app version to the refill resource under the product's package product id. It hands
 * the raw reply text, unparsed, to ProductListeners only.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import br.com.rubythree.jalmeren.api.models.Product;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.ProductListener;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Product actions. 4: ask the pharmacy refill service for this product; answers loaded(String)
 * with the raw reply, a JSON object with "landingUrl" and "token".
 */
public class ProductController extends RestfulController {

	private Product product;
	private String appVersion;

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	protected RestfulResource getResource() {
		return product;
	}

	@Override
	protected void perform() throws Exception {
		if (action != 4)
			unknownAction();
		JsonObject body = new JsonObject();
		// appVersion is whatever setAppVersion gave. If it was never set, the body carries a null
		// value for it.
		body.addProperty("appVersion", appVersion);
		final String reply = post(url("products", product.getPackageProductId(), "walgreens").build(), body);
		// The reply is parsed here only to be kept as the product's JSON. A reply that is not a
		// JSON object throws at this point, before any listener is answered.
		product.setJson(object(reply));
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				if (listener instanceof ProductListener)
					((ProductListener) listener).loaded(reply);
			}
		});
	}
}
