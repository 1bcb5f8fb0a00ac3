package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Request for the recurring schedules of providers, by NPI, as of date (epoch milliseconds).
 */
public class RecurringCollectionModel {

    private long date;
    private List<String> npiList;

    public void setDate(long date) {
        this.date = date;
    }

    public void setNpiList(List<String> npiList) {
        this.npiList = npiList;
    }
}
