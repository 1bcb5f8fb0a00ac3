/*
 * Shows and saves the profile of the signed-in user, or of the dependent held in
 * Engine.currentDependentData. On open it either prefills the form from intent extras for a
 * first-time setup, or fetches the stored profile through ServiceHandler and fills the widgets
 * from it. Pressing Save may first upload a newly picked photo through FileUploadController, whose
 * created() callback resumes the save. newFetchUserProfileData then validates the form and builds
 * a UserProfileNew with its ExtraData, optionally validates an NRIC, and sends the result through
 * callSaveProfile. afterSaveProfile then copies the result into Engine and either registers the
 * patient with a clinic, opens the home page, or runs a two-step shop login and update first.
 * Pickers started with startActivityForResult report back through onActivityResult, keyed by the
 * request codes used in the click handlers.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.com.rubythree.jalmeren.api.controllers.FileUploadController;
import br.com.rubythree.jalmeren.api.models.FileUpload;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.UserProfile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.activities.SmartNotesActivity;
import com.jalmeren.jalmeren.activities.myprofile.ChangePasswordActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.dataCreator.ProfileDataCreator;
import com.jalmeren.jalmeren.dataHelper.ProfileDataHelper;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.EmergencyContacts;
import com.jalmeren.jalmeren.model.InsuranceModel;
import com.jalmeren.jalmeren.model.LocalizationModel;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.newModel.NricValidationModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.EShopCheckLogin;
import com.jalmeren.jalmeren.retrofit.EShopCheckLoginResponse;
import com.jalmeren.jalmeren.retrofit.LanguageList;
import com.jalmeren.jalmeren.retrofit.LanguageModel;
import com.jalmeren.jalmeren.utils.ConversionUtil;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.FileUtils;
import com.jalmeren.jalmeren.utils.LanguageUtils;
import com.jalmeren.jalmeren.views.dialog.MaterialDialog;
import com.jalmeren.jalmeren.views.myprofile.MyProfileView;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Widgets such as firstName, height and state_txt, and helpers such as restorePreferences,
 * storePreferences, showLoading and hideKeyboard, are not declared in this class and come from
 * MyProfileView. The same holds for clinicIdFromPractise, languageLists, languageName,
 * strInsurance, the subscription fields and checkProfile.
 */
public class NewProfileActivity extends MyProfileView {
    
    /**
     * An empty value means no new profile photo was picked. The Save handler uses that to decide
     * between saving at once and uploading first. onActivityResult sets it for request codes 100
     * and 200.
     */
    private String imageFilePath = "";
    /**
     * Holds the server URL of the current photo, taken from the fetched profile.
     * setProfileImageFronIntent clears it when a local photo is chosen, so newFetchUserProfileData
     * uses the freshly uploaded URL instead of the old one.
     */
    public String _profileImageUrl = "";
    /**
     * "0" means nothing was picked in the language dialog. Save then falls back to strLanguageID,
     * and the home page intent gets no "lang" extra.
     */
    private String languageId = "0";
    /**
     * Becomes true once the fetched profile carries a non-empty direct email. The direct email
     * field is then disabled so it cannot be edited.
     */
    private Boolean directEmailAddressSpecified = false;
    /**
     * Set only from the "registration" intent extra. The minimum-age check during first-time setup
     * runs only when it is true.
     */
    private boolean registration = false;
    /**
     * Nothing in this class changes it, so the address, city, state, country and phone checks in
     * newFetchUserProfileData always run.
     */
    private boolean needaddress = true;
    /**
     * Set from the "isFromAssessment" extra. It stops saveToEngine, keeps navigation from opening
     * the home page, and makes onDestroy clear the current dependent.
     */
    private boolean isFromAssessment = false;
    /**
     * Read from the "codesCompanyIsEnabled" preference in onCreate. It shows the company code row
     * and makes save check the entered code against companyCodes.
     */
    private boolean companyIsEnabled;

    ServiceHandler serviceHandler;
    Context context;
    String userId;
    /**
     * The last profile returned by getProfileDetails. It stays null during first-time setup, which
     * blocks the resave after a password change and the shop login step in afterSaveProfile.
     */
    private UserProfileAPI profile;
    /**
     * URL of the government ID image. It is read from Engine in onCreate, replaced by
     * GovernmentIdActivity's result (request 85), saved into the extra data and written back to
     * Engine in navigateToHomePage.
     */
    private String patientGovenmentIdFilePath;
    /**
     * Points at the same object Engine holds, so dialog edits apply to it directly. It is created
     * in the insurance dialog when missing, and uploadAPI sets its link.
     */
    private InsuranceModel insuranceModel;
    /**
     * Request codes for the insurance photo pickers, checked in onActivityResult.
     */
    public static final int REQUEST_CAMERA_FOR_INSURANCE = 371;
    public static final int REQUEST_GALLERY_FOR_INSURANCE = 372;
    /**
     * The insurance image chosen last. cameraIntent sets it to the file the camera writes to, and
     * the gallery branch of onActivityResult sets it to the picked file. It is uploaded only when
     * the dialog's OK is pressed and the file exists.
     */
    private File insuranceImageFile;
    /**
     * Preview view inside the insurance dialog. It stays null until the dialog is first shown,
     * which is why onActivityResult checks it before loading an image into it.
     */
    private ImageView imgInsuranceFileChosen;
    /**
     * Request codes passed to requestPermissions when the insurance camera or gallery needs
     * permissions.
     */
    public static final int REQUEST_CAMERA_PERMISSION_FOR_INUSRANCE = 369;
    public static final int REQUEST_GALLERY_PERMISSION_FOR_INUSRANCE = 370;
    /**
     * Filled from PharmacyActivity's result (request 86). pharmacyDetail is saved as the last
     * pharmacy, pharmacyName is shown in txtPharmacy, and pharmacyCode is kept only when details
     * are present.
     */
    private String pharmacyDetail;
    private String pharmacyName;
    private String pharmacyCode;
    /**
     * Name of the practice chosen in the practice picker (request 236). Save writes it into the
     * extra data when the practice feature is on.
     */
    public String clinicname="";

    /**
     * Default English texts. setLocalizationValue overwrites them in onCreate with localized
     * strings.
     */
    String kValidZipcode="Please provide valid zip code.";
	ProfileDataHelper profileDataHelper;
	String kValidEmail="Please provide a valid email address.";
	String kProvidePhoneNoWithoutCode="Please provide a valid mobile number including the country code. For Singapore, use +65.";


  
    /**
     * Every one of these must be granted before selectImage launches the camera or gallery for the
     * insurance image. Otherwise all three are requested together.
     */
    final String perms[] = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True when the intent extra or the stored preference marks a first-time setup. It hides the
     * extra rows, skips the profile fetch, turns Back into a jump to the launcher, and routes the
     * post-save flow to newAddPatientToClinic.
     */
    Boolean firstTime = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Assigns Engine's insurance reference, so changes made in the dialog are on that shared
        // object until navigateToHomePage writes the field back.
        insuranceModel = Engine.getInstance().insuranceModel;
        serviceHandler = new ServiceHandler(context);
        profileDataHelper = new ProfileDataHelper(context);
        // setupActionbar also starts the language list request, so the language dialog can show
        // entries before the profile arrives.
        setupActionbar();
        setLocalizationValue();
        if (getIntent().hasExtra("isFromAssessment")) {
            isFromAssessment = true;
        }
        if (Engine.getInstance().isProvider) {
            rowProviderWorkFlow.setVisibility(View.VISIBLE);
        }

        // Loading is dismissed either by the first-time branch below or by either callback of
        // getProfileDetails.
        showLoading(Engine.getInstance().setLanguageValue("kDownloadingProfile"));

        if (getIntent().hasExtra("registration")) {
            registration = true;
            //user has just registered
            if(getResources().getString(R.string.newlook).equals("true")){
                practises.setText(getResources().getString(R.string.oem_name));
            }
            notification_txt.setText(Engine.getInstance().getLocalizedString("kNotification", "Notification: ")+" Email "+"Push "+"SMS");
        }

        // The company code row follows the stored flag, and the known codes are loaded from
        // preferences for the check in newFetchUserProfileData.
        companyIsEnabled = restorePreferencesBoolean("codesCompanyIsEnabled");
        if (companyIsEnabled) {
            tableRowCompanyCode.setVisibility(View.VISIBLE);
        } else {
            tableRowCompanyCode.setVisibility(View.GONE);
        }

        if(Engine.getInstance().employerFreeService) {
            tableRowEmployeeCode.setVisibility(View.VISIBLE);
            viewAboveEmployeeCode.setVisibility(View.VISIBLE);
        } else {
            tableRowEmployeeCode.setVisibility(View.GONE);
            viewAboveEmployeeCode.setVisibility(View.GONE);
        }
        companyCodes = restorePreferences("codesCompanyCodes");


        // Either the intent extra or the stored "firstTime" preference enables setup mode. In that
        // mode nothing is fetched, and the form is prefilled from intent extras by
        // checkCurrentScreenNameForPhotoUpload.
        if ((getIntent().hasExtra("firstTime") && getIntent().getBooleanExtra("firstTime", false)) || restorePreferencesBoolean("firstTime")) {
            //first time user profile set up
            dismissLoading();
            firstTime = true;
            state.setVisibility(View.GONE);
            state_txt.setVisibility(View.VISIBLE);
            checkCurrentScreenNameForPhotoUpload();
        } else {
            //existing user wants to update profile
            userId = (TextUtils.isEmpty(user.getUserId()) ? Engine.getInstance().user_iD : user.getUserId());
            if (Engine.getInstance().currentDependentData != null) userId = Engine.getInstance().currentDependentData.getToken();
            getProfileDetails(userId);
        }
        // A provider intent shows the fax and NPI rows, which save then requires. It also hides
        // the rows for billing and body details.
        if(getIntent().hasExtra("isProvider")){
            rowFax.setVisibility(View.VISIBLE);
            rowNPI.setVisibility(View.VISIBLE);
            tableRowCard.setVisibility(View.GONE);
            tableRowSubscription.setVisibility(View.GONE);
            tableRowUnit.setVisibility(View.GONE);
            tableRowLanguage.setVisibility(View.GONE);
            tableRowHeight.setVisibility(View.GONE);
            tableRowWidth.setVisibility(View.GONE);
            tableRowBloodType.setVisibility(View.GONE);

        }
        if(!Engine.getInstance().isProvider) {

            rowSmartNotes.setVisibility(View.GONE);
            // Patients see the government ID row only when the clinic preference enables it.
            // Providers instead see the smart notes row.
            if(restorePreferencesBoolean("isGovernmentIdEnabled")) {
                rowGovernmentId.setVisibility(View.VISIBLE);

                patientGovenmentIdFilePath = Engine.getInstance().getAsString(Engine.getInstance().governmentIdImageUrl);
            } else {
                rowGovernmentId.setVisibility(View.GONE);
            }
        }
        else {
            rowSmartNotes.setVisibility(View.VISIBLE);
            rowGovernmentId.setVisibility(View.GONE);
        }
        tableRowMarketingConsent.setVisibility(View.GONE);
        // These lines run after the provider block above. For a non-first-time provider intent,
        // the unit, language, height, weight and blood type rows hidden there become visible
        // again.
        tableRowUnit.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        tableRowHeight.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        tableRowWidth.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        tableRowBloodType.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        tableRowLanguage.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        tableRowPregnant.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        graySep2.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        layoutDirectEmailLabel.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        layoutBottomItems.setVisibility(firstTime ? View.GONE : View.VISIBLE);

        // Tapping the blood type field opens a wheel dialog through handleClick instead of the
        // keyboard.
        bloodType.setOnClickListener(handleClick(R.layout.bloodtype_wheel));
        // Changing the gender restyles the three gender buttons and shows or hides the pregnancy
        // row.
        gender.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handlePregnancy();
            }
        });

        // When the practice resource flag is "true", the practice field opens CountryState in
        // practice mode. Its result comes back as request 236.
        if(getResources().getString(R.string.profilepractise).equals("true")){
            practise_lay.setVisibility(View.VISIBLE);
            practises.setFocusable(false);
            practises.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(context, CountryState.class).putExtra("ispractise", true).putExtra("selected", country.getText().toString()), 236);
                }
            });
        }
        country.setFocusable(false);
        // The form starts on United States with a 35-character address filter. The fetched or
        // prefilled profile, or a later country pick, can replace both.
        country.setText("United States");
        Engine.getInstance().setFilterForLength(address, 35);
        // Setup mode and accounts with a stored social screen name both hide the change-password
        // row.
        if (firstTime) changePasswordTable.setVisibility(View.GONE);
        birthDate.setFocusable(false);
        height.setFocusable(false);
        weight.setFocusable(false);
        bloodType.setFocusable(false);

        // Concatenating with "" turns a null preference into the text "null". That is why both ""
        // and "null" count as no social login.
        if (!("" + restorePreferences("fbScreenName")).equals("") && !("" + restorePreferences("fbScreenName")).equals("null")) {
            changePasswordTable.setVisibility(View.GONE);
        }

        if(!Engine.getInstance().getAsString(Engine.getInstance().email).isEmpty()) {
            email.setText(Engine.getInstance().getAsString(Engine.getInstance().email));
        }

        // A compile-time UI flag hides the body measurement rows no matter which branch ran above.
        if(getResources().getString(R.string.changeui).equals("true")) {
            tableRowHeight.setVisibility(View.GONE);
            tableRowWidth.setVisibility(View.GONE);
            tableRowBloodType.setVisibility(View.GONE);
        }

        onclicks();
    }

    int currentHeight = 0;
    String currentWeight = "";
    

    /**
     * Reads localized versions of the validation messages. The two getLocalizedString calls fall
     * back to string resources when a key is missing.
     */
    private void setLocalizationValue() {
    	kValidZipcode=Engine.getInstance().setLanguageValue("kValidZipcode");
    	kValidEmail=Engine.getInstance().getLocalizedString("kValidEmail", getResources().getString(R.string.incorrect_email_address_format));
    	kProvidePhoneNoWithoutCode=Engine.getInstance().getLocalizedString("kProvidePhoneNoWithoutCode", getResources().getString(R.string.leave_mobile_number_field_blank));

    }

    /**
     * Attaches every field handler. Most handlers launch a picker whose result comes back in
     * onActivityResult under the request code passed here.
     */
    private void onclicks() {

        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For United States addresses the filter stops input at 35 characters, so reaching
                // exactly 35 shows the limit warning.
                if (country.getText().toString().equals("United States") && address.getText().toString().length()==35) {
                    Utility.showToastMessage(context,Engine.getInstance().setLanguageValue("kAddressLimit"));
                }
            }
        });

        rowInsurance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showInsuranceAlert();
            }
        });

        rowSmartNotes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the smart notes text held in Engine as an extra.
                Intent smartNotesIntent = new Intent(context, SmartNotesActivity.class);
                smartNotesIntent.putExtra("smartNotes", Engine.getInstance().getAsString(Engine.getInstance().smartNotes));
                startActivity(smartNotesIntent);
            }
        });

        tableRowPharmacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PharmacyActivity with empty details. The selection comes back as request
                // 86.
                Intent pharmacyIntent = new Intent(context, PharmacyActivity.class);
                pharmacyIntent.putExtra("pharmacyDetails", "");
                startActivityForResult(pharmacyIntent, 86);
            }
        });
        userImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
        unitSystem.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching units converts the current weight and height texts through
                // handleUnitSystem.
                handleUnitSystem(weight.getText().toString(), height.getText().toString());
            }
        });

        rowGovernmentId.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent patientGovenmentIdIntent = new Intent(context, GovernmentIdActivity.class);
                // The stored URL is passed only when present, so GovernmentIdActivity starts empty
                // for a patient who has none.
                if (patientGovenmentIdFilePath == null || patientGovenmentIdFilePath.isEmpty()) {
                } else {
                    patientGovenmentIdIntent.putExtra("url", patientGovenmentIdFilePath);
                }
                startActivityForResult(patientGovenmentIdIntent, 85);
            }
        });

        height.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                // The picker follows the checked unit button, metric when unitMetric is checked.
                // When neither button is checked, tapping does nothing.
                if (unitUs.isChecked()) {
                    heightEntry(false, height.getText().toString());
                } else if (unitMetric.isChecked()) {
                    heightEntry(true, height.getText().toString());
                }
            }
        });
        weight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                if (unitUs.isChecked()) {
                    weightEntry(false, weight.getText().toString());
                } else if (unitMetric.isChecked()) {
                    weightEntry(true, weight.getText().toString());
                }
            }
        });

        spnNationality.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, CountryState.class).putExtra("isNationalities", ""), 271);
            }
        });

        birthDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                // The calendar starts at the current date. If the field is empty or not in
                // yyyy-MM-dd form, parsing throws and the picker opens on today.
                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                birthDateEntry(true, cal, "Date Entry");
            }
        });
        country.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", false).putExtra("selected", country.getText().toString()), 298);

            }
        });
        changePasswordTable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ChangePasswordActivity.class);
                startActivityForResult(i, 1);
            }
        });
        state_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For United States the state comes from a picker (request 594). For any other
                // country the read-only label is swapped for the free-text state field.
                if (country.getText().toString().equals("United States")) {
                    startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", true), 594);
                } else {
                    state_txt.setVisibility(View.GONE);
                    state.setVisibility(View.VISIBLE);
                }
            }
        });
        tableRowLanguage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Select Language");
                // The tapped index is used on languageLists, so the entries in languageName1 must
                // stay in the same order as that list. getLanguageList builds both that way on
                // success.
                builder.setItems(languageName1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (languageLists != null) {
                            if (languageLists.get(which) != null) {
                                languageId = languageLists.get(which).getId().toString();
                                language.setText(languageLists.get(which).getName());
                            }
                        }
                    }
                });
                builder.setNegativeButton(Engine.getInstance().getLocalizedString("kCancel", "Cancel"), null);
                builder.show();


            }
        });

        // Time zone and company code also come from CountryState, as requests 299 and 300.
        timeZone.setOnClickListener(v -> startActivityForResult(new Intent(context, CountryState.class).putExtra("isTimeZone", true).putExtra("selected", timeZone.getText().toString()), 299));
        edtCompanyCode.setOnClickListener(v -> startActivityForResult(new Intent(context, CountryState.class).putExtra("isCompanyCode", true).putExtra("selected", edtCompanyCode.getText().toString()), 300));
    }



    void setupActionbar() {
        title.setText((CharSequence) Engine.getInstance().getLocalizedString("KProfileSetup", "Profile Setup"));
        // A build whose OEM name matches this value shows a different screen title.
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            title.setText("View Profile");
        }

        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText((CharSequence) (CharSequence) Engine.getInstance().getLocalizedString("kCancel", "Cancel"));

        txtNext.setVisibility(View.VISIBLE);
        txtNext.setText((CharSequence) (CharSequence) Engine.getInstance().getLocalizedString("kSave", "Save"));

        txtNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a new photo the profile is saved at once with an empty image URL, and
                // newFetchUserProfileData then uses _profileImageUrl when that is set. With a new
                // photo, it is uploaded first and created() continues the save with the returned
                // URL.
                if (imageFilePath.isEmpty()) {
                    newFetchUserProfileData(imageFilePath);
                } else {
                    fetchUserProfileImage();
                }

            }
        });
        txtCancel.setOnClickListener((new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
       
        // Started here so the language dialog has entries, or the English fallback, by the time
        // the user opens it.
        getLanguageList();


    }
    
    /**
     * Shows a dialog to enter the card holder ID, Rx bin and Rx group, and to pick an insurance
     * card image. Any exception while building it is only printed.
     */
    public void showInsuranceAlert() {
        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(true);
            notifyMsgDialog.setContentView(R.layout.insurance_alert);
            EditText edtCardHolderId = notifyMsgDialog.findViewById(R.id.edtCardHolderId);
            EditText edtRxBin = notifyMsgDialog.findViewById(R.id.edtRxBin);
            EditText edtRxGroup = notifyMsgDialog.findViewById(R.id.edtRxGroup);
            imgInsuranceFileChosen = notifyMsgDialog.findViewById(R.id.imgFileChosen);
            final TextView btnChooseFile = notifyMsgDialog.findViewById(R.id.btnChooseFile);
            final TextView txtTakeNewPhoto = notifyMsgDialog.findViewById(R.id.txtTakeNewPhoto);
            final TextView txtSelectFromPhotoLibrary = notifyMsgDialog.findViewById(R.id.txtSelectFromPhotoLibrary);
            TextView btnCancel = notifyMsgDialog.findViewById(R.id.btnCancel);
            TextView btnOk = notifyMsgDialog.findViewById(R.id.btnOk);

            if (insuranceModel != null) {
                if (insuranceModel.getCardholderId() != null) {
                    edtCardHolderId.setText(insuranceModel.getCardholderId());
                }
                if (insuranceModel.getRxBin() != null) {
                    edtRxBin.setText(insuranceModel.getRxBin());
                }
                if (insuranceModel.getRxGroup() != null) {
                    edtRxGroup.setText(insuranceModel.getRxGroup());
                }
                // An existing uploaded image is shown right away, with the two photo options
                // instead of the choose button.
                if (insuranceModel.getLink() != null && !insuranceModel.getLink().isEmpty()) {
                    imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                    btnChooseFile.setVisibility(View.GONE);
                    txtTakeNewPhoto.setVisibility(View.VISIBLE);
                    txtSelectFromPhotoLibrary.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(insuranceModel.getLink())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.img_placeholder_loading))
                            .into(imgInsuranceFileChosen);

                }
            }
            btnChooseFile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnChooseFile.setVisibility(View.GONE);
                    txtTakeNewPhoto.setVisibility(View.VISIBLE);
                    txtSelectFromPhotoLibrary.setVisibility(View.VISIBLE);
                }
            });
            txtTakeNewPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage(true);
                }
            });
            txtSelectFromPhotoLibrary.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage(false);
                }
            });
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three text fields are checked in order, and the first empty one stops
                    // the save with a toast.
                    if (edtCardHolderId.getText().toString().isEmpty()) {
                        Utility.showToastMessage(context, "Please provide card holder id");
                    } else if (edtRxBin.getText().toString().isEmpty()) {
                        Utility.showToastMessage(context, "Please provide Rx bin");
                    } else if (edtRxGroup.getText().toString().isEmpty()) {
                        Utility.showToastMessage(context, "Please provide Rx group");
                    } else {
                        notifyMsgDialog.dismiss();
                        // Created lazily so a user with no insurance record can still save one.
                        if (insuranceModel == null )
                            insuranceModel = new InsuranceModel();
                        insuranceModel.setCardholderId(edtCardHolderId.getText().toString());
                        insuranceModel.setRxBin(edtRxBin.getText().toString());
                        insuranceModel.setRxGroup(edtRxGroup.getText().toString());
                        // The image is uploaded only when a camera or gallery file was chosen and
                        // still exists. The link is set later in uploadAPI's success callback,
                        // after the dialog has closed.
                        if (insuranceImageFile != null && insuranceImageFile.exists()) {
                            MultipartBody.Part body = Engine.getInstance().prepareFilePart("file", insuranceImageFile);
                            uploadAPI(body, true);
                        }
                    }
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                }
            });
            notifyMsgDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true launches the camera for the insurance image, false the gallery. On Android M and newer,
     * all entries of perms must already be granted. Otherwise they are requested with the matching
     * request code and no picker opens.
     */
    private void selectImage(boolean isCamera) {

        if (isCamera) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(context, perms)) {
                    try {
                        cameraIntent();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    requestPermissions(perms, REQUEST_CAMERA_PERMISSION_FOR_INUSRANCE);
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                try {
                    cameraIntent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(context, perms)) {
                    try {
                        galleryIntent();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    requestPermissions(perms, REQUEST_GALLERY_PERMISSION_FOR_INUSRANCE);
                }
            } else {
                try {
                    galleryIntent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when no app can handle the capture intent. Otherwise it names a new file from
     * the current time in milliseconds on external storage.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            insuranceImageFile = null;
            try {
                insuranceImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "insuranceImageFile.jpg");
                if (insuranceImageFile != null) {
                    // The camera app writes to this content URI, built with the package name plus
                    // ".fileProvider" as authority. onActivityResult then checks
                    // insuranceImageFile for existence instead of reading returned data.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(NewProfileActivity.this, getApplicationContext().getPackageName() + ".fileProvider", insuranceImageFile));
                    startActivityForResult(intent, REQUEST_CAMERA_FOR_INSURANCE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void galleryIntent() {
        Intent intent2 = new Intent(Intent.ACTION_PICK);
        intent2.setType("image/*");
        try {
            // Wrapping the pick intent in a chooser lets the user choose among gallery apps. The
            // result arrives as REQUEST_GALLERY_FOR_INSURANCE.
            startActivityForResult(Intent.createChooser(intent2, "Select File"), REQUEST_GALLERY_FOR_INSURANCE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Screens opened from an assessment clear the dependent selection on exit, so other
        // screens go back to the signed-in user.
        if (getIntent().hasExtra("isFromAssessment")) {
            Engine.getInstance().currentDependentData = null;
        }
    }
    
    /**
     * Fetches the stored profile for the given user or dependent id. The callback stores it, sets
     * Engine's measurement system, then fills the form on the UI thread through runOnUiThread.
     */
    void getProfileDetails(String id) {
        serviceHandler.getProfileDetails(id, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				profile = (UserProfileAPI) object;
                Engine.getInstance().ms = profile.getMeasurementSystem();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The birth date inside the extra data JSON goes to Engine only for
                            // the signed-in user, never for a dependent. A missing or invalid JSON
                            // is only printed.
                            JSONObject extraDataObj = new JSONObject(profile.getExtraData());
                            if (extraDataObj.has("dateofbirth") && Engine.getInstance().currentDependentData == null) {
                                Engine.getInstance().dob = extraDataObj.getString("dateofbirth");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Engine.getInstance().user_zipcode = profile.getZipCode();
                        user.setEmail(Engine.getInstance().getAsString(Engine.getInstance().email));
                        user.setUserId(restorePreferences("loginUserId"));
                        // Resets the form user to the signed-in login id and email, and drops its
                        // resource listeners before the form is refilled.
                        user.clearResourceListeners();

                        if (profile.getMeasurementSystem() != null) {
                            // When the stored system is "1", the same value save writes for
                            // metric, the stored values go through the metric-to-US conversions.
                            // Otherwise the height text is rounded, so "170.6" gives 171, and the
                            // weight is kept as text.
                            if (profile.getMeasurementSystem().equals("1")) {
                                currentHeight = Math.round(user.convertHeightFromMetricToUSInches(profile.getHeight()));
                                currentWeight = user.convertWeightFromMetricToUs(profile.getWeight()) + "";
                            } else {
                                // An empty height counts as 0. A null measurement system skips
                                // this whole block.
                                currentHeight = TextUtils.isEmpty(profile.getHeight()) ? 0 : Math.round(Float.parseFloat(profile.getHeight()));
                                currentWeight = profile.getWeight();
                            }
                        }
                        loadProfileImage(profile.getImageURL());
                        _profileImageUrl = profile.getImageURL();
                        // checkCurrentScreenNameForPhotoUpload runs first, so intent extras can
                        // prefill an empty form. Its result tells fetchUserProfileByRetrofit
                        // whether the form was prefilled.
                        fetchUserProfileByRetrofit(profile, checkCurrentScreenNameForPhotoUpload());

                        handlePregnancy();

                        if (profile.getDirectEmail() != null) {
                            // A direct email that is already set locks the field. A null value
                            // keeps the current flag, so the field stays editable.
                            directEmailAddressSpecified = !profile.getDirectEmail().toString().isEmpty();
                        }
                        directEmail.setEnabled(!directEmailAddressSpecified);
                        dismissLoading();
                    }
                });
			}

			@Override
			public void onFailure(String error) {
				dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		});
    }

    /**
     * Used for both remote URLs and local file paths. The avatar placeholder shows while the image
     * loads or when there is none.
     */
    void loadProfileImage(String image) {
        Glide.with(context)
                .load(image)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.avatar_square_with_plus))
                .into(userImage);
    }
    
    /**
     * Returns true only when the intent carries "currentScreename" and the screen name field is
     * still empty. In that case every "current…" extra is copied into the form. Otherwise the form
     * is left as it is and false is returned.
     */
    private Boolean checkCurrentScreenNameForPhotoUpload() {
        Boolean isPrefilled = false;
        // A United States country switches the state field to the picker label.
        if (country.getText().toString().equalsIgnoreCase("United States")) {
            state.setVisibility(View.GONE);
            state_txt.setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("currentScreename") && screenName.getText().toString().equals("")) {
            screenName.setText(getIntent().getExtras().getString("currentScreename"));
            isPrefilled = true;
            firstName.setText(getIntent().getExtras().getString("currentFirstName"));
            lastName.setText(getIntent().getExtras().getString("currentLastName"));
            birthDate.setText(getIntent().getExtras().getString("currentBirthDate"));
            // Gender codes match the ones save writes: "0" male, "1" female, "2" other.
            genderMale.setChecked(getIntent().getExtras().getString("currentGender").equalsIgnoreCase("0") ? true : false);
            genderFemale.setChecked(getIntent().getExtras().getString("currentGender").equalsIgnoreCase("1") ? true : false);
            genderOther.setChecked(getIntent().getExtras().getString("currentGender").equalsIgnoreCase("2") ? true : false);
            handlePregnancy();
            address.setText(getIntent().getExtras().getString("currentAddress"));
            city.setText(getIntent().getExtras().getString("currentCity"));
            state.setText(getIntent().getExtras().getString("currentState"));
            zipCode.setText(getIntent().getExtras().getString("currentZipcode"));
            country.setText(getIntent().getExtras().getString("currentCountry"));
            cellPhone.setText(getIntent().getExtras().getString("currentCellNumber"));
            profileEmail.setText(getIntent().getExtras().getString("currentProfileEmail"));
            // "1" checks metric and "0" checks US, the same values save writes for the measurement
            // system.
            unitMetric.setChecked(getIntent().getExtras().getString("currentMeasurementSystem").equalsIgnoreCase("1") ? true : false);
            unitUs.setChecked(getIntent().getExtras().getString("currentMeasurementSystem").equalsIgnoreCase("0") ? true : false);
            // Maps a language id from the extras to its display name. An id without a case leaves
            // the language field unchanged.
            switch (getIntent().getExtras().getString("currentLanguage")) {
                case "1": {
                    language.setText("English"); //1
                    break;
                }
                case "2": {
                    language.setText("Spanish"); //2
                    break;
                }
                case "3": {
                    language.setText("Chinese"); //3
                    break;
                }
                case "4": {
                    language.setText("Japanese"); //4
                    break;
                }
                case "5": {
                    language.setText("Russian"); //5
                    break;
                }
                case "67": {
                    language.setText("Portuguese"); //67
                    break;
                }
                case "7": {
                    language.setText("French"); //7
                    break;
                }
                case "8": {
                    language.setText("Italian"); //8
                    break;
                }
                case "9": {
                    language.setText("Arabic"); //9
                    break;
                }
                case "10": {
                    language.setText("German"); //10
                    break;
                }
                case "11": {
                    language.setText("Korean"); //11
                    break;
                }
                case "93": {
                    language.setText("Vietnamese"); //93
                    break;
                }
            }

            height.setText(getIntent().getExtras().getString("currentHeight"));
            weight.setText(getIntent().getExtras().getString("currentWeight"));
            bloodType.setText(getIntent().getExtras().getString("currentBloodType"));
            directEmail.setText(getIntent().getExtras().getString("currentDirectEmail"));
            secretCode.setText(getIntent().getExtras().getString("currentSecretCode"));
        }
        return isPrefilled;
    }
    
    /**
     * Shows the profile photo source dialog. Index 0 is the gallery and index 1 the camera.
     */
    private void showPickDialog() {
        String[] list = {Engine.getInstance().getLocalizedString("kTextPhotoGallery", "Photo Gallery"), Engine.getInstance().getLocalizedString("kTextCamera", "Camera")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    final String galleryAccessPersmission = android.Manifest.permission.CAMERA;
                    final String[] PERMISSION = new String[]{galleryAccessPersmission};
                    if (EasyPermissions.hasPermissions(context, PERMISSION)) {
                        // This capture intent has no output file, so the camera returns a
                        // thumbnail in the "data" extra that request 100 reads in
                        // onActivityResult.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 100);

                        // Stops the pending passcode callback before leaving for the camera or
                        // gallery.
                        userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                    } else {
                        // Without the needed permission the request goes through checkPermission
                        // instead, with its own code and tag for camera or storage.
                        checkPermission(1, "camera");
                    }
                } else if (which == 0) {
                    final String storageAccessPersmission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
                    final String[] PERMISSION = new String[]{storageAccessPersmission};
                    if (EasyPermissions.hasPermissions(context, PERMISSION)) {
                        // The gallery pick comes back as request 200 in onActivityResult and is
                        // resolved to a file path there.
                        openImageFile(true, 256, 256);

                        userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                    } else {
                        checkPermission(8, "store");
                    }
                }
            }

        });
        builder.show();

    }
    
    
    @Override
    protected void clinicreaded(String string) {
        
    }
    
    @Override
    protected void permission(String Message) {
        
    }
    
    /**
     * Routes each picker result by request code. Most branches ignore a missing data intent, and
     * several also ignore an empty "state" extra, so cancelling a picker keeps the current value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful password change the profile is saved again with its current image
        // URL, but only when the profile has been fetched.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Utility.showToastMessage(context, "Password successfully changed");
                if (profile != null && profile.getImageURL() != null) {
                    newFetchUserProfileData(profile.getImageURL());
                }
            }
        }
        else if (requestCode == 594) {
            if (data != null && data.hasExtra("state")) {
                if (!data.getStringExtra("state").equals("")) {
                    state_txt.setText(data.getStringExtra("state"));
                    // The picked state goes to the label, and the free-text field is cleared, so
                    // save takes the label value.
                    state.setText("");
                }
            }
        }
        else if (requestCode == 236) {
            if (data != null && data.hasExtra("state")) {
                if (!data.getStringExtra("state").equals("")) {
                    // The practice id picked here takes priority as clinic id in
                    // newFetchUserProfileData and newAddPatientToClinic.
                    clinicIdFromPractise=data.getStringExtra("id");
                    practises.setText(data.getStringExtra("state"));
                    clinicname=data.getStringExtra("state");
                }
            }
        }

        else if (requestCode == 271) {
            if (data != null && data.hasExtra("state")) {
                if (!data.getStringExtra("state").equals("")) {
                    spnNationality.setText(data.getStringExtra("state"));
                }
            }
        }

        else if (requestCode == 298) {
            if (data != null && !data.getStringExtra("state").equals("")) {
                country.setText(data.getStringExtra("state"));
                // Picking United States switches to the state picker, hides the unit row and
                // limits the address to 35 characters. Any other country uses free-text state,
                // shows the unit row and allows 100 characters.
                if (data.hasExtra("state") && data.getStringExtra("state").equals("United States")) {
                    state_txt.setVisibility(View.VISIBLE);
                    state_txt.setText("");
                    state.setText("");
                    state.setVisibility(View.GONE);

                    tableRowUnit.setVisibility(View.GONE);
                    Engine.getInstance().setFilterForLength(address, 35);
                } else {
                    state_txt.setVisibility(View.GONE);
                    state.setVisibility(View.VISIBLE);
                    tableRowUnit.setVisibility(View.VISIBLE);
                    Engine.getInstance().setFilterForLength(address, 100);
                }
            }
        } else if (requestCode == 299) {
            if (data != null && !data.getStringExtra("state").equals("")) {
                timeZone.setText(data.getStringExtra("state"));
            }
        } else if (requestCode == 300) {
            if (data != null && !data.getStringExtra("state").equals("")) {
                edtCompanyCode.setText(data.getStringExtra("state"));
            }
        } else if (requestCode == 200 || requestCode == 100) {
            // -1 is RESULT_OK. Requests 100 (camera) and 200 (gallery) both end in imageFilePath
            // pointing to a local file, which is then shown.
            if (resultCode == -1) {
                try {
                    Uri uri = null;
                    Bitmap bitmap = null;
                    boolean bitmapRequired = true;
                    final String[] imageColumns = {MediaStore.Images.Media.ORIENTATION};
                    // When the returned URI path is an existing file it is used as is. Otherwise
                    // the image is loaded as a bitmap through the content resolver.
                    if (data.getData() != null) {
                        imageFilePath = data.getData().getPath();
                        if (new File(imageFilePath).exists()) {
                            bitmapRequired = false;
                        } else
                            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                        if (Utility.isSamsung()) {
                            final Cursor imageCursor = managedQuery(data.getData(), imageColumns, null, null, null);
                            if (imageCursor != null && imageCursor.moveToFirst()) {
                                final int orientation = imageCursor.getInt(imageCursor.getColumnIndex(imageColumns[0]));
                            }
                        }
                    }
                    // When no bitmap was needed this block is skipped. Otherwise a camera
                    // thumbnail in the "data" extra replaces whatever was loaded.
                    if (bitmapRequired)
                    if (data.hasExtra("data")) {
                        bitmap = (Bitmap) data.getExtras().get("data");
                    }
                    // Gallery picks resolve the content URI to a real file path, which replaces
                    // the raw URI path set above.
                    if (requestCode == 200) {
                        uri = data.getData();
                        // get the file path of the image picked from the gallery
                        try {
                            imageFilePath = Utility.getPath(context, uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("Picture Path", imageFilePath);
                    }
                    // Camera thumbnails are written out through Utility.getImageUri and resolved
                    // to a file path. The bitmap is then recycled because only the path is used
                    // from here on.
                    if (bitmap != null)
                    if (requestCode == 100) {
                        uri = Utility.getImageUri(context, bitmap);
                        imageFilePath = Utility.getRealPathFromURI(uri, this);
                        bitmap.recycle();
                        System.gc();
                    }
                    // Passes true only for camera results, which skips the orientation correction
                    // in setProfileImageFronIntent.
                    setProfileImageFronIntent(requestCode == 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            // For request 2 the photo shown is the one named by the activity's own intent extra.
            // Since requestCode is 2, the argument is false.
            if (getIntent().hasExtra("imageFilePath")) {
                setProfileImageFronIntent(requestCode == 100);
            }
        } else if (requestCode == 85) {
            if (data != null && data.hasExtra("url")) {
                patientGovenmentIdFilePath = data.getStringExtra("url");
            }
        } else if (requestCode == 86) {
            // The pharmacy code is kept only when details are also present. The name is shown in
            // the pharmacy row on its own, even without details.
            if (data != null && data.hasExtra("pharmacyDetails")) {
                if (!TextUtils.isEmpty(data.getStringExtra("pharmacyDetails"))) {
                    pharmacyDetail = data.getStringExtra("pharmacyDetails");
                    if (!TextUtils.isEmpty(data.getStringExtra("pharmacyCode"))) {
                        pharmacyCode = data.getStringExtra("pharmacyCode");
                    }
                }
                if (!TextUtils.isEmpty(data.getStringExtra("pharmacyName"))) {
                    pharmacyName = data.getStringExtra("pharmacyName");
                    txtPharmacy.setText(Engine.getInstance().setLanguageValue("kPharmacy") + ": " + pharmacyName);
                }
            }
        } else if (requestCode == REQUEST_CAMERA_FOR_INSURANCE) {
            // The camera writes into insuranceImageFile as set by cameraIntent, so the preview is
            // shown only when that file now exists.
            if (insuranceImageFile.exists()) {
                if (imgInsuranceFileChosen != null) {
                    imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(insuranceImageFile)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.img_placeholder_loading))
                            .into(imgInsuranceFileChosen);
                }
            }
        } else if (requestCode == REQUEST_GALLERY_FOR_INSURANCE) {
            if (data == null) {
                return;
            }
            // The preview and upload are used only when the picked URI resolves to an existing
            // local file. Otherwise the previous choice stays.
            String path = FileUtils.getPath(context, data.getData());
            if ((path != null) && (new File(path).exists())) {
                insuranceImageFile = new File(path);
                if (insuranceImageFile.exists()) {
                    if (imgInsuranceFileChosen != null) {
                        imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(insuranceImageFile)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.img_placeholder_loading))
                                .into(imgInsuranceFileChosen);
                    }
                }
            }
        }

    }
    
    /**
     * Uploads an image part under the stored "user_iD". For insurance images, success stores the
     * returned URL as the insurance link. Other images only dismiss the loader.
     */
    void uploadAPI(MultipartBody.Part filePart, final boolean  isInsuranceImage) {
        showLoading(Engine.getInstance().setLanguageValue("kTextUploading"));
        serviceHandler.getUploadAPI(restorePreferences("user_iD"), filePart, new DataListener() {
            @Override
            public void onSuccess(final Object response) {
                dismissLoading();
                String imageUrl = ((UploadImageAPI) response).getUrl();
                if (isInsuranceImage) {
                    if (insuranceModel != null) {
                        insuranceModel.setLink(imageUrl);
                    } else {
                        Utility.showToastMessage(context, Engine.getInstance().setLanguageValue("kMsgErronInInsuranceImage"));
                    }
                }
            }

            @Override
            public void onFailure(final String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    
    /**
     * Uploads imageFilePath with this activity as listener. When the upload completes, created()
     * receives the FileUpload and continues the save with its URL.
     */
    private void fetchUserProfileImage() {
        FileUpload fileUpload = new FileUpload();
        fileUpload.setUser(this.user);
        fileUpload.addResourceListener(this);
        fileUpload.setFileUploadPath(imageFilePath);
        FileUploadController fileUploadController = new FileUploadController();
        fileUploadController.setAction(1);
        fileUploadController.setFileUpload(fileUpload);
        fileUploadController.start();
        this.showLoading(Engine.getInstance().setLanguageValue("kSavingImage"));
    }
    
    /**
     * Validates the form and builds the profile and extra data from it. Each check shows a dialog
     * and returns at the first failure, before anything is sent. When all pass, the profile goes
     * to validateNRIC or straight to callSaveProfile, with imageURL used when no current server
     * URL exists.
     */
    private void newFetchUserProfileData(final String imageURL) {

        final String googl_proId = getResources().getString(R.string.ggh_providerId);
        final String oldVersion = getResources().getString(R.string.oldversion);

        String prvId = "";
        // The provider id wraps a provider id resource, or nothing for old builds, in a fixed
        // prefix and suffix. The clinic id check below replaces it.
        if (oldVersion.equals("true")) {
            prvId = "acgh-" + "" + "-3391";
        } else
            prvId = "acgh-" + googl_proId + "-3391";

        // Clinic id precedence: practice pick, then the stored "clinicID", then a fixed fallback
        // id. The result is never empty, so providerId is always built from it.
        String clinicId = clinicIdFromPractise.isEmpty() ? restorePreferences("clinicID").isEmpty() ? "100401" : restorePreferences("clinicID") : clinicIdFromPractise;

        if (clinicId != null && !clinicId.equals("")) {
            prvId = "acgh-" + clinicId + "-3391";
        }
        String providerId = prvId;

        String providerStatus = Engine.getInstance().providerStatus;
        // A missing provider status is sent as "P".
        if ("".equals(providerStatus) || providerStatus == null)
            providerStatus = "P";

        String extraData;
        if (Engine.getInstance().extraData != null) {
            extraData = Engine.getInstance().extraData;
        } else {
            extraData = "";
        }

        UserProfileNew.ExtraData extraDatas = new UserProfileNew().new ExtraData();
        Gson gson = new Gson();

        // Existing extra data JSON from Engine is parsed so its fields survive the save. If
        // parsing fails, the new empty ExtraData is used.
        if (!extraData.isEmpty()) {
            try {
                extraDatas = gson.fromJson(extraData, UserProfileNew.ExtraData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getResources().getString(R.string.profilepractise).equals("true")) {
            if (clinicId != null && !clinicId.equals("")) {
                extraDatas.setClinicID(clinicId);
            }

            if (clinicname != null && !clinicname.equals("")) {
                extraDatas.setClinicName(clinicname);
            }
        }
        // A user with no stored extra data gets default subscription values, tier 1 and US units.
        // Clinic details are added too when multiple practices are disabled.
        if ("".equals(extraData)) {
            extraDatas.setSubscriptionDate("1412898149000");
            extraDatas.setTier(1);
            extraDatas.setMs(0);
            if (clinicId != null && !clinicId.equals("") && getResources().getString(R.string.multipractiseenable).equals("false")) {
                extraDatas.setSubscriptionDate("1412898149000");
                extraDatas.setTier(1);
                extraDatas.setClinicID(clinicId);
            }
            if (clinicname != null && !clinicname.equals("") && getResources().getString(R.string.multipractiseenable).equals("false")) {
                extraDatas.setSubscriptionDate("1412898149000");
                extraDatas.setTier(1);
                extraDatas.setClinicID(clinicId);
                extraDatas.setClinicName(clinicname);
            }
        }

        // Ensures the extra data always carries a clinic id, filling it when it is null or empty.
        if (extraDatas.getClinicID() == null)
            extraDatas.setClinicID(clinicId);
        if (extraDatas.getClinicID().isEmpty()) {
            extraDatas.setClinicID(clinicId);
        }

        // Empty insurance text is stored as null rather than an empty string.
        if (!TextUtils.isEmpty(strInsurance)) {
            extraDatas.setInsurance(strInsurance);
        } else {
            extraDatas.setInsurance(null);
        }
        if (Engine.getInstance().enableEmergencyContact != null) {
            // The emergency contact is saved only when Engine's flag is exactly "true".
            if (Engine.getInstance().enableEmergencyContact.equals("true")) {
                EmergencyContacts.EmergencyContactsProfile contact = new EmergencyContacts.EmergencyContactsProfile();
                contact.setName(edtEmergencyName.getText().toString());
                contact.setPhone(edtEmergencyNumber.getText().toString());
                extraDatas.setEmergencyContact(contact);
            }
        }
        try {
            // A plan choice needs card info, either newly entered or already in the extra data.
            // Without it the save stops with a dialog.
            if (subscriptionName != null) {
                extraDatas.setPlanName(subscriptionName);
                if (creditCardInfo != null || extraDatas.getCreditCardInfo() != null) {
                } else {
                    showDialogError(Engine.getInstance().setLanguageValue("kProviderCardInfo"));
                    return;

                }
            }

            if (subscriptionId != 0)
                extraDatas.setPlanID(subscriptionId);

            if(!TextUtils.isEmpty(Engine.getInstance().securityCodeFromProfile))
                extraDatas.setSecurityCode(Engine.getInstance().securityCodeFromProfile);

            // The max encounter value is saved only when it is "0".
            if (subMaxEncount != null)
                if (subMaxEncount.equalsIgnoreCase("0"))
                    extraDatas.setSubscriptionMaxEncounterNo(subMaxEncount);
            if (!TextUtils.isEmpty(restorePreferences("SubscriptionPlanStartDate")))
                extraDatas.setSubscriptionStartMillisecond(restorePreferences("SubscriptionPlanStartDate"));

            try {
                String notificationText = notification_txt.getText().toString();
                UserProfileNew.Notifications notification = new UserProfileNew().new Notifications();
                notification.setEmail(true);
                // The channel flags come from words in the notification line. For example
                // "Notification: Email Push SMS" sets email, push and SMS all true, while
                // "Notification: Email" sets only email.
                notification.setEmail(notificationText.contains("Email") ? true : false);
                notification.setPush(notificationText.contains("Push") ? true : false);
                notification.setSms(notificationText.contains("SMS") ? true : false);
                extraDatas.setNotifications(notification);
            }catch (Exception e) {
                e.printStackTrace();
            }

            if (creditCardInfo != null)
                extraDatas.setCreditCardInfo(creditCardInfo);

            if (cardEnding != null)
                extraDatas.setCardEnding(cardEnding);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final UserProfileNew upn = new UserProfileNew();
        // Edits to a dependent are saved under the dependent's token. Otherwise the stored login
        // id is used.
        if(Engine.getInstance().currentDependentData != null) {
            upn.setUserID(Engine.getInstance().currentDependentData.getToken());
        } else {
            upn.setUserID(restorePreferences("loginUserId"));
        }
        upn.setProviderId(providerId);
        upn.setProviderStatus(providerStatus);

        if (Engine.getInstance().isProvider) {
            // Providers resend these account fields unchanged from checkProfile, since the form
            // does not edit them.
            upn.setLatitude(checkProfile.getLatitude());
            upn.setLocationTime(checkProfile.getLocationTime());
            upn.setLongitude(checkProfile.getLongitude());
            upn.setLanguage(checkProfile.getLanguage());
            upn.setLanguageName(checkProfile.getLanguageName());
            upn.setLoopSocialId(checkProfile.getLoopSocialId());
            upn.setPremium(checkProfile.getPremium());
            upn.setPassport(checkProfile.getPassport());
            upn.setPrivateKey(checkProfile.getPrivateKey());
            upn.setPublicKey(checkProfile.getPublicKey());
            upn.setSendPushNotification(checkProfile.getSendPushNotification());
            upn.setUserName(checkProfile.getUserName());
            upn.setDob(checkProfile.getDob());
        }


        // With company codes enabled, the entry must be "none" or be found, case-insensitively,
        // within the stored codes. For example "ABC" passes against "abc,def". A passing code is
        // stored under both company code keys, with an employee code when one is entered.
        if(companyIsEnabled && !edtCompanyCode.getText().toString().toLowerCase().equals("none") && !companyCodes.toLowerCase().contains(edtCompanyCode.getText().toString().toLowerCase())) {
            showDialogError(getResources().getString(R.string.incorrect_company_code_format));
            return;
        } else if(companyIsEnabled) {
            extraDatas.setCompanyCode(edtCompanyCode.getText().toString());
            extraDatas.setCompCode(edtCompanyCode.getText().toString());
            if(!TextUtils.isEmpty(edtEmployeeCode.getText().toString())) {
                extraDatas.setEmployeeCode(edtEmployeeCode.getText().toString());
            }
        }

        // Measurement system is 1 for metric, 0 for US.
        extraDatas.setMs(unitMetric.isChecked() ? 1 : 0);

        // Provider intents require fax, then NPI, and store both in the extended profile info
        // along with the license number.
        if(getIntent().hasExtra("isProvider")) {
            if(edtFax.getText().toString().isEmpty()) {
                showDialogError(Engine.getInstance().setLanguageValue("kPleaseProvideUserFax"));
                return;
            } else if(edtNPI.getText().toString().isEmpty()) {
                showDialogError(Engine.getInstance().setLanguageValue("kPleaseProvideNPI"));
                return;
            } else {
                extraDatas.getExtendedProfileInfo().setFax(edtFax.getText().toString());
                extraDatas.getExtendedProfileInfo().setUserFax(edtFax.getText().toString());
                extraDatas.getExtendedProfileInfo().setNpi(edtNPI.getText().toString());
                extraDatas.setLicenseNumber(edtLicenseNumber.getText().toString());
                upn.setNpi(edtNPI.getText().toString());
            }
        }

        extraDatas.setGovernmentID(patientGovenmentIdFilePath);
        // Nationality is saved as ethnicity only when the clinic enables nationality.
        if(restorePreferencesBoolean("Clinic_nationalityEnabled")) {
            extraDatas.setEthnicity(spnNationality.getText().toString());
            upn.setEthnicity(spnNationality.getText().toString());
        }
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            extraDatas.setCreditCardInfo(eShopCreditCardInfo);
        }

        if (Engine.getInstance().isProvider) {
            extraDatas.setProviderWorkFlow(edtProviderWorkFlow.getText().toString());
            Engine.getInstance().providerWorkFlow = edtProviderWorkFlow.getText().toString();
        }

        if(!TextUtils.isEmpty(pharmacyDetail)) {
            extraDatas.setLastPharmacy(pharmacyDetail);
        }

        extraDatas.setMarketingConsent(chbMarketingConsent.isChecked());

        // Apostrophes become spaces, so "O'Neil" "Lee" gives the screen name "O Neil Lee".
        upn.setScreenName(firstName.getText().toString().replace("'", " ") + " " + lastName.getText().toString().replace("'", " "));
        // The birth date is sent as milliseconds at noon on that day. If the text does not parse,
        // the current time is sent instead.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthDate.getText().toString()));
            cal.set(Calendar.HOUR_OF_DAY, 12);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The current server URL wins. The passed imageURL is used only when _profileImageUrl is
        // empty, which happens after a new photo is picked or when none exists.
        if (_profileImageUrl.equalsIgnoreCase(""))
            upn.setImageURL(imageURL);
        else
            upn.setImageURL(_profileImageUrl);
        upn.setBirthdate(cal.getTimeInMillis()+"");
        upn.setDob(birthDate.getText().toString());
        extraDatas.setDateofbirth(birthDate.getText().toString());

        upn.setExtraData(extraDatas);

        int age = 0;
        // An empty "Clinic_RegisterMinAge" preference becomes "0", which turns the check off. For
        // example a minimum of "18" and a birth date 17 years ago stops the save.
        age = Integer.parseInt(!restorePreferences("Clinic_RegisterMinAge").isEmpty() ? restorePreferences("Clinic_RegisterMinAge") : 0 + "");
        // The minimum age is checked only during first-time setup that came from registration.
        if (firstTime && age > 0 && registration) {
            //check age
            try {
                Date userBirthDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(birthDate.getText().toString());
                int dob = new ConversionUtil().getAge(userBirthDate);
                if (dob < age) {
                    showDialogError(Engine.getInstance().setLanguageValue("KYouMustBe") + " " + restorePreferences("Clinic_RegisterMinAge") + " " + Engine.getInstance().setLanguageValue("kYearsOrOlderToRegister"));
                    dismissLoading();
                    return;
                }
            } catch (Exception ex) {
                // If the birth date cannot be parsed, the message is shown and execution goes on
                // to the later checks.
                showDialogError(Engine.getInstance().setLanguageValue("KYouMustBe") + " " + restorePreferences("Clinic_RegisterMinAge") + " " + Engine.getInstance().setLanguageValue("kYearsOrOlderToRegister"));
            }

        }



        if(!Utility.checkZipcode(country.getText().toString(), zipCode.getText().toString())) {
            showDialogError(getResources().getString(R.string.valid_zipcode));
            return;
        }

        upn.setZipCode(zipCode.getText().toString());



        // The validator returns "Ok" for a valid number, or an error text to show.
        String phoneNumberValidation=Engine.getInstance().phoneNumberValidation(context, country.getText().toString(), cellPhone.getText().toString());
        if(!phoneNumberValidation.equals("Ok")){
        	showDialogError(phoneNumberValidation);
            return;
        }


        upn.setCellNumber(cellPhone.getText().toString());
        upn.setFirstName(firstName.getText().toString().trim().replace("'", " "));
        upn.setLastName(lastName.getText().toString().trim().replace("'", " "));
        upn.setAddress(address.getText().toString().replace("'", " "));
        upn.setCity(city.getText().toString());
        // The picker label's state is used when set. Otherwise the free-text state is used,
        // trimmed.
        upn.setState((state_txt.getText().toString().equals("") ? state.getText().toString() : state_txt.getText().toString()).trim());
        upn.setCountry(country.getText().toString());
        upn.setTimeZone(timeZone.getText().toString());
        upn.setSecretCode(secretCode.getText().toString());
        upn.setEmail(Engine.getInstance().loginUserId);
        // the direct email field holds only the mailbox name, the domain is appended here
        String directEmailName = directEmail.getText().toString().replace("@direct.mailhost.example", "");
        // An empty name sends an empty direct email. The update flag is set only for existing
        // users who entered a name.
        upn.setDirectEmail(directEmailName.isEmpty() ? "" : directEmailName + "@direct.mailhost.example");
        upn.setUpdateDirectEmail(!firstTime && !directEmailName.isEmpty());
        // A language picked in the dialog wins. Otherwise the inherited strLanguageID is sent.
        if (!languageId.equalsIgnoreCase("0")) {
            upn.setLanguageId(Integer.parseInt(languageId));
        } else {
            upn.setLanguageId(strLanguageID);
        }
        // checkStates returning false stops the save here without showing a message from this
        // class.
        if (!profileDataHelper.checkStates(upn.getState())) {
            return;
        }

        // With full-name mode the whole name is in the first name, so only an empty first name is
        // rejected, with a different message.
        if(upn.getFirstName().isEmpty()) {
            if(Engine.getInstance().fullNameEnabled) {
                showDialogError(Engine.getInstance().setLanguageValue("kPleaseProvideYourName"));
            } else {
                showDialogError(Engine.getInstance().setLanguageValue("KValiationFirstName"));
            }
            return;
        }
        if(upn.getLastName().isEmpty() && !Engine.getInstance().fullNameEnabled) {
            showDialogError(Engine.getInstance().setLanguageValue("KValidationLastName"));
            return;
        }
        if(birthDate.getText().toString().isEmpty()) {
            showDialogError(Engine.getInstance().setLanguageValue("KValidationBirthDate"));
            return;
        }
        // The "switch_User" preference enables a second age check through
        // ProfileDataHelper.checkage.
        if(restorePreferencesBoolean("switch_User") && profileDataHelper.checkage(birthDate.getText().toString())){
            showDialogError(Engine.getInstance().setLanguageValue("KYouMustBe") + " " + restorePreferences("Clinic_RegisterMinAge") + " " + Engine.getInstance().setLanguageValue("kYearsOrOlderToRegister"));
            return;
        }
        if(!profileDataHelper.isValidMaxAge(birthDate.getText().toString())){
        	showDialogError(Engine.getInstance().getLocalizedString("kMessageMaxUsage", Engine.getInstance().setLanguageValue("kMessageMaxUsage")) + " " + restorePreferences("Clinic_maxPatientAge"));
            return;

        }

        // Built here for the emergency number check below. It is shown when the emergency number
        // equals the cell number, including when both are empty.
        String phoneEmergencyNumberMismatch = (cellPhoneLabel.getText().toString()+" and "+Engine.getInstance().setLanguageValue("kEmergencyNumber")+" "+Engine.getInstance().setLanguageValue("kShouldNotBeSame") +"!");
        if (needaddress) {
            if (upn.getAddress().isEmpty()) {
                showDialogError(Engine.getInstance().setLanguageValue("kValidationAddress"));
                return;
            }
            if (upn.getCity().isEmpty()) {
                showDialogError(Engine.getInstance().setLanguageValue("kValidationCity"));
                return;
            }
            if (upn.getState().isEmpty()) {
                showDialogError(Engine.getInstance().setLanguageValue("kValidationState"));
                return;
            }
            if (upn.getCountry().isEmpty()) {
                showDialogError(Engine.getInstance().setLanguageValue("kValidCountry"));
                return;
            }

            // When the user must choose a practice, an empty or blank practice field stops the
            // save.
            if (getResources().getString(R.string.profilepractise).equals("true")) {
                if (practises.getText().toString().isEmpty() || practises.getText().toString().trim().equals("")) {
                    if (restorePreferencesBoolean("Clinic_userSelectablePractice")) {
                        showDialogError(Engine.getInstance().setLanguageValue("kPleaseSpecifyPractice"));
                        return;
                    }
                }
            }

            if (upn.getCountry().equals("United States")) {
                if (upn.getCellNumber().isEmpty()) {
                    showDialogError(Engine.getInstance().setLanguageValue("kInvalidPhoneNumber"));
                    return;
                }
            }
            if(edtEmergencyNumber.getText().toString().equals(upn.getCellNumber())){
            	showDialogError(phoneEmergencyNumberMismatch);
                return;
            }
            // United States numbers must contain "+1" unless the newlook build flag is "true".
            if(upn.getCountry().equals("United States")&& !upn.getCellNumber().contains("+1")&&getResources().getString(R.string.newlook).equals("false")){
            	showDialogError(kProvidePhoneNoWithoutCode);
                return;
            }
        }


        String profileEmailText=profileEmail.getText().toString().trim();

        // The profile email is trimmed before it is validated and stored.
        if(!Utility.checkEmail(profileEmailText)){
        	showDialogError(kValidEmail);
			return;
        }
        upn.setProfileEmail(profileEmailText);

        upn.setProviderId(upn.getProviderId());
        upn.setBloodType(bloodType.getText().toString());
        // Pregnancy is 1 for yes. It is 0 when the "no" button shows the selected drawable,
        // detected by comparing drawable states, and -1 otherwise. Male and other then force -1.
        if(pregnantYes.isChecked())
            upn.setPregnant(1);
        else if(pregnantNo.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.male_on).getConstantState())){
            upn.setPregnant(0);
        } else {
            upn.setPregnant(-1);
        }

        // Gender "1" (female) is the default when neither male nor other is checked.
        if(genderMale.isChecked()) {
            upn.setGender("0");
            upn.setPregnant(-1);
        } else if(genderOther.isChecked()) {
            upn.setGender("2");
            upn.setPregnant(-1); //Other Button Selected
        } else
            upn.setGender("1");

        upn.setMeasurementSystem(unitMetric.isChecked()?"1":"0");

        // Only the first space-separated token of each field is kept, so "70 kg" gives "70". US
        // heights go through feetToInches for the profile.
        if(!weight.getText().toString().isEmpty() || !height.getText().toString().isEmpty()) {
            String w = weight.getText().toString().split(" ")[0];
            upn.setWeight(w);
            Engine.getInstance().weight = w;
            if(unitMetric.isChecked()) {
                String metricHeight = height.getText().toString().split(" ")[0];
                upn.setHeight(metricHeight);
                Engine.getInstance().height = metricHeight;
            } else {
                // For Engine, a US height like 5' 10" loses its inch mark and trim, and "' "
                // becomes ".", giving "5.10".
                String imperialHeight = height.getText().toString().replace("\"","").trim().replace("' ",".");
                Engine.getInstance().height = imperialHeight;
                upn.setHeight(feetToInches(height.getText().toString()));
            }
        }
        // A fixed OEM id is sent with every profile.
        upn.setOemID("120");

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

        // The NRIC is checked on the server only when passports are enabled and the nationality is
        // "Singaporean". Otherwise the passport text is stored and the profile saved at once.
        boolean isValidatePassport = restorePreferencesBoolean("Clinic_passportEnabled") && spnNationality.getText().toString().equals("Singaporean");
        if(isValidatePassport)
            validateNRIC(edtPassport.getText().toString(), upn, extraDatas);
        else {
            extraDatas.setPassport(edtPassport.getText().toString());
            upn.setPassport(edtPassport.getText().toString());
            upn.setExtraData(extraDatas);
            callSaveProfile(upn);
        }
    }

    /**
     * Sends the profile to the server. Success, or a failure carrying "isSuccessful", leads to
     * afterSaveProfile; any other failure shows the error.
     */
    void callSaveProfile(final UserProfileNew upn) {

            // validateNRIC dismisses the loader before validateFinish calls this, so it is shown
            // again here.
            showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

        serviceHandler.getNewlyUpdateUserProfile(upn, new DataListener() {
            @Override
            public void onSuccess(Object object) {

                afterSaveProfile(upn, "");
            }

            @Override
            public void onFailure(final String error) {
                // A failure whose text is "isSuccessful" counts as a save. Passing that text on
                // makes afterSaveProfile take its finish branch.
                if ("isSuccessful".equalsIgnoreCase(error)) {
                    afterSaveProfile(upn, error);
                } else {
                    dismissLoading();
                    showDialogError(error);
                }

            }
        });
    }


    /**
     * Copies the saved values into the current dependent, or into Engine for the user's own
     * profile. It then picks the next step from error and the build's OEM name.
     */
    private void afterSaveProfile(UserProfileNew upn, String error) {
        dismissLoading();
        if (Engine.getInstance().currentDependentData != null) {
            Engine.getInstance().currentDependentData.setFirstName(firstName.getText().toString().replace("'", " "));
            Engine.getInstance().currentDependentData.setLastName(lastName.getText().toString().replace("'", " "));
            Engine.getInstance().currentDependentData.setDob(upn.getDob());
            Engine.getInstance().currentDependentData.setGender(upn.getGender());
            Engine.getInstance().currentDependentData.setCell(upn.getCellNumber());
            Engine.getInstance().currentDependentData.setEmail(upn.getProfileEmail());
            Engine.getInstance().currentDependentData.setImageUrl(upn.getImageURL());
            Engine.getInstance().currentDependentData.setExtraData(new Gson().toJson(upn.getExtraData()));
        }
        // The user's own cached profile is updated only outside assessment flows.
        if (!isFromAssessment && Engine.getInstance().currentDependentData == null) {
            saveToEngine(upn);
        }

        // On the "isSuccessful" path only providers leave the screen, and patients stay on it.
        if (error.equalsIgnoreCase("isSuccessful")) {
            if (Engine.getInstance().isProvider) {
                finish();
            }
        } else {
            // A build whose OEM name matches this value runs the shop login step before
            // navigating, and only when the profile was fetched.
            if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
                if (profile != null) {
                    eShopCheckLogin();
                }
            } else {
                navigateToHomePage();
            }
        }
    }

    /**
     * Validates the NRIC on the server and passes the result to validateFinish. A failed request
     * only dismisses the loader, with no message, and nothing is saved.
     */
    void validateNRIC(String nric, final UserProfileNew upn, final UserProfileNew.ExtraData extraDatas) {
        serviceHandler.validateNRIC(nric, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				NricValidationModel validationModel = (NricValidationModel) object;
				dismissLoading();
				validateFinish(validationModel.getNricValid(), upn, extraDatas);
			}

			@Override
			public void onFailure(String error) {
				dismissLoading();
			}
		});
    }

    private void validateFinish(String isValid, UserProfileNew upn, UserProfileNew.ExtraData extraDatas) {
        // Only "true" in any letter case lets the save continue with the passport stored. Any
        // other value shows the invalid NRIC message.
        if(isValid.equalsIgnoreCase("true")) {
            extraDatas.setPassport(edtPassport.getText().toString());
            upn.setPassport(edtPassport.getText().toString());
            upn.setExtraData(extraDatas);
            callSaveProfile(upn);
        } else {
            showDialogError(Engine.getInstance().getLocalizedString("kProvideValidPassport", getResources().getString(R.string.valid_nric)));
        }
    }

    /**
     * Loads localization strings and merges every key and value of every object in the returned
     * list into LanguageUtils.languageMap. The map is cleared first only for id "1", oemId "0"
     * with isEngId.
     */
    private void getLocalization(final String id, final String oemId, final boolean isEngId) {
        serviceHandler.getLocalizationData(oemId, "0", id, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				if (id.equals("1") && oemId.equals("0") && isEngId)
				LanguageUtils.getInstance().languageMap.clear();
				LocalizationModel modelLan = (LocalizationModel) object;
				
				if (modelLan.getList() != null && !modelLan.getList().isEmpty()) {
					HashMap<String, String> localMap = new HashMap<>();
					JSONArray jsonArray = null;
					try {
						jsonArray = new JSONArray(((LocalizationModel) object).getList());
						JSONObject o = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							o = (JSONObject) jsonArray.get(i);
							if (o != null) {
								Iterator<String> keys = o.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									String value = o.getString(key);
									LanguageUtils.getInstance().languageMap.put(key, value);
								}
							}
						}
						System.out.println("json : " + jsonArray);
						System.out.println("map : " + localMap);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Chains two loads: a call with isEngId false fetches again with the fixed OEM id
				// "120" and isEngId true. A call with a non-"0" OEM id and isEngId true then opens
				// the home page.
				if (isEngId && !oemId.equals("0")) {
					navigateToHomePage();
				} else if (!isEngId) {
					getLocalization(id, "120", true);
				}
			}

			@Override
			public void onFailure(String error) {
				Engine.getInstance().dismissLoading();
			}
		});
    }
    
    public void saveToEngine(UserProfileNew upn) {
       
        // Engine.saveProfileAfterUpdate receives the saved profile with this activity as its
        // context.
        Engine.getInstance().saveProfileAfterUpdate(upn, this);
    }
    
    private void navigateToHomePage() {
        // Writes the insurance and government ID values back to Engine before leaving the screen.
        Engine.getInstance().insuranceModel = insuranceModel;
        Engine.getInstance().governmentIdImageUrl = patientGovenmentIdFilePath;
        if (subscriptionPercentage != null) {
            storePreferences("SubscriptionPercentage", subscriptionPercentage);
        }
        // First-time setup registers the patient with a clinic. Existing patients outside
        // assessments join the practice they picked, or go to the home page when none was picked.
        // All other cases just finish.
        if (firstTime){
            newAddPatientToClinic();
        } else if(!Engine.getInstance().isProvider && !isFromAssessment)  {
			if(!clinicIdFromPractise.isEmpty()) {
				addPatientToClinicFromPractise();
			}else {

                Bundle bundle = new Bundle();
            Intent i = new Intent(context, HomePage.class);
                // The flags clear the activities above the home page. A "lang" extra is added only
                // when a new language was picked.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtras(bundle);
            if (!languageId.equalsIgnoreCase("0")) {
                i.putExtra("lang", "");
            }
                    startActivity(i);

			}

        } else {
            finish();
            
        }
    }

    /**
     * First step of the shop sync. It sends a check-login request built from the fetched profile,
     * and on success hands the response token to eShopProfileUpdate.
     */
    private void eShopCheckLogin() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        EShopCheckLogin request = new EShopCheckLogin();
        request.setUserID(profile.getUserID());
        request.setUid(profile.getEmail());
        request.setUsername(profile.getEmail());
        request.setGmd(profile.getUserID());
        request.setClinicID(Engine.getInstance().clinicId);
        request.setTk("");
        request.setRt(new Date().getTime());
        request.setOemID(Integer.valueOf("120"));
        request.setPayload("");
        request.setEShopToken("");
        request.setUrl("oms/apiV2/checklogin");
        serviceHandler.geteShopCheckLogin(request, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                EShopCheckLoginResponse value = (EShopCheckLoginResponse) object;
                eShopProfileUpdate(value);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step: sends the profile update with the token from the check-login response. Only a
     * response with sta equal to 1 opens the home page, and other values show a toast.
     */
    private void eShopProfileUpdate(EShopCheckLoginResponse value) {
        EShopCheckLogin request = new EShopCheckLogin();
        request.setUserID(profile.getUserID());
        request.setUsername(profile.getEmail());
        request.setProfile_id(profile.getEmail());
        request.setClinicID(Engine.getInstance().clinicId);
        request.setUrl("oms/apiV2/updateProfile");
        request.setEShopToken(value.getTk());
        JSONObject eShopObj = new JSONObject();
        try {
            eShopObj.put("uid", profile.getEmail());
            eShopObj.put("gmd", profile.getUserID());
            eShopObj.put("tk", value.getTk());
            eShopObj.put("rt", new Date().getTime());
            eShopObj.put("profile_id", profile.getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setPayload("profile_id=" + profile.getEmail());
        serviceHandler.geteShopCheckLogin(request, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                EShopCheckLoginResponse value = (EShopCheckLoginResponse) object;
                if (value.getSta() == 1) {
                    navigateToHomePage();
                } else {
                    Toast.makeText(context, "eShop service failure", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Registers the user with the practice picked on this screen. Only after success is that id
     * stored as "clinicID" and the home page opened. A failure only dismisses the loader.
     */
    protected void addPatientToClinicFromPractise(){

    	AddpatientToClinic addPatientToClinic = new ProfileDataCreator(context).createAddPatientToClinic(clinicIdFromPractise, restorePreferences("loginUserId"), Engine.getInstance().getAsString(Engine.getInstance().email));
	    showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.addPatienttoClinic(addPatientToClinic, new DataListener() {
			@Override
			public void onSuccess(Object object) {

				dismissLoading();
				storePreferences("clinicID", clinicIdFromPractise);
                Bundle bundle = new Bundle();
                Intent i = new Intent(context, HomePage.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtras(bundle);
                if (!languageId.equalsIgnoreCase("0")) {
                    i.putExtra("lang", "");
                }
                startActivity(i);
			}
			
			@Override
			public void onFailure(String error) {
				dismissLoading();
			}
		});
    }
    
    /**
     * Posts to the UI thread, so the server callbacks can show errors directly.
     */
    private void showDialogError(final String message) {
        NewProfileActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                showMessageDialog("", message);

            }
        });
    }
    
    /**
     * Builds a click listener that closes the keyboard and opens the wheel dialog for the given
     * layout.
     */
    private OnClickListener handleClick(final int linearLayout) {
        return new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                v.setSelected(false);
                inflate(linearLayout);
            }
        };
    }
    
    /**
     * Inflates the wheel layout into a MaterialDialog. OK reads the selection through
     * getBlodTypesWheel before closing, and Cancel just closes.
     */
    private void inflate(int linearLayout) {
        final View view = initView(linearLayout);
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.build(view, Engine.getInstance().setLanguageValue("kBloodType"), new MaterialDialog.DialogCallback() {
            
            @Override
            public void onDialogOkCalled() {
                getBlodTypesWheel();
                materialDialog.dismissDialog();
            }
            
            @Override
            public void onDialogCancelCalled() {
                materialDialog.dismissDialog();
            }
        });

    }
    
    /**
     * Shows a newly picked local photo. Samsung gallery picks get an orientation correction using
     * the intent's "imageOrientation" extra, and other cases decode the file at size 100.
     */
    protected void setProfileImageFronIntent(boolean isBackCamera) {
        Uri uri = Uri.parse(imageFilePath);
        if (Utility.isSamsung() && !isBackCamera) {
            File tempFile = new File(imageFilePath);
            Bitmap corretedBitmap =Utility.corretImageOrientationSamsung(tempFile, true, "" + getIntent().getExtras().get("imageOrientation"));
            userImage.setImageBitmap(corretedBitmap);
        } else {
            userImage.setImageBitmap(Utility.decodeFile(new File(uri.getPath()), 100));
        }
        // Clearing the server URL makes the next save use the freshly uploaded URL.
        _profileImageUrl = "";
        loadProfileImage(imageFilePath);
    }
    
    /**
     * Upload callback from fetchUserProfileImage. It continues the save with the uploaded file's
     * URL, so the profile is sent only after the photo is stored.
     */
    @Override
    public void created(RestfulResource object) {
        dismissLoading();
        if (object instanceof FileUpload) {
            FileUpload uploadFile = (FileUpload) object;
            newFetchUserProfileData(uploadFile.getUrl());
        }
    }
    
    @Override
    public void onBackPressed() {
        // During first-time setup Back goes to the launcher's home screen instead of the previous
        // activity.
        if (firstTime) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            
            super.onBackPressed();
        }
    }
    
    @Override
    public void downloaded(final String fileName) {
        // Runs on the UI thread because the download callback may come from another thread.
        NewProfileActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                dismissLoading();
                userImage.setImageBitmap(Utility.decodeFile(new File(fileName), 100));
                
            }
        });
    }
    
    /**
     * Styles the three gender buttons for the checked one. The pregnancy row is shown only for
     * female, and male is the fallback style when nothing is checked.
     */
    protected void handlePregnancy() {
        if (genderFemale.isChecked()) {
            tableRowPregnant.setVisibility(View.VISIBLE);
            genderMale.setBackgroundResource(R.drawable.male_off);
            genderMale.setTextColor(getResources().getColor(R.color.blue_selector));
            genderFemale.setTextColor(Color.WHITE);
            genderFemale.setBackgroundResource(R.drawable.female_on);
            genderOther.setTextColor(getResources().getColor(R.color.blue_selector));
            genderOther.setBackgroundResource(R.drawable.other_off);
        } else if(genderOther.isChecked()) {
            tableRowPregnant.setVisibility(View.GONE);
            genderMale.setBackgroundResource(R.drawable.male_off);
            genderMale.setTextColor(getResources().getColor(R.color.blue_selector));
            genderFemale.setTextColor(getResources().getColor(R.color.blue_selector));
            genderFemale.setBackgroundResource(R.drawable.female_off);
            genderOther.setTextColor(Color.WHITE);
            genderOther.setBackgroundResource(R.drawable.other_on);
        } else {
            tableRowPregnant.setVisibility(View.GONE);
            genderMale.setBackgroundResource(R.drawable.male_on);
            genderMale.setTextColor(Color.WHITE);
            genderFemale.setTextColor(getResources().getColor(R.color.blue_selector));
            genderFemale.setBackgroundResource(R.drawable.female_off);
            genderOther.setTextColor(getResources().getColor(R.color.blue_selector));
            genderOther.setBackgroundResource(R.drawable.other_off);
            
        }
    }
    
    protected void addpatienttoclinic(UserProfile user) {
        // Registers the given user with the stored clinic id. Success opens OemMain over a cleared
        // stack, and failure closes the screen.
        AddpatientToClinic addPatientToClinic = new ProfileDataCreator(context).createAddPatientToClinic(restorePreferences("clinicID"), user.getUserId(), email.getText().toString());
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.addPatienttoClinic(addPatientToClinic, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				Bundle bundle = new Bundle();
                Intent i = new Intent(context, OemMain.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtras(bundle);
                startActivity(i);	
			}
			
			@Override
			public void onFailure(String error) {
				dismissLoading();
                finish();
			}
		});
        
    }

    protected void newAddPatientToClinic() {
        // A practice picked here wins over the stored clinic id, and a dependent's token wins over
        // the login id.
        String clinicId = (clinicIdFromPractise.isEmpty()) ? restorePreferences("clinicID") : clinicIdFromPractise;
        String userId = (Engine.getInstance().currentDependentData != null) ? Engine.getInstance().currentDependentData.getToken() : restorePreferences("loginUserId");
        AddpatientToClinic addPatientToClinic = new ProfileDataCreator(context).createAddPatientToClinic(clinicId, userId, email.getText().toString());
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.addPatienttoClinic(addPatientToClinic, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				// The picked practice is stored only after the server accepts the registration.
				if (!clinicIdFromPractise.isEmpty()) {
					storePreferences("clinicID", clinicIdFromPractise);
				}
                if (isFromAssessment) {
                    finish();
                } else {
                    // Marks registration complete before opening OemMain. Assessment flows only
                    // finish the screen.
                    storePreferences("Registered", "true");
                    Bundle bundle = new Bundle();
                    Intent i = new Intent(context, OemMain.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtras(bundle);
                    startActivity(i);
                }
			}
			
			@Override
			public void onFailure(String error) {
				dismissLoading();
                finish();
			}
		});
        
    }


    /**
     * Shows an error dialog that only its OK button closes. An empty title hides the header.
     */
    @SuppressWarnings("deprecation")
    private void showMessageDialog(String title, String Message) {
        try {
            final Dialog notifyMsgDialog = new Dialog(this, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.alert_new);
            TextView msgHead = (TextView) notifyMsgDialog.findViewById(R.id.tvalerthead);
            if (TextUtils.isEmpty(title)) {
                msgHead.setVisibility(View.GONE);
            } else {
                msgHead.setText(title);
            }
            TextView msgContent = (TextView) notifyMsgDialog.findViewById(R.id.tvalertcontent);
            msgContent.setText(Message);
            TextView msgOK = (TextView) notifyMsgDialog.findViewById(R.id.btnok);
            msgOK.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                }
            });
            notifyMsgDialog.show();
        } catch (Exception e) {
            
            e.printStackTrace();
        }
    }

    private void getLanguageList() {
        serviceHandler.getLanguagesList(new DataListener() {
            @Override
            public void onSuccess(Object object) {
                LanguageModel languageModel;
                ArrayList<String> languageCode = new ArrayList<>();
                languageModel = (LanguageModel) object;
                // Builds the dialog entries from each language's native name, in list order, so
                // indexes match languageLists. Names are appended to languageName, which is not
                // cleared first.
                if (languageModel != null && languageModel.getList() != null) {
                    languageLists = languageModel.getList();
                for (int i = 0; i < languageLists.size(); i++) {
                    languageName.add(languageLists.get(i).getNativeName());

                }
                languageName1 = new String[languageName.size()];

                int count = 0;
                for (Object str : languageName.toArray()) {
                    languageName1[count] = (String) str;
                    count++;
                }
                }

            }

            @Override
            public void onFailure(String message) {
                // On failure a single English entry is made from a JSON object and parsed through
                // Gson. English is added to both the names and the list so the dialog still has a
                // choice.
                Engine.getInstance().dismissLoading();
                LanguageList languageList = new LanguageList();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("name", "English");
                    jsonObject.put("id", "1");
                    jsonObject.put("code", "en");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                languageList = new Gson().fromJson(jsonObject.toString(), LanguageList.class);
                languageLists.add(languageList);
                languageName.add(0, "English");
                languageName1 = new String[languageName.size()];

                int count = 0;
                for (Object str : languageName.toArray()) {
                    languageName1[count] = (String) str;
                    count++;
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch restarts Engine's inactivity timer.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with Engine's timer. When a security PIN is set and the timer has
        // already run out, the PIN dialog is shown right away.
        Engine.getInstance().setTimercontext(context);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)){
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }

}
