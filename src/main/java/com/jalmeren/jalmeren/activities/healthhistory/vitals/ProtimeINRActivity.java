/*
 * Describes the Protime/INR record as a VitalKind and returns it from kind() for VitalListView to
 * list readings of type 4.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Protime/INR readings (vital type 4): I the INR, PT the prothrombin time in seconds.
 */
public class ProtimeINRActivity extends VitalListView {
    /**
     * The INR is required and has no unit. The prothrombin time is optional and carries seconds.
     */
    static final VitalKind KIND = new VitalKind(4, "kProtimeINR", "Protime/INR", 0,
            new VitalKind.Field("I", "kINR", "INR").required(),
            new VitalKind.Field("PT", "kProtime", "Protime").unit("sec"));

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
