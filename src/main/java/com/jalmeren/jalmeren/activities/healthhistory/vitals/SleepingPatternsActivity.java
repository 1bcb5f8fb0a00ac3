/*
 * Describes the sleep record as a VitalKind and returns it from kind() for VitalListView to list
 * entries of type 5.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Sleep records (vital type 5): H hours slept, Q quality (1 poor to 4 excellent), W times woken.
 */
public class SleepingPatternsActivity extends VitalListView {
    /**
     * Quality stores the digits "1" to "4", shown by position as Poor, Fair, Good and Excellent.
     * Only hours slept is required, and times woken has no unit.
     */
    static final VitalKind KIND = new VitalKind(5, "kSleepingPatterns", "Sleeping Patterns", 0,
            new VitalKind.Field("H", "kHoursSlept", "Hours slept").unit("h").required(),
            new VitalKind.Field("Q", "kSleepQuality", "Quality").choice(new String[]{"1", "2", "3", "4"}, new String[]{"Poor", "Fair", "Good", "Excellent"}),
            new VitalKind.Field("W", "kTimesWoken", "Times woken"));

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
