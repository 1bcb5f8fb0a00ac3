/*
 * Both callbacks pass the meeting's ID, its row position and the isAlone flag; only deletemeeting
 * adds refresh.
 */
package com.jalmeren.jalmeren.opentok;

/**
 * What the meeting list rows report to their screen: a meeting to cancel (or, with refresh, only
 * a reload of the list) and a meeting the user joins.
 */
public interface DeleteMeeting {

    void deletemeeting(String meetingID, int position, boolean isAlone, boolean refresh);

    void joinMeeting(String meetingId, int position, boolean isAlone);
}
