/*
 * Lists the clinic's first aid topics with the healthy living screen, handing it the "firstAid"
 * source and the first aid title and empty-list texts.
 */
package com.jalmeren.jalmeren.activities.firstaid;

import com.jalmeren.jalmeren.activities.loggedoff.healthyliving.HealthyLivingActivity;

/**
 * The clinic's first aid topics, listed and opened as the healthy living topics are.
 */
public class FirstAidActivity extends HealthyLivingActivity {

    public FirstAidActivity() {
        super("firstAid", "kFirstAid", "First Aid", "kNoFirstAidTopics", "No first aid topics available.");
    }
}
