package com.jalmeren.jalmeren.model;

/**
 * The clinic's online pharmacy, read from the clinic setting onlinePharmacyInformation.
 */
public class OnlinePharmacy {

    private String name;
    private String desc;
    private String phone;
    private String fax;
    private String address;
    private String city;
    private String state;
    private String zip;
    private Integer bypassChoice;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public Integer getBypassChoice() {
        return bypassChoice;
    }
}
