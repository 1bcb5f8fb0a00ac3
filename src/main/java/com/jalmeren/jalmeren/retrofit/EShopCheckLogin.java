/*
 * Write-only request that bundles a user, clinic and username with the uid, gmd, tk and rt values,
 * a payload, token, target url and the profile, encounter and patient ids. Every field has only a
 * setter, so the object is filled in and handed off whole. Reference fields left unset stay null,
 * while rt is a primitive long and reads 0 when it is not set.
 */
package com.jalmeren.jalmeren.retrofit;

public class EShopCheckLogin {

    private String userID;
    private String uid;
    private String username;
    private String gmd;
    private String clinicID;
    private String tk;
    private long rt;
    private Integer oemID;
    private String payload;
    private String eShopToken;
    private String url;
    private String profile_id;
    private String encounter_id;
    private String patient_user;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGmd(String gmd) {
        this.gmd = gmd;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    /**
     * Takes a primitive long, so passing a boxed Long such as EShopSignatureResponse.getRt()
     * unboxes it and throws NullPointerException when that value is null.
     */
    public void setRt(long rt) {
        this.rt = rt;
    }

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setEShopToken(String eShopToken) {
        this.eShopToken = eShopToken;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public void setEncounter_id(String encounter_id) {
        this.encounter_id = encounter_id;
    }

    public void setPatient_user(String patient_user) {
        this.patient_user = patient_user;
    }
}
