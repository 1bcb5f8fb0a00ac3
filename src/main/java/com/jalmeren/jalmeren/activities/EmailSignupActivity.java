/*
 * Runs the email registration screen. It checks the email, password, confirmation and optional
 * activation code, then hands the user model to a UserController to register. Clinic configuration
 * is fetched through ServiceHandler for a fixed clinic code at start, and again after typing in
 * the clinic ID field pauses; firstSignUp saves its settings to preferences and may reveal the
 * activation-code field. On success, signedUp saves login state and optional fingerprint
 * credentials, then fetches the clinic again with movescreen true so that firstSignUp opens the
 * profile screen. Fingerprint support is probed at start to decide whether the touch ID option is
 * shown.
 */
package com.jalmeren.jalmeren.activities;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.rubythree.jalmeren.api.controllers.UserController;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.User;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.activities.newview.NewProfileActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.EmailSignupView;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class EmailSignupActivity extends EmailSignupView {

    /**
     * Model filled from the form on every signup click; signedUp reads its email and password
     * after registration.
     */
    User user;
    UserController userController;
    /**
     * Debounces clinic lookups; each edit of the clinic ID field cancels the pending
     * clinicLookupTask and posts it again.
     */
    public Handler handler1 = new Handler();
    /**
     * Clinic code used for both clinic lookups: the one at start and the one after signup. It is
     * not taken from the clinic ID field.
     */
    String clinic;
    SpassFingerprint mSpassFingerprint;
    /**
     * Activation code from the clinic config. It is set only when the config has a non-empty code
     * and the newlook resource is not "true"; otherwise it stays null and the activation check is
     * skipped.
     */
    String activationcode;
    ServiceHandler serviceHandler;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before clinicdetails below, which uses serviceHandler.
        initials();
        user = new User();
        // Registers this activity as a resource listener of the user model.
        user.addResourceListener(this);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new controller is made per click, so each attempt starts from a fresh
                // instance.
                userController = new UserController();
                user.setEmail(username.getText().toString());
                user.setPassword(password.getText().toString());
                user.setPasswordConfirmation(passwordConfirmation.getText().toString());

                // Checks run in this order and only the first failing one is reported. Only an
                // empty email is rejected here; no format check is done on this screen.
                if (user.getEmail().equals("")) {
                    Utility.showToastMessage(EmailSignupActivity.this, getResources().getString(R.string.incorrect_email_address_format));
                } else if (!getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.banglalink_oem_name)) && !Utility.isPasswordComplex(user.getPassword())) {
                    Utility.showDialog(EmailSignupActivity.this, Utility.messagePasswordError());
                } else if (!getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle)) && user.getPasswordConfirmation().equals("")) {
                    Utility.showToastMessage(EmailSignupActivity.this, "Please provide a valid password confirmation.");
                } else if (registerationID.getVisibility() == View.VISIBLE && activationcode != null && !activationcode.equals("") && !activationcode.equalsIgnoreCase(registerationID.getText().toString())) {

                    Utility.showToastMessage(EmailSignupActivity.this, "Incorrect ActivationCode");


                } else if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle)) || user.getPassword().equals(user.getPasswordConfirmation())) {
                    showLoading("Registering user email...");
                    userController.setUser(user);
                    userController.setAction(1);
                    userController.start();
                    // Saves the sendDeviceToken flag as soon as registration starts, before the
                    // result is known.
                    storePreferences("sendDeviceToken", true);
                } else {
                    Utility.showToastMessage(EmailSignupActivity.this, getResources().getString(R.string.password_and_confirm_password_do_not_match));
                }
            }
        });

        clinicID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler1.removeCallbacks(clinicLookupTask);
                handler1.postDelayed(clinicLookupTask, 2000);
            }
        });
        // A fixed code, so the non-empty check below always passes and the clinic is looked up and
        // stored on every start.
        clinic = "100401";
        if (clinic != null && !clinic.equals("")) {
            // movescreen false: the clinic settings are only stored, and the screen does not
            // change.
            clinicdetails(clinic, false);
            storePreferences("clinicID", clinic);
        }
        // The manufacturer string picks the Spass SDK path; all other devices use the platform
        // FingerprintManager.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            touchIDforsamsung();
        } else {
            touchid();
        }
    }

    private void initials() {
        context = this;
        serviceHandler = new ServiceHandler(this);
    }

    // Looks up the clinic once typing in the clinic ID field has paused
    Runnable clinicLookupTask = new Runnable() {
        @Override
        public void run() {
            // Requires more than five characters in the raw text, while the lookup uses the
            // trimmed text. For example, "12345" is skipped, "123456" is looked up, and "12345 "
            // passes the length test and looks up "12345".
            if (clinicID != null && !clinicID.getText().toString().trim().equals("") && clinicID.getText().toString().length() > 5) {
                clinicdetails(clinicID.getText().toString().trim(), false);

            }
        }
    };

    /**
     * Shows the touch ID option only when the SDK initializes, both checked features are enabled
     * and at least one finger is registered. Any other outcome leaves the option hidden.
     */
    void touchIDforsamsung() {
        try {
            Spass mSpass = new Spass();
            boolean isFeatureEnabled_fingerprint = false;
            try {
                mSpass.initialize(this);
            } catch (SsdkUnsupportedException e) {
                // An unsupported SDK or device ends the probe silently, with no message to the
                // user.
                return;
            } catch (UnsupportedOperationException e) {
                // Fingerprint Service is not supported in the device
                return;
            }
            isFeatureEnabled_fingerprint = mSpass.isFeatureEnabled(0);
            if (!isFeatureEnabled_fingerprint) {
                return;
            } else {
                boolean isFeatureEnabled_fingerprint_lockscreen = mSpass.isFeatureEnabled(1);
                if (!isFeatureEnabled_fingerprint_lockscreen) {
                    return;
                } else {
                    mSpassFingerprint = new SpassFingerprint(this);

                    boolean hasRegisteredFinger = mSpassFingerprint.hasRegisteredFinger();
                    if (hasRegisteredFinger) {
                        touchid.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(this, "For accesing Touch ID, Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect below API 23 or without fingerprint hardware.
     */
    void touchid() {
        String mPermission = Manifest.permission.USE_FINGERPRINT;
        if (Build.VERSION.SDK_INT >= 23) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {

            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    // The permission request does not stop the checks below, so the option can be
                    // shown while the request is still pending.
                    EasyPermissions.requestPermissions(this, "This app needs access to your fingerprint", 123, mPermission);
                }
                if (!keyguardManager.isKeyguardSecure()) {
                    Toast.makeText(this, "For accesing Touch ID, enable Lock screen security in Settings", Toast.LENGTH_LONG).show();
                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                    Toast.makeText(this, "For accesing Touch ID, Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
                } else {
                    touchid.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void linkTermsOfUse_onClick(View view) {
        // Prefers the terms URL saved from the clinic config by firstSignUp, and falls back to the
        // oem_terms_of_use resource when none is stored or it is empty.
        if (restorePreferences("Clinic_terms") != null && !restorePreferences("Clinic_terms").equals(""))
            openWebView(restorePreferences("Clinic_terms"), "Terms of Use", R.drawable.shield_1);
        else
            openWebView(getResources().getString(R.string.oem_terms_of_use), "Terms of Use", R.drawable.shield_1);
    }

    public void linkPrivacyPolicy_onClick(View view) {
        // Same fallback as the terms link, using the saved Clinic_privacy URL and then the
        // oem_privacy_policy resource.
        if (restorePreferences("Clinic_privacy") != null && !restorePreferences("Clinic_privacy").equals(""))
            openWebView(restorePreferences("Clinic_privacy"), "Terms of Use", R.drawable.key1);
        else        openWebView(getResources().getString(R.string.oem_privacy_policy), "Terms of Use", R.drawable.key1);
    }

    @Override
    protected void permission(String mPermission) {

    }

    @Override
    protected void clinicreaded(String readstring) {

    }

    @Override
    public void error(RestfulResource resource) {
        final String error = resource.getRemoteError();

        // The toast goes through runOnUiThread so it is shown on the UI thread, whatever thread
        // delivers the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.showToastMessage(EmailSignupActivity.this, error);
            }
        });
        dismissLoading();
    }

    @Override
    public void signedUp(User user) {
        progressDialog.dismiss();
        // Clears any stored fbScreenName, so the new session is tied to this email signup.
        super.storePreferences("fbScreenName", "");
        // email comes from the user passed to this callback, while loginUserId comes from the
        // form's user model.
        Engine.getInstance().email = user.getEmail();
        Engine.getInstance().loginUserId = this.user.getEmail();
        storePreferences("user_passWord", user.getPassword());
        storePreferences("loginUserId", user.getUserId());
        storePreferences("logged", true);
        // Stored as a string: the current time minus 60000 × 5 = 300000 ms, which is five minutes
        // ago.
        storePreferences("userUsageTimestamp", (System.currentTimeMillis() - (60000 * 5)) + "");
        if (!clinicID.getText().toString().trim().equals(""))
            storePreferences("clinicID", clinicID.getText().toString().trim());

        // Fingerprint choices are saved only when the option was shown. The email and password for
        // it are stored only when the box is checked.
        if (touchid.getVisibility() == View.VISIBLE) {
            storePreferences("touchidcheck", touchid.isChecked());
            if (touchid.isChecked()) {
                storePreferences("touch_email", this.user.getEmail());
                storePreferences("touch_pass", this.user.getPassword());
            }
        }
        // Fetches the fixed clinic code again with movescreen true; the navigation happens in
        // firstSignUp once the lookup succeeds.
        this.clinicdetails(clinic, true);
    }

    protected void clinicdetails(String code, boolean movescreen) {
        // The loading dialog is dismissed in both the success and failure callbacks.
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // Passes whatever loginUserId is stored at call time. Before signup this may be empty or
        // left over from an earlier session.
        serviceHandler.getClinicDetails(code, restorePreferences("loginUserId"), new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // The listener delivers an Object, which is cast here to ClinicDetails.
                ClinicDetails clinicDetails = (ClinicDetails) object;
                Log.w("clinicDetails", clinicDetails.toString());

                firstSignUp(clinicDetails, movescreen);

            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Utility.showToastMessage(EmailSignupActivity.this, error);
            }
        });
    }

    private void firstSignUp(ClinicDetails clinicDetails, boolean movescreen) {
        try {
            // The clinic config is a JSON string. Each optional key found is copied to a Clinic_
            // preference, and absent keys leave earlier values untouched.
            JSONObject jsonObject = new JSONObject(clinicDetails.getClinicConfig());
            if (jsonObject.has("minAge")) {
                storePreferences("Clinic_minAge", jsonObject.getString("minAge"));
            }
            if (jsonObject.has("userSelectablePractice")) {
                storePreferences("Clinic_userSelectablePractice", jsonObject.getBoolean("userSelectablePractice"));
            }
            if (jsonObject.has("register")) {
                storePreferences("Clinic_RegisterMinAge", jsonObject.getString("register") + "");
            }
            if (jsonObject.has("terms")) {
                storePreferences("Clinic_terms", jsonObject.getString("terms"));
            }
            if (jsonObject.has("privacy")) {
                storePreferences("Clinic_privacy", jsonObject.getString("privacy"));
            }
            if (jsonObject.has("zipCode")) {
                storePreferences("Clinic_enablezipCode", jsonObject.getBoolean("zipCode"));
                // zipCodes and zipCodeMessage are read only when zipCode is present.
                if (jsonObject.has("zipCodes")) {
                    storePreferences("Clinic_zipCodes", jsonObject.getString("zipCodes"));
                }
                if (jsonObject.has("zipCodeMessage")) {
                    storePreferences("Clinic_zipCodeMessage", jsonObject.getString("zipCodeMessage"));
                }
            }
            if (jsonObject.has("activationCode")) {
                storePreferences("Clinic_activationCode", jsonObject.getString("activationCode"));
                if (!jsonObject.getString("activationCode").equals("")) {
                    // The activation field is revealed only for the non-newlook layout, so
                    // activationcode stays unset in newlook builds.
                    if (!getResources().getString(R.string.newlook).equals("true")) {
                        registerationID.setVisibility(View.VISIBLE);
                        activationcode = jsonObject.getString("activationCode");
                    }

                }

            }
            // getJSONObject throws JSONException when "config" is missing. The catch at the end
            // then skips the payment settings and any navigation.
            JSONObject config = jsonObject.getJSONObject("config");
            if (config.has("stripePublicKey")) {
                Engine.getInstance().Clinic_stripePublicKey = config.getString("stripePublicKey") + "";
            }
            // Starts empty, so has() below is false when the config has no payment entry.
            JSONObject paymentObject = new JSONObject();

            if (config.has("payment")) {
                // payment is itself a JSON string, which is parsed a second time here.
                paymentObject = new JSONObject(config.getString("payment"));


            }
            if (paymentObject.has("isSubscription")) {
                storePreferences("isSubscription", paymentObject.getBoolean("isSubscription"));

            }
            if (movescreen) {
                // When the activation code is active but the entered value does not match, no
                // branch runs and the user stays on this screen.
                if (registerationID.getVisibility() == View.VISIBLE && activationcode != null && !activationcode.equals("")) {
                    if (activationcode.equalsIgnoreCase(registerationID.getText().toString().trim())) {
                        if (getResources().getString(R.string.newlook).equals("true")) {
                            Intent intent = new Intent(EmailSignupActivity.this, NewProfileActivity.class);
                            intent.putExtra("firstTime", true);
                            intent.putExtra("registration", true);
                            startActivity(intent);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                        } else {
                            Intent intent = new Intent(EmailSignupActivity.this, MyProfileActivity.class);
                            intent.putExtra("firstTime", true);
                            intent.putExtra("registration", true);
                            startActivity(intent);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                        }


                    }
                } else if (getResources().getString(R.string.newlook).equals("true")) {
                    // Only the newlook path with no active activation code stores Registered as
                    // "false".
                    storePreferences("Registered", "false");
                    Intent intent = new Intent(EmailSignupActivity.this, NewProfileActivity.class);
                    intent.putExtra("firstTime", true);
                    intent.putExtra("registration", true);
                    startActivity(intent);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                } else {
                    // All navigation targets get the extras firstTime and registration set to
                    // true, and this activity is finished.
                    Intent intent = new Intent(EmailSignupActivity.this, MyProfileActivity.class);
                    intent.putExtra("firstTime", true);
                    intent.putExtra("registration", true);
                    startActivity(intent);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back always opens OemMainActivity and closes this screen, instead of returning to the
        // previous one.
        startActivity(new Intent(this, OemMainActivity.class));
        finish();
    }

}
