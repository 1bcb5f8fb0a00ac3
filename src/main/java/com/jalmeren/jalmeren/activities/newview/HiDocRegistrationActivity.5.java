package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ParkwayMSWLogin;
import com.jalmeren.jalmeren.newModel.NricValidationModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.EmployeeCode;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registration screen. Validates each registration step and decides which step comes next.
 */
public class HiDocRegistrationActivity extends BaseView {

    LinearLayout layParent;
    int requirePhotoKey;
    ServiceHandler serviceHandler;
    boolean nationalityEnabled;
    TextView spnNationality;
    boolean governmentIdIsEnabled;
    JSONArray arr;

    private boolean pharmacy;
    boolean auth;
    private boolean hasPharmacyCode;
    private boolean partnersDiscountEnabled;

    private String clinicId;
    private String userId;
    private String hasInsurance;
    private boolean twoFactorAuthRegistration;
    Context context;
    Activity activity;

    boolean passportEnabled, referralIsEnabled, companyIsEnabled;
    String companyCodes, referralCodes;
    EditText edtFirstName, edtLastName, edtAddress, edtCity, edtState, edtZipCode, edtEmail, edtCell, edtDiscountCodes;
    TextView txtBirthDate, edtCountry;
    EditText edtReferral;
    TextView edtCompany;
    EditText edtEmergencyNumber, edtUserName;
    EditText edtPassport;
    Boolean genderSelected;


    View includeEmail, includeCodes, includePartnersDiscountCodes;

    //Block Index
    int BLOCK_CASE;

    TextView txtCell, txtPharmacyName;

    private boolean isSubscription;
    boolean creditCardIsEnabled;
    EditText edtEmployee;

    boolean isGovernmentIdNotGiven;
    boolean isPassportNotGiven;
    boolean isNationalityNotGiven;
    boolean isSingaporean;

    private void discountCodesBlockValidation() {
        // Starts false and only a case-insensitive match on a "partner" entry in arr sets it. A
        // null arr therefore means every non-empty code is rejected.
        boolean isInputValid = false;
        //Hide the keyboard if it is visible
        if (includePartnersDiscountCodes.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includePartnersDiscountCodes.getWindowToken(), 0);
        }
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // A JSONException on one entry is logged and skipped, so a malformed entry cannot
                // block a later entry from matching.
                try {
                    if (arr.getJSONObject(i).has("partner")) {
                        if (arr.getJSONObject(i).getString("partner").equalsIgnoreCase(edtDiscountCodes.getText().toString())) {
                            isInputValid = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Three outcomes. A non-empty code that matched nothing shows a toast and stays on this
        // step. A match moves on. An empty field asks for confirmation before moving on without a
        // code.
        if (!TextUtils.isEmpty(edtDiscountCodes.getText().toString()) && !isInputValid) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMgsInvalidDiscountCode", "Invalid code, Please try again."));
        } else if (isInputValid) {
            discountNextMove(isInputValid);
        } else {
            alertDiscountPartner();
        }
    }

    private void alertDiscountPartner() {
        final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
        notifyMsgDialog.setCancelable(false);
        notifyMsgDialog.setContentView(R.layout.show_pharmacy_alert);
        TextView txtYes = (TextView) notifyMsgDialog.findViewById(R.id.txtYes);
        TextView txtNo = (TextView) notifyMsgDialog.findViewById(R.id.txtNo);
        TextView prompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
        Engine.getInstance().setLanguageForTextView(txtNo, "kNo");
        Engine.getInstance().setLanguageForTextView(txtYes, "kYes");
        // This prompt is a fixed string and is not passed through the localized-string lookup used
        // by the other texts on this screen.
        prompt.setText("Are you sure want to move the next step");

        txtYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                notifyMsgDialog.dismiss();
                // Passing false means the referral or company code step can still follow, because
                // no discount code was accepted.
                discountNextMove(false);
            }
        });

        txtNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyMsgDialog.dismiss();
            }
        });

        notifyMsgDialog.show();
    }

    private void discountNextMove(boolean isInputValid) {
        // The referral and company code step is skipped when a valid discount code was entered.
        // Both branches lead to the same block, BLOCK_CASE 6.
        if (!isInputValid && referralIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if (!isInputValid && companyIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else {
            // From here the routing repeats the tail of nextToCode, pharmacyBlockValidation and
            // emailBlockNext. The order is subscription, credit card, passport or nationality,
            // government ID, then two-factor or finish. A change to that order has to be made in
            // all four places.
            if (isSubscription)
            {
                visibleSubscriptionAlert();

            }
            else if (creditCardIsEnabled)
            {
                BLOCK_CASE=8;
                visibleCreditCardBlock();
            }
            else if(!passportEnabled && !nationalityEnabled)
            {
                if (governmentIdIsEnabled) {
                    BLOCK_CASE = 7;
                    visibleGovernmentIdBlock();
                } else {
                    if (twoFactorAuthRegistration)
                        visibleTwoFactorActivation();
                    else
                        doOtherRegistrationProcess(false);
                }
            }
            else
            {
                BLOCK_CASE = 9;
                visiblePassportBlock();
            }
        }
    }

    /**
     * Shared next step after the codes block. It decides what follows once the referral, company
     * and employee codes are done.
     */
    private void nextToCode(){
        if (isSubscription)
        {
            visibleSubscriptionAlert();

        }
        else if (creditCardIsEnabled)
        {
            BLOCK_CASE=8;
            visibleCreditCardBlock();
        }
        else if(!passportEnabled && !nationalityEnabled)
        {
            if (governmentIdIsEnabled) {
                BLOCK_CASE = 7;
                visibleGovernmentIdBlock();
            } else {
                if (twoFactorAuthRegistration)
                    visibleTwoFactorActivation();
                else
                    doOtherRegistrationProcess(false);
            }
        }
        else
        {
            BLOCK_CASE = 9;
            visiblePassportBlock();
        }
    }

    private void pharmacyBlockValidation() {
        // Clears the pharmacy flag on every attempt, whether or not validation passes.
        pharmacy = false;
        // Only emptiness is checked here. Any non-empty pharmacy name moves the flow on.
        if (txtPharmacyName.getText().toString().isEmpty()) {
            Toast.makeText(context, Engine.getInstance().getLocalizedString("kEnterValidPharmacyCode", "Please Enter valid Pharmacy code"), Toast.LENGTH_SHORT).show();
        } else {
            if (partnersDiscountEnabled) {
                BLOCK_CASE = 14;
                visiblePartnerDiscountCode();
            } else if (referralIsEnabled) {
                BLOCK_CASE = 6;
                visibleCodesBlock(true);
            } else if (companyIsEnabled) {
                BLOCK_CASE = 6;
                visibleCodesBlock(true);

            } else {
                if (isSubscription)
                {
                    visibleSubscriptionAlert();

                }
                else if (creditCardIsEnabled)
                {
                    BLOCK_CASE=8;
                    visibleCreditCardBlock();
                }
                else if(!passportEnabled && !nationalityEnabled)
                {
                    if (governmentIdIsEnabled) {
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else {
                        if (twoFactorAuthRegistration)
                            visibleTwoFactorActivation();
                        else
                            doOtherRegistrationProcess(false);
                    }
                }
                else
                {
                    BLOCK_CASE = 9;
                    visiblePassportBlock();
                }
            }
        }
    }

    private void youBlockValidation() {
        if (edtFirstName.getText().toString().isEmpty()) {
            // With full-name mode the first-name field holds the whole name, so the last-name
            // check below is skipped in that mode.
            if (Engine.getInstance().fullNameEnabled)
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValiationFirstName", "Please provide your name"));
            else
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValiationFirstName", getResources().getString(R.string.leave_first_name_field_blank)));
        } else if (edtLastName.getText().toString().isEmpty() && !Engine.getInstance().fullNameEnabled) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationLastName", getResources().getString(R.string.leave_last_name_field_blank)));
        } else if (txtBirthDate.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationBirthDate", getResources().getString(R.string.leave_birthday_field_blank)));
        } else {
            // Age limits are checked before gender. The messages read their limits from the
            // preferences "Clinic_RegisterMinAge" and "Clinic_maxPatientAge".
            if (!isValidMinAge()) {
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KYouMustBe", "you must be") + " " + restorePreferences("Clinic_RegisterMinAge") + " " + Engine.getInstance().getLocalizedString("kYearsOrOlderToRegister", "years or older to register."));
            } else {
                if (!isValidMaxAge())
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMessageMaxUsage", "This service is available to users under the age of") + " " + restorePreferences("Clinic_maxPatientAge"));
                else {
                    // genderSelected is a boxed Boolean, so null means no choice has been made
                    // yet. Comparing it with null keeps it from being unboxed.
                    if (genderSelected != null) {
                        // On failure, checkRegistrationGenderIsCorrect is expected to show its own
                        // message. Nothing is shown here.
                        if (checkRegistrationGenderIsCorrect())
                            yourAddressBlockValidation();
                    } else
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidationGender", getResources().getString(R.string.leave_gender_field_blank)));
                }
            }
        }
    }

    private void yourAddressBlockValidation() {
        if (edtAddress.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidationAddress", getResources().getString(R.string.leave_address_field_blank)));
        } else if (edtCity.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidationCity", getResources().getString(R.string.leave_city_field_blank)));
        } else if (edtState.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidationState", getResources().getString(R.string.leave_state_field_blank)));
        } else {
            // checkStates shows its own alert when the state is rejected, so no toast is added on
            // that path.
            if (checkStates()) {
                if (edtZipCode.getText().toString().isEmpty()) {
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidateZipcode", getResources().getString(R.string.leave_zip_code_field_blank)));
                } else if (!Utility.checkZipcode(edtCountry.getText().toString(), edtZipCode.getText().toString())) {
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidZipcode", getResources().getString(R.string.valid_zipcode)));
                } else {
                    emailBlockValidation();
                }
            }
        }


    }

    /**
     * Returns true when patient location filtering is off. When it is on, the entered state must
     * be a substring of "acceptPatientsFromStates". That means a partial name such as "New" also
     * passes against a list containing "New York".
     */
    private boolean checkStates() {
        boolean isValid = true;

        boolean checkState = restorePreferencesBoolean("Clinic_enablePatientLocation");
        if (checkState) {
            String statesPrefer = restorePreferences("acceptPatientsFromStates");
            if (!statesPrefer.contains(edtState.getText().toString())) {
                isValid = false;
                String outofStateMessage = restorePreferences("outofStateMessage");
                // An empty configured message is replaced with a fixed English fallback, so the
                // alert never shows blank.
                if (outofStateMessage.isEmpty()) {
                    outofStateMessage = "Clinic state is not set correctly.";
                    Engine.getInstance().iosLikeAlert(context, outofStateMessage);
                } else
                    Engine.getInstance().iosLikeAlert(context, "" + outofStateMessage);
            }
        }

        return isValid;
    }

    private void emailBlockValidation() {
        // Built before validation so it is ready when the cell and emergency numbers match. It is
        // used only in that case.
        String mNumberDefault = txtCell.getText().toString() + " and " + Engine.getInstance().setLanguageValue("kEmergencyNumber") + " " + Engine.getInstance().setLanguageValue("kShouldNotBeSame") + "!";

        // The phone check runs before the email checks and regardless of their outcome. Only the
        // exact string "Ok" counts as valid. Any other result is shown to the user as the error
        // text.
        String checkStatus = Engine.getInstance().phoneNumberValidation(context, edtCountry.getText().toString(), edtCell.getText().toString());

        String Email = edtEmail.getText().toString();
        // Email checks return early, in order: empty, contains a space, then bad format.
        if (Email.equals("")) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kLeaveEmailField", getResources().getString(R.string.leave_email_field_blank)));
            return;
        }
        if (Email.contains(" ")) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kEmailWithSpaces", getResources().getString(R.string.email_with_spaces)));
            return;
        }
        if (!Utility.checkEmail(Email)) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidEmail", getResources().getString(R.string.incorrect_email_address_format)));
            return;
        }


        if (edtCell.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kLeavePhoneNumber", getResources().getString(R.string.leave_phone_number_field_blank)));
        } else if (!checkStatus.equals("Ok")) {
            Utility.showToastMessage(activity, checkStatus);
        } else {
            // The emergency number must differ from the cell number. An empty emergency field
            // passes because the cell number is known to be non-empty at this point.
            if (edtEmergencyNumber.getText().toString().equals(edtCell.getText().toString())) {
                Utility.showToastMessage(activity, mNumberDefault);
            } else {
                emailBlockNext();
            }
        }
    }

    private void emailBlockNext() {
        //Hide the keyboard if it is visible
        if (layParent.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layParent.getWindowToken(), 0);
        }
        // requirePhotoKey of -1 means no photo step. Any other value, including 0, shows the
        // profile picture block.
        if (requirePhotoKey != -1) {
            BLOCK_CASE = 3;
            visibleProfilePictureBlock();
        } else if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true")) {
            BLOCK_CASE = 10;
            visibleInsurance();
        } else if (hasPharmacyCode) {
            // No BLOCK_CASE is set here, unlike the other branches, so the current value stays
            // unchanged.
            visiblePharmacyCodeAlert();
        } else if (partnersDiscountEnabled) {
            BLOCK_CASE = 14;
            visiblePartnerDiscountCode();
        } else if (referralIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if (companyIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else {
            if (isSubscription)
            {
                visibleSubscriptionAlert();

            }
            else if (creditCardIsEnabled)
            {
                BLOCK_CASE=8;
                visibleCreditCardBlock();
            }
            else if(!passportEnabled && !nationalityEnabled)
            {
                if (governmentIdIsEnabled) {
                    BLOCK_CASE = 7;
                    visibleGovernmentIdBlock();
                } else {
                    if (twoFactorAuthRegistration)
                        visibleTwoFactorActivation();
                    else
                        doOtherRegistrationProcess(false);
                }
            }
            else
            {
                BLOCK_CASE = 9;
                visiblePassportBlock();
            }
        }
    }

    private void visibleTwoFactorActivation()
    {
        // Sets auth before the profile call, then launches two-factor activation with request code
        // 173. The result is handled under that code.
        auth=true;
        doProfileCall(false);

        Intent intent = new Intent(context, TwoFactorAuthActivity.class);
        intent.putExtra("email", edtEmail.getText().toString());
        intent.putExtra("oemName", getResources().getString(R.string.oem_name));
        intent.putExtra("userName", edtUserName.getText().toString().trim());
        startActivityForResult(intent, 173);
    }

    protected void isActivationCheck() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.isActivationCheck(edtEmail.getText().toString(), new DataListener() {
            @Override
            public void onSuccess(Object result) {
                ParkwayMSWLogin parkwayMSWLogin = ((ParkwayMSWLogin) result);
                // Only the string "false" triggers activation. Any other value, including a
                // missing value, goes straight to finishing registration.
                if (parkwayMSWLogin.getActivated().equals("false")) {
                    Intent intent = new Intent(context, TwoFactorAuthActivity.class);
                    intent.putExtra("email", edtEmail.getText().toString());
                    intent.putExtra("oemName", getResources().getString(R.string.oem_name));
                    intent.putExtra("userName", edtUserName.getText().toString().trim());
                    startActivityForResult(intent, 173);
                } else {
                    //Hide the keyboard if it is visible
                    if (includeEmail.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
                    }
                    doOtherRegistrationProcess(false);
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure only the loader is dismissed. No message is shown and the flow stays
                // where it is.
                dismissLoading();
            }
        });
    }

    void selectCompany() {
        // Request code 300 identifies the company picker result. Passing "selected" as "" means
        // nothing is preselected.
        startActivityForResult(new Intent(context, CountryState.class).putExtra("isCompanyCode", true).putExtra("selected", ""), 300);
    }

    /**
     * isForward is passed through unchanged to validPassportEnd as its isAbhrValidated flag.
     */
    void validNRIC(final boolean isForward) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

        serviceHandler.validateNRIC(edtPassport.getText().toString(), new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                // Both a negative answer and a service failure show the same NRIC message.
                if (((NricValidationModel) result).getNricValid().equalsIgnoreCase("true")) {
                    validPassportEnd(isForward);
                } else {
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvideValidPassport", getString(R.string.valid_nric)));
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvideValidPassport", getString(R.string.valid_nric)));
            }
        });
    }

    /**
     * Returns true unless isSingaporean is set.
     */
    private boolean countryBasedNRICValidation() {
        boolean isNRICEmpty = true;
        if (isSingaporean) {
            isNRICEmpty = false;
        }
        return isNRICEmpty;
    }

    private void passportBlockValidation() {
        if (passportEnabled) {
            // The passport number is required, and validated, only when passport entry is enabled
            // and isPassportNotGiven is set. Otherwise this step is skipped.
            if (isPassportNotGiven) {
                if (edtPassport.getText().toString().isEmpty()) {
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvidePassport", "Please provide NRIC/Passport Number"));
                } else {
                    //If Passport field given validate the field
                    if (isSingaporean) {
                        validNRIC(true);
                    } else {
                        validPassportEnd(true);
                    }
                }

            } else
                validPassportEnd(true);
        } else
            validPassportEnd(true);
    }

    /**
     * The incoming flag is overwritten whenever nationality entry is enabled. It is then true
     * unless a required nationality is empty.
     */
    void validPassportEnd(boolean isAbhrValidated) {
        if (nationalityEnabled) {
            if (isNationalityNotGiven) {
                if (spnNationality.getText().toString().isEmpty()) {
                    isAbhrValidated = false;
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvideNationality", "Please provide nationality"));
                } else
                    isAbhrValidated = true;
            } else
                isAbhrValidated = true;
        }
        if (isAbhrValidated) {
            //Hide the keyboard if it is visible
            if (includeCodes.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The check uses the codes view's token, but the keyboard is hidden through the
                // email view's token.
                imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
            }
            // During post-registration the profile is saved instead of finishing registration. The
            // government ID step is shown only if isGovernmentIdNotGiven is set.
            if (getIntent().hasExtra("postRegistrationProcess")) {
                if (governmentIdIsEnabled) {
                    if (isGovernmentIdNotGiven) {
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else
                        saveProfileForPostRegistration();
                } else
                    saveProfileForPostRegistration();

            } else if (governmentIdIsEnabled) {
                BLOCK_CASE = 7;
                visibleGovernmentIdBlock();
            } else {
                if (twoFactorAuthRegistration)
                    visibleTwoFactorActivation();
                else
                    doOtherRegistrationProcess(false);
            }

        }
    }

    private void codesBlockValidation() {
        boolean isValid = true;
        //Referral Code Validation
        if (referralIsEnabled) {

            // Uses substring matching, so an empty referral field is always contained and passes.
            // A fragment of any listed code also passes.
            if (!referralCodes.toLowerCase().contains(edtReferral.getText().toString().toLowerCase())) {
                isValid = false;
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidReferralCode", getResources().getString(R.string.incorrect_referral_code_format)));
            }
        }

        //Company Code Validation
        if (isValid && companyIsEnabled) {
            // The company code is optional. An empty field skips its check.
            if (!edtCompany.getText().toString().isEmpty()) {
                if (!companyCodes.toLowerCase().contains(edtCompany.getText().toString().toLowerCase())) {
                    isValid = false;
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidCompanyCode", getResources().getString(R.string.incorrect_company_code_format)));
                }
            }
        }

        if (isValid) {
            //Hide the keyboard if it is visible
            if (includeCodes.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
            }
            // A non-empty employee code must be confirmed by the server before moving on. A null
            // result, a null code or a failure all show the same toast.
            if (!TextUtils.isEmpty(edtEmployee.getText().toString())) {
                serviceHandler.getEmployeeCodes(clinicId, userId, edtEmployee.getText().toString(), new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        EmployeeCode employee = (EmployeeCode) object;
                        if (employee != null && employee.getEmployeeCode() != null)
                            nextToCode();
                        else {
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kmgsInvalidEmployeeCode", "Invalid employee code, Please try again."));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kmgsInvalidEmployeeCode", "Invalid employee code, Please try again."));
                    }
                });
            } else {
                nextToCode();
            }
        }
    }
}
