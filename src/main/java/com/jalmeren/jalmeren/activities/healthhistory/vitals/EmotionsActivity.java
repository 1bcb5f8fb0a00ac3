/*
 * Describes the mood record as a VitalKind and returns it from kind() for VitalListView to list
 * entries of type 6.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalListView;

/**
 * Mood records (vital type 6): E the emotion, L its intensity from 1 to 10.
 */
public class EmotionsActivity extends VitalListView {
    /**
     * The emotion is a choice of six words whose values match their labels. The intensity L is the
     * one required field.
     */
    static final VitalKind KIND = new VitalKind(6, "kEmotions", "Emotions", 1,
            new VitalKind.Field("E", "kEmotion", "Emotion").choice(new String[]{"Happy", "Calm", "Sad", "Anxious", "Angry", "Stressed"}, new String[]{"Happy", "Calm", "Sad", "Anxious", "Angry", "Stressed"}),
            new VitalKind.Field("L", "kIntensity", "Intensity (1-10)").required());

    @Override
    protected VitalKind kind() {
        return KIND;
    }
}
