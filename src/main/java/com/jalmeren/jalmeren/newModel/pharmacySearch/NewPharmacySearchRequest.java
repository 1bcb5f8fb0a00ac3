/*
 * A pharmacy search request: a search term, a position, paging by page and count, online and
 * 24-hour filters, and a single pharmacyID. The two booleans are primitives and default to false,
 * while the boxed fields and strings stay null until set.
 */
package com.jalmeren.jalmeren.newModel.pharmacySearch;

public class NewPharmacySearchRequest {

    private String term;
    private boolean is24hr;
    private Integer count;
    private Double latitude;
    private Double longitude;
    private boolean online;
    private Integer page;
    private String pharmacyID;

    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * Writes the field is24hr; the setter name differs from the field name, so code that reflects
     * on fields sees is24hr.
     */
    public void set24hr(boolean is24hr) {
        this.is24hr = is24hr;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    /**
     * A string here, while the response returns pharmacyID as an Integer, so a value from a result
     * must be converted before it is set.
     */
    public void setPharmacyID(String pharmacyID) {
        this.pharmacyID = pharmacyID;
    }
}
