/*
 * Shows the provider's conversations as one text row each and opens a tapped conversation in
 * Messaging_page. conversations and rows are parallel lists in the same order, and rows backs the
 * ArrayAdapter. loadConversations refills both from getConversationList on every resume and on
 * every "Message_Update_before" broadcast. Between onResume and onPause the receiver stays
 * registered and ActivityIsOn marks the screen as visible.
 */
package com.jalmeren.jalmeren.ProviderBlock.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.messaging.Messaging_page;
import com.jalmeren.jalmeren.model.ConversationList;
import com.jalmeren.jalmeren.model.ConversationListAPI;
import com.jalmeren.jalmeren.model.User;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider "Messages" tab: the provider's conversations; a tap opens the thread (Messaging_page).
 * A chat push while this tab shows ("Message_Update_before") reloads the list.
 */
public class MessageFragment extends Fragment {

    /**
     * Shares its indexes with rows, so a row position selects its conversation in
     * openConversation.
     */
    private final List<ConversationList> conversations = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView txtEmpty;
    /**
     * Email of the signed-in user, read once per view; firstOther uses it to skip that user when
     * naming the other participant.
     */
    private String myEmail;

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadConversations();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rest_provider_list, container, false);
        ((TextView) view.findViewById(R.id.restListTitle)).setText(Engine.getInstance().getLocalizedString("KMessages", "Messages"));
        txtEmpty = view.findViewById(R.id.restListEmpty);
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kMsgNoMessages", "No messages"));
        myEmail = Engine.getInstance().getAsString(Engine.getInstance().user_email);
        ListView list = view.findViewById(R.id.restList);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> openConversation(position));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityIsOn.setMessageBeforeActivityVisible(true);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(messageReceiver, new IntentFilter("Message_Update_before"));
        loadConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityIsOn.setMessageBeforeActivityVisible(false);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(messageReceiver);
    }

    private void loadConversations() {
        // User ID from the "user" preferences; an empty string is sent when none is stored.
        String userID = requireContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_iD", "");
        new ServiceHandler(requireContext()).getConversationList(userID, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // The reply can arrive after the fragment is detached. Touching the views or the
                // context then could fail, so the result is dropped.
                if (!isAdded()) return;
                // Both lists are cleared together so their indexes stay aligned.
                conversations.clear();
                rows.clear();
                ConversationListAPI api = (ConversationListAPI) data;
                if (api != null && api.getConversationList() != null) {
                    for (ConversationList c : api.getConversationList()) {
                        conversations.add(c);
                        User other = firstOther(c);
                        // The row label is the other participant's email, or else the conversation
                        // ID as text.
                        rows.add(other != null && other.getEmail() != null ? other.getEmail() : String.valueOf(c.getConversationID()));
                    }
                }
                // The adapter shows this same rows list, so it must be told after the list
                // changes.
                adapter.notifyDataSetChanged();
                txtEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String error) {
                if (!isAdded()) return;
                // Earlier rows stay on failure, and the empty line shows only if nothing had
                // loaded before.
                txtEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns the first user whose email is set and differs from myEmail, ignoring case. It
     * returns null when users is null or when no user qualifies. If myEmail is null,
     * equalsIgnoreCase returns false, so the first user with any email is picked.
     */
    private User firstOther(ConversationList c) {
        if (c.getUsers() != null) {
            for (User u : c.getUsers()) {
                if (u.getEmail() != null && !u.getEmail().equalsIgnoreCase(myEmail)) return u;
            }
        }
        return null;
    }

    private void openConversation(int position) {
        ConversationList c = conversations.get(position);
        User other = firstOther(c);
        Intent intent = new Intent(getActivity(), Messaging_page.class);
        intent.putExtra("ConversationID", "" + c.getConversationID());
        intent.putExtra("UserList", c);
        // Passes the shown row label as the name, so it is the conversation ID when no other
        // participant was found.
        intent.putExtra("user_name", rows.get(position));
        // Without another participant, messuserID and profile_image are left out of the intent.
        if (other != null) {
            intent.putExtra("messuserID", other.getUserID());
            if (!TextUtils.isEmpty(other.getImageURL())) intent.putExtra("profile_image", other.getImageURL());
        }
        startActivity(intent);
    }
}
