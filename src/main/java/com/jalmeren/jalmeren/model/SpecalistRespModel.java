package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Providers found by a ParkSpecalistModel search.
 */
public class SpecalistRespModel {

    private Integer count;
    private List<NetworkHcpList> networkHcpList;

    public Integer getCount() {
        return count;
    }

    public List<NetworkHcpList> getNetworkHcpList() {
        return networkHcpList;
    }

    public static class NetworkHcpList {

        private String npi;

        public String getNpi() {
            return npi;
        }
    }
}
