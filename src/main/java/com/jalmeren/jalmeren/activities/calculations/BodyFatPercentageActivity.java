/*
 * Sets up the body fat screen's labels and hooks its inputs to the calculation inherited from
 * BodyFatPercentageView. Unit suffixes come from isMetric(), so lengths read cm or in and weight
 * reads kg or lb. Every edit of the five measurement fields triggers recalculate(), and a gender
 * change triggers handleGender(). An entry that cannot be parsed replaces the result with a red
 * "specify all parameters" message instead of a number. onCreate must have run before either
 * listener fires, because the listeners use the views it labels.
 */
package com.jalmeren.jalmeren.activities.calculations;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.calculations.BodyFatPercentageView;

/**
 * The body fat calculator: starts with the user's gender, labels the entries in the user's units
 * and recalculates whenever the gender or an entry changes.
 */
public class BodyFatPercentageActivity extends BodyFatPercentageView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Engine engine = Engine.getInstance();
        title.setText(engine.getLocalizedString("kBodyFatPercentage", "Body Fat Percentage"));
        boolean metric = isMetric();
        String length = metric ? " (cm)" : " (in)";
        weightLabel.setText(engine.getLocalizedString("kWeight", "Weight") + (metric ? " (kg)" : " (lb)"));
        waistLabel.setText(engine.getLocalizedString("kWaist", "Waist") + length);
        wristLabel.setText(engine.getLocalizedString("kWrist", "Wrist") + length);
        hipsLabel.setText(engine.getLocalizedString("kHips", "Hips") + length);
        forearmLabel.setText(engine.getLocalizedString("kForearm", "Forearm") + length);
        genderMale.setText(engine.getLocalizedString("kMale", "Male"));
        genderFemale.setText(engine.getLocalizedString("kFemale", "Female"));

        // Male is checked first as the default, and then the stored user gender is applied over
        // it.
        genderMale.setChecked(true);
        setGender(engine.user_gender);
        // The listener is attached after setGender, so applying the stored gender does not fire
        // it; handleGender is called explicitly at the end of onCreate instead.
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    handleGender();
                } catch (NumberFormatException e) {
                    showInvalid();
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalculate();
            }
        };
        // One watcher serves all five fields, so a change in any one of them recomputes from every
        // field.
        for (EditText edit : new EditText[]{weightText, waistText, wristText, hipsText, forearmsText}) {
            edit.addTextChangedListener(watcher);
        }
        // The first calculation runs once all listeners are in place, using the gender set above.
        try {
            handleGender();
        } catch (NumberFormatException e) {
            showInvalid();
        }
    }

    /**
     * Does nothing until checkForAllParams() passes, so partly filled forms show no result.
     */
    private void recalculate() {
        if (!checkForAllParams()) {
            return;
        }
        try {
            // Only the text before the first space is parsed, so "70 kg" gives 70. An input such
            // as "abc" throws here and shows the invalid-input message.
            calculateBodyFat(Float.parseFloat(weightText.getText().toString().split(" ")[0]));
        } catch (NumberFormatException e) {
            showInvalid();
        }
    }

    /**
     * Shows the error in the main result line in red and puts the plain title in the sub-result
     * line.
     */
    private void showInvalid() {
        bfpResult.setText(Engine.getInstance().getLocalizedString("kSpecifyAllParam", "Please specify all parameters."));
        bfpResult.setTextColor(Color.RED);
        bfpSubResult.setText(Engine.getInstance().getLocalizedString("kBodyFatPercentage", "Body Fat Percentage"));
    }
}
