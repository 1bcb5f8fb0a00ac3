/*
 * Lets the user change their password and then moves on, either returning to the caller or
 * starting `OemMain` as a fresh task. Save and the menu item both run `validatesPassword`, which
 * checks emptiness, complexity and a matching confirmation before `changePassword` sends the old
 * and new passwords. A second chain begins in `changedPassword` when the base view calls it: it
 * stores the new password in `ConstantEngine`, resets it at the "account/resetpassword" path using
 * the user's email, fetches the profile, writes the password into the profile's `extraData` JSON
 * and saves the profile. Cancel either marks the user logged in and opens `OemMain` on a
 * first-time visit, or returns `RESULT_CANCELED`. Every touch restarts the `Engine` inactivity
 * timer.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import br.com.rubythree.jalmeren.api.models.User;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ChangePassword;
import com.jalmeren.jalmeren.model.SympLoginRequestAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.utils.ConstantEngine;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.myprofile.ChangePasswordView;

import org.json.JSONObject;

public class ChangePasswordActivity extends ChangePasswordView {
    Context context;
    ServiceHandler serviceHandler;

    UserProfileAPI userProfileAPI;

    /**
     * Cached once when the activity object is built; every use goes through this field.
     */
    ConstantEngine constantEngine = ConstantEngine.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

        onClick();
    }

    private void onClick() {
        // The Save button and the "Change Password" menu item share the same validation path.
        txtNext.setOnClickListener(v -> validatesPassword());

        txtCancel.setOnClickListener(v -> {
            // On a first-time visit, Cancel still marks the user as logged in; the flags clear the
            // back stack so `OemMain` becomes the only task root.
            if (getIntent().hasExtra("isFirstTimeIn")) {
                storePreferences("logged", true);
                Intent i = new Intent(
                        context,
                        OemMain.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("isFirstTimeIn", true);
                startActivity(i);
            } else {
                // Hands back the incoming intent with `RESULT_CANCELED`.
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        });
    }

    private void init() {
        context = this;
        serviceHandler = new ServiceHandler(this);
        txtCancel.setVisibility(View.VISIBLE);
        title.setText("Change Password");
        txtCancel.setText("Cancel");
        txtNext.setVisibility(View.VISIBLE);
        txtNext.setText("Save");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are matched by their title text, case-insensitively, not by id.
        if (item.getTitle().toString().equalsIgnoreCase("Change Password")) {
            validatesPassword();
        } else if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
            if (getIntent().hasExtra("isFirstTimeIn")) {
                storePreferences("logged", true);
                Intent i = new Intent(
                        context,
                        OemMain.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("isFirstTimeIn", true);
                startActivity(i);
            } else {
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }

        }
        return false;
    }

    private void validatesPassword() {
        String old = oldPassword.getText().toString();
        String novo = newPassword.getText().toString();
        String novoConfirme = retypePassword.getText().toString();

        // `trim()` is used only to detect blank fields; the untrimmed values are what get compared
        // and sent, so "abc " keeps its trailing space.
        if (novo.trim().length() == 0 || novoConfirme.trim().length() == 0
                || old.trim().length() == 0) {
            Utility.showToastMessage(this,
                    "you must fill in all fields to change the password");

        } else if (!Utility.isPasswordComplex(novo)) {

            // Only the new password is checked for complexity; the rules themselves live in
            // `Utility.isPasswordComplex`.
            Utility.showDialog(this, "Please provide a valid password that meets the following criteria:\n1. At least 8 characters long\n2. Contains at least 1 uppercase character and 1 lowercase character\n3. Contains at least 1 number or 1 special character");
        } else if (novo.trim().length() > 0 && novoConfirme.trim().length() > 0
                && old.trim().length() > 0) {
            // Exact, case-sensitive comparison of the new password and its confirmation.
            if (!novo.equals(novoConfirme)) {

                Utility.showToastMessage(this,
                        "New password and password confirmation are different");

            } else {
                changePassword();
            }
        } else {
            Utility.showToastMessage(this, "Error when changing password");

        }
    }

    @Override
    public void changedPassword(User user) {


        // Takes the password from the field on screen, not from `user`.
        constantEngine.setPassword(newPassword.getText().toString());

        changeGGHpassword(user);
    }

    void changePassword() {
        // `onFailure` below dismisses this loading indicator.
        showLoading("Changing password");
        ChangePassword changePassword = new ChangePassword();
        // The user id comes from the stored "loginUserId" preference.
        changePassword.setUserID(restorePreferences("loginUserId"));
        changePassword.setOldPassword(oldPassword.getText().toString());
        changePassword.setNewPassword(newPassword.getText().toString());

        serviceHandler.changePassword(changePassword, new DataListener() {
            @Override
            public void onSuccess(Object response) {
                // An already logged-in user gets `RESULT_OK` and the screen closes; otherwise the
                // user is marked logged in and `OemMain` starts as the new task root.
                if (restorePreferencesBoolean("logged")) {
                    Intent returnIntent = getIntent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    storePreferences("logged", true);
                    Intent i = new Intent(
                            ChangePasswordActivity.this,
                            OemMain.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Bundle bundle = new Bundle();
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context,errorMessage);


            }
        });
    }

    /**
     * Second chain: the email from `user` is the username, and the password is read again from the
     * new-password field.
     */
    void changeGGHpassword(User user) {
        SympLoginRequestAPI sympLoginRequestAPI = new SympLoginRequestAPI();
        sympLoginRequestAPI.setGghPath("account/resetpassword");
        sympLoginRequestAPI.setUsername(user.getEmail());
        sympLoginRequestAPI.setPassword(newPassword.getText().toString());

        serviceHandler.changeGGHpassword(sympLoginRequestAPI, new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                getUserprofile();
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                // Finishes without calling `setResult`, so the caller receives the default
                // `RESULT_CANCELED`.
                Toast.makeText(ChangePasswordActivity.this, "Login Failure, Try Again", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    void getUserprofile() {
        // A new loading indicator is needed here because the previous step already dismissed its
        // own.
        showLoading("Loading...");

        serviceHandler.getProfileDetails(restorePreferences("loginUserId"), new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                try {
                    userProfileAPI = (UserProfileAPI) response;
                    // `extraData` must parse as a JSON object; the "password" key is added or
                    // overwritten. A parse error is caught, `updateprofile()` is skipped and the
                    // screen stays open with no indicator.
                    JSONObject jb = new JSONObject(userProfileAPI.getExtraData());
                    jb.put("password", newPassword.getText().toString());
                    userProfileAPI.setExtraData(jb.toString());


                    updateprofile();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                Toast.makeText(ChangePasswordActivity.this, errorMessage, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Sends the `userProfileAPI` that `getUserprofile()` just fetched and modified, so it must run
     * only after that call succeeds.
     */
    void updateprofile() {
        showLoading("Loading...");

        serviceHandler.updateuserprofile(userProfileAPI, new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                // Uses the same branching as the success path of `changePassword()`.
                if (restorePreferencesBoolean("logged")) {
                    Intent returnIntent = getIntent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    storePreferences("logged", true);
                    Intent i = new Intent(
                            ChangePasswordActivity.this,
                            OemMain.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Bundle bundle = new Bundle();
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                // As in `changeGGHpassword`, the screen closes with no result set.
                Toast.makeText(ChangePasswordActivity.this, "Login Failure, Try Again", Toast.LENGTH_LONG).show();
                finish();

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch restarts the inactivity timer before normal dispatch continues.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Points the timer at this activity again on resume, so its dialogs attach to the screen
        // that is shown.
        Engine.getInstance().setTimercontext(context);
    }

    /**
     * No-op callbacks from the base view; this screen does not use them.
     */
    @Override
    protected void clinicreaded(String idClinic) {

    }

    @Override
    protected void permission(String idClinic) {

    }

}
