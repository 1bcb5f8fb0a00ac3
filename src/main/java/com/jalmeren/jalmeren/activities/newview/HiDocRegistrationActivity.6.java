package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.adapters.GovIdsAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.EmailSignUp;
import com.jalmeren.jalmeren.model.ParkwayMSWLogin;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
  This activity provides the screen to register for an account. It first asks for the basic
  info for the account creation, and then walks through the remaining registration blocks.
 */
public class HiDocRegistrationActivity extends BaseView {

    Context context;
    int BLOCK_CASE;
    //User Creation Parameters
    Activity activity;
    EditText edtUserName, edtPassword, edtConfirmPassword;
    CheckBox chbIAgree;
    TextView txtBirthDate;
    Boolean genderSelected;
    EditText edtFirstName, edtLastName, edtAddress, edtEmail, edtCell, edtZipCode;
    int requirePhotoKey;
    View includeAccountSecurity, includeEmail, includeGovernmentId;
    boolean passportEnabled, nationalityEnabled, governmentIdIsEnabled, referralIsEnabled, companyIsEnabled, creditCardIsEnabled, twoFactorAuthRegistration;
    //Profile photo path
    private String imageFilePath;
    ServiceHandler serviceHandler;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String userId, userNamePro;
    private boolean isSubscription, beforeSubscriptionSaveProfile;

    private boolean hasPharmacyCode;
    TextView txtTapImageToViewDetail;
    LinearLayout  layParent, layGovernmentIdImgTaken;
    private String imgGovenmentIdFilePath;
    GovIdsAdapter govIdsAdapter;
    List<String> listGovIds;
    private String hasInsurance, practiceName;
    private String strpayType;
    private boolean partnersDiscountEnabled;



    //Uploads the first government id image, or loads the profile when there is no list
    private void saveProfileForPostRegistration() {
        // A null list means there is no government id step, so the profile is loaded instead. A
        // list that exists but is empty is an error. Only the first image in the list is uploaded
        // here.
        if (listGovIds!=null) {
            if (!(listGovIds.size() == 0)) {
                File f = new File(listGovIds.get(0));
                // The path is checked on disk because the file may have been deleted after it was
                // added to the list.
                if (f.exists())
                    uploadpictureAPI(prepareFilePart("file", f), true, 0, false);
                else
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
            }else
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorGovrtImage", "Error occurred in government image"));
        }else
            getProfileDetails();

    }

    //Picture What u have Taken will be Checked if you mandatory take picture then on nexts event else alert
    private void profilePictureBlockValidation() {
        // A photo is required unless requirePhotoKey is 0. Any non-null path passes, even one that
        // was never checked on disk.
        if (imageFilePath != null || requirePhotoKey == 0) {
           profileImageNext();

        } else
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kSpecifyImage",getResources().getString(R.string.request_image)));
    }

    //Next After Profile Setup
    void profileImageNext() {
        // The order of these branches sets the priority: the first enabled block is the one shown
        // next. Insurance is only shown when hasInsurance is the text "true", in any letter case.
        // The pharmacy code, subscription and two-factor branches leave BLOCK_CASE unchanged, so
        // it keeps the value from the previous block.
        if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true")) {
            BLOCK_CASE = 10;
            visibleInsurance();
        } else if (hasPharmacyCode) {
            visiblePharmacyCodeAlert();

        }else if (partnersDiscountEnabled) {
            BLOCK_CASE = 14;
            visiblePartnerDiscountCode();

        } else if (referralIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if (companyIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if (isSubscription) {
            visibleSubscriptionAlert();

        }else if (creditCardIsEnabled) {
            BLOCK_CASE = 8;
            visibleCreditCardBlock();

        }else if (passportEnabled || nationalityEnabled) {
            BLOCK_CASE = 9;
            visiblePassportBlock();
        } else if (governmentIdIsEnabled) {
            BLOCK_CASE = 7;
            visibleGovernmentIdBlock();
        }else if (twoFactorAuthRegistration) {
            visibleTwoFactorActivation();

        } else
            doOtherRegistrationProcess(false);
    }

    private void visibleCreditCardBlock() {
        // The keyboard is only hidden when the parent layout is attached to a window. Without a
        // window there is no token to pass to the input manager.
        if (layParent.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
        }


        // The oem_name resource string picks the payment flow. Only "HiDoc" opens the web payment
        // page. Both this path and the AddCardPayment path use request code 658, so the result is
        // handled the same way whichever screen was opened.
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            Intent intent = new Intent(context, AdvancedWebViewActivity.class);
            intent.putExtra("title", Engine.getInstance().getLocalizedString("kPaymentOptions", "Payment Options"));
            intent.putExtra("userId", userId);
            intent.putExtra("userName", edtUserName.getText().toString().trim());
            intent.putExtra("clinicID", "100401");
            // Apostrophes in the first name, last name and address are replaced with spaces before
            // they are passed on. For example, "O'Neil" becomes "O Neil".
            intent.putExtra("user_name", edtFirstName.getText().toString().replace("'", " ") + " " + edtLastName.getText().toString().replace("'", " "));
            intent.putExtra("user_email", edtEmail.getText().toString());
            intent.putExtra("user_address", edtAddress.getText().toString().replace("'", " "));
            intent.putExtra("user_zipcode", edtZipCode.getText().toString());
            // Only the digits of the cell number are sent. For example, "(555) 123-4567" becomes
            // "5551234567".
            intent.putExtra("user_contact", Engine.getInstance().getOnlyDigits(edtCell.getText().toString()));
            intent.putExtra("protocol", 0);
            startActivityForResult(intent, 658);
        } else {

            // A Nexio pay type matches in any letter case and fetches a URL instead of opening the
            // card screen. An empty or null pay type falls through to AddCardPayment.
            if (!TextUtils.isEmpty(strpayType) && strpayType.equalsIgnoreCase("Nexio")){
                getNexioUrl();
            }else {

                // The Engine singleton is given the user name and id here so AddCardPayment can
                // read them.
                Engine.getInstance().user_email = edtUserName.getText().toString();
                Engine.getInstance().user_iD = userId;
                Intent intent = new Intent(context, AddCardPayment.class);
                intent.putExtra("email", edtEmail.getText().toString().trim());
                intent.putExtra("userid", userId);
                startActivityForResult(intent, 658);
            }
        }
    }

    //Account Security Block Detail Validation
    private void accountSecurityBlockValidation() {
        // The checks run in order and only the first failure is shown. A blank confirmation is
        // reported before password complexity, and complexity is checked before the two passwords
        // are compared.
        if (edtUserName.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity,         Engine.getInstance().getLocalizedString("KValidationMsgUserName",getResources().getString(R.string.user_name_validation)));
        } else if (edtUserName.getText().toString().contains(" ")) {
            Utility.showToastMessage(activity,        Engine.getInstance().getLocalizedString("KValidationMsgUserName",getResources().getString(R.string.user_name_validation_for_space)));
        } else if (edtPassword.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationMsgPassword",getResources().getString(R.string.password_validation)));
        } else if (edtConfirmPassword.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationMsgConfirmPassword",getResources().getString(R.string.confirm_password_validation)));
        } else if (!Utility.isPasswordComplex(edtPassword.getText().toString())) {
           Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KPasswordPrompt", getResources().getString(R.string.password_field_content)));
        } else if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("KValidationPasswordMissMatch",getResources().getString(R.string.password_miss_match_validation)));
        } else {
            if (includeAccountSecurity.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(includeAccountSecurity.getWindowToken(), 0);
            }
            // The terms checkbox is only required when profilepractise is not "true". When it is
            // "true", the user is created without checking the box.
            if (!getResources().getString(R.string.profilepractise).equals("true")) {

                if (chbIAgree.isChecked()) {
                    doUserCreation();
                }else
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationAgreeTerms",getResources().getString(R.string.terms_of_use_validation)));

            }else
                doUserCreation();
        }

    }

    //Government Block Info
    private void governmentIdBlockValidation() {
        // This assumes listGovIds is not null. At least one image must be in the list before the
        // next step.
        if (!(listGovIds.size() == 0)) {

            if (includeGovernmentId.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
            }
            // The postRegistrationProcess extra takes priority over two-factor activation and the
            // normal registration flow.
            if (getIntent().hasExtra("postRegistrationProcess")) {
                saveProfileForPostRegistration();
            } else if (twoFactorAuthRegistration) {
                visibleTwoFactorActivation();

            } else {
                doOtherRegistrationProcess(false);
            }
        } else
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvideGvoernmentIdImage",getResources().getString(R.string.government_id_image_selection_validation)));
    }

    //Minimum age Requirement
    private boolean isValidMinAge() {
        int registerMinAge = 0;

        // If the preference is missing, registerMinAge stays 0 and there is no minimum age.
        if (!restorePreferences("Clinic_RegisterMinAge").isEmpty()) {
            registerMinAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));
        }
        // A birth date that cannot be read as yyyy-MM-dd makes the check fail instead of pass. The
        // limit is inclusive: with a minimum of 18, an age of 18 passes and 17 fails.
        if (registerMinAge > 0) {
            try {
                int minimumAge = registerMinAge;
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date DOB = inputFormat.parse(txtBirthDate.getText().toString());
                int age = getExactAge(DOB);
                if (age >= minimumAge) {
                    return true;
                } else
                    return false;

            } catch (Exception e) {
                return false;
            }
        } else
            return true;
    }

    //Max age Requirement
    private boolean isValidMaxAge() {
        // The default of 1000 means there is no real maximum when the preference is missing. A
        // stored value of 0 or less turns the check off.
        int registerMaxAge = 1000;

        if (!restorePreferences("Clinic_maxPatientAge").isEmpty()) {
            registerMaxAge = Integer.parseInt(restorePreferences("Clinic_maxPatientAge"));
        }
        if (registerMaxAge > 0) {
            try {
                int maximumAge = registerMaxAge;
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date DOB = inputFormat.parse(txtBirthDate.getText().toString());
                int age = getExactAge(DOB);
                // The limit is exclusive: with a maximum of 65, an age of 64 passes and 65 fails.
                // An unreadable date fails.
                if (age < maximumAge) {
                    return true;
                } else
                    return false;

            } catch (Exception e) {
                return false;
            }
        } else
            return true;
    }

    //check Gender selection
    private boolean checkRegistrationGenderIsCorrect() {
        // An empty registration gender means any choice is accepted, and values other than the
        // three cases below also pass.
        String gender = Engine.getInstance().getAsString(Engine.getInstance().registrationGender);

        if (!gender.isEmpty()) {
            // A true genderSelected is accepted for "male" and "other". A false one is accepted
            // only for "female".
            switch (gender) {
                case "male":
                    if (genderSelected) {

                    } else {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kServiceAvailForMales",
                                "Service is available for males only"));
                        return false;
                    }
                    break;
                case "female":
                    if (genderSelected) {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kServiceAvailForFemale",
                                "Service is available for females only"));
                        return false;
                    } else {

                    }
                    break;
                case "other":
                    if (genderSelected) {

                    } else {
                        Utility.showToastMessage(activity, "Service is available for other only");
                        return false;
                    }
                    break;
            }
        }

        return true;
    }


    /**
     * The password is sent exactly as typed, but the user name is trimmed.
     */
    private void doUserCreation() {
        EmailSignUp emailSignUp = new EmailSignUp();
        final Bundle bundle = new Bundle();

        emailSignUp.setEmail(edtUserName.getText().toString().trim());
        emailSignUp.setPassword(edtPassword.getText().toString());
        // userNamePro is set before the call, so it holds the name even if the call fails.
        userNamePro = edtUserName.getText().toString().trim();

        showLoading(        Engine.getInstance().getLocalizedString("kMsgLoading",            "Loading..."));
        serviceHandler.createuserid(emailSignUp, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                ParkwayMSWLogin userdetail = (ParkwayMSWLogin) result;
                userId = userdetail.getUserID();
                Engine.getInstance().user_iD = userId;
                // The analytics bundle stores the trimmed user name under "userId", not the server
                // id. It is read when the call succeeds, not when the request is sent.
                bundle.putString("userId", edtUserName.getText().toString().trim());
                mFirebaseAnalytics.logEvent("Registration", bundle);
                Log.e("FireBaseEvent", "Registration");
                // The server id must be stored in userId before getClinicValue and the next blocks
                // run, because later steps read it.
                getClinicValue(userId);
                // Clinic selection is shown only when profilepractise is "true" and
                // multiClinicRegistration is not. Otherwise the flow starts at the first profile
                // block.
                if (getResources().getString(R.string.profilepractise).equals("true") && !getResources().getString(R.string.multiClinicRegistration).equals("true")) {
                    BLOCK_CASE = 5;
                    visibleClinicSelectionBlock();
                } else {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
            }
            @Override
            public void onFailure(String error) {
                dismissLoading();
                Engine.  getInstance().iosLikeAlert(context,error);
            }
        });

    }

    /**
     * This version works on the single image path. Deleting an image clears the path to an empty
     * string and hides the preview views.
     */
    public void governmentIdImageClickAlert() {
        try {

            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(true);
            notifyMsgDialog.setContentView(R.layout.government_img_click_alert);
            TextView txtImgDetail = (TextView) notifyMsgDialog.findViewById(R.id.txtImgDetail);
            TextView txtDelete = (TextView) notifyMsgDialog.findViewById(R.id.txtDelete);

            txtImgDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    if (imgGovenmentIdFilePath != null) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("imagePath", imgGovenmentIdFilePath);
                        startActivity(intent);
                    }

                }
            });
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    imgGovenmentIdFilePath = "";
                    txtTapImageToViewDetail.setVisibility(View.GONE);
                    layGovernmentIdImgTaken.setVisibility(View.GONE);
                }
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * filePathPosition is fixed when the dialog opens, so it must still match the list when a
     * button is tapped.
     */
    public void governmentIdImageClickAlert(final int filePathPosition) {
        try {

            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(true);
            notifyMsgDialog.setContentView(R.layout.government_img_click_alert);
            TextView txtImgDetail = (TextView) notifyMsgDialog.findViewById(R.id.txtImgDetail);
            TextView txtDelete = (TextView) notifyMsgDialog.findViewById(R.id.txtDelete);


            txtImgDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    // The size check skips the viewer if the list has shrunk below the position.
                    if (listGovIds.size() > filePathPosition) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("imagePath", listGovIds.get(filePathPosition));
                        startActivity(intent);
                    }

                }
            });
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    // After the item is removed, the adapter is told the data changed, and the
                    // preview views are hidden once no images are left.
                    listGovIds.remove(filePathPosition);
                    govIdsAdapter.notifyDataSetChanged();
                    if (listGovIds.size() == 0) {
                        txtTapImageToViewDetail.setVisibility(View.GONE);
                        layGovernmentIdImgTaken.setVisibility(View.GONE);
                    }
                }
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose to continue or to cancel
     * registration.
     */
    public void accountAlreadyCreatedAlert() {
        try {

            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.account_already_created_alert);
            TextView txtContinue = (TextView) notifyMsgDialog.findViewById(R.id.txtContinue);
            TextView txtCancelRegistration = (TextView) notifyMsgDialog.findViewById(R.id.txtCancelRegistration);
            TextView txtAccountAlreadyCreated = (TextView) notifyMsgDialog.findViewById(R.id.txtAccountAlreadyCreated);
            Engine.getInstance().setLanguageForTextView(txtAccountAlreadyCreated, "kAccountAlreadyCreated");
            Engine.getInstance().setLanguageForTextView(txtContinue, "kContinue");
            Engine.getInstance().setLanguageForTextView(txtCancelRegistration, "kCancelRegistration");
            txtContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    // Continue uses the same block choice as a successful account creation.
                    if (getResources().getString(R.string.profilepractise).equals("true") && !getResources().getString(R.string.multiClinicRegistration).equals("true")) {
                        BLOCK_CASE = 5;
                        visibleClinicSelectionBlock();
                    } else {
                        BLOCK_CASE = 0;
                        visibleYouBlock();
                    }
                }
            });
            txtCancelRegistration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel opens the main screen and finishes this activity, so Back does not
                    // return to registration.
                    notifyMsgDialog.dismiss();
                    startActivity(new Intent(context, OemMainActivity.class));
                    finish();
                }
            });
            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be tapped. If practiceName is
     * null, the OEM name is shown instead.
     */
    public void visibleSubscriptionAlert() {
        try {

            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.show_subscription_alert);
            RelativeLayout relayOtherDialog = (RelativeLayout) notifyMsgDialog.findViewById(R.id.relayotherDialog);
            RelativeLayout relaySubscrDialog = (RelativeLayout) notifyMsgDialog.findViewById(R.id.relaySubscrDialog);
            TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
            TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
            TextView txtYesSub = (TextView) notifyMsgDialog.findViewById(R.id.txtYesSub);
            TextView txtNoThankYouSub = (TextView) notifyMsgDialog.findViewById(R.id.txtNoThankYouSub);

            relayOtherDialog.setVisibility(View.GONE);
            relaySubscrDialog.setVisibility(View.VISIBLE);
            if (practiceName != null)
                txtPracticeName.setText(practiceName);
            else
                txtPracticeName.setText(getResources().getString(R.string.oem_name));


            txtYesSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    // Choosing yes sets beforeSubscriptionSaveProfile and BLOCK_CASE 548 before
                    // the profile is saved. These values must be set before doProfileCall runs.
                    isSubscription = true;
                    BLOCK_CASE = 548;
                    beforeSubscriptionSaveProfile = true;
                    doProfileCall(false);

                }
            });

            txtNoThankYouSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    // Choosing no clears isSubscription, so the subscription alert is not shown
                    // again when the next block is chosen.
                    isSubscription = false;
                    visibleMayBeLaterAlert();
                }
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
