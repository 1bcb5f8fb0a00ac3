package com.jalmeren.jalmeren.activities.newview;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.adapters.GovIdsAdapter;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.dataCreator.ProfileDataCreator;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HiDocRegistrationActivity extends BaseView {

    // region Global instance variables
    Context context;

    TextView txtHeading, edtCountry, spnNationality, txtCell, txtGovernmentIdPrompt;
    EditText edtDiscountCodes, edtPassport, edtFirstName, edtUserName, edtAddress, edtCell;
    EditText edtEmail, edtReferral;
    TextView txtDiscountCodes, txtReferralMsg, txtCompanyMsg, txtEmployeeCommend;
    LinearLayout layNationality, layPassport, layEmployee, layCompany, layReferral;
    View includeYou;
    View includeYourAddress;
    View includeEmail;
    View includeGovernmentId;
    View includeCodes;
    View includePartnersDiscountCodes;
    View includeClinicSelection;
    View includeProfilePicture;
    View includePassport;
    View includePharmacy;
    View includeAccountSecurity;
    private boolean isSubscription;
    private boolean partnersDiscountEnabled;
    private boolean beforeSubscriptionSaveProfile;
    private boolean needToHitSubscriptionCall;
    CheckBox chbIAgree;

    ServiceHandler serviceHandler;
    String governmentIdPrompt;
    boolean governmentIdIsEnabled;
    boolean creditCardIsEnabled;
    boolean companyIsEnabled;
    boolean referralIsEnabled;
    boolean employeeCodeIsEnabled;
    boolean nationalityEnabled;
    boolean passportEnabled;
    private boolean pharmacy;

    List<String> listGovIds;
    GovIdsAdapter govIdsAdapter;
    RecyclerView rvGovIds;
    String toSetInCheckBox = "By checking the checkbox, I agree to";
    List<String> agreements = new ArrayList<>();
    // endregion

    int BLOCK_CASE;
    private boolean twoFactorAuthRegistration;
    private String userId;
    private String clinicId;

    boolean auth;
    boolean isPassportNotGiven;
    private String clinicNationality;

    /**
     * Called after a profile save; stores the entered user name under "loginUserName" before
     * deciding which step comes next.
     */
    void afterProfileSave() {
        storePreferences("loginUserName", edtUserName.getText().toString());

        // Exactly one branch runs per save: the first set flag wins, and auth and pharmacy are
        // cleared so the next save falls through to the later branches.
        if (auth) {
            auth = false;
            
        } else if (pharmacy) {
            pharmacy = false;
            
        } else if (beforeSubscriptionSaveProfile) {
            beforeSubscriptionSaveProfile = false;
            visibleSubscriptionBlock();
        } else if (needToHitSubscriptionCall) {
            subscriptionCall();
        } else {
            // Only reached when no flag is set, so linking the patient to the clinic is the last
            // step of a plain registration.
            newAddpatienttoclinic();
        }
    }

    protected void newAddpatienttoclinic() {

        AddpatientToClinic model = new ProfileDataCreator(context)
                .createAddPatientToClinic(clinicId, userId, edtUserName.getText().toString().trim());


        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));


        // Success and failure both dismiss the loading view and go on to OemMain, so a failed
        // clinic link never blocks the user from finishing registration.
        serviceHandler.addPatienttoClinic(model, new DataListener() {
            @Override
            public void onSuccess(Object value) {

                dismissLoading();
                moveToOem();

            }

            @Override
            public void onFailure(String error) {

                dismissLoading();
                moveToOem();

            }
        });
    }

    /**
     * Marks the user as registered before leaving; the flags clear the activity stack above
     * OemMain and start it in a new task.
     */
    void moveToOem() {

        storePreferences("Registered", "true");

        Bundle bundle = new Bundle();

        Intent intent = new Intent(context, OemMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        intent.putExtra("isFirstTimeIn", true);
        intent.putExtra("isFromRegistration", true);
        startActivity(intent);

        // The welcome notification is sent only when the changeui string resource is "true", after
        // OemMain has been started.
        if (this.getResources().getString(R.string.changeui).equals("true")) {
            sendInviteNotification();
        }
    }

    /**
     * Both listener callbacks are empty, so the notification's outcome never affects the
     * registration flow.
     */
    private void sendInviteNotification() {

        String patientPortalUrl = "", confirmationTitle = "Welcome", confirmationMessage = "Congratulations!\n\nYour registration was successful.",
                activitymessage = "Welcome";
        String desc = "To view please login to your " + 
                getResources().getString(R.string.oem_name) +
                " and visit the Notification Center";
        String google_api_key = "";
        // Value passed through as notDaysApp to sendSummaryNotification.
        int notDaysApp = 25;

        NotificationCall.getInstance()
                .sendSummaryNotification(context, patientPortalUrl, edtUserName.getText().toString().trim(), "", confirmationTitle,
                        confirmationMessage, activitymessage, confirmationMessage, "", desc, notDaysApp, google_api_key, new DataListener() {
                            @Override
                            public void onSuccess(Object value) {

                            }

                            @Override
                            public void onFailure(String error) {

                            }
                        });


    }

    /**
     * Loads clinic details; moveNextBlock is handed to setClinicData unchanged.
     */
    protected void clinicDetails(String clinicId, final boolean moveNextBlock) {

        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));


        serviceHandler.getClinicShort(clinicId, new DataListener() {
            @Override
            public void onSuccess(Object value) {
                dismissLoading();

                setClinicData((ClinicDetails) value, moveNextBlock);
            }


            @Override
            public void onFailure(String error) {

                // Without clinic details the screen cannot continue, so a failure closes the
                // activity and shows the error text.
                dismissLoading();
                finish();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Builds the consent label from the clinic documents that have a non-empty stored preference,
     * in a fixed order: terms, privacy, patient consent, privacy practices, self-pay.
     */
    private void iAgreeLogic() {

        if (!restorePreferences("Clinic_terms").isEmpty()) {
            agreements.add("Terms of Use");
        }
        if (!restorePreferences("Clinic_privacy").isEmpty()) {
            agreements.add("Privacy Policy");
        }
        if (!restorePreferences("Clinic_patientConsent").isEmpty()) {
            agreements.add(Engine.getInstance().getLocalizedString("kTelehealthPatientConsent", "Telehealth Patient Consent"));
        }
        if (!restorePreferences("Clinic_noticeOfPrivacyPractices").isEmpty()) {
            agreements.add("Notice of Privacy Practices");
        }
        if (!restorePreferences("Clinic_selfPayConsent").isEmpty()) {
            agreements.add("Self-Payment for Consult");
        }


        // With no stored documents the prefix is shown alone, ending in "agree to".
        switch (agreements.size()) {
            case 0:
                toSetInCheckBox = toSetInCheckBox.concat("");
                break;
            case 1:
                toSetInCheckBox = toSetInCheckBox.concat(" " + agreements.get(0));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // For two or more items the first gets a space, the middle ones a comma and the
                // last " and ". With three items: "... agree to Terms of Use, Privacy Policy and
                // Notice of Privacy Practices".
                for (int i = 0; i < agreements.size(); i++) {
                    if (i == agreements.size() - 1) {

                        toSetInCheckBox = toSetInCheckBox.concat(" and " + agreements.get(i));
                    } else {
                        String comma = (i == 0) ? " " : ", ";
                        toSetInCheckBox = toSetInCheckBox.concat(comma + agreements.get(i));
                    }
                }
                break;
        }
        chbIAgree.setText(toSetInCheckBox);
    }

    // region File Creation
    private MultipartBody.Part prepareFilePart(String partName, File file) {

        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
    // endregion

    // region Blocks(Visible)
    @SuppressLint("SetTextI18n")
    private void visibleYouBlock() {
        // Each visible...Block method shows its own include and hides all the others, so only one
        // step of the form is on screen at a time.
        txtHeading.setText(Engine.getInstance().getLocalizedString("kYourInformation", "Your Information"));
        Engine.getInstance().setLanguageForTextView(txtHeading, "kYourInformation");
        // Name, address and email includes are shown together on this first step.
        includeYou.setVisibility(View.VISIBLE);
        includeYourAddress.setVisibility(View.VISIBLE);
        includeEmail.setVisibility(View.VISIBLE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);
        edtFirstName.requestFocus();
        edtFirstName.setFocusableInTouchMode(true);
        // SHOW_FORCED opens the keyboard on the focused field even when the system would not show
        // it on its own.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtFirstName, InputMethodManager.SHOW_FORCED);

        // The HiDoc build names the phone field "Handphone Number" instead of the layout's default
        // label.
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            txtCell.setText("Handphone Number");
        }

    }

    private void visibleYourAddressBlock() {
        txtHeading.setText(Engine.getInstance().getLocalizedString("kYourAddress", "Your Address"));
        Engine.getInstance().setLanguageForTextView(txtHeading, "kYourAddress");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.VISIBLE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);
        edtAddress.requestFocus();
        edtAddress.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtAddress, InputMethodManager.SHOW_FORCED);
    }

    @SuppressLint("SetTextI18n")
    private void visibleEmailBlock() {

        if (!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            txtHeading.setText("Email & Cell");
        } else {
            txtHeading.setText("Email & Handphone Number");
        }

        Engine.getInstance().setLanguageForTextView(txtHeading, "KEmailAndCell");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeEmail.setVisibility(View.VISIBLE);
        includeGovernmentId.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            txtCell.setText("Handphone Number");
        }


        //United States phone numbers are limited to 16 characters, other countries to 50
        if (edtCountry.getText().toString().equals("United States")) {

            // Cuts an existing United States number to 16 characters before applying the filter,
            // because a length filter only limits new input.
            if (edtCell.getText().toString().length() >= 16) {
                edtCell.setText(edtCell.getText().toString().substring(0, 16));
            }
            Engine.getInstance().setFilterForLength(edtCell, 16);
        } else {
            // Any other country, including an empty country field, gets the 50-character limit.
            Engine.getInstance().setFilterForLength(edtCell, 50);
        }

        edtEmail.requestFocus();
        edtEmail.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtEmail, InputMethodManager.SHOW_FORCED);
    }

    private void visiblePartnerDiscountCode() {
        txtHeading.setText(Engine.getInstance().setLanguageValue("kDiscountServiceCode"));
        txtDiscountCodes.setText(Engine.getInstance().setLanguageValue("txtDiscountCodes"));
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.VISIBLE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);
        edtDiscountCodes.requestFocus();
        edtDiscountCodes.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.showSoftInput(edtDiscountCodes, InputMethodManager.SHOW_FORCED);
    }

    @SuppressLint("SetTextI18n")
    private void visibleCodesBlock(boolean onlyReferral) {
        txtHeading.setText("Codes");

        Engine.getInstance().setLanguageForTextView(txtHeading, "KCodes");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.VISIBLE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        // Referral and company rows appear only when onlyReferral is true; the employee row
        // depends on employeeCodeIsEnabled alone.
        if (referralIsEnabled && onlyReferral) {
            layReferral.setVisibility(View.VISIBLE);
            txtReferralMsg.setVisibility(View.VISIBLE);
            edtReferral.requestFocus();
            edtReferral.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtReferral, InputMethodManager.SHOW_FORCED);
        }
        if (companyIsEnabled && onlyReferral) {
            layCompany.setVisibility(View.VISIBLE);
            txtCompanyMsg.setVisibility(View.VISIBLE);
        }
        if (employeeCodeIsEnabled) {
            txtEmployeeCommend.setVisibility(View.VISIBLE);
            layEmployee.setVisibility(View.VISIBLE);
        }
    }

    private void visiblePassportBlock() {

        if (!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            txtHeading.setText("Passport/Nationality");
        } else {
            txtHeading.setText("Identification Number/Nationality");
        }

        Engine.getInstance().setLanguageForTextView(txtHeading, "kNRIC/Passport");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.VISIBLE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        if (nationalityEnabled) {
            layNationality.setVisibility(View.VISIBLE);
            // Shows the clinic's nationality, which may be null if clinic data has not been set.
            spnNationality.setText(clinicNationality);
        }
        // The passport field is shown only when the clinic requires it and none has been given
        // yet.
        if (passportEnabled && isPassportNotGiven) {
            layPassport.setVisibility(View.VISIBLE);
            edtPassport.requestFocus();
            edtPassport.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtPassport, InputMethodManager.SHOW_FORCED);
        }
    }

    private void visibleProfilePictureBlock() {
        txtHeading.setText("Profile Picture");
        Engine.getInstance().setLanguageForTextView(txtHeading, "kProfilePicture");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.VISIBLE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        // The keyboard is hidden via the email include's window token; a null token means that
        // view is not attached, so the call is skipped.
        if (includeEmail.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
        }
    }

    private void visiblePharmacyBlock() {

        txtHeading.setText("Pharmacy Code");
        Engine.getInstance().setLanguageForTextView(txtHeading, "kFavoritePharmacy");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.VISIBLE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);


        if (includeEmail.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
        }


    }

    /**
     * Asks whether the user has a pharmacy code. The dialog cannot be cancelled, so the user has
     * to choose Yes or No.
     */
    void visiblePharmacyCodeAlert() {

        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.show_pharmacy_alert);
            TextView txtYes = (TextView) notifyMsgDialog.findViewById(R.id.txtYes);
            TextView txtNo = (TextView) notifyMsgDialog
                    .findViewById(R.id.txtNo);
            TextView txtPrompt = (TextView) notifyMsgDialog
                    .findViewById(R.id.txtPrompt);

            Engine.getInstance().setLanguageForTextView(txtNo, "kNo");
            Engine.getInstance().setLanguageForTextView(txtYes, "kYes");
            txtPrompt.setText(Engine.getInstance().getLocalizedString("kDoYouHavePharmacyCode", "Do you have a \n Pharmacy Code?"));

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets pharmacy before the profile save so that afterProfileSave takes the
                    // pharmacy branch and clears the flag.
                    pharmacy = true;
                    notifyMsgDialog.dismiss();
                    if (pharmacy) {
                        doProfileCall(false);
                    }

                    // BLOCK_CASE records the step now on screen; 12 is the pharmacy step.
                    BLOCK_CASE = 12;
                    visiblePharmacyBlock();

                }
            });

            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    // No pharmacy code: the first enabled step in this order is shown next, and
                    // the rest of the registration runs when none is enabled.
                    if (partnersDiscountEnabled) {
                        // BLOCK_CASE 14 is the partner discount step.
                        BLOCK_CASE = 14;
                        visiblePartnerDiscountCode();
                    } else if (referralIsEnabled) {
                        // Referral and company both open the codes step, BLOCK_CASE 6.
                        BLOCK_CASE = 6;
                        visibleCodesBlock(true);
                    } else if (companyIsEnabled) {
                        BLOCK_CASE = 6;
                        visibleCodesBlock(true);
                    } else if (isSubscription) {
                        visibleSubscriptionAlert();
                    } else if (creditCardIsEnabled) {
                        // BLOCK_CASE 8 is the credit card step.
                        BLOCK_CASE = 8;
                        visibleCreditCardBlock();
                    } else if (passportEnabled || nationalityEnabled) {
                        // BLOCK_CASE 9 is the passport and nationality step.
                        BLOCK_CASE = 9;
                        visiblePassportBlock();
                    } else if (governmentIdIsEnabled) {
                        // BLOCK_CASE 7 is the government ID step.
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else if (twoFactorAuthRegistration) {
                        visibleTwoFactorActivation();
                    } else {
                        doOtherRegistrationProcess(false);
                    }

                }
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void visibleGovernmentIdBlock() {
        txtHeading.setText("Government ID");
        Engine.getInstance().setLanguageForTextView(txtHeading, "kGovernmentID");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.VISIBLE);

        // Keeps the layout's prompt text when the clinic gives no government ID prompt.
        if (governmentIdPrompt != null) {
            txtGovernmentIdPrompt.setText(governmentIdPrompt);
        }

        if (includeGovernmentId.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
        }

        // Creates the list on first use so the adapter always gets a non-null list.
        if (listGovIds == null) {
            listGovIds = new ArrayList<>();
        }

        // A new adapter is attached each time this step is shown; tapping an ID image opens the
        // alert for its position.
        govIdsAdapter = new GovIdsAdapter(context, listGovIds, new RecyclerClick() {
            @Override
            public void onClicked(int fromWhich, int filePathPosition, Object value) {

                governmentIdImageClickAlert(filePathPosition);
            }
        });


        rvGovIds.setLayoutManager(new LinearLayoutManager(context));
        rvGovIds.setAdapter(govIdsAdapter);
    }

    /**
     * Clinic selection happens in CountryState; its result comes back with request code 236.
     */
    private void visibleClinicSelectionBlock(){
        Intent intent = new Intent(context, CountryState.class);
        startActivityForResult(intent.putExtra("isClinicSelection",true).
                putExtra("isFromRegistration",true),236);
    }

}
