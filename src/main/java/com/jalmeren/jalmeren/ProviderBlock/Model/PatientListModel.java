/*
 * Holds a clinic's patient list, where each entry carries patient, user, clinic and provider IDs,
 * a first and last name and an image URL. All access is read-only through getters.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

import java.io.Serializable;
import java.util.List;

public class PatientListModel {

    private List<ClinicPatientList> clinicPatientList;

    /**
     * Returns the stored list, or null if none was assigned.
     */
    public List<ClinicPatientList> getClinicPatientList() {
        return clinicPatientList;
    }

    /**
     * Implements Serializable so an entry can travel as an Intent or Bundle extra, which means any
     * field added here must also be Serializable.
     */
    public static class ClinicPatientList implements Serializable {

        private String patientID;
        private String userID;
        private String clinicID;
        private String providerID;
        private String firstName;
        private String lastName;
        private String imageUrl;

        public String getPatientID() {
            return patientID;
        }

        public String getUserID() {
            return userID;
        }

        public String getClinicID() {
            return clinicID;
        }

        public String getProviderID() {
            return providerID;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
