package com.jalmeren.jalmeren.activities.notifications;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The patient rates a finished visit (extra encounterID): 1 to 5 stars and an optional review,
 * stored as the encounter's rating ({"stars":n,"review":"..."}).
 */
public class RateAndReview extends BaseNewView {

    private RatingBar ratingBar;
    private EditText edtReview;
    private ServiceHandler serviceHandler;
    private String encounterID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cored_screen);
        title.setText(Engine.getInstance().getLocalizedString("kTitleRateAndReview", "Rate and Review"));
        imgBack.setOnClickListener(v -> finish());
        serviceHandler = new ServiceHandler(this);
        encounterID = getIntent().getStringExtra("encounterID");

        LinearLayout form = findViewById(R.id.formFields);
        ratingBar = new RatingBar(this);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        form.addView(ratingBar, lp);
        edtReview = new EditText(this);
        edtReview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edtReview.setMinLines(3);
        edtReview.setHint(Engine.getInstance().getLocalizedString("kHintReview", "Tell us about your visit (optional)"));
        form.addView(edtReview);

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setText(Engine.getInstance().getLocalizedString("kTextSubmit", "Submit"));
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(v -> submit());
        if (TextUtils.isEmpty(encounterID)) btnSave.setEnabled(false);
    }

    private void submit() {
        final int stars = Math.round(ratingBar.getRating());
        if (stars < 1) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kMsgSelectRating", "Please select a rating"), Toast.LENGTH_SHORT).show();
            return;
        }
        final String review = edtReview.getText().toString().trim();
        hideKeyboard(edtReview);
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        final String userID = restorePreferences("user_iD");
        serviceHandler.getencounterForProvider(userID, encounterID, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Encounters.EncounterList encounter = (Encounters.EncounterList) data;
                JSONObject rating = new JSONObject();
                try {
                    rating.put("stars", stars);
                    rating.put("review", review);
                } catch (JSONException ignored) {
                }
                encounter.setRating(rating.toString());
                encounter.setUserID(userID);
                serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        Toast.makeText(RateAndReview.this, Engine.getInstance().getLocalizedString("kMsgThanksForRating", "Thank you for your feedback"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissLoading();
                        Toast.makeText(RateAndReview.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(RateAndReview.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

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
