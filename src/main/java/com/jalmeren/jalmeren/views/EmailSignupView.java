/*
 * onCreate only binds the views and fills their hints and the label; it sets no listeners, so
 * sign-up, validation and the links are handled by a subclass. Two string resources change the
 * look: newlook replaces the e-mail hint and setCustomColor recolours the sign-up label.
 * BaseView's hooks for permissions, dates, heights, weights and clinicreaded are left empty, since
 * this form uses none of them.
 */
package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Sign-up screen that binds the e-mail form: e-mail, password and its confirmation, the activation
 * code and clinic id fields (hidden until needed), the fingerprint option and the sign-up button.
 * The terms and privacy links call linkTermsOfUse_onClick / linkPrivacyPolicy_onClick of the subclass.
 */
public class EmailSignupView extends BaseView
{
    /**
     * Protected so the subclass can read the entries and show or hide the optional fields.
     */
    protected EditText username, password, passwordConfirmation, registerationID, clinicID;
    protected CheckBox touchid;
    protected TextView signup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // BaseView.onCreate colours getActionBar(): the window gets one whatever the theme says
        getTheme().applyStyle(R.style.TitleBarWindow, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.email_signup);

        this.username = (EditText) findViewById(R.id.username);
        this.password = (EditText) findViewById(R.id.password);
        this.passwordConfirmation = (EditText) findViewById(R.id.passwordConfirmation);
        this.registerationID = (EditText) findViewById(R.id.registerationID);
        this.clinicID = (EditText) findViewById(R.id.clinicID);
        this.touchid = (CheckBox) findViewById(R.id.touchid);
        this.signup = (TextView) findViewById(R.id.signup);

        // The localized hints are set before the resource switches below, so the newlook hint
        // replaces the kEmail one.
        Engine.getInstance().setLanguageForEditTextHint(username, "kEmail");
        Engine.getInstance().setLanguageForEditTextHint(password, "kPassword");
        Engine.getInstance().setLanguageForEditTextHint(passwordConfirmation, "kConfirmPassword");
        Engine.getInstance().setLanguageForTextView(signup, "kSignUp");

        // The switches are string resources compared with "true", so any other value, including
        // "True", keeps the default.
        if(this.getResources().getString(R.string.newlook).equals("true")){
            username.setHint(getResources().getString(R.string.username_placeholder));
        }
        if(this.getResources().getString(R.string.setCustomColor).equals("true")){
            signup.setTextColor(ContextCompat.getColor(this,R.color.custom_txt_color));
        }
    }

    @Override
    protected void permission(String permission)
    {
    }

    @Override
    protected void handleDateEntry(Calendar selected_date)
    {
    }

    @Override
    protected void handleHeightEntry(String height)
    {
    }

    @Override
    protected void handleWeightEntry(String weight)
    {
    }

    @Override
    protected void clinicreaded(String result)
    {
    }
}
