/*
 * Builds the provider's queue menu. It chooses between one finished queue and five open queues
 * from the fragment arguments, fills two parallel lists of status codes and localized labels, and
 * shows the labels in a plain list; a tap starts EncounterListType with the status at that
 * position.
 */
package com.jalmeren.jalmeren.ProviderBlock.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalmeren.jalmeren.ProviderBlock.activities.EncounterListType;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider's tasks: argument "title" is "Task" (open queues: waiting room, scheduled,
 * asynchronous, callback, follow up) or "Completed" (finished encounters). A tap opens the queue
 * in EncounterListType.
 */
public class TasksFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rest_provider_list, container, false);
        // Missing arguments or a missing key fall back to "Task". Only the exact, case-sensitive
        // "Completed" selects the finished queue, so any other value shows the open queues.
        String kind = getArguments() != null ? getArguments().getString("title", "Task") : "Task";
        boolean completed = "Completed".equals(kind);
        TextView title = view.findViewById(R.id.restListTitle);
        title.setText(completed ? Engine.getInstance().getLocalizedString("kCompleted", "Completed")
                : Engine.getInstance().getLocalizedString("kTasks", "Tasks"));
        // statuses and rows must stay index-aligned because the click handler picks a status by
        // list position, so always add a code and its label together.
        final List<Integer> statuses = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        if (completed) {
            statuses.add(7);
            rows.add(Engine.getInstance().getLocalizedString("kCompleted", "Completed"));
        } else {
            statuses.add(6);
            rows.add(Engine.getInstance().getLocalizedString("kWaitingRoom", "Waiting Room"));
            statuses.add(1);
            rows.add(Engine.getInstance().getLocalizedString("kScheduledVisits", "Scheduled Visits"));
            statuses.add(0);
            rows.add(Engine.getInstance().getLocalizedString("kAsynchronous", "Asynchronous"));
            statuses.add(3);
            rows.add(Engine.getInstance().getLocalizedString("kCallBack", "Callback"));
            statuses.add(4);
            rows.add(Engine.getInstance().getLocalizedString("kFollowUp", "Follow Up"));
        }
        ListView list = view.findViewById(R.id.restList);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // Position maps straight to a code: tapping the third open row, Asynchronous, sends status
        // 0.
        list.setOnItemClickListener((parent, v, position, id) ->
                startActivity(new Intent(getActivity(), EncounterListType.class).putExtra("status", statuses.get(position).intValue())));
        return view;
    }
}
