/*
 * The screen title is the "title" extra when given, else the localized kScanCode text. Any entered
 * code ends the screen: the code either goes back to the caller as a result or starts
 * registration, and in both cases this activity finishes.
 */
package com.jalmeren.jalmeren.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.newview.HiDocRegistrationActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Reads the code printed under a bar code. There is no camera scanner here: the user types the
 * code. From an assessment (extra fromAssessment) the code goes back as the result extra
 * "referralCode"; from the landing screen it opens registration with the code as "barcodeData".
 */
public class BarCodeScannerActivity extends BaseNewView {

    EditText edtCode;
    boolean fromAssessment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_code_scanner);
        // Only the presence of the extra counts; its value is never read, so even false selects
        // the result path.
        fromAssessment = getIntent().hasExtra("fromAssessment");
        String screenTitle = getIntent().getStringExtra("title");
        title.setText(!TextUtils.isEmpty(screenTitle) ? screenTitle
                : Engine.getInstance().getLocalizedString("kScanCode", "Enter Code"));
        edtCode = (EditText) findViewById(R.id.edtCode);
        Button btnDone = (Button) findViewById(R.id.btnDone);
        Engine.getInstance().setLanguageForTextView((TextView) findViewById(R.id.txtInfo), "kMsgEnterBarCode");
        Engine.getInstance().setLanguageForButton(btnDone, "kContinue");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEntered();
            }
        });
    }

    private void codeEntered() {
        // Trimmed, so a code of only spaces counts as empty.
        String code = edtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Utility.showToastMessage(this, Engine.getInstance().getLocalizedString("kMsgEnterCode", "Please enter the code"));
            // An empty code keeps the screen open with a toast and sends nothing.
            return;
        }
        hideKeyboard(edtCode);
        if (fromAssessment) {
            Intent data = new Intent();
            data.putExtra("referralCode", code);
            // The caller must have used startActivityForResult to receive the code; RESULT_OK is
            // set only after a code was entered.
            setResult(Activity.RESULT_OK, data);
        } else {
            Intent intent = new Intent(this, HiDocRegistrationActivity.class);
            intent.putExtra("barcodeData", code);
            // Registration is started on top and finish removes this screen, so going back from
            // registration skips it.
            startActivity(intent);
        }
        finish();
    }
}
