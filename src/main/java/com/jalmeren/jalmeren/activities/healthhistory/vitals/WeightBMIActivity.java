/*
 * Describes the weight record as a VitalKind and returns it from kind() for VitalListView to list
 * entries of type 8.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Weight records (vital type 8): W weight stored in kg, B body mass index.
 */
public class WeightBMIActivity extends VitalListView {
    /**
     * Weight is required and converts to pounds by 2.20462, so 70 kg shows as about 154.3 lb. BMI
     * is an optional field with no unit.
     */
    static final VitalKind KIND = new VitalKind(8, "kWeightBMI", "Weight/BMI", 0,
            new VitalKind.Field("W", "kWeight", "Weight").unit("kg").imperial("lb", 2.20462).required(),
            new VitalKind.Field("B", "kBMI", "BMI"));

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
