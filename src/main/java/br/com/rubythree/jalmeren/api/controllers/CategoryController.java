/*
 * Fetches the categories of one category type for one oemId and answers the listeners with them as
 * a single batch.
 */
package br.com.rubythree.jalmeren.api.controllers;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.Category;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

/**
 * Category actions. 1: list the specialities of the category's type (answers batchLoaded).
 */
public class CategoryController extends RestfulController {

	private Category category;

	public void setCategory(Category category) {
		this.category = category;
	}

	@Override
	protected RestfulResource getResource() {
		return category;
	}

	@Override
	protected void perform() throws Exception {
		if (action != 1)
			unknownAction();
		// oemId is always sent as its decimal text, even when it is 0. categoryType is left out of
		// the query when null, because query skips null values.
		JsonObject reply = object(get(query(url("categories"), "categoryType", category.getCategoryType(),
				"oemId", String.valueOf(category.getOemId()))));
		category.setJson(reply);
		// A reply with no "categories" array gives an empty batch, not an error.
		final ArrayList<RestfulResource> categories = list(reply, "categories", Category.class);
		answer(new Answer() {
			public void to(RestfulResourceListener listener, RestfulResource resource) {
				listener.batchLoaded(resource, categories);
			}
		});
	}
}
