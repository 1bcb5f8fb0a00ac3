/*
 * Maps raw form values onto request models: the ids are copied as given, and only the user name is
 * normalized.
 */
package com.jalmeren.jalmeren.dataCreator;

import android.content.Context;

import com.jalmeren.jalmeren.model.AddpatientToClinic;

/** Builds the request models of the profile and registration screens. */
public class ProfileDataCreator {

    private final Context context;

    public ProfileDataCreator(Context context) {
        this.context = context;
    }

    /** The request that links the user (id and user name, i.e. e-mail) to a clinic. */
    public AddpatientToClinic createAddPatientToClinic(String clinicId, String userId, String username) {
        AddpatientToClinic model = new AddpatientToClinic();
        model.setClinicID(clinicId);
        model.setUserID(userId);
        // Surrounding spaces are removed from the user name; null stays null rather than becoming
        // empty.
        model.setUsername(username == null ? null : username.trim());
        return model;
    }
}
