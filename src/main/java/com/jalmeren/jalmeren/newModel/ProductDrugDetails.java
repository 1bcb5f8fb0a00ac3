/*
 * A response holding a drug's monograph text through a getter only; it is null if absent.
 */
package com.jalmeren.jalmeren.newModel;

public class ProductDrugDetails {

    private String monograph;

    public String getMonograph() {
        return monograph;
    }
}
