/*
 * Shows the user's meetings that have more than two participants and opens the call screen for the
 * one tapped. Each resume and each pull-to-refresh fetch the whole meeting list, filter it and
 * rebuild two parallel lists. groupMeetings keeps the entries and rows keeps their display
 * strings, so a row's position indexes the matching entry. MeetingView supplies the list view and
 * the empty-list text that show the result.
 */
package com.jalmeren.jalmeren.opentok;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's group meetings: the meetings of the meeting list that have more than two
 * participants. Tapping one joins its session.
 */
public class GroupMeetingActivity extends MeetingView {

    /**
     * Same order and length as rows; the click listener depends on this to map a tapped position
     * to its meeting.
     */
    private final List<EncounterMeetingList.EncounterList> groupMeetings = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    /**
     * Built on the rows list itself, so refilling rows and calling notifyDataSetChanged is enough
     * to redraw the list.
     */
    private ArrayAdapter<String> adapter;
    private ApiEndpointInterface apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super must run first: MeetingView inflates the layout and binds meetingListTableView and
        // no_text, which the lines below use.
        super.onCreate(savedInstanceState);
        // Replaces the default title that MeetingView set.
        title.setText(Engine.getInstance().getLocalizedString("kTitleGroupMeetings", "Group Meetings"));
        no_text.setText(Engine.getInstance().getLocalizedString("kMsgNoGroupMeetings", "No group meetings"));
        apiService = ApiClient.buildService(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        meetingListTableView.setAdapter(adapter);
        meetingListTableView.setOnItemClickListener((parent, view, position, id) -> join(groupMeetings.get(position)));
        SwipeRefreshLayout swipe = findViewById(R.id.swipeContainer);
        swipe.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once; the loading dialog that load() opens shows the
            // progress instead.
            swipe.setRefreshing(false);
            load();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does no fetch; onResume runs after it, so the first load happens here and every
        // return to the screen loads again.
        load();
    }

    private void load() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        apiService.getmeetinglist(user.getUserId()).enqueue(new Callback<EncounterMeetingList>() {
            @Override
            public void onResponse(Call<EncounterMeetingList> call, Response<EncounterMeetingList> response) {
                dismissLoading();
                // The lists are cleared only once an answer arrives, so the old rows stay visible
                // while the request runs.
                groupMeetings.clear();
                rows.clear();
                // Retrofit gives a null body for a non-2xx answer, so an HTTP error also ends with
                // empty lists and the empty text shown.
                EncounterMeetingList body = response.body();
                if (body != null && body.getEncounterList() != null) {
                    for (EncounterMeetingList.EncounterList enc : body.getEncounterList()) {
                        EncounterMeetingList.Meeting meeting = enc.getMeeting();
                        // Keeps meetings with three or more users. A two-user meeting is skipped,
                        // as is an entry with no meeting or no user list.
                        if (meeting == null || meeting.getUsers() == null || meeting.getUsers().size() <= 2) continue;
                        groupMeetings.add(enc);
                        rows.add(describe(meeting));
                    }
                }
                adapter.notifyDataSetChanged();
                no_text.setVisibility(groupMeetings.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<EncounterMeetingList> call, Throwable t) {
                dismissLoading();
                // On a network failure the lists are left as they were and the empty text is
                // shown.
                no_text.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Row text is an optional start-time line followed by the names. Example: users (first "A",
     * last "B") and (first "C", last null) give "A B, C ", which trim() turns into "A B, C".
     */
    private String describe(EncounterMeetingList.Meeting meeting) {
        StringBuilder names = new StringBuilder();
        for (EncounterMeetingList.User u : meeting.getUsers()) {
            if (names.length() > 0) names.append(", ");
            names.append(u.getFirstName() == null ? "" : u.getFirstName()).append(" ").append(u.getLastName() == null ? "" : u.getLastName());
        }
        String when = "";
        // isDigitsOnly is true for an empty string, so the isEmpty check is what skips it. A time
        // such as "10:30" fails the digit test and leaves the row without a time line.
        if (meeting.getStartTime() != null && TextUtils.isDigitsOnly(meeting.getStartTime()) && !meeting.getStartTime().isEmpty()) {
            when = convertTime(Long.parseLong(meeting.getStartTime())) + "\n";
        }
        return when + names.toString().trim();
    }

    /**
     * Passes the meeting's own session and token, so TwoPartyVideoChat joins directly without
     * starting the meeting. No videoTrack extra is set, so the call opens with video on.
     */
    private void join(EncounterMeetingList.EncounterList enc) {
        EncounterMeetingList.Meeting meeting = enc.getMeeting();
        Intent intent = new Intent(this, TwoPartyVideoChat.class);
        intent.putExtra("token", meeting.getToken());
        intent.putExtra("sessionId", meeting.getSessionID());
        intent.putExtra("meetingID", meeting.getMeetingId());
        intent.putExtra("meet_clinicID", enc.getClinicID());
        intent.putExtra("encounterID", enc.getEncounterID());
        // The extra carries this screen's title text, which the call screen shows in its
        // caller-name field.
        intent.putExtra("callername", title.getText().toString());
        intent.putExtra("isFromJoinMeeting", "Yes");
        startActivity(intent);
    }

    @Override
    protected void permission(String key) {
    }

    @Override
    protected void clinicreaded(String key) {
    }
}
