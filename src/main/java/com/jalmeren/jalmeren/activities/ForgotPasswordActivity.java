/*
 * Asks the server to e-mail a temporary password for the address the user enters. sendRequest
 * checks the address locally, then posts it with a clinic id through AccountApi and shows a
 * loading indicator until the call returns. A successful HTTP answer opens a dialog that closes
 * the screen only when its OK button is pressed. Any other answer, or a failed call, leaves the
 * screen open with an alert.
 */
package com.jalmeren.jalmeren.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.AccountApi;
import com.jalmeren.jalmeren.utils.Engine;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forgot password: the user gives the account's e-mail and the server e-mails a temporary
 * password. Signing in with it leads to the change-password screen.
 */
public class ForgotPasswordActivity extends BaseNewView {

    EditText edtEmail;
    Button btnSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        title.setText(Engine.getInstance().getLocalizedString("kForgotPassword", "Forgot Password"));
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        btnSend = (Button) findViewById(R.id.btnSend);
        Engine.getInstance().setLanguageForTextView((TextView) findViewById(R.id.txtInfo), "kMsgForgotPasswordInfo");
        Engine.getInstance().setLanguageForEditTextHint(edtEmail, "kEmail");
        Engine.getInstance().setLanguageForButton(btnSend, "kSend");
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        final String email = edtEmail.getText().toString().trim();
        // A blank address, or one that does not match the platform's e-mail pattern, stops here
        // with a toast and no request is made.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Utility.showToastMessage(this, getResources().getString(R.string.incorrect_email_address_format));
            return;
        }
        hideKeyboard(edtEmail);
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        // When no clinicID is stored, a fixed default id is sent in its place.
        body.addProperty("clinicID", TextUtils.isEmpty(restorePreferences("clinicID")) ? "100401" : restorePreferences("clinicID"));
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The call runs asynchronously, and Retrofit on Android delivers both callbacks on the
        // main thread, so the dialogs can be shown directly.
        AccountApi.Factory.create().forgotPassword(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissLoading();
                // Any 2xx status counts as sent; every other status, including server errors, gets
                // the "no account" message.
                if (response.isSuccessful()) {
                    okDialogThenFinish(Engine.getInstance().getLocalizedString("kMsgTemporaryPasswordSent",
                            "A temporary password was sent to " + email + ". Sign in with it to choose a new password."));
                } else {
                    Engine.getInstance().iosLikeAlert(ForgotPasswordActivity.this,
                            Engine.getInstance().getLocalizedString("kMsgEmailNotFound", "No account was found for this e-mail."));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP answer arrived at all, for example when the network is down
                // or the request could not be carried out.
                dismissLoading();
                Engine.getInstance().iosLikeAlert(ForgotPasswordActivity.this,
                        Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"));
            }
        });
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it; the screen finishes only
     * through OK.
     */
    private void okDialogThenFinish(String message) {
        new android.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(Engine.getInstance().getLocalizedString("kOk", "OK"), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
