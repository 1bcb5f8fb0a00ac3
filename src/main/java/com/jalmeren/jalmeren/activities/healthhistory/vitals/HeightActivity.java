/*
 * Describes the height record as a single required field in cm, converted to inches by 1 / 2.54.
 * For example, a stored 180 cm shows as about 70.9 in.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Height records (vital type 9): H height stored in cm.
 */
public class HeightActivity extends VitalListView {
    static final VitalKind KIND = new VitalKind(9, "kHeight", "Height", 0,
            new VitalKind.Field("H", "kHeight", "Height").unit("cm").imperial("in", 1 / 2.54).required());

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
