/*
 * Shows what a notification asked the user to do, chosen by which extra the launching intent
 * carries. With "commendArray", readGuides parses the JSON into two parallel lists that showGuides
 * puts on screen, and a tapped row opens its link in a web view. With "assessmentID", the screen
 * shows the assessment's name and a Start button, and startAssessment saves the choice in
 * preferences and hands over to QuestionsAssessment. An intent with neither extra leaves only the
 * bare layout on screen.
 */
package com.jalmeren.jalmeren.activities.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.newassessment.QuestionsAssessment;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries out a notification's command: with "commendArray" it lists the guides the provider sent
 * (a JSON array of links, or of objects with a title and a url) and opens the one tapped; with
 * "assessmentID" it offers to start that assessment ("assessmentName", clinic "assess_clinicID").
 */
public class NotificationCommand extends BaseNewView {

    /**
     * Row titles, index-aligned with guideUrls: readGuides always appends to both together, so a
     * tapped row's position picks its url in the other list.
     */
    private final List<String> guideTitles = new ArrayList<>();
    private final List<String> guideUrls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_command);
        TextView txtMessage = (TextView) findViewById(R.id.txtMessage);

        // The guide list takes precedence, so an intent carrying both extras never shows the
        // assessment prompt.
        if (getIntent().hasExtra("commendArray")) {
            title.setText(Engine.getInstance().getLocalizedString("kTextGuides", "Guides"));
            readGuides(getIntent().getStringExtra("commendArray"));
            // An array that fails to parse, or that has no usable link in it, leaves guideUrls
            // empty and shows the notice instead of an empty list.
            if (guideUrls.isEmpty()) {
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(Engine.getInstance().getLocalizedString("kMsgNoGuides", "No guides were sent."));
            } else {
                showGuides();
            }
        } else if (getIntent().hasExtra("assessmentID")) {
            // Final so the click listener can read it; a missing name shows as an empty title and
            // message line.
            final String assessmentName = getIntent().getStringExtra("assessmentName");
            title.setText(assessmentName != null ? assessmentName : "");
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(Engine.getInstance().getLocalizedString("kMsgProviderAskedAssessment",
                    "Your provider asks you to complete this assessment:") + "\n\n" + (assessmentName != null ? assessmentName : ""));
            Button btnStart = (Button) findViewById(R.id.btnStart);
            btnStart.setVisibility(View.VISIBLE);
            btnStart.setText(Engine.getInstance().getLocalizedString("kStart", "Start"));
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAssessment(assessmentName);
                }
            });
        }
    }

    /**
     * Parses a JSON array whose items are either plain values taken as the link, or objects whose
     * link and title are looked up under several key names. Items with no link are skipped, and a
     * title falls back to the link itself, so {"link":"a"} becomes a row titled "a". If parsing
     * throws partway through, the guides read before the failure are kept.
     */
    private void readGuides(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                String url = null;
                String name = null;
                if (item instanceof JSONObject) {
                    JSONObject guide = (JSONObject) item;
                    url = firstOf(guide, "url", "link", "guideUrl", "fileUrl");
                    name = firstOf(guide, "title", "name", "guideName", "description");
                } else if (item != null) {
                    url = item.toString();
                }
                if (!TextUtils.isEmpty(url)) {
                    guideUrls.add(url);
                    // Added in the same step as the url, which keeps the two lists the same
                    // length.
                    guideTitles.add(!TextUtils.isEmpty(name) ? name : url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first key that has a non-empty value, in the order given, or null when none do.
     * For example, with {"url":"","link":"b"} the empty url is passed over and "b" is returned.
     */
    private static String firstOf(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = object.optString(key, "");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    private void showGuides() {
        ListView guidesList = (ListView) findViewById(R.id.guidesList);
        guidesList.setVisibility(View.VISIBLE);
        guidesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, guideTitles));
        guidesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openWebView(guideUrls.get(position), guideTitles.get(position), 0);
            }
        });
    }

    /**
     * The clinic comes from the notification, falling back to the clinic stored in preferences.
     * The id must parse as an int; a missing or non-numeric id raises NumberFormatException, shows
     * an alert, and leaves the screen open.
     */
    private void startAssessment(String assessmentName) {
        String clinicID = getIntent().getStringExtra("assess_clinicID");
        if (TextUtils.isEmpty(clinicID)) {
            clinicID = restorePreferences("clinicID");
        }
        int assessmentID;
        try {
            assessmentID = Integer.parseInt(getIntent().getStringExtra("assessmentID"));
        } catch (NumberFormatException e) {
            Engine.getInstance().iosLikeAlert(this, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"));
            return;
        }
        // Stored before the next screen starts, under the preference keys the assessment flow
        // reads.
        storePreferences("Encounter_assessments", assessmentName != null ? assessmentName : "");
        storePreferences("Protocol_ID", String.valueOf(assessmentID));
        Intent intent = new Intent(this, QuestionsAssessment.class);
        intent.putExtra("visitFee", restorePreferences("asyncCharge"));
        intent.putExtra("IllnessID", assessmentID);
        intent.putExtra("assessmentname", assessmentName);
        intent.putExtra("clinicId", clinicID);
        startActivity(intent);
        // Closes this prompt so that going back from the assessment does not return here.
        finish();
    }
}
