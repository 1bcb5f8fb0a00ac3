/*
 * Holds the list returned by a pharmacy search. Each PharmacyData gives an id, a store name, one
 * address line, city, state, zip, primary phone and fax. There are getters only, and any key
 * missing from the response reads as null, so a display must handle absent address parts.
 * pharmacyID is an Integer here, while the request sends it as a String.
 */
package com.jalmeren.jalmeren.newModel.pharmacySearch;

import java.util.List;

public class NewPharmacySearchResponse {

    private List<PharmacyData> list;

    public List<PharmacyData> getList() {
        return list;
    }

    public static class PharmacyData {

        private Integer pharmacyID;
        private String storeName;
        private String addressLine1;
        private String city;
        private String state;
        private String zip;
        private String phonePrimary;
        private String fax;

        public Integer getPharmacyID() {
            return pharmacyID;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getAddressLine1() {
            return addressLine1;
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

        public String getPhonePrimary() {
            return phonePrimary;
        }

        public String getFax() {
            return fax;
        }
    }
}
