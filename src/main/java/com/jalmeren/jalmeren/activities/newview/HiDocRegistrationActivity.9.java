package com.jalmeren.jalmeren.activities.newview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.newModel.InsuranceDetailsModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HiDocRegistrationActivity extends BaseView {

    RelativeLayout layIAgree;

    Context context;
    Activity activity;
    ImageView imgCamera;
    ImageView imgGallery;
    TextView txtCamera, txtGallery;
    RecyclerView rvGovIds;
    ImageView imgDp, imgGovernmentIdTaken, imgAbout;

    ServiceHandler serviceHandler;
    TextView txtHeading,txtNext, txtLabelBirthDate, txtLabelConfirmPassword, txtLabelGender, txtPharmacyName, txtPharmacyAddress, txtPharmacyCity,txtPharmacyState,txtPharmacyZip, txtPharmacyPhone, txtPharmacyFax, txtLabelUserName, txtLabelProfilePicture , txtUserName, txtFirstName, txtBirthDate, txtLastName, txtAddress, txtCity, txtZibCode, txtCountry, txtReferral, txtDiscountCodes, txtCompany, txtPassport, txtNationality, txtEmail, txtCell, txtPassword, txtConfirmPassword, txtState, txtGovernmentIdPrompt,txtTapImageToViewDetail;
    TextView txtReferralMsg, txtCompanyMsg, txtEmployeeCommend;
    TextView spnNationality, edtCountry, edtCompany;
    EditText edtFirstName, edtLastName, edtAddress, edtCity, edtState, edtZipCode, edtDiscountCodes, edtReferral, edtEmployee, edtPassport, edtEmail, edtCell, edtUserName, edtPassword, edtConfirmPassword, edtEmergencyName, edtEmergencyNumber;
    CheckBox chbIAgree;
    Boolean genderSelected;
    View viewBelowLastName;
    private String clinicId;
    RadioGroup rgGender;
    RadioButton rbMale, rbFemale, rbOther;
    ImageView imgBack;
    LinearLayout layBirthDate, layFirstName, layLastName, layAddress, layCity, layState, layZipCode, layCountry, layReferral, layCompany, layEmployee, layPassport, layNationality, layEmail, layCell, layUserName, layPassword, layConfirmPassword;
    LinearLayout layGovernmentIdCamera, layGovernmentIdGallery, layGovernmentIdImgTaken;
    EditText etPharmacyId;
    Button pharmacyCheck;
    LinearLayout layoutPharmacyDetails;

    LinearLayout layEmergencyContact;
    /**
     * Switches the form to the account security step by hiding every other section and showing
     * only this one. The heading is set in English first and then replaced by the localized text
     * for the key, if one exists.
     */
    private void visibleAccountSecurityBlock(boolean isAccountAlreadyCreated) {
        txtHeading.setText("Account Security");
        Engine.getInstance().setLanguageForTextView(txtHeading, "KAccountSecurity");

        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.VISIBLE);

        // The agreement row is hidden only when the resource string is exactly "true"; any other
        // value, including a mix of cases, shows it.
        if (getResources().getString(R.string.profilepractise).equals("true")) {
            layIAgree.setVisibility(View.GONE);
        } else {
            layIAgree.setVisibility(View.VISIBLE);
        }

        // The window token is null until the layout is attached, and hiding the keyboard is only
        // attempted when a token exists, so this method can be called before the view is shown.
        if (layParent.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layParent.getWindowToken(), 0);
        }
        // Only an already-created account branches here; with the flag neither "false" nor "true"
        // nothing further happens. With "true" the user is sent to the main screen and this
        // activity is finished, so no later step of this screen runs.
        if (isAccountAlreadyCreated && getResources().getString(R.string.multiClinicRegistration).equals("false")) {
            accountAlreadyCreatedAlert();
        } else if (isAccountAlreadyCreated && getResources().getString(R.string.multiClinicRegistration).equals("true")){
            startActivity(new Intent(context,OemMainActivity.class));
            finish();
        }
    }
    /**
     * Hides every section, including account security, before leaving for the insurance screen.
     * The insurance section itself is not changed here.
     */
    private void visibleInsurance(){
        txtHeading.setText("Insurance");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        if (layParent.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layParent.getWindowToken(), 0);
        }
        moveToInsurance();
    }

    /**
     * Builds the insurance prefill from the fields already entered and opens the insurance screen;
     * its result comes back with request code 413, so any result handler must match that number.
     */
    private void moveToInsurance(){
        InsuranceDetailsModel insuranceData = new InsuranceDetailsModel();
        // Apostrophes in the names are replaced with spaces, so "O'Neil" is sent as "O Neil". If
        // only one name is entered, the holder name keeps a leading or trailing space.
        insuranceData.setPolicyHolderName(edtFirstName.getText().toString().replace("'", " ") + " " + edtLastName.getText().toString().replace("'", " "));
        insuranceData.setInsuranceUserDob(txtBirthDate.getText().toString());
        // Only the street line has apostrophes replaced; city, state and zip are sent as typed.
        // For example, 1 Main St, Austin, TX and 73301 give "1 Main St,\nAustin TX, \n73301".
        insuranceData.setClaimSubmissionAddress(edtAddress.getText().toString().replace("'", " ") + ",\n" + edtCity.getText().toString() + " " + edtState.getText().toString() + ", \n" + edtZipCode.getText().toString());
        Intent insuranceIntent = new Intent(HiDocRegistrationActivity.this, InsuranceActivity.class);
        // The model is passed as a JSON string, so the receiving screen must parse it back with
        // the same field names.
        insuranceIntent.putExtra("insuranceData", new Gson().toJson(insuranceData));
        startActivityForResult(insuranceIntent, 413);

    }

    /**
     * Styles the three gender buttons so only the checked one looks selected. When nothing is
     * checked, the final branch styles male as selected.
     */
    private void handleGender() {
        if (rbFemale.isChecked()) {
            // genderSelected is false only when female is checked; male, other and the unchecked
            // case all set it to true.
            genderSelected = false;
            rbMale.setBackgroundResource(R.drawable.male_off);
            rbMale.setTextColor(getResources().getColor(R.color.blue_selector));
            rbFemale.setTextColor(Color.WHITE);
            rbFemale.setBackgroundResource(R.drawable.female_on);
            rbOther.setTextColor(getResources().getColor(R.color.blue_selector));
            rbOther.setBackgroundResource(R.drawable.other_off);
        } else if (rbOther.isChecked()) {
            genderSelected = true;
            rbMale.setBackgroundResource(R.drawable.male_off);
            rbMale.setTextColor(getResources().getColor(R.color.blue_selector));
            rbFemale.setTextColor(getResources().getColor(R.color.blue_selector));
            rbFemale.setBackgroundResource(R.drawable.female_off);
            rbOther.setTextColor(Color.WHITE);
            rbOther.setBackgroundResource(R.drawable.other_on);
        } else {
            genderSelected = true;
            rbMale.setBackgroundResource(R.drawable.male_on);
            rbMale.setTextColor(Color.WHITE);
            rbFemale.setTextColor(getResources().getColor(R.color.blue_selector));
            rbFemale.setBackgroundResource(R.drawable.female_off);
            rbOther.setTextColor(getResources().getColor(R.color.blue_selector));
            rbOther.setBackgroundResource(R.drawable.other_off);
        }
    }

    /**
     * Shows the picked date as year-month-day, for example 1990-07-04. The formatter uses the
     * device's default time zone and locale.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        txtBirthDate.setText(format.format(new Timestamp(calendar.getTimeInMillis())));
    }

    LinearLayout layParent;

    /**
     * Sets up the action bar and the first step. This must run after findings(), because it writes
     * to views found there, such as edtUserName, layIAgree and layLastName.
     */
    private void initials() {
        serviceHandler = new ServiceHandler(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The custom action bar view has to be set before the heading, next and back views can be
        // looked up in it.
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.current_oem_menu_color)));
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.a1c_center);
        txtHeading = (TextView) getActionBar().getCustomView().findViewById(R.id.a1c_label);
        txtNext = (TextView) getActionBar().getCustomView().findViewById(R.id.next_label);
        imgBack = (ImageView) getActionBar().getCustomView().findViewById(R.id.onmenu);
        // The custom text colour is used only when the resource string is exactly "true";
        // otherwise the layout colours stay.
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            txtHeading.setTextColor(ContextCompat.getColor(this, R.color.custom_txt_color));
            txtNext.setTextColor(ContextCompat.getColor(this, R.color.custom_txt_color));
            imgBack.setColorFilter(ContextCompat.getColor(this, R.color.custom_txt_color));
        }

        txtHeading.setText("Account Security");
        Engine.getInstance().setLanguageForTextView(txtNext,"kNext");
        Engine.getInstance().setLanguageForTextView(txtHeading, "KAccountSecurity");
        txtNext.setVisibility(View.VISIBLE);
        imgBack.setImageResource(R.drawable.back_icon_w);
        // When a barcode value is passed in, it fills the user name and locks that field, and
        // focus moves to the password. SHOW_FORCED opens the keyboard even though the user has not
        // touched a field.
        if (getIntent().hasExtra("barcodeData")) {
            edtUserName.setText(getIntent().getStringExtra("barcodeData"));
            edtUserName.setEnabled(false);
            edtPassword.setFocusable(true);
            edtPassword.requestFocus();
            edtPassword.setFocusableInTouchMode(true);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(edtPassword, InputMethodManager.SHOW_FORCED);
        }
        if (getResources().getString(R.string.profilepractise).equals("true")) {
            layIAgree.setVisibility(View.GONE);
        } else {
            layIAgree.setVisibility(View.VISIBLE);
        }

        // In full-name mode the first-name label is changed, and the last-name row and its divider
        // are hidden. The last-name field is still read later, so it should stay empty in this
        // mode.
        if(Engine.getInstance().fullNameEnabled){
            txtFirstName.setText("FullName");
            layLastName.setVisibility(View.GONE);
            viewBelowLastName.setVisibility(View.GONE);
        }

        // The clinic id is fixed here every time this method runs, replacing any earlier value.
        clinicId = "100401";
    }

    View includeYou, includeYourAddress, includeEmail, includeGovernmentId, includePharmacy, includeCodes, includePartnersDiscountCodes, includePassport, includeProfilePicture, includeClinicSelection, includeAccountSecurity, includeInsurance;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Binds every view the steps use. The include sections, fields and labels must all be found
     * here before initials() or any step method runs, or those calls will fail on null views. The
     * context and activity fields are also set here, so code that uses them, such as the
     * ServiceHandler created in initials(), must run after this method.
     */
    private void findings() {
        layParent = (LinearLayout) findViewById(R.id.layParent);
        includeYou = findViewById(R.id.includeYou);
        includeYourAddress = findViewById(R.id.includeYourAddress);
        includeEmail = findViewById(R.id.includeEmail);
        includeCodes = findViewById(R.id.includeCodes);
        includePassport = findViewById(R.id.includePassport);
        includeProfilePicture = findViewById(R.id.includeProfilePicture);
        includePharmacy = findViewById(R.id.includePharmacy);
        includeClinicSelection = findViewById(R.id.includeClinicSelection);
        includeAccountSecurity = findViewById(R.id.includeAccountSecurity);
        includeGovernmentId = findViewById(R.id.includeGovernmentId);
        includePartnersDiscountCodes = findViewById(R.id.includePartnersDiscountCodes);
        includeInsurance = findViewById((R.id.includeInsurance));

        //include you
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        txtBirthDate = (TextView) findViewById(R.id.txtBirthDate);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        rbMale = (RadioButton) findViewById(R.id.rbMale);
        rbFemale = (RadioButton) findViewById(R.id.rbFemale);
        rbOther = (RadioButton) findViewById(R.id.rbOther);
        layFirstName = (LinearLayout) findViewById(R.id.layFirstName);
        layLastName = (LinearLayout) findViewById(R.id.layLastName);
        layBirthDate = (LinearLayout) findViewById(R.id.layBirthDate);
        txtFirstName = (TextView) findViewById(R.id.txtFirstName);
        txtLastName = (TextView) findViewById(R.id.txtLastName);
        txtLabelBirthDate = (TextView) findViewById(R.id.txtLabelBirthDate);
        txtLabelGender = (TextView) findViewById(R.id.txtLabelGender);

        //include your address
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtState = (EditText) findViewById(R.id.edtState);
        // The ids spelled "Zib" belong to the zip code field and its row and label, so keep that
        // spelling when looking them up.
        edtZipCode = (EditText) findViewById(R.id.edtZibCode);
        layAddress = (LinearLayout) findViewById(R.id.layAddress);
        layCity = (LinearLayout) findViewById(R.id.layCity);
        layState = (LinearLayout) findViewById(R.id.layState);
        layZipCode = (LinearLayout) findViewById(R.id.layZibCode);
        layCountry = (LinearLayout) findViewById(R.id.layCountry);
        edtCountry = (TextView) findViewById(R.id.edtCountry);
        edtDiscountCodes = (EditText)  findViewById(R.id.edtDiscountCodes);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtZibCode = (TextView) findViewById(R.id.txtZibCode);
        txtCountry = (TextView) findViewById(R.id.txtCountry);
        txtState = (TextView) findViewById(R.id.txtState);

        //include codes
        txtReferralMsg = (TextView) findViewById(R.id.txtCommentReferralCode);
        txtCompanyMsg = (TextView) findViewById(R.id.txtCommentCompanyCode);
        edtReferral = (EditText) findViewById(R.id.edtReferral);
        edtCompany = (TextView) findViewById(R.id.edtCompany);
        layReferral = (LinearLayout) findViewById(R.id.layReferralCodes);
        layCompany = (LinearLayout) findViewById(R.id.layCompanyCodes);
        txtReferral = (TextView) findViewById(R.id.txtReferral);
        txtCompany = (TextView) findViewById(R.id.txtCompany);
        txtEmployeeCommend = (TextView) findViewById(R.id.txtCommentEmployeeCode);
        layEmployee = (LinearLayout) findViewById(R.id.layEmployeeCodes);
        edtEmployee = (EditText) findViewById(R.id.edtEmployee);

        //include passport
        edtPassport = (EditText) findViewById(R.id.edtPassport);
        spnNationality = (TextView) findViewById(R.id.spnNationality);
        layPassport = (LinearLayout) findViewById(R.id.layPassport);
        layNationality = (LinearLayout) findViewById(R.id.layNationality);
        txtPassport = (TextView) findViewById(R.id.txtPassport);
        txtNationality = (TextView) findViewById(R.id.txtNationality);

        //include email
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtCell = (EditText) findViewById(R.id.edtCell);
        layEmail = (LinearLayout) findViewById(R.id.layEmail);
        layCell = (LinearLayout) findViewById(R.id.layCell);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtCell = (TextView) findViewById(R.id.txtCell);

        //include profile picture
        imgDp = (ImageView) findViewById(R.id.imgDp);
        imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgGallery = (ImageView) findViewById(R.id.imgGallery);
        txtLabelProfilePicture = (TextView) findViewById(R.id.txtLabelProfilePicture);

        //include account security
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        imgAbout = (ImageView) findViewById(R.id.imgAbout);
        layUserName = (LinearLayout) findViewById(R.id.layUserName);
        layPassword = (LinearLayout) findViewById(R.id.layPassword);
        layConfirmPassword = (LinearLayout) findViewById(R.id.layConfirmPassword);
        chbIAgree = (CheckBox) findViewById(R.id.chbIAgree);
        layIAgree = (RelativeLayout) findViewById(R.id.layIAgree);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtPassword = (TextView) findViewById(R.id.txtPassword);
        txtConfirmPassword = (TextView) findViewById(R.id.txtConfirmPassword);
        txtLabelUserName = (TextView) findViewById(R.id.txtLabelUserName);
        txtLabelConfirmPassword = (TextView) findViewById(R.id.txtLabelConfirmPassword);

        //include Government Id
        txtGovernmentIdPrompt = (TextView) findViewById(R.id.txtGovernmentIdPrompt);
        txtTapImageToViewDetail = (TextView)  findViewById(R.id.txtTapImageToViewDetail);
        layGovernmentIdCamera= (LinearLayout) findViewById(R.id.layGovernmentIdCamera);
        layGovernmentIdGallery=(LinearLayout)findViewById(R.id.layGovernmentIdGallery);
        layGovernmentIdImgTaken= (LinearLayout) findViewById(R.id.layGovernmentIdImgTaken);
        imgGovernmentIdTaken= (ImageView) findViewById(R.id.imgGovernmentIdTaken);
        txtCamera= (TextView) findViewById(R.id.txtCamera);
        txtGallery= (TextView)findViewById(R.id.txtGallery);
        rvGovIds= (RecyclerView)findViewById(R.id.rvGovIds);

        //include Pharmacy
        etPharmacyId = (EditText) findViewById(R.id.etPharmacyId);
        pharmacyCheck = (Button) findViewById(R.id.pharmacyCheck);
        layoutPharmacyDetails = (LinearLayout) findViewById(R.id.layoutPharmacyDetails);
        txtPharmacyName = (TextView) findViewById(R.id.pharmacyName);
        txtPharmacyAddress = (TextView)  findViewById(R.id.pharmacyAddress);
        txtPharmacyCity = (TextView)  findViewById(R.id.pharmacyCity);
        txtPharmacyState = (TextView)  findViewById(R.id.pharmacyState);
        txtPharmacyZip = (TextView)  findViewById(R.id.pharmacyZip);
        txtPharmacyPhone = (TextView)  findViewById(R.id.pharmacyPhone);
        txtPharmacyFax = (TextView)  findViewById(R.id.pharmacyFax);

        viewBelowLastName = findViewById(R.id.viewBelowLastName);

        layEmergencyContact = findViewById(R.id.layEmergencyContact);
        edtEmergencyName = findViewById(R.id.edtEmergencyName);
        edtEmergencyNumber = findViewById(R.id.edtEmergencyNumber);

        //Partners DiscountCodes
        txtDiscountCodes = findViewById(R.id.txtDiscountCodes);
        context = this;
        activity = this;
    }


}
