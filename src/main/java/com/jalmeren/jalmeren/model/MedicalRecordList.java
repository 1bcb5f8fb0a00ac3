package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Medical records of a user as the server lists them. checked marks the records the user
 * chose to share; it is set on the device only.
 */
public class MedicalRecordList {

    private List<MedicalRecordsList> medicalRecordsList;
    private Integer count;

    public List<MedicalRecordsList> getMedicalRecordsList() {
        return medicalRecordsList;
    }

    public Integer getCount() {
        return count;
    }

    public static class MedicalRecordsList {

        private String title;
        private String description;
        private String url;
        private boolean checked;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
