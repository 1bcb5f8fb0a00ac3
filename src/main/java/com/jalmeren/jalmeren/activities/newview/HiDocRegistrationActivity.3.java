package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.GovIdsAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.SubscriptionCall;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.FileUtils;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.util.List;
import okhttp3.MultipartBody;

import pub.devrel.easypermissions.EasyPermissions;

public class HiDocRegistrationActivity extends BaseView {
    final String[] perms = {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    ImageView imgDp;
    GovIdsAdapter govIdsAdapter;
    ServiceHandler serviceHandler;
    Activity activity;
    View includeEmail;
    private String clinicId, clinicName;
    boolean companyIsEnabled;
    TextView spnNationality;
    boolean isSingaporean;
    String subscriptionName;
    String subscriptionId;
    EditText edtAddress, edtCell;
    EditText edtState;
    TextView edtCountry;
    TextView edtCompany;
    LinearLayout layParent;
    TextView txtTapImageToViewDetail;
    LinearLayout layGovernmentIdImgTaken;
    private String imgGovenmentIdFilePath;
    private boolean isSubscription, needToHitSubscriptionCall;
    private String clinicNationality;
    Context context;
    private String userId;
    boolean creditCardIsEnabled;
    boolean governmentIdIsEnabled;
    boolean passportEnabled;
    boolean referralIsEnabled;
    private String imageFilePath;
    private File capturedImageDestination;
    private boolean partnersDiscountEnabled;
    boolean nationalityEnabled;
    List<String> listGovIds;
    boolean isCameraPermission;
    boolean isGalleryPermission;
    int BLOCK_CASE;
    int requirePhotoKey;

    private boolean hasPharmacyCode;
    private String hasInsurance;
    private String strInsurance;
    private boolean twoFactorAuthRegistration;
    private String creditCardInfo;
    private String cardEnding;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean imageProcessingRequired = true;
        // Request codes 100 and 200 deliver a profile picture: 100 is a camera capture, 200 a
        // gallery pick. Every other code is routed through the else branch below.
        if(requestCode == 100 || requestCode == 200) {
            // -1 is the value of Activity.RESULT_OK, so a cancelled pick skips decoding. The path
            // check further down still runs and shows any file that imageFilePath already names.
            if (resultCode == -1) {

                Bitmap bitmap = null;
                try {

                    Uri selectedImage;
                    // A getData() whose path is a real file on disk is used directly. Otherwise
                    // the content URI is decoded through the content resolver. In that case the
                    // thumbnail extra below may replace it.
                    if (data.getData() != null) {
                        imageFilePath = data.getData().getPath();

                        if (new File(imageFilePath).exists()) {
                            bitmap = null;
                            imageProcessingRequired = false;
                        } else {
                            bitmap = android.provider.MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                            imageProcessingRequired = true;
                        }

                        if (Utility.isSamsung()) {
                            String[] filePath = {MediaStore.Images.Media.ORIENTATION};
                            // The orientation column is read, but its value is discarded, so this
                            // query has no effect on the displayed image.
                            Cursor c = managedQuery(data.getData(), filePath, null, null, null);
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    c.getInt(c.getColumnIndex(filePath[0]));
                                }
                            }

                        }


                    }

                    // The camera's "data" extra is a small thumbnail bitmap. It is used only when
                    // no usable file path was found above.
                    if (imageProcessingRequired && data.hasExtra("data")) {
                        bitmap = (Bitmap) data.getExtras().get("data");

                    }

                    // Gallery picks resolve the content URI to a file path so it can be decoded
                    // and uploaded later. Log.d throws if this path comes back null, and the catch
                    // below absorbs that.
                    if (requestCode == 200) {
                        selectedImage = data.getData();
                        imageFilePath = Utility.getPath(context, selectedImage);
                        Log.d("Picture Path", imageFilePath);
                    }

                    // For a camera capture, the thumbnail is written out through getImageUri so
                    // that imageFilePath points at a real file. The bitmap is then recycled and
                    // must not be used again.
                    if (bitmap != null && requestCode == 100) { // only required in a case of captured image
                        Uri tempUri = Utility.getImageUri(context, bitmap);

                        // CALL THIS METHOD TO GET THE ACTUAL PATH
                        imageFilePath = Utility.getRealPathFromURI(tempUri, this);

                        bitmap.recycle();
                        System.gc();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The preview is decoded in full from the file. A missing or unreadable path leaves
            // the ImageView unchanged.
            if (imageFilePath != null) {
                if (new File(imageFilePath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
                    imgDp.setImageBitmap(bitmap); // set the decoded bitmap to ImageView
                }

            }
        } else {

            // 371 is a camera capture of a government ID. The photo is written to
            // capturedImageDestination, which is prepared before launch, so resultCode and data
            // are not consulted here.
            if(requestCode == 371) {
                if (capturedImageDestination != null && capturedImageDestination.exists()) {
                    imgGovenmentIdFilePath = capturedImageDestination.getAbsolutePath();

                    if (imgGovenmentIdFilePath != null) {
                        File newfile = new File(imgGovenmentIdFilePath);
                        if (newfile.exists()) {

                            // Each accepted ID image is appended, so repeat captures add more
                            // entries. doOtherRegistrationProcess uploads only the entry at index
                            // 0.
                            listGovIds.add(imgGovenmentIdFilePath);
                            govIdsAdapter.notifyDataSetChanged();

                            txtTapImageToViewDetail.setVisibility(View.VISIBLE);
                            layGovernmentIdImgTaken.setVisibility(View.VISIBLE);

                        }

                    }
                }
            } else if (requestCode == 372) {
                try {
                    if (resultCode == RESULT_OK) {
                        if (data.getData() != null) {
                            imgGovenmentIdFilePath = FileUtils.getPath(context, data.getData());


                            if (imgGovenmentIdFilePath != null) {
                                File newfile = new File(imgGovenmentIdFilePath);
                                if (newfile.exists()) {

                                    listGovIds.add(imgGovenmentIdFilePath);
                                    govIdsAdapter.notifyDataSetChanged();

                                    txtTapImageToViewDetail.setVisibility(View.VISIBLE);
                                    layGovernmentIdImgTaken.setVisibility(View.VISIBLE);

                                }

                            }

                        }



                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == 271 && data.hasExtra("state")) {

                    if (!data.getStringExtra("state").equals("")) {
                        clinicNationality = data.getStringExtra("state");
                        spnNationality.setText(clinicNationality);


                        if (clinicNationality.equals("Singaporean")) {

                            isSingaporean = true;


                        } else {
                            isSingaporean = false;
                        }


                    }



            }
            else {
                // 594, 300 and 595 are picker results for state, company and country. An empty
                // "state" extra is ignored in each case.
                if(requestCode == 594 && data.hasExtra("state")){
                    if(!data.getStringExtra("state").equals("")){
                        edtState.setText(data.getStringExtra("state"));
                    }
                }

                else {
                    if (requestCode == 300 && data.hasExtra("state")) {
                        if (!data.getStringExtra("state").equals("")) {
                            edtCompany.setText(data.getStringExtra("state"));
                        }
                    } else {
                        // Changing the country clears the state. For "United States" the state
                        // field stops taking typed input, the address is limited to 35 characters
                        // and the cell number to 16. Other countries allow 100 and 50.
                        if(requestCode == 595 && data.hasExtra("state")){
                            if(!data.getStringExtra("state").equals("")){
                                edtCountry.setText(data.getStringExtra("state"));
                                edtState.setText("");
                                if(edtCountry.getText().toString().equals("United States")){
                                    edtState.setFocusable(false);
                                    edtState.setFocusable(false);
                                    edtState.setFocusableInTouchMode(false);

                                    Engine.getInstance().setFilterForLength(edtAddress,35);

                                    // The cell text is cut to 16 characters before the filter is
                                    // set. A length filter only limits new input, so text that is
                                    // already longer would otherwise stay.
                                    if(edtCell.getText().toString().length()>=16){
                                        edtCell.setText(edtCell.getText().toString().substring(0,16));
                                    }

                                    Engine.getInstance().setFilterForLength(edtCell,16);
                                }else {
                                    edtState.setFocusable(true);
                                    edtState.setFocusable(true);
                                    edtState.setFocusableInTouchMode(true);
                                    Engine.getInstance().setFilterForLength(edtAddress,100);
                                    Engine.getInstance().setFilterForLength(edtCell,50);
                                }
                            }
                        } else {
                            // 236 returns a clinic. A non-empty name loads its details. An empty
                            // one returns to the account security step with BLOCK_CASE 5.
                            if(requestCode == 236 && data.hasExtra("state")){
                                if(!data.getStringExtra("state").equals("")){
                                    clinicId = data.getStringExtra("id");
                                    clinicName = data.getStringExtra("state");
                                    clinicDetails(clinicId,true);
                                }else {
                                    BLOCK_CASE = 5;
                                    visibleAccountSecurityBlock(true);
                                }
                            }

                            else {
                                // 173 is the email/auth step. Success continues registration with
                                // isAuth true. Anything else returns to the photo step when
                                // requirePhotoKey is not -1, or to the "you" step otherwise.
                                if(requestCode==173){

                                    // data may be null on cancel, so it is checked here before
                                    // hasExtra is called.
                                    if(data!=null && data.hasExtra("success")){
                                        if (includeEmail.getWindowToken() != null) {
                                            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            inputManager.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);

                                        }
                                        doOtherRegistrationProcess(true);

                                    } else {


                                        if (requirePhotoKey != -1) {
                                            BLOCK_CASE = 3;
                                            visibleProfilePictureBlock();
                                        } else {
                                            BLOCK_CASE = 0;
                                            visibleYouBlock();
                                        }

                                    }

                                } else  if(requestCode == 658){

                                    if(getResources().getString(R.string.oem_name).equals("HiDoc")) {
                                        if (data != null) {
                                            if (data.hasExtra("isSuccess")) {

                                                // A missing or false flag, or null data, goes back
                                                // through creditCardBackFunction.
                                                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                                                if (isSuccess) {
                                                    if (layParent.getWindowToken() != null) {
                                                        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        // The token is checked on layParent, but the
                                                        // keyboard is hidden using includeEmail's token.
                                                        inputManager.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);

                                                    }

                                                    if (twoFactorAuthRegistration) {
                                                        visibleTwoFactorActivation();
                                                    } else
                                                        doOtherRegistrationProcess(false);
                                                } else {
                                                    creditCardBackFunction();
                                                }

                                            } else {
                                                creditCardBackFunction();

                                            }
                                        } else {
                                            creditCardBackFunction();

                                        }
                                    } else {

                                        if (data != null) {
                                            cardEnding = data.getStringExtra("state");
                                            creditCardInfo = Engine.getInstance().CCinfodetail;

                                            if (!creditCardInfo.isEmpty()) {

                                                if (layParent.getWindowToken() != null) {
                                                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);

                                                }

                                                // After a card is accepted, the passport block comes
                                                // first if passport or nationality is enabled.
                                                // Otherwise the government ID block follows, then
                                                // two-factor, then the final registration.
                                                if (passportEnabled == false && nationalityEnabled == false) {
                                                    if (governmentIdIsEnabled) {
                                                        BLOCK_CASE = 7;
                                                        visibleGovernmentIdBlock();
                                                    } else
                                                        if (twoFactorAuthRegistration) {
                                                            visibleTwoFactorActivation();
                                                        } else
                                                            doOtherRegistrationProcess(false);

                                                } else {
                                                    BLOCK_CASE = 9;
                                                    visiblePassportBlock();
                                                }
                                            } else {
                                                creditCardBackFunction();
                                            }


                                        } else {
                                            creditCardBackFunction();
                                        }
                                    }




                                }

                                else   if(requestCode == 172){

                                    if (data != null) {
                                        if (data.hasExtra("cardEnding") && data.hasExtra("ccInfo")) {
                                            cardEnding = data.getStringExtra("cardEnding");
                                            creditCardInfo = data.getStringExtra("ccInfo");

                                            if (!creditCardInfo.isEmpty()) {

                                                if (layParent.getWindowToken() != null) {
                                                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);

                                                }

                                                if (passportEnabled == false && nationalityEnabled == false) {
                                                    if (governmentIdIsEnabled) {
                                                        BLOCK_CASE = 7;
                                                        visibleGovernmentIdBlock();
                                                    } else
                                                        if (twoFactorAuthRegistration) {
                                                            visibleTwoFactorActivation();
                                                        } else
                                                            doOtherRegistrationProcess(false);

                                                } else {
                                                    BLOCK_CASE = 9;
                                                    visiblePassportBlock();
                                                }
                                            } else {
                                                creditCardBackFunction();
                                            }


                                        } else {
                                            creditCardBackFunction();
                                        }
                                    } else {
                                        creditCardBackFunction();
                                    }

                                } else if(requestCode == 548){
                                    if(resultCode==101){
                                        if(requirePhotoKey!=-1){
                                            BLOCK_CASE = 3;
                                            visibleProfilePictureBlock();
                                        } else   if(!TextUtils.isEmpty(hasInsurance)&&hasInsurance.equalsIgnoreCase("true")){
                                            BLOCK_CASE = 10;
                                            visibleInsurance();
                                        } else if(partnersDiscountEnabled){
                                            BLOCK_CASE = 14;
                                            visiblePartnerDiscountCode();
                                        } else if(companyIsEnabled){
                                            BLOCK_CASE = 6;
                                            visibleCodesBlock(true);
                                        } else if(referralIsEnabled){
                                            BLOCK_CASE = 6;
                                            visibleCodesBlock(true);
                                        } else {
                                            BLOCK_CASE = 0;
                                            visibleYouBlock();
                                        }

                                    } else {

                                        // A non-empty plan name marks the subscription call as
                                        // pending and requires a card (BLOCK_CASE 8). An empty
                                        // name skips the card step.
                                        if (data != null) {
                                            if (data.hasExtra("id")) {
                                                subscriptionId = data.getStringExtra("id");
                                            }

                                            if (data.hasExtra("state")) {

                                                subscriptionName = data.getStringExtra("state");
                                                if (!subscriptionName.isEmpty()) {

                                                    needToHitSubscriptionCall = true;
                                                    BLOCK_CASE = 8;
                                                    visibleCreditCardBlock();

                                                } else {

                                                    if (passportEnabled == false && nationalityEnabled == false) {
                                                        if (governmentIdIsEnabled) {
                                                            BLOCK_CASE = 7;
                                                            visibleGovernmentIdBlock();
                                                        } else
                                                            if (twoFactorAuthRegistration) {
                                                                visibleTwoFactorActivation();
                                                            } else
                                                                doOtherRegistrationProcess(false);

                                                    } else {
                                                        BLOCK_CASE = 9;
                                                        visiblePassportBlock();
                                                    }

                                                }




                                            }

                                            if (data.hasExtra("percentage")) {
                                                // The percentage extra is read, but its value is not
                                                // used.
                                                data.getStringExtra("percentage");


                                            }

                                        } else {
                                            if (partnersDiscountEnabled) {
                                                BLOCK_CASE = 14;
                                                visiblePartnerDiscountCode();
                                            } else if (companyIsEnabled) {
                                                BLOCK_CASE = 6;
                                                visibleCodesBlock(true);
                                            } else if (referralIsEnabled) {
                                                BLOCK_CASE = 6;
                                                visibleCodesBlock(true);
                                            } else {
                                                BLOCK_CASE = 2;
                                                visibleEmailBlock();
                                            }
                                        }

                                    }
                                } else if(resultCode == 101){
                                    if(!TextUtils.isEmpty(hasInsurance)&&hasInsurance.equalsIgnoreCase("true")){
                                        BLOCK_CASE = 10;
                                        visibleInsurance();
                                    } else if(requirePhotoKey!=-1){
                                        BLOCK_CASE = 3;
                                        visibleProfilePictureBlock();
                                    } else {
                                        BLOCK_CASE = 0;
                                        visibleYouBlock();
                                    }
                                }


                            }
                        }
                    }
                }


            }
        }


        // 413 is the insurance step. This check runs outside the chain above, so it is evaluated
        // even after another branch has already handled a code. On RESULT_OK the flow continues
        // whether or not insurance data came back. On any other result it steps back.
        if (requestCode == 413) {
            if (resultCode == RESULT_OK) {
                if(data!=null){
                    if(data.hasExtra("success")){
                        // strInsurance is replaced only when "success" is present. Otherwise the
                        // earlier value is kept.
                        strInsurance = data.getStringExtra("insuranceData");
                    }
                }
                nextToInsurance();
            } else {
                if(requirePhotoKey!=-1){
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                } else {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
            }
        }

    }

/**
 * Picks the first enabled step after insurance, in this fixed order: pharmacy code, partner
 * discount, referral, company, subscription, credit card, passport/nationality, government ID,
 * two-factor, and finally the registration calls. Reordering these branches changes which screens
 * users see.
 */
void nextToInsurance(){
    if(hasPharmacyCode){
        visiblePharmacyCodeAlert();
    }
    else if(partnersDiscountEnabled){
        BLOCK_CASE = 14;
        visiblePartnerDiscountCode();
    }
    else if(referralIsEnabled) {
        BLOCK_CASE = 6;
        visibleCodesBlock(true);
    }
    else if(companyIsEnabled) {
        BLOCK_CASE = 6;
        visibleCodesBlock(true);
    }
    else if (isSubscription) {
        visibleSubscriptionAlert();
    }
    else if (creditCardIsEnabled) {
        BLOCK_CASE = 8;
        visibleCreditCardBlock();

    } else if (!passportEnabled && !nationalityEnabled) {
        if (governmentIdIsEnabled) {
            BLOCK_CASE = 7;
            visibleGovernmentIdBlock();
        }

        else
        {
            if (twoFactorAuthRegistration) {
                visibleTwoFactorActivation();
            }

            else{
                doOtherRegistrationProcess(false);
            }


            }

    } else {
        BLOCK_CASE = 9;
        visiblePassportBlock();
    }


}

    /**
     * Runs when the card step fails or is cancelled. With a subscription, the plan is reset to an
     * empty name and id "-1" before the card alert is shown again. Otherwise it steps back to the
     * code steps or "you".
     */
    private void creditCardBackFunction() {
        if (isSubscription) {
            subscriptionName = "";
            subscriptionId = "-1";
            visibleValidCreditCardAlert();

                           } else if(partnersDiscountEnabled)   {
                BLOCK_CASE = 14;
                visiblePartnerDiscountCode();
            }
                            else   if(referralIsEnabled){
                BLOCK_CASE = 6;
                visibleCodesBlock(true);
            }
                            else if(companyIsEnabled)   {
                BLOCK_CASE = 6;
                visibleCodesBlock(true);
            }
                            else {
                // BLOCK_CASE is set to 2 here but the "you" block is shown; in the other back
                // paths BLOCK_CASE 2 goes with visibleEmailBlock.
                BLOCK_CASE = 2;
                visibleYouBlock();
            }
    }

    /*Call Subscription Plan*/
    private void subscriptionCall() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        final SubscriptionCall call = new SubscriptionCall();
        // Card info is attached only when a card step has supplied it.
        if(this.creditCardInfo != null) {
            call.setCreditCardInfo(this.creditCardInfo);
        }
        call.setUserID(this.userId);
        call.setPlanID(this.subscriptionId);
        call.setClinicID(clinicId);
        call.setChange(true);

        serviceHandler.getSubscriptionCall(call, new DataListener() {

            @Override
            public void onSuccess(Object data) {
                // The pending flag is cleared on both outcomes, so a failed call is not retried
                // automatically through doOtherRegistrationProcess.
                needToHitSubscriptionCall = false;
                dismissLoading();
                long time = System.currentTimeMillis();
                // The plan start is saved as epoch milliseconds in string form, for example
                // "1700000000000".
                storePreferences("SubscriptionPlanStartDate", String.valueOf(time));

                // A government ID path takes priority over the profile picture, and only one file
                // is uploaded here. With neither set, the profile call runs directly. A path whose
                // file is missing only shows a toast, and the flow stops.
                if(imgGovenmentIdFilePath != null) {
                    File file = new File(imgGovenmentIdFilePath);
                    if(file.exists()) {
                        MultipartBody.Part fileToUpload = prepareFilePart("file", file);
                        uploadpictureAPI(fileToUpload, true,0,false);
                    } else {
                        Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("kErrorProfileImage","Error occurred in profile image"));
                    }

                } else {

                    if(imageFilePath != null) {
                        File file = new File(imageFilePath);
                        if(file.exists()) {
                            MultipartBody.Part fileToUpload = prepareFilePart("file", file);
                            uploadpictureAPI(fileToUpload, false,0,false);
                        } else {
                            Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("kErrorProfileImage","Error occurred in profile image"));
                        }

                    } else {
                        doProfileCall(false);
                    }
                }

            }

            @Override
            public void onFailure(String errorMessagee) {
                needToHitSubscriptionCall = false;
                dismissLoading();
                failSubscriptionAddPlan();
                Utility.showToastMessage(activity, errorMessagee);
            }
        });
    }

    /**
     * After a failed subscription, steps back through the earlier optional blocks. Company is
     * checked before referral and partner here, which is a different order from nextToInsurance.
     */
    private void failSubscriptionAddPlan() {
        if(companyIsEnabled){
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        }
        else if(referralIsEnabled){
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if(partnersDiscountEnabled){
            BLOCK_CASE = 14;
            visiblePartnerDiscountCode();
        } else if(hasPharmacyCode){
            visiblePharmacyCodeAlert();
        }
        else  if(!TextUtils.isEmpty(hasInsurance)&&hasInsurance.equalsIgnoreCase("true")){
            BLOCK_CASE = 10;
            visibleInsurance();
        }
        else {
            if(requirePhotoKey!=-1){
                BLOCK_CASE = 3;
                visibleProfilePictureBlock();
            } else {
                // BLOCK_CASE is left as it was on this path.
                visibleYouBlock();
            }
        }
    }




    /**
     * Final step. The user id is saved under both preference keys before any upload begins.
     */
    private void doOtherRegistrationProcess(boolean isAuth) {
        storePreferences("loginUserId", userId);
        storePreferences("user_iD", userId);

        // With a subscription pending, the profile call runs directly and no upload is started
        // here.
        if (needToHitSubscriptionCall) {
            doProfileCall(isAuth);
        } else {
            // Once listGovIds exists, only its first image is uploaded. An empty list shows an
            // error and does not fall through to the profile picture.
            if(listGovIds != null ) {

                if(listGovIds.size() != 0) {
                    File file = new File(listGovIds.get(0));
                    if(file.exists()) {
                        MultipartBody.Part fileToUpload = prepareFilePart("file", file);
                        uploadpictureAPI(fileToUpload, true,0,isAuth);
                    } else {
                        Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("kErrorGovrtImage","Error occurred in government image"));
                    }
                } else {
                    Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("kErrorGovrtImage","Error occurred in government image"));
                }

            } else {
                if (imageFilePath != null) {
                    File file = new File(imageFilePath);
                    if (file.exists()) {
                        MultipartBody.Part fileToUpload = prepareFilePart("file", file);
                        uploadpictureAPI(fileToUpload, false, 0,isAuth);
                    } else {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
                    }
                } else {
                    doProfileCall(isAuth);
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 369 and 370 are the permission requests for the camera and the gallery. They proceed
        // only if all three permissions in perms are granted, and the pending flag is cleared
        // either way.
        if (requestCode == 369) {
            if (EasyPermissions.hasPermissions(context, perms)) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            isCameraPermission = false;
        } else if(requestCode == 370) {
            if (EasyPermissions.hasPermissions(context, perms)) {
                // The gallery is opened with 256 by 256 requested dimensions. The passcode
                // runnable is cancelled so it does not fire while the picker is in front.
                openImageFile(true, 256,256);
                userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
            }

            isGalleryPermission = false;
        }
    }
}
