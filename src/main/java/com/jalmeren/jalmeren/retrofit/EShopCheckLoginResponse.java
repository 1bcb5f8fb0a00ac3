/*
 * Reply read with a status sta, a tk value and an Rs body, where getRs().getPrescription() reaches
 * the prescription; any part missing from the reply is null.
 */
package com.jalmeren.jalmeren.retrofit;

public class EShopCheckLoginResponse {

    private Integer sta;
    private String tk;
    private Rs rs;

    public Integer getSta() {
        return sta;
    }

    public String getTk() {
        return tk;
    }

    public Rs getRs() {
        return rs;
    }

    public static class Rs {

        private Prescription prescription;

        public Prescription getPrescription() {
            return prescription;
        }
    }
}
