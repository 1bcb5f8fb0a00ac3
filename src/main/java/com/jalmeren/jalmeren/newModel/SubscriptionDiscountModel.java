/*
 * A request and response pair for a subscription discount. The request sends a clinic, a user and
 * a fee, and the response returns a fee. Fees are boxed Doubles, so an absent response fee reads
 * as null.
 */
package com.jalmeren.jalmeren.newModel;

public class SubscriptionDiscountModel {

    public static class SubscriptionDiscountModelRequest {

        private String clinicID;
        private Double fee;
        private String userID;

        public void setClinicID(String clinicID) {
            this.clinicID = clinicID;
        }

        public void setFee(Double fee) {
            this.fee = fee;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    public static class SubscriptionDiscountModelResponse {

        private Double fee;

        public Double getFee() {
            return fee;
        }
    }
}
