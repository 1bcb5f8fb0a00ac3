/*
 * Lists six localized queue names in a plain ListView and maps the tapped row to a status code
 * passed to EncounterListType. The layout's restListEmpty view is reused as a notice line. A local
 * receiver lives from view creation to view destruction and shows the notice on each matching
 * broadcast; tapping a queue hides it again.
 */
package com.jalmeren.jalmeren.ProviderBlock.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalmeren.jalmeren.ProviderBlock.activities.EncounterListType;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider dashboard tab: the encounter queues (waiting room, scheduled, asynchronous, callback,
 * follow up, completed); a tap opens that queue in EncounterListType ("status" = its type).
 * A push while the tab shows ("DashboardFragment" broadcast) shows a new-activity line until a
 * queue is opened.
 */
public class DashboardFragment extends Fragment {

    /**
     * Status codes in the same order as the rows built in onCreateView: row 0 (Waiting Room) sends
     * 6 and row 5 (Completed) sends 7. Reordering one without the other opens the wrong queue.
     */
    static final int[] STATUSES = {6, 1, 0, 3, 4, 7};

    private TextView txtNews;

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // txtNews is set to null in onDestroyView, so a broadcast that arrives after the view
            // is gone does nothing.
            if (txtNews != null) {
                txtNews.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rest_provider_list, container, false);
        TextView title = view.findViewById(R.id.restListTitle);
        title.setText(Engine.getInstance().getLocalizedString("kDashboard", "Dashboard"));
        List<String> rows = new ArrayList<>();
        rows.add(Engine.getInstance().getLocalizedString("kWaitingRoom", "Waiting Room"));
        rows.add(Engine.getInstance().getLocalizedString("kScheduledVisits", "Scheduled Visits"));
        rows.add(Engine.getInstance().getLocalizedString("kAsynchronous", "Asynchronous"));
        rows.add(Engine.getInstance().getLocalizedString("kCallBack", "Callback"));
        rows.add(Engine.getInstance().getLocalizedString("kFollowUp", "Follow Up"));
        rows.add(Engine.getInstance().getLocalizedString("kCompleted", "Completed"));
        txtNews = view.findViewById(R.id.restListEmpty);
        txtNews.setText(Engine.getInstance().getLocalizedString("kNewActivity", "New activity: open a queue to see it."));
        ListView list = view.findViewById(R.id.restList);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, v, position, id) -> {
            txtNews.setVisibility(View.GONE);
            startActivity(new Intent(getActivity(), EncounterListType.class).putExtra("status", STATUSES[position]));
        });
        // Registered once per created view and matched by the unregister in onDestroyView, so the
        // receiver lasts exactly as long as the view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(pushReceiver, new IntentFilter("DashboardFragment"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(pushReceiver);
        // Dropping the reference turns any later receive into a no-op and lets the old view be
        // released.
        txtNews = null;
    }
}
