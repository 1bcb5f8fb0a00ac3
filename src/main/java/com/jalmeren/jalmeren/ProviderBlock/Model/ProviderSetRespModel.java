/*
 * Holds per-type results: each Type pairs a type, given here as a String, with an Integer count
 * that is null when absent.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

import java.util.List;

public class ProviderSetRespModel {

    private List<Type> types;

    public List<Type> getTypes() {
        return types;
    }

    public static class Type {

        private String type;
        private Integer count;

        public String getType() {
            return type;
        }

        public Integer getCount() {
            return count;
        }
    }
}
