/*
 * Shows a passcode lock screen and decides whether the user may continue or must sign out. A
 * four-digit entry in the PinView is compared with the pin held in the Engine singleton; a match
 * hides the keyboard, restarts Engine's time handling and closes the screen. Both the sign-out and
 * forgot-code labels run one chain: profileUpdate blanks the security code in the profile's extra
 * data and sends the profile, signOut calls the logout service, and navigateToLoginPage wipes the
 * "user" SharedPreferences and Engine fields and starts OemMainActivity in a new task. The back
 * button does nothing here.
 */
package com.jalmeren.jalmeren.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.SignOutAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityLockActivity extends AppCompatActivity {


    TextView txtSignOut, txtEnterCode, txtForgotCode, header_txt;
    PinView pinView;
    ImageView onmenu;

    /**
     * Both context and activity are set to this in initial(), so they are null until onCreate has
     * run.
     */
    Context context;
    Activity activity;
    ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_lock);

        // Order matters: finding() must bind the views and getLocalization() must fill the label
        // strings before initial() writes those strings into the views.
        finding();
        getLocalization();
        initial();
        onClick();

    }

    private void finding() {
        txtSignOut = findViewById(R.id.btnSignOut);
        txtEnterCode = findViewById(R.id.txtEnterCode);
        pinView = findViewById(R.id.pinView);
        txtForgotCode = findViewById(R.id.txtForgotCode);
        onmenu = findViewById(R.id.onmenu);
        header_txt = findViewById(R.id.header_txt);
    }

    private void getLocalization() {
        // Each lookup passes the field's current English text as the second argument, and the
        // result replaces that field.
        kUnlock = Engine.getInstance().getLocalizedString("kUnLock", kUnlock);
        kLabelSignOut = Engine.getInstance().getLocalizedString("kLabelSignOut", kLabelSignOut);
        kForgotCode = Engine.getInstance().getLocalizedString("kDoNotRememberPasscode", kForgotCode);
        kSecurityCodeHere = Engine.getInstance().getLocalizedString("kEnterThePasscode", kSecurityCodeHere);
        kIncorrectSecurityCode = Engine.getInstance().getLocalizedString("kIncorrectSecurityCode", kIncorrectSecurityCode);
    }

    private void initial() {
        context = this;
        activity = this;
        serviceHandler = new ServiceHandler(this);
        // Cleared each time the lock screen is created, before any pin is checked.
        Engine.getInstance().timeOver = false;
        header_txt.setText(kUnlock);
        onmenu.setVisibility(View.GONE);
        txtForgotCode.setText(kForgotCode);
        txtSignOut.setText(kLabelSignOut);
        txtEnterCode.setText(kSecurityCodeHere);
    }

    private void onClick() {

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A complete 4-digit code unlocks the screen when it matches the stored pin
                if (editable.toString().length() == 4) {
                    // The check is an exact string match. A wrong four-digit entry only shows a
                    // toast; the digits stay in the PinView, and nothing here clears them. Entries
                    // of any other length are ignored.
                    if (editable.toString().equals(Engine.getInstance().securityPinCode)) {

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // Time handling is restarted before finish() so that it is running again
                        // once the lock screen closes.
                        Engine.getInstance().timeHandlingStart(context);
                        finish();
                    } else Utility.showToastMessage(context, kIncorrectSecurityCode);
                }
            }
        });

        // Sign out and forgot code share one path, so a forgotten passcode can only be recovered
        // by logging out, as the kForgotCode text tells the user.
        txtSignOut.setOnClickListener(view -> {
            profileUpdate();
        });

        txtForgotCode.setOnClickListener(view -> {
            profileUpdate();
        });

    }

    private void signOut() {

        // The same Firebase instance token is sent as both the push token and the VoIP token.
        SignOutAPI signOutAPI = new SignOutAPI();
        signOutAPI.setToken(FirebaseInstanceId.getInstance().getToken());
        signOutAPI.setVoipToken(FirebaseInstanceId.getInstance().getToken());
        signOutAPI.setUserID(Engine.getInstance().user_iD);

        // On success the loading dialog is dismissed later, inside navigateToLoginPage. On failure
        // it is dismissed here and the user stays on the lock screen with the server's message.
        serviceHandler.logout(signOutAPI, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                navigateToLoginPage();
            }

            @Override
            public void onFailure(String message) {
                Engine.getInstance().dismissLoading();
                Toast.makeText(SecurityLockActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    // Clears the stored security code on the profile, then signs out
    private void profileUpdate() {
        Engine.getInstance().showLoading(activity, Engine.getInstance().setLanguageValue("kMsgLoading"));
        // js stays null when extraData is empty. A fresh inner ExtraData is then used in place of
        // a parsed one.
        JSONObject js = null;
        try {
            if (!Engine.getInstance().extraData.isEmpty())
                js = new JSONObject(Engine.getInstance().extraData);

            Gson gson = new Gson();
            // The parsed JSONObject is turned back into a string so that Gson can map it onto
            // ExtraData.
            UserProfileNew.ExtraData eD = js != null ? gson.fromJson(String.valueOf(js), UserProfileNew.ExtraData.class)
                    : new UserProfileNew().new ExtraData();
            // An empty security code is what removes the passcode from the profile before logout.
            eD.setSecurityCode("");
            UserProfileNew upn = new UserProfileNew();

            upn.setProfileEmail(Engine.getInstance().user_emailID);
            upn.setBirthdate(Engine.getInstance().birthdate);
            upn.setDob(Engine.getInstance().dob);
            upn.setCellNumber(Engine.getInstance().phone_number);
            upn.setScreenName(Engine.getInstance().user_Names);
            upn.setFirstName(Engine.getInstance().user_firstName);
            upn.setLastName(Engine.getInstance().user_lastName);
            upn.setGender(Engine.getInstance().user_gender);
            upn.setImageURL(Engine.getInstance().image_uRL);
            upn.setUserID(Engine.getInstance().user_iD);
            upn.setAddress(Engine.getInstance().user_address);
            upn.setCity(Engine.getInstance().user_city);
            upn.setState(Engine.getInstance().user_state);
            upn.setZipCode(Engine.getInstance().user_zipcode);
            upn.setCountry(Engine.getInstance().user_country);
            upn.setLanguageId(Engine.getInstance().language_id);
            upn.setProviderStatus(Engine.getInstance().providerStatus);
            upn.setMeasurementSystem(Engine.getInstance().ms);
            upn.setExtraData(eD);
            upn.setHeight(Engine.getInstance().height);
            upn.setPassport(Engine.getInstance().user_passport);
            // NPI defaults to "0" and is overwritten below only when Engine holds a non-empty
            // value other than "0". For example, an Engine value of "0" or "" sends "0".
            upn.setNpi("0");
            upn.setOemID(Engine.getInstance().clinicOemId.toString());
            upn.setEthnicity(Engine.getInstance().user_ethnicity);
            upn.setEmail(Engine.getInstance().email);
            upn.setPregnant(Integer.parseInt(Engine.getInstance().user_pregnant));
            if (!TextUtils.isEmpty(Engine.getInstance().npi) && !Engine.getInstance().npi.equals("0"))
                upn.setNpi(Engine.getInstance().npi);

            // Both outcomes continue to signOut, so a failed profile update never blocks the
            // logout.
            serviceHandler.getNewlyUpdateUserProfile(upn, new DataListener() {
                @Override
                public void onSuccess(Object data) {
                    signOut();
                }

                @Override
                public void onFailure(String message) {
                    signOut();
                }
            });
        } catch (JSONException e) {
            // Malformed extraData skips the profile update entirely and goes straight to signing
            // out.
            e.printStackTrace();
            signOut();
        }
    }

    private void navigateToLoginPage() {
        // Passing true also clears the stored passcode, the shouldShowPasscode flag and clinicID.
        clearPreferences(true);
        ActivityIsOn.getInstance();
        ActivityIsOn.setMainpagefalse();
        ActivityIsOn.teleresultchk = false;
        ActivityIsOn.telereviewchk = "";
        Engine.getInstance().getNewInstance();
        Intent i = new Intent(SecurityLockActivity.this, OemMainActivity.class);
        // NEW_TASK together with CLEAR_TASK makes OemMainActivity the root of a fresh task, so
        // neither this lock screen nor any earlier activity can be reached with back.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The dialog shown by profileUpdate is dismissed before leaving this activity.
        Engine.getInstance().dismissLoading();
        startActivity(i);
        finish();
    }

    /**
     * Each storePreferences call opens its own editor and commits synchronously, so every key is
     * one separate disk write. Most keys are blanked, but localizationId is reset to "1" and
     * shouldCheckForUpgrade to true. When includePasscode is false, the passcode,
     * shouldShowPasscode and clinicID survive.
     */
    protected void clearPreferences(boolean includePasscode) {
        storePreferences("fbScreenName", "");
        storePreferences("fbBirthday", "");
        storePreferences("fbGender", "");

        storePreferences("birthday", "");
        storePreferences("gender", "");

        storePreferences("fbFirstName", "");
        storePreferences("fbLastName", "");
        storePreferences("name", "");

        storePreferences("SubscriptionPercentage", "");
        storePreferences("SubscriptionDependentCount", "");

        Engine.getInstance().email = "";

        storePreferences("gender", "");
        storePreferences("loginUserId", "");
        storePreferences("birthday", "");
        storePreferences("localizationId", "1");
        Engine.getInstance().ms = "";
        Engine.getInstance().extraData = "";
        storePreferences("logged", false);
        Engine.getInstance().profileImageUrl = "";
        storePreferences("profileLocalImageUrl", "");

        storePreferences("parentCareReceiverUserId", "");
        storePreferences("parentCareReceiverEmail", "");
        storePreferences("parentCareReceiverImageUrl", "");
        storePreferences("parentCareReceiverLocalImageUrl", "");

        storePreferences("screenName", "");
        storePreferences("shouldCheckForUpgrade", true);
        storePreferences("fbLogged", "");

        storePreferences("maxEncounterCount", "");
        storePreferences("SubscriptionPlanStartDate", "");
        Engine.getInstance().image_uRL = "";
        Engine.getInstance().CCinfodetail = "";
        if (includePasscode) {
            storePreferences("passcode", "");
            storePreferences("shouldShowPasscode", false);
            storePreferences("clinicID", "");
        }
        storePreferences("deviceToken", "");
        Engine.getInstance().user_zipcode = "";
        storePreferences("zipCodeDrugSettings", "");
        storePreferences("quantityDrugSettings", "");
        storePreferences("distanceDrugSettings", "");
        getSharedPreferences("user", 0);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously on the calling thread, here
     * the UI thread.
     */
    public void storePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("user", 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * This is the boolean overload; it uses the same "user" file as the string version.
     */
    protected void storePreferences(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("user", 0).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key yields "", while null is returned if getString throws, for example when the
     * key holds a boolean written by the other storePreferences overload.
     */
    public String restorePreferences(String key) {
        try {
            SharedPreferences settings = getSharedPreferences("user", 0);
            String value = settings.getString(key, "");
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The empty override means back never leaves the lock; only a correct pin or sign-out closes
     * it.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }


    /**
     * These are English defaults; getLocalization() overwrites them during onCreate, before they
     * are shown.
     */
    String kIncorrectSecurityCode = "Incorrect Security Code";
    String kUnlock = "UNLOCK";
    String kLabelSignOut = "Sign Out";
    String kForgotCode = "If you do not remember your Passcode, you must logout and log back in to set a new Passcode.";
    String kSecurityCodeHere = "Enter the Passcode";
}
