/*
 * Shows the opening step of the vision test. It has three buttons: distance, near, and done.
 * showIntro switches the text between the instructions and a short "Choose a test" prompt. Picking
 * a type replaces this fragment with a fresh VisualTestStartFragment for that type. addButton is
 * shared with the other test fragments to build their button lists.
 */
package com.jalmeren.jalmeren.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * First step of the vision test: pick the distance or the near test (then
 * VisualTestStartFragment), or close the test. With showIntro, the instructions are shown too.
 */
public class VisualTestChooseFragment extends Fragment {

    private boolean showIntro;

    /**
     * Used when the system recreates the fragment; showIntro starts false and is restored from the
     * arguments in onCreate.
     */
    public VisualTestChooseFragment() {
    }

    public VisualTestChooseFragment(boolean showIntro) {
        this.showIntro = showIntro;
        // Kept as an argument too, so a fragment that the system recreates keeps its instructions.
        Bundle arguments = new Bundle();
        arguments.putBoolean("showIntro", showIntro);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showIntro = getArguments().getBoolean("showIntro");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rest_visual_step, container, false);
        ((TextView) view.findViewById(R.id.restVisualTitle)).setText(Engine.getInstance().getLocalizedString("kVisionTitle", "Vision Acuity Test"));
        TextView text = view.findViewById(R.id.restVisualText);
        if (showIntro) {
            text.setText(Engine.getInstance().getLocalizedString("kVisionIntro",
                    "A \"C\" is shown for a few seconds; then tap the C that was open the same way. The chart gets smaller while you answer right."));
        } else {
            text.setText(Engine.getInstance().getLocalizedString("kChooseVisionTest", "Choose a test"));
        }
        LinearLayout buttons = view.findViewById(R.id.restVisualButtons);
        addButton(buttons, Engine.getInstance().getLocalizedString("kDistanceVision", "Distance vision"), v -> start("DISTANCE"));
        addButton(buttons, Engine.getInstance().getLocalizedString("kNearVision", "Near vision"), v -> start("NEAR"));
        addButton(buttons, Engine.getInstance().getLocalizedString("kDone", "Done"), v -> requireActivity().finish());
        return view;
    }

    /**
     * The type is passed in uppercase ("DISTANCE" or "NEAR"), and fresh is true, so that type's
     * earlier results are cleared when the next step builds its view.
     */
    private void start(String type) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new VisualTestStartFragment(type, true)).commitAllowingStateLoss();
    }

    /**
     * Creates a button that fills the parent's width and appends it, so buttons appear in the
     * order this is called. Package-private and static so the other test fragments can build their
     * button lists the same way.
     */
    static void addButton(LinearLayout parent, String label, View.OnClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
