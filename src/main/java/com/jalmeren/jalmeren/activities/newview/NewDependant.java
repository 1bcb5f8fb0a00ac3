/*
 * Lets the signed-in account holder add a new dependant or edit an existing one by collecting a
 * name, birth date, gender, state and a required photo. onCreate binds the views. When a dependant
 * comes in the intent, it fills them in and takes that dependant's token as userid. It then loads
 * a profile whose data later serves as the template for the save. Saving starts in validate: a new
 * dependant runs createuser, an optional photo upload, updateprofile, newAddpatienttoclinic and
 * adddependuser in that order, each started from the previous step's success callback. An edit of
 * a dependant that has a token skips account creation and clinic linking and closes after
 * updateprofile.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.dataCreator.ProfileDataCreator;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddDependant;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.DependentenList;
import com.jalmeren.jalmeren.model.EmailSignUp;
import com.jalmeren.jalmeren.model.ParkwayMSWLogin;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen built on BaseNewView, from which it inherits the header views title, txtNext and
 * txtCancel, the loading dialogs, preference access, birthDateEntry, openImageFile,
 * checkPermission and the passcode handler used below.
 */
public class NewDependant extends BaseNewView {

    /**
     * Media type given to the uploaded image part in prepareFilePart.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Holds either a local file path set in onActivityResult or a remote image URL taken from the
     * passed-in dependant, and the empty string means no image, which validate rejects. The save
     * steps tell the two apart by checking whether the value exists as a file.
     */
    private String imageFilePath = "";
    /**
     * Raw profile returned by getProfileDetails. While it is null, updateprofile builds a fresh
     * request instead of reusing requestUserProfile.
     */
    private UserProfileAPI profile;
    /**
     * Request form of profile, built in getProfileDetails. updateprofile edits this same object in
     * place and sends it.
     */
    private UserProfileNew requestUserProfile;
    /**
     * Id of the dependant being saved: the edit token from the intent, or the id returned by
     * createuser. The upload, profile update and clinic link all send it.
     */
    private String userid = "";
    EditText firstName, lastName;
    TextView birthDate, txtState, firstNameLabel, lastNameLabel, birthDateLabel, genderLabel, stateLabel;
    RadioGroup gender;
    RadioButton gender_male, gender_female, gender_other;

    /**
     * Dependant passed in the intent extra for editing. Null means a new dependant, which changes
     * the header labels and which branch validate takes.
     */
    DependentenList.Lists dependantData;
    ImageView userImage;
    /**
     * Created in viewfinder. Every server call below goes through it and answers on a DataListener
     * callback.
     */
    ServiceHandler serviceHandler;
    /**
     * Login name built in createuser and later handed to clinic linking and adddependuser.
     */
    private String username = "";
    TableRow tableDepLastName;
    View viewDepLastName;

    Context context;

    /**
     * Empty overrides of base-class hooks. Of the hooks overridden here, only handleDateEntry does
     * anything.
     */
    protected void clinicreaded(String fileName) {
    }

    protected void handleHeightEntry(String height) {
    }

    protected void handleWeightEntry(String weight) {
    }

    /**
     * Receives the date chosen in the picker opened by birthDate's click listener and writes it as
     * yyyy-MM-dd, the format that validate and updateprofile parse back.
     */
    protected void handleDateEntry(Calendar cal) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Timestamp is a Date subclass, so the formatter prints only its date part.
        Date dob_date = new Timestamp(cal.getTimeInMillis());
        String format = sdf.format(dob_date);
        birthDate.setText(format);
    }

    protected void permission(String Msg) {
    }

    /**
     * The order matters here. viewfinder sets dependantData and userid before customHeader reads
     * dependantData for its labels, and before the profile load chooses whose profile to fetch.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_dependant);
        viewfinder();
        customHeader();
        // In edit mode userid already holds the dependant token, so that dependant's profile is
        // loaded. Otherwise the stored account holder id is used, and that profile becomes the
        // template for the new dependant.
        if (!userid.equals("")) {
            getProfileDetails(userid);
        } else {
            getProfileDetails(restorePreferences("user_iD"));
        }
    }

    void viewfinder() {
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        birthDate = (TextView) findViewById(R.id.birthDate);
        gender = (RadioGroup) findViewById(R.id.gender);
        userImage = (ImageView) findViewById(R.id.userImage);
        gender_male = (RadioButton) findViewById(R.id.gender_male);
        gender_female = (RadioButton) findViewById(R.id.gender_female);
        gender_other = (RadioButton) findViewById(R.id.gender_other);
        txtState = (TextView) findViewById(R.id.txtState);

        firstNameLabel = (TextView) findViewById(R.id.firstNameLabel);
        lastNameLabel = (TextView) findViewById(R.id.lastNameLabel);
        birthDateLabel = (TextView) findViewById(R.id.birthDateLabel);
        genderLabel = (TextView) findViewById(R.id.genderLabel);
        stateLabel = (TextView) findViewById(R.id.stateLabel);
        tableDepLastName = (TableRow) findViewById(R.id.tableDepLastName);
        viewDepLastName = (View) findViewById(R.id.viewDepLastName);

        // context and serviceHandler are assigned here, so every network call below depends on
        // viewfinder having run first.
        context = NewDependant.this;
        serviceHandler = new ServiceHandler(context);

        Engine.getInstance().setLanguageForTextView(firstNameLabel, "kFirstName");
        Engine.getInstance().setLanguageForTextView(lastNameLabel, "kLastName");
        Engine.getInstance().setLanguageForTextView(birthDateLabel, "kBirthDate");
        Engine.getInstance().setLanguageForTextView(genderLabel, "kGender");
        Engine.getInstance().setLanguageForTextView(stateLabel, "kState");

        Engine.getInstance().setLanguageForTextView(birthDate, "kTextTapToChooseADate");
        Engine.getInstance().setLanguageForRadioButton(gender_male, "kMale");
        Engine.getInstance().setLanguageForRadioButton(gender_female, "kFemale");
        Engine.getInstance().setLanguageForRadioButton(gender_other, "kOther");

        // In full-name mode the last-name row is hidden and the first-name field carries the whole
        // name. validate then skips the last-name check.
        if (Engine.getInstance().fullNameEnabled) {
            tableDepLastName.setVisibility(View.GONE);
            viewDepLastName.setVisibility(View.GONE);
            firstNameLabel.setText(Engine.getInstance().setLanguageValue("kFullName"));
        }


        if (getIntent().hasExtra("dependantData")) {
            dependantData = (DependentenList.Lists) getIntent().getSerializableExtra("dependantData");
            if (dependantData != null) {
                if (dependantData.getToken() != null) {
                    // Taking the token as userid makes onCreate load this dependant's profile and
                    // makes validate take the update branch.
                    userid = dependantData.getToken();
                }
                // A non-empty image URL counts as the current image, so an edit can be saved
                // without picking a new photo.
                if (dependantData.getImageUrl() != null && !dependantData.getImageUrl().isEmpty()) {
                    imageFilePath = dependantData.getImageUrl();
                    // The avatar drawable shows while the image loads and if loading fails.
                    Picasso.with(this).load(imageFilePath).placeholder(R.drawable.avatar)
                            .error(R.drawable.avatar).into(userImage);
                }

                if (dependantData.getFirstName() != null)
                    firstName.setText(dependantData.getFirstName());
                if (dependantData.getLastName() != null)
                    lastName.setText(dependantData.getLastName());
                if (dependantData.getDob() != null)
                    birthDate.setText(dependantData.getDob());

                // Gender codes: "1" checks female, "2" checks other, and any other value checks
                // male. The change listener is attached below, after this prefill, so
                // handlePregnancy does not restyle the prefilled choice at this point.
                if (dependantData.getGender() != null) {
                    if (dependantData.getGender().equals("1")) {
                        gender_female.setChecked(true);
                    } else if (dependantData.getGender().equals("2")) {
                        gender_other.setChecked(true);
                    } else {
                        gender_male.setChecked(true);
                    }
                }
            }
        }


        txtState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the state picker with the current text preselected. Request code 298
                // routes the chosen state back into txtState in onActivityResult.
                startActivityForResult(new Intent(context, CountryState.class)
                                .putExtra("isState", true)
                                .putExtra("selected", txtState.getText().toString()),
                        298);

            }
        });

        // Each change of the checked button restyles all three buttons through handlePregnancy.
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handlePregnancy();
            }
        });

        birthDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reopens the picker at the date already shown. If the text does not parse as
                // yyyy-MM-dd, the picker starts at today.
                Calendar c = Calendar.getInstance();
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date;
                    date = format.parse(birthDate.getText().toString());
                    c.setTime(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    c.setTime(new Date());
                }
                birthDateEntry(true, c, Engine.getInstance().setLanguageValue("kMsgDob"));
            }
        });

        userImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
    }

    /**
     * Fetches the profile and keeps both the raw response and its UserProfileNew form, and
     * prefills the state from it. A failure only shows a toast, which leaves profile null so that
     * updateprofile later builds its request from scratch.
     */
    void getProfileDetails(String userid) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getProfileDetails(userid, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                profile = (UserProfileAPI) object;
                if (profile != null) {
                    if (profile.getState() != null) {
                        txtState.setText(profile.getState());
                    }
                    UserProfileNew userProfileNew = new UserProfileNew();
                    requestUserProfile = UserProfileNew.fromJson(profile);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                Toast.makeText(NewDependant.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Swaps drawables and text colours so the checked button looks selected. When neither female
     * nor other is checked, including when nothing is checked, male is styled as selected.
     */
    protected void handlePregnancy() {
        if (gender_female.isChecked()) {
            gender_male.setBackgroundResource(R.drawable.male_off);
            gender_male.setTextColor(getResources().getColor(R.color.blue_selector));

            gender_female.setTextColor(Color.WHITE);
            gender_female.setBackgroundResource(R.drawable.female_on);

            gender_other.setTextColor(getResources().getColor(R.color.blue_selector));
            gender_other.setBackgroundResource(R.drawable.other_off);
        } else if (gender_other.isChecked()) {
            gender_male.setBackgroundResource(R.drawable.male_off);
            gender_male.setTextColor(getResources().getColor(R.color.blue_selector));

            gender_female.setTextColor(getResources().getColor(R.color.blue_selector));
            gender_female.setBackgroundResource(R.drawable.female_off);

            gender_other.setTextColor(Color.WHITE);
            gender_other.setBackgroundResource(R.drawable.other_on);
        } else {
            gender_male.setBackgroundResource(R.drawable.male_on);
            gender_male.setTextColor(Color.WHITE);
            gender_female.setTextColor(getResources().getColor(R.color.blue_selector));
            gender_female.setBackgroundResource(R.drawable.female_off);

            gender_other.setTextColor(getResources().getColor(R.color.blue_selector));
            gender_other.setBackgroundResource(R.drawable.other_off);
        }
    }

    /**
     * Runs after viewfinder, so dependantData is already known: null shows the Save label and
     * new-dependant title, otherwise the Update labels appear.
     */
    void customHeader() {
        txtNext.setVisibility(View.VISIBLE);
        txtCancel.setVisibility(View.VISIBLE);

        if (dependantData == null) {
            txtNext.setText(Engine.getInstance().setLanguageValue("kSave"));
            title.setText(Engine.getInstance().setLanguageValue("kTitleNewDependent"));
        } else {
            txtNext.setText(Engine.getInstance().setLanguageValue("kTextUpdate"));
            title.setText(Engine.getInstance().setLanguageValue("KUpdateDependent"));
        }

        txtCancel.setText(Engine.getInstance().setLanguageValue("kCancel"));

        txtCancel.setOnClickListener(v -> {
            finish();
        });

        // The save button goes through validate, which decides between the create and update
        // branches.
        txtNext.setOnClickListener(v -> {
            validate();
        });
    }

    /**
     * Counts whole years between the birth instant and now, minus one when this year's birthday
     * has not come yet. Example: a year difference of 14 in the same month, with today's day 14
     * and birth day 15, gives 13. A birth month later than the current month also gives 13.
     */
    private int getAge(long dateOfBirth) {

        Date d = new Date(dateOfBirth);
        Calendar dob = Calendar.getInstance();
        dob.setTime(d);
        Calendar today = Calendar.getInstance();

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
            age--;
        } else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }

        return age;

    }

    void validate() {
        // Age limits are stored preferences kept as strings. An empty string means 0, and any
        // other value is parsed with Integer.parseInt, which throws NumberFormatException for
        // non-numeric text.
        int minAgeInt = 0;
        if (!restorePreferences("Clinic_patientminAge").equals(""))
            minAgeInt = Integer.parseInt(restorePreferences("Clinic_patientminAge"));

        int maxAgeInt = 0;
        if (!restorePreferences("Clinic_patientMaxAge").equals(""))
            maxAgeInt = Integer.parseInt(restorePreferences("Clinic_patientMaxAge"));

        int minDepAge = 0;
        if (!restorePreferences("Clinic_RegisterMinAge").equals(""))
            minDepAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));

        // Holds the dependant's current age, computed by getAge from the entered birth date. A
        // parse failure leaves it at 0.
        int maxDepAge = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(birthDate.getText().toString());
            maxDepAge = getAge(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            maxDepAge = 0;
        }


        // The checks run in order and stop at the first failure: first name, last name unless
        // full-name mode is on, birth date, then a photo, which every save requires.
        if (firstName.getText().toString().isEmpty()) {
            if (Engine.getInstance().fullNameEnabled) {
                Toast.makeText(context, "Please provider your name", Toast.LENGTH_SHORT).show();
            } else {
                Utility.showToastMessage(NewDependant.this, Engine.getInstance().getLocalizedString("KValiationFirstName", getResources().getString(R.string.leave_first_name_field_blank)));
            }
        } else if (lastName.getText().toString().isEmpty() && !Engine.getInstance().fullNameEnabled) {
            Utility.showToastMessage(NewDependant.this, Engine.getInstance().getLocalizedString("KValidationLastName", getResources().getString(R.string.leave_last_name_field_blank)));

        } else if (birthDate.getText().toString().isEmpty()) {
            Utility.showToastMessage(NewDependant.this, Engine.getInstance().getLocalizedString("KValidationBirthDate", getResources().getString(R.string.leave_birthday_field_blank)));
        } else if (imageFilePath.equals("")) {
            Utility.showToastMessage(NewDependant.this, Engine.getInstance().getLocalizedString("kSpecifyImage", getResources().getString(R.string.request_image)));
        } else {

            // Update branch: a dependant with a token is updated under that token, while one
            // without a token goes through account creation like a new dependant.
            if (dependantData != null) {
                if (dependantData.getToken() != null) {
                    userid = dependantData.getToken();
                    // A value that exists as a file was picked on this screen and is uploaded
                    // first. Anything else is sent as an already hosted image URL.
                    if (imageFilePath != null && !imageFilePath.equals("")) {
                        File file = new File(imageFilePath);
                        if (file.exists()) {
                            uploadpictureAPI(prepareFilePart("file", file));
                        } else {
                            updateprofile(imageFilePath);
                        }
                    } else if (dependantData != null && dependantData.getImageUrl() != null) {
                        updateprofile(dependantData.getImageUrl());
                    }
                } else {
                    createuser();
                }
            } else {
                // New branch: a build whose oem_name resource equals this one value skips the age
                // checks. Everywhere else the checks apply only when the requireDependentConsent
                // preference is true.
                if (getResources().getString(R.string.oem_name).equals("Cleveland Primecare")) {
                    createuser();
                } else {
                    if (restorePreferencesBoolean("requireDependentConsent")) {

                        // An age below the patient minimum shows the underage alert, and an age
                        // above Clinic_RegisterMinAge shows the other alert. Only ages between
                        // them create the account. Example: a minimum of 0 and a register limit of
                        // 17 reject age 20 and accept age 10. With all preferences empty, both
                        // limits are 0, so only age 0 passes.
                        if (maxDepAge < minAgeInt) {
                            Engine.getInstance().iosLikeAlert(context, Engine.getInstance().setLanguageValue("kUnderAgeNotAllowed") + " " + minAgeInt + " " + Engine.getInstance().setLanguageValue("kAlertDependentAgePartTwo"));
                        } else if (maxDepAge > minDepAge) {
                            Engine.getInstance().iosLikeAlert(context, Engine.getInstance().setLanguageValue("kAlertDependentAgePartOne") + " " + minDepAge + " " + Engine.getInstance().setLanguageValue("kAlertDependentAgePartTwo"));
                        } else {
                            createuser();
                        }
                    } else {
                        createuser();
                    }
                }
            }
        }
    }

    /**
     * Shows a bottom-styled dialog that cannot be cancelled, with the same underage message
     * validate uses. The cancel button is hidden, so only OK dismisses it. An exception while
     * building it is printed, and the dialog is not shown if that happens before show.
     */
    protected void ageAlert(int minAge) {
        try {
            final Dialog loginPopUp = new Dialog(this, R.style.bottom_dialog);
            loginPopUp.setCancelable(false);
            loginPopUp.setContentView(R.layout.ask_add_as_dependent);
            Window window = loginPopUp.getWindow();

            TextView txtContent = (TextView) loginPopUp.findViewById(R.id.txtContent);
            TextView txtYes = (TextView) loginPopUp.findViewById(R.id.txtYes);
            TextView txtCancel = (TextView) loginPopUp.findViewById(R.id.txtCancel);

            txtContent.setText(Engine.getInstance().setLanguageValue("kUnderAgeNotAllowed") + " " + minAge + " " + Engine.getInstance().setLanguageValue("kAlertDependentAgePartTwo"));
            txtYes.setText(Engine.getInstance().setLanguageValue("kOk"));
            Engine.getInstance().setLanguageForTextView(txtYes, "kOk");
            Engine.getInstance().setLanguageForTextView(txtCancel, "kCancel");
            txtCancel.setVisibility(View.GONE);

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginPopUp.dismiss();
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginPopUp.dismiss();
                }
            });
            loginPopUp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the file as a form-data part named partName that carries the file's own name.
     * uploadpictureAPI sends it for userid.
     */
    private MultipartBody.Part prepareFilePart(String partName, File file) {
        RequestBody requeseFile =
                RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requeseFile);
    }

    /**
     * Offers the gallery at index 0 or the camera at index 1. Each option checks its permissions
     * first and otherwise asks through checkPermission, with a tag naming the source.
     */
    private void showPickDialog() {
        String str_photoGallery = Engine.getInstance().setLanguageValue("kTextPhotoGallery");
        String str_camera = Engine.getInstance().setLanguageValue("kTextCamera");
        String[] options = new String[]{str_photoGallery, str_camera};

        new AlertDialog.Builder(NewDependant.this).setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(NewDependant.this, permission)) {
                            openImageFile(true, 256, 256);
                            // Any pending userPasscodeRunnable callback is cancelled as the screen
                            // hands off to the picker.
                            userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                        } else {
                            checkPermission(10, "store");
                        }

                        break;
                    case 1:
                        String[] cameraPermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(NewDependant.this, cameraPermission)) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 100 marks the camera result in onActivityResult, where
                            // the returned image is saved to a file.
                            startActivityForResult(cameraIntent, 100);
                            userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                        } else {
                            checkPermission(10, "camera");
                        }
                        break;
                }
            }
        }).show();
    }

    /**
     * Code 100 comes from the camera and code 200 from the image-file pick. Both try to leave
     * imageFilePath pointing at a local file and reload the preview from it. Code 298 carries the
     * state chosen in the picker.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 || requestCode == 100) {
            try {
                // When an Image is picked
                if (resultCode == RESULT_OK) {
                    Boolean getImageFromIntent = true;
                    Bitmap mapImage = null;

                    // A Uri whose path is directly an existing file is used as it is. Otherwise
                    // the bitmap is loaded through the content resolver.
                    if (data.getData() != null) {
                        // Image returned as a Uri
                        imageFilePath = data.getData().getPath();
                        File file = new File(imageFilePath);
                        if (file.exists()) {
                            getImageFromIntent = false;
                        } else {
                            mapImage = MediaStore.Images.Media.getBitmap(getApplicationContext()
                                    .getContentResolver(), data.getData());
                        }
                        if (Utility.isSamsung()) {
                            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
                            Cursor cursor = managedQuery(data.getData(), projection, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int orientation = cursor.getInt(cursor.getColumnIndex(projection[0]));
                            }
                        }
                    }

                    // Only when the Uri gave no existing file can the thumbnail in the data extra
                    // replace the bitmap.
                    if (getImageFromIntent) {
                        // Camera thumbnail returned in the extras
                        if (data.hasExtra("data")) {
                            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                            mapImage = thumbnail;
                        }
                    }


                    // For file picks, the path resolved by Utility.getPath replaces the raw Uri
                    // path set above.
                    if (requestCode == 200) {
                        Uri imageUri = data.getData();
                        imageFilePath = Utility.getPath(context, imageUri);
                        Log.d("Picture Path", imageFilePath);
                    }
                    // Convert Bitmap to Local path // Assign it
                    if (mapImage != null && requestCode == 100) {
                        Uri imageUri = Utility.getImageUri(context, mapImage);
                        imageFilePath = Utility.getRealPathFromURI(imageUri, this);
                        mapImage.recycle();
                        System.gc();
                    }

                }
            } catch (Exception e) {
                // Any failure in these steps is printed, and imageFilePath keeps whatever value it
                // held at that moment.
                e.printStackTrace();
            }

            // The preview changes only when the value names an existing file. A remote URL from
            // the intent keeps the preview that viewfinder loaded.
            if (imageFilePath != null) {
                File file = new File(imageFilePath);
                if (file.exists()) {
                    Picasso.with(this).load(file).placeholder(R.drawable.avatar)
                            .error(R.drawable.avatar).into(userImage);
                }
            }
        } else if (requestCode == 298) {
            // An empty state returned by the picker keeps the current text.
            if (!data.getStringExtra("state").equals("")) {
                txtState.setText(data.getStringExtra("state"));
            }
        }
    }

    /**
     * Uploads the photo for userid. On success, imageFilePath is cleared and the returned URL goes
     * to updateprofile. On failure, the flow stops with a toast and the screen stays open.
     */
    void uploadpictureAPI(MultipartBody.Part body) {
        showLoading(Engine.getInstance().setLanguageValue("kTextUploading"));
        serviceHandler.getUploadAPI(userid, body, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                // Loading is dismissed here because updateprofile opens its own loading dialog.
                dismissLoading();
                imageFilePath = "";
                UploadImageAPI upload = (UploadImageAPI) object;
                updateprofile(upload.getUrl());
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds the profile request for userid with image URL url and sends it. When a profile was
     * loaded, that request object is edited in place, so it keeps its other fields. Otherwise a
     * new object is filled and, in that branch alone, given an OEM id and the account holder's
     * ethnicity and passport.
     */
    void updateprofile(String url) {

        UserProfileNew request;

        UserProfileNew.ExtraData data;
        if (profile != null) {

            // Gender code sent to the server: "1" for female, "2" for other, and "0" for male or
            // nothing checked. The initial "2" is always replaced.
            String gender = "2";
            if (gender_female.isChecked())
                gender = "1";
            else if (gender_other.isChecked())
                gender = "2";
            else
                gender = "0";


            // Birthdate is sent as epoch milliseconds one day after the parsed date. Example: a
            // date parsed as local midnight becomes the following midnight. If the text does not
            // parse, c keeps the current time and no day is added.
            Calendar c = Calendar.getInstance();
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(birthDate.getText().toString());
                c.setTime(date);
                c.add(Calendar.DATE, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            data = requestUserProfile.getExtraData();
            if (data.getClinicID() == null || data.getClinicID().isEmpty()) {
            } else if (data.getClinicID().equals("100414")) {
            }
            // The extra data is rewritten for the dependant: clinic from the clinicID preference,
            // subscription date as the current milliseconds, birth date as entered, and activated
            // set to false.
            try {
                data.setMs(1);
                data.setClinicID(restorePreferences("clinicID"));
                data.setSubscriptionDate(System.currentTimeMillis() + "");
                data.setDateofbirth(birthDate.getText().toString());
                data.setActivated(false);
                data.setGovernmentID("");
                data.setVisionTest(null);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The profile loaded in getProfileDetails is updated in place
            request = requestUserProfile;
            // The user key is cleared and userID is set to userid, so the saved record is keyed by
            // the dependant's id rather than by the loaded profile's identity.
            request.setUserKey(null);
            request.setBirthdate(c.getTimeInMillis() + "");
            request.setDob(birthDate.getText().toString());
            request.setFirstName(firstName.getText().toString().trim());
            request.setScreenName(firstName.getText().toString().trim() + " " + lastName.getText().toString().trim());
            request.setLastName(lastName.getText().toString().trim());
            // Email receives the same first-and-last-name string as the screen name.
            request.setEmail(firstName.getText().toString().trim() + " " + lastName.getText().toString().trim());
            request.setState(txtState.getText().toString());
            request.setGender(gender);
            request.setMeasurementSystem("1");
            request.setImageURL(url);
            request.setUserID(userid);
            request.setProviderStatus("P");
            request.setExtraData(data);
            request.setNpi("0");
            request.setEthnicity("");
            request.setPassport("");
        } else {

            Calendar c = Calendar.getInstance();
            String gender = "2";
            if (gender_female.isChecked())
                gender = "1";
            else if (gender_other.isChecked())
                gender = "2";
            else
                gender = "0";


            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(birthDate.getText().toString());
                c.setTime(date);
                c.add(Calendar.DATE, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            UserProfileNew u = new UserProfileNew();
            // ExtraData is an inner class, so it is created through a UserProfileNew instance.
            data = u.new ExtraData();
            if (data.getClinicID() == null || data.getClinicID().isEmpty()) {
            } else if (data.getClinicID().equals("100414")) {
            }
            try {
                data.setMs(1);
                data.setClinicID(restorePreferences("clinicID"));
                data.setSubscriptionDate(System.currentTimeMillis() + "");
                data.setDateofbirth(birthDate.getText().toString());
                data.setActivated(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            request = new UserProfileNew();
            request.setBirthdate(c.getTimeInMillis() + "");
            request.setDob(birthDate.getText().toString());
            request.setFirstName(firstName.getText().toString().trim());
            request.setScreenName(firstName.getText().toString().trim() + " " + lastName.getText().toString().trim());
            request.setLastName(lastName.getText().toString().trim());
            request.setEmail(firstName.getText().toString().trim() + " " + lastName.getText().toString().trim());
            request.setState(txtState.getText().toString());
            request.setPassport("");
            request.setGender(gender);
            request.setMeasurementSystem("1");
            request.setImageURL(url);
            request.setUserID(userid);
            request.setProviderStatus("P");
            request.setExtraData(data);
            request.setNpi("0");
            request.setOemID("120");

            // Ethnicity and passport come from the signed-in user that Engine holds. The passport
            // value replaces the empty one set above.
            request.setEthnicity(Engine.getInstance().getAsString(Engine.getInstance().user_ethnicity));
            request.setPassport(Engine.getInstance().getAsString(Engine.getInstance().user_passport));
        }

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        // After saving, a new dependant continues to clinic linking with the username from
        // createuser. An edit stores the request's user name, or "" when it is empty, in
        // Engine.dependantReturnHome and closes the screen.
        serviceHandler.getNewlyUpdateUserProfile(request, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                if (dependantData == null) {
                    newAddpatienttoclinic(username, true);
                } else {
                    Engine.getInstance().dependantReturnHome = TextUtils.isEmpty(request.getUserName()) ? "" : request.getUserName();
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failed save stops here, with the screen open, as a failed upload does.
                dismissLoading();
                Utility.showToastMessage(NewDependant.this, errorMessage);
            }
        });
    }

    /**
     * Adds userid with username to the clinic named by the clinicID preference. When updateprofile
     * is true, success stores username in dependantReturnHome and links the login to the account,
     * and failure shows the error. When it is false, both callbacks do nothing.
     */
    protected void newAddpatienttoclinic(String username, boolean updateprofile) {

        AddpatientToClinic at = new ProfileDataCreator(context).createAddPatientToClinic(restorePreferences("clinicID"), userid, username);

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.addPatienttoClinic(at, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                if (updateprofile) {
                    dismissLoading();
                    Engine.getInstance().dependantReturnHome = username;
                    adddependuser(username);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (updateprofile) {
                    dismissLoading();
                    Utility.showToastMessage(NewDependant.this, errorMessage);
                }
            }
        });
    }

    /**
     * Creates the login for a new dependant, then continues to the photo upload or profile step
     * from its success callback.
     */
    protected void createuser() {
        // Fallback sent as the app version if the package lookup fails.
        String versionName = "2.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // One timestamp feeds both the sign-up email and username, so the two strings are
        // identical: the holder's email, the first name and the time, joined by dashes. In
        // SimpleDateFormat, hh is the 12-hour clock and SS is milliseconds.
        final String timeStamp = new SimpleDateFormat("yyyy-MM-dd:hh:mm:SS")
                .format(new Date());
        EmailSignUp email = new EmailSignUp();
        email.setEmail(Engine.getInstance().
                getAsString(Engine.getInstance().user_email)
                + "-" + firstName.getText().toString().trim() + "-" + timeStamp);
        email.setPassword("<DEPENDANT_PASSWORD>");
        email.setAppVersion(versionName);

        username = Engine.getInstance().getAsString(Engine.getInstance()
                .user_email) + "-"
                + firstName.getText().toString().trim()
                + "-" + timeStamp;
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.createuserid(email, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                ParkwayMSWLogin mswLogin = (ParkwayMSWLogin) object;
                // userid now names the new account, so the upload, profile update and clinic link
                // that follow all target it.
                userid = mswLogin.getUserID();
                // A path that exists as a local file is uploaded first; otherwise imageFilePath is
                // treated as an already-hosted URL, as in the edit path.
                if (imageFilePath != null && !imageFilePath.equals("")) {
                    File file = new File(imageFilePath);
                    if (file.exists()) {
                        MultipartBody.Part body = prepareFilePart("file", file);
                        uploadpictureAPI(body);
                    } else {
                        updateprofile(imageFilePath);
                    }
                } else {
                    // With no image value, the passed-in dependant's URL is used when there is
                    // one, else an empty URL.
                    if (dependantData != null) {
                        if (dependantData.getImageUrl() != null) {
                            updateprofile(dependantData.getImageUrl());
                        } else {
                            updateprofile("");
                        }
                    } else {
                        updateprofile("");
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();

                // A failure shows the message in a dialog with a single OK button. The screen
                // stays open and userid is unchanged.
                AlertDialog alertDialog = new AlertDialog.Builder(NewDependant.this)
                        .setMessage(errorMessage)
                        .setPositiveButton(Engine.getInstance().setLanguageValue("kOk"), null).show();
            }
        });
    }

    /**
     * Links the new login name to the signed-in account, taken from the stored user_iD, as an
     * authorized dependant. Success shows a toast and closes the screen; failure shows a toast and
     * the screen stays.
     */
    void adddependuser(String newUserName) {
        AddDependant model = new AddDependant();
        model.setUserID(restorePreferences("user_iD"));
        model.setUsername(newUserName);
        model.setAuthorized(true);

        serviceHandler.addDependUser(model, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(NewDependant.this, Engine.getInstance().setLanguageValue("kTextUserAdded"), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(NewDependant.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the screen calls Engine.timeHandlingStart before normal dispatch.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        // On return, the Engine timer is given this screen as its context. When a security pin is
        // set and Engine.timeOver is already true, the pin dialog is shown at once.
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {

            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }
}
