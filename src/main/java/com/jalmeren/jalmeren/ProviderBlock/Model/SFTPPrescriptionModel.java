/*
 * Holds one action title, returned by getActionTitle and null until assigned.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

public class SFTPPrescriptionModel {

    private String actionTitle;

    public String getActionTitle() {
        return actionTitle;
    }
}
