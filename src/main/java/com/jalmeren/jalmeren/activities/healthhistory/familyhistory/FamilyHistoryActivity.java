/*
 * Lists family history readings through the shared health record list using the vital type 23
 * definition, and supplies its own empty-list text.
 */
package com.jalmeren.jalmeren.activities.healthhistory.familyhistory;

import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.HealthRecordListView;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;

/**
 * Family history records (vital type 23): R relative, C the relative's condition.
 */
public class FamilyHistoryActivity extends HealthRecordListView {
    /**
     * Used as both the stored options and the shown labels, so the stored value is the English
     * word itself.
     */
    private static final String[] RELATIVES = {"Mother", "Father", "Sister", "Brother", "Grandparent", "Child", "Other"};

    /**
     * Relative is a choice and is not marked required; a spinner always has a selection, so some
     * value is stored anyway.
     */
    static final VitalKind KIND = new VitalKind(23, "kFamilyHistory", "Family History", 1,
            new VitalKind.Field("R", "kRelative", "Relative").choice(RELATIVES, RELATIVES),
            new VitalKind.Field("C", "kCondition", "Condition").text().required());

    @Override
    protected VitalKind kind() {
        return KIND;
    }

    @Override
    protected String emptyText() {
        return Engine.getInstance().getLocalizedString("kNoFamilyHistoryRecorded", "No family history recorded.");
    }
}
