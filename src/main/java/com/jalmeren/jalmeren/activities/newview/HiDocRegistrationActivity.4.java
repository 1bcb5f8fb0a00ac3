package com.jalmeren.jalmeren.activities.newview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.core.content.FileProvider;

import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HiDocRegistrationActivity extends BaseView {

    /**
     * Form fields shared by the registration blocks; each is validated by the block method chosen
     * through BLOCK_CASE.
     */
    EditText edtEmail, edtFirstName, edtLastName, edtAddress, edtCity, edtState, edtZipCode, edtCell, edtUserName, edtPassword, edtConfirmPassword;
    Button pharmacyCheck;
    TextView edtCountry, spnNationality, txtBirthDate;
    TextView txtNext;
    ImageView imgAbout, imgBack, imgGallery, imgCamera, imgGovernmentIdTaken;
    int BLOCK_CASE;
    LinearLayout layEmail, layCity, layCompany, layReferral, layLastName, layFirstName, layAddress, layState, layCountry;
    LinearLayout layZipCode, layCell, layUserName, layPassword, layConfirmPassword, layBirthDate, layGovernmentIdCamera, layGovernmentIdGallery;
    EditText edtReferral;
    RadioGroup rgGender;
    boolean isCameraPermission;
    boolean isGalleryPermission;
    Activity activity;
    Context context;
    private File capturedImageDestination;
    List<String> listGovIds;

    View includeYourAddress, includeYou;

    /**
     * All three permissions are requested together, so camera and gallery flows both wait until
     * every one is granted.
     */
    final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Wires up the click, focus and text-change listeners of the registration form's views.
     */
    private void onClicks() {

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listed block numbers advance the form; any other value of BLOCK_CASE
                // (4, 8, 10, 11, 13 or beyond) makes Next do nothing, so a new block needs its own
                // case here as well as a matching validation method.
                switch (BLOCK_CASE) {
                    case 0:
                        youBlockValidation();
                        break;
                    case 1:
                        yourAddressBlockValidation();
                        break;
                    case 2:
                        emailBlockValidation();
                        break;
                    case 3:
                        profilePictureBlockValidation();
                        break;
                    case 5:
                        accountSecurityBlockValidation();
                        break;
                    case 6:
                        codesBlockValidation();
                        break;
                    case 7:
                        governmentIdBlockValidation();
                        break;
                    case 9:
                        passportBlockValidation();
                        break;
                    case 12:
                        pharmacyBlockValidation();
                        break;
                    case 14:
                        discountCodesBlockValidation();
                        break;
                }
            }
        });

        spnNationality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 271 returns the chosen nationality from the CountryState picker;
                // the "isNationalities" extra is passed with an empty value.
                startActivityForResult(new Intent(context, CountryState.class).putExtra("isNationalities", ""), 271);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        txtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the date dialog opens so it does not stay over the
                // picker.
                if (includeYou.getWindowToken() != null)
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
                Calendar date = Calendar.getInstance();
                try {
                    // An empty field opens the picker at 1980-01-01; otherwise the stored text is
                    // parsed as yyyy-MM-dd.
                    if (txtBirthDate.getText().toString().isEmpty())
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse("1980-01-01"));
                    else
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(txtBirthDate.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Text that does not parse as yyyy-MM-dd falls back to today's date rather
                    // than blocking the dialog.
                    date.setTime(new Date());
                }
                birthDateEntry(true, date, Engine.getInstance().getLocalizedString("kMsgDob", "Date of Birth"));
            }
        });

        // The whole birth date row repeats the text view's handler so a tap anywhere on it opens
        // the same dialog.
        layBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (includeYou.getWindowToken() != null)
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
                Calendar date = Calendar.getInstance();
                try {
                    if (txtBirthDate.getText().toString().isEmpty())
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse("1980-01-01"));
                    else
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(txtBirthDate.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    date.setTime(new Date());
                }
                birthDateEntry(true, date, Engine.getInstance().getLocalizedString("kMsgDob", "Date of Birth"));
            }
        });

        // Every change of the gender selection is handled at once instead of waiting for Next.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleGender();
            }
        });

        imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 on, permissions are granted at runtime, so the picker opens only
                // once all three in perms are held; older versions granted them at install time.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        openImageFile(true, 256, 256);
                        // The passcode timer callback is removed while the picker is open, so
                        // leaving the app to choose an image does not set off the passcode
                        // handler.
                        userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                    } else {
                        isGalleryPermission = true;
                        // Request code 370 marks the profile picture gallery flow, 369 the profile
                        // camera, 371 the government id camera and 372 the government id gallery;
                        // the permission result relies on these to resume the right action.
                        requestPermissions(perms, 370);
                    }
                } else {
                    openImageFile(true, 256, 256);
                    userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                }
            }
        });

        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        try {
                            Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 100 takes the camera's own result with no output file,
                            // unlike the government id capture.
                            startActivityForResult(captureImage, 100);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    } else {
                        isCameraPermission = true;
                        requestPermissions(perms, 369);
                    }
                } else {
                    try {
                        Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(captureImage, 100);
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            }
        });

        layGovernmentIdCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before any permission or camera work, so at the cap no
                // prompt is shown and nothing is launched; with maxGovIds of 3 and three ids
                // already listed, the alert reads "Maximum of 3  photos allowed.".
                if (listGovIds.size() >= Engine.getInstance().maxGovIds) {
                    // The localized text carries a literal "%d" that is swapped with replace()
                    // rather than String.format, so a translation must keep exactly that token for
                    // the number to appear.
                    Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kMaxPhotoAllowed", "Maximum of %d  photos allowed.").replace("%d", String.valueOf(Engine.getInstance().maxGovIds)));
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (EasyPermissions.hasPermissions(context, perms)) {
                            try {
                                Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The capture is only started when some app can handle it; with no
                                // camera app the tap does nothing.
                                if (captureImage.resolveActivity(getPackageManager()) != null) {
                                    // The destination is cleared first so a failed File creation
                                    // or FileProvider lookup below never leaves an earlier
                                    // capture's path in place for the result handler.
                                    capturedImageDestination = null;
                                    // The timestamp prefix gives every capture a distinct file
                                    // name, so repeated captures of several ids do not overwrite
                                    // each other.
                                    capturedImageDestination = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "governmentId.jpg");
                                    if (capturedImageDestination != null) {
                                        // The authority is the package name plus ".fileProvider"
                                        // and must match the provider declared for this app; on a
                                        // mismatch getUriForFile throws, the catch below only logs
                                        // it, and the camera is not started.
                                        captureImage.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileProvider", capturedImageDestination));
                                        // Request code 371 is shared with the permission request
                                        // below, so the result and permission callbacks must tell
                                        // the two apart by their own callback type.
                                        startActivityForResult(captureImage, 371);
                                    }
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        } else {
                            isCameraPermission = true;
                            // Using the same code as the capture lets the permission result resume
                            // this government id camera flow; isCameraPermission records that a
                            // camera path was waiting on the grant.
                            requestPermissions(perms, 371);
                        }
                    } else {
                        try {
                            Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Below API 23 no EXTRA_OUTPUT is set, so the camera app returns its
                            // own result instead of writing to capturedImageDestination.
                            startActivityForResult(captureImage, 371);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }
            }
        });

        layGovernmentIdGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listGovIds.size() >= Engine.getInstance().maxGovIds) {
                    Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kMaxPhotoAllowed", "Maximum of %d  photos allowed.").replace("%d", String.valueOf(Engine.getInstance().maxGovIds)));
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (EasyPermissions.hasPermissions(context, perms)) {
                            openImageFileForGovernmentId(true, 256, 256);
                            userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                        } else {
                            isGalleryPermission = true;
                            requestPermissions(perms, 372);
                        }
                    } else {
                        openImageFileForGovernmentId(true, 256, 256);
                        userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                    }
                }
            }
        });

        imgGovernmentIdTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                governmentIdImageClickAlert();
            }
        });

        layFirstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row moves focus into its field and forces the keyboard open, so the
                // entire row acts as the input target.
                edtFirstName.requestFocus();
                edtFirstName.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtFirstName, InputMethodManager.SHOW_FORCED);
            }
        });

        layLastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtLastName.requestFocus();
                edtLastName.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtLastName, InputMethodManager.SHOW_FORCED);
            }
        });

        layAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtAddress.requestFocus();
                edtAddress.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtAddress, InputMethodManager.SHOW_FORCED);
            }
        });

        layCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtCity.requestFocus();
                edtCity.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtCity, InputMethodManager.SHOW_FORCED);
            }
        });

        layState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state list is only offered when the country text is exactly "United States";
                // for other countries this tap does nothing and the state is typed instead.
                if (edtCountry.getText().toString().equals("United States")){
                    // The keyboard is hidden only when the address block is attached to a window,
                    // since a null token means there is no window to hide it from.
                    if (includeYourAddress.getWindowToken() != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
                    }
                    // Request code 594 returns a state and 595 a country from the same
                    // CountryState screen, chosen by the "isState" extra.
                    startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", true), 594);
                }
            }
        });

        edtState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCountry.getText().toString().equals("United States")){
                    if (includeYourAddress.getWindowToken() != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
                    }
                    startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", true), 594);
                }
            }
        });

        layCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (includeYourAddress.getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
                }
                startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", false), 595);
            }
        });

        edtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (includeYourAddress.getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
                }
                startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", false), 595);
            }
        });

        layZipCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtZipCode.requestFocus();
                edtZipCode.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtZipCode, InputMethodManager.SHOW_FORCED);
            }
        });

        layEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtEmail.requestFocus();
                edtEmail.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtEmail, InputMethodManager.SHOW_FORCED);

            }
        });

        layCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtCell.requestFocus();
                edtCell.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtCell, InputMethodManager.SHOW_FORCED);
            }
        });

        layReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtReferral.requestFocus();
                edtReferral.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtReferral, InputMethodManager.SHOW_FORCED);
            }
        });

        layCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompany();
            }
        });

        layUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtUserName.requestFocus();
                edtUserName.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtUserName, InputMethodManager.SHOW_FORCED);
            }
        });

        layPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPassword.requestFocus();
                edtPassword.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtPassword, InputMethodManager.SHOW_FORCED);
            }
        });

        layConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtConfirmPassword.requestFocus();
                edtConfirmPassword.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtConfirmPassword, InputMethodManager.SHOW_FORCED);
            }
        });

        imgAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Engine.getInstance().showAgreementAlert(activity);
            }
        });

        edtAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The address length warning applies only to United States addresses.
                if (edtCountry.getText().toString().equals("United States")){
                    // The toast fires when the length is exactly 35, so it shows once as the 35th
                    // character is typed and not again for longer text.
                    if (edtAddress.getText().toString().length()==35){
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kAddressLimit", "Please limit address field to 35 characters"));
                    }
                }
            }
        });

        pharmacyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPharmacyId();
            }
        });
    }

}
