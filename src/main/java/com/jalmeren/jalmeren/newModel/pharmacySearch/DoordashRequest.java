/*
 * A request that pairs an origin with a list of pharmacies and a radius. The origin latitude and
 * longitude are strings, and the radius is a boxed Integer that stays null unless set.
 * DoordashData is a received shape that pairs pharmacies with a distance in miles. Pharmacy
 * declares no fields of its own, so Gson reads and writes all of it through the KeepUnknownKeys
 * adapter on its Holder base.
 */
package com.jalmeren.jalmeren.newModel.pharmacySearch;

import com.google.gson.annotations.JsonAdapter;
import com.jalmeren.jalmeren.newModel.KeepUnknownKeys;
import java.util.List;

public class DoordashRequest {

    private List<Pharmacy> pharmacies;
    private Origin origin;
    private Integer radius;

    public void setPharmacies(List<Pharmacy> pharmacies) {
        this.pharmacies = pharmacies;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public static class DoordashData {

        private List<Pharmacy> pharmacies;
        /**
         * A primitive int, so a missing key reads as 0.
         */
        private int distanceInMiles;

        public List<Pharmacy> getPharmacies() {
            return pharmacies;
        }

        public int getDistanceInMiles() {
            return distanceInMiles;
        }
    }

    public static class Origin {

        private String lat;
        private String lon;

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }
    }

    @JsonAdapter(KeepUnknownKeys.class)
    public static class Pharmacy extends KeepUnknownKeys.Holder {
    }
}
