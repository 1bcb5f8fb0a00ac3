/*
 * Drives the secure-messaging screens end to end against the in-process backend that AppRun
 * provides. Each test signs in a fresh user whose profile holds a newly generated key pair, then
 * seeds a doctor, a shared conversation and one incoming message encrypted with that user's public
 * key. The thread is reached either from the home screen's chat icon or straight from the inbox.
 * The tests then check that the thread decrypts the incoming message and stores sends, attachments
 * and deletions, refuses an empty message, and asks only for the camera permission. A last test
 * opens the image viewer directly.
 */
package com.jalmeren.jalmeren.activities.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.model.Chatmessage;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric runs each test against a new application, so every test signs in again through
 * start().
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {
    /**
     * Harness that owns the backend store and sign-in; created per test and shut down in stop().
     */
    private AppRun app;
    /**
     * The signed-in user's ID as returned by signIn; used as the sender or recipient in seeded and
     * queried messages.
     */
    private String me;
    /**
     * Generated per test; the public half encrypts the seeded message, and the profile carries
     * both halves so the app can decrypt it.
     */
    private KeyPair keys;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // A new key pair each run means ciphertext from one test can never be read with another
        // test's profile.
        keys = CryptoHelper.generateKeyPair();
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Ada");
        profile.addProperty("lastName", "Lind");
        profile.addProperty("privateKey", CryptoHelper.keyToString(keys.getPrivate()));
        profile.addProperty("publicKey", CryptoHelper.keyToString(keys.getPublic()));
        me = app.signIn("ada@home.example", profile, new JsonObject());
        // READ_EXTERNAL_STORAGE is granted up front so the attachment pickers can open without a
        // permission prompt; CAMERA is granted too, and one test revokes it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        // the texts the home screen loaded stay in this process: the next test starts without them
        LanguageUtils.getInstance().languageMap.clear();
        // Stops the harness only after the language map is cleared, so the cleanup runs even
        // though the harness goes away.
        app.stop();
    }

    /** A doctor who has written to the patient, encrypted with the patient's public key. */
    private void conversationWithDoctor(String text) throws Exception {
        // The doctor's userID must match the conversation's second member and the message's
        // sender.
        app.backend.store().add("users", JsonParser.parseString("{userID:'9001', userName:'dr.may@clinic.example', profile:{firstName:'Mia'}}").getAsJsonObject());
        app.backend.store().add("conversations", JsonParser.parseString("{conversationID:'77', users:['" + me + "', '9001']}").getAsJsonObject());
        JsonObject m = JsonParser.parseString("{messageID:500, conversationID:'77', from:'9001', to:'" + me + "'}").getAsJsonObject();
        // The message text is stored only as ciphertext, so the thread showing the plain text
        // proves that it decrypted it with the profile's private key.
        m.addProperty("message", CryptoHelper.encrypt(text, keys.getPublic()));
        // Timestamped now so the message sorts as the latest in the conversation.
        m.addProperty("time", System.currentTimeMillis());
        app.backend.store().add("messages", m);
    }

    /** The doctor's thread, opened from the inbox. */
    private Activity threadWithDoctor(String text) throws Exception {
        conversationWithDoctor(text);
        Activity inbox = Robolectric.buildActivity(Secure_Messaging.class).setup().get();
        ListView conversations = inbox.findViewById(R.id.listConversations);
        // Loading is asynchronous; waits until the one seeded conversation is listed before
        // clicking it.
        assertTrue(AppRun.idleUntil(() -> conversations.getCount() == 1));
        shadowOf(conversations).performItemClick(0);
        // Returns the activity the inbox started from the click, which is the conversation thread.
        return AppRun.startNext(inbox);
    }

    /** The home screen the sign-in router opened. */
    private static Activity home() {
        // Relies on sign-in having just started an activity from the application context; that
        // pending intent is replayed here to build the home screen with the same extras.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return AppRun.ready(Robolectric.buildActivity(HomePage.class, routed).setup().get());
    }

    private List<JsonObject> sentByMe() {
        // Every stored message whose sender is the signed-in user, in store order, so index 0 is
        // the oldest.
        return app.backend.store().where("messages", "from", me);
    }

    private static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Four arbitrary bytes suffice because only the file name and the upload are checked,
            // not the content.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    /** Picks attachment option n, and answers the picker with the file. */
    private static void attach(Activity thread, int option, File f) {
        thread.findViewById(R.id.attach_btn).performClick();
        // The attach button opens a list dialog; option is the row index in it, for example 0 for
        // a photo and 2 for a PDF in the first test.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        Intent picker = shadowOf(thread).getNextStartedActivity();
        // Answers the picker as if the user chose the file, delivering its file URI with
        // RESULT_OK.
        shadowOf(thread).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** The thread shows n messages, each the server's copy (the one shown before the send is replaced). */
    private static boolean shows(ListView chat, int n) {
        if (chat.getCount() != n) return false;
        for (int i = 0; i < n; i++) {
            // A null messageID marks the local placeholder shown before the server answers, so the
            // list only counts as settled once every row carries a server ID.
            if (((Chatmessage) chat.getAdapter().getItem(i)).getMessageID() == null) return false;
        }
        return true;
    }

    @Test
    public void inboxOpensAThreadThatDecryptsSendsAttachesAndDeletes() throws Exception {
        conversationWithDoctor("Your results are fine.");
        Activity home = home();
        // Reaches the inbox through the home screen's chat icon rather than launching it directly,
        // which also covers that route.
        home.findViewById(R.id.chaticon_img).performClick();
        Activity inbox = AppRun.startNext(home);
        ListView conversations = inbox.findViewById(R.id.listConversations);
        assertTrue(AppRun.idleUntil(() -> conversations.getCount() == 1));
        // The inbox lists the doctor by userName, since the seeded doctor has no last name.
        assertTrue(AppRun.visibleTexts(inbox).contains("dr.may@clinic.example"));

        shadowOf(conversations).performItemClick(0);
        Activity thread = AppRun.startNext(inbox);
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(thread).contains("Your results are fine.")));

        ((EditText) thread.findViewById(R.id.add_chat)).setText("Thank you \"doctor\"");
        thread.findViewById(R.id.send_btn).performClick();
        ListView chat = thread.findViewById(R.id.chatlistview);
        // One send leaves two stored records from this user, so after one message the store holds
        // 2 while the chat shows 2 rows: the doctor's and the reply.
        assertTrue(AppRun.idleUntil(() -> sentByMe().size() == 2 && shows(chat, 2)));
        // The stored text has a backslash before each double quote: the field typed as Thank you
        // "doctor" arrives with both quotes escaped.
        assertEquals("Thank you \\\"doctor\\\"", sentByMe().get(0).get("message").getAsString());

        attach(thread, 0, file("rash.jpg"));
        // Each attachment adds two more records and one more row: 2 becomes 4 stored records and 2
        // becomes 3 rows.
        assertTrue(AppRun.idleUntil(() -> sentByMe().size() == 4 && shows(chat, 3)));
        // Index 2 is the first record of the photo send; its url field holds a JSON string
        // describing the attachment, with type 1 for an image.
        JsonObject photo = JsonParser.parseString(sentByMe().get(2).get("url").getAsString()).getAsJsonObject();
        assertEquals(1, photo.get("type").getAsInt());
        assertEquals("rash.jpg", photo.get("name").getAsString());

        attach(thread, 2, file("letter.pdf"));
        assertTrue(AppRun.idleUntil(() -> sentByMe().size() == 6 && shows(chat, 4)));
        JsonObject pdf = JsonParser.parseString(sentByMe().get(4).get("url").getAsString()).getAsJsonObject();
        // A PDF is stored with type 3, and its file name is what the thread shows for it.
        assertEquals(3, pdf.get("type").getAsInt());
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(thread).contains("letter.pdf")));

        int count = chat.getCount();
        // Row 0 is the doctor's message, so row 1 is this user's first reply, which may be
        // deleted.
        int mine = 1;
        chat.getOnItemLongClickListener().onItemLongClick(chat, null, mine, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnok).performClick();
        assertTrue(AppRun.idleUntil(() -> chat.getCount() == count - 1));
        // Deleting one row removes both stored records of that send: 6 drops to 4.
        assertEquals(4, sentByMe().size());
    }

    @Test
    public void emptyMessageIsRefusedAndOnlyOwnMessagesCanBeDeleted() throws Exception {
        Activity thread = threadWithDoctor("Hello");
        thread.findViewById(R.id.send_btn).performClick();
        // The toast appears synchronously on the click, before any idling.
        assertEquals("Please Type your Message", ShadowToast.getTextOfLatestToast());
        // Gives any background send time to run, so a zero count means nothing was stored rather
        // than not yet stored.
        AppRun.idleFor(300);
        assertEquals(0, sentByMe().size());

        ListView chat = thread.findViewById(R.id.chatlistview);
        assertTrue(AppRun.idleUntil(() -> chat.getCount() == 1));
        Dialog before = ShadowDialog.getLatestDialog();
        chat.getOnItemLongClickListener().onItemLongClick(chat, null, 0, 0);
        // Long-pressing the doctor's row opens no confirmation, so the latest dialog is still the
        // one from before.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** With the camera not granted, tapping Take Photo asks for the camera permission only. */
    @Test
    public void takePhotoAsksOnlyForTheCameraPermission() throws Exception {
        // Only the camera is revoked; READ_EXTERNAL_STORAGE stays granted from start(), so the
        // request must name CAMERA alone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity thread = threadWithDoctor("Hello");
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(thread).contains("Hello")));
        thread.findViewById(R.id.attach_btn).performClick();
        // Row 1 of the attachment dialog is Take Photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(shadowOf(thread).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void imageViewerShowsAUrlOrADrawable() {
        // The URL points at the harness backend's upload path, and the Title extra becomes the
        // visible heading.
        Activity byUrl = Robolectric.buildActivity(ChatImage.class, new Intent(RuntimeEnvironment.getApplication(), ChatImage.class)
                .putExtra("ImageUrl", app.backend.baseUrl() + "upload/file/1").putExtra("Title", "rash.jpg").putExtra("fromChat", true)).setup().get();
        assertTrue(AppRun.visibleTexts(byUrl).contains("rash.jpg"));
        Activity byDrawable = Robolectric.buildActivity(ChatImage.class, new Intent(RuntimeEnvironment.getApplication(), ChatImage.class)
                .putExtra("drawable", R.drawable.avatar)).setup().get();
        ImageView image = byDrawable.findViewById(R.id.chat_image);
        // The viewer must load the exact resource ID passed in the drawable extra.
        assertEquals(R.drawable.avatar, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
