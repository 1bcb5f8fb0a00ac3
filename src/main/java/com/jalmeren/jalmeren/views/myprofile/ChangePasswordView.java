/*
 * Finds the three password fields of the change_password layout and gives each a localized hint.
 * The subclass reads the fields when the user saves. Engine takes only a key for hints, so no
 * English text is passed here.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.os.Bundle;
import android.widget.EditText;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Change-password form: current, new and repeated new password. Save and Cancel are the title
 * bar's txtNext and txtCancel, wired by the subclass.
 */
public abstract class ChangePasswordView extends BaseNewView {

    /**
     * The subclass reads these three fields on save; nothing here checks that they are filled in
     * or that the two new entries match.
     */
    protected EditText oldPassword;
    protected EditText newPassword;
    protected EditText retypePassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        oldPassword = (EditText) findViewById(R.id.oldPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        retypePassword = (EditText) findViewById(R.id.retypePassword);
        // Hints are set after the lookups because each call needs the field it changes.
        Engine.getInstance().setLanguageForEditTextHint(oldPassword, "kCurrentPassword");
        Engine.getInstance().setLanguageForEditTextHint(newPassword, "kNewPassword");
        Engine.getInstance().setLanguageForEditTextHint(retypePassword, "kRetypeNewPassword");
    }
}
