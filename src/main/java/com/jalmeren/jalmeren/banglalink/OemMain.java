/*
 * Runs a fixed sequence. onCreate checks for a stored user id, loadProfile fetches and stores the
 * profile, loadClinic then fetches and stores the clinic, and route starts the next screen and
 * finishes this one. Each step starts only from the previous step's success callback, so route
 * always sees the isProvider value set while loading the profile. A failure at either network step
 * shows a retry dialog that restarts from the profile. All state passes through the Engine
 * singleton and the incoming intent's extras.
 */
package com.jalmeren.jalmeren.banglalink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.LanguageUtils;

/**
 * Router after sign-in, registration or "home": loads the signed-in user's profile and clinic
 * into Engine, then opens the provider dashboard for a provider (a profile with an NPI) and the
 * patient home otherwise. The extras isFirstTimeIn, loginSuccess and isFromRegistration are passed
 * on to the patient home.
 */
public class OemMain extends Activity {

    /**
     * Started by class name rather than by class reference; if no activity with this name can be
     * started, route falls back to the patient home.
     */
    private static final String PROVIDER_DASHBOARD = "com.jalmeren.jalmeren.ProviderBlock.activities.DashboardActivity";

    ServiceHandler serviceHandler;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oem_main);
        serviceHandler = new ServiceHandler(this);

        // Read from the stored preferences; only a non-empty id leads on to the network steps.
        userId = Engine.getInstance().restorePreferences(this, "loginUserId");
        if (TextUtils.isEmpty(userId)) {
            // nobody is signed in: back to the landing screen
            startActivity(new Intent(this, OemMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }
        loadProfile();
    }

    private void loadProfile() {
        serviceHandler.getProfileDetails(userId, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // The cast expects getProfileDetails to hand a UserProfileAPI to onSuccess.
                UserProfileAPI profile = (UserProfileAPI) data;
                Engine engine = Engine.getInstance();
                engine.saveProfileDetails(profile, OemMain.this);
                // the secure-chat keys of the user (CryptoHelper reads them from the Engine)
                engine.UserPrivKey = profile.getPrivateKey();
                engine.UserPublicKey = profile.getPublicKey();
                if (engine.language_id == null) {
                    // the next screen loads the texts of this language
                    engine.language_id = 1;
                }
                // An empty user id leaves any earlier user_iD in place; TransactionDetails reads
                // this key for its charges request.
                if (!TextUtils.isEmpty(profile.getUserID())) {
                    engine.storePreferences(OemMain.this, "user_iD", profile.getUserID());
                }
                // Either source of an NPI is enough: the profile's own or one already held on
                // Engine. Blank, "0" and "null" count as none, so a profile NPI of "0" with an
                // empty Engine npi routes to the patient home.
                engine.isProvider = hasNpi(profile.getNpi()) || hasNpi(engine.npi);
                loadClinic();
            }

            @Override
            public void onFailure(String message) {
                showRetry(message);
            }
        });
    }

    private void loadClinic() {
        // Read only after the profile step has run; when Engine holds no clinic id, a fixed
        // fallback id is requested instead.
        String clinicId = Engine.getInstance().clinicId;
        if (TextUtils.isEmpty(clinicId)) {
            clinicId = "100401";
        }
        // The success callback casts to ClinicDetails, and routing happens only after those
        // details are saved.
        serviceHandler.getClinicDetails(clinicId, userId, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().saveClinicDetails((ClinicDetails) data, OemMain.this);
                route();
            }

            @Override
            public void onFailure(String message) {
                showRetry(message);
            }
        });
    }

    private static boolean hasNpi(String npi) {
        // Null and empty are rejected before trim runs; trimming means " 0 " also counts as no
        // NPI.
        return !TextUtils.isEmpty(npi) && !"0".equals(npi.trim()) && !"null".equals(npi.trim());
    }

    private void route() {
        Intent caller = getIntent();
        // the strings of the user's language are loaded by the next screen when none are loaded
        // yet or a new sign-in may have changed the language
        boolean loadLanguage = LanguageUtils.getInstance().languageMap.isEmpty()
                || caller.hasExtra("loginSuccess") || caller.hasExtra("isFromRegistration");

        if (Engine.getInstance().isProvider) {
            Intent intent = new Intent().setClassName(this, PROVIDER_DASHBOARD);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the next
            // screen does not return to this router.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The two screens read the same signal under different extra names: firstTimeLang
            // here, lang for the patient home.
            if (loadLanguage) {
                intent.putExtra("firstTimeLang", true);
            }
            try {
                startActivity(intent);
                finish();
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(this, HomePage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (loadLanguage) {
            intent.putExtra("lang", true);
        }
        // Each extra is copied only when present, so the default true is never used and a caller's
        // false is passed on as false.
        if (caller.hasExtra("isFirstTimeIn")) {
            intent.putExtra("isFirstTimeIn", caller.getBooleanExtra("isFirstTimeIn", true));
        }
        if (caller.hasExtra("loginSuccess")) {
            intent.putExtra("loginSuccess", caller.getBooleanExtra("loginSuccess", true));
        }
        if (caller.hasExtra("isFromRegistration")) {
            intent.putExtra("isFromRegistration", caller.getBooleanExtra("isFromRegistration", true));
        }
        startActivity(intent);
        finish();
    }

    private void showRetry(String message) {
        // Skips the dialog once the activity is finishing, since no screen is left to answer it.
        if (isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(message)
                ? Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again")
                : message;
        // Not cancelable, so the user must choose: Retry reruns both steps from the profile,
        // Cancel finishes without routing.
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(Engine.getInstance().getLocalizedString("kRetry", "Retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadProfile();
                    }
                })
                .setNegativeButton(Engine.getInstance().getLocalizedString("kCancel", "Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
