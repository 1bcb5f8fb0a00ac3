/*
 * Describes the blood pressure record as a VitalKind and returns it from kind(), so VitalListView
 * lists readings of type 1 with these fields.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Blood pressure readings (vital type 1, as the monitors upload them): S systolic and D diastolic in mmHg, HR pulse.
 */
public class BloodPressureActivity extends VitalListView {
    /**
     * Systolic and diastolic are both required and share the mmHg unit. Pulse is the only optional
     * field.
     */
    static final VitalKind KIND = new VitalKind(1, "kBloodPressure", "Blood Pressure", 0,
            new VitalKind.Field("S", "kSystolic", "Systolic").unit("mmHg").required(),
            new VitalKind.Field("D", "kDiastolic", "Diastolic").unit("mmHg").required(),
            new VitalKind.Field("HR", "kPulse", "Pulse").unit("bpm"));

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
