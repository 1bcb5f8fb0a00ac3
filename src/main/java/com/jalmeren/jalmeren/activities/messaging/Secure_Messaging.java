/*
 * Shows the signed-in user's conversations, each labelled with the other participants' e-mails,
 * and opens the chosen thread on tap. loadConversations fills conversations and rows together, so
 * one list position indexes both, and the adapter displays rows. While the screen is in the
 * foreground it marks itself visible to ActivityIsOn and clears the stored "new_chat_msg" flag.
 * During that time it also listens for the local "Message_Update_before" broadcast. Every resume
 * and every such broadcast fetches the list again from the server through ServiceHandler.
 */
package com.jalmeren.jalmeren.activities.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.ConversationList;
import com.jalmeren.jalmeren.model.ConversationListAPI;
import com.jalmeren.jalmeren.model.User;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Secure messaging inbox: the user's conversations; a tap opens the thread (Messaging_page).
 * A chat push while this screen shows ("Message_Update_before") reloads the list.
 */
public class Secure_Messaging extends BaseNewView {

    private static final String MESSAGING_PAGE = "com.jalmeren.jalmeren.activities.messaging.Messaging_page";

    /**
     * Index-aligned with rows: entry i of each describes the same conversation, which
     * openConversation relies on.
     */
    private final List<ConversationList> conversations = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView txtNoMessages;
    private ServiceHandler serviceHandler;
    /**
     * Compared case-insensitively with participant e-mails, to keep the user out of row labels and
     * out of the choice of the other party.
     */
    private String myEmail;

    /**
     * Active only between registration in onResume and removal in onPause, so broadcasts trigger a
     * reload only while the screen is in the foreground.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadConversations();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_messaging);
        title.setText(Engine.getInstance().getLocalizedString("kTitleSecureMessaging", "Secure Messaging"));
        imgBack.setOnClickListener(v -> finish());
        serviceHandler = new ServiceHandler(this);
        myEmail = Engine.getInstance().getAsString(Engine.getInstance().user_email);

        txtNoMessages = findViewById(R.id.txtNoMessages);
        txtNoMessages.setText(Engine.getInstance().getLocalizedString("kMsgNoMessages", "No messages"));
        ListView listConversations = findViewById(R.id.listConversations);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listConversations.setAdapter(adapter);
        listConversations.setOnItemClickListener((parent, view, position, id) -> openConversation(position));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityIsOn.setMessageBeforeActivityVisible(true);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("Message_Update_before"));
        // Opening the inbox counts as having seen new chat messages, so the stored flag is reset
        // before the reload.
        storePreferences("new_chat_msg", "false");
        loadConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityIsOn.setMessageBeforeActivityVisible(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    private void loadConversations() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getConversationList(restorePreferences("user_iD"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // Both lists are cleared together and refilled in the same loop, which keeps them
                // aligned. A null response or a null list leaves both empty and shows the "No
                // messages" text.
                conversations.clear();
                rows.clear();
                ConversationListAPI api = (ConversationListAPI) data;
                if (api != null && api.getConversationList() != null) {
                    for (ConversationList c : api.getConversationList()) {
                        conversations.add(c);
                        rows.add(otherParty(c));
                    }
                }
                adapter.notifyDataSetChanged();
                txtNoMessages.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // On failure the entries from the last load stay, and the empty text appears only
                // if there were none.
                txtNoMessages.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(Secure_Messaging.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The other participants of a conversation (their e-mails), without the user. */
    private String otherParty(ConversationList c) {
        StringBuilder sb = new StringBuilder();
        if (c.getUsers() != null) {
            for (User u : c.getUsers()) {
                if (u.getEmail() == null || u.getEmail().equalsIgnoreCase(myEmail)) continue;
                if (sb.length() > 0) sb.append(", ");
                sb.append(u.getEmail());
            }
        }
        // Participants with a null e-mail, and the user, are skipped; several others are joined
        // with ", ". When nobody else remains, the conversation ID becomes the label, so a row is
        // never blank.
        return sb.length() == 0 ? String.valueOf(c.getConversationID()) : sb.toString();
    }

    /**
     * Returns the first participant whose e-mail is non-null and differs from the user's, ignoring
     * case. Null means openConversation sends neither a user ID nor an image.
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
        // The thread screen is named, not linked, so this inbox builds before the chat screen does.
        Intent intent = new Intent().setClassName(this, MESSAGING_PAGE);
        // Concatenating with "" sends the ID as a String, whatever type the getter returns.
        intent.putExtra("ConversationID", "" + c.getConversationID());
        intent.putExtra("UserList", c);
        // The row label, the other participants' e-mails or the conversation ID, is reused as the
        // thread's user name.
        intent.putExtra("user_name", rows.get(position));
        if (other != null) {
            intent.putExtra("messuserID", other.getUserID());
            if (!TextUtils.isEmpty(other.getImageURL())) intent.putExtra("profile_image", other.getImageURL());
        }
        startActivity(intent);
    }

    /**
     * The input hooks of BaseNewView are not used on this screen and do nothing.
     */
    @Override
    protected void permission(String key) {
    }

    @Override
    protected void handleDateEntry(Calendar date) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String key) {
    }
}
