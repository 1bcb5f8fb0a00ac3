/*
 * Describes the asthma episode record as a VitalKind and hands it to VitalListView through kind(),
 * the only hook this screen overrides.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Asthma episodes (vital type 7): T the trigger, S severity from 1 to 10, PF peak flow in L/min.
 */
public class AsthmaTriggersActivity extends VitalListView {
    /**
     * The trigger choice passes the same eight strings twice, so the stored value and the label
     * shown are the same word. Only severity is marked required; peak flow is optional and carries
     * the L/min unit.
     */
    static final VitalKind KIND = new VitalKind(7, "kAsthmaTriggers", "Asthma Triggers", 1,
            new VitalKind.Field("T", "kTrigger", "Trigger").choice(new String[]{"Pollen", "Dust", "Smoke", "Exercise", "Cold air", "Pets", "Mold", "Other"}, new String[]{"Pollen", "Dust", "Smoke", "Exercise", "Cold air", "Pets", "Mold", "Other"}),
            new VitalKind.Field("S", "kSeverity", "Severity (1-10)").required(),
            new VitalKind.Field("PF", "kPeakFlow", "Peak flow").unit("L/min"));

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
