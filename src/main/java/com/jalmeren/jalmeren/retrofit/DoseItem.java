/*
 * Carries one store name, which stays null unless set by reflection.
 */
package com.jalmeren.jalmeren.retrofit;

public class DoseItem {

    private String storeName;

    public String getStoreName() {
        return storeName;
    }
}
