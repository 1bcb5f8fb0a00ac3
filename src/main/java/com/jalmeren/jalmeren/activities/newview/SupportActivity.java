/*
 * Shows the clinic's support contact details and lets the user call or email support. onCreate
 * binds views, loads the description, phone number, prefix and email from Engine's stored
 * preferences, applies localized text and an optional custom tint, then wires the buttons. The
 * call button opens a confirmation dialog that passes the number to the dialer, and the mail
 * button opens an email chooser. Every touch and every resume also report to Engine's timer, and
 * on resume a set PIN with an expired timer brings up Engine's dialog at once.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

public class SupportActivity extends AppCompatActivity {
    ImageView imgBack, imgBg;
    Context context;
    TextView txtSupport,txtHeader;

    FrameLayout fabCallLayout, fabMailLayout;
    String supportPhoneNumber, phoneNumberPrefix, supportEmail;

    /**
     * These defaults are used until setLocalization replaces them with localized text for the call
     * dialog buttons.
     */
    String call = "Call",cancel="Cancel";
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // findings must run first, because initials writes the description into txtSupport and
        // setLocalization styles the header and back button.
        findings();
        initials();
        setLocalization();
        listeners();
    }

    private void setLocalization() {
        call = Engine.getInstance().getLocalizedString("kMsgCall", "Call");
        cancel = Engine.getInstance().getLocalizedString("kCancel", "Cancel");

        Engine.getInstance().setLanguageForTextView(txtHeader, "kSupport");

        // Tinting applies only when the setCustomColor string resource is exactly true; any other
        // value keeps the layout's colors.
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            imgBack.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            txtHeader.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
        }
    }

    private void listeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fabCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored number the button does nothing, so the dialog never opens with an
                // empty number.
                if (supportPhoneNumber != null && !supportPhoneNumber.isEmpty())
                    callBoxAlert(supportPhoneNumber, phoneNumberPrefix);
            }
        });

        fabMailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supportEmail != null && !supportEmail.isEmpty()){
                    // SENDTO with a mailto URI asks for apps that handle email, and the chooser
                    // lets the user pick one, with Support as the subject.
                    Intent emailIntent =
                            new Intent(android.content.Intent.ACTION_SENDTO);
                    emailIntent.setType("message/rfc822");
                    emailIntent.setData( Uri.parse("mailto:" + supportEmail));

                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, supportEmail);
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support");
                    startActivity( Intent.createChooser(emailIntent, "Send Email"));                }

            }
        });
    }

    private void initials() {
        context = this;
        activity = this;

        String additionalInfo= Engine.getInstance().restorePreferences(activity,"Clinic_supportPhoneDesc");
        supportPhoneNumber= Engine.getInstance().restorePreferences(activity,"Clinic_supportPhoneNumber");
        phoneNumberPrefix= Engine.getInstance().restorePreferences(activity,"Clinic_phoneNumberPrefix");
        supportEmail= Engine.getInstance().restorePreferences(activity,"Clinic_supportEmail");

        getResources().getString(R.string.oem_name).equals("HiDoc");

        // A missing description leaves the layout's own text in place.
        if (additionalInfo != null)
            txtSupport.setText(additionalInfo);
    }

    private void findings() {
        txtSupport = (TextView) findViewById(R.id.txtSupport);

        fabCallLayout = (FrameLayout) findViewById(R.id.fabCallLayout);
        fabMailLayout = (FrameLayout) findViewById(R.id.fabMailLayout);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBg = (ImageView) findViewById(R.id.imgSupport);
        txtHeader = (TextView) findViewById(R.id.txtHeader);

    }

    private void callBoxAlert(String phoneNumber, String phoneNumberPrefix) {
        try {
            final Dialog notifyMsgDialog = new Dialog(SupportActivity.this, R.style.borderless_dialog);
            // Back presses and outside taps do not close the dialog; only Call or Cancel do.
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.call_box_alert);

            TextView txtPhoneNumber = (TextView) notifyMsgDialog.findViewById(R.id.txtPhoneNumber);
            TextView txtCall = (TextView) notifyMsgDialog.findViewById(R.id.txtCall);
            TextView txtCancel = (TextView) notifyMsgDialog.findViewById(R.id.txtCancel);

            txtCall.setText(call);
            txtCancel.setText(cancel);

            // The prefix is only displayed, and the dial URI uses the trimmed bare number. With
            // prefix +1 and number 555 0100, the dialog reads +1 555 0100 and dials tel:555 0100.
            if (phoneNumberPrefix != null)
                txtPhoneNumber.setText(phoneNumberPrefix + " " + phoneNumber);
            else
                txtPhoneNumber.setText(phoneNumber);

            txtCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    String uri = "tel:" + phoneNumber.trim();
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged, and the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches Engine's timer before normal dispatch, whichever view ends up
        // receiving it.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Engine is given this screen as its timer context each time it comes to the front.
        Engine.getInstance().setTimercontext(context);
        // The check runs only when a security PIN is set. If the timer has run out, Engine's
        // dialog is shown at once; otherwise the flag is left false.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver)
                Engine.getInstance().immediateStartDialog(context);
            else
                Engine.getInstance().timeOver = false;
        }
    }
}
