package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Promo codes of a clinic.
 */
public class PromoCodesModel {

    private List<PromoCodes> list;

    public List<PromoCodes> getList() {
        return list;
    }
}
