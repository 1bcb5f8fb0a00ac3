/*
 * Describes the blood glucose record as a VitalKind and returns it from kind() for VitalListView
 * to list readings of type 2.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Blood glucose readings (vital type 2, as the monitors upload them): G glucose in unit U, M meal, F fasting.
 */
public class DiabetesManagementActivity extends VitalListView {
    /**
     * The glucose field has no unit() of its own, because U holds it as mg/dL or mmol/L. In the
     * paired arrays an empty meal value shows as "-", and the fasting strings "false" and "true"
     * show as No and Yes.
     */
    static final VitalKind KIND = new VitalKind(2, "kDiabetesManagement", "Diabetes Management", 0,
            new VitalKind.Field("G", "kBloodGlucose", "Blood glucose").required(),
            new VitalKind.Field("U", "kUnit", "Unit").choice(new String[]{"mg/dL", "mmol/L"}, new String[]{"mg/dL", "mmol/L"}),
            new VitalKind.Field("M", "kMeal", "Meal").choice(new String[]{"", "Before", "After"}, new String[]{"-", "Before meal", "After meal"}),
            new VitalKind.Field("F", "kFasting", "Fasting").choice(new String[]{"false", "true"}, new String[]{"No", "Yes"}));

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
