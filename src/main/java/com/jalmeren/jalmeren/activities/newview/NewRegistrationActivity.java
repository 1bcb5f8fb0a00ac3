/*
 * Runs a multi-step sign-up flow inside one activity: the step in progress is kept in BLOCK_CASE,
 * and both the Next handler and onBack dispatch on it. It starts on the account-security step. In
 * parallel it loads the clinic configuration, whose flags switch optional steps (codes,
 * subscription, card, passport/nationality, government ID) on or off. After the account is
 * created, the user goes through personal data, address, picture and contact steps. Pickers, card
 * pages and the plan picker are opened with startActivityForResult, and onActivityResult applies
 * their answers and chooses the next step. Finishing uploads the images, posts the profile, links
 * the patient to the clinic and opens the main screen.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.dataCreator.ProfileDataCreator;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.EmailSignUp;
import com.jalmeren.jalmeren.model.ParkwayMSWLogin;
import com.jalmeren.jalmeren.model.SubscriptionCall;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.NexioPaymentRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymentResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The suppression covers deprecated platform calls used below, such as managedQuery,
 * MediaStore.Images.Media.getBitmap and Resources.getColor.
 */
@SuppressWarnings("deprecation")
public class NewRegistrationActivity extends BaseView {
	/**
	 * Request code for the hosted card page started by getNexioUrl; its result must carry both
	 * cardEnding and ccInfo extras.
	 */
	public static final int REQUEST_CREDIT_CARD_NEXIO = 172;
	/**
	 * One request code is shared by the two card-entry screens that visibleCreditCardBlock can
	 * start; onActivityResult tells them apart again by the OEM name resource.
	 */
	public static final int REQUEST_CREDIT_CARD = 658;
	/**
	 * Serves both as the plan picker's request code and as a BLOCK_CASE value; the Next switch has
	 * no case for it, so Next does nothing while it is set.
	 */
	public static final int SUBSCRIPTION_SELECTION = 548;
	/**
	 * Only used to check that the screen is attached (has a window token) before the keyboard is
	 * hidden.
	 */
	LinearLayout layParent;
	/**
	 * Root of each included step layout; the layout-switching visible methods make exactly one of
	 * these VISIBLE and set the rest to GONE.
	 */
	View includeYou;
	View includeYourAddress;
	View includeEmail;
	View includeCodes;
	View includePassport;
	View includeProfilePicture;
	View includeClinicSelection;
	View includeAccountSecurity;
	View includeGovernmentId;
	//Generic
	Context context;
	Activity activity;
	/**
	 * Created in initials, so initials has to run before the first clinicDetails call in onCreate.
	 */
	ServiceHandler serviceHandler;
	/**
	 * Clinic display name from the config key name; the subscription and card dialogs show
	 * oem_name instead while this is null.
	 */
	private String practiceName;
	private String clinicName;
	/**
	 * Starts as a fixed default set in initials and is replaced by the clinic picker result; the
	 * subscription, payment, profile and add-to-clinic requests all send it.
	 */
	private String clinicId;
	/**
	 * These optional-step switches are filled by setValues from the asynchronously loaded clinic
	 * config. They stay false until that load succeeds, and every forward or back routing decision
	 * reads them.
	 */
	boolean referralIsEnabled;
	boolean companyIsEnabled;
	boolean creditCardIsEnabled;
	boolean governmentIdIsEnabled;
	boolean nationalityEnabled;
	boolean passportEnabled;
	/**
	 * Read from the payment section of the config; the subscription dialog also sets it, and
	 * visibleEmailBlock and visibleCodesBlock read it back from the config.
	 */
	private boolean isSubscription;
	String governmentIdPrompt;
	//Upper Bar
	TextView txtHeading;
	TextView txtNext;
	ImageView imgBack;
	//You Block
	EditText edtFirstName;
	EditText edtLastName;
	TextView txtBirthDate;
	RadioGroup rgGender;
	RadioButton rbMale;
	RadioButton rbFemale;
	RadioButton rbOther;
	/**
	 * Null until a gender radio is checked; handleGender sets true for male or other and false for
	 * female, and youBlockValidation only requires it to be non-null.
	 */
	Boolean genderSelected;
	LinearLayout layFirstName;
	LinearLayout layLastName;
	LinearLayout layBirthDate;
	//Address Block
	EditText edtAddress;
	EditText edtCity;
	EditText edtState;
	EditText edtZipCode;
	LinearLayout layAddress;
	LinearLayout layCity;
	LinearLayout layState;
	LinearLayout layZipCode;
	LinearLayout layCountry;
	TextView edtCountry;
	//Codes Block
	TextView txtCompanyMsg;
	TextView txtReferralMsg;
	EditText edtReferral;
	EditText edtCompany;
	LinearLayout layReferral;
	LinearLayout layCompany;
	/**
	 * Raw code lists from the config; codesBlockValidation tests the typed code as a lower-cased
	 * substring of these strings, not as a list entry.
	 */
	String companyCodes;
	String referralCodes;
	//Email Block
	EditText edtEmail;
	EditText edtCell;
	TextView txtEmail;
	TextView txtCell;
	LinearLayout layEmail;
	LinearLayout layCell;
	//PASSPORT
	EditText edtPassport;
	TextView spnNationality;
	LinearLayout layPassport;
	LinearLayout layNationality;
	
	
	//ProfilePicture Block
	ImageView imgDp;
	ImageView imgCamera;
	ImageView imgGallery;
	//AccountSecurty
	EditText edtUserName;
	EditText edtPassword;
	EditText edtConfirmPassword;
	LinearLayout layUserName;
	LinearLayout layPassword;
	LinearLayout layConfirmPassword;
	ImageView imgAbout;
	CheckBox chbIAgree;
	RelativeLayout layIAgree;
	//GovernmentId
	TextView txtGovernmentIdPrompt;
	TextView txtTapImageToViewDetail;
	ImageView imgGovernmentIdTaken;
	LinearLayout layGovernmentIdCamera;
	LinearLayout layGovernmentIdGallery;
	LinearLayout layGovernmentIdImgTaken;
	/**
	 * A non-null value means a government ID image will be uploaded before the profile picture;
	 * the delete option in governmentIdImageClickAlert sets it back to null.
	 */
	private String imgGovenmentIdFilePath;
	/**
	 * URL returned by the government ID upload; doProfileCall sends it as the GovernmentID, and it
	 * stays null when no ID was uploaded.
	 */
	private String governmentImgUrl;
	//Payment
	JSONObject jsonObject = new JSONObject();
	//Credit Card Info
	private String creditCardInfo;
	private String cardEnding;
	/**
	 * Set from the create-user response in doUserCreation; every later request (clinic value,
	 * subscription, uploads, profile, payment) sends it.
	 */
	private String userId;
	/**
	 * Trimmed username kept for getNexioUrl, which sends it as both username fields.
	 */
	private String userNamePro;
	
	/**
	 * hasPermissions checks the whole array, so the camera and gallery paths wait until all three
	 * permissions are granted.
	 */
	final String perms[] = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public static final int REQUEST_CAMERA = 369;
	public static final int REQUEST_GALLERY = 370;
	private static final int REQUEST_CAMERA_GOVERNMENTID = 371;
	private static final int REQUEST_GALLERY_GOVERNMENTID = 372;
	private String imageurl;
	/**
	 * Local path of the profile picture; profilePictureBlockValidation only lets the user continue
	 * once it is non-null, and the upload chain reads the file from here.
	 */
	private String imageFilePath;
	/**
	 * Set when a runtime permission request is sent and cleared in onRequestPermissionsResult
	 * whether or not the grant succeeded.
	 */
	boolean isCameraPermission;
	boolean isGalleryPermission;
	public static final String MULTIPART_FORM_DATA = "multipart/form-data";
	/**
	 * True only after the plan picker returned a non-empty plan name; visibleSubscriptionBlock
	 * clears it each time the picker opens. doOtherRegistrationProcess checks it to decide whether
	 * subscriptionCall runs first.
	 */
	private boolean needToHitSubscriptionCall;
	
	private String clinicNationality;
	private String strpayType;
	/**
	 * A plan id of -1 with an empty name means no plan. doProfileCall parses the id with
	 * Integer.valueOf, so the value must stay numeric.
	 */
	String subscriptionName = "";
	 String subscriptionId = "-1";
	//Blocks Structure
	final int YOU_BLOCK=0;
	final int YOUR_ADDRESS_BLOCK=1;
	final int EMAIL_BLOCK=2;
	final int PROFILE_PICTURE_BLOCK=3;
	final int CODES_BLOCK=6;
	final int CLINIC_SELECTION_BLOCK=4;
	final int GOVERNMENT_ID_BLOCK=7;
	final int PASSPORT_BLOCK=9;
	final int CREDIT_CARD_BLOCK=8;
	final int ACCOUNT_SECURITY_BLOCK=5;
	/**
	 * Request code for the clinic picker started by visibleClinicSelectionBlock and matched in
	 * onActivityResult.
	 */
	final int CLINIC_SELECTION_CODE=0xec;
	 /**
	  * The flow starts on account security, which matches the heading that initials sets.
	  */
	 int BLOCK_CASE=ACCOUNT_SECURITY_BLOCK;
	/**
	 * The order matters: views are bound first, then initials creates serviceHandler and sets the
	 * default clinicId, and only then can clinicDetails and onClicks use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_registration);
		findings();
		initials();
		// With isSelected false, the loaded config only sets flags and defaults and does not
		// advance the step, so the screen stays on account security.
		clinicDetails(clinicId, false);
		onClicks();
	}
	
	@Override
	protected void clinicreaded(String str) {
		
	}
	/**
	 * Receives the date chosen in the birthDateEntry dialog and writes it as yyyy-MM-dd, the same
	 * pattern that isValidAge, the date dialog and doProfileCall parse back.
	 */
	@Override
	protected void handleDateEntry(Calendar entryDateCal) {
		
		txtBirthDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Timestamp(entryDateCal.getTimeInMillis())));
	}

	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleWeightEntry(String weight) {
		
	}

	@Override
	protected void permission(String permission)
	{

	}

	/**
	 * Central handler for every screen started for a result: each request code either fills a
	 * field or moves BLOCK_CASE on and shows the matching step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		// the "data" extra is read when no URI came back or the URI had no local file
		Boolean isImageFromGalllery = true;
		// camera (100) or gallery (200) result for the profile picture
		if (requestCode == 100 || requestCode == 200){
			// On cancel the block below is skipped, but the display step after it still re-shows
			// the previously chosen picture if its file exists.
			if (resultCode == Activity.RESULT_OK ) {
				try {
					// When the returned URI's path is already a readable file it is used directly;
					// otherwise the image is loaded through the content resolver so it can be
					// copied to a file below.
					if (data.getData() != null) {
						isImageFromGalllery = false;
						imageFilePath = data.getData().getPath();
						if (new File(imageFilePath).exists()) {
							bitmap = null;
						} else {
							//else create bitmap image
							bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
							isImageFromGalllery = true;
						}
						if(Utility.isSamsung()){
							Uri selectedImage = data.getData();
							String[] filePath = { MediaStore.Images.Media.ORIENTATION };
							Cursor c = managedQuery(selectedImage, filePath, null, null, null);
							if(c != null && c.moveToFirst())
								c.getInt(c.getColumnIndex(filePath[0]));
						}
					}
					// Camera results that come back without a URI carry a small bitmap in the data
					// extra.
					if (isImageFromGalllery && data.hasExtra("data")) {
						Bundle extras = data.getExtras();
						bitmap = (Bitmap)extras.get("data");
					}
					// Any bitmap is re-encoded as JPEG at quality 100 into one fixed file, which
					// replaces the previous pick; imageFilePath is switched to that file only if
					// the write succeeds.
					if (bitmap != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
						File f = new File(Environment.getExternalStorageDirectory(), "Dp.jpg");
						try {
							f.createNewFile();
							FileOutputStream fos = new FileOutputStream(f);
							fos.write(bytes.toByteArray());
							fos.close();
							imageFilePath = f.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The bitmap is freed straight after writing; the preview below decodes
						// the image again from the file.
						bitmap.recycle();
						System.gc();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			// The preview is decoded from the file path, so a path that does not exist leaves the
			// old image in place.
			if (imageFilePath !=null && new File(imageFilePath).exists()){
				Bitmap bitmap1 = BitmapFactory.decodeFile(imageFilePath);
				imgDp.setImageBitmap(bitmap1);
			}
		}
		else if(requestCode == REQUEST_CAMERA_GOVERNMENTID || requestCode == REQUEST_GALLERY_GOVERNMENTID){
			if (resultCode == Activity.RESULT_OK ) {
				try {
					if (data.getData() != null) {
						isImageFromGalllery = false;
						imgGovenmentIdFilePath = data.getData().getPath();
						if (new File(imgGovenmentIdFilePath).exists()) {
							bitmap = null;
						} else {
							//else create bitmap image
							bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
							isImageFromGalllery = true;
						}
						if(Utility.isSamsung()){
							Uri selectedImage = data.getData();
							String[] filePath = { MediaStore.Images.Media.ORIENTATION };
							Cursor c = managedQuery(selectedImage, filePath, null, null, null);
							if(c != null && c.moveToFirst())
								c.getInt(c.getColumnIndex(filePath[0]));
						}
					}
					if (isImageFromGalllery && data.hasExtra("data")) {
						Bundle extras = data.getExtras();
						bitmap = (Bitmap)extras.get("data");
					}
					if (bitmap != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
						// The app's cache keeps the id from other apps.
						File f = new File(getCacheDir(), "governmentIdImageUrl.jpg");
						try {
							f.createNewFile();
							FileOutputStream fos = new FileOutputStream(f);
							fos.write(bytes.toByteArray());
							fos.close();
							imgGovenmentIdFilePath = f.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						bitmap.recycle();
						System.gc();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			if (imgGovenmentIdFilePath !=null && new File(imgGovenmentIdFilePath).exists()){
				txtTapImageToViewDetail.setVisibility(View.VISIBLE);
				layGovernmentIdImgTaken.setVisibility(View.VISIBLE);
				Bitmap bitmap1 = BitmapFactory.decodeFile(imgGovenmentIdFilePath);
				imgGovernmentIdTaken.setImageBitmap(bitmap1);
			}
		}
		else if(requestCode==271){
			if(data.hasExtra("state"))
			{
				if (!data.getStringExtra("state").equals("")) {
					spnNationality.setText(data.getStringExtra("state"));
				}

			}
		}
		else if(requestCode==594){
			if(data.hasExtra("state"))
			{
				if (!data.getStringExtra("state").equals("")) {
					edtState.setText(data.getStringExtra("state"));
				}

			}
		}
		
		else if(requestCode==595){
			if(data.hasExtra("state"))
			{
				if (!data.getStringExtra("state").equals("")) {
					edtCountry.setText(data.getStringExtra("state"));
					edtState.setText("");
					if (edtCountry.getText().toString().equals("United States")) {
						edtState.setFocusable(false);
						edtState.setFocusable(false);
						edtState.setFocusableInTouchMode(false);
						Engine.getInstance().setFilterForLength(edtAddress,35);
					} else {
						edtState.setFocusable(true);
						edtState.setFocusable(true);
						edtState.setFocusableInTouchMode(true);
						Engine.getInstance().setFilterForLength(edtAddress,100);
					}
				}

			}
		}
		
		else if(requestCode == CLINIC_SELECTION_CODE){
			if(data.hasExtra("state"))
			{
				if (!data.getStringExtra("state").equals("")) {
					
					clinicId = data.getStringExtra("id");
					clinicName = data.getStringExtra("state");
					clinicDetails(clinicId, true);
					getClinicValue(userId);
				}
				else {
					BLOCK_CASE = ACCOUNT_SECURITY_BLOCK;
					visibleAccountSecurityBlock();
				}
			}

		}else if(requestCode == REQUEST_CREDIT_CARD){
			if(getResources().getString(R.string.oem_name).equals("HiDoc")){
				if (data != null) {
					if (data.hasExtra("isSuccess")) {
						boolean isSuccessValue = data.getBooleanExtra("isSuccess",false);
						if (isSuccessValue) {
							// After a successful card step, the passport step comes next if
							// passport or nationality is on. Otherwise the government ID step
							// comes next if it is on, and if not, registration finishes.
							if(!passportEnabled&&!nationalityEnabled){
								if(governmentIdIsEnabled){
									BLOCK_CASE = GOVERNMENT_ID_BLOCK;
									visibleGovernmentIdBlock();
								}else{
					        		// The keyboard is hidden before the uploads start.
					        		if(layParent.getWindowToken()!=null){
					 					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					 					imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
					 				}
									doOtherRegistrationProcess();
								}
							}else{
								BLOCK_CASE = PASSPORT_BLOCK;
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
			}else {
				if (data != null) {
					cardEnding = data.getStringExtra("state");
					creditCardInfo = Engine.getInstance().CCinfodetail;
					// An empty card info string is treated like a failed card step and goes
					// through creditCardBackFunction.
					if (!creditCardInfo.isEmpty()) {
						if(!passportEnabled&&!nationalityEnabled){
							if(governmentIdIsEnabled){
								BLOCK_CASE = GOVERNMENT_ID_BLOCK;
								visibleGovernmentIdBlock();
							}else{
				        		if(layParent.getWindowToken()!=null){
				 					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				 					imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
				 				}
								doOtherRegistrationProcess();
							}
						}else{
							BLOCK_CASE = PASSPORT_BLOCK;
							visiblePassportBlock();
						}
					} else {
						creditCardBackFunction();
					}
				} else {
					creditCardBackFunction();
				}
			}
		}else if(requestCode == REQUEST_CREDIT_CARD_NEXIO){
			if (data != null) {
				if (data.hasExtra("cardEnding") && data.hasExtra("ccInfo")) {
					cardEnding = data.getStringExtra("cardEnding");
					creditCardInfo = data.getStringExtra("ccInfo");
					if(!creditCardInfo.isEmpty()){
						if(layParent.getWindowToken()!=null){
		 					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		 					imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
		 				}
						if(!passportEnabled&&!nationalityEnabled){
							if(governmentIdIsEnabled){
								BLOCK_CASE = GOVERNMENT_ID_BLOCK;
								visibleGovernmentIdBlock();
							}else{
								doOtherRegistrationProcess();
							}
						}else{
							BLOCK_CASE = PASSPORT_BLOCK;
							visiblePassportBlock();
						}
					}else{
						creditCardBackFunction();
					}
				} else {
					creditCardBackFunction();
				}
			} else {
				creditCardBackFunction();
			}
		} else if(requestCode == SUBSCRIPTION_SELECTION){
			if (data != null) {
				if (data.hasExtra("id")){
					subscriptionId = data.getStringExtra("id");
				}
				if (data.hasExtra("state")){
					subscriptionName = data.getStringExtra("state");
					// A chosen plan arms the subscription call that doOtherRegistrationProcess
					// will make and moves on to the card step.
					if(!subscriptionName.isEmpty()){
						needToHitSubscriptionCall = true;
						BLOCK_CASE = CREDIT_CARD_BLOCK;
						visibleCreditCardBlock();
					} else {
						if(companyIsEnabled){
							BLOCK_CASE = CODES_BLOCK;
							visibleCodesBlock();
						}else if(referralIsEnabled){
							BLOCK_CASE = CODES_BLOCK;
							visibleCodesBlock();
						}else{
							BLOCK_CASE = EMAIL_BLOCK;
							visibleEmailBlock();
						}
					}
				}
				if (data.hasExtra("percentage")){
					data.getStringExtra("percentage");
				}
			} else {
				if(companyIsEnabled){
					BLOCK_CASE = CODES_BLOCK;
					visibleCodesBlock();
				}else if(referralIsEnabled){
					BLOCK_CASE = CODES_BLOCK;
					visibleCodesBlock();
				}else{
					BLOCK_CASE = EMAIL_BLOCK;
					visibleEmailBlock();
				}
			}
		}
	}

	/**
	 * Route taken when card entry fails or is left. With a subscription, the plan goes back to its
	 * -1 and empty defaults and an alert leads to the plan picker again. Without one, the user
	 * returns to codes when either code type is on, else to email.
	 */
	private void creditCardBackFunction() {
		if(isSubscription){
			subscriptionName = "";
			subscriptionId = "-1";
			visibleValidCreditCardAlert();
		} else {
			if(referralIsEnabled){
				BLOCK_CASE = CODES_BLOCK;
				visibleCodesBlock();
			}else if(companyIsEnabled){
				BLOCK_CASE = CODES_BLOCK;
				visibleCodesBlock();
			}else{
				BLOCK_CASE = EMAIL_BLOCK;
				visibleEmailBlock();
			}
		}
	}

	/**
	 * Registers the chosen plan for this user and clinic with change set to true. On success it
	 * starts the same upload chain as doOtherRegistrationProcess; on failure it only shows the
	 * message, so the user stays on the current step.
	 */
	private void subscriptionCall(){
		showLoading("Loading...");
		SubscriptionCall subscriptionCall = new SubscriptionCall();
		if(creditCardInfo != null){
		subscriptionCall.setCreditCardInfo(creditCardInfo);
		}
		subscriptionCall.setUserID(userId);
		subscriptionCall.setPlanID(subscriptionId);
		subscriptionCall.setClinicID(clinicId);
		subscriptionCall.setChange(true);
		serviceHandler.getSubscriptionCall(subscriptionCall, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				// The government ID goes first when one was picked; uploadpictureAPI then chains
				// the profile picture upload.
				if (imgGovenmentIdFilePath != null) {
					File file = new File(imgGovenmentIdFilePath);
					if (file.exists()) {
						MultipartBody.Part body = prepareFilePart("file", file);
						uploadpictureAPI(body, true);
					} else {
						Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
					}
				} else {
					// This relies on imageFilePath having been set by the profile picture step,
					// which comes before the email step.
					File file = new File(imageFilePath);
					if (file.exists()) {
						MultipartBody.Part body = prepareFilePart("file", file);
						uploadpictureAPI(body, false);
					} else {
						Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
					}
				}
			}

			@Override
			public void onFailure(String failureMessage) {
				dismissLoading();
				Utility.showToastMessage(activity, failureMessage);
			}
		});
	}

	/**
	 * Finishing step that every completing branch calls. It stores userId as the logged-in user,
	 * then either makes the subscription call first or starts the image uploads at once; the
	 * uploads lead to doProfileCall and then newAddpatienttoclinic.
	 */
	private void doOtherRegistrationProcess(){
		storePreferences("loginUserId", userId);
		if (needToHitSubscriptionCall) {
			subscriptionCall();
		} else {
			if (imgGovenmentIdFilePath != null) {
				File file = new File(imgGovenmentIdFilePath);
				if (file.exists()) {
					MultipartBody.Part body = prepareFilePart("file", file);
					uploadpictureAPI(body, true);
				} else {
					Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
				}
			} else {
				File file = new File(imageFilePath);
				if (file.exists()) {
					MultipartBody.Part body = prepareFilePart("file", file);
					uploadpictureAPI(body, false);
				} else {
					Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
				}
			}
		}
	}
	
	

	/**
	 * Only the profile picture request codes are handled here. After a grant, the camera or picker
	 * is started; for the government ID codes the grant simply applies, and the picker opens on
	 * the next tap.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permission, grantResults);
		// The camera is started with request code 100, the same one used by a direct camera tap,
		// so onActivityResult handles both alike.
		if(requestCode == REQUEST_CAMERA){
			if(EasyPermissions.hasPermissions(context, perms)){
				try{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 100);	
				} catch(Exception e){
					e.printStackTrace();		
				}
		
			}
			// The pending flag is cleared even when the grant was refused.
			isCameraPermission = false;
		}
		else if(requestCode == REQUEST_GALLERY){
			if(EasyPermissions.hasPermissions(context, perms)){
				openImageFile(true,256,256);
				userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
			}
			isGalleryPermission = false;
		}
	}
	
	/**
	 * Wires every control. The Next button is the only path forward through the steps, and the
	 * back image shares onBack with the hardware back key.
	 */
	private void onClicks(){ 
		
		txtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each validator moves BLOCK_CASE forward only when its checks pass. Values with
				// no case here (card, clinic selection, subscription) make Next do nothing.
				switch (BLOCK_CASE) {
				case YOU_BLOCK:
					youBlockValidation(); 
					break;
				case EMAIL_BLOCK:
					emailBlockValidation();
					break;
				case YOUR_ADDRESS_BLOCK:
					yourAddressBlockValidation();
					break;
				case PROFILE_PICTURE_BLOCK:
					profilePictureBlockValidation();
					break;
				case CODES_BLOCK:
					codesBlockValidation();
					break;
				case PASSPORT_BLOCK:
					passportBlockValidation();
					break;
				case GOVERNMENT_ID_BLOCK:
					governmentIdBlockValidation();
					break;
				case ACCOUNT_SECURITY_BLOCK:
					accountSecurityBlockValidation();
					break;
				}
			    
			}
			
			
		});
		
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			onBack();
			}
		});

		// Opens the date dialog seeded with the current entry: 1980-01-01 when the field is empty,
		// or today when the text cannot be parsed. The keyboard is hidden first so it does not
		// cover the dialog.
		txtBirthDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(includeYou.getWindowToken()!=null){
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
				}
				Calendar dobCal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				try {
						if(txtBirthDate.getText().toString().isEmpty()){
							dobCal.setTime(sdf.parse("1980-01-01"));
						}else{
							dobCal.setTime(sdf.parse(txtBirthDate.getText().toString()));
						}


				} catch (Exception e) {
					e.printStackTrace();
					dobCal.setTime(new Date());
				}
				birthDateEntry(true, dobCal, "Date of Birth");

			}
	    });
		// Tapping the whole birth date row behaves the same as tapping the date text.
		layBirthDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(includeYou.getWindowToken()!=null){
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
				}
				Calendar dobCal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				try {
					if(txtBirthDate.getText().toString().isEmpty()){
						dobCal.setTime(sdf.parse("1980-01-01"));
					}else{
						dobCal.setTime(sdf.parse(txtBirthDate.getText().toString()));
					}


				} catch (Exception e) {
					e.printStackTrace();
					dobCal.setTime(new Date());
				}
				birthDateEntry(true, dobCal, "Date of Birth");

			}
		});
	
		// Any change in the radio group restyles all three buttons and updates genderSelected.
		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int isChecked) {
				handleGender();
			}
		});
		
		// From API 23 (M) permissions are requested at runtime. If any of the three is missing,
		// the request goes out and onRequestPermissionsResult opens the picker after a grant;
		// older versions open it directly.
		imgGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (EasyPermissions.hasPermissions(context, perms)) {
						openImageFile(true,256,256);
						userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
					} else {
						isGalleryPermission = true;
						requestPermissions(perms, REQUEST_GALLERY);
					}
				} else {
					openImageFile(true,256,256);
					userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
				}
			}
		});
	
		// The camera result returns under request code 100 and is handled with the profile picture
		// branch of onActivityResult.
		imgCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (EasyPermissions.hasPermissions(context, perms)) {
						try {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, 100);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						isCameraPermission = true;
						requestPermissions(perms, REQUEST_CAMERA);
					}
				} else {
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, 100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	
		// The capture returns under REQUEST_CAMERA_GOVERNMENTID, so its image goes to the
		// government ID branch of onActivityResult rather than the profile picture branch.
		layGovernmentIdCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (EasyPermissions.hasPermissions(context, perms)) {
						try {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, REQUEST_CAMERA_GOVERNMENTID);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						isCameraPermission = true;
						requestPermissions(perms, REQUEST_CAMERA_GOVERNMENTID);
					}
				} else {
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, REQUEST_CAMERA_GOVERNMENTID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	
		// Gallery picks for the government ID use openImageFileForGovernmentId, whose result is
		// matched by REQUEST_GALLERY_GOVERNMENTID.
		layGovernmentIdGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (EasyPermissions.hasPermissions(context, perms)) {
						openImageFileForGovernmentId(true,256,256);
						userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
					} else {
						isGalleryPermission = true;
						requestPermissions(perms, REQUEST_GALLERY_GOVERNMENTID);
					}
				} else {
					openImageFileForGovernmentId(true,256,256);
					userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
				}
			}
		});
		
		// Tapping the ID thumbnail offers to view it full screen or to remove it.
		imgGovernmentIdTaken.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				governmentIdImageClickAlert();
			}
		});
		
		// Row taps focus the field inside and force the keyboard open, so the whole row acts as
		// the input area; the rows below follow the same pattern.
		layFirstName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtFirstName.requestFocus();
				edtFirstName.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtFirstName,InputMethodManager.SHOW_FORCED);
			}
		});
		
		layLastName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtLastName.requestFocus();
				edtLastName.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtLastName, InputMethodManager.SHOW_FORCED);
			}
		});
		
		layAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtAddress.requestFocus();
				edtAddress.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtAddress, InputMethodManager.SHOW_FORCED);
			}
		});
		
		layCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtCity.requestFocus();
				edtCity.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtCity, InputMethodManager.SHOW_FORCED);
			}
		});
		
		// Only for the United States does tapping the state row open the state picker (request
		// 594); for other countries the field is typed directly.
		layState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edtCountry.getText().toString().equals("United States")) {
					if(includeYourAddress.getWindowToken()!=null){
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
					}
					startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", true), 594);
				}
			}
		});
		
		edtState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edtCountry.getText().toString().equals("United States")) {
					if(includeYourAddress.getWindowToken()!=null){
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
					}
					startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", true), 594);
				}
			}
		});
		
		// The country picker returns under request 595, where the state is cleared and the address
		// limit is reset.
		layCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(includeYourAddress.getWindowToken()!=null){
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
				}
				startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", false),595);
			}
		});
		
		edtCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(includeYourAddress.getWindowToken()!=null){
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
				}
				startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", false),595);
			}
		});
		
		layZipCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtZipCode.requestFocus();
				edtZipCode.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtZipCode, InputMethodManager.SHOW_FORCED);
			}
		});
	
		layEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtEmail.requestFocus();
				edtEmail.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtEmail, InputMethodManager.SHOW_FORCED);
			}
		});
		
		layCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtCell.requestFocus();
				edtCell.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtCell, InputMethodManager.SHOW_FORCED);
			}
		});
		
		layReferral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtReferral.requestFocus();
				edtReferral.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtReferral, InputMethodManager.SHOW_FORCED);
			}
		});
		
		layCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtCompany.requestFocus();
				edtCompany.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtCompany, InputMethodManager.SHOW_FORCED);
			}
		});
	
		layUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtUserName.requestFocus();
				edtUserName.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtUserName, InputMethodManager.SHOW_FORCED);
			}
		});
	
		layPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtPassword.requestFocus();
				edtPassword.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtPassword, InputMethodManager.SHOW_FORCED);
			}
		});
		
		layConfirmPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtConfirmPassword.requestFocus();
				edtConfirmPassword.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtConfirmPassword, InputMethodManager.SHOW_FORCED);
			}
		});
		
		// Clinic terms ending in .pdf are URL-encoded and wrapped in an embedded document viewer
		// link so the web view can show them. Other terms URLs open as they are. Without clinic
		// terms, the OEM terms resource is used.
		imgAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (restorePreferences("Clinic_terms") != null && !restorePreferences("Clinic_terms").equals("")) {
					String termsUrl = restorePreferences("Clinic_terms");
					String encodedUrl = null;
					if(termsUrl.contains(".pdf")){
						try {
							encodedUrl = URLEncoder.encode(termsUrl, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if(encodedUrl != null){
							termsUrl = "http://docs.google.com/gview?embedded=true&url=" + encodedUrl;
						}
					}
					if(termsUrl != null){
						openWebView(termsUrl,"Terms of Use",R.drawable.shield_1);
					}else{
						openWebView(restorePreferences("Clinic_terms"),"Terms of Use",R.drawable.shield_1);
					}
				} else {
					openWebView(getResources().getString(R.string.oem_terms_of_use),"Terms of Use",R.drawable.shield_1);
				}
			}
		});

		// For the United States the 35-character length filter stops further input, and this toast
		// fires when the text reaches exactly 35 characters.
		edtAddress.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (edtCountry.getText().toString().equals("United States")) {
					if (edtAddress.getText().toString().length() == 35) {
						Utility.showToastMessage(activity,"Please limit address field to 35 characters");
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

	}
	
	/**
	 * Checks stop at the first failure, in this order: first name, last name, birth date present,
	 * minimum age, then a gender choice; only a full pass moves to the address step.
	 */
	private void youBlockValidation(){
		if(edtFirstName.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_first_name_field_blank));
		}else if(edtLastName.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_last_name_field_blank));
		}else if(txtBirthDate.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_birthday_field_blank));
		}else if(!isValidAge()) {

			// The message reads the same Clinic_RegisterMinAge preference that isValidAge compares
			// against.
			Utility.showToastMessage(activity,"you must be "+restorePreferences("Clinic_RegisterMinAge")+" years or older to register.");
		}else if(genderSelected != null){
			BLOCK_CASE = YOUR_ADDRESS_BLOCK;
			visibleYourAddressBlock();
		}else{
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_gender_field_blank));
		}
	}
	
	/**
	 * Each field must be non-empty, and the zip is then checked against the selected country by
	 * Utility.checkZipcode before the profile picture step.
	 */
	private void yourAddressBlockValidation(){
		if(edtAddress.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_address_field_blank));
		}else if(edtCity.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_city_field_blank));
		}else if(edtState.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_state_field_blank));
		}else if(edtZipCode.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_zip_code_field_blank));
		}else if(!Utility.checkZipcode(edtCountry.getText().toString(), edtZipCode.getText().toString())){
			Utility.showToastMessage(activity, getResources().getString(R.string.valid_zipcode));
		}else{
			BLOCK_CASE = PROFILE_PICTURE_BLOCK;
			visibleProfilePictureBlock();
		}
	}
	
	/**
	 * A passing email goes on to the first enabled optional step, in this order: codes,
	 * subscription offer, card, passport, government ID. If none is enabled, registration finishes
	 * here. The subscription offer leaves BLOCK_CASE at EMAIL_BLOCK while its dialog is open.
	 */
	private void emailBlockValidation(){
		if(edtEmail.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_email_field_blank));
		}else if (edtEmail.getText().toString().contains(" ")) {
			Utility.showToastMessage(activity, getResources().getString(R.string.email_with_spaces));
		}else if(!Utility.checkEmail(edtEmail.getText().toString())){
			Utility.showToastMessage(activity, getResources().getString(R.string.incorrect_email_address_format));
		}else if(edtCell.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.leave_phone_number_field_blank));
		}else{
			if(referralIsEnabled){
				BLOCK_CASE = CODES_BLOCK;
				visibleCodesBlock();
			}else if(companyIsEnabled){
				BLOCK_CASE = CODES_BLOCK;
				visibleCodesBlock();
			}else if(isSubscription){
				visibleSubscriptionAlert();
			}else if(creditCardIsEnabled){
				BLOCK_CASE = CREDIT_CARD_BLOCK;
				visibleCreditCardBlock();
			}else if(!passportEnabled&&!nationalityEnabled){
				if(governmentIdIsEnabled){
					BLOCK_CASE = GOVERNMENT_ID_BLOCK;
					visibleGovernmentIdBlock();
				}else{
	        		if(includeEmail.getWindowToken()!=null){
	 					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	 					imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
	 				}
					doOtherRegistrationProcess();
				}
			}else{
				BLOCK_CASE = PASSPORT_BLOCK;
				visiblePassportBlock();
			}
		}
	}
	
	/**
	 * Codes are matched as case-insensitive substrings of the configured code string. For example,
	 * with referral codes ABC,XYZ the input bc passes because abc,xyz contains bc. An empty
	 * referral also passes, since every string contains the empty string.
	 */
	private void codesBlockValidation(){
		boolean getNextScreen = true;
		if(referralIsEnabled){
			if (!referralCodes.toLowerCase().contains(edtReferral.getText().toString().toLowerCase())) {
				getNextScreen = false;
				Utility.showToastMessage(activity, getResources().getString(R.string.incorrect_referral_code_format));
			} 
		}
		if(getNextScreen){
			// The company code is only checked when the field is non-empty; an empty company code
			// passes and doProfileCall sends it as None.
			if (companyIsEnabled && !edtCompany.getText().toString().isEmpty()) {
				if (!companyCodes.toLowerCase().contains(edtCompany.getText().toString().toLowerCase())) {
					getNextScreen = false;
					Utility.showToastMessage(activity, getResources().getString(R.string.incorrect_company_code_format));
				}
			}
		}
		if(getNextScreen){
    		if(includeCodes.getWindowToken()!=null){
 				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
 				imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
 			}
    		// With a subscription, BLOCK_CASE becomes SUBSCRIPTION_SELECTION before the offer
    		// dialog appears; otherwise the order is card, passport, government ID, then finish.
    		if(isSubscription){
    			BLOCK_CASE = SUBSCRIPTION_SELECTION;
    			visibleSubscriptionAlert();
    		} else {
				if(creditCardIsEnabled){
					BLOCK_CASE = CREDIT_CARD_BLOCK;
					visibleCreditCardBlock();
				}else if(!passportEnabled&&!nationalityEnabled){
					if(governmentIdIsEnabled){
						BLOCK_CASE = GOVERNMENT_ID_BLOCK;
						visibleGovernmentIdBlock();
					}else{
						doOtherRegistrationProcess();
					}
				}else{
					BLOCK_CASE = PASSPORT_BLOCK;
					visiblePassportBlock();
				}
			}
		}
	}
	
	/**
	 * Each field is required only when its flag is on: passport first, then nationality. After
	 * that the government ID step or the finish follows.
	 */
	private void passportBlockValidation(){
		boolean getNextScreen = true;
		if(passportEnabled){
			if (edtPassport.getText().toString().isEmpty()) {
				getNextScreen = false;
				Utility.showToastMessage(activity, "Please provide NRIC/Passport Number");
			} 
		}
		if(getNextScreen){
			if (nationalityEnabled && spnNationality.getText().toString().isEmpty()) {
				getNextScreen = false;
				Utility.showToastMessage(activity, "Please provide nationality");
			}
		}
		if(getNextScreen){
    		if(includeCodes.getWindowToken()!=null){
 				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
 				imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
 			}
			if(governmentIdIsEnabled){
				BLOCK_CASE = GOVERNMENT_ID_BLOCK;
				visibleGovernmentIdBlock();
			}else{
				doOtherRegistrationProcess();
			}
		}
	}
	
	/**
	 * Only the presence of a path is checked; the upload step later checks whether the file
	 * exists.
	 */
	private void profilePictureBlockValidation(){
		if(imageFilePath!=null){
			BLOCK_CASE = EMAIL_BLOCK;
			visibleEmailBlock();
		}else{
			Utility.showToastMessage(activity, getResources().getString(R.string.request_image));
		}
	}
	
	/**
	 * Starts a card screen instead of switching layouts. For the OEM matched here, a web payment
	 * page receives the user's details. Otherwise, the payType preference written by getPayType
	 * chooses between the hosted page from getNexioUrl and AddCardPayment. Every option reports
	 * back through onActivityResult.
	 */
	private void visibleCreditCardBlock(){
		if(layParent.getWindowToken()!=null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
		}
		if(getResources().getString(R.string.oem_name).equals("HiDoc")){
			Intent intent = new Intent(context,AdvancedWebViewActivity.class);
			intent.putExtra("title","Payment Options");
			intent.putExtra("userId",userId);
			intent.putExtra("userName", edtUserName.getText().toString());
			intent.putExtra("clinicID", "100401");
			intent.putExtra("user_name", edtFirstName.getText().toString()+" "+edtLastName.getText().toString());
			intent.putExtra("user_email", edtEmail.getText().toString());
			intent.putExtra("user_address", edtAddress.getText().toString());
			intent.putExtra("user_zipcode", edtZipCode.getText().toString());
			intent.putExtra("user_contact", edtCell.getText().toString());
			intent.putExtra("protocol", 0);
			startActivityForResult(intent,REQUEST_CREDIT_CARD);
		}else{
			// equalsIgnoreCase makes the stored payType match regardless of letter case.
			if(restorePreferences("payType").equalsIgnoreCase("Nexio")) {
				getNexioUrl();
			}else {
				Intent intent = new Intent(context, AddCardPayment.class);
				intent.putExtra("email", edtEmail.getText().toString().trim());
				intent.putExtra("userid", userId);
				startActivityForResult(intent, REQUEST_CREDIT_CARD);
			}
		}
	}
	
	/**
	 * Checks run in order: username, password and confirmation present, password complexity, then
	 * the two passwords equal. Complexity is tested before the match, so a weak password is
	 * reported even when the confirmation differs.
	 */
	private void accountSecurityBlockValidation(){
		if(edtUserName.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.user_name_validation));
		}else if(edtPassword.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.password_validation));
		}else if(edtConfirmPassword.getText().toString().isEmpty()){
			Utility.showToastMessage(activity, getResources().getString(R.string.confirm_password_validation));
		}else if (!Utility.isPasswordComplex(edtPassword.getText().toString())) {
			Utility.showToastMessage(activity, getResources().getString(R.string.password_field_content));
		}else if(edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())){
			if(includeAccountSecurity.getWindowToken()!=null){
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(includeAccountSecurity.getWindowToken(), 0);
			}
			
			// When profilepractise is true, the terms row is hidden (see initials), so the
			// checkbox state is not required.
			if(getResources().getString(R.string.profilepractise).equals("true")){
				doUserCreation();
			}else{
				if(!chbIAgree.isChecked()){
					Utility.showToastMessage(activity, getResources().getString(R.string.terms_of_use_validation));
				}else{
					doUserCreation();
				}
			}
		}else{
			Utility.showToastMessage(activity, getResources().getString(R.string.password_miss_match_validation));
		}
	}
	
	/**
	 * Only the stored path is checked; upload failures for a missing file are reported later in
	 * the chain.
	 */
	private void governmentIdBlockValidation(){
		if(imgGovenmentIdFilePath!=null){
    		if(includeGovernmentId.getWindowToken()!=null){
 				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
 				imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
 			}
			doOtherRegistrationProcess();
		}else{
			Utility.showToastMessage(activity, getResources().getString(R.string.government_id_image_selection_validation));
		}
	}

	/**
	 * Returns true when no minimum age is set. Otherwise it returns true only when getExactAge on
	 * the parsed birth date is at least that minimum; for example, a minimum of 18 accepts an age
	 * of 18 and rejects 17.
	 */
	private boolean isValidAge(){
		boolean validAge = false;
		int minAge = 0;
		// A missing or empty Clinic_RegisterMinAge leaves minAge at 0, which accepts any birth
		// date.
		if(!restorePreferences("Clinic_RegisterMinAge").isEmpty()){
			minAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));
		}
		if(minAge >0){
			try{
				// A date that cannot be parsed falls into the empty catch and leaves validAge
				// false, so it is rejected whenever a minimum age is set.
				Date birthDate = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH).parse(txtBirthDate.getText().toString());
				int userAge = getExactAge(birthDate);
				if(userAge >= minAge){
					validAge = true;
				}
			}catch(Exception ignored){}
		}else{
			validAge=true;
		}
		return validAge;
	}
	
	/**
	 * Creates the account from the account-security fields; the username is sent as the email of
	 * the sign-up request.
	 */
	private void doUserCreation(){
		EmailSignUp emailSignUp = new EmailSignUp();
		emailSignUp.setEmail(edtUserName.getText().toString());
		emailSignUp.setPassword(edtPassword.getText().toString());
		userNamePro=edtUserName.getText().toString().trim();
		showLoading("Loading...");
		serviceHandler.createuserid(emailSignUp, new DataListener() {
			
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				ParkwayMSWLogin userProfile = (ParkwayMSWLogin)object;
				userId = userProfile.getUserID();
				// The payType is fetched for the current clinic as soon as a userId exists, ready
				// for the card step later.
				getClinicValue(userId);

				// With profilepractise true, a clinic is picked next and BLOCK_CASE stays on
				// account security until the picker answers; otherwise the You step follows at
				// once.
				if(getResources().getString(R.string.profilepractise).equals("true")){
					BLOCK_CASE = ACCOUNT_SECURITY_BLOCK;
					visibleClinicSelectionBlock();
				}else{
					BLOCK_CASE = YOU_BLOCK;
					visibleYouBlock();
				}
			}
			
			@Override
			public void onFailure(String failureMessage) {
				dismissLoading();
				Toast.makeText(context,failureMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The delete option only clears the stored path and hides the preview, so the government ID
	 * step asks for a new image; the cached file is left on disk.
	 */
	public void governmentIdImageClickAlert(){
		try{
			final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
			notifyMsgDialog.setCancelable(true);
			notifyMsgDialog.setContentView(R.layout.government_img_click_alert);
			
			TextView txtImgDetail = (TextView) notifyMsgDialog.findViewById(R.id.txtImgDetail);
			TextView txtDelete = (TextView) notifyMsgDialog.findViewById(R.id.txtDelete);
			
			txtImgDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMsgDialog.dismiss();
					if(imgGovenmentIdFilePath!=null){
						Intent intent = new Intent(context,ImageViewActivity.class);
						intent.putExtra("imagePath", imgGovenmentIdFilePath);
						startActivity(intent);
					}
				}
			});
			
			txtDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMsgDialog.dismiss();
					imgGovenmentIdFilePath=null;
					txtTapImageToViewDetail.setVisibility(View.GONE);
					layGovernmentIdImgTaken.setVisibility(View.GONE);
				}
			});
			notifyMsgDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Not cancellable and shown each time the account security step appears after the account
	 * exists. Continue resumes at clinic selection or the You step; Cancel registration opens
	 * OemMainActivity and closes this screen.
	 */
	public void accountAlreadyCreatedAlert(){
		try{
			final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
			notifyMsgDialog.setCancelable(false);
			notifyMsgDialog.setContentView(R.layout.account_already_created_alert);
			
			TextView txtContinue = (TextView) notifyMsgDialog.findViewById(R.id.txtContinue);
			TextView txtCancelRegistration = (TextView) notifyMsgDialog.findViewById(R.id.txtCancelRegistration);
			
			txtContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMsgDialog.dismiss();
					
					
					if(getResources().getString(R.string.profilepractise).equals("true")){
						BLOCK_CASE = ACCOUNT_SECURITY_BLOCK;
						visibleClinicSelectionBlock();
					}else{
						BLOCK_CASE = YOU_BLOCK;
						visibleYouBlock();
					}
				}
			});
			
			txtCancelRegistration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMsgDialog.dismiss();
					startActivity(new Intent(context,OemMainActivity.class));
					finish();
				}
			});
			notifyMsgDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Yes turns isSubscription on and opens the plan picker; No thank you turns it off and shows
	 * the follow-up notice. The dialog cannot be dismissed any other way.
	 */
	public void visibleSubscriptionAlert(){
		try{
			final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
			notifyMsgDialog.setCancelable(false);
			notifyMsgDialog.setContentView(R.layout.show_subscription_alert);

			TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
			TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
			TextView txtYes = (TextView) notifyMsgDialog.findViewById(R.id.txtYes);
			TextView txtNoThankYou = (TextView) notifyMsgDialog.findViewById(R.id.txtNoThankYou);
			
			if(practiceName !=null){
				txtPracticeName.setText(practiceName);
			}else{
				txtPracticeName.setText(getResources().getString(R.string.oem_name));
			}
			
			txtYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMsgDialog.dismiss();

					isSubscription = true;

					BLOCK_CASE = SUBSCRIPTION_SELECTION;
					visibleSubscriptionBlock();
				}
			});
			
			txtNoThankYou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMsgDialog.dismiss();

					isSubscription = false;

					visibleMayBeLaterAlert();
				}
			});
			notifyMsgDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * After declining the subscription, OK continues in the usual order: card, passport or
	 * nationality, government ID, then finish.
	 */
	public void visibleMayBeLaterAlert(){
		try{
			final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
			notifyMsgDialog.setCancelable(false);
			notifyMsgDialog.setContentView(R.layout.may_be_later_alert);
			
			TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
			TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
			TextView txtOk = (TextView) notifyMsgDialog.findViewById(R.id.txtOk);
			
			if(practiceName !=null){
				txtPracticeName.setText(practiceName);
			}else{
				txtPracticeName.setText(getResources().getString(R.string.oem_name));
			}
			
			txtOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMsgDialog.dismiss();
					
					if(creditCardIsEnabled){
						BLOCK_CASE = CREDIT_CARD_BLOCK;
						visibleCreditCardBlock();
					}else if(!passportEnabled&&!nationalityEnabled){
						if(governmentIdIsEnabled){
							BLOCK_CASE = GOVERNMENT_ID_BLOCK;
							visibleGovernmentIdBlock();
						}else{
							doOtherRegistrationProcess();
						}
					}else{
						BLOCK_CASE = PASSPORT_BLOCK;
						visiblePassportBlock();
					}
				}
			});
			notifyMsgDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shown after a failed card step while subscribed; OK reopens the plan picker so another plan
	 * or no plan can be chosen.
	 */
	public void visibleValidCreditCardAlert(){
		try{
			final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
			notifyMsgDialog.setCancelable(false);
			notifyMsgDialog.setContentView(R.layout.valid_credit_card_alert);
			
			TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
			TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
			TextView txtOk = (TextView) notifyMsgDialog.findViewById(R.id.txtOk);
			
			if(practiceName !=null){
				txtPracticeName.setText(practiceName);
			}else{
				txtPracticeName.setText(getResources().getString(R.string.oem_name));
			}
			
			txtOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMsgDialog.dismiss();

					BLOCK_CASE = SUBSCRIPTION_SELECTION;
					visibleSubscriptionBlock();
				}
			});
			notifyMsgDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Clearing needToHitSubscriptionCall here means a picker closed without a plan never triggers
	 * subscriptionCall. The company code is passed as none when the field is empty.
	 */
	private void visibleSubscriptionBlock() {
		needToHitSubscriptionCall = false;

		Intent intent = new Intent(context, CountryState.class);
		intent.putExtra("issubscription", true);
		intent.putExtra("clininId", clinicId);
		intent.putExtra("creditCardInfo", creditCardInfo);
		intent.putExtra("userId", userId);

		if (edtCompany.getText().toString().isEmpty())
			intent.putExtra("companyCodes", "none");
		else
			intent.putExtra("companyCodes", edtCompany.getText().toString());

		startActivityForResult(intent, SUBSCRIPTION_SELECTION);
	}
	
	/**
	 * A second terms dialog with its own checkbox, which shadows the field of the same name. OK
	 * only closes it once that box is checked, then shows the You step.
	 */
	public void showAgreeTermsAlert(){
		try{
			final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
			notifyMsgDialog.setCancelable(false);
			notifyMsgDialog.setContentView(R.layout.agree_terms_alert);
			
			final CheckBox chbIAgree = (CheckBox) notifyMsgDialog.findViewById(R.id.chbIAgree);
			ImageView imgAbout = (ImageView) notifyMsgDialog.findViewById(R.id.imgAbout);
			TextView txtOk = (TextView) notifyMsgDialog.findViewById(R.id.txtOk);
			
			imgAbout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (restorePreferences("Clinic_terms") != null && !restorePreferences("Clinic_terms").equals("")) {
						String termsUrl = restorePreferences("Clinic_terms");
						String encodedUrl = null;
						if(termsUrl.contains(".pdf")){
							try {
								encodedUrl = URLEncoder.encode(termsUrl, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if(encodedUrl != null){
								termsUrl = "http://docs.google.com/gview?embedded=true&url=" + encodedUrl;
							}
						}
						if(termsUrl != null){
							openWebView(termsUrl,"Terms of Use",R.drawable.shield_1);
						}else{
							openWebView(restorePreferences("Clinic_terms"),"Terms of Use",R.drawable.shield_1);
						}
					} else {
						openWebView(getResources().getString(R.string.oem_terms_of_use),"Terms of Use",R.drawable.shield_1);
					}
				}
			});
			
			txtOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!chbIAgree.isChecked()){
						Utility.showToastMessage(activity, getResources().getString(R.string.terms_of_use_validation));
					}else{
						notifyMsgDialog.dismiss();
						
						BLOCK_CASE = YOU_BLOCK;
						visibleYouBlock();
					}
				}
			});
			notifyMsgDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Chains the uploads. A government ID upload stores its URL and then uploads the profile
	 * picture; a profile picture upload stores its URL and calls doProfileCall. Any failure stops
	 * the chain with a toast.
	 */
	void uploadpictureAPI(MultipartBody.Part body, final boolean isGovernmentImageUpload) {
		showLoading("uploading...");
		serviceHandler.getUploadAPI(userId, body, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				if (isGovernmentImageUpload) {
					UploadImageAPI uploadImageAPI = (UploadImageAPI) object;
					governmentImgUrl = uploadImageAPI.getUrl();
					// The profile picture goes up only after the government ID succeeds, so
					// governmentImgUrl is already set when doProfileCall reads it.
					File file = new File(imageFilePath);
					if (file.exists()) {
						MultipartBody.Part body = prepareFilePart("file", file);
						uploadpictureAPI(body, false);
					} else {
						Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
					}
				} else {
					UploadImageAPI uploadImageAPI = (UploadImageAPI) object;
					imageurl = uploadImageAPI.getUrl();
					doProfileCall();
				}
			}

			@Override
			public void onFailure(String failureMessage) {
				dismissLoading();
				Utility.showToastMessage(activity, failureMessage);
			}
		});
	}
	
	/**
	 * Builds the full profile from every step's fields, filling in the default clinic id and the
	 * OEM name when no clinic was chosen, then sends it.
	 */
	private void doProfileCall() {
		if (clinicId == null) {
			clinicId = "100401";
		}
		if (clinicName == null) {
			clinicName = getResources().getString(R.string.oem_name);
		}
		showLoading("Updating...");
		UserProfileNew userProfileNew = new UserProfileNew();
		userProfileNew.setUserID(userId);
		userProfileNew.setProviderStatus("P");
		UserProfileNew.ExtraData extraData = new UserProfileNew().new ExtraData();
		new Gson();
		// Code fields are only added when their feature is on; an empty company code is sent as
		// None in both company fields.
		if (referralIsEnabled) {
			extraData.setReferralCode(edtReferral.getText().toString());
		}
		if (companyIsEnabled) {
			if (edtCompany.getText().toString().isEmpty()) {
				extraData.setCompCode("None");
				extraData.setCompanyCode("None");
			} else {
				extraData.setCompanyCode(edtCompany.getText().toString());
				extraData.setCompCode(edtCompany.getText().toString());
			}
		}
		extraData.setSubscriptionDate("1412898149000");
		extraData.setTier(1);
		if(getResources().getString(R.string.oem_name).equals("HiDoc"))
			extraData.setMs(1);
		else
			extraData.setMs(0);
		extraData.setGovernmentID(governmentImgUrl);
		extraData.setSubscriptionDate("1412898149000");
		extraData.setTier(1);
		extraData.setClinicID(clinicId);
		extraData.setClinicName(clinicName);
		// The no-plan default -1 parses to the integer -1; a chosen plan id must be a numeric
		// string for Integer.valueOf to succeed.
		extraData.setPlanID(Integer.valueOf(subscriptionId));
		extraData.setPlanName(subscriptionName);
		extraData.setPlanMemberCount("-1");
		extraData.setPassport(edtPassport.getText().toString());
		extraData.setEthnicity(spnNationality.getText().toString());
		userProfileNew.setPassport(edtPassport.getText().toString());
		userProfileNew.setEthnicity(spnNationality.getText().toString());
		UserProfileNew.Notifications notifications = new UserProfileNew().new Notifications();
		notifications.setEmail(true);
		notifications.setPush(true);
		notifications.setSms(true);
		extraData.setNotifications(notifications);
		extraData.setCreditCardInfo(creditCardInfo);
		extraData.setCardEnding(cardEnding);

		userProfileNew.setExtraData(extraData);
		userProfileNew.setScreenName(edtFirstName.getText().toString() + " " + edtLastName.getText().toString());
		// The birth date is sent as epoch milliseconds at noon local time; for example, 1990-06-15
		// becomes 1990-06-15 12:00. If parsing fails, cal keeps the current time.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(txtBirthDate.getText().toString()));
			cal.set(Calendar.HOUR_OF_DAY, 12);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		userProfileNew.setImageURL(imageurl);
		userProfileNew.setBirthdate("" + cal.getTimeInMillis());
		userProfileNew.setDob(txtBirthDate.getText().toString());
		extraData.setDateofbirth(txtBirthDate.getText().toString());
		userProfileNew.setZipCode(edtZipCode.getText().toString());
		userProfileNew.setCellNumber(edtCell.getText().toString());
		userProfileNew.setFirstName(edtFirstName.getText().toString());
		userProfileNew.setLastName(edtLastName.getText().toString());
		userProfileNew.setAddress(edtAddress.getText().toString());
		userProfileNew.setCity(edtCity.getText().toString());
		userProfileNew.setState(edtState.getText().toString());
		userProfileNew.setCountry(edtCountry.getText().toString());
		userProfileNew.setProfileEmail(edtEmail.getText().toString());
		// Male is sent as "0", Female as "1" and Other as "2".
		userProfileNew.setGender(rbOther.isChecked() ? "2" : genderSelected ? "0" : "1");
		userProfileNew.setOemID("120");
		showLoading("Loading...");
		// A failed profile update is not shown to the user; both outcomes continue to
		// newAddpatienttoclinic.
		serviceHandler.getNewlyUpdateUserProfile(userProfileNew, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				newAddpatienttoclinic();
			}

			@Override
			public void onFailure(String failureMessage) {
				dismissLoading();
				newAddpatienttoclinic();
			}
		});

	}
	
	/**
	 * Links the new user to the clinic. Both outcomes store Registered as true and open OemMain
	 * with NEW_TASK and CLEAR_TOP; only success adds the isFirstTimeIn extra.
	 */
	protected void newAddpatienttoclinic() {
		ProfileDataCreator profileDataCreator = new ProfileDataCreator(context);
		AddpatientToClinic addpatientToClinic = profileDataCreator.createAddPatientToClinic(clinicId, userId, edtUserName.getText().toString());
		showLoading("Loading...");
		serviceHandler.addPatienttoClinic(addpatientToClinic, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				storePreferences("Registered", "true");
				Bundle bundle = new Bundle();
				Intent intent = new Intent(context, OemMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				intent.putExtra("isFirstTimeIn", true);
				startActivity(intent);
			}

			@Override
			public void onFailure(String failureMessage) {
				dismissLoading();
				storePreferences("Registered", "true");
				Bundle bundle = new Bundle();
				Intent intent = new Intent(context, OemMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * The parameter shadows the clinicId field. The short clinic record is passed to setValues; on
	 * failure only the loader closes, and every flag keeps its previous value.
	 */
	protected void clinicDetails(String clinicId,final boolean isSelected) {
		showLoading("Loading...");
		serviceHandler.getClinicShort(clinicId, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				ClinicDetails clinicShort = (ClinicDetails)object;
				setValues(isSelected, clinicShort);
			}

			@Override
			public void onFailure(String failureMessage) {
				dismissLoading();
			}
		});
	}

	/**
	 * Copies the clinic config into fields, preferences and Engine defaults, then applies the
	 * default country and state to the address fields. When isSelected is true, it moves to the
	 * You step.
	 */
	private void setValues(boolean isSelected, ClinicDetails clinicShort) {
		try {
			// This local jsonObject shadows the field; only the payment section is written to
			// this.jsonObject.
			JSONObject jsonObject = new JSONObject(clinicShort.getClinicConfig());
			if(jsonObject.has("name"))
			{
				practiceName = jsonObject.getString("name");
			}
			if(jsonObject.has("minAge"))
			{
				storePreferences("Clinic_minAge", jsonObject.getString("minAge"));
			}
			if(jsonObject.has("userSelectablePractice"))
			{
				storePreferences("Clinic_userSelectablePractice", jsonObject.getBoolean("userSelectablePractice"));
			}
			if(jsonObject.has("register"))
			{
				// The register key becomes Clinic_RegisterMinAge, the minimum age that isValidAge
				// enforces and youBlockValidation shows in its message.
				storePreferences("Clinic_RegisterMinAge", jsonObject.getString("register").toString());
			}
			if(jsonObject.has("terms"))
			{
				storePreferences("Clinic_terms", jsonObject.getString("terms"));
			}
			if(jsonObject.has("privacy"))
			{
				storePreferences("Clinic_privacy",jsonObject.getString("privacy"));
			}
			
			// The zip code list and message are only stored when the zipCode switch key is
			// present.
			if(jsonObject.has("zipCode"))
			{
				storePreferences("Clinic_enablezipCode", jsonObject.getBoolean("zipCode"));
				if(jsonObject.has("zipCodes"))
				{
					storePreferences("Clinic_zipCodes", jsonObject.getString("zipCodes"));
				}
				if(jsonObject.has("zipCodeMessage"))
				{
					storePreferences("Clinic_zipCodeMessage", jsonObject.getString("zipCodeMessage")); 
				}
			}
			
			if(jsonObject.has("requireCreditCard"))
			{
				creditCardIsEnabled = jsonObject.getBoolean("requireCreditCard");
			}
			if(jsonObject.has("nationalityEnabled"))
			{
				nationalityEnabled = jsonObject.getBoolean("nationalityEnabled");
				storePreferences("Clinic_nationalityEnabled", jsonObject.getBoolean("nationalityEnabled"));
			}
			if(jsonObject.has("passportEnabled"))
			{
				passportEnabled = jsonObject.getBoolean("passportEnabled");
				storePreferences("Clinic_passportEnabled", jsonObject.getBoolean("passportEnabled"));
			}
			// When a nationality key exists, its value is kept in clinicNationality and the
			// nationality field gets a fixed default text.
			if(jsonObject.has("nationality"))
			{
				clinicNationality = jsonObject.getString("nationality");
				spnNationality.setText("Singaporean");
			}
			if(jsonObject.has("govermentId"))
			{
				JSONObject govermentIdObject = jsonObject.getJSONObject("govermentId");
				if(govermentIdObject.has("enabled"))
				{
					governmentIdIsEnabled = govermentIdObject.getBoolean("enabled");
				}
				if(govermentIdObject.has("prompt"))
				{
					governmentIdPrompt = govermentIdObject.getString("prompt");
				}
			}
			if(jsonObject.has("activationCode"))
			{
				storePreferences("Clinic_activationCode", jsonObject.getString("activationCode"));
				if (!jsonObject.getString("activationCode").equals("")) {
					getResources().getString(R.string.newlook).equals("true");
				}
			}
			if(jsonObject.has("defaultCountry"))
			{
				Engine.getInstance().defaultCountry = jsonObject.getString("defaultCountry");
			}
			if(jsonObject.has("defaultState"))
			{
				Engine.getInstance().defaultState = jsonObject.getString("defaultState");
			}
			if(jsonObject.has("stripePublicKey"))
			{
				Engine.getInstance().Clinic_stripePublicKey = jsonObject.getString("stripePublicKey").toString();
				
			}
			// payment is read as a string and parsed a second time into its own object.
			if(jsonObject.has("payment"))
			{
				this.jsonObject = new JSONObject(jsonObject.getString("payment"));
			}

			// If the current config has no payment key, this reads the payment object left by an
			// earlier load.
			if(this.jsonObject.has("isSubscription"))
			{
				isSubscription = this.jsonObject.getBoolean("isSubscription");
				storePreferences("isSubscription",this.jsonObject.getBoolean("isSubscription"));
			}

			// Each code type's enabled flag and code string are kept both in fields and in
			// preferences.
			if(jsonObject.has("codes"))
			{
				JSONObject codesObject = jsonObject.getJSONObject("codes");
				if(codesObject.has("Referral"))
				{
					JSONObject referralObject = codesObject.getJSONObject("Referral");
					if(referralObject.has("enabled"))
					{
						storePreferences("codesReferralIsEnabled", referralObject.getBoolean("enabled"));
						referralIsEnabled = referralObject.getBoolean("enabled");
					}
					if(referralObject.has("codes"))
					{
						storePreferences("codesReferralCodes", referralObject.getString("codes"));
						referralCodes = referralObject.getString("codes");
					}
				}
				if(codesObject.has("Company"))
				{
					JSONObject companyObject = codesObject.getJSONObject("Company");
					if(companyObject.has("enabled"))
					{
						storePreferences("codesCompanyIsEnabled", companyObject.getBoolean("enabled"));
						companyIsEnabled = companyObject.getBoolean("enabled");
					}
					if(companyObject.has("codes"))
					{
						storePreferences("codesCompanyCodes", companyObject.getString("codes"));
						companyCodes = companyObject.getString("codes");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Applied after the try so a parsing error still sets the country, using the same United
		// States rules as the country picker.
		if(Engine.getInstance().defaultCountry != null){
			edtCountry.setText(Engine.getInstance().defaultCountry);
			if (edtCountry.getText().toString().equals("United States")) {
				edtState.setFocusable(false);
				edtState.setFocusable(false);
				edtState.setFocusableInTouchMode(false);
				Engine.getInstance().setFilterForLength(edtAddress,35);
			} else {
				edtState.setFocusable(true);
				edtState.setFocusable(true);
				edtState.setFocusableInTouchMode(true);
				Engine.getInstance().setFilterForLength(edtAddress,100);
			}
		}
        if(Engine.getInstance().defaultState != null){ 
        	edtState.setText(Engine.getInstance().getAsString(Engine.getInstance().defaultState));
        }
        // Only a clinic picked by the user moves the flow on; the initial load from onCreate
        // leaves the step unchanged.
        if(isSelected){
        	BLOCK_CASE = YOU_BLOCK;
        	visibleYouBlock();
        }
	}
	
	/**
	 * Wraps a file as a multipart form part named partName, using the file's own name as the
	 * filename.
	 */
	private MultipartBody.Part prepareFilePart(String partName, File file) {

		RequestBody requestBody = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
		return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
	}
	
	
	/**
	 * The layout-switching steps all follow this pattern: set the heading, show one include, hide
	 * the others and focus the first field with the keyboard forced open.
	 */
	private void visibleYouBlock(){
		txtHeading.setText("You");
		includeYou.setVisibility(View.VISIBLE);
		includeYourAddress.setVisibility(View.GONE);
		includeEmail.setVisibility(View.GONE);
		includeGovernmentId.setVisibility(View.GONE);
		includeCodes.setVisibility(View.GONE);
		includePassport.setVisibility(View.GONE);
		includeProfilePicture.setVisibility(View.GONE);
		includeClinicSelection.setVisibility(View.GONE);
		includeAccountSecurity.setVisibility(View.GONE);
		
		edtFirstName.requestFocus();
		edtFirstName.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtFirstName,InputMethodManager.SHOW_FORCED);
	}
	
	private void visibleYourAddressBlock(){
		txtHeading.setText("Your Address");
		includeYou.setVisibility(View.GONE);
		includeYourAddress.setVisibility(View.VISIBLE);
		includeEmail.setVisibility(View.GONE);
		includeGovernmentId.setVisibility(View.GONE);
		includeCodes.setVisibility(View.GONE);
		includePassport.setVisibility(View.GONE);
		includeProfilePicture.setVisibility(View.GONE);
		includeClinicSelection.setVisibility(View.GONE);
		includeAccountSecurity.setVisibility(View.GONE);
		
		edtAddress.requestFocus();
		edtAddress.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtAddress, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * The heading and cell label wording depend on the OEM name.
	 */
	private void visibleEmailBlock(){
		if(getResources().getString(R.string.oem_name).equals("HiDoc"))
			txtHeading.setText("Email & Handphone Number");
		else
			txtHeading.setText("Email & Cell");
		includeYou.setVisibility(View.GONE);
		includeYourAddress.setVisibility(View.GONE);
		includeCodes.setVisibility(View.GONE);
		includePassport.setVisibility(View.GONE);
		includeEmail.setVisibility(View.VISIBLE);
		includeGovernmentId.setVisibility(View.GONE);
		includeProfilePicture.setVisibility(View.GONE);
		includeClinicSelection.setVisibility(View.GONE);
		includeAccountSecurity.setVisibility(View.GONE);

		// isSubscription is read again from the stored payment config each time this step appears,
		// so a false set by the No thank you dialog is replaced when the user returns here.
		if(jsonObject.has("isSubscription"))
		{
			try {
				isSubscription = jsonObject.getBoolean("isSubscription");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(getResources().getString(R.string.oem_name).equals("HiDoc"))
			txtCell.setText("Handphone Number");
		// For the United States the cell number is cut to its first 10 characters and limited to
		// 10; for example, 12345678901 becomes 1234567890. Other countries allow 50.
		if(edtCountry.getText().toString().equals("United States")) {
			if(edtCell.getText().toString().length() >= 10)
				edtCell.setText(edtCell.getText().toString().substring(0, 10));
			Engine.getInstance().setFilterForLength(edtCell,10);
		}else{
			Engine.getInstance().setFilterForLength(edtCell, 50);
		}
		edtEmail.requestFocus(); 
		edtEmail.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtEmail, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * Shows the company row, the referral row or both; when both are enabled, referral is focused
	 * last and keeps the keyboard.
	 */
	private void visibleCodesBlock(){
		txtHeading.setText("Codes");
		includeYou.setVisibility(View.GONE);
		includeYourAddress.setVisibility(View.GONE);
		includeEmail.setVisibility(View.GONE);
		includeGovernmentId.setVisibility(View.GONE);
		includeCodes.setVisibility(View.VISIBLE);
		includePassport.setVisibility(View.GONE);
		includeProfilePicture.setVisibility(View.GONE);
		includeClinicSelection.setVisibility(View.GONE);
		includeAccountSecurity.setVisibility(View.GONE);

		if(jsonObject.has("isSubscription"))
		{
			try {
				isSubscription = jsonObject.getBoolean("isSubscription");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(companyIsEnabled){
			layCompany.setVisibility(View.VISIBLE);
			txtCompanyMsg.setVisibility(View.VISIBLE);
			edtCompany.requestFocus();
			edtCompany.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edtCompany, InputMethodManager.SHOW_FORCED);
		}
		if(referralIsEnabled){
			layReferral.setVisibility(View.VISIBLE);
			txtReferralMsg.setVisibility(View.VISIBLE);
			edtReferral.requestFocus();
			edtReferral.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edtReferral,InputMethodManager.SHOW_FORCED);
		}
		
	}
	
	/**
	 * The nationality and passport rows are only made visible when enabled here, and focus goes to
	 * the passport field.
	 */
	private void visiblePassportBlock(){
		txtHeading.setText("Passport/Nationality");
		includeYou.setVisibility(View.GONE);
		includeYourAddress.setVisibility(View.GONE);
		includeEmail.setVisibility(View.GONE);
		includeGovernmentId.setVisibility(View.GONE);
		includeCodes.setVisibility(View.GONE);
		includePassport.setVisibility(View.VISIBLE);
		includeProfilePicture.setVisibility(View.GONE);
		includeClinicSelection.setVisibility(View.GONE);
		includeAccountSecurity.setVisibility(View.GONE);
		if(nationalityEnabled){
			layNationality.setVisibility(View.VISIBLE);
		}
		if(passportEnabled){
			layPassport.setVisibility(View.VISIBLE);
			edtPassport.requestFocus();
			edtPassport.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edtPassport,InputMethodManager.SHOW_FORCED);
		}
	}
	
	/**
	 * Shows the picture step and hides the keyboard, because this step has no text fields.
	 */
	private void visibleProfilePictureBlock(){
		txtHeading.setText("Profile Picture");
		includeYou.setVisibility(View.GONE);
		includeYourAddress.setVisibility(View.GONE);
		includeEmail.setVisibility(View.GONE);
		includeGovernmentId.setVisibility(View.GONE);
		includeCodes.setVisibility(View.GONE);
		includePassport.setVisibility(View.GONE);
		includeProfilePicture.setVisibility(View.VISIBLE);
		includeClinicSelection.setVisibility(View.GONE);
		includeAccountSecurity.setVisibility(View.GONE);
		
		if(includeEmail.getWindowToken()!=null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
		}
	}
	
	/**
	 * The prompt text comes from the govermentId object in the config; without one the layout's
	 * own text stays.
	 */
	private void visibleGovernmentIdBlock(){
		txtHeading.setText("Government ID");
		includeYou.setVisibility(View.GONE);
		includeYourAddress.setVisibility(View.GONE);
		includeEmail.setVisibility(View.GONE);
		includeCodes.setVisibility(View.GONE);
		includePassport.setVisibility(View.GONE);
		includeProfilePicture.setVisibility(View.GONE);
		includeClinicSelection.setVisibility(View.GONE);
		includeAccountSecurity.setVisibility(View.GONE);
		includeGovernmentId.setVisibility(View.VISIBLE);
		
		if(governmentIdPrompt!=null){
			txtGovernmentIdPrompt.setText(governmentIdPrompt);
		}
	
		if(includeGovernmentId.getWindowToken()!=null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
		}
	}
	
	/**
	 * Clinic selection is a separate picker screen; its answer comes back under
	 * CLINIC_SELECTION_CODE.
	 */
	private void visibleClinicSelectionBlock(){
		startActivityForResult(new Intent(context,CountryState.class).putExtra("isClinicSelection", true).putExtra("isFromRegistration", true), CLINIC_SELECTION_CODE);
	}
	
	/**
	 * The terms row follows the same profilepractise rule as initials. The already-created alert
	 * appears every time, since this step is only reached again after the account exists.
	 */
	private void visibleAccountSecurityBlock(){
		txtHeading.setText("Account Security");
		includeYou.setVisibility(View.GONE);
		includeYourAddress.setVisibility(View.GONE);
		includeEmail.setVisibility(View.GONE);
		includeGovernmentId.setVisibility(View.GONE);
		includeCodes.setVisibility(View.GONE);
		includePassport.setVisibility(View.GONE);
		includeProfilePicture.setVisibility(View.GONE);
		includeClinicSelection.setVisibility(View.GONE);
		includeAccountSecurity.setVisibility(View.VISIBLE);
		if(getResources().getString(R.string.profilepractise).equals("true")){
			layIAgree.setVisibility(View.GONE);
		}else{
			layIAgree.setVisibility(View.VISIBLE);
		}
		if(layParent.getWindowToken()!=null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(layParent.getWindowToken(), 0);
		}
		accountAlreadyCreatedAlert();
	}
	
	/**
	 * Restyles the three gender buttons so the checked one uses its on drawable with white text.
	 * genderSelected becomes false for female and true for male or other, and the profile gender
	 * code is later derived from it.
	 */
	private void handleGender() {
		if (rbFemale.isChecked()) {
			genderSelected = false;
			rbMale.setBackgroundResource(R.drawable.male_off);
			rbMale.setTextColor(getResources().getColor(R.color.blue_selector));
			rbOther.setBackgroundResource(R.drawable.other_off);
			rbOther.setTextColor(getResources().getColor(R.color.blue_selector));
			rbFemale.setTextColor(Color.WHITE);
			rbFemale.setBackgroundResource(R.drawable.female_on);
		} else if (rbOther.isChecked()) {
			genderSelected = true;
			rbMale.setBackgroundResource(R.drawable.male_off);
			rbMale.setTextColor(getResources().getColor(R.color.blue_selector));
			rbFemale.setTextColor(getResources().getColor(R.color.blue_selector));
			rbFemale.setBackgroundResource(R.drawable.female_off);
			rbOther.setBackgroundResource(R.drawable.other_on);
			rbOther.setTextColor(Color.WHITE);
		} else {
			genderSelected = true;
			rbMale.setBackgroundResource(R.drawable.male_on);
			rbMale.setTextColor(Color.WHITE);
			rbOther.setBackgroundResource(R.drawable.other_off);
			rbOther.setTextColor(getResources().getColor(R.color.blue_selector));
			rbFemale.setTextColor(getResources().getColor(R.color.blue_selector));
			rbFemale.setBackgroundResource(R.drawable.female_off);
		}
	}
	
	/**
	 * Sets up the custom action bar that holds the heading, Next and back controls. It also
	 * creates serviceHandler, applies the terms-row rule and sets the default clinicId before the
	 * first config load.
	 */
	private void initials(){
		context = NewRegistrationActivity.this;
		activity = NewRegistrationActivity.this;
		
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.current_oem_menu_color)));
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.a1c_center);
		txtHeading = (TextView)getActionBar().getCustomView().findViewById(R.id.a1c_label);
		txtNext = (TextView)getActionBar().getCustomView().findViewById(R.id.next_label);
		imgBack = (ImageView)getActionBar().getCustomView().findViewById(R.id.onmenu);

		txtHeading.setText("Account Security");
		txtNext.setVisibility(View.VISIBLE);
		imgBack.setImageResource(R.drawable.back_icon_w);
		
		serviceHandler = new ServiceHandler(context);
		
		if(getResources().getString(R.string.profilepractise).equals("true")){
			layIAgree.setVisibility(View.GONE);
		}else{
			layIAgree.setVisibility(View.VISIBLE);
		}
		
		// Default clinic used by the config load in onCreate and by doProfileCall when no clinic
		// is picked.
		clinicId = "100401";

		// The nationality field opens a picker whose answer comes back under request 271.
		spnNationality.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(context,CountryState.class).putExtra("isNationalities", ""),271);

			}
		});
	}
	
	/**
	 * Binds every view of every step at once, so the handlers and step methods can switch between
	 * steps without looking views up again.
	 */
	private void findings(){
		layParent = (LinearLayout) findViewById(R.id.layParent);
		includeYou = findViewById(R.id.includeYou);
		includeYourAddress = findViewById(R.id.includeYourAddress);
		includeEmail = findViewById(R.id.includeEmail);
		includeCodes = findViewById(R.id.includeCodes);
		includePassport = findViewById(R.id.includePassport);
		includeProfilePicture = findViewById(R.id.includeProfilePicture);
		includeClinicSelection = findViewById(R.id.includeClinicSelection);
		includeAccountSecurity = findViewById(R.id.includeAccountSecurity);
		includeGovernmentId = findViewById(R.id.includeGovernmentId);
		//You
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
		//YouAddress
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		edtCity = (EditText) findViewById(R.id.edtCity);
		edtState = (EditText) findViewById(R.id.edtState);
		edtZipCode = (EditText) findViewById(R.id.edtZibCode);
		layAddress = (LinearLayout) findViewById(R.id.layAddress);
		layCity = (LinearLayout) findViewById(R.id.layCity);
		layState = (LinearLayout) findViewById(R.id.layState);
		layZipCode = (LinearLayout) findViewById(R.id.layZibCode);
		layCountry = (LinearLayout) findViewById(R.id.layCountry);
		edtCountry = (TextView) findViewById(R.id.edtCountry);
		//Codes
		txtReferralMsg = (TextView) findViewById(R.id.txtCommentReferralCode);
		txtCompanyMsg = (TextView) findViewById(R.id.txtCommentCompanyCode);
		edtReferral = (EditText) findViewById(R.id.edtReferral);
		edtCompany = (EditText) findViewById(R.id.edtCompany);
		layReferral = (LinearLayout) findViewById(R.id.layReferralCodes);
		layCompany = (LinearLayout) findViewById(R.id.layCompanyCodes);
		//Passport
		edtPassport = (EditText) findViewById(R.id.edtPassport);
		spnNationality = (TextView) findViewById(R.id.spnNationality);
		layPassport = (LinearLayout) findViewById(R.id.layPassport);
		layNationality = (LinearLayout) findViewById(R.id.layNationality);
		//Email
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtCell = (EditText) findViewById(R.id.edtCell);
		layEmail = (LinearLayout) findViewById(R.id.layEmail);
		layCell = (LinearLayout) findViewById(R.id.layCell);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtCell = (TextView) findViewById(R.id.txtCell);
		//ProfilePicture
		imgDp = (ImageView) findViewById(R.id.imgDp);
		imgCamera = (ImageView) findViewById(R.id.imgCamera);
		imgGallery = (ImageView) findViewById(R.id.imgGallery);
		//AccountSecurity
		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
		imgAbout = (ImageView) findViewById(R.id.imgAbout);
		layUserName = (LinearLayout) findViewById(R.id.layUserName);
		layPassword = (LinearLayout) findViewById(R.id.layPassword);
		layConfirmPassword = (LinearLayout) findViewById(R.id.layConfirmPassword);
		chbIAgree = (CheckBox) findViewById(R.id.chbIAgree);
		layIAgree = (RelativeLayout) findViewById(R.id.layIAgree);
		//GovernmentId
		txtGovernmentIdPrompt = (TextView) findViewById(R.id.txtGovernmentIdPrompt);
		txtTapImageToViewDetail = (TextView) findViewById(R.id.txtTapImageToViewDetail);
		layGovernmentIdCamera = (LinearLayout) findViewById(R.id.layGovernmentIdCamera);
		layGovernmentIdGallery = (LinearLayout) findViewById(R.id.layGovernmentIdGallery);
		layGovernmentIdImgTaken = (LinearLayout) findViewById(R.id.layGovernmentIdImgTaken);
		imgGovernmentIdTaken = (ImageView) findViewById(R.id.imgGovernmentIdTaken);
		
	}


    /**
     * Moves back one step, and the route through the optional steps depends on the same flags as
     * the forward route. From account security it leaves for OemMainActivity; BLOCK_CASE values
     * with no case here make back do nothing.
     */
    public void onBack() {
		switch (BLOCK_CASE) {
			case YOUR_ADDRESS_BLOCK:
				BLOCK_CASE = YOU_BLOCK;
				visibleYouBlock();
				break;
			case EMAIL_BLOCK:
				BLOCK_CASE = PROFILE_PICTURE_BLOCK;
				visibleProfilePictureBlock();
				break;
			case PROFILE_PICTURE_BLOCK:
				BLOCK_CASE = YOUR_ADDRESS_BLOCK;
				visibleYourAddressBlock();
				break;
			case GOVERNMENT_ID_BLOCK:
				// Going back from the government ID step goes to the passport step when passport
				// or nationality is on. Otherwise it tries card, plan picker, codes, then email,
				// in that order.
				if (!passportEnabled && !nationalityEnabled) {
					if (creditCardIsEnabled) {
						BLOCK_CASE = CREDIT_CARD_BLOCK;
						visibleCreditCardBlock();
					} else if (isSubscription) {
						BLOCK_CASE = SUBSCRIPTION_SELECTION;
						visibleSubscriptionBlock();
					} else if (companyIsEnabled) {
						BLOCK_CASE = CODES_BLOCK;
						visibleCodesBlock();
					} else if (referralIsEnabled) {
						BLOCK_CASE = CODES_BLOCK;
						visibleCodesBlock();
					} else {
						BLOCK_CASE = EMAIL_BLOCK;
						visibleEmailBlock();
					}
				} else {
					BLOCK_CASE = PASSPORT_BLOCK;
					visiblePassportBlock();
				}
				break;
			case PASSPORT_BLOCK:
				if (creditCardIsEnabled) {
					BLOCK_CASE = CREDIT_CARD_BLOCK;
					visibleCreditCardBlock();
				} else if (isSubscription) {
					BLOCK_CASE = SUBSCRIPTION_SELECTION;
					visibleSubscriptionBlock();
				} else if (companyIsEnabled) {
					BLOCK_CASE = CODES_BLOCK;
					visibleCodesBlock();
				} else if (referralIsEnabled) {
					BLOCK_CASE = CODES_BLOCK;
					visibleCodesBlock();
				} else {
					BLOCK_CASE = EMAIL_BLOCK;
					visibleEmailBlock();
				}
				break;
			case ACCOUNT_SECURITY_BLOCK:
				startActivity(new Intent(context, OemMainActivity.class));
				if (includeAccountSecurity.getWindowToken() != null) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
				}
				finish();
				break;
			case YOU_BLOCK:
				if(getResources().getString(R.string.profilepractise).equals("true")){
					BLOCK_CASE = CLINIC_SELECTION_BLOCK;
					visibleClinicSelectionBlock();
				}else{
					BLOCK_CASE = ACCOUNT_SECURITY_BLOCK;
					visibleAccountSecurityBlock();
				}
				break;
			case CODES_BLOCK:
				BLOCK_CASE = EMAIL_BLOCK;
				visibleEmailBlock();
				break;
		}
	}

	/**
	 * Requests a hosted payment page for the user and clinic. The request carries amount 0 and
	 * saveCard true, and the currency comes from Clinic_currency, or usd when that is empty.
	 */
	private void getNexioUrl() {
		showLoading("Loading...");
		final NexioPaymentRequest nexioPaymentRequest = new NexioPaymentRequest();
		nexioPaymentRequest.setUserID(userId);
		nexioPaymentRequest.setUsername(userNamePro);
		nexioPaymentRequest.setAmount("0");
		nexioPaymentRequest.setClinicID(clinicId);
		if(restorePreferences("Clinic_currency").equals("")) {
			nexioPaymentRequest.setCurrency("usd");
		}else{
			nexioPaymentRequest.setCurrency(restorePreferences("Clinic_currency"));
		}
		nexioPaymentRequest.setDescription("eClinic visit fee");
		nexioPaymentRequest.setOemID(Integer.valueOf(120));
		nexioPaymentRequest.setSaveCard(true);
		nexioPaymentRequest.setAuthOnly(false);
		serviceHandler.getNexioPaymentURL(nexioPaymentRequest, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				dismissLoading();
				NexioPaymentResponse nexioPaymentResponse = (NexioPaymentResponse) object;
				if (nexioPaymentResponse.getUrl() != null) {
					// The page is opened through the app host's processing route, which receives
					// the returned URL and transaction id as query parameters.
					String nexioUrl = ApiClient.getHostUrl() + "ivisit/#/nexio_processing?url=" + nexioPaymentResponse.getUrl() + "&transactionID=" + nexioPaymentResponse.getTransactionID();
					Log.e("NexioURL", "" + nexioUrl);
					Intent intent = new Intent(context, AdvancedWebViewActivity.class);
					intent.putExtra("payType", nexioUrl);
					intent.putExtra("payTypeTransactionId", nexioPaymentResponse.getTransactionID());
					intent.putExtra("title", "Payment Options");
					intent.putExtra("userId", userId);
					intent.putExtra("clinicID", clinicId);
					intent.putExtra("userName", userNamePro);
					intent.putExtra("user_name", userNamePro);
					intent.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
					intent.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
					intent.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
					intent.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
					intent.putExtra("isFromSavingRegistration", true);
					// The card result returns under REQUEST_CREDIT_CARD_NEXIO with cardEnding and
					// ccInfo extras.
					startActivityForResult(intent, REQUEST_CREDIT_CARD_NEXIO);
				} else {
					Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"));

				}
			}

			@Override
			public void onFailure(String failureMessage) {
				dismissLoading();
				Utility.showToastMessage(activity, failureMessage);

			}
		});
	}

	/**
	 * Fetches the clinic record asynchronously without a loader; a failed or unsuccessful response
	 * is ignored, and the stored payType then stays as it was.
	 */
	private void getClinicValue(String strUserid) {
		Call<ClinicDetails> call = ApiClient.buildService(activity).getclinic(clinicId, strUserid);
		call.enqueue(new Callback<ClinicDetails>() {
			@Override
			public void onResponse(Call<ClinicDetails> call, Response<ClinicDetails> response) {
				if (response.isSuccessful()) {
					ClinicDetails clinicDetails = response.body();
					getPayType(clinicDetails);
				}
			}

			@Override
			public void onFailure(Call<ClinicDetails> call, Throwable t) {
			}
		});
	}

	/**
	 * Reads the config nested under config (unlike setValues, which reads the top level) and
	 * stores its payType in preferences and in strpayType for visibleCreditCardBlock.
	 */
	private void getPayType(ClinicDetails clinicDetails) {
		JSONObject clinicObject;
		try {
			clinicObject = new JSONObject(clinicDetails.getClinicConfig());
			JSONObject jsonObject = clinicObject.getJSONObject("config");
			JSONObject paymentObject = new JSONObject();
			if(jsonObject.has("payment")) {
				paymentObject = new JSONObject(jsonObject.getString("payment"));
			}
			if(jsonObject.has("payType")) {
				Engine.getInstance().storePreferences(activity, "payType", jsonObject.getString("payType"));
				strpayType=jsonObject.getString("payType");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The hardware back key follows the same step rules as the toolbar back image.
	 */
	@Override
	public void onBackPressed() {
		onBack();
	}
}
