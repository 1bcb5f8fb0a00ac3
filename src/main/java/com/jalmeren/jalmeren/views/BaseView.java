/*
 * Abstract base activity for the screens that extend it. In onCreate it builds a User from the
 * Engine singleton, ConstantEngine and the "user" shared preferences. On each resume it checks
 * connectivity, the always-finish-activities developer setting and the passcode timer, then
 * reports usage for that user. It keeps one loading dialog at a time through showLoading,
 * showCustomLoading and dismissLoading, and dismissing a showing dialog re-arms the delayed
 * passcode runnable that checkUserPasscode builds. Wheel pickers for dates, times, height and
 * weight pass their results to abstract hooks, and clinic settings fetched with Retrofit are
 * flattened into the same preferences file.
 */
package com.jalmeren.jalmeren.views;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rubythree.jalmeren.api.controllers.ReminderController;
import br.com.rubythree.jalmeren.api.controllers.UpgraderController;
import br.com.rubythree.jalmeren.api.controllers.VitalController;
import br.com.rubythree.jalmeren.api.models.Medication;
import br.com.rubythree.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rubythree.jalmeren.api.models.Reminder;
import br.com.rubythree.jalmeren.api.models.ReminderAction;
import br.com.rubythree.jalmeren.api.models.ReminderSchedule;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.SpecificDateReminderSchedule;
import br.com.rubythree.jalmeren.api.models.Tweet;
import br.com.rubythree.jalmeren.api.models.User;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rubythree.jalmeren.api.resourcelisteners.UserListener;
import br.com.rubythree.jalmeren.api.resourcelisteners.VitalListener;

import com.jalmeren.jalmeren.activities.PhotoPreviewActivity;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.db.reminders.ReminderSchema;
import com.jalmeren.jalmeren.managers.AlarmManagerBroadcastReceiver;
import com.jalmeren.jalmeren.managers.CalendarManager;
import com.jalmeren.jalmeren.managers.DateArrayAdapter;
import com.jalmeren.jalmeren.managers.DateNumericAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddTokenAPI;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.ConstantEngine;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.dialog.MaterialDialog;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements three listener interfaces so a subclass can register itself with controllers and
 * resources. Most of the callbacks below are empty, so a subclass overrides only the ones it uses.
 * Every subclass must supply the five abstract hooks declared here: permission, handleDateEntry,
 * handleHeightEntry, handleWeightEntry and clinicreaded.
 */
public abstract class BaseView extends Activity implements RestfulResourceListener, UserListener, VitalListener {

    private static final String TAG = "[BaseView]";

    /**
     * The current loading dialog. showLoading and showCustomLoading replace it with a new instance
     * each time, so a reference captured earlier can point to a dialog that is no longer current.
     * The 45-second timeout in showLoading relies on comparing against this field.
     */
    protected CustomProgressDialog progressDialog;
    protected VitalController vitalController;
    /**
     * Public field filled in onCreate from stored credentials. The same object is passed to
     * Utility.updateUserUsage on every resume and to the UpgraderController started from
     * upgradeReminders.
     */
    public User user;
    /**
     * Set only by showCustomLoading. showLoading keeps its message view in a local variable
     * instead, so this field can still point at an older dialog's view after a plain showLoading.
     */
    protected TextView textProgressDialog;

    protected final int ANIMATION_DURATION = 500;
    /**
     * 1000 ms × 120 = 120000 ms. checkUserPasscode uses it as the first wait, and dismissLoading
     * uses it again to restart the wait after a loading dialog closes.
     */
    protected final int PASSCODE_SHOW_DELAY = 1000 * 120; //2 minutes delay

    /**
     * Created lazily by checkUserPasscode, which runs on every onResume. onPause, onStop and the
     * permission result handler call removeCallbacks on it, so they depend on onResume having run
     * at least once.
     */
    protected Handler userPasscodeHandler;
    /**
     * checkUserPasscode replaces this with a new Runnable on each call. removeCallbacks matches by
     * instance, so it cancels only the posts of the instance currently held here.
     */
    protected Runnable userPasscodeRunnable;
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult does not branch on
     * them; it looks only at the permission names and the from field.
     */
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1337;
    protected static final int MY_PERMISSIONS_REQUEST_CAMERA = 1338;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_RECORD_AUDIO = 1339;
    private static final int MY_PERMISSIONS_REQUEST_CAPTURE_VIDEO_OUTPUT = 1340;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_CALENDAR = 1341;
    private static final int MY_PERMISSIONS_REQUEST_SET_ALARM = 1342;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1343;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 1344;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_GPS = 1345;
    /**
     * Result codes for the camera capture and the two gallery choosers started in this class.
     * GOVERNMENT_GALLERY marks results from openImageFileForGovernmentId; GOVERNMENT_CAMERA is not
     * used by the code in this file.
     */
    protected static final int REQUEST_CODE_TAKE_IMAGE = 100;
    protected static final int REQUEST_CODE_PICK_IMAGE = 200;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_READ_CAMERA = 1222;
    protected static final int GOVERNMENT_CAMERA = 371;
    protected static final int GOVERNMENT_GALLERY = 372;

    /**
     * Caller tag saved by checkPermission, even when no request is made, and read after a grant to
     * decide what to open. The values compared are "camera", "store" and "start", ignoring case.
     */
    String from = null;
    /**
     * In-memory copy of the "shouldShowPasscode" preference. When it is true, checkUserPasscode
     * posts the lock runnable at once instead of after PASSCODE_SHOW_DELAY.
     */
    protected boolean shouldShowPasscode;
    /**
     * App id copied onto user in onCreate.
     */
    protected int oemId=0;


    /**
     * Sets the user from three sources: email from the Engine singleton, password from
     * ConstantEngine, and user id from the "loginUserId" preference, which is "" when the key is
     * absent. A subclass that calls super.onCreate first therefore finds user and progressDialog
     * ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.current_oem_menu_color)));
        ConstantEngine instance = ConstantEngine.getInstance();
        // A placeholder dialog that is never shown. It lets dismissLoading and the passcode
        // runnable call isShowing before any loading dialog has been created.
        this.progressDialog = new CustomProgressDialog(this);
        user = new User();
        user.setEmail(Engine.getInstance().getAsString(Engine.getInstance().email));
        user.setPassword(instance.getPassword());
        user.setUserId(restorePreferences("loginUserId"));
        try {
            oemId = Integer.parseInt("100401");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        user.setAppId(oemId);
    }

    /**
     * Reads the bundled ValidZipCodes.csv asset and returns true only when some whole line equals
     * zipcode exactly. The comparison is case- and space-sensitive, so " 12345" does not match
     * "12345". A null zipcode matches nothing, and any failure opening or reading the asset gives
     * false.
     */
    protected boolean validateACMCZipcode(String zipcode) {
        try {
            InputStream inputStream = getBaseContext().getAssets().open("ValidZipCodes.csv");
            String inputString = convertStreamToString(inputStream);
            // The limit of -1 keeps trailing empty strings. Because convertStreamToString ends the
            // text with '\n', the last element is "", so an empty zipcode returns true.
            String[] lines = inputString.split("\n", -1);
            boolean result = false;

            for (String line : lines) {
                if (line.equals(zipcode)) {
                        result = true;
                }
            }

            if (result) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Arms the passcode lock for this screen. It reads the persisted flag, creates the handler
     * once, and builds a fresh runnable. When that runnable runs while no loading dialog is
     * showing, it persists shouldShowPasscode=true and calls showPasscode. With the flag already
     * true the runnable is posted at once; otherwise it waits PASSCODE_SHOW_DELAY.
     */
    private void checkUserPasscode() {
        shouldShowPasscode = restorePreferencesBoolean("shouldShowPasscode");

        if (userPasscodeHandler == null) {
            userPasscodeHandler = new Handler();
        }

        userPasscodeRunnable = new Runnable() {
            @Override
            public void run() {
                // A showing loading dialog suppresses the lock. dismissLoading posts the runnable
                // again after the dialog closes, so the full wait starts over.
                if (!progressDialog.isShowing()) {
                    shouldShowPasscode = true;
                    storePreferences("shouldShowPasscode", true);
                    showPasscode();
                }
            }
        };

        // Nothing is scheduled while either passcode screen is the current activity, so those
        // screens never queue a lock for themselves.
        if (!Utility.currentActivityFromIntent(getIntent(), "PasscodeActivity") && !Utility.currentActivityFromIntent(getIntent(), "ValidatePasscodeActivity")) {
            // restorePreferences returns "" for a missing key, so with no stored passcode no lock
            // is ever posted from here.
            if (!restorePreferences("passcode").equalsIgnoreCase("")) {
                if (shouldShowPasscode) {
                    userPasscodeHandler.post(userPasscodeRunnable);
                } else {
                    userPasscodeHandler.postDelayed(userPasscodeRunnable, PASSCODE_SHOW_DELAY);
                }
            }
        }
    }

    /**
     * Records Pfrom, then on API 23 and above requests the permission set chosen by
     * permissionType. The types are: 0 write storage, 1 camera, 2 audio, 4 calendar, 5 fine
     * location, 6 coarse location, 7 phone calls, 8 read storage, 9 and 10 camera with read and
     * write storage, and 11 camera, audio, coarse location and both storage permissions. Type 3
     * and values outside 0–11 request nothing. Below API 23 nothing is requested, and when every
     * needed permission is already held no result callback follows.
     */
    protected void checkPermission(int permissionType, String Pfrom) {
        try {
            from = Pfrom;


            if (Build.VERSION.SDK_INT >= 23) {
                switch (permissionType) {
                    case 0:
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale answer is discarded; the request below is made either
                            // way.
                            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                        break;
                    case 1:
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        }
                        break;
                    case 2:
                        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_WRITE_RECORD_AUDIO);
                        }
                        break;
                    case 4:
                        if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR);
                            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, MY_PERMISSIONS_REQUEST_WRITE_CALENDAR);
                        }
                        break;

                    case 5:
                        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                        }
                        break;
                    case 6:
                        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                            // Fine and coarse location share one request code.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                        }
                        break;
                    case 7:
                        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                        break;
                    case 8:
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                            // Read storage reuses the write-storage request code.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                        break;
                    case 9:
                        // This asks when any one of the three permissions is missing, as case 10
                        // does.
                        if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_READ_CAMERA);

                        }
                        break;

                    case 10:
                        // Same condition and request as case 9, but without the rationale call.
                        if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_READ_CAMERA);
                        break;
                    case 11:
                        if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_READ_CAMERA);
                        break;

                }
            }
        } catch (Exception e) {

                  Toast.makeText(getBaseContext(),e.getMessage(),Toast.LENGTH_LONG);
        }
    }


    /**
     * Called from onRequestPermissionsResult once for each granted permission. The argument is
     * always "camera", whatever was actually granted.
     */
    protected abstract void permission(String perm);

    /**
     * Walks permissions and grantResults in step and ignores requestCode. A denied CAMERA
     * permission whose rationale check now returns false shows a toast pointing to app settings.
     * Each grant calls permission("camera"), and then the from tag decides the rest: a CAMERA
     * grant with "camera" starts the camera, a READ_EXTERNAL_STORAGE grant with "store" opens the
     * gallery, and "start" only cancels the lock timer. Example: checkPermission(9, "camera") with
     * all three granted calls permission three times and starts the camera once. An empty result
     * from a cancelled request does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission1 = permissions[i];

            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? shouldShowRequestPermissionRationale(
                                permission1) : false;
                if (!showRationale && Manifest.permission.CAMERA.equals(permission1)) {
                    Toast.makeText(this, "Permission denied, PLease enable permission in App setting", Toast
                            .LENGTH_LONG).show();
                } else {
                    if (Manifest.permission.CAMERA.equals(permission1)) {

                    }
                }

            } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                if (Manifest.permission.CAMERA.equals(permission1) && from != null && from.equalsIgnoreCase("camera")) {

                    permission("camera");
                    Intent intentCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intentCamera, REQUEST_CODE_TAKE_IMAGE);
                    // Cancels the pending lock so it does not fire while the camera activity is in
                    // front of this screen.
                    userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission1) && from != null && from.equalsIgnoreCase("store")) {
                    permission("camera");
                    // Opens the picker with a 256 × 256 crop request.
                    openImageFile(true, 256, 256);
                    userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                } else if (from != null && from.equalsIgnoreCase("start")) {
                    permission("camera");
                    userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                } else {
                    permission("camera");
                }
            }

        }
    }

    /**
     * Counts whole years from untilDate to now. The elapsed milliseconds are read as a Date
     * counted from the 1970 epoch, and Date.getYear() counts from 1900, so subtracting 70 leaves
     * the elapsed years. Example: 30 years and 2 months elapsed gives a Date early in year 100
     * after 1900, so the result is 30. A future untilDate gives a negative value.
     */
    protected int getAge(Date untilDate) {
        Date now = new Date();
        long time = now.getTime() - untilDate.getTime();
        Date age = new Date(time);
        int years = age.getYear() - 70;

        return years;
    }

    /**
     * The same computation as getAge, returning the same value for every input.
     */
    protected int getExactAge(Date untilDate) {
        Date now = new Date();
        long time = now.getTime() - untilDate.getTime();
        Date age = new Date(time);
        int years = age.getYear() - 70;

        return years;
    }

    /**
     * Reads lines with the platform default charset and joins them with '\n', adding one after the
     * last line too. Example: "a\r\nb" becomes "a\nb\n". If an IOException occurs mid-read, the
     * text read so far is returned. The stream is always closed here, so the caller must not read
     * it again.
     */
    protected String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * dismissLoading re-posts the lock runnable if a dialog was showing. The removal below then
     * cancels it unless Utility reports that the whole app went to the background. So the lock
     * timer keeps running only when the app leaves the foreground, not when moving between its own
     * screens.
     */
    @Override
    public void onStop() {
        super.onStop();
        dismissLoading();
        if(!Utility.isApplicationBroughtToBackground(this))
            userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
    }

    /**
     * Accepts anything Double.parseDouble accepts, including " 12 ", "1e3", "NaN" and "Infinity".
     * A null value throws NullPointerException instead of returning false.
     */
    protected boolean isNumeric(String value){
        try{
            Double.parseDouble(value);
        }catch(NumberFormatException nfe){
            return false;
        }

        return true;
    }

    /**
     * Restarts this screen with the same intent and extras. finish() runs first so the old
     * instance is closed. setFlags replaces any flags the intent already had with
     * FLAG_ACTIVITY_NO_ANIMATION.
     */
    protected void reload() {
        finish();
        Intent intent = getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Builds a confirmation dialog whose Upgrade button starts an UpgraderController for the
     * current user, with this activity as listener, and shows "Upgrading...". The upgraded
     * callback later closes that loading dialog. The only button is Upgrade, so declining means
     * dismissing the dialog with back or an outside tap.
     */
    protected void upgradeReminders() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.oem_name))
                .setIcon(R.drawable.jalmeren_cover)
                .setMessage(getString(R.string.upgrade_reminder_disclaimer))
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        UpgraderController upgraderController = new UpgraderController();
                        upgraderController.setUser(user);
                        upgraderController.setListener(BaseView.this);
                        upgraderController.start();
                        showLoading("Upgrading...");
                    }
                });

        runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is shown on the UI thread and skipped once the activity is finishing,
                // because a finishing activity's window can no longer host a dialog.
                if (!isFinishing()) {
                    builder.show();
                }
            }
        });
    }

    /**
     * checkUserPasscode creates the handler and runnable that onPause, onStop and dismissLoading
     * use. Because it runs on every resume, the lock is re-armed each time this screen comes back.
     * The connection and developer-option alerts can appear on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkConnection();
        checkForDeveloperKeepActivitiesOption();
        checkUserPasscode();
        Utility.updateUserUsage(this, user);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Same sequence as onStop: close the loading dialog, then cancel the lock timer unless the app
     * is going to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
        if(!Utility.isApplicationBroughtToBackground(this))
            userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
    }

    /**
     * Clears the persisted lock flag. When a passcode is stored it also finishes this screen; with
     * no passcode it only clears the flag. The method is public, so a subclass can override it.
     */
    public void showPasscode() {
        storePreferences("shouldShowPasscode", false);
        if (!restorePreferences("passcode").equalsIgnoreCase("")) {
            finish();
        }
    }

    /**
     * Asks a ReminderController with action 2 to work on a new Reminder owned by user. This
     * activity is registered as the reminder's resource listener.
     */
    protected void syncReminders(User user) {
        Reminder reminder = new Reminder();
        reminder.setUser(user);
        reminder.addResourceListener(this);
        ReminderController reminderController = new ReminderController();
        reminderController.setAction(2);
        reminderController.setReminder(reminder);
        reminderController.start();
    }

    /**
     * Casts every element to Medication, so the list must hold only medications. The first
     * medication with old reminders opens the upgrade dialog and ends the scan, so at most one
     * dialog appears per list. An empty list shows nothing.
     */
    protected void checkForUpgrade(ArrayList<RestfulResource> arrayList) {
        for (RestfulResource resource : arrayList) {
            Medication medication = (Medication) resource;
            if (medication.hasOldReminders()) {
                upgradeReminders();
                break;
            }
        }
    }

    /**
     * Dispatches on the type of the resource that loaded. A Medication batch may prompt an
     * upgrade, and a non-empty Reminder batch is handed to ReminderSchema.updateDbReminders. Any
     * other type only closes the loading dialog.
     */
    @Override
    public void batchLoaded(RestfulResource restfulResource, ArrayList<RestfulResource> arrayList) {
        dismissLoading();
        if (restfulResource instanceof Medication) {
            checkForUpgrade(arrayList);
        } else if (restfulResource instanceof Reminder && arrayList.size() > 0) {
            ReminderSchema.updateDbReminders(arrayList);
        }
    }

    /**
     * For each event id in the calendar that CalendarManager manages, cancels both the alarm and
     * the notification registered under that id. AlarmManager.cancel finds only an equal
     * PendingIntent, so this relies on alarms having been scheduled with the event id as request
     * code and an intent for AlarmManagerBroadcastReceiver.
     */
    protected void clearPendingAlarms() {
        int[] eventIds = CalendarManager.getGenieCalendarEventIds(this);
        for (int eventId : eventIds) {
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // FLAG_ONE_SHOT only changes how the PendingIntent can be sent; it does not stop
            // cancel from matching a scheduled alarm with the same request code and intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, eventId, new Intent(this, AlarmManagerBroadcastReceiver.class), PendingIntent.FLAG_ONE_SHOT);
            alarmManager.cancel(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(eventId);
        }
    }

    /**
     * Rebuilds the managed calendar from scratch. clearPendingAlarms must run before truncation
     * because it needs the old event ids. Then one event plus one alarm is added for each action
     * of each reminder and each schedule entry. Schedule type 0 adds a daily event per time
     * string, type 1 one event per monthly schedule and type 2 one per specific date; other types
     * add nothing. Every element must be a Reminder.
     */
    protected void fetchRemindersOnCalendar(ArrayList<RestfulResource> arrayList) {
        clearPendingAlarms();
        CalendarManager.truncateGenieCalendar(this);

        for (RestfulResource resource : arrayList) {
            Reminder reminder = (Reminder) resource;
            // Each action gets its own set of events. Example: a reminder with two actions and
            // three daily times produces six events and six alarms.
            for (ReminderAction reminderAction : reminder.getReminderActions()) {
                ReminderSchedule reminderSchedule = reminder.getReminderSchedule();
                String title = reminder.getName();
                // action types "0" and "1" use the action text as the event title
                if (reminderAction.getActionType().equals("0") || reminderAction.getActionType().equals("1")) {
                    title = reminderAction.getTextToDisplay();
                }
                // The description always holds the action text, while the alarm text names the
                // reminder. Example: a reminder named "Morning pill" gets the alarm text "Your
                // Morning pill is due".
                String description = reminderAction.getTextToDisplay();
                String informDate = null;
                informDate = "Your " + reminder.getName() + " is due";

                // The same schedule is read again for every action, so all actions of a reminder
                // share its times.
                switch (reminderSchedule.getScheduleType()) {
                    case 0:
                        for (String timeString : reminderSchedule.getDailySchedule().getTimes()) {
                            // "hh:mm a" parses a 12-hour time such as "08:30 PM", with the English
                            // AM/PM marker on any device. Only the time of day is kept; the date
                            // is then set to today.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                            Calendar calendar = Calendar.getInstance(Locale.US);
                            try {
                                calendar.setTimeInMillis(simpleDateFormat.parse(timeString).getTime());
                                calendar.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                            } catch (ParseException e) {
                                e.printStackTrace();
                                // A time string that fails to parse is skipped; the other times in
                                // the schedule still get their events.
                                continue;
                            }
                            Calendar beginTimeAdjustByTimezoneOffset = calendar;
                            // The event id returned by CalendarManager is narrowed to int, the
                            // same width clearPendingAlarms uses for alarm request codes and
                            // notification ids.
                            int eventId = (int) CalendarManager.addDailyReminderToCalendar(this, reminderSchedule.getDailySchedule(), beginTimeAdjustByTimezoneOffset, title, description);
                            CalendarManager.addAlarmToEvent(this, eventId, beginTimeAdjustByTimezoneOffset, informDate);
                        }
                        break;
                    case 1:
                        for (MonthlyReminderSchedule monthlyReminderSchedule : reminderSchedule.getMonthlySchedules()) {
                            // Monthly and specific-date entries already carry their own Calendar,
                            // so no parsing is needed in these two cases.
                            Calendar beginTimeAdjustByTimezoneOffset = monthlyReminderSchedule.getCalendar();
                            int eventId = (int) CalendarManager.addMonthlyReminderToCalendar(this, monthlyReminderSchedule, beginTimeAdjustByTimezoneOffset, title, description);
                            CalendarManager.addAlarmToEvent(this, eventId, beginTimeAdjustByTimezoneOffset, informDate);
                        }
                        break;
                    case 2:

                        for (SpecificDateReminderSchedule specificDateReminderSchedule : reminderSchedule.getSpecificSchedules()) {
                            Calendar beginTimeAdjustByTimezoneOffset = specificDateReminderSchedule.getCalendar();
                            int eventId = (int) CalendarManager.addSpecificReminderToCalendar(this, beginTimeAdjustByTimezoneOffset, title, description);
                            CalendarManager.addAlarmToEvent(this, eventId, beginTimeAdjustByTimezoneOffset, informDate);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Shows Utility's no-results message only when the loaded batch is empty.
     */
    protected void showNoResultsBatch(ArrayList<RestfulResource> arrayList) {
        if (arrayList.size() == 0) {
            Utility.showNoResultsMessage(this);
        }
    }

    /**
     * Checks the item count the list reports, not the number of rows currently visible.
     */
    protected void showNoResultsList(ListView listView) {
        if (listView.getCount() == 0) {
            Utility.showNoResultsMessage(this);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called on a thread that
     * has one, such as the UI thread. The dismissal after time milliseconds is skipped if the
     * activity is finishing by then.
     */
    protected void timerDelayRemoveDialog(long time, final Dialog d) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(!isFinishing())
                    d.dismiss();
            }
        }, time);
    }

    /**
     * Every preference in this class lives in the private "user" file, opened with mode 0. commit
     * writes synchronously and blocks the calling thread until the write finishes.
     */
    public void storePreferences(String str, String s) {
        SharedPreferences preferences = getSharedPreferences("user", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(str, s);
        editor.commit();
    }

    /**
     * A null bool is unboxed for putBoolean and throws NullPointerException.
     */
    protected void storePreferences(String str, Boolean bool) {
        SharedPreferences preferences = getSharedPreferences("user", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(str, bool);
        editor.commit();
    }

    /**
     * Returns "" for a missing key. It returns null only when reading fails, for example when the
     * key holds a boolean, because getString then throws ClassCastException. Callers that call
     * equals on the result directly assume the first case.
     */
    public String restorePreferences(String str) {
        try {
            SharedPreferences preferences = getSharedPreferences("user", 0);
            return preferences.getString(str, "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false both for a missing key and when the key holds a non-boolean value.
     */
    public Boolean restorePreferencesBoolean(String str) {
        try {
            SharedPreferences preferences = getSharedPreferences("user", 0);
            return preferences.getBoolean(str, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resets the signed-in state. It blanks the profile, social-login, care-receiver and
     * *DrugSettings preferences, sets "logged" to false and "shouldCheckForUpgrade" to true, and
     * clears the matching fields on the Engine singleton. Keys are overwritten with "" rather than
     * removed, so restorePreferences still returns "" for them. Each store is a separate
     * synchronous commit.
     */
    protected void clearPreferences(boolean resetPasscode) {
        storePreferences("fbScreenName", "");
        storePreferences("fbBirthday", "");
        storePreferences("fbGender", "");
        storePreferences("birthday", "");
        storePreferences("gender", "");
        storePreferences("fbFirstName", "");
        storePreferences("fbLastName", "");
        storePreferences("name", "");
        Engine.getInstance().email = "";
        storePreferences("gender", "");
        storePreferences("loginUserId", "");
        storePreferences("birthday", "");
        Engine.getInstance().ms = "";
        Engine.getInstance().extraData = "";
        storePreferences("logged", false);
        Engine.getInstance().profileImageUrl = "";
        storePreferences("profileLocalImageUrl", "");
        storePreferences("parentCareReceiverUserId", "");
        storePreferences("parentCareReceiverEmail", "");
        storePreferences("parentCareReceiverImageUrl", "");
        storePreferences("parentCareReceiverLocalImageUrl", "");
        storePreferences("screenName", "");
        storePreferences("shouldCheckForUpgrade", true);
        storePreferences("fbLogged", "");
        Engine.getInstance().image_uRL = "";
        Engine.getInstance().CCinfodetail="";
        // The passcode, its pending flag and the clinic id survive unless resetPasscode is true. A
        // normal reset therefore keeps the lock for the next user of the device.
        if (resetPasscode) {
            storePreferences("passcode", "");
            storePreferences("shouldShowPasscode", false);
            storePreferences("clinicID", "");
        }
        storePreferences("deviceToken", "");
        Engine.getInstance().user_zipcode="";
        storePreferences("zipCodeDrugSettings","");
        storePreferences("quantityDrugSettings","");
        storePreferences("distanceDrugSettings","");

        getSharedPreferences("user", 0);
    }

    /**
     * Only the exact string "1" gives true. Null or any other value, such as "01" or " 1", gives
     * false.
     */
    public boolean isMetric() {
        // true == metric false == imperial
        if (Engine.getInstance().msP != null)
            return Engine.getInstance().msP.equals("1");
        else
            return false;
    }

    /**
     * Reads the same "logged" flag that clearPreferences sets to false; a missing key also counts
     * as signed out.
     */
    protected boolean isLoggedIn() {
        SharedPreferences preferences = getSharedPreferences("user", 0);
        return preferences.getBoolean("logged", false);
    }

    /**
     * Posted to the view's message queue so the call runs once the view is attached and has a
     * window token.
     */
    public void hideKeyboard(final View aView) {
        aView.post(new Runnable() {
            public void run() {
                InputMethodManager im = (InputMethodManager) BaseView.this.getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(aView.getWindowToken(), 0);
            }
        });
    }

    /**
     * Posted in the same way as hideKeyboard, so the view's window token is available when the
     * call runs.
     */
    public void showKeyboard(final View aView) {
        aView.post(new Runnable() {
            public void run() {
                InputMethodManager im = (InputMethodManager) BaseView.this.getSystemService(INPUT_METHOD_SERVICE);
                im.showSoftInputFromInputMethod(aView.getWindowToken(), 0);
            }
        });
    }

    /**
     * Looks only at the active network, and a network that is still connecting counts as
     * connected. When offline, a dismiss-only alert appears on every resume and the screen stays
     * usable behind it.
     */
    private void checkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("No Internet connection")
                    .setMessage("Please, connect to the internet to use this app")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            builder.show();

        }
    }

    /**
     * The single button cancels the dialog rather than dismissing it, so any cancel listener also
     * runs.
     */
    public void okDialog(String text) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, 5);
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();

            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * The same as okDialog, with title shown above the message.
     */
    public void okDialogWithTitle(String title, String text) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, 5);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();

            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Loads the clinic logo for the action bar. If a Base64 copy is cached under
     * "Clinic_logo_BitMap", that copy is used; otherwise urls[0] is downloaded. Once a logo is
     * cached, later URLs are ignored until the preference changes, and clearPreferences does not
     * clear it.
     */
    public class DownloadImageOnly extends AsyncTask<String, Void, Bitmap> {
        ActionBar actionBar;
        Bitmap mIcon11;


        public DownloadImageOnly(ActionBar actionbar) {
            actionBar = actionbar;
        }
        /**
         * Runs off the UI thread. A failed download is logged and leaves mIcon11 null, which is
         * then passed to onPostExecute.
         */
        protected Bitmap doInBackground(String... urls) {
            if (restorePreferences("Clinic_logo_BitMap")!=null && !restorePreferences("Clinic_logo_BitMap").equals("")) {

                byte[] bytes = restorePreferences("Clinic_logo_BitMap").getBytes();
                byte[] imageArray =  Base64.decode(restorePreferences("Clinic_logo_BitMap").getBytes(),Base64.DEFAULT);
                mIcon11 = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
            }else{
                String urldisplay = urls[0];
                try {
                    InputStream in = new java.net.URL(urldisplay).openStream();
                    mIcon11 = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

            }




            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {

            // With a null bitmap, compress throws inside this try, so nothing is cached and the
            // action-bar icon stays as it was.
            try{
                Drawable img = new BitmapDrawable(result);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality argument of 100. A bitmap that came from
                // the cache is re-encoded and written back anyway, with one synchronous commit per
                // load.
                result.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                storePreferences("Clinic_logo_BitMap",Base64.encodeToString(byteArray,Base64.DEFAULT));
                actionBar.setIcon(img);

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses the same cache-or-download logic as DownloadImageOnly, but puts the bitmap into an
     * ImageView, and skips a null bitmap instead of relying on a catch.
     */
    public class DownloadImageicon extends AsyncTask<String, Void, Bitmap> {
        ImageView actionBar;
        Bitmap mIcon11;

        public DownloadImageicon(ImageView actionbar) {
            actionBar = actionbar;
        }

        protected Bitmap doInBackground(String... urls) {

            if (restorePreferences("Clinic_logo_BitMap")!=null && !restorePreferences("Clinic_logo_BitMap").equals("")) {

                byte[] bytes = restorePreferences("Clinic_logo_BitMap").getBytes();
                byte[] imageArray = Base64.decode(restorePreferences("Clinic_logo_BitMap").getBytes(), Base64.DEFAULT);
                mIcon11 = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
            }else{
                String urldisplay = urls[0];

                try {
                    InputStream in = new java.net.URL(urldisplay).openStream();
                    mIcon11 = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }







            return mIcon11;
        }

        /**
         * Unlike DownloadImageOnly, there is no try here; a null bitmap from a failed download
         * is skipped.
         */
        protected void onPostExecute(Bitmap result) {
            if (result == null) return;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            storePreferences("Clinic_logo_BitMap",Base64.encodeToString(byteArray,Base64.DEFAULT));
            actionBar.setImageBitmap(result);

        }
    }

    /**
     * Replaces any showing loading dialog with a new one that cannot be cancelled, built from
     * R.layout.progress_dialog and showing msg. The dialog is built and shown inside
     * runOnUiThread, and nothing is shown once the activity is finishing.
     */
    public void showLoading(final String msg) {

        // Closing the old dialog first also re-posts the passcode timer if that dialog was
        // showing, so the lock wait starts over.
        dismissLoading();
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        progressDialog = new CustomProgressDialog(BaseView.this);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setContentView(R.layout.progress_dialog);
                        progressDialog.setCancelable(false);
                        // The message view's id comes from the com.chaos.view library's R class,
                        // so progress_dialog must contain that id. Otherwise setText throws and
                        // the catch only logs "Unable to show loading".
                        final TextView progressMsg = (TextView) progressDialog.findViewById(com.chaos.view.R.id.message);
                        progressMsg.setText(msg);
                        progressDialog.show();
                        // Captured so the timeout below can detect that a later showLoading or
                        // showCustomLoading has replaced progressDialog.
                        final CustomProgressDialog shownDialog = progressDialog;

                        Handler handler = new Handler();
                        // After 45 s the dialog becomes cancellable, and cancelling it finishes
                        // the whole activity. The timer is not removed when loading ends, so it
                        // only acts while this dialog is still the current one and showing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (shownDialog != progressDialog || !shownDialog.isShowing())
                                    return;
                                progressMsg.setText("The request is taking too long." +
                                        "Tap to try again later");
                                progressDialog.setCancelable(true);
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            }
                        }, 45000);
                    } catch (Exception e) {
                        Log.d("[BASE VIEW]", "Unable to show loading");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

//add show loading messages
    protected void showCustomLoading(final String msg,final boolean iscancelable) {
     // Unlike showLoading, the caller chooses whether the dialog can be cancelled, and there is no
     // 45-second timeout. The message view is kept in textProgressDialog with bottom-centre
     // gravity. If the user cancels the dialog, it closes without the passcode re-post that
     // dismissLoading does.
     dismissLoading();
    if (!isFinishing()) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog = new CustomProgressDialog(BaseView.this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.progress_dialog);
                    progressDialog.setCancelable(iscancelable);
                    textProgressDialog = (TextView) progressDialog.findViewById(com.chaos.view.R.id.message);
                    textProgressDialog.setText(msg);
                    textProgressDialog.setGravity(Gravity.BOTTOM|Gravity.CENTER);
                    progressDialog.show();
                } catch (Exception e) {
                    Log.d("[BASE VIEW]", "Unable to show loading");
                    e.printStackTrace();
                }
            }
        });
    }}


    /**
     * Only a dialog that is showing is dismissed, and only then is the lock runnable posted again
     * with the full PASSCODE_SHOW_DELAY; with nothing showing, the call does nothing. Earlier
     * posts of the same runnable stay queued until removeCallbacks in onPause or onStop clears
     * them all.
     */
    public void dismissLoading() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if(userPasscodeHandler != null && userPasscodeRunnable != null)
                userPasscodeHandler.postDelayed(userPasscodeRunnable, PASSCODE_SHOW_DELAY);
        }

    }

    /**
     * Uses the intent extra named name as the title. The window title gets the value as it is, and
     * the activity title gets it with double quotes removed, so a value wrapped in quotes such as
     * "Labs" becomes Labs. A missing extra leaves both titles unchanged.
     */
    protected void fillActivityTitle(String name) {
        Window aWindow = getWindow();
        if (getIntent().hasExtra(name)) {
            aWindow.setTitle(getIntent().getExtras().getString(name));
            setTitle(getIntent().getExtras().getString(name).replace("\"", ""));
        }
    }

    /**
     * Starts an image picker whose result comes back with REQUEST_CODE_PICK_IMAGE. The crop size
     * extras are added only when needCrop is true, while the square aspect, scale and return-data
     * extras are always sent; only pickers that read these extras act on them.
     */
    public void openImageFile(Boolean needCrop, int width, int height) {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (needCrop) {
            intent.putExtra("crop", "true");
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent samsungIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsungIntent.putExtra("CONTENT_TYPE", "image/*");
        samsungIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;
        // When some app resolves the PICK_DATA action, the chooser is built around that intent,
        // and the standard GET_CONTENT intent is offered as an extra initial choice. Otherwise the
        // chooser wraps GET_CONTENT alone.
        if (this.getPackageManager().resolveActivity(samsungIntent, 0) != null) {

            chooserIntent = Intent.createChooser(samsungIntent, "Open file");
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        } else {
            // Otherwise, create chooser from original intent
            chooserIntent = Intent.createChooser(intent, "Open file");
        }
        // If no activity can handle the chooser, a short toast is shown instead.
        try {
            startActivityForResult(chooserIntent, REQUEST_CODE_PICK_IMAGE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * The same picker as openImageFile. Only the request code differs, GOVERNMENT_GALLERY, which
     * lets onActivityResult tell the two results apart.
     */
    public void openImageFileForGovernmentId(Boolean needCrop, int width, int height) {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (needCrop) {
            intent.putExtra("crop", "true");
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent samsungIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsungIntent.putExtra("CONTENT_TYPE", "image/*");
        samsungIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;
        if (this.getPackageManager().resolveActivity(samsungIntent, 0) != null) {

            chooserIntent = Intent.createChooser(samsungIntent, "Open file");
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        } else {
            // Otherwise, create chooser from original intent
            chooserIntent = Intent.createChooser(intent, "Open file");
        }
        try {
            startActivityForResult(chooserIntent, GOVERNMENT_GALLERY);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens WebViewActivity with title, url, showtitle and pageZoom extras.
     */
    protected void openWebView(String url, String title, int image) {
        Intent aIntent = new Intent(this, WebViewActivity.class);

        // Any url containing ".pdf" anywhere, including in a query string, is URL-encoded and then
        // wrapped as a parameter of a document-viewer address. A null url skips this step and is
        // passed through as null.
        if (url != null && url.contains(".pdf")) {
            try {
                url = URLEncoder.encode(url, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(url!=null){
                url = "http://docs.google.com/gview?embedded=true&url=" + url;
            }

        }

        // The image extra is sent only for a positive resource id, so the receiving screen sees no
        // image extra for 0.
        if (image > 0) {
            aIntent.putExtra("image", image);
        }
        aIntent.putExtra("title", title);
        aIntent.putExtra("showtitle", true);
        aIntent.putExtra("url", url);
        aIntent.putExtra("pageZoom", true);
        startActivity(aIntent);
    }

    /**
     * Each recognised name in options turns on the boolean extra of the same name; unknown names
     * are ignored, and options must not be null. Unlike the three-argument overload, image is
     * always sent, pageZoom is set only on request, showtitle is never set, and PDF urls are
     * passed unchanged.
     */
    protected void openWebView(String url, String title, int image, ArrayList<String> options) {
        Intent aIntent = new Intent(this, WebViewActivity.class);

        if (options.contains("textZoom")) {
            aIntent.putExtra("textZoom", true);
        }

        if (options.contains("pemp")) {
            aIntent.putExtra("pemp", true);
        }

        if (options.contains("textZoomSmallest")) {
            aIntent.putExtra("textZoomSmallest", true);
        }

        if (options.contains("pageZoom")) {
            aIntent.putExtra("pageZoom", true);
        }
        if (options.contains("OutbreaksUrl")) {
            aIntent.putExtra("OutbreaksUrl", true);
        }

        aIntent.putExtra("image", image);
        aIntent.putExtra("title", title);
        aIntent.putExtra("url", url);
        startActivity(aIntent);
    }

    // Date menthods

    // Shows an AlertDialog with date and time wheels; with checkBackdate, dates in the future are rejected.
    protected void dateEntry(final Boolean checkBackdate, final Calendar calendar, String title) {
        // Builds six wheels in one row: month, day, year (1900–2100), hour 1–12, minute 0–59 and
        // AM/PM, each preset from calendar. Changing the month or year wheel rebuilds the day
        // wheel through updateDays. The chosen values are written into the caller's own calendar
        // object before the past-date check, so a refused entry still leaves its values in that
        // object.
        LinearLayout linearLayout = new LinearLayout(this);
        final WheelView month = new WheelView(this);
        final WheelView year = new WheelView(this);
        final WheelView day = new WheelView(this);

        final WheelView hours = new WheelView(this);
        final WheelView mins = new WheelView(this);
        final WheelView ampm = new WheelView(this);
        // The listener is attached to the month and year wheels only; turning the day or time
        // wheels changes nothing else.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day, true);
            }
        };
        // 119 dp converted to pixels for the screen density. It is passed as the height argument
        // of each wheel's layout params, and every wheel gets weight 1 with width 0, so the six
        // wheels share the row equally.
        int maxDateWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 119, getResources()
                .getDisplayMetrics());
        // month
        int curMonth = calendar.get(Calendar.MONTH);
        String months[] = getMonths();
        DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, Calendar.getInstance().get(Calendar.MONTH));
        monthAdapter.setItemResource(R.layout.wheel_text_item_small);
        monthAdapter.setItemTextResource(R.id.text);
        month.setViewAdapter(monthAdapter);
        month.setLayoutParams(new LinearLayout.LayoutParams(0, maxDateWidth, 1f));
        month.setCurrentItem(curMonth);
        month.setVisibleItems(5);
        month.addChangingListener(listener);
        linearLayout.addView(month);
        // day
        updateDays(year, month, day, true);
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        day.setLayoutParams(new LinearLayout.LayoutParams(0, maxDateWidth, 1f));
        day.setVisibleItems(5);
        linearLayout.addView(day);

        // year
        int curYear = calendar.get(Calendar.YEAR);
        int endYear = 2100;
        // Years 1900 through 2100 make 201 items, and year 1900 + n is item n. This is why
        // setCurrentItem subtracts 1900 and the Done button adds it back.
        DateNumericAdapter yearAdapter = new DateNumericAdapter(this, 1900, endYear, 200);
        yearAdapter.setItemResource(R.layout.wheel_text_item_small);
        yearAdapter.setItemTextResource(R.id.text);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(curYear - 1900);
        year.setLayoutParams(new LinearLayout.LayoutParams(0, maxDateWidth, 1f));
        year.setVisibleItems(5);
        year.addChangingListener(listener);
        linearLayout.addView(year);


        //Time
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(this, 1, 12);
        hoursAdapter.setItemResource(R.layout.wheel_text_item_small);
        hoursAdapter.setItemTextResource(R.id.text);
        hours.setLayoutParams(new LinearLayout.LayoutParams(0, maxDateWidth, 1f));
        hours.setViewAdapter(hoursAdapter);
        hours.setVisibleItems(5);
        hours.setCyclic(false);
        linearLayout.addView(hours);

        DateNumericAdapter minAdapter = new DateNumericAdapter(this, 0, 59, Calendar.getInstance().get(Calendar.MINUTE));
        minAdapter.setItemResource(R.layout.wheel_text_item_small);
        minAdapter.setItemTextResource(R.id.text);
        mins.setLayoutParams(new LinearLayout.LayoutParams(0, maxDateWidth, 1f));
        mins.setViewAdapter(minAdapter);
        mins.setVisibleItems(5);
        mins.setCyclic(false);
        linearLayout.addView(mins);


        String ampmString[] = { "AM", "PM"};
        DateArrayAdapter ampmAdapter = new DateArrayAdapter(this, ampmString, 5);
        ampmAdapter.setItemResource(R.layout.wheel_text_item_small);
        ampmAdapter.setItemTextResource(R.id.text);
        ampm.setVisibleItems(5);
        ampm.setLayoutParams(new LinearLayout.LayoutParams(0, maxDateWidth, 1f));
        ampm.setViewAdapter(ampmAdapter);
           linearLayout.addView(ampm);

        // Calendar.HOUR runs 0–11, with 0 for twelve o'clock. Subtracting one maps hours 1–11 to
        // wheel items 0–10, and 0 becomes −1, which is moved to item 11, the wheel's 12.
        int curhour = calendar.get(Calendar.HOUR) -1;
        int curmin = calendar.get(Calendar.MINUTE);
        int curampm = calendar.get(Calendar.AM_PM);

        if(curhour<0) curhour = 11;
        hours.setCurrentItem(curhour);
        mins.setCurrentItem(curmin);
        ampm.setCurrentItem(curampm);

        new AlertDialog.Builder(this)
                .setView(linearLayout)
                .setTitle(title)
                .setPositiveButton(Engine.getInstance().getLocalizedString("kTextDone","Done"), new DialogInterface.OnClickListener() {
                    // The month item maps directly to Calendar.MONTH, the day item is one less
                    // than the day of month, and the year item is offset by 1900. Seconds are
                    // zeroed, but milliseconds keep whatever value calendar already had.
                    public void onClick(DialogInterface dialogInterface, int which) {
                        //get day, month and year from wheels

                        calendar.set(year.getCurrentItem() + 1900, month.getCurrentItem(), day.getCurrentItem() + 1);
                        //get hour, min and ampm from wheels
                        calendar.set(Calendar.HOUR, hours.getCurrentItem()+1 );
                        calendar.set(Calendar.MINUTE, mins.getCurrentItem() );
                        calendar.set(Calendar.SECOND, 0 );
                        calendar.set(Calendar.AM_PM,ampm.getCurrentItem() );


                        // Item 11 stands for 12 o'clock, so 12 AM is rewritten as HOUR_OF_DAY 0
                        // and 12 PM as HOUR_OF_DAY 12. Example: item 2 with PM gives HOUR 3 with
                        // PM, which is 15:xx; item 11 with AM gives 00:xx.
                        if(ampm.getCurrentItem()==0&& hours.getCurrentItem()==11)
                            calendar.set(Calendar.HOUR_OF_DAY, 0 );
                         else if(ampm.getCurrentItem()==1&& hours.getCurrentItem()==11)
                            calendar.set(Calendar.HOUR_OF_DAY, 12 );

                        Calendar aCalendar = getCurrentCalendar();

                        // The comparison is with now, in milliseconds. With checkBackdate, any
                        // moment after now, even a minute ahead, is refused with a toast and
                        // handleDateEntry is not called.
                        if (checkBackdate && calendar.getTimeInMillis() > aCalendar.getTimeInMillis()) {
                            Utility.showToastMessage(BaseView.this, Engine.getInstance().getLocalizedString("kErrPlsSelectADateInThePast","Please select a date in the past"));
                        } else {
                            System.out.println(day.getCurrentItem());
                            handleDateEntry(calendar);
                        }
                    }
                })
                .setNegativeButton(Engine.getInstance().getLocalizedString("kCancel","Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .show();
    }

    /**
     * Receives the result of dateEntry, hourEntry, birthDateEntry, slotDateEntry or monthandyear.
     * For dateEntry and hourEntry it is the caller's own calendar object. For the other three it
     * is a new Calendar whose time of day is the moment the button was pressed.
     */
    protected abstract void handleDateEntry(Calendar calendar);

    /**
     * A time-only picker inflated from R.layout.hour, with hour 1–12, minutes 00–59 and AM/PM,
     * preset with the same 12-o'clock mapping as dateEntry. The date part of calendar is kept.
     * Unlike dateEntry, the seconds are left as they were.
     */
    protected void hourEntry(String title, final Boolean checkBackdate, final Calendar calendar) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.hour, null);

        final WheelView hours = (WheelView) view.findViewById(R.id.hour);
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(this, 1, 12);
        hoursAdapter.setItemResource(R.layout.wheel_text_item);
        hoursAdapter.setItemTextResource(R.id.text);
        hours.setViewAdapter(hoursAdapter);
        hours.setCyclic(false);

        final WheelView mins = (WheelView) view.findViewById(R.id.mins);
        // The "%02d" format pads minutes to two digits, so item 5 shows as 05.
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        minutesAdapter.setItemResource(R.layout.wheel_text_item);
        minutesAdapter.setItemTextResource(R.id.text);
        mins.setViewAdapter(minutesAdapter);
        mins.setCyclic(false);

        final WheelView ampm = (WheelView) view.findViewById(R.id.ampm);
        ArrayWheelAdapter<String> ampmAdapter =
                new ArrayWheelAdapter<String>(this, new String[]{"AM", "PM"});
        ampmAdapter.setItemResource(R.layout.wheel_text_item);
        ampmAdapter.setItemTextResource(R.id.text);
        ampm.setViewAdapter(ampmAdapter);

        int curhour = calendar.get(Calendar.HOUR) - 1;
        int curmin = calendar.get(Calendar.MINUTE);
        int curampm = calendar.get(Calendar.AM_PM);

        if (curhour < 0) curhour = 11;
        hours.setCurrentItem(curhour);
        mins.setCurrentItem(curmin);
        ampm.setCurrentItem(curampm);


        new AlertDialog.Builder(this)
                .setView(view)
                .setTitle(title)
                .setPositiveButton(Engine.getInstance().getLocalizedString("kTextDone","Done"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        //get hour, min and ampm from wheels
                        calendar.set(Calendar.HOUR, hours.getCurrentItem() + 1);
                        calendar.set(Calendar.MINUTE, mins.getCurrentItem());
                        calendar.set(Calendar.AM_PM, ampm.getCurrentItem());
                        // Item 11 with PM gives HOUR_OF_DAY 12, which is noon; item 11 with AM
                        // gives midnight.
                        if (ampm.getCurrentItem() == 0 && hours.getCurrentItem() == 11)
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                        else if (ampm.getCurrentItem() == 1 && hours.getCurrentItem() == 11)
                            calendar.set(Calendar.HOUR_OF_DAY, 12);

                        Calendar aCalendar = getCurrentCalendar();

                        // A refused time has already been written into calendar, just as in
                        // dateEntry.
                        if (checkBackdate && calendar.getTimeInMillis() > aCalendar.getTimeInMillis()) {
                            Utility.showToastMessage(BaseView.this, Engine.getInstance().getLocalizedString("kErrPlsSelectADateInThePast","Please select a date in the past"));
                        } else {
                            handleDateEntry(calendar);
                        }
                    }
                })
                .setNegativeButton(Engine.getInstance().getLocalizedString("kCancel","Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .show();
    }


    /**
     * Twelve month names in January-to-December order, so an array index equals Calendar.MONTH.
     * Each lookup passes a key together with an English name.
     */
    String[] getMonths() {
        String months[] = {
                Engine.getInstance().getLocalizedString("kMonthJanuary","January"),
                Engine.getInstance().getLocalizedString("kMonthFebruary","February"),
                Engine.getInstance().getLocalizedString("kMonthMarch","March"),
                Engine.getInstance().getLocalizedString("kMonthApril","April"),
                Engine.getInstance().getLocalizedString("kMonthMay","May"),
                Engine.getInstance().getLocalizedString("kMonthJune","June"),
                Engine.getInstance().getLocalizedString("kMonthJuly","July"),
                Engine.getInstance().getLocalizedString("kMonthAugust","August"),
                Engine.getInstance().getLocalizedString("kMonthSeptember","September"),
                Engine.getInstance().getLocalizedString("kMonthOctober","October"),
                Engine.getInstance().getLocalizedString("kMonthNovember","November"),
                Engine.getInstance().getLocalizedString("kMonthDecember","December")
        };
        return months;
    }

    /**
     * Month, day and year wheels in a MaterialDialog, with no time wheels. With checkBackdate, a
     * date after now is refused with a toast and the dialog stays open. An accepted date goes to
     * handleDateEntry and closes the dialog.
     */
    protected void birthDateEntry(final Boolean checkBackdate, final Calendar calendar, String title) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Drawable topDrawable = getResources().getDrawable(R.drawable.gradient_wheel);
        final WheelView month = new WheelView(this, topDrawable);
        final WheelView year = new WheelView(this, topDrawable);
        final WheelView day = new WheelView(this, topDrawable);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day, false);
            }
        };
        // month
        int curMonth = calendar.get(Calendar.MONTH);
        String months[] = getMonths();
        DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, Calendar.getInstance().get(Calendar.MONTH));
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemTextResource(R.id.text);
        month.setViewAdapter(monthAdapter);
        month.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        month.setCurrentItem(curMonth);
        month.addChangingListener(listener);
        linearLayout.addView(month);
        // day
        updateDays(year, month, day, false);
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        day.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        linearLayout.addView(day);
        // year
        Calendar aCalendar = Calendar.getInstance();
        // The last year on the wheel: the current year with checkBackdate, otherwise 2100. Items
        // still start at 1900, so year 1900 + n is item n.
        int curYear = checkBackdate ? aCalendar.get(Calendar.YEAR) : 2100;
        DateNumericAdapter yearAdapter = new DateNumericAdapter(this, 1900, curYear, curYear - 1900);
        yearAdapter.setItemResource(R.layout.wheel_text_item);
        yearAdapter.setItemTextResource(R.id.text);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
        year.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        year.addChangingListener(listener);
        linearLayout.addView(year);

        // If building the MaterialDialog throws, the error is only printed and no picker appears.
        try {
            final MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.build(linearLayout, title, new MaterialDialog.DialogCallback() {
                @Override
                public void onDialogOkCalled() {
                    Calendar c = Calendar.getInstance();
                    c.set(year.getCurrentItem() + 1900, month.getCurrentItem(), day.getCurrentItem() + 1);

                    Calendar aCalendar = getCurrentCalendar();

                    // The toast uses the same localized key as dateEntry, but its fallback text
                    // comes from a string resource.
                    if (checkBackdate && c.getTimeInMillis() > aCalendar.getTimeInMillis()) {
                        Utility.showToastMessage(BaseView.this, Engine.getInstance().getLocalizedString("kErrPlsSelectADateInThePast",getResources().getString(R.string.specify_birthdate_in_the_future)));
                    } else {
                        handleDateEntry(c);
                        materialDialog.dismissDialog();
                    }
                }

                @Override
                public void onDialogCancelCalled() {
                    materialDialog.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the wheel picker for slot selection.
     */
    protected void slotDateEntry(final Calendar calendar, String title) {
        // A date-only picker for years 1900–2100. The chosen date is compared with a Calendar
        // taken just after it, and an earlier date gets a toast instead of handleDateEntry. Unlike
        // birthDateEntry, the dialog closes in both cases.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Drawable topDrawable = getResources().getDrawable(R.drawable.gradient_wheel);
        final WheelView month = new WheelView(this, topDrawable);
        final WheelView year = new WheelView(this, topDrawable);
        final WheelView day = new WheelView(this, topDrawable);

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day, false);
            }
        };

        // month
        int curMonth = calendar.get(Calendar.MONTH);
        String months[] = getMonths();
        DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, Calendar.getInstance().get(Calendar.MONTH));
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemTextResource(R.id.text);
        month.setViewAdapter(monthAdapter);
        month.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        month.setCurrentItem(curMonth);
        month.addChangingListener(listener);
        linearLayout.addView(month);

        // day
        updateDays(year, month, day, false);
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        day.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        linearLayout.addView(day);

        // year
        int curYear = calendar.get(Calendar.YEAR);
        int endYear = 2100;
        DateNumericAdapter yearAdapter = new DateNumericAdapter(this, 1900, endYear, 200);
        yearAdapter.setItemResource(R.layout.wheel_text_item);
        yearAdapter.setItemTextResource(R.id.text);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(curYear - 1900);
        year.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        year.addChangingListener(listener);
        linearLayout.addView(year);

        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.build(linearLayout, title, new MaterialDialog.DialogCallback() {
            @Override
            public void onDialogOkCalled() {
                Calendar c = Calendar.getInstance();
                c.set(year.getCurrentItem() + 1900, month.getCurrentItem(), day.getCurrentItem() + 1);

                Calendar presentDate = Calendar.getInstance();

                // Both Calendars carry the current time of day, so the check compares whole
                // moments, not dates alone.
                if (c.getTimeInMillis() < presentDate.getTimeInMillis()) {
                    Utility.showToastMessage(BaseView.this, "Please select a time slot on the current date or dates in the future.");
                } else {
                    handleDateEntry(c);
                }
                materialDialog.dismissDialog();
            }

            @Override
            public void onDialogCancelCalled() {
                materialDialog.dismissDialog();
            }
        });
    }

    /**
     * Shows month and year wheels. The year wheel starts at calendar's year as item 0 and runs to
     * 2100, so with calendar in year Y, item 3 means Y + 3. The result is a new Calendar passed to
     * handleDateEntry, refused with a toast when checkBackdate is set and the date is after now.
     */
    protected void monthandyear(final Boolean checkBackdate, final Calendar calendar, String title) {
        LinearLayout linearLayout = new LinearLayout(this);
        final WheelView month = new WheelView(this);
        final WheelView year = new WheelView(this);

        final WheelView day = new WheelView(this);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day, false);
            }
        };
        // month
        int curMonth = calendar.get(Calendar.MONTH);
        String months[] = getMonths();
        DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, Calendar.getInstance().get(Calendar.MONTH));
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemTextResource(R.id.text);
        month.setViewAdapter(monthAdapter);
        month.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        month.setCurrentItem(curMonth);
        month.addChangingListener(listener);
        linearLayout.addView(month);

        // year
        int curYear = calendar.get(Calendar.YEAR);
        int endYear = 2100;
        // The first year on this wheel is calendar's own year, not 1900 as in the other pickers.
        DateNumericAdapter yearAdapter = new DateNumericAdapter(this, curYear, endYear, 200);
        yearAdapter.setItemResource(R.layout.wheel_text_item);
        yearAdapter.setItemTextResource(R.id.text);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(0);
        year.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        year.addChangingListener(listener);
        linearLayout.addView(year);

        new AlertDialog.Builder(this)
                .setView(linearLayout)
                .setTitle(title)
                .setPositiveButton("Done ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Calendar c = Calendar.getInstance();
                        // The year is rebuilt as item plus calendar's year, which matches the
                        // wheel's starting year.
                        c.set(year.getCurrentItem() + calendar.get(Calendar.YEAR), month.getCurrentItem(), day.getCurrentItem() + 1);

                        Calendar aCalendar = getCurrentCalendar();

                        if (checkBackdate && c.getTimeInMillis() > aCalendar.getTimeInMillis()) {
                            Utility.showToastMessage(BaseView.this, "Please select a date in the past");
                        } else {
                            handleDateEntry(c);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .show();
    }

    //Height menthods
    protected void heightEntry(boolean isMetric, String heightString) {
        // In imperial mode it shows a feet wheel from 0' to 10' and an inches wheel from 0" to
        // 11", defaulting to 5' 6". In metric mode it shows one wheel from 0 cm to 333 cm. OK
        // joins the selected labels, for example 5' 6" or 170 cm, and passes them to
        // handleHeightEntry.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Drawable topDrawable = getResources().getDrawable(R.drawable.gradient_wheel);

        final WheelView heightWheel1 = new WheelView(this, topDrawable);
        final WheelView heightWheel2 = new WheelView(this, topDrawable);
        final WheelView heightWheelcm = new WheelView(this, topDrawable);

        String cms[] = new String[334];
        String fts[] = new String[11];
        String ins[] = new String[12];

        // imperial
        if (!isMetric) {
            // Array index equals the value, so item 5 is 5' and item 6 is 6".
            for (int i = 0; i < 11; i++) {
                String t = i + "'";
                fts[i] = t;
            }

            for (int i = 0; i < 12; i++) {
                String t = i + "\"";
                ins[i] = t;
            }

            ArrayWheelAdapter<String> ftAdapter = new ArrayWheelAdapter(this, fts);
            ftAdapter.setItemResource(R.layout.wheel_text_item);
            ftAdapter.setItemTextResource(R.id.text);

            heightWheel1.setId(R.id.heightWheel1);
            heightWheel1.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            heightWheel1.setViewAdapter(ftAdapter);
            heightWheel1.setCurrentItem(5);
            heightWheel1.setCyclic(false);
            heightWheel1.setInterpolator(new AnticipateOvershootInterpolator());
            linearLayout.addView(heightWheel1);

            ArrayWheelAdapter<String> inAdapter = new ArrayWheelAdapter(this, ins);
            inAdapter.setItemResource(R.layout.wheel_text_item);
            inAdapter.setItemTextResource(R.id.text);

            heightWheel2.setId(R.id.heightWheel2);
            heightWheel2.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            heightWheel2.setViewAdapter(inAdapter);
            heightWheel2.setCurrentItem(6);
            heightWheel2.setCyclic(false);
            heightWheel2.setInterpolator(new AnticipateOvershootInterpolator());
            linearLayout.addView(heightWheel2);

            // A stored value such as 5' 11" has its marks removed and is split on the space into 5
            // and 11, each selecting its wheel item. Parts equal to "0.0" or that are not integers
            // are skipped and keep the defaults.
            if (heightString != null && !heightString.isEmpty() && !heightString.equals("")) {
                heightString = heightString.replaceAll("'", "").replaceAll("\"", "");
                String[] hThings = heightString.split(" ");
                if (hThings.length > 0 && hThings[0] != null && !hThings[0].equals("0.0")) {
                    int height1 = 0;
                    try {
                        height1 = (int) (Integer.parseInt(hThings[0]));
                        heightWheel1.setCurrentItem(height1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (hThings.length > 1 && hThings[1] != null && !hThings[1].equals("0.0")) {
                    int height2 = 0;
                    try {
                        height2 = (int) (Integer.parseInt(hThings[1]));
                        heightWheel2.setCurrentItem(height2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (int i = 0; i < 334; i++) {
                String t = i + " cm";
                cms[i] = t;
            }

            ArrayWheelAdapter<String> cmAdapter = new ArrayWheelAdapter(this, cms);
            cmAdapter.setItemResource(R.layout.wheel_text_item);
            cmAdapter.setItemTextResource(R.id.text);

            heightWheelcm.setId(R.id.heightWheel1);
            heightWheelcm.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            heightWheelcm.setViewAdapter(cmAdapter);
            // A stored metric value such as 172.5 cm selects item 172: the first word is split at
            // the dot and only the whole part is parsed.
            if (!heightString.isEmpty()) {
                String trvCm = heightString.split(" ")[0];
                int currentItem = Integer.parseInt(trvCm.split("\\.")[0]);
                heightWheelcm.setCurrentItem(currentItem);
            }
            heightWheelcm.setCyclic(false);
            heightWheelcm.setInterpolator(new AnticipateOvershootInterpolator());
            linearLayout.addView(heightWheelcm);
        }
        // Final copies let the OK callback read whichever arrays were filled; the arrays of the
        // unused mode stay full of nulls and are never read.
        final String[] foot = fts;
        final String[] inches = ins;
        final String[] centimeters = cms;

        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.build(linearLayout, "Height", new MaterialDialog.DialogCallback() {
            @Override
            public void onDialogOkCalled() {
                String time = "";
                // isMetric decides which wheels are read, so it must match the mode the wheels
                // were built for.
                if (isMetric) {
                    time += centimeters[heightWheelcm.getCurrentItem()];
                } else {
                    time += foot[heightWheel1.getCurrentItem()];
                    time += " ";
                    time += inches[heightWheel2.getCurrentItem()];
                }
                handleHeightEntry(time);
                materialDialog.dismissDialog();
            }

            @Override
            public void onDialogCancelCalled() {
                materialDialog.dismissDialog();
            }
        });
    }

    /**
     * Receives the text built by heightEntry's OK button, in the same format heightEntry accepts
     * back as heightString.
     */
    protected abstract void handleHeightEntry(String time);

    /**
     * Three wheels: whole units (0–199 kg or 0–399 lbs), tenths from .0 to .9, and a single fixed
     * unit label. OK concatenates the three, giving text such as 72.5 kg, and passes it to
     * handleWeightEntry in the same form this method reads back.
     */
    protected void weightEntry(boolean isKilo, String weightString) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Drawable topDrawable = getResources().getDrawable(R.drawable.gradient_wheel);

        final WheelView weightWheel1 = new WheelView(this, topDrawable);
        final WheelView weightWheel2 = new WheelView(this, topDrawable);
        final WheelView weightWheel3 = new WheelView(this, topDrawable);
        // The range depends only on isKilo. A stored kilogram value above 199 or a pound value
        // above 399 has no wheel item.
        int arrSize = isKilo ? 200 : 400;
        String pouds[] = new String[arrSize];
        String tenths[] = new String[10];
        String units[] = {isKilo ? "kg" : "lbs"};
        int maxVal = isKilo ? 200 : 400;
        for (int i = 0; i < maxVal; i++) {
            String t = i + "";
            pouds[i] = t;
        }

        for (int i = 0; i < 10; i++) {
            String t = "." + i;
            tenths[i] = t;
        }

        ArrayWheelAdapter<String> poundsAdapter = new ArrayWheelAdapter(this, pouds);
        weightWheel1.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        poundsAdapter.setItemResource(R.layout.wheel_text_item);
        poundsAdapter.setItemTextResource(R.id.text);
        weightWheel1.setViewAdapter(poundsAdapter);
        // With no stored value, the whole-unit wheel starts at 70 kg, or at 200 lbs, which is half
        // of 400. The true argument animates the move.
        weightWheel1.setCurrentItem(isKilo ? 70 : pouds.length / 2, true);

        weightWheel1.setCyclic(false);
        weightWheel1.setInterpolator(new AnticipateOvershootInterpolator());

        linearLayout.addView(weightWheel1);

        ArrayWheelAdapter<String> tenthsAdapter = new ArrayWheelAdapter(this, tenths);
        tenthsAdapter.setItemResource(R.layout.wheel_text_item);
        tenthsAdapter.setItemTextResource(R.id.text);
        weightWheel2.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        weightWheel2.setViewAdapter(tenthsAdapter);
        weightWheel2.setCyclic(false);
        weightWheel2.setInterpolator(new AnticipateOvershootInterpolator());
        linearLayout.addView(weightWheel2);

        ArrayWheelAdapter<String> unitsAdapter = new ArrayWheelAdapter(this, units);
        unitsAdapter.setItemResource(R.layout.wheel_text_item);
        unitsAdapter.setItemTextResource(R.id.text);
        weightWheel3.setViewAdapter(unitsAdapter);
        weightWheel3.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        weightWheel3.setCyclic(false);
        weightWheel3.setInterpolator(new AnticipateOvershootInterpolator());
        linearLayout.addView(weightWheel3);

        if (weightString != null && !weightString.isEmpty() && !weightString.equals("")) {
            // A stored value such as "72.5 kg" selects 72 and .5. A value without a decimal part
            // leaves the tenths wheel as is, and one above the range puts the wheel out of bounds.
            String[] weights = weightString.split(" ")[0].split("\\.");

            int weight1 = Integer.parseInt(weights[0]);
            weightWheel1.setCurrentItem(weight1);

            if (weights.length > 1) {
                int weight2 = Integer.parseInt(weights[1]);
                weightWheel2.setCurrentItem(weight2);
            }
        }

        final String[] pound = pouds;
        final String[] dotPounds = tenths;
        final String[] label = units;
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.build(linearLayout, "Weight", new MaterialDialog.DialogCallback() {
            @Override
            public void onDialogOkCalled() {
                // The tenths label already carries its dot, so item 72 with tenths item 5 gives
                // "72" + ".5" + " " + "kg".
                String my_str = "";
                my_str += pound[weightWheel1.getCurrentItem()];
                my_str += dotPounds[weightWheel2.getCurrentItem() ];
                my_str += " ";
                my_str += label[0];
                handleWeightEntry(my_str);
                materialDialog.dismissDialog();
            }

            @Override
            public void onDialogCancelCalled() {
                materialDialog.dismissDialog();
            }
        });
    }

    /**
     * Receives the weight text from weightEntry, for example 72.5 kg or 150.0 lbs; a tenths digit
     * is always present.
     */
    protected abstract void handleWeightEntry(String weight);



    //UTIL methods
    protected Calendar getCurrentCalendar() {
        // Returns the current moment. The pickers compare it through getTimeInMillis, so the US
        // locale does not affect the comparison.
        return Calendar.getInstance(Locale.US);
    }

    /**
     * Updates day wheel. Sets max days according to month and year
     */
    public void updateDays(WheelView year, WheelView month, WheelView day, boolean small) {
        // Builds a new day adapter sized to the month shown. The year is the year wheel's item
        // added to the current year, and the month is the month wheel's item. small selects the
        // compact item layout that dateEntry uses.
        Calendar calendar = Calendar.getInstance();
        int todayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 before the month changes. With a day such as the 31st, a lenient
        // Calendar moved to a shorter month would roll into the following month and report the
        // wrong maximum.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year.getCurrentItem() + calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        DateNumericAdapter dayAdapter = new DateNumericAdapter(this, 1, maxDays, todayOfMonth - 1);
        if (small) {
            dayAdapter.setItemResource(R.layout.wheel_text_item_small);
        } else {
            dayAdapter.setItemResource(R.layout.wheel_text_item);
        }
        dayAdapter.setItemTextResource(R.id.text);
        day.setViewAdapter(dayAdapter);
        // The selected day is clamped to the new month. Example: item 30 (the 31st) in a 30-day
        // month gives min(30, 31) = 30, so item 29 is selected.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * The empty callbacks from here on do nothing unless a subclass overrides them.
     */
    @Override
    public void loaded(RestfulResource resource) {
    }

    @Override
    public void created(RestfulResource resource) {
    }

    @Override
    public void updated(RestfulResource resource) {
    }

    @Override
    public void destroyed(RestfulResource resource) {
    }

    @Override
    public void authorized(RestfulResource resource) {
    }

    @Override
    public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
    }

    @Override
    public void batchUpdated(RestfulResource restfulResource, ArrayList<RestfulResource> list) {

    }

    @Override
    public void batchDestroyed(RestfulResource restfulResource, ArrayList<RestfulResource> list) {

    }

    @Override
    public void synced(RestfulResource restfulResource) {
    }


    /**
     * Closes the loading dialog, then on the UI thread logs the remote error text if the resource
     * has one. The user sees no message from this method.
     */
    @Override
    public void error(RestfulResource resource) {
        dismissLoading();
        runOnUiThread(new Runnable() {
          
            @Override
            public void run() {
                if (resource instanceof Medication) {
                    resource.getBatch().size();
                }
                try {
                    if (resource != null && resource.getRemoteError() != null) {
                        Log.d("ERROR ====> ", resource.getRemoteError());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void signedUp(User user) {
    }


    @Override
    public void resetedPassword(User user) {
    }

    @Override
    public void updatedUserUsage(User user) {

    }

    @Override
    public void changedPassword(User user) {
    }

    @Override
    public void searched(RestfulResource resource,
                         ArrayList<RestfulResource> batch) {
    }


    @Override
    public void loadedTweets(ArrayList<Tweet> batch) {
    }

    /**
     * Clears checked states and resets the background only for rows currently attached to the
     * list. Rows created later get whatever background their adapter gives them.
     */
    public void clearList(ListView listView) {
        listView.clearChoices();
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void authorizedUserService(RestfulResource user) {
        //nothing
    }

    @Override
    public void signedIn(User aUser) {
        syncReminders(aUser);
    }

    @Override
    public void signedOut(User user) {
        //nothing
    }

    @Override
    public void sentDeviceToken(User user) {
//nothing
    }

    @Override
    public void removedDeviceToken(User user) {
//nothing
    }

    @Override
    public void facebookSignedOut(User user) {
//nothing
    }

    public void downloaded(String path) {
        Log.d("DOWNLOADER", "Downloaded: " + path);
    }

    /**
     * Reads the always-finish-activities developer setting, defaulting to 0 when it is absent.
     * When it is 1, every resume shows an alert whose Ok button opens the developer settings
     * screen.
     */
    private void checkForDeveloperKeepActivitiesOption() {
        int developerSetting = Settings.System.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        if (developerSetting == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("Don't keep activities Developer option")
                    .setMessage("Please, uncheck 'Don't keep activities' on Settings->Developer options")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        }
                    });
            builder.show();
        }
    }

    public void gotMapsAddresses(JsonObject response) {
        try {
            Log.d("GoogleMapsAPI", "Addresses: " + response.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void audioFinished() {
        Log.d("[Recorder]", "Audio finished to play");
    }

    /**
     * Null or empty paths are ignored. Otherwise PhotoPreviewActivity receives the path in the
     * "photo_preview" extra.
     */
    protected void showPhotoPreview(String photoPath) {
        if (photoPath != null && !photoPath.isEmpty()) {
            Intent intent = new Intent(BaseView.this, PhotoPreviewActivity.class);
            intent.putExtra("photo_preview", photoPath);
            startActivity(intent);
        }
    }

    @Override
    public void updateFileUploadProgressDialog(String message) {

    }

    /**
     * Called once when a saveclinicdetails request ends. After a successful response it receives
     * the requested clinic id, even when the config could not be fully parsed. After an error
     * status or a network failure it receives "".
     */
    protected abstract void clinicreaded(String clinicid);
    /**
     * Closes the "Upgrading..." dialog opened by upgradeReminders, which registered this activity
     * as the UpgraderController's listener.
     */
    @Override
    public void upgraded(){
        dismissLoading();

    }

    /**
     * Registers the Firebase messaging token for aUserId. It builds a Retrofit client on
     * ApiClient's base URL, fills an AddTokenAPI with the token (used for both token fields), the
     * OS release and fixed app details, and sends it with addtoken while a loading dialog shows.
     * Both outcomes only close the dialog; the response is not otherwise used.
     */
    public void SendRegisterationID(String aUserId){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        String token = FirebaseInstanceId.getInstance().getToken();

        OkHttpClient client = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface mApiInterface = retrofit.create(ApiEndpointInterface.class);
        AddTokenAPI addTokenModel = new AddTokenAPI();
        addTokenModel.setUserID(aUserId);
        addTokenModel.setDeviceToken(token);
        addTokenModel.setAppID(Integer.parseInt("120"));
        addTokenModel.setOsVersion(String.valueOf(android.os.Build.VERSION.RELEASE));
        addTokenModel.setOsID(1);
        addTokenModel.setAppVersion("2.2.96");
        addTokenModel.setVoipToken(token);
        addTokenModel.setType("0");
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        Call<Void> call = mApiInterface.addtoken(addTokenModel);
        // enqueue runs the request in the background, and on Android Retrofit delivers onResponse
        // and onFailure on the main thread, so the callbacks can close the dialog directly.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                dismissLoading();
                response.isSuccessful();

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                dismissLoading();

            }
        });
    }

    /**
     * Formats epoch milliseconds with the device's default time zone and locale. HH is the 24-hour
     * field, so 3 PM shows as 15.
     */
    protected String convertTime(long time){
        Date date = new Date(time);
        Format format = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return format.format(date);
    }



    /**
     * Fetches the clinic with getclinic(clinicid, stored user id), flattens its config into
     * Clinic_* preferences, then calls clinicreaded. The video, booking, e-prescription, zip-code
     * and messaging flags are stored as false when absent. Text values and the remaining flags
     * keep any earlier value when absent. A JSONException, such as a flag that is not a boolean or
     * a missing "name" (read last), stops the remaining writes, yet clinicreaded still receives
     * the id.
     */
    protected void saveclinicdetails(final String clinicid){

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiEndpointInterface mApiInterface = retrofit.create(ApiEndpointInterface.class);
        Call<ClinicDetails> call = mApiInterface.getclinic(clinicid,restorePreferences("loginUserId"));
        call.enqueue(new Callback<ClinicDetails>() {
            @Override
            public void onResponse(Call<ClinicDetails> call, Response<ClinicDetails> response) {
                // On a non-success status nothing is stored and callers get an empty clinic id.
                if(response.isSuccessful()) {
                    ClinicDetails clinicDetails = response.body();
                    Log.w("clinicDetails", clinicDetails.toString());
                    try {
                        JSONObject jsonClinic = new JSONObject(clinicDetails.getClinicConfig());
                        // The flags and text values sit in the nested "config" object, while
                        // "supports" and "centers" are read from the top level of the parsed
                        // clinicConfig.
                        JSONObject jsonarray = jsonClinic.getJSONObject("config");
                        if (jsonarray.has("enableVideo")) {
                            storePreferences("Clinic_enableVideo", jsonarray.getBoolean("enableVideo"));
                        }
                        else {
                            storePreferences("Clinic_enableVideo", false);
                        }


                        if (jsonarray.has("enableBooking")) {
                            storePreferences("Clinic_enableBooking", jsonarray.getBoolean("enableBooking"));
                        }
                        else {
                            storePreferences("Clinic_enableBooking", false);
                        }
                        if (jsonarray.has("enableEprescription")) {
                            storePreferences("Clinic_enableEprescription", jsonarray.getBoolean("enableEprescription"));
                        }
                        else {
                            storePreferences("Clinic_enableEprescription", false);
                        }
                        // zipCodes and zipCodeMessage are stored only when the zipCode flag itself
                        // is present.
                        if (jsonarray.has("zipCode")) {
                            storePreferences("Clinic_enablezipCode", jsonarray.getBoolean("zipCode"));
                            if(jsonarray.has("zipCodes")){
                                storePreferences("Clinic_zipCodes", jsonarray.getString("zipCodes"));
                            }
                            if(jsonarray.has("zipCodeMessage")){
                                storePreferences("Clinic_zipCodeMessage", jsonarray.getString("zipCodeMessage"));
                            }
                        }
                        else {
                            storePreferences("Clinic_enablezipCode", false);
                        }


                        if (jsonarray.has("enableMessaging")) {
                            storePreferences("Clinic_enableMessaging", jsonarray.getBoolean("enableMessaging"));
                        }
                        else {
                            storePreferences("Clinic_enableMessaging", false);
                        }
                        // These two flags have no false branch, so a clinic that omits them leaves
                        // whatever an earlier clinic stored.
                        if (jsonarray.has("userSelectablePractice")) {
                            storePreferences("Clinic_userSelectablePractice", jsonarray.getBoolean("userSelectablePractice"));
                        }
                        if (jsonarray.has("enableEvisit")) {
                            storePreferences("Clinic_enableEvisit", jsonarray.getBoolean("enableEvisit"));
                        }
                        if (jsonarray.has("terms")) {
                        storePreferences("Clinic_terms", jsonarray.getString("terms"));
                    }
                        if (jsonarray.has("faq")) {
                            storePreferences("Clinic_faq", jsonarray.getString("faq"));
                        }

                        if (jsonarray.has("privacy")) {
                            storePreferences("Clinic_privacy", jsonarray.getString("privacy"));
                        }
                        if (jsonarray.has("minAge")) {
                            storePreferences("Clinic_minAge", jsonarray.getString("minAge"));
                        }
                        if (jsonarray.has("email")) {
                            storePreferences("Clinic_email", jsonarray.getString("email"));
                        }
                        if (jsonarray.has("twitter")) {
                            storePreferences("Clinic_twitter", jsonarray.getString("twitter"));
                        }
                        if (jsonarray.has("facebook")) {
                            storePreferences("Clinic_facebook", jsonarray.getString("facebook"));
                        }

                        if (jsonarray.has("website")) {
                            storePreferences("Clinic_website", jsonarray.getString("website"));
                        }

                        if (jsonarray.has("address")) {
                            storePreferences("Clinic_address", jsonarray.getString("address"));
                        }

                        if (jsonarray.has("city")) {
                            storePreferences("Clinic_city", jsonarray.getString("city"));
                        }

                        if (jsonarray.has("state")) {
                            storePreferences("Clinic_state", jsonarray.getString("state"));
                        }

                        if (jsonarray.has("profileIcon")) {
                            storePreferences("Clinic_profileIcon", jsonarray.getString("profileIcon"));
                        }

                        if (jsonarray.has("zip")) {
                            storePreferences("Clinic_zip", jsonarray.getString("zip"));
                        }

                        if (jsonarray.has("phone")) {
                            storePreferences("Clinic_phone", jsonarray.getString("phone"));
                        }

                        if (jsonarray.has("consent")) {
                            storePreferences("Clinic_consent", jsonarray.getString("consent"));
                        }

                        if (jsonarray.has("triage")) {
                            // triage is stored as JSON text, as are the supports and centers
                            // arrays below, so readers must parse these values again.
                            JSONObject  temp = jsonarray.getJSONObject("triage");
                            storePreferences("Clinic_triage", temp.toString());
                        }

                        if (jsonClinic.has("supports")) {
                            storePreferences("Clinic_supports", jsonClinic.getJSONArray("supports").toString());
                        }
                        if (jsonClinic.has("centers")) {
                            storePreferences("Clinic_centers", jsonClinic.getJSONArray("centers").toString());
                        }

                        if (jsonarray.has("patientMinAge")) {
                            storePreferences("Clinic_patientminAge", jsonarray.getString("patientMinAge").toString());
                        }

                        // These three values are kept only in memory on the Engine singleton, not
                        // in preferences, so they must be fetched again after the process
                        // restarts.
                        if (jsonarray.has("stripePublicKey")) {
                            Engine.getInstance().Clinic_stripePublicKey = jsonarray.getString("stripePublicKey").toString();

                        }
                        if (jsonarray.has("tokBoxKey")) {
                            Engine.getInstance().Clinic_tokBoxKey = jsonarray.getString("tokBoxKey").toString();

                        }

                        if (jsonarray.has("tokBoxSecret")) {
                            Engine.getInstance().Clinic_tokBoxSecret = jsonarray.getString("tokBoxSecret").toString();

                        }

                        String name = jsonarray.getString("name").toString();
                        storePreferences("Clinic_Name",name);

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clinicreaded(clinicid);
                } else {
                    dismissLoading();
                    clinicreaded("");
                }

            }

            // A network failure shows a localized toast, closes the loading dialog, and reports an
            // empty clinic id.
            @Override
            public void onFailure(Call<ClinicDetails> call, Throwable t) {
                dismissLoading();
                Toast.makeText(BaseView.this,Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong","Something went wrong, Try again"),Toast.LENGTH_LONG).show();
                clinicreaded("");

            }
        });

    }

}
