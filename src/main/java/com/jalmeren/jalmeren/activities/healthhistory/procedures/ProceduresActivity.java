/*
 * Lists procedure readings through the shared health record list using the vital type 22
 * definition: a required procedure text and an optional performed-by text.
 */
package com.jalmeren.jalmeren.activities.healthhistory.procedures;

import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.HealthRecordListView;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;

/**
 * Procedure records (vital type 22): R procedure, F who performed it or where.
 */
public class ProceduresActivity extends HealthRecordListView {
    static final VitalKind KIND = new VitalKind(22, "kProcedures", "Procedures", 0,
            new VitalKind.Field("R", "kProcedure", "Procedure").text().required(),
            new VitalKind.Field("F", "kPerformedBy", "Performed by").text());

    @Override
    protected VitalKind kind() {
        return KIND;
    }

    @Override
    protected String emptyText() {
        return Engine.getInstance().getLocalizedString("kNoProceduresRecorded", "No procedures recorded.");
    }
}
