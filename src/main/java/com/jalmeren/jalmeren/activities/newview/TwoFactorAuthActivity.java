/*
 * Sends an e-mailed verification code as soon as the screen is created and checks the code the
 * user types. Both requests go through AccountApi with a JSON body from account(); sending also
 * carries oemName, and verifying carries the code. A successful check sets Engine's
 * isAuthenticSuccess flag before returning the result. A rejected code clears the field and shows
 * an alert, so the user can retry or ask for a new code.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.AccountApi;
import com.jalmeren.jalmeren.utils.Engine;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two-factor check after sign-in (extra fromHome) or during registration: a code is e-mailed to
 * the extra "email" and the user types it here. A correct code returns RESULT_OK with the extra
 * "success". Started from home, the check cannot be skipped: back leaves the app.
 */
public class TwoFactorAuthActivity extends BaseNewView {

    /**
     * Copied from the launching Intent in onCreate; any of them may be null and is passed into the
     * request bodies unchanged.
     */
    String email, userName, oemName;
    boolean fromHome;
    EditText edtCode;
    Button btnVerify;
    TextView txtInfo, txtResend;
    AccountApi accountApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_factor_auth);
        email = getIntent().getStringExtra("email");
        userName = getIntent().getStringExtra("userName");
        oemName = getIntent().getStringExtra("oemName");
        // Only the presence of the extra matters, not its value.
        fromHome = getIntent().hasExtra("fromHome");
        // One client serves both sending and verifying.
        accountApi = AccountApi.Factory.create();

        title.setText(Engine.getInstance().getLocalizedString("kTwoFactorAuthentication", "Verification"));
        txtInfo = (TextView) findViewById(R.id.txtInfo);
        edtCode = (EditText) findViewById(R.id.edtCode);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        txtResend = (TextView) findViewById(R.id.txtResend);
        txtInfo.setText(Engine.getInstance().getLocalizedString("kMsgVerificationCodeSent",
                "A verification code was sent to") + " " + (email != null ? email : ""));
        Engine.getInstance().setLanguageForEditTextHint(edtCode, "kVerificationCode");
        Engine.getInstance().setLanguageForButton(btnVerify, "kVerify");
        Engine.getInstance().setLanguageForTextView(txtResend, "kResendCode");

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        // The first code goes out every time the activity is created; the resend link repeats the
        // same request.
        sendCode();
    }

    /**
     * Builds a new object on each call, so the code added for verification never reaches a send
     * request and oemName never reaches a verify request.
     */
    private JsonObject account() {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("userName", userName);
        return body;
    }

    private void sendCode() {
        JsonObject body = account();
        body.addProperty("oemName", oemName);
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        accountApi.sendTwoFactorCode(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissLoading();
                // A failed send only shows an alert; the user can tap resend.
                if (!response.isSuccessful()) {
                    Engine.getInstance().iosLikeAlert(TwoFactorAuthActivity.this,
                            Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(TwoFactorAuthActivity.this,
                        Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"));
            }
        });
    }

    private void verifyCode() {
        String code = edtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Utility.showToastMessage(this, Engine.getInstance().getLocalizedString("kMsgEnterVerificationCode", "Please enter the verification code"));
            return;
        }
        hideKeyboard(edtCode);
        JsonObject body = account();
        body.addProperty("code", code);
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        accountApi.verifyTwoFactorCode(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissLoading();
                // Any 2xx response counts as a correct code; the response body is not read.
                if (response.isSuccessful()) {
                    Engine.getInstance().isAuthenticSuccess = true;
                    Intent data = new Intent();
                    data.putExtra("success", true);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // Clears the wrong code so the next attempt starts from an empty field.
                    edtCode.setText("");
                    Engine.getInstance().iosLikeAlert(TwoFactorAuthActivity.this,
                            Engine.getInstance().getLocalizedString("kMsgInvalidVerificationCode", "The code is not correct. Please try again."));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network error keeps the typed code, unlike a rejected one.
                dismissLoading();
                Engine.getInstance().iosLikeAlert(TwoFactorAuthActivity.this,
                        Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (fromHome) {
            // the signed-in user may not reach the app without the code
            finishAffinity();
        } else {
            // Outside the home flow, back cancels, so the caller can tell a skipped check from a
            // passed one by the result code.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }
}
