/*
 * Holds a page of lab results as received: a count and a list of entries giving lab type, subtype
 * and result date. LaboratoryResultById is a separate shape that pairs an id with a text value.
 * There are only getters, so the fields come from deserialization, and any key missing from the
 * response reads as null.
 */
package com.jalmeren.jalmeren.newModel.LabResult;

import java.util.List;

public class LaboratoryResultResponse {

    private Integer count;
    private List<LaboratoryResult> list;

    public Integer getCount() {
        return count;
    }

    public List<LaboratoryResult> getList() {
        return list;
    }

    public static class LaboratoryResult {

        private Integer labType;
        private Integer labSubType;
        private Long resultDate;

        public Integer getLabType() {
            return labType;
        }

        public Integer getLabSubType() {
            return labSubType;
        }

        public Long getResultDate() {
            return resultDate;
        }
    }

    public static class LaboratoryResultById {

        private Integer id;
        private String value;

        public Integer getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
