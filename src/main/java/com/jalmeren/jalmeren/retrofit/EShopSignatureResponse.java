/*
 * Serializable reply carrying uid, gmd, tk, rt, a signature and a baseUrl; being Serializable lets
 * it be put in a Bundle or Intent extra. rt is a boxed Long, so it can be null.
 */
package com.jalmeren.jalmeren.retrofit;

import java.io.Serializable;

public class EShopSignatureResponse implements Serializable {

    private String uid;
    private String gmd;
    private String tk;
    private Long rt;
    private String signature;
    private String baseUrl;

    public String getUid() {
        return uid;
    }

    public String getGmd() {
        return gmd;
    }

    public String getTk() {
        return tk;
    }

    public Long getRt() {
        return rt;
    }

    public String getSignature() {
        return signature;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
