/*
 * Lists exercise readings through the shared health record list using the vital type 20
 * definition, and supplies its own empty-list text.
 */
package com.jalmeren.jalmeren.activities.healthhistory.exercises;

import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.HealthRecordListView;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;

/**
 * Exercise records (vital type 20): A activity, D duration in minutes, C calories burnt.
 */
public class ExerciseActivity extends HealthRecordListView {
    /**
     * The activity is a required text field. Duration is a required number in minutes. Calories is
     * an optional number in kcal; in AddVitalActivity a number field gets a decimal keypad.
     */
    static final VitalKind KIND = new VitalKind(20, "kExercise", "Exercise", 1,
            new VitalKind.Field("A", "kActivity", "Activity").text().required(),
            new VitalKind.Field("D", "kDuration", "Duration").unit("min").required(),
            new VitalKind.Field("C", "kCalories", "Calories").unit("kcal"));

    @Override
    protected VitalKind kind() {
        return KIND;
    }

    @Override
    protected String emptyText() {
        return Engine.getInstance().getLocalizedString("kNoExerciseRecorded", "No exercise recorded.");
    }
}
