/*
 * Shows the progress of one test type and the buttons for its remaining eyes. It pads the shared
 * list in VisualTestActivity to two entries, clears this type's entry when fresh is set, and then
 * offers a button only for each eye without a value. A button starts VisualCTestFragment at the
 * starting chart for that eye. Back returns to the chooser without instructions.
 */
package com.jalmeren.jalmeren.activities.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalmeren.jalmeren.activities.VisualTestActivity;
import com.jalmeren.jalmeren.model.VisionTestModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * One test type ("DISTANCE" or "NEAR"): shows the eyes already tested and starts the C test
 * (VisualCTestFragment) for an eye still to do: right, left, then both. With fresh, the earlier
 * results of this type are cleared first.
 */
public class VisualTestStartFragment extends Fragment {

    /** Index of the chart the test starts with (20/40). */
    static final int START_POSITION = 3;

    /**
     * Default for the no-argument constructor; the arguments replace it in onCreate.
     */
    private String type = "DISTANCE";
    private boolean fresh;

    /**
     * Used when the system recreates the fragment; type and fresh come back from the arguments.
     */
    public VisualTestStartFragment() {
    }

    public VisualTestStartFragment(String type, boolean fresh) {
        this.type = type;
        this.fresh = fresh;
        // Kept as arguments too, so a fragment that the system recreates shows the same type.
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putBoolean("fresh", fresh);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            fresh = getArguments().getBoolean("fresh");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rest_visual_step, container, false);
        // Compared in uppercase, matching what the chooser passes; any other value counts as the
        // near test.
        boolean distance = "DISTANCE".equals(type);
        // Makes sure both index 0 and index 1 exist before get and set, so neither can go out of
        // range.
        while (VisualTestActivity.visionTestListBoth1.size() < 2) {
            VisualTestActivity.visionTestListBoth1.add(new VisionTestModel.VisionTest());
        }
        // Replaces this type's entry with a blank result, so all three eye buttons show again; the
        // other type's entry is left alone.
        if (fresh) {
            VisualTestActivity.visionTestListBoth1.set(distance ? 0 : 1, new VisionTestModel.VisionTest());
        }
        // Read after padding and clearing, so it is the entry the buttons below check.
        VisionTestModel.VisionTest result = VisualTestActivity.visionTestListBoth1.get(distance ? 0 : 1);

        ((TextView) view.findViewById(R.id.restVisualTitle)).setText(distance
                ? Engine.getInstance().getLocalizedString("kDistanceVision", "Distance vision")
                : Engine.getInstance().getLocalizedString("kNearVision", "Near vision"));
        ((TextView) view.findViewById(R.id.restVisualText)).setText(
                Engine.getInstance().getLocalizedString("kRightEye", "Right") + ": " + value(result.getRight()) + "\n"
                        + Engine.getInstance().getLocalizedString("kLeftEye", "Left") + ": " + value(result.getLeft()) + "\n"
                        + Engine.getInstance().getLocalizedString("kBothEyes", "Both") + ": " + value(result.getBoth()) + "\n\n"
                        + (distance ? Engine.getInstance().getLocalizedString("kDistanceTestHint", "Hold the phone at arm's length. Cover the eye not being tested.")
                        : Engine.getInstance().getLocalizedString("kNearTestHint", "Hold the phone at reading distance. Cover the eye not being tested.")));

        LinearLayout buttons = view.findViewById(R.id.restVisualButtons);
        // A button is added only for an eye with no value yet. Once right, left and both are
        // filled, only Back remains.
        if (TextUtils.isEmpty(result.getRight())) {
            VisualTestChooseFragment.addButton(buttons, Engine.getInstance().getLocalizedString("kTestRightEye", "Test right eye"), v -> test("RIGHT"));
        }
        if (TextUtils.isEmpty(result.getLeft())) {
            VisualTestChooseFragment.addButton(buttons, Engine.getInstance().getLocalizedString("kTestLeftEye", "Test left eye"), v -> test("LEFT"));
        }
        if (TextUtils.isEmpty(result.getBoth())) {
            VisualTestChooseFragment.addButton(buttons, Engine.getInstance().getLocalizedString("kTestBothEyes", "Test both eyes"), v -> test("BOTH"));
        }
        // Back shows the chooser without its instructions.
        VisualTestChooseFragment.addButton(buttons, Engine.getInstance().getLocalizedString("kBack", "Back"), v ->
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new VisualTestChooseFragment(false)).commitAllowingStateLoss());
        return view;
    }

    private void test(String eye) {
        // The C test starts at chart index START_POSITION for this type and the chosen eye, both
        // in uppercase.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new VisualCTestFragment(START_POSITION, type, eye)).commitAllowingStateLoss();
    }

    /**
     * Empty or null values show as "-".
     */
    private static String value(String s) {
        return TextUtils.isEmpty(s) ? "-" : s;
    }
}
