/*
 * Describes a provider's encounter query: provider, clinic and user IDs, a type with lists of
 * status and state codes, a provider-only flag, and paging and sort settings. A types list can
 * carry more Type entries, each with its own type, provider-only flag and status list. Only
 * setters exist, and every field is boxed or a list, so anything unset stays null.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

import java.util.List;

public class ProviderSetReqModel {

    private String providerID;
    private String clinicID;
    private String userID;
    private Integer type;
    /**
     * status and state hold integer codes stored by reference, so the caller's list is not copied.
     */
    private List<Integer> status;
    private List<Integer> state;
    private Boolean providerOnly;
    private Integer pageNumber;
    private Integer pageSize;
    private Integer sortBy;
    private Integer sortDirection;
    private List<Type> types;

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }

    public void setState(List<Integer> state) {
        this.state = state;
    }

    public void setProviderOnly(Boolean providerOnly) {
        this.providerOnly = providerOnly;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortBy(Integer sortBy) {
        this.sortBy = sortBy;
    }

    public void setSortDirection(Integer sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    /**
     * Declared non-static, so an instance needs an enclosing request, as in req.new Type().
     */
    public class Type {

        private Integer type;
        private Boolean providerOnly;
        private List<Integer> status;

        public void setType(Integer type) {
            this.type = type;
        }

        public void setProviderOnly(Boolean providerOnly) {
            this.providerOnly = providerOnly;
        }

        public void setStatus(List<Integer> status) {
            this.status = status;
        }
    }
}
