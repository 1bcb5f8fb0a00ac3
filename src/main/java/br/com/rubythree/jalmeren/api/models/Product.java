/*
 * Plain holder of one package product id, read and written through its getter and setter, with
 * listener and reply state inherited from RestfulResource.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A drug package product; its id selects the product on the server.
 */
public class Product extends RestfulResource {

	private String packageProductId;

	public String getPackageProductId() {
		return packageProductId;
	}

	public void setPackageProductId(String packageProductId) {
		this.packageProductId = packageProductId;
	}
}
