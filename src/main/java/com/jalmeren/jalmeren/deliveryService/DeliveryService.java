/*
 * Gson model of one delivery service as read from the clinic's data, with nested Pharmacy and
 * HourOperation types. Values stay strings as received, including the charge and tax rate. Only
 * two getters reshape data: getStateAsList splits the comma list, and getPharmacy never returns
 * null. HourOperation is not a field here; it describes the entries held in the hoursOfOperation
 * text.
 */
package com.jalmeren.jalmeren.deliveryService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A prescription delivery service of the clinic (one entry of the clinic's "deliveryservices"
 * JSON): the states it serves, its hours, its charge and tax rate, and the pharmacies it picks up
 * from. Hours are JSON text of HourOperation entries, one a weekday from Sunday.
 */
public class DeliveryService {

    /**
     * Comma-separated state list; read it through getStateAsList.
     */
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * Kept as raw text; this class never decodes it into HourOperation entries.
     */
    @SerializedName("hoursOfOperation")
    @Expose
    private String hoursOfOperation;
    @SerializedName("serviceDesc")
    @Expose
    private String serviceDesc;
    @SerializedName("rxRunnerUsernames")
    @Expose
    private String rxRunnerUsernames;
    @SerializedName("deliveryCharge")
    @Expose
    private String deliveryCharge;
    @SerializedName("taxRate")
    @Expose
    private String taxRate;
    /**
     * Starts empty, so JSON without this key leaves an empty list, but an explicit null in the
     * JSON replaces it with null.
     */
    @SerializedName("pharmacy")
    @Expose
    private List<Pharmacy> pharmacy = new ArrayList<>();

    /** The served states, from the comma-separated state field, trimmed. */
    public List<String> getStateAsList() {
        // Example: " NY, NJ,,CT " gives [NY, NJ, CT]; empty pieces are dropped and a null field
        // gives an empty list.
        List<String> states = new ArrayList<>();
        if (state != null) {
            for (String s : state.split(",")) {
                if (!s.trim().isEmpty()) {
                    states.add(s.trim());
                }
            }
        }
        return states;
    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getRxRunnerUsernames() {
        return rxRunnerUsernames;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public List<Pharmacy> getPharmacy() {
        // The fallback list is new on each call and not stored, so adding to it does not change
        // this service.
        return pharmacy != null ? pharmacy : new ArrayList<Pharmacy>();
    }

    /** A pharmacy the service picks up from, with its own hours. */
    public static class Pharmacy {
        @SerializedName("pharmacyID")
        @Expose
        private String pharmacyID;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("zip")
        @Expose
        private String zip;
        @SerializedName("phoneNumber")
        @Expose
        private String phoneNumber;
        @SerializedName("fax")
        @Expose
        private String fax;
        @SerializedName("hoursOfOperation")
        @Expose
        private String hoursOfOperation;
        /**
         * The only field of the type with a setter, so a caller can overwrite the rate read from
         * JSON.
         */
        @SerializedName("taxRate")
        @Expose
        private String taxRate;

        public String getPharmacyID() {
            return pharmacyID;
        }

        public String getName() {
            return name;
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

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getFax() {
            return fax;
        }

        public String getHoursOfOperation() {
            return hoursOfOperation;
        }

        public String getTaxRate() {
            return taxRate;
        }

        public void setTaxRate(String taxRate) {
            this.taxRate = taxRate;
        }
    }

    /** Opening hours of one weekday, in minutes since midnight; 0 marks the day closed. */
    public static class HourOperation {
        /**
         * Example: open 480 and close 1020 read as 8:00 to 17:00. Fields stay 0 when the JSON
         * omits them.
         */
        @SerializedName("open")
        @Expose
        private int open;
        @SerializedName("close")
        @Expose
        private int close;

        public int getOpen() {
            return open;
        }

        public int getClose() {
            return close;
        }
    }
}
