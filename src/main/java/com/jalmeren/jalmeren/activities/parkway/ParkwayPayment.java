/*
 * Collects credit card details, exchanges them for a Stripe token, registers a customer with the
 * backend and writes a masked card summary into the user's profile. The card form's valid callback
 * builds the Card and the Stripe instance and reveals the save button. Tapping save requests a
 * token, and on success the chain runs getProfileDetails, then createcustomer, then updateprofile.
 * Each step leaves its result in a field (StripeToken, profile, customerjson, cardnumber,
 * cardType) that a later step reads, so the steps must stay in this order. The expiry field is
 * filled through a month-year picker rather than the keyboard.
 */
package com.jalmeren.jalmeren.activities.parkway;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.devmarvel.creditcardentry.library.CardValidCallback;
import com.devmarvel.creditcardentry.library.CreditCard;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.model.CreateCustomerModel;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.ConstantEngine;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkwayPayment extends BaseView {

    EditText nameoncard_edt, cardnumber_edt, expiration_edt, cvv_edt;
    Button cancel_btn, signup_btn;
    /**
     * userid starts from the "user_iD" preference, and findintent replaces it when extras are
     * present. getProfileDetails later overwrites username and email as well.
     */
    String userid = "", email = "", username = "";
    private CreditCardForm form;
    Context context;
    ServiceHandler serviceHandler;
    Card cards;
    /**
     * cardnumber and cardType are filled in cardValid and read in updateprofile to build the
     * masked card ending.
     */
    String cardnumber = "";
    JSONObject customerjson;
    Stripe stripe;
    String StripeToken = "";
    String cardType = "";
    UserProfileAPI profile;
    ConstantEngine constantEngine = ConstantEngine.getInstance();


    @Override
    protected void permission(String string) {

    }

    @Override
    protected void handleDateEntry(Calendar myCalendar) {
        // Uses the same pattern that the expiry click listener parses with, so reopening the
        // picker starts at the month already shown.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM , yyyy");
        expiration_edt.setText(sdf.format(new Timestamp(myCalendar.getTimeInMillis())));
    }

    @Override
    protected void handleHeightEntry(String string) {

    }

    @Override
    protected void handleWeightEntry(String string) {

    }

    @Override
    protected void clinicreaded(String string) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parkwaypayment);
        findintent();
        viewfinder();
        customActionbar();
    }

    /**
     * When the intent carries "email", all three values come from the extras, including userid,
     * which replaces the preference value.
     */
    void findintent() {
        userid = restorePreferences("user_iD");
        if (getIntent().hasExtra("email")) {
            email = getIntent().getStringExtra("email");
            username = getIntent().getStringExtra("username");
            userid = getIntent().getStringExtra("userid");
        }
    }

    void viewfinder() {
        nameoncard_edt = (EditText) findViewById(R.id.nameoncard_edt);
        cardnumber_edt = (EditText) findViewById(R.id.cardnumber_edt);
        expiration_edt = (EditText) findViewById(R.id.expiration_edt);
        cvv_edt = (EditText) findViewById(R.id.cvv_edt);
        form = (CreditCardForm) findViewById(R.id.credit_card_form);
        signup_btn = (Button) findViewById(R.id.signup_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        context = this;
        serviceHandler = new ServiceHandler(this);

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save is only revealed after cardValid, but the form is checked again here before
                // any token is requested.
                if (form.isCreditCardValid()) {
                    showLoading("Saving card");
                    // Uses the cards and stripe fields built in cardValid for the last valid card
                    // entered.
                    stripe.createToken(cards, new TokenCallback() {
                        @Override
                        public void onError(Exception error) {
                            dismissLoading();
                            Toast.makeText(ParkwayPayment.this, "Error in processing. Try again", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(Token token) {
                            dismissLoading();
                            // The token id is kept in a field because it is only sent after the
                            // profile fetch finishes.
                            StripeToken = token.getId();
                            getProfileDetails();
                        }
                    });
                } else {
                    Engine.getInstance().iosLikeAlert(ParkwayPayment.this, getString(R.string.alert_credit_card_invalid));
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        form.setOnCardValidCallback(new CardValidCallback() {
            @Override
            public void cardValid(CreditCard card) {
                String Publicdev = getResources().getString(R.string.stripePublicKeyDev);
                // The save button becomes visible only once the form reports a valid card.
                signup_btn.setVisibility(View.VISIBLE);
                cardnumber = card.getCardNumber();
                cardType = card.getCardType().name;
                cards = new Card(card.getCardNumber(), card.getExpMonth(), card.getExpYear(), card.getSecurityCode());

                // The clinic's publishable key from Engine is used when it is non-empty; otherwise
                // the key from resources is used.
                String clinicStripeKey = (!(Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey)).equals("")) ? Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey) : Publicdev;
                try {

                    stripe = new Stripe(ParkwayPayment.this, clinicStripeKey);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The field cannot take focus, so the keyboard never opens for it, and a tap opens the
        // month-year picker instead.
        expiration_edt.setFocusable(false);
        expiration_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                Calendar myCalendar = Calendar.getInstance();
                try {
                    // Seeds the picker from the text already in the field. If the field is empty
                    // or cannot be parsed, the picker falls back to the current date.
                    myCalendar.setTime(new SimpleDateFormat("MMM , yyyy").parse(expiration_edt.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    myCalendar.setTime(new Date());
                }
                monthandyear(false, myCalendar, "Date Entry");
            }
        });
    }

    /**
     * Builds a non-cancelable borderless dialog with the app name as its heading and msg as its
     * body, closed only by its OK button. Any exception while building it is printed and no dialog
     * appears.
     */
    private void iosLikeAlert(String msg) {
        try {
            final Dialog notifymsgDialog = new Dialog(this, R.style.borderless_dialog);
            notifymsgDialog.setCancelable(false);

            notifymsgDialog.setContentView(R.layout.ios_like_ok_alert);
            TextView tvhead = (TextView) notifymsgDialog.findViewById(R.id.tvalerthead);
            tvhead.setText(getResources().getString(R.string.oem_name));
            TextView tvcontent = (TextView) notifymsgDialog.findViewById(R.id.tvalertcontent);
            tvcontent.setText(msg);
            TextView tvok = (TextView) notifymsgDialog.findViewById(R.id.btnOk);
            tvok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    notifymsgDialog.dismiss();
                }
            });
            notifymsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token together with the email, username and userid set by getProfileDetails and
     * the clinic ID from preferences. The response body is parsed into customerjson, which
     * updateprofile depends on, so updateprofile runs only after a successful parse. On failure
     * only the loading indicator is removed.
     */
    protected void createcustomer(String stripetoken) {

        CreateCustomerModel createcustomer = new CreateCustomerModel();
        createcustomer.setEmail(email);
        createcustomer.setDescription("save card");
        createcustomer.setOemID(Integer.parseInt("120"));
        createcustomer.setToken(stripetoken);
        createcustomer.setUserID(userid);

        createcustomer.setClinicID(restorePreferences("clinicID"));
        createcustomer.setUsername(username);

        serviceHandler.createcustomer(
                createcustomer,
                new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        dismissLoading();
                        try {
                            // If the response is not valid JSON, an error is shown and the
                            // profile is not updated.
                            customerjson = new JSONObject(((okhttp3.ResponseBody) object).string());
                        } catch (JSONException | java.io.IOException e) {
                            e.printStackTrace();
                            Toast.makeText(ParkwayPayment.this, "Error in processing. Try again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        updateprofile();
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                    }
                });

    }

    /**
     * Replaces the action bar with a custom header whose title is set as centered white text
     * through HTML.
     */
    void customActionbar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.commonheader);
        TextView headertitle_txt = (TextView) getActionBar().getCustomView().findViewById(R.id.headertitle_txt);
        headertitle_txt.setText(Html.fromHtml("<center><font color=\"#ffffff\">Credit Card Details</font></center>"));
    }


//    Get the profile details
    void getProfileDetails() {
        // This loading indicator stays up through the profile fetch and createcustomer, because
        // the fetch's success path does not dismiss it. It is removed on fetch failure or in
        // createcustomer's callbacks.
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getProfileDetails(userid,
                new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // The fetched profile is kept for updateprofile to copy from. username
                        // takes the account email and email takes the profile email, replacing the
                        // earlier values.
                        profile = (UserProfileAPI) object;
                        username = profile.getEmail();
                        email = profile.getProfileEmail();
                        createcustomer(StripeToken);
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        Toast.makeText(ParkwayPayment.this, message, Toast.LENGTH_LONG).show();
                    }
                });
    }

//      Update profile to store the credit card details
    void updateprofile() {
        // Begins with an empty ExtraData. When stored extra data parses, it is replaced by a
        // Gson-mapped copy, so the existing fields are kept and only the card fields set below
        // change.
        UserProfileNew.ExtraData extraData = new UserProfileNew().new ExtraData();
        try {
            // If the stored extra data is missing or not valid JSON, the card fields are set on
            // an empty ExtraData instead.
            if (profile.getExtraData() != null) {
                JSONObject extraObject = new JSONObject(profile.getExtraData());
                extraData = new Gson().fromJson(String.valueOf(extraObject), UserProfileNew.ExtraData.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // customerjson is non-null here, because createcustomer returns before calling
        // updateprofile when parsing fails.
        extraData.setCreditCardInfo(customerjson.toString());
        // Needs at least four digits; a shorter number throws.
        String last4digits =cardnumber.substring(cardnumber.length() - 4, cardnumber.length());
        // For example, cardType "VISA" and a number ending 4242 give "VISA XXXXXX-4242".
        String cardEnding =   cardType+" "+"XXXXXX-" + last4digits;
        extraData.setCardEnding(cardEnding);
        // The same masked string is also kept in ConstantEngine, separately from the profile
        // update.
        constantEngine.setCardinfo(cardEnding);

        // A fresh profile object is filled with the fetched profile's personal fields plus fixed
        // literal values, and then sent whole with the merged extra data.
        UserProfileNew upn = new UserProfileNew();
        upn.setProfileEmail(profile.getProfileEmail());
        upn.setBirthdate(profile.getBirthdate());
        upn.setCellNumber(profile.getCellNumber());
        upn.setScreenName(profile.getScreenName());
        upn.setFirstName(profile.getFirstName());
        upn.setLastName(profile.getLastName());
        upn.setGender(profile.getGender());
        upn.setImageURL(profile.getImageURL());
        upn.setUserID(profile.getUserID());
        upn.setProviderStatus("P");
        upn.setMeasurementSystem("1");
        upn.setExtraData(extraData);
        upn.setPassport(profile.getPassport());
        upn.setNpi("0");
        upn.setOemID("120");

        serviceHandler.getNewlyUpdateUserProfile(upn,
                new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // Only on success does the card count as stored locally and the screen
                        // close.
                        Engine.getInstance().CCinfo = true;
                        // Holds the same customer JSON string that was written into the extra
                        // data.
                        Engine.getInstance().CCinfodetail = customerjson.toString();
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        Toast.makeText(ParkwayPayment.this, message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The empty override disables the back button, so the screen closes only through cancel or
     * after a successful save.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch restarts the Engine's inactivity timing, and context is set in viewfinder
        // during onCreate.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

}
