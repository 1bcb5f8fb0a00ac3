/*
 * Lists immunization readings through the shared health record list using the vital type 21
 * definition: a required vaccine text and an optional dose text.
 */
package com.jalmeren.jalmeren.activities.healthhistory.immunizations;

import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.HealthRecordListView;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;

/**
 * Immunization records (vital type 21): V vaccine, D dose (first, booster, ...).
 */
public class ImmunizationsActivity extends HealthRecordListView {
    static final VitalKind KIND = new VitalKind(21, "kImmunizations", "Immunizations", 0,
            new VitalKind.Field("V", "kVaccine", "Vaccine").text().required(),
            new VitalKind.Field("D", "kDose", "Dose").text());

    @Override
    protected VitalKind kind() {
        return KIND;
    }

    @Override
    protected String emptyText() {
        return Engine.getInstance().getLocalizedString("kNoImmunizationsRecorded", "No immunizations recorded.");
    }
}
