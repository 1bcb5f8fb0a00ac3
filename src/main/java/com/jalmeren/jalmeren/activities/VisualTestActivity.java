/*
 * Sets up the vision test screen and its shared state. On a fresh start it resets
 * visionTestListBoth1 to two blank results, then shows the title and the results saved in the
 * profile. It then places the chooser, with its instructions, in R.id.fragmentContainer. The test
 * fragments then read and replace entries of that static list by index while the user moves
 * between them.
 */
package com.jalmeren.jalmeren.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalmeren.jalmeren.activities.fragment.VisualTestChooseFragment;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.VisionTestModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Vision test screen: shows the results kept in the profile. The test fragments go into
 * R.id.fragmentContainer and share their running results in visionTestListBoth1.
 */
public class VisualTestActivity extends FragmentActivity {

    /**
     * Static so every test fragment reaches the same list; the fragments use index 0 for the
     * distance test and index 1 for the near test.
     */
    public static List<VisionTestModel.VisionTest> visionTestListBoth1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visual_test);
        // One running result per test pass (index 0 and 1), as the test fragments read them; a
        // recreated screen keeps the running results.
        if (savedInstanceState == null) {
            visionTestListBoth1 = new ArrayList<>();
            visionTestListBoth1.add(new VisionTestModel.VisionTest());
            visionTestListBoth1.add(new VisionTestModel.VisionTest());
        }
        ((TextView) findViewById(R.id.title)).setText(Engine.getInstance().getLocalizedString("kVisionTest", "Vision Test"));
        ((TextView) findViewById(R.id.text)).setText(savedResults());
        // On recreation the fragment manager restores the fragment that was shown, so adding the
        // chooser again would stack a second one over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new VisualTestChooseFragment(true)).commit();
        }
    }

    /**
     * Builds one text block per entry of the "visionTest" array in the profile's extra data: "type
     * date", then a line with the left, right and both values, then a blank line.
     */
    private String savedResults() {
        UserProfileAPI profile = Engine.getInstance().profile;
        // A dependent's profile is used only when both the dependent data and the dependent
        // profile are set; otherwise the account's own profile is read.
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentProfile != null) {
            profile = Engine.getInstance().currentDependentProfile;
        }
        StringBuilder builder = new StringBuilder();
        try {
            // With no profile or empty extra data, nothing is parsed and the fallback message
            // below is returned.
            if (profile != null && !TextUtils.isEmpty(profile.getExtraData())) {
                JSONArray tests = new JSONObject(profile.getExtraData()).optJSONArray("visionTest");
                // A missing "visionTest" key gives a null array, which ends the loop at once;
                // missing fields in an entry print as empty text.
                for (int i = 0; tests != null && i < tests.length(); i++) {
                    JSONObject test = tests.getJSONObject(i);
                    builder.append(test.optString("type")).append(" ").append(test.optString("date")).append("\n")
                            .append(Engine.getInstance().getLocalizedString("kLeftEye", "Left")).append(": ").append(test.optString("left")).append("  ")
                            .append(Engine.getInstance().getLocalizedString("kRightEye", "Right")).append(": ").append(test.optString("right")).append("  ")
                            .append(Engine.getInstance().getLocalizedString("kBothEyes", "Both")).append(": ").append(test.optString("both")).append("\n\n");
                }
            }
        } catch (JSONException e) {
            // Entries appended before the failing one stay in the builder and are still shown.
            e.printStackTrace();
        }
        // Empty only when no entry was read, so the localized "no results" text stands in for the
        // list.
        if (builder.length() == 0) {
            return Engine.getInstance().getLocalizedString("kNoVisionTest", "No vision test results yet.");
        }
        return builder.toString();
    }
}
