/*
 * Describes the cholesterol record as a VitalKind and returns it from kind() for VitalListView to
 * list readings of type 3.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Cholesterol readings (vital type 3): T total, L LDL, H HDL, TR triglycerides, in mg/dL.
 */
public class CholesterolActivity extends VitalListView {
    /**
     * Only the total is required; LDL, HDL and triglycerides may be left empty. All four share the
     * mg/dL unit.
     */
    static final VitalKind KIND = new VitalKind(3, "kCholesterol", "Cholesterol", 0,
            new VitalKind.Field("T", "kTotalCholesterol", "Total").unit("mg/dL").required(),
            new VitalKind.Field("L", "kLDL", "LDL").unit("mg/dL"),
            new VitalKind.Field("H", "kHDL", "HDL").unit("mg/dL"),
            new VitalKind.Field("TR", "kTriglycerides", "Triglycerides").unit("mg/dL"));

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
