package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Practice addresses of a provider.
 */
public class PractiseAddressListModel {

    private Integer count;
    private List<PracticeList> practiceList;

    public Integer getCount() {
        return count;
    }

    public List<PracticeList> getPracticeList() {
        return practiceList;
    }

    public static class PracticeList {
    }
}
