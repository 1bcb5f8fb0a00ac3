/*
 * Describes the body measurement record as a VitalKind. It also sends new entries to
 * AddBodyMeasurementActivity through addScreen(), so all six fields hold centimetres and each
 * carries an inch conversion.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Body measurements (vital type 19, stored in cm by AddBodyMeasurementActivity): C chest, W waist, H hips, A arm, T thigh, CA calf.
 */
public class BodyMeasurementActivity extends VitalListView {
    /**
     * 1 / 2.54 is about 0.3937. A stored 100 cm waist therefore comes out near 39.4 in.
     */
    private static final double CM_TO_IN = 1 / 2.54;

    /**
     * No field is marked required, so a record may hold any subset of the six measurements. All of
     * them use the same cm-to-inch factor.
     */
    static final VitalKind KIND = new VitalKind(19, "kBodyMeasurement", "Body Measurement", 1,
            new VitalKind.Field("C", "kChest", "Chest").unit("cm").imperial("in", CM_TO_IN),
            new VitalKind.Field("W", "kWaist", "Waist").unit("cm").imperial("in", CM_TO_IN),
            new VitalKind.Field("H", "kHips", "Hips").unit("cm").imperial("in", CM_TO_IN),
            new VitalKind.Field("A", "kArm", "Arm").unit("cm").imperial("in", CM_TO_IN),
            new VitalKind.Field("T", "kThigh", "Thigh").unit("cm").imperial("in", CM_TO_IN),
            new VitalKind.Field("CA", "kCalf", "Calf").unit("cm").imperial("in", CM_TO_IN));

    @Override
    protected VitalKind kind() {
        return KIND;
    }

    /**
     * Adding goes to AddBodyMeasurementActivity, the screen that writes these values in cm.
     */
    @Override
    protected Class<?> addScreen() {
        return AddBodyMeasurementActivity.class;
    }
}
