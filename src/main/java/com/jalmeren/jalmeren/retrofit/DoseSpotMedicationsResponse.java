/*
 * Carries one response's list of items; getItems returns null when no list was filled in.
 */
package com.jalmeren.jalmeren.retrofit;

import java.util.List;

public class DoseSpotMedicationsResponse {

    private List<DoseSpotItem> items;

    public List<DoseSpotItem> getItems() {
        return items;
    }
}
