package com.jalmeren.jalmeren.model;

/**
 * Search request for the providers of a network, by specialty, place and name.
 */
public class ParkSpecalistModel {

    private String protocolID;
    private String categoryID;
    private String distance;
    private String city;
    private String taxonomyCode;
    private String name;
    private String pageNumber;
    private String sortBy;
    private String state;
    private String longitude;
    private String latitude;
    private String zipcode;
    private boolean random;
    private String networkId;
    private String specialties;
    private int itemsCount;
    private String practiceStates;
    private int practiceType;

    public void setProtocolID(String protocolID) {
        this.protocolID = protocolID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTaxonomyCode(String taxonomyCode) {
        this.taxonomyCode = taxonomyCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setSpecialties(String specialties) {
        this.specialties = specialties;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public void setPracticeStates(String practiceStates) {
        this.practiceStates = practiceStates;
    }

    public void setPracticeType(int practiceType) {
        this.practiceType = practiceType;
    }
}
