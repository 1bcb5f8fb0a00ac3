/*
 * Shows one chat conversation. It loads recent messages, adds day labels to them, and sends text
 * or an uploaded attachment (gallery photo, camera photo or PDF) as one message entry per
 * conversation member. It lets the user delete their own messages after a confirmation dialog, and
 * it appends newly fetched messages when a local "Message_Update" broadcast arrives. Startup runs
 * as a chain: onCreate reads the intent extras, viewinitiator wires the views and calls
 * removenewtag, and that call's success runs callAPi to load the list. Chatmessagelist is shared
 * with the adapter, and the messages and deleteMessage fields carry data from a click handler to
 * the network call that reads them.
 */
package com.jalmeren.jalmeren.activities.messaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.adapters.messaging.ChatMessageListAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.Chatmessage;
import com.jalmeren.jalmeren.model.ChatmessageResponse;
import com.jalmeren.jalmeren.model.ConversationList;
import com.jalmeren.jalmeren.model.DeleteMessage;
import com.jalmeren.jalmeren.model.RemoveMessage;
import com.jalmeren.jalmeren.model.SendMessageRequest;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.User;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.JsonObject;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringEscapeUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Inherits title, txtCancel, txtNext, showLoading/dismissLoading, checkPermission, openImageFile
 * and the passcode handler from BaseNewView; none of them is declared here.
 */
public class Messaging_page extends BaseNewView {


    /*Chat message module*/

    Context context;
    ListView chatlistview;
    EditText add_chat;
    TextView send_btn;
    ImageView attach_btn;

    /*Api_data*/
    String kTextPlsTypeYourMessage = "Please Type your Message";
    String kMsgLoading = "Loading...";
    String kTextToday = "Today";
    String kSomethingWentWrong = "Something went wrong";
    String kAlertDeleteTheMessage = "Are you sure you want delete the message?";
    String kOk = "Ok";
    String kCancel = "Cancel";
    String kTextPhotoGallery = "Photo Gallery";
    String kTextCamera = "Camera";
    String kTextUploading = "uploading...";
    String kTextDone = "Done";
    String kTextPdf = "PDF";

    /**
     * userID comes from stored preferences and goes with the list, send, delete, clear-flag and
     * upload requests. email marks the current user's own messages, both for the delete check and
     * for locally appended messages.
     */
    String userID = "";
    String email = "";
    String conversationID = "";
    String profileImage = "";
    String messUserID = "";
    String user_name = "";
    ServiceHandler serviceHandler;
    ChatMessageListAdapter chatMessageListAdapter;
    SendMessageRequest sendMessageRequest;
    SendMessageRequest.Message message;
    /**
     * Holds one entry per conversation member. It is rebuilt by the send button or by a successful
     * upload, and sendmessage reads it from this field, so it must be filled before sendmessage
     * runs.
     */
    ArrayList<SendMessageRequest.Message> messages;
    /**
     * Stays null unless both the ConversationID and UserList extras were present; the send and
     * upload paths loop over it.
     */
    List<User> userlist;
    RemoveMessage removeMessage;
    /**
     * This is the same list object the adapter displays. Most paths mutate it in place and then
     * notify the adapter or rebind a new one; callAPi replaces it with the server's list.
     */
    List<Chatmessage> Chatmessagelist = new ArrayList<>();
    /**
     * Maps each member's email to that member's image URL. It is built once in onCreate and passed
     * to every adapter created below.
     */
    HashMap<String, String> userImages = new HashMap<>();

    /**
     * Media type given to the file body in prepareFilePart.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    CryptoHelper cryptoHelper;

    String photoUrl;
    /**
     * Set on a long press of a row and read later by deleteMessage() when OK is tapped in the
     * confirmation dialog.
     */
    DeleteMessage deleteMessage;

    /**
     * True only after the PDF option is chosen; showPickDialog resets it to false each time it
     * opens. uploadpictureAPI uses it to choose attachment type 3 over type 1.
     */
    boolean fileUpload;
    /**
     * Local path of the file chosen for upload. The upload success handler clears it to empty.
     */
    String imageFilePath;
    /**
     * Display name sent with PDF uploads. It keeps its previous value when a picker returns no
     * name.
     */
    String txtSelectFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messageroom);
        context = this;
        // Must run before the toolbar setup below, which shows kTextDone.
        setLocalization();


        // Both extras must be present; otherwise the conversation fields keep their empty defaults
        // and userlist stays null.
        if (getIntent().hasExtra("ConversationID") == true && getIntent().hasExtra("UserList") == true) {
            conversationID = getIntent().getStringExtra("ConversationID");
            profileImage = getIntent().getStringExtra("profile_image");
            messUserID = getIntent().getStringExtra("messuserID");
            user_name = getIntent().getStringExtra("user_name");
            ConversationList conversationList = (ConversationList) getIntent().getSerializableExtra("UserList");
            userlist = conversationList.getUsers();
            // If two members share an email, the later member's image URL overwrites the earlier
            // one.
            for (User list : userlist) {
                userImages.put(list.getEmail(), list.getImageURL());
            }
        }

        // The name is wrapped in a white font tag and parsed as HTML. The inherited title view is
        // then hidden, and the name is shown in txtCancel.
        getActionBar().setTitle(Html.fromHtml("<center><font color=\"#ffffff\">" + user_name + "</font></center>"));
        title.setVisibility(View.GONE);

        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText(user_name);
        txtNext.setVisibility(View.VISIBLE);
        txtNext.setText(kTextDone);

        userID = restorePreferences("user_iD");
        email = Engine.getInstance().getAsString(Engine.getInstance().user_email);
        // serviceHandler must exist before viewinitiator, because viewinitiator ends by calling
        // removenewtag, which uses it straight away.
        serviceHandler = new ServiceHandler(context);


        viewinitiator();

        txtNext.setOnClickListener(view -> {
            finish();
        });
    }

    private void setLocalization() {
        // Each key is looked up in Engine with the English text as its fallback.
        kTextPlsTypeYourMessage = Engine.getInstance().getLocalizedString("kTextPlsTypeYourMessage", "Please Type your Message");
        kMsgLoading = Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
        kTextToday = Engine.getInstance().getLocalizedString("kTextToday", "Today");
        kSomethingWentWrong = Engine.getInstance().getLocalizedString("kSomethingWentWrong", "Something went wrong");
        kAlertDeleteTheMessage = Engine.getInstance().getLocalizedString("kAlertDeleteTheMessage", "Are you sure you want delete the message?");
        kOk = Engine.getInstance().getLocalizedString("kOk", "Ok");
        kCancel = Engine.getInstance().getLocalizedString("kCancel", "Cancel");
        kTextPhotoGallery = Engine.getInstance().getLocalizedString("kTextPhotoGallery", "Photo Gallery");
        kTextCamera = Engine.getInstance().getLocalizedString("kTextCamera", "Camera");
        kTextUploading = Engine.getInstance().getLocalizedString("kTextUploading", "uploading...");
        kTextDone = Engine.getInstance().getLocalizedString("kTextDone", "Done");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Acts only when the item's title matches the localized Done text, ignoring case. It
        // returns false in every case, so the event is never reported as consumed here.
        if (item.getTitle().toString().equalsIgnoreCase(kTextDone)) {
            finish();
        }
        return false;
    }


    /**
     * This and the next four BaseNewView hooks have empty bodies, so this screen takes no action
     * for those events.
     */
    @Override
    protected void clinicreaded(String phase) {

    }

    @Override
    protected void handleWeightEntry(String weight) {

    }

    @Override
    protected void handleHeightEntry(String height) {

    }

    @Override
    protected void handleDateEntry(Calendar date) {

    }

    @Override
    protected void permission(String permit) {

    }

    /*receiver to update the messages*/
    public BroadcastReceiver MessageUpdateReceiver = new BroadcastReceiver() {
        // Every "Message_Update" broadcast fetches with callsinglemsgAPI(false), so no local entry
        // is removed before the new ones are appended. Exceptions thrown while starting the
        // request are logged here.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                callsinglemsgAPI(false);
            } catch (Exception exception) {
                Log.d("Exception e", "Exp" + exception);
                exception.printStackTrace();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Points Engine's timer at this screen on every resume. ActivityIsOn marks the messaging
        // screen as resumed until onPause clears the mark.
        Engine.getInstance().setTimercontext(context);
        ActivityIsOn.getInstance().messageactivityResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityIsOn.getInstance().messageactivityPaused();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in viewinitiator and runs before super.onDestroy, so
        // broadcasts stop reaching this activity once it is gone.
        LocalBroadcastManager.getInstance(Messaging_page.this).unregisterReceiver(MessageUpdateReceiver);
        super.onDestroy();
    }

    void viewinitiator() {

        chatlistview = findViewById(R.id.chatlistview);
        add_chat = findViewById(R.id.add_chat);
        send_btn = findViewById(R.id.send_btn);
        attach_btn = findViewById(R.id.attach_btn);
        // Asks for permissions at start when either the camera or the storage permission is
        // missing; the request code and tag go to the inherited checkPermission.
        if (!EasyPermissions.hasPermissions(context, android.Manifest.permission.CAMERA) || !EasyPermissions.hasPermissions(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            checkPermission(10, "start");
        }

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process with the action "Message_Update" arrive.
        LocalBroadcastManager.getInstance(Messaging_page.this).registerReceiver(MessageUpdateReceiver, new IntentFilter("Message_Update"));
        Engine.getInstance().setLanguageForEditTextHint(add_chat, "kTextNewMessage");
        Engine.getInstance().setLanguageForTextView(send_btn, "kTextSend");

        /*for delete window on chatmessage*/
        chatlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete request is built for any long-pressed row. The confirmation dialog
                // opens only when the row's email equals the current user's email; otherwise the
                // object just waits in the field.
                deleteMessage = new DeleteMessage();
                deleteMessage.setMessageID("" + Chatmessagelist.get(position).getMessageID());
                deleteMessage.setUserID(userID);
                if (Chatmessagelist.get(position).getEmail().equals(email)) {
                    alertDialog();
                }


                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        /*for add attachment*/

        attach_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
        /*for send message*/
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty after trimming shows the toast in the else branch instead of
                // sending.
                if (!add_chat.getText().toString().trim().equals("")) {
                    messages = new ArrayList<>();
                    // Each member gets the same trimmed text. escapeJava rewrites it first: a line
                    // break becomes a backslash followed by "n", and a non-ASCII character becomes
                    // a backslash-u escape.
                    for (User list : userlist) {
                        String chatmessage = add_chat.getText().toString().trim();
                        message = new SendMessageRequest().new Message();
                        message.setUserID(list.getUserID());
                        message.setMessage(StringEscapeUtils.escapeJava(add_chat.getText().toString().trim()));
                        message.setUrl("");
                        message.setEncryptionKey("");
                        messages.add(message);
                    }
                    // This local copy is appended at the end with the user's own email and no time
                    // label, so it shows before the server answers. callsinglemsgAPI(true) later
                    // removes this last entry and appends the server's copy.
                    Chatmessage newmessage = new Chatmessage();
                    newmessage.setEmail(email);
                    newmessage.setShowingTime("");
                    newmessage.setMessage(StringEscapeUtils.escapeJava(add_chat.getText().toString().trim()));
                    newmessage.setUrl("");
                    Chatmessagelist.add(newmessage);

                    // The adapter is still null when the first load returned no messages, so it is
                    // created here. If the private key cannot be parsed, the key stays null and
                    // the adapter is still built.
                    if (chatMessageListAdapter != null) {
                        chatMessageListAdapter.notifyDataSetChanged();

                    } else {
                        cryptoHelper = new CryptoHelper();
                        RSAPrivateKey privateKeyFromString = null;
                        try {
                            privateKeyFromString = cryptoHelper.getPrivateKeyFromString(Engine.getInstance().getAsString(Engine.getInstance().UserPrivKey));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                        chatMessageListAdapter = new ChatMessageListAdapter(Messaging_page.this, Chatmessagelist, user_name, email, profileImage, privateKeyFromString, userImages);
                        chatlistview.setAdapter(chatMessageListAdapter);
                    }
                    // Scrolls to the newest entry, which is always last in the list.
                    chatlistview.setSelection(Chatmessagelist.size() - 1);

                    sendmessage(true);
                } else {
                    Toast.makeText(Messaging_page.this, kTextPlsTypeYourMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
        /*for color for send*/
        add_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send label turns blue as soon as the box holds any character, spaces
                // included, and turns black when it is empty.
                if (add_chat.getText().toString().length() > 0) {
                    send_btn.setTextColor(getResources().getColor(R.color.blue_gradientS));
                } else {
                    send_btn.setTextColor(Color.BLACK);
                }
            }
        });
        // Starts the network chain: clear the conversation's new-message flag, then load the list
        // in callAPi.
        removenewtag(true);
    }

    /*messagelist api*/
    void callAPi() {
        // The loading dialog stays up until the response arrives. The third argument is "60" here
        // and "1" in callsinglemsgAPI.
        showLoading(kMsgLoading);
        serviceHandler.chatmessageAPI(userID, conversationID, "60", new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ChatmessageResponse chatmessageResponse = (ChatmessageResponse) data;
                // Replaces the field with the server's list, dropping the old list object; a fresh
                // adapter is bound to the new one below.
                Chatmessagelist = chatmessageResponse.getChatmessageList();
                // The list is reversed in place. Both the day-label pass and the final scroll to
                // the last index work on this reversed order.
                Collections.reverse(Chatmessagelist);
                // A message gets a label only when its formatted day differs from the last
                // labelled day. Example: messages A and B on one earlier day and C today give A
                // the full "MMM dd,yyyy HH:mm" label, B an empty label, and C "Today HH:mm" built
                // from kTextToday.
                String previousDate = "";
                for (Chatmessage list : Chatmessagelist) {
                    try {
                        // messageTime is read as epoch milliseconds. A null or non-numeric value
                        // throws into the empty catch, which leaves that message's label as
                        // received and previousDate unchanged.
                        long createdate = Long.parseLong(list.getMessageTime());
                        // The formatters use the device's default locale and time zone, so labels
                        // follow the phone's settings.
                        SimpleDateFormat outputformat = new SimpleDateFormat("MMM dd,yyyy HH:mm");
                        SimpleDateFormat outputformat1 = new SimpleDateFormat("MMM dd,yyyy");
                        String showdate = "";
                        String sub = "";
                        Date datenow = new Date(createdate);
                        showdate = outputformat1.format(datenow);
                        if (showdate.equals(previousDate)) {
                            list.setShowingTime("");
                        } else {
                            Date now = new Date();
                            if (sameday(new Date(createdate), now)) {
                                SimpleDateFormat outputformat2 = new SimpleDateFormat("HH:mm");
                                showdate = kTextToday + " " + outputformat2.format(datenow);
                                list.setShowingTime(showdate);
                                sub = outputformat1.format(datenow);
                                previousDate = sub;
                            } else {
                                sub = outputformat1.format(datenow);
                                previousDate = sub;
                                list.setShowingTime(outputformat.format(datenow));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Binds an adapter only when at least one message came back. On the first load of
                // an empty conversation the adapter stays null, and the send button handles that
                // case.
                if (Chatmessagelist.size() > 0) {
                    cryptoHelper = new CryptoHelper();
                    RSAPrivateKey privateKeyFromString = null;
                    try {
                        privateKeyFromString = cryptoHelper.getPrivateKeyFromString(Engine.getInstance().getAsString(Engine.getInstance().UserPrivKey));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }

                    chatMessageListAdapter = new ChatMessageListAdapter(Messaging_page.this, Chatmessagelist, user_name, email, profileImage, privateKeyFromString, userImages);
                    chatlistview.setAdapter(chatMessageListAdapter);
                    chatlistview.setSelection(Chatmessagelist.size() - 1);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // Shows the error text exactly as the service handler returned it.
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();

            }
        });


    }

    /*get single message api*/
    void callsinglemsgAPI(boolean sentone) {
        // The user id here comes from Engine's user_iD field, not from the userID read from
        // preferences in onCreate.
        serviceHandler.chatmessageAPI(Engine.getInstance().user_iD, conversationID, "1", new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // Closes any loading dialog left open by an upload or an earlier request.
                dismissLoading();
                ChatmessageResponse chatmessageResponse = (ChatmessageResponse) data;
                List<Chatmessage> ch = chatmessageResponse.getChatmessageList();
                String previousDate = "";
                SimpleDateFormat outputformat1 = new SimpleDateFormat("MMM dd,yyyy");
                // sentone is true only on the send-button path, where the last entry is the local
                // copy added before sending; it is removed before the server's copies are
                // appended.
                if (sentone) {
                    Chatmessagelist.remove(Chatmessagelist.size() - 1);
                }
                // previousDate is seeded from the last message already shown. If the list is empty
                // or that time does not parse, createdate stays 0, which formats as the epoch day
                // in the default time zone.
                long createdate = 0L;
                if (Chatmessagelist.size() > 0) {
                    try {
                        createdate = Long.parseLong(Chatmessagelist.get(Chatmessagelist.size() - 1).getMessageTime());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                Date datenow = new Date(createdate);
                previousDate = outputformat1.format(datenow);
                // A fetched message on the same formatted day as its predecessor gets an empty
                // label. Otherwise it is labelled kTextToday plus HH:mm with no sameday check, and
                // its day becomes the new previous day.
                for (Chatmessage list : ch) {
                    try {
                        createdate = Long.parseLong(list.getMessageTime());
                        String showdate = "";
                        Date d = new Date(createdate);
                        showdate = outputformat1.format(d);
                        if (showdate.equals(previousDate)) {
                            list.setShowingTime("");
                        } else {
                            SimpleDateFormat outputformat2 = new SimpleDateFormat("HH:mm");
                            showdate = kTextToday + " " + outputformat2.format(d);
                            list.setShowingTime(showdate);
                            previousDate = outputformat1.format(d);
                        }
                    } catch (Exception e) {
                    }

                }
                // With an adapter already bound, the new messages are appended in place and the
                // adapter is notified; without one, a new adapter is built over the extended list.
                if (ch.size() > 0) {
                    if (chatMessageListAdapter != null) {
                        Chatmessagelist.addAll(ch);
                        chatMessageListAdapter.notifyDataSetChanged();
                        chatlistview.setSelection(Chatmessagelist.size() - 1);
                    } else {

                        cryptoHelper = new CryptoHelper();
                        RSAPrivateKey privateKeyFromString = null;
                        try {
                            privateKeyFromString = cryptoHelper.getPrivateKeyFromString(Engine.getInstance().getAsString(Engine.getInstance().UserPrivKey));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        Chatmessagelist.addAll(ch);
                        chatMessageListAdapter = new ChatMessageListAdapter(Messaging_page.this, Chatmessagelist, user_name, email, profileImage, privateKeyFromString, userImages);
                        chatlistview.setAdapter(chatMessageListAdapter);
                        chatlistview.setSelection(Chatmessagelist.size() - 1);
                    }
                } else {
                    // With nothing fetched, the adapter is still rebuilt over the current list;
                    // addAll of an empty list changes nothing, so this step only rebinds the view.
                    cryptoHelper = new CryptoHelper();
                    RSAPrivateKey privateKeyFromString = null;
                    try {
                        privateKeyFromString = cryptoHelper.getPrivateKeyFromString(Engine.getInstance().getAsString(Engine.getInstance().UserPrivKey));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                    Chatmessagelist.addAll(ch);
                    chatMessageListAdapter = new ChatMessageListAdapter(Messaging_page.this, Chatmessagelist, user_name, email, profileImage, privateKeyFromString, userImages);
                    chatlistview.setAdapter(chatMessageListAdapter);
                    chatlistview.setSelection(Chatmessagelist.size() - 1);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();

            }
        });

    }

    /*messsage send api*/
    void sendmessage(boolean sentoneget) {

        // Builds the request from fields, so messages must already hold the entries built by the
        // send button or the upload handler.
        sendMessageRequest = new SendMessageRequest();
        sendMessageRequest.setUserID(userID);
        // The app id 120 and the display duration "20000" are fixed values passed through
        // unchanged.
        sendMessageRequest.setAppID(Integer.parseInt("120"));
        sendMessageRequest.setConversationID(conversationID);
        sendMessageRequest.setDisplayDuration("20000");
        sendMessageRequest.setMessages(messages);
        // The input is cleared as soon as the request is built, before the server answers.
        add_chat.setText("");
        serviceHandler.sendMessage(sendMessageRequest, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // Both branches forward the flag unchanged to the fetch.
                if (sentoneget) {
                    callsinglemsgAPI(true);
                } else {
                    callsinglemsgAPI(false);
                }


            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });


    }

    /*delete message*/
    void deleteMessage() {
        // Uses the object stored by the last long press, so the id of the row the user confirmed
        // must still be in that field.
        serviceHandler.deleteMessage(deleteMessage, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Chatmessage chatmessagedelete = null;
                // The loop does not stop at the first match, so if ids repeat, the last matching
                // entry is the one removed.
                for (Chatmessage list : Chatmessagelist) {
                    if (deleteMessage.getMessageID().equals("" + list.getMessageID())) {
                        chatmessagedelete = list;
                    }
                }
                // When no row has that id, the local list and the view are left unchanged.
                if (chatmessagedelete != null) {

                    cryptoHelper = new CryptoHelper();
                    RSAPrivateKey privateKeyFromString = null;
                    try {
                        privateKeyFromString = cryptoHelper.getPrivateKeyFromString(Engine.getInstance().getAsString(Engine.getInstance().UserPrivKey));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                    // Removes the row and binds a new adapter instead of notifying the existing
                    // one.
                    Chatmessagelist.remove(chatmessagedelete);
                    chatMessageListAdapter = new ChatMessageListAdapter(Messaging_page.this, Chatmessagelist, user_name, email, profileImage, privateKeyFromString, userImages);
                    chatlistview.setAdapter(chatMessageListAdapter);
                    chatlistview.setSelection(Chatmessagelist.size() - 1);
                }


            }

            @Override
            public void onFailure(String error) {
                // Shows the generic message rather than the server's error text.
                Toast.makeText(Messaging_page.this, kSomethingWentWrong, Toast.LENGTH_LONG).show();
            }
        });

    }

    /*remove new tag*/
    void removenewtag(boolean callapi) {
        // The callapi parameter is not read. Success always continues to the full load in callAPi,
        // while failure only shows a toast, so the list is not loaded.
        showLoading(kMsgLoading);
        removeMessage = new RemoveMessage();
        removeMessage.setUserID(userID);
        removeMessage.setConversationID(conversationID);
        serviceHandler.clearNewMessageFlag(removeMessage, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                callAPi();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(Messaging_page.this, kSomethingWentWrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    /*pick photo gallery, camera or pdf*/
    private void showPickDialog() {
        // The order matters: which is 0 for gallery, 1 for camera and 2 for PDF in the handler
        // below.
        String[] items = {kTextPhotoGallery, kTextCamera, kTextPdf};


        // Reset here so an earlier PDF choice cannot mark a later photo upload as type 3.
        fileUpload = false;
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                        /* Pick from Gallery */
                    String[] perms = { android.Manifest.permission.READ_EXTERNAL_STORAGE };
                    // The gallery needs READ_EXTERNAL_STORAGE; without it, permission is requested
                    // with code 8 and nothing is opened.
                    if(EasyPermissions.hasPermissions(Messaging_page.this, perms))
                    {
                        openImageFile(true, 256, 256);
                        // Cancels the pending userPasscodeRunnable before another activity takes
                        // the screen.
                        userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                    }
                    else
                    {
                        checkPermission(8,"store");
                    }
                } else if (which == 1) {
                        /* Take Photo intent */
                    String[] perms = { android.Manifest.permission.CAMERA };
                    if(EasyPermissions.hasPermissions(Messaging_page.this, perms))
                    {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera intent carries no output URI, so the photo comes back as a
                        // small bitmap in the result's "data" extra, which onActivityResult reads.
                        startActivityForResult(intent, 100);
                        userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                    }
                    else
                    {
                        checkPermission(1,"camera");
                    }
                }else if(which==2)
                {
                    fileUpload=true;
                    // Above API 29, the system document picker is shown, filtered to
                    // application/pdf, with request 111. Older versions use the library's file
                    // picker, limited to one PDF, with request 1024.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        intent.setType("application/pdf");
                        startActivityForResult(intent, 111);
                    } else {
                        Intent intent2 = new Intent(context, NormalFilePickActivity.class);
                        intent2.putExtra("IsNeedCamera", true);
                        intent2.putExtra("MaxNumber", 1);
                        intent2.putExtra("Suffix", new String[]{"pdf"});

                        startActivityForResult(intent2, 1024);
                    }
                }
            }
        }).show();
    }

    /*onactivity result camera or photofile or pdffile*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 200 and 100 share this branch; the camera intent above uses 100.
        if (requestCode == 200 || requestCode == 100) // camera or gallery
        {
            if (resultCode == Activity.RESULT_OK)
            {
                try
                {
                    // stays true unless the returned uri points to an existing file
                    boolean isCamera = true;
                    Bitmap capturedPhotoBitmap=null;
                    // When a URI is returned and its path names an existing file, that file is
                    // uploaded directly. Otherwise the image is decoded through the content
                    // resolver.
                    if(data.getData() != null)
                    {
                        imageFilePath=data.getData().getPath();
                        File fil=new File(imageFilePath);
                        if(fil.exists())
                        {
                            isCamera = false;
                        }
                        else
                        {
                            capturedPhotoBitmap= MediaStore.Images.Media.getBitmap(this.getApplicationContext().getContentResolver(), data.getData());
                        }
                        if (Utility.isSamsung())
                        {
                            Uri selectedImageUri = data.getData();
                            String[] filePathColumn =
                                    {MediaStore.Images.Media.ORIENTATION};
                            Cursor imageOrientationCursor = managedQuery(selectedImageUri,
                                    filePathColumn, null, null, null);
                            if (imageOrientationCursor != null && imageOrientationCursor.moveToFirst())
                            {
                                imageOrientationCursor.getInt(imageOrientationCursor.getColumnIndex(filePathColumn[0]));
                            }
                        }
                    }

                    // The camera thumbnail is used only when no existing file path was found
                    // above.
                    if (isCamera && data.hasExtra("data"))
                    {
                        capturedPhotoBitmap = (Bitmap) data.getExtras().get("data");
                    }

                    if(capturedPhotoBitmap != null)
                    {
                        // Any decoded bitmap is saved through Utility and its real path resolved,
                        // so gallery content and camera shots both end up as a file path. The
                        // bitmap is recycled after that.
                        Uri capturedPhotoUri = Utility.getImageUri(this, capturedPhotoBitmap);
                        imageFilePath = Utility.getRealPathFromURI( capturedPhotoUri,this);
                        capturedPhotoBitmap.recycle();

                        System.gc();
                    }
                }
                catch (Exception ex)
                {
                    // After an error, the upload check below still runs with whatever
                    // imageFilePath holds.
                    ex.printStackTrace();
                }
            }


            // Uploads only when a path is set and the file exists. This branch uses this class's
            // prepareFilePart, while the PDF branches use Engine's.
            if (imageFilePath != null)
            {
                File curfil = new File(imageFilePath);

                if (curfil.exists())
                {
                    MultipartBody.Part filePart = prepareFilePart("file", curfil);
                    uploadpictureAPI(filePart, curfil.getName());
                }
            }

        }

        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                // Only the first picked file is used; a missing name leaves txtSelectFile at its
                // previous value.
                ArrayList<NormalFile> dirs = data.getParcelableArrayListExtra("ResultPickFILE");
                if (dirs.size() != 0) {
                    imageFilePath = dirs.get(0).getPath();
                    if (dirs.get(0).getName() != null) {
                        txtSelectFile = dirs.get(0).getName();
                    }

                    File file = new File(imageFilePath);
                    MultipartBody.Part filepart = Engine.getInstance().prepareFilePart("file", file);
                    uploadpictureAPI(filepart, txtSelectFile);
                } else {

                    // An empty result clears the path and name and asks the user to pick a file.
                    imageFilePath = null;
                    txtSelectFile = "";
                    Utility.showToastMessage((Activity) context, "Please select a file");
                }
            } else {
                imageFilePath = null;
                txtSelectFile = "";
            }
        }
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    // The content URI is resolved to a File through Utility. DocumentFile's
                    // display name is preferred, and the file's own name is the fallback.
                    File filegetFromContentUri = Utility.getFileFromContentUri(context, data.getData());
                    if (filegetFromContentUri.exists()) {
                        DocumentFile documentFile = DocumentFile.fromSingleUri(context, data.getData());
                        String displayName = documentFile.getName();
                        imageFilePath=filegetFromContentUri.getPath();
                        if (displayName != null) {
                            txtSelectFile = displayName;
                        } else {
                            String fileName = filegetFromContentUri.getName();
                            txtSelectFile = fileName;
                        }
                        MultipartBody.Part filepart = Engine.getInstance().prepareFilePart("file", filegetFromContentUri);
                        uploadpictureAPI(filepart, txtSelectFile);
                    }
                }
            }
        }

    }

    /*check date*/
    public boolean sameday(Date d1, Date d2) {
        // Compares calendar year and day of year in the default time zone. Two moments one second
        // apart across midnight return false.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
    }

    /*upload image api*/
    private MultipartBody.Part prepareFilePart(String partName, File file) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(MULTIPART_FORM_DATA),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Uploads the file and then sends its URL to every member as a message. The flow is upload,
     * build the JSON description, fill messages, then call sendmessage(false).
     */
    void uploadpictureAPI(MultipartBody.Part file, final String filename) {
        // The success path does not dismiss this dialog; sendmessage's callbacks or
        // callsinglemsgAPI close it once the send finishes.
        showLoading(kTextUploading);

        serviceHandler.getUploadAPI(userID, file, new DataListener() {
            @Override
            public void onSuccess(Object data) {

                    imageFilePath="";
                UploadImageAPI uploadImageAPI = (UploadImageAPI) data;
                photoUrl = uploadImageAPI.getUrl();
                // Example of the payload:
                // {"photoUrl":"u","photoThumbnailUrl":"u","name":"a.pdf","type":3}. Both URLs are
                // the same uploaded URL, and the type is 3 for PDFs and 1 for images.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("photoUrl", photoUrl);
                jsonObject.addProperty("photoThumbnailUrl", photoUrl);
                if(fileUpload)
                {
                    jsonObject.addProperty("name", filename);
                    jsonObject.addProperty("type", 3);
                }
                else
                {
                    jsonObject.addProperty("name", filename);
                    jsonObject.addProperty("type", 1);
                }


                // Each member gets an entry with empty text and the JSON in the url field.
                messages = new ArrayList<>();
                for (User list : userlist) {

                    message = new SendMessageRequest().new Message();
                    message.setUserID(list.getUserID());
                    message.setMessage("");
                    message.setUrl(jsonObject.toString());
                    message.setEncryptionKey("");
                    messages.add(message);
                }

                // No local copy was appended for attachments, so false keeps callsinglemsgAPI from
                // removing the last row.
                sendmessage(false);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(Messaging_page.this, kSomethingWentWrong, Toast.LENGTH_LONG).show();
            }
        });

    }
    /*end*/

    /*alertdialog for msg delete*/
    void alertDialog() {
        // The dialog is not cancelable, so only its two buttons close it. It is pinned to the top
        // of the window and pushed down by a y offset of 200 pixels.
        final Dialog dialog = new Dialog(Messaging_page.this, R.style.borderless_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_alertdialog);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().getAttributes().y = 200;
        TextView tvalerthead = (TextView) dialog.findViewById(R.id.tvalerthead);
        tvalerthead.setText(getResources().getString(R.string.oem_name));
        TextView tvalertcontent = (TextView) dialog.findViewById(R.id.tvalertcontent);
        tvalertcontent.setText(kAlertDeleteTheMessage);
        TextView btncancel = (TextView) dialog.findViewById(R.id.btncancel);
        TextView btnok = (TextView) dialog.findViewById(R.id.btnok);
        btnok.setVisibility(View.VISIBLE);
        // OK closes the dialog and then runs deleteMessage(), which reads the request stored by
        // the long press.
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialog.cancel();
                deleteMessage();
            }
        });
        btnok.setText(kOk);
        btncancel.setText(kCancel);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }
    /*end*/

    /*for inactive time interval*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Engine.getInstance().timeHandlingStart(context); // restarts the inactivity timer on every touch
        // Returns the normal dispatch result, so views still receive every touch.
        return super.dispatchTouchEvent(ev);
    }
    /*end*/
}
