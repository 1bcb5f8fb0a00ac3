/*
 * Runs the sign-in screen. A typed username and password are checked for emptiness and sent
 * through ServiceHandler.userLoginNew. On success the session values are saved to preferences and
 * the user is sent either to a password change or to the main screen. Fingerprint sign-in uses the
 * Spass SDK on Samsung devices and FingerprintManager with an AndroidKeyStore AES key elsewhere. A
 * good scan replays the stored touch_email and touch_pass through a UserController, whose outcome
 * reaches signedIn or error. alertContent is shared between the dialog and both fingerprint
 * callbacks, and generateKey must run before cipherInit.
 */
package com.jalmeren.jalmeren.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.rubythree.jalmeren.api.controllers.UserController;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.User;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.myprofile.ChangePasswordActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ParkwayMSWLogin;
import com.jalmeren.jalmeren.model.SendUserNameRequest;
import com.jalmeren.jalmeren.model.SympLoginRequestAPI;
import com.jalmeren.jalmeren.model.SymptomsloginAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.EmailSigninView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Members used here without a declaration, such as username, password, signin, touchid, user,
 * showLoading, storePreferences and restorePreferences, are inherited from EmailSigninView.
 */
public class EmailSigninActivity extends EmailSigninView {

	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Alias under which generateKey stores the AES key and cipherInit looks it up again, so both
	 * must use this same constant.
	 */
	private static final String KEY_NAME = "androidHive";
	/**
	 * Stays null until cipherInit creates it. Once initialised it is wrapped in the CryptoObject
	 * handed to FingerprintManager.authenticate.
	 */
	private Cipher cipher;
	/**
	 * Assigned only in generateKey. cipherInit calls load and getKey on it, so generateKey must
	 * have run first.
	 */
	private KeyStore keyStore;
	/**
	 * Set only in touchIDforsamsung after both feature checks pass, which is why startIdentify
	 * checks it for null.
	 */
	SpassFingerprint mSpassFingerprint;
	/**
	 * Message view of the fingerprint dialog, assigned in alertDialog. Every callback checks it
	 * for null because a result can arrive on a path where no dialog was built.
	 */
	TextView alertContent;
	ServiceHandler serviceHandler;
	Context context;
	Activity activity;
	static final int CHANGE_PASSWORD = 85;
	/**
	 * Created during construction, so it posts to the thread that built the activity. The Samsung
	 * retry after a failed scan uses it.
	 */
	Handler handler = new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both fields alias this activity so anonymous listeners and ServiceHandler can reach it.
		// They must be set before initials, which passes context to ServiceHandler.
		activity = this;
		context = this;
		initials();
		// The fingerprint paths later run a UserController on this same user object, and signedIn
		// and error below are the overrides that receive its outcome.
		user.addResourceListener(this);

		String title = Engine.getInstance().getLocalizedString("kSignIn", "Sign In");
		// The title is rendered from HTML with a white font tag.
		getActionBar().setTitle(Html.fromHtml("<center><font color=\"#ffffff\">"+title+"</font></center>"));

		String setCustomColor = getResources().getString(R.string.setCustomColor);

		// The comparison is case-sensitive, so only the exact resource text "true" replaces the
		// title with a black one.
		if(setCustomColor.equals("true")){
			getActionBar().setTitle(Html.fromHtml("<center><font color=\"#000\">"+title+"</font></center>"));
		}

		// Samsung devices use the Spass SDK for fingerprint sign in
		if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
			// Build.MANUFACTURER is lowercased first, so any casing of the maker name selects the
			// Spass path. Every other device goes through touchid.
			touchIDforsamsung();
		}else{
			touchid();
		}

		signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String username = EmailSigninActivity.this.username.getText().toString();
				String password = EmailSigninActivity.this.password.getText().toString();

				// Only fully empty fields are rejected. A value of spaces passes and is sent to
				// the server unchanged.
				if (username.equalsIgnoreCase("") ||password.equalsIgnoreCase("")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(EmailSigninActivity.this);
					alertDialog.setTitle(Engine.getInstance().getLocalizedString("iVisit", getResources().getString(R.string.oem_name)));
					alertDialog.setMessage(
							Engine.getInstance().getLocalizedString("kMessageProvideValidCredentials", "Please provide valid credentials.")
					);
					alertDialog.setPositiveButton("OK", null);
					alertDialog.show();
				}else{

					// The loading indicator shown here is dismissed in both callbacks inside
					// loginAccountNew.
					showLoading(Engine.getInstance().getLocalizedString("kSigningIn", "Signing in..."));

					loginAccountNew(username, password);

				}

			}
		});

		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(EmailSigninActivity.this, ForgotPasswordActivity.class));
			}
		});

		forgotUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dialog whose text is sent as a profile email to sendUserNameToEmail.
				askPassportNumberAlert();
			}
		});


		iDontHave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EmailSigninActivity.this, OemMainActivity.class));
				// finish removes this screen, so back from OemMainActivity does not return here.
				finish();
			}
		});

	}

	private void initials(){
		serviceHandler = new ServiceHandler(context);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	private void askPassportNumberAlert() {

		try{
			// The dialog is not cancelable, so it closes only through its OK or Cancel button. Any
			// exception while building it is printed and no dialog appears.
			final Dialog notifyMsgDialog = new Dialog(EmailSigninActivity.this,R.style.borderless_dialog);
			notifyMsgDialog.setCancelable(false);
			notifyMsgDialog.setContentView(R.layout.passport_number_alert);
			TextView tvTextHeader = (TextView) notifyMsgDialog.findViewById(R.id.tvalerthead);
			TextView tvTextContent = (TextView)notifyMsgDialog.findViewById(R.id.txtContent);
			final EditText edtPassport = (EditText)notifyMsgDialog.findViewById(R.id.edtPassport);
			tvTextHeader.setText(getResources().getString(R.string.oem_name));

			TextView btnOk = (TextView)notifyMsgDialog.findViewById(R.id.btnOk);
			TextView btnCancel = (TextView) notifyMsgDialog.findViewById(R.id.btnCancel);

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					// An empty field keeps the dialog open and shows a toast. Any other text
					// dismisses the dialog and is sent as entered.
					if (edtPassport.getText().toString().isEmpty()){
						Utility.showToastMessage(activity, "Please enter your profile E-Mail");
					} else {
						notifyMsgDialog.dismiss();
						sendUserNameToEmail(edtPassport.getText().toString());
					}

				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					notifyMsgDialog.dismiss();
				}
			});

			notifyMsgDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Shows loading and asks ServiceHandler for the username tied to the given ID. A null result,
	 * a null username and an empty username all show the same "not valid" alert. A failure only
	 * removes the loading indicator and shows no message.
	 */
	void getUserNameFromPassportNumber(String ID){

		Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));

		serviceHandler.getUserName(ID, new DataListener() {
			@Override
			public void onSuccess(Object obj) {

				Engine.getInstance().dismissLoading();

				// The listener hands back a plain Object, so it is cast to the expected response
				// type here.
				SymptomsloginAPI api = (SymptomsloginAPI)obj;

				if (api != null){

					if (api.getUsername() != null){

						String userName = api.getUsername();

						if (userName != null && !userName.isEmpty()){

							Engine.getInstance().iosLikeAlert(EmailSigninActivity.this.context, "Your username is: "+userName);

						}else Engine.getInstance().iosLikeAlert(EmailSigninActivity.this.context, "NRIC/Passport number not valid");

					}else Engine.getInstance().iosLikeAlert(EmailSigninActivity.this.context, "NRIC/Passport number not valid");

				}else Engine.getInstance().iosLikeAlert(EmailSigninActivity.this.context, "NRIC/Passport number not valid");

			}

			@Override
			public void onFailure(String response) {
				Engine.getInstance().dismissLoading();
			}
		});

	}

	/**
	 * Sends the profile email together with a fixed clinic ID. Success shows a confirmation
	 * without inspecting the returned object. Every failure shows "Profile email not found",
	 * whatever the response text says.
	 */
	void sendUserNameToEmail(String email){

		Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));

		SendUserNameRequest request = new SendUserNameRequest();
		request.setProfileEmail(email);
		request.setClinicID("100401");

		serviceHandler.sendUserNameToEmail(request, new DataListener() {
			@Override
			public void onSuccess(Object obj) {

				Engine.getInstance().dismissLoading();
				Engine.getInstance().iosLikeAlert(EmailSigninActivity.this.context, "Your username was emailed to your specified profile email.");

			}

			@Override
			public void onFailure(String response) {

				Engine.getInstance().dismissLoading();
				Engine.getInstance().iosLikeAlert(EmailSigninActivity.this.context, "Profile email not found.");

			}
		});

	}

	/**
	 * Both hooks inherited from EmailSigninView do nothing on this screen.
	 */
	@Override
	protected void clinicreaded(String clinic) {

	}

	@Override
	protected void permission(String string) {

	}

	/**
	 * Builds a request with the typed name set as the email. The result is cast to
	 * ParkwayMSWLogin, and a non-null user ID counts as success. Both outcomes dismiss the loading
	 * indicator shown by the sign-in button.
	 */
	protected void loginAccountNew(final String userName , String password){

		SympLoginRequestAPI request = new SympLoginRequestAPI();

		final Bundle params = new Bundle();

		request.setEmail(userName);
		request.setPassword(password);

		serviceHandler.userLoginNew(request, new DataListener() {
			@Override
			public void onSuccess(Object obj) {

				dismissLoading();

				ParkwayMSWLogin response = (ParkwayMSWLogin)obj;

				// A response whose user ID is null is treated as a rejected login and falls
				// through to the error alert below.
				if (response.getUserID() != null){ // Login Successful

					checkPermission(4, "calender");

					// Preferences are cleared before anything new is written. Reversing this order
					// would wipe the values stored for the new session.
					clearPreferences(true);
					storePreferences("fbScreenName", "");
					Engine.getInstance().email = userName;
					Engine.getInstance().loginUserId = response.getUserID();
					storePreferences("user_passWord", password);
					storePreferences("loginUserId", response.getUserID());
					storePreferences("user_iD", response.getUserID());
					storePreferences("loginUserName", username.getText()
							.toString());
					storePreferences("sendDeviceToken", true);
					// The timestamp is written five minutes in the past as a string: 1000 * 60 * 5
					// = 300000 ms, so a clock of 1000000000 stores "999700000".
					storePreferences("userUsageTimestamp",
							(System.currentTimeMillis() - 1000 * 60 * 5) + "");
					// Credentials are kept for fingerprint sign-in only when the touch-ID checkbox
					// is shown and ticked. These are the keys both fingerprint paths read back.
					if (touchid.getVisibility() == View.VISIBLE && touchid.isChecked()) {
						storePreferences("touch_email", userName);
						storePreferences("touch_pass", password);
					}
					// When the signed-in email matches passcode_email, the passcode is copied back
					// from passcode_email_pwd.
					if (Engine.getInstance().getAsString(Engine.getInstance().email).equalsIgnoreCase(restorePreferences("passcode_email"))) {
						storePreferences("passcode",
								restorePreferences("passcode_email_pwd"));
					}

					params.putString("user", userName);
					mFirebaseAnalytics.logEvent("Login", params);
					Log.e("FireBaseEvent", "Login");

					// A non-empty temporary password marks the session as not logged in and
					// replaces the stored password with it. It also forces ChangePasswordActivity.
					// The task-clearing flags leave no way back to this screen.
					if (response.getTempPassword()!=null && !response.getTempPassword().equals("")){
						storePreferences("logged", false);
						storePreferences("user_passWord", response.getTempPassword());

						Intent intent_m = new Intent(EmailSigninActivity.this, ChangePasswordActivity.class);
						intent_m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent_m.putExtra("isFirstTimeIn", true);
						startActivity(intent_m);
					} else {
						storePreferences("logged", true);

						Intent tabIntent=new Intent(EmailSigninActivity.this,OemMain.class);
						tabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						tabIntent.putExtra("isFirstTimeIn", true);
						tabIntent.putExtra("loginSuccess", true);
						startActivity(tabIntent);

					}

				} else { // Issue in login, Error Message

					try {
						String msg = Engine.getInstance().getLocalizedString(
								"KMessageSignInNotSuccessful",
								"Sign In not successful.\n\nPlease check your login credentials and try again.");

						String message = msg;

						// For the OEM whose name equals ibm_oem_name, a dedicated failure string
						// replaces the localized message.
						if(getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.ibm_oem_name))){
							message = getResources().getString(R.string.banglalink_login_fail);
						}

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								EmailSigninActivity.this);
						alertDialog.setTitle(Engine.getInstance()
								.getLocalizedString("iVisit",
										getResources().getString(R.string.oem_name)));

						alertDialog.setMessage(message);

						alertDialog.setPositiveButton("OK", null);
						alertDialog.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String message) {

				dismissLoading();

				try {
					String msg = Engine.getInstance().getLocalizedString(
							"KMessageSignInNotSuccessful",
							"Sign In not successful.\n\nPlease check your login credentials and try again.");

					String message_l = msg;

					// For that same OEM, the server's failure text is shown as-is. All others get
					// the localized generic message.
					if(context.getResources().getString(R.string.oem_name).equals(context.getResources().getString(R.string.ibm_oem_name))){
						message_l = message;
					}

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							context);
					alertDialog.setTitle(Engine.getInstance()
							.getLocalizedString("iVisit",
									context.getResources().getString(R.string.oem_name)));

					alertDialog.setMessage(message_l);

					alertDialog.setPositiveButton("OK", null);
					alertDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});


	}

	/**
	 * Called with a failed user resource from the fingerprint sign-in. The alert is built inside
	 * runOnUiThread, while dismissLoading is called directly after posting it rather than inside
	 * the runnable.
	 */
	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					String msg = Engine.getInstance().getLocalizedString(
							"KMessageSignInNotSuccessful",
							"Sign In not successful.\n\nPlease check your login credentials and try again.");

					String message = msg;

					if(getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.ibm_oem_name))){
						message = getResources().getString(R.string.banglalink_login_fail);
					}

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							EmailSigninActivity.this);
					alertDialog.setTitle(Engine.getInstance()
							.getLocalizedString("iVisit",
									getResources().getString(R.string.oem_name)));

					alertDialog.setMessage(message);

					alertDialog.setPositiveButton("OK", null);
					alertDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dismissLoading();
	}

	/**
	 * Mirrors the success branch of loginAccountNew, taking values from the returned User.
	 * Engine's loginUserId receives the email, while preferences get getUserId. syncReminders runs
	 * after the next screen has been started.
	 */
	@Override
	public void signedIn(User user) {

		checkPermission(4, "calender");

		dismissLoading();

	    Bundle params = new Bundle();

		clearPreferences(true);
		storePreferences("fbScreenName", "");
		Engine.getInstance().email = user.getEmail();
		Engine.getInstance().loginUserId = user.getEmail();
		storePreferences("user_passWord", user.getPassword());
		storePreferences("loginUserId", user.getUserId());
		storePreferences("loginUserName", username.getText()
				.toString());
		storePreferences("sendDeviceToken", true);
		storePreferences("userUsageTimestamp",
				(System.currentTimeMillis() - 1000 * 60 * 5) + "");
		if (touchid.getVisibility() == View.VISIBLE && touchid.isChecked()) {
			storePreferences("touch_email", user.getEmail());
			storePreferences("touch_pass", user.getPassword());
		}
		if (Engine.getInstance().getAsString(Engine.getInstance().email).equalsIgnoreCase(restorePreferences("passcode_email"))) {
			storePreferences("passcode",
					restorePreferences("passcode_email_pwd"));
		}

		// params is still empty here, so the extras added to both intents carry nothing from it.
		if (user.getTempPassword()!=null && !user.getTempPassword().equals("")){
			storePreferences("logged", false);
			storePreferences("user_passWord", user.getTempPassword());
			// A temporary password has to be changed first
			Intent intent = new Intent(EmailSigninActivity.this, ChangePasswordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtras(params);
			startActivity(intent);
		} else {
			storePreferences("logged", true);
			Intent intent = new Intent(EmailSigninActivity.this, OemMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtras(params);
			intent.putExtra("isFirstTimeIn", true);
			startActivity(intent);
		}
		syncReminders(user);
	}

	/**
	 * super is not called, so back opens OemMainActivity without finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, OemMainActivity.class));
	}

	/**
	 * Walks the platform fingerprint checks in order: hardware, permission, secure lock screen,
	 * then enrolled fingerprints. It only shows the checkbox or starts listening when all of them
	 * pass. Any exception, including the RuntimeExceptions thrown by generateKey and cipherInit,
	 * is caught and printed.
	 */
	void touchid(){
		try {
			// FingerprintManager exists from API 23, so older devices skip fingerprint setup
			// entirely.
			if (Build.VERSION.SDK_INT >= 23) {
				String[] perms = {"android.permission.USE_FINGERPRINT"};

				KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

				// Without a fingerprint sensor there is nothing to set up
				if (!fingerprintManager.isHardwareDetected()) {
					return;
				} else {
					// The permission request does not block, so the remaining checks continue.
					// Listening itself is gated on the permission again further down.
					if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)) {
						EasyPermissions.requestPermissions(this, "This app needs access to your fingerprint", 123, perms);
					}
				}

				// Keys that require user authentication need a secure lock screen, so the code
				// stops here with a toast.
				if (!keyguardManager.isKeyguardSecure()) {


					Toast.makeText(this, getResources().getString(R.string.enableLockInTouch),
							Toast.LENGTH_LONG).show();
					return;
				}

				if (!fingerprintManager.hasEnrolledFingerprints()) {

					Toast.makeText(this, getResources().getString(R.string.registerFingerprint),
							Toast.LENGTH_LONG).show();
				} else {
					touchid.setVisibility(View.VISIBLE);
					// Authentication starts only if touchidcheck was stored as true and the
					// permission is now granted. Otherwise only the checkbox is shown.
					if(restorePreferencesBoolean("touchidcheck")&& ActivityCompat.checkSelfPermission(EmailSigninActivity.this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
						generateKey();

						// When cipherInit returns false, nothing listens for a finger, yet the
						// dialog is still shown.
						if (cipherInit()) {
							FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
							FingerprintHandler helper = new FingerprintHandler(this);
							helper.startAuth(fingerprintManager, cryptoObject);
						}
						alertDialog();
					}
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Spass counterpart of touchid. If the SDK cannot initialise on this device, the method
	 * returns silently and the checkbox stays hidden.
	 */
	void touchIDforsamsung(){
		try {
			Spass mSpass = new Spass();

			try {
				mSpass.initialize(EmailSigninActivity.this);
			} catch (SsdkUnsupportedException e) {
				return;
			} catch (UnsupportedOperationException e) {
				return;
			}
			if (mSpass.isFeatureEnabled(0)
					&& mSpass.isFeatureEnabled(1)) {

				mSpassFingerprint = new SpassFingerprint(EmailSigninActivity.this);

				if (mSpassFingerprint.hasRegisteredFinger()) {
					touchid.setVisibility(View.VISIBLE);

					// The dialog is created before identify starts so that alertContent exists
					// when onFinished reports a result.
					if (restorePreferencesBoolean("touchidcheck") && ActivityCompat.checkSelfPermission(EmailSigninActivity.this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
						alertDialog();

						startIdentify();

					}
				} else {
					Toast.makeText(
							EmailSigninActivity.this,
							"For accesing Touch ID, Register at least one fingerprint in Settings",
							Toast.LENGTH_LONG).show();
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks Spass to identify a finger with mIdentifyListener as the callback. An invalid-state
	 * error of type 1 shows two toasts, and an IllegalStateException is ignored.
	 */
	private void startIdentify() {
		try {
			if (mSpassFingerprint != null) {
				mSpassFingerprint.startIdentify(mIdentifyListener);
			}
		} catch (SpassInvalidStateException ise) {
			if (ise.getType() == 1) {
				Toast.makeText(EmailSigninActivity.this,"Sorry: " + ise.getMessage(), Toast.LENGTH_LONG).show();
				Toast.makeText(EmailSigninActivity.this,"Please wait 15 seconds for resetting...", Toast.LENGTH_LONG).show();
			}
		} catch (IllegalStateException e) {
			// Previous Request has not finished yet
		}
	}

	/**
	 * Receives the result of a Samsung fingerprint identify request.
	 */
	private SpassFingerprint.IdentifyListener mIdentifyListener
			= new SpassFingerprint.IdentifyListener() {

		@Override
		public void onFinished(int eventStatus) {
			// Default text shown for the poor-quality case before the SDK's own guide replaces it.
			String FingerprintGuideText = "Cannot Authenticate, Try Again.";
			if (eventStatus == 0) {
				// fingerprint identified
				if (alertContent != null) {
					alertContent.setText("Identify authentification Success with FingerprintIndex");
				}

				String username1 = restorePreferences("touch_email");
				String password1 =restorePreferences("touch_pass");

				// Both stored credentials must be non-empty. Otherwise a matched finger only
				// updates the dialog text.
				if (!username1.equalsIgnoreCase("") && !password1.equalsIgnoreCase("")) {
					showLoading("Signing in...");

					// Sign-in replays the stored credentials on the shared user object. The result
					// comes back through signedIn or error.
					user.setEmail(username1);
					user.setPassword(password1);
					Engine.getInstance().email = username1;
					Engine.getInstance().loginUserId = username1;
					UserController controller = new UserController();
					controller.setUser(user);
					controller.setAction(2);
					controller.start();
				}

			} else if (eventStatus == 100) {
				if (alertContent != null) {
					alertContent.setText("Password authentification Success");
				}
			} else if (eventStatus == 51) {
				if (alertContent != null) {
					alertContent.setText("Authentification is blocked because of fingerprint service internally");
				}
			} else if (eventStatus == 8) {
				if (alertContent != null) {
					alertContent.setText("Canceled this identify.");
				}
			} else if (eventStatus == 4) {
				// identify timed out, start again
				if (alertContent != null) {
					alertContent.setText("The time for identify is finished.");
				}
				// A timed-out identify is restarted immediately with the same listener.
				startIdentify();
			} else if (eventStatus == 12) {
				// poor scan quality
				if (alertContent != null) {
					alertContent.setText(FingerprintGuideText);
				}
				FingerprintGuideText = null;
				try {
					// The SDK's guide text replaces the default for the toast. If fetching it
					// throws, the value stays null.
					FingerprintGuideText = mSpassFingerprint.getGuideForPoorQuality();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(EmailSigninActivity.this, FingerprintGuideText, Toast.LENGTH_SHORT).show();
			} else if (eventStatus == 16) {
				// fingerprint not recognised, retry after a short delay
				if (alertContent != null) {
					alertContent.setText("Authentication failed to identify scan");
				}
				showLoading("Authentification Failed, Resetting...");

				// Retries after 2 * 1000 = 2000 ms. The loading indicator shown just before is
				// dismissed once identify has been restarted.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						startIdentify();
						dismissLoading();
					}
				}, 2*1000);

			}

		}

		@Override
		public void onReady() {
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onCompleted() {
		}
	};


	// ----------------------------------------------- FingerPrint --------------------------------------------------//

	protected void generateKey() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			e.printStackTrace();
		}

		KeyGenerator keyGenerator;
		try {
			keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			throw new RuntimeException("Failed to get KeyGenerator instance", e);
		}

		try {
			keyStore.load(null);
			// KeyGenParameterSpec needs API 23. touchid already requires that level before
			// reaching this call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
			}
			keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens a cipher with the same transformation the key was created for and initialises it for
	 * encryption with the stored key. It returns false only for
	 * KeyPermanentlyInvalidatedException. Every other failure becomes a RuntimeException, which
	 * the caller catches.
	 */
	public boolean cipherInit() {
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		} catch (NoSuchAlgorithmException |NoSuchPaddingException e) {

			throw new RuntimeException("Failed to get Cipher", e);
		}

		try {
			keyStore.load(null);
			SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,null);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			return false;
		} catch (KeyStoreException | CertificateException| UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		}
	}

	// ----------------------------------------------- FingerPrint --------------------------------------------------//

	public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

		private Context context;

		private CancellationSignal cancellationSignal;

		public FingerprintHandler(Context mContext) {
			context = mContext;
		}

		// Starts listening for a fingerprint
		public void startAuth(FingerprintManager manager,FingerprintManager.CryptoObject cryptoObject) {
			// A new CancellationSignal is made for every start. It is created before the
			// permission check, so it exists even when the method returns early.
			cancellationSignal = new CancellationSignal();
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// Passing null as the handler makes the framework deliver callbacks on the main
			// looper.
			manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
}
		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {

			// Errors, help messages and unrecognised fingers all go through update with false, so
			// they only change the dialog text.
			update("Fingerprint Authentication error\n" + errString, false);
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			update("Fingerprint Authentication help\n" + helpString, false);
		}

		@Override
		public void onAuthenticationFailed() {

			update("Authentication failed to identify scan.", false);
		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

			update("Fingerprint Authentication succeeded.", true);
		}

		/**
		 * Writes the message to the dialog if it exists. Only on success does it replay
		 * touch_email and touch_pass through a UserController, exactly as the Samsung path does,
		 * provided both are non-empty.
		 */
		public void update(String e, Boolean success) {
			if (alertContent!=null){
					alertContent.setText(e);
			}

			if (success==true){

				String username1 = restorePreferences("touch_email");
				String password1 =restorePreferences("touch_pass");

				if (!username1.equalsIgnoreCase("") && !password1.equalsIgnoreCase("")) {
					showLoading("Signing in...");

					user.setEmail(username1);
					user.setPassword(password1);
					Engine.getInstance().email = username1;
					Engine.getInstance().loginUserId = username1;
					UserController controller = new UserController();
					controller.setUser(user);
					controller.setAction(2);
					controller.start();
				}
			}
		}
	}

	/**
	 * Builds the fingerprint dialog and publishes its message view through alertContent. The
	 * cancel button closes the dialog, which cannot be dismissed any other way.
	 */
	void alertDialog() {
		try {
		final Dialog notifyMsgDialog = new Dialog(EmailSigninActivity.this,
				R.style.borderless_dialog);
		notifyMsgDialog.setCancelable(false);
		notifyMsgDialog.setContentView(R.layout.fingerprint_dialog);
		TextView tvTextHeader = (TextView) notifyMsgDialog
				.findViewById(R.id.tvalerthead);
		alertContent = (TextView) notifyMsgDialog.findViewById(R.id.tvalertcontent);
		tvTextHeader.setText("Touch ID for "+ getResources().getString(R.string.oem_name));

		TextView btnCancel = (TextView) notifyMsgDialog.findViewById(R.id.btncancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notifyMsgDialog.dismiss();
				notifyMsgDialog.cancel();

			}
		});

	    notifyMsgDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Username-based login through ServiceHandler.userLogin with a UserProfileAPI response. Unlike
	 * loginAccountNew, it does not clear preferences, stores only the session keys and always
	 * opens OemMain. A failure shows the server message as a toast plus a fixed "incorrect" alert.
	 */
	protected void loginaccount(final String username, final String password){
		SympLoginRequestAPI request = new SympLoginRequestAPI();

		request.setUsername(username);
		request.setPassword(password);

		showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));

		serviceHandler.userLogin(request, new DataListener() {
			@Override
			public void onSuccess(Object obj) {

				dismissLoading();

				UserProfileAPI response = (UserProfileAPI)obj;

				Engine.getInstance().email = username;
				Engine.getInstance().loginUserId = username;
				// Engine receives the typed username as both email and loginUserId, while
				// preferences get the user ID from the response.
				storePreferences("loginUserId", response.getUserID());
				storePreferences("sendDeviceToken", true);
				storePreferences("userUsageTimestamp",
						(System.currentTimeMillis() - 1000 * 60 * 5) + "");
				storePreferences("logged", true);

				Intent intent = new Intent(EmailSigninActivity.this, OemMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtras(new Bundle());
				startActivity(intent);

				syncReminders(user);

			}

			@Override
			public void onFailure(String message) {

				dismissLoading();

				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setTitle(context.getResources().getString(R.string.oem_name));
				alertDialog.setMessage("Username or password is incorrect.");
				alertDialog.setPositiveButton("OK", null);
				alertDialog.show();

			}
		});
	}



}
