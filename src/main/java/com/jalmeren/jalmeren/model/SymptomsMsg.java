package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The node property of an assessment question (QuestionResponseAPI.getMsg()), as far as the
 * pharmacy and fee steps read it.
 */
public class SymptomsMsg {

    @SerializedName("actionParams")
    private List<ActionParam> actionParams;

    public List<ActionParam> getActionParams() {
        return actionParams;
    }

    public static class ActionParam {

        private String pharmacyID;
        private Boolean protocolPharmacy;
        private String amount;
        private Boolean overrideClinicFee;

        public String getPharmacyID() {
            return pharmacyID;
        }

        public Boolean getProtocolPharmacy() {
            return protocolPharmacy;
        }

        public String getAmount() {
            return amount;
        }

        public Boolean getOverrideClinicFee() {
            return overrideClinicFee;
        }
    }
}
