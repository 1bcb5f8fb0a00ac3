package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.newassessment.NewAssessment;
import com.jalmeren.jalmeren.activities.newassessment.NewSymptoms;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.EmergencyContacts;
import com.jalmeren.jalmeren.model.Profile;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import okhttp3.MultipartBody;
import org.json.JSONException;
import org.json.JSONObject;

public class HiDocRegistrationActivity extends BaseView {


    int BLOCK_CASE;
    Context context;
    Activity activity;

    EditText edtFirstName, edtLastName, edtZipCode, edtCell, edtPassport, edtAddress, edtCity, edtState, edtDiscountCodes;

    TextView txtBirthDate, edtCountry, spnNationality, edtCompany;
    EditText edtEmail;

    EditText edtEmployee;
    EditText edtReferral;
    EditText edtEmergencyName;
    EditText edtEmergencyNumber;

    RadioButton rbMale, rbOther;
    private String userId, clinicId, clinicName;

    private String imageFilePath;

    List<String> listGovIds;
    private String governmentImgUrl;

    boolean companyIsEnabled, referralIsEnabled, passportEnabled,
            creditCardIsEnabled, governmentIdIsEnabled, nationalityEnabled;
    private boolean needToHitSubscriptionCall;

    private boolean twoFactorAuthRegistration;
    String subscriptionId, subscriptionName;

    private String creditCardInfo;
    private String cardEnding;
    private String imageurl;

    private String strInsurance;
    String intLanguageId;
    String pharmacyDetails;
    private String practiceName;
    ServiceHandler serviceHandler;
    boolean isPassportNotGiven;
    int requirePhotoKey;
    public void visibleMayBeLaterAlert() {

        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);

            notifyMsgDialog.setContentView(R.layout.may_be_later_alert);
            TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
            TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
            TextView txtOk = (TextView) notifyMsgDialog.findViewById(R.id.txtOk);

            if (practiceName != null) {
                txtPracticeName.setText(practiceName);
            } else {
                txtPracticeName.setText(getResources().getString(R.string.oem_name));
            }

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    if (creditCardIsEnabled) {
                        BLOCK_CASE = 8;
                        visibleCreditCardBlock();
                    } else if (passportEnabled || nationalityEnabled) {
                        BLOCK_CASE = 9;
                        visiblePassportBlock();
                    } else if (governmentIdIsEnabled) {
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else {
                        if (twoFactorAuthRegistration) {
                            visibleTwoFactorActivation();
                        } else {
                            doOtherRegistrationProcess(false);
                        }
                    }


                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void visibleValidCreditCardAlert() {

        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);

            notifyMsgDialog.setContentView(R.layout.valid_credit_card_alert);
            TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
            TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
            TextView txtOk = (TextView) notifyMsgDialog.findViewById(R.id.txtOk);

            if (practiceName != null) {
                txtPracticeName.setText(practiceName);
            } else {
                txtPracticeName.setText(getResources().getString(R.string.oem_name));
            }

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    BLOCK_CASE = 548;
                    visibleSubscriptionBlock();
                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void visibleSubscriptionBlock() {
        needToHitSubscriptionCall = false;

        Intent myIntent = new Intent(context, CountryState.class);
        myIntent.putExtra("issubscription", true);
        myIntent.putExtra("clininId", clinicId);
        myIntent.putExtra("creditCardInfo", creditCardInfo);
        myIntent.putExtra("userId", userId);
        if (edtCompany.getText().toString().isEmpty()) {
            myIntent.putExtra("companyCodes", "*");
        } else {
            myIntent.putExtra("companyCodes", edtCompany.getText().toString());
        }
        startActivityForResult(myIntent, 548);
    }

    // Uploads the government ID images one after another, then the profile photo if required.
    void uploadpictureAPI(MultipartBody.Part pictureFile, boolean isGovernmentImgUpload,
                          int index, boolean isAuth) {
        showLoading(Engine.getInstance().getLocalizedString("kTextUploading", "uploading..."));
        // Upload callback. The next file is uploaded only from inside onSuccess, so government ID
        // images go up strictly one at a time, in list order. Any failure stops the chain and
        // shows the error.
        serviceHandler.getUploadAPI(userId, pictureFile, new DataListener() {

            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // When the screen is opened with "postRegistrationProcess", uploaded URLs are
                // joined with ";". Once the last ID image is done, the existing profile is fetched
                // and patched instead of being rebuilt. This path never uploads a profile photo.
                if (getIntent().hasExtra("postRegistrationProcess")) {
                    UploadImageAPI response = ((UploadImageAPI) object);
                    // governmentImgUrl must be non-null before the first upload. Only the first
                    // URL is stored bare, so two uploads give "a;b", not ";a;b".
                    if (governmentImgUrl.isEmpty()) {
                        governmentImgUrl = response.getUrl();
                    } else {
                        governmentImgUrl = governmentImgUrl + ";" + response.getUrl();
                    }
                    // index is zero-based, so a list of 3 paths finishes when index is 2.
                    if (listGovIds.size() == index + 1) {
                        getProfileDetails();
                    } else {
                        // A missing file halts the chain after a toast. Later images are not
                        // uploaded and no profile call is made.
                        File file = new File(listGovIds.get(index + 1));
                        if (file.exists()) {
                            MultipartBody.Part body = prepareFilePart("file", file);
                            uploadpictureAPI(body, true, index + 1, isAuth);
                        } else {
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
                        }
                    }
                } else {
                    // In the normal registration path, ID image URLs are joined with "," rather
                    // than ";". Code that reads governmentID has to match the separator of the
                    // path that wrote it.
                    if (isGovernmentImgUpload) {
                        UploadImageAPI response = ((UploadImageAPI) object);
                        if (governmentImgUrl.isEmpty()) {
                            governmentImgUrl = response.getUrl();
                        } else {
                            governmentImgUrl = governmentImgUrl + "," + response.getUrl();
                        }

                        if (listGovIds.size() == index + 1) {
                            // After the last ID image, the profile photo is uploaded only when
                            // requirePhotoKey is not -1 and a path was picked. Otherwise imageurl
                            // is cleared and the profile is saved straight away.
                            if (requirePhotoKey != -1) {
                                if (imageFilePath != null) {
                                    File file = new File(imageFilePath);
                                    if (file.exists()) {
                                        MultipartBody.Part body = prepareFilePart("file", file);
                                        // This is the photo upload. isGovernmentImgUpload is false
                                        // here, so its callback lands in the last branch, which
                                        // stores imageurl and saves the profile.
                                        uploadpictureAPI(body, false, 0, isAuth);
                                    } else {
                                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
                                    }
                                } else {
                                    imageurl = "";
                                    doProfileCall(isAuth);
                                }
                            } else {
                                imageurl = "";
                                doProfileCall(isAuth);
                            }
                        } else {
                            File file = new File(listGovIds.get(index + 1));
                            if (file.exists()) {
                                MultipartBody.Part body = prepareFilePart("file", file);
                                uploadpictureAPI(body, true, index + 1, isAuth);
                            } else {
                                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
                            }
                        }
                    } else {
                        // Profile photo upload. Its URL becomes the profile image, and isAuth is
                        // passed through unchanged.
                        UploadImageAPI response = ((UploadImageAPI) object);
                        imageurl = response.getUrl();
                        doProfileCall(isAuth);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Utility.showToastMessage(activity, error);
            }
        });

    }

    /*
    Get the user profile details
     */
    void getProfileDetails() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The stored user id is the default. A "profileData" extra overrides it, so this may edit
        // a profile other than the logged-in user's.
        String userId = restorePreferences("user_iD");
        if (getIntent().hasExtra("profileData")) {
            UserProfileAPI response = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
            if (response != null) {
                userId = response.getUserID();
            }
        }
        serviceHandler.getProfileDetails(userId, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                UserProfileAPI profile = (UserProfileAPI) object;
                if (profile != null) {
                    if (profile.getExtraData() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(profile.getExtraData());
                            // governmentID is only written into extraData that already exists. If
                            // the profile has no extraData, the uploaded URLs are not saved.
                            if (governmentIdIsEnabled) {
                                jsonObject.put("governmentID", governmentImgUrl);
                                // The app-wide cached values are updated only when the edited
                                // profile belongs to the logged-in user.
                                if (profile.getUserID().equals(restorePreferences("user_iD"))) {
                                    Engine.getInstance().governmentIdImageUrl = governmentImgUrl;
                                }
                            }
                            profile.setExtraData(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (passportEnabled) {
                        // The passport is overwritten only when it was flagged as not given
                        // earlier. An existing passport is kept.
                        if (isPassportNotGiven) {
                            profile.setPassport(edtPassport.getText().toString());
                            if (profile.getUserID().equals(restorePreferences("user_iD"))) {
                                Engine.getInstance().user_passport = edtPassport.getText().toString();
                            }
                        }
                    }
                    if (nationalityEnabled) {
                        profile.setEthnicity(spnNationality.getText().toString());
                        if (profile.getUserID().equals(restorePreferences("user_iD"))) {
                            Engine.getInstance().user_ethnicity = spnNationality.getText().toString();
                        }
                    }
                    updateprofile(profile);
                } else {
                    // A null profile is still passed on. updateprofile then sends a null Profile
                    // to profileUpdate.
                    updateprofile(profile);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Converts UserProfileAPI to Profile with a Gson round trip. extraData is then re-parsed from
     * its JSON string into an object. A conversion error is only logged, so profile can stay null.
     */
    void updateprofile(final UserProfileAPI userProfileAPI) {
        Profile profile = null;
        try {
            String payload = new Gson().toJson(userProfileAPI);
            profile = new Gson().fromJson(payload, Profile.class);
            if (userProfileAPI.getExtraData() != null) {
                profile.setExtraData(new JsonParser().parse(userProfileAPI.getExtraData()).getAsJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        serviceHandler.profileUpdate(profile, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // Only a successful update moves on. On failure the user stays on this screen.
                moveToAssessment(userProfileAPI);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void moveToAssessment(UserProfileAPI profile) {
        Intent myIntent;
        // "moveToSymptoms" decides the next screen. The listed extras are copied only when
        // present, so absent keys stay absent and do not turn into defaults.
        if (getIntent().hasExtra("moveToSymptoms")) {
            myIntent = new Intent(getBaseContext(), NewSymptoms.class);
        } else {
            myIntent = new Intent(getBaseContext(), NewAssessment.class);
        }
        if (getIntent().hasExtra("clinicId")) {
            myIntent.putExtra("clinicId", getIntent().getStringExtra("clinicId"));
        }
        if (getIntent().hasExtra("visitFee")) {
            myIntent.putExtra("visitFee", getIntent().getStringExtra("visitFee"));
        }
        if (getIntent().hasExtra("videoMode")) {
            myIntent.putExtra("videoMode", getIntent().getStringExtra("videoMode"));
        }
        if (getIntent().hasExtra("callbackMode")) {
            myIntent.putExtra("callbackMode", getIntent().getStringExtra("callbackMode"));
        }
        if (getIntent().hasExtra("asyncMode")) {
            myIntent.putExtra("asyncMode", getIntent().getStringExtra("asyncMode"));
        }
        if (getIntent().hasExtra("isFormReportYourSymptoms")) {
            myIntent.putExtra("isFormReportYourSymptoms", getIntent().getStringExtra("isFormReportYourSymptoms"));
        }
        // Both "EncType" and "encType" are forwarded as separate keys, because receivers may read
        // either spelling.
        if (getIntent().hasExtra("EncType")) {
            myIntent.putExtra("EncType", getIntent().getIntExtra("EncType", 0));
        }
        if (getIntent().hasExtra("encType")) {
            myIntent.putExtra("encType", getIntent().getIntExtra("encType", 0));
        }
        if (getIntent().hasExtra("callername")) {
            myIntent.putExtra("callername", getIntent().getStringExtra("callername"));
        }
        if (getIntent().hasExtra("isFromAvailableNow")) {
            myIntent.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));
        }
        if (getIntent().hasExtra("npinumber")) {
            myIntent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
        }
        if (getIntent().hasExtra("isSlot")) {
            myIntent.putExtra("isSlot", getIntent().getStringExtra("isSlot"));
        }
        if (getIntent().hasExtra("profileData")) {
            myIntent.putExtra("profileData", profile);
        }
        // finish() comes before startActivity, so this screen is not left in the back stack.
        finish();
        startActivity(myIntent);
    }

    /**
     * Builds the full registration profile from the form fields and saves it. isAuth is written
     * into extraData as the authenticated flag.
     */
    private void doProfileCall(final boolean isAuth) {
        // A null clinic falls back to a fixed clinic id and the oem_name string.
        if (clinicId == null) {

            clinicId = "100401";
        }
        if (clinicName == null) {
            clinicName = getResources().getString(R.string.oem_name);
        }
        showLoading("Updating...");

        UserProfileNew profile = new UserProfileNew();
        profile.setUserID(userId);
        profile.setProviderStatus("P");

        UserProfileNew.ExtraData extra = new UserProfileNew().new ExtraData();

        new Gson();
        extra.setAuthenticated(isAuth);
        if (referralIsEnabled) {
            extra.setReferralCode(edtReferral.getText().toString());
        }

        if(companyIsEnabled){
            // With company codes enabled, an empty field is sent as "None" in both compCode and
            // companyCode. The employee code is sent only when it is non-empty.
            if (edtCompany.getText().toString().isEmpty()) {
                extra.setCompCode("None");
                extra.setCompanyCode("None");
                if (!edtEmployee.getText().toString().isEmpty()) {
                    extra.setEmployeeCode(edtEmployee.getText().toString());
                }
            } else {
                extra.setCompanyCode(edtCompany.getText().toString());
                extra.setCompCode(edtCompany.getText().toString());
                if (!edtEmployee.getText().toString().isEmpty()) {
                    extra.setEmployeeCode(edtEmployee.getText().toString());
                }
            }
        }
        // These are a fixed subscription date in epoch milliseconds and tier 1. They are set twice
        // with the same values, so the second assignment changes nothing.
        extra.setSubscriptionDate("1412898149000");
        extra.setTier(1);
        // ms is 1 only when the oem_name resource equals "HiDoc", and 0 for every other build.
        if (!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            extra.setMs(0);
        } else {
            extra.setMs(1);
        }
        extra.setSubscriptionDate("1412898149000");
        extra.setTier(1);

        extra.setClinicID(clinicId);
        extra.setClinicName(clinicName);
        // The plan start and an encounter count of "0" are added only when a start date was saved
        // in preferences.
        if(!TextUtils.isEmpty(restorePreferences("SubscriptionPlanStartDate"))) {
            extra.setSubscriptionStartMillisecond(restorePreferences("SubscriptionPlanStartDate"));
            extra.setSubscriptionMaxEncounterNo("0");
        }

        // subscriptionId must be a numeric string. If it is null or not a number, Integer.valueOf
        // throws before any request is sent.
        extra.setPlanID(Integer.valueOf(subscriptionId));
        extra.setPlanName(subscriptionName);
        extra.setPlanMemberCount("-1");

        if (!TextUtils.isEmpty(strInsurance)) {
            extra.setInsurance(strInsurance);
        }

        // An emergency contact is attached if either the name or the number is filled in. The
        // empty one is sent as "".
        if (!TextUtils.isEmpty(edtEmergencyName.getText().toString()) ||
                !TextUtils.isEmpty(edtEmergencyNumber.getText().toString())) {
            EmergencyContacts.EmergencyContactsProfile emergencyContacts = new EmergencyContacts.EmergencyContactsProfile();
            emergencyContacts.setName(edtEmergencyName.getText().toString());
            emergencyContacts.setPhone(edtEmergencyNumber.getText().toString());
            extra.setEmergencyContact(emergencyContacts);
        }

        if (governmentImgUrl != null && !governmentImgUrl.isEmpty())
            extra.setGovernmentID(governmentImgUrl);

        UserProfileNew.Notifications notificationObj = new UserProfileNew().new Notifications();

        if (!TextUtils.isEmpty(Engine.getInstance().defaultNotification)) {
            try {
                // Curly double quotes are replaced with straight ones before parsing, so text
                // typed with smart quotes still parses. Only keys that are present are copied.
                JSONObject notificationJson = new JSONObject(Engine.getInstance().defaultNotification.replace("\u201c", "\"").replace("\u201d", "\""));

                if (notificationJson.has("push")) {
                    notificationObj.setPush(notificationJson.getBoolean("push"));
                }
                if (notificationJson.has("email")) {
                    notificationObj.setEmail(notificationJson.getBoolean("email"));
                }
                if (notificationJson.has("sms")) {
                    notificationObj.setSms(notificationJson.getBoolean("sms"));
                }

            } catch (JSONException e) {
                e.printStackTrace();

                notificationObj.setEmail(true);
                notificationObj.setSms(true);
                notificationObj.setPush(true);
            }
        } else {
            notificationObj.setEmail(true);
            notificationObj.setSms(true);
            notificationObj.setPush(true);
        }
        extra.setNotifications(notificationObj);

        extra.setCreditCardInfo(creditCardInfo);
        extra.setCardEnding(cardEnding);

        if(!TextUtils.isEmpty(edtDiscountCodes.getText().toString())){
            extra.setPartnersDiscount(edtDiscountCodes.getText().toString());

        }

        if(!TextUtils.isEmpty(pharmacyDetails)){
            extra.setLastPharmacy(pharmacyDetails);
        }
        // extra is attached here but still mutated below (dateofbirth). This works because the
        // profile holds the same object reference.
        profile.setExtraData(extra);


        // Apostrophes are replaced with spaces in names and address. The screen name is built
        // before trimming, so leading or trailing spaces stay in it.
        String firstname = edtFirstName.getText().toString().replace("'", " ");
        String lastname = edtLastName.getText().toString().replace("'", " ");

        profile.setScreenName(firstname + " " + lastname);

        // If the birth date fails to parse, cal keeps the current time and that is sent as
        // birthdate. Noon is set so the day does not shift across time zones, for example
        // "1990-05-04" at 12:00 local time.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(txtBirthDate.getText().toString()));
            cal.set(Calendar.HOUR_OF_DAY, 12);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        profile.setImageURL(imageurl);
        profile.setBirthdate("" + cal.getTimeInMillis());
        profile.setDob(txtBirthDate.getText().toString());
        extra.setDateofbirth(txtBirthDate.getText().toString());
        profile.setZipCode(edtZipCode.getText().toString());
        profile.setCellNumber(Engine.getInstance().getOnlyDigits(edtCell.getText().toString()));
        profile.setFirstName(edtFirstName.getText().toString().trim().replace("'", " "));
        profile.setLastName(edtLastName.getText().toString().trim().replace("'", " "));
        profile.setAddress(edtAddress.getText().toString().replace("'", " "));
        profile.setCity(edtCity.getText().toString().trim());
        profile.setState(edtState.getText().toString().trim());

        profile.setCountry(edtCountry.getText().toString());
        profile.setPassport(edtPassport.getText().toString());
        profile.setEthnicity(spnNationality.getText().toString());
        profile.setProfileEmail(edtEmail.getText().toString());

        // Gender codes: male is "0", other is "2", and anything else, including nothing selected,
        // is "1".
        if (rbMale.isChecked()) {
            profile.setGender("0");
        } else if (rbOther.isChecked()) {
            profile.setGender("2");
        } else {
            profile.setGender("1");
        }

        profile.setPregnant(-1);
        profile.setOemID("120");

        // languageId is set only when present. A non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(intLanguageId))
            profile.setLanguageId(Integer.parseInt(intLanguageId));


        TextUtils.isEmpty(edtZipCode.getText().toString());

        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // afterProfileSave runs on both success and failure, so registration continues even when
        // the save fails.
        serviceHandler.getNewlyUpdateUserProfile(profile, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                afterProfileSave();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                afterProfileSave();
            }
        });
    }

}
