/*
 * Holds a list of DoseItem entries, and separately a pharmacy record with name, ID, address,
 * contact numbers and fax. The nested class is not referenced by items, so the two are filled
 * independently.
 */
package com.jalmeren.jalmeren.retrofit;

import java.util.List;

public class DoseSearchPharmaciesResponse {

    /**
     * Null when never assigned, so callers need to check before iterating.
     */
    private List<DoseItem> items;

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show in this object.
     */
    public List<DoseItem> getItems() {
        return items;
    }

    /**
     * Plain bean with one getter and setter per field and no checks; every value, including zip,
     * phone and fax, is kept as text, so leading zeros survive.
     */
    public static class ExtraDataPharmacy {

        private String name;
        private String pharmacyID;
        private String address;
        private String city;
        private String state;
        private String zip;
        private String phone;
        private String fax;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPharmacyID() {
            return pharmacyID;
        }

        public void setPharmacyID(String pharmacyID) {
            this.pharmacyID = pharmacyID;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }
    }
}
