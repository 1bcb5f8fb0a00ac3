/*
 * Keeps process-wide visibility flags for the home page, chat, conversation list, notifications,
 * video call, dashboard and visits screens, plus two tele-visit values. Every member is static, so
 * screens and the push handling share one set of flags without holding an instance. Each flag
 * starts false and stays false until its screen reports itself visible.
 */
package com.jalmeren.jalmeren;

/**
 * Which screens are in the foreground now, so a push message can be handed to the visible
 * screen by broadcast instead of posting a system notification. Screens set their flag in
 * onResume/onPause; the flags live for the process.
 */
public class ActivityIsOn {

    /**
     * Built on the first getInstance call; it carries no state, since all the flags are static.
     */
    private static ActivityIsOn instance;

    /** The home (main) page is visible. */
    private static boolean activityVisible;
    /** The chat screen (or its image viewer) is visible. */
    private static boolean messageActivityVisible;
    /** The screen just before the chat, listing conversations, is visible. */
    private static boolean messageBeforeActivityVisible;
    /**
     * These flags each use one setter taking the new value, unlike the paired resumed/paused
     * methods above.
     */
    private static boolean notificationActivityVisible;
    private static boolean videoCallActivityVisible;
    private static boolean dashboardFragmentVisible;
    private static boolean visitsActivityVisible;

    /** Tele-visit result/review state of the current session; cleared at logout. */
    public static boolean teleresultchk = false;
    /**
     * Like teleresultchk, public and writable by any caller; it starts empty.
     */
    public static String telereviewchk = "";

    private ActivityIsOn() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized ActivityIsOn getInstance() {
        if (instance == null) {
            instance = new ActivityIsOn();
        }
        return instance;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /** The main page is gone (logout, lock): pushes no longer go to it. */
    public static void setMainpagefalse() {
        // Has the same effect as activityPaused and leaves the chat and other flags as they are.
        activityVisible = false;
    }

    public static boolean ismessageactivityVisible() {
        return messageActivityVisible;
    }

    public static void messageactivityResumed() {
        messageActivityVisible = true;
    }

    public static void messageactivityPaused() {
        messageActivityVisible = false;
    }

    public static boolean ismessageBeforeActivityVisible() {
        return messageBeforeActivityVisible;
    }

    public static void setMessageBeforeActivityVisible(boolean visible) {
        messageBeforeActivityVisible = visible;
    }

    public static boolean isNotificationActivityVisible() {
        return notificationActivityVisible;
    }

    public static void setNotificationActivityVisible(boolean visible) {
        notificationActivityVisible = visible;
    }

    public static boolean isVideoCallActivityVisible() {
        return videoCallActivityVisible;
    }

    public static void setVideoCallActivityVisible(boolean visible) {
        videoCallActivityVisible = visible;
    }

    public static boolean isDashboardFragmentVisible() {
        return dashboardFragmentVisible;
    }

    public static void setDashboardFragmentVisible(boolean visible) {
        dashboardFragmentVisible = visible;
    }

    public static boolean isVisitsActivityVisible() {
        return visitsActivityVisible;
    }

    public static void setVisitsActivityVisible(boolean visible) {
        visitsActivityVisible = visible;
    }
}
