package com.jalmeren.jalmeren.activities.myprofile;

import com.jalmeren.jalmeren.activities.newview.NewProfileActivity;

/**
 * The profile screen of the builds without the new look (R.string.newlook not "true"). It is the
 * same form as NewProfileActivity and takes the same extras (firstTime, registration,
 * isFromAssessment); profileImageUrl, the photo the caller already shows, is loaded again by the
 * profile screen itself.
 */
public class MyProfileActivity extends NewProfileActivity {
}
