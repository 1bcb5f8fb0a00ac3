/*
 * Shows the result of one finished test type from the shared list in VisualTestActivity, with
 * "distance" reading index 0 and anything else index 1. It lists the right, left and both values,
 * with "-" for any eye not yet tested. It also shows the last eye's result passed in. "Test again"
 * returns to the chooser without its instructions, and "Done" closes the activity.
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
 * Result of a finished test type ("distance" or "near"): the saved right, left and both values,
 * with the result of the eye tested last; test again or close.
 */
public class CTestResultFragment extends Fragment {

    private String type = "distance";
    private String lastResult = "";

    /**
     * Needed when the system recreates the fragment; onCreate then restores the fields from the
     * arguments.
     */
    public CTestResultFragment() {
    }

    public CTestResultFragment(String type, String lastResult) {
        this.type = type;
        this.lastResult = lastResult;
        // Kept as arguments too, so a fragment that the system recreates shows the same result.
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putString("lastResult", lastResult);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            lastResult = getArguments().getString("lastResult");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rest_visual_step, container, false);
        // Only the exact lowercase "distance" selects index 0; any other value, uppercase
        // "DISTANCE" included, reads the near entry at index 1.
        boolean distance = "distance".equals(type);
        // If the list is too short for that index, a blank result is shown, so every value reads
        // "-".
        VisionTestModel.VisionTest result = VisualTestActivity.visionTestListBoth1.size() > (distance ? 0 : 1)
                ? VisualTestActivity.visionTestListBoth1.get(distance ? 0 : 1) : new VisionTestModel.VisionTest();

        ((TextView) view.findViewById(R.id.restVisualTitle)).setText(Engine.getInstance().getLocalizedString("kVisionResult", "Your result") + " - "
                + (distance ? Engine.getInstance().getLocalizedString("kDistanceVision", "Distance vision")
                : Engine.getInstance().getLocalizedString("kNearVision", "Near vision")));
        ((TextView) view.findViewById(R.id.restVisualText)).setText(
                Engine.getInstance().getLocalizedString("kRightEye", "Right") + ": " + value(result.getRight()) + "\n"
                        + Engine.getInstance().getLocalizedString("kLeftEye", "Left") + ": " + value(result.getLeft()) + "\n"
                        + Engine.getInstance().getLocalizedString("kBothEyes", "Both") + ": " + value(result.getBoth()) + "\n\n"
                        + Engine.getInstance().getLocalizedString("kLastEyeResult", "Last eye tested") + ": " + value(lastResult));

        LinearLayout buttons = view.findViewById(R.id.restVisualButtons);
        // commitAllowingStateLoss lets the swap happen even after the activity saved its state, at
        // the cost of the swap being lost if the activity is then recreated.
        VisualTestChooseFragment.addButton(buttons, Engine.getInstance().getLocalizedString("kTestAgain", "Test again"), v ->
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new VisualTestChooseFragment(false)).commitAllowingStateLoss());
        VisualTestChooseFragment.addButton(buttons, Engine.getInstance().getLocalizedString("kDone", "Done"), v -> requireActivity().finish());
        return view;
    }

    /**
     * Empty or null values show as "-".
     */
    private static String value(String s) {
        return TextUtils.isEmpty(s) ? "-" : s;
    }
}
