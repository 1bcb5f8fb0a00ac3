/*
 * Describes the pulse oximeter record as a VitalKind and returns it from kind() for VitalListView
 * to list readings of type 13.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Pulse oximeter readings (vital type 13, as the monitors upload them): O oxygen saturation, HR pulse, PI perfusion index.
 */
public class PulseOxiMeterActivity extends VitalListView {
    /**
     * Only oxygen saturation is required. Saturation and perfusion index both carry "%", and pulse
     * carries bpm.
     */
    static final VitalKind KIND = new VitalKind(13, "kPulseOximeter", "Pulse Oximeter", 0,
            new VitalKind.Field("O", "kOxygenSaturation", "Oxygen saturation").unit("%").required(),
            new VitalKind.Field("HR", "kPulse", "Pulse").unit("bpm"),
            new VitalKind.Field("PI", "kPerfusionIndex", "Perfusion index").unit("%"));

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
