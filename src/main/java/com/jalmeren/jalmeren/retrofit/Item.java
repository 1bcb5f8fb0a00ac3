/*
 * Read-only line with a name, quantity and details, all kept as strings; quantity is not parsed
 * here.
 */
package com.jalmeren.jalmeren.retrofit;

public class Item {

    private String itemName;
    private String itemQuantity;
    private String itemDetails;

    public String getItemName() {
        return itemName;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public String getItemDetails() {
        return itemDetails;
    }
}
