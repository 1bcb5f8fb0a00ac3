/*
 * Drives the signed-in user's home screen. It binds views and applies string-resource flags such
 * as oem_name, changeui and caseStatus. It fills a horizontal card list from a fixed catalog
 * filtered by Engine.homeGrid, and it routes drawer, icon and card taps to other screens. Startup
 * runs findings, an optional localization fetch, then initMethods; onResume refreshes icons, the
 * user list and the latest-assessment card, which it re-polls every 10 seconds while a call can be
 * rejoined. Starting a visit may pass profile, location-permission, GPS and state-match checks,
 * and each async step resumes through its request code. Shared state lives in the Engine singleton
 * and the "user" SharedPreferences file, which sign-out wipes.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.RequestClinicVisitActivity;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.about.AboutActivity;
import com.jalmeren.jalmeren.activities.messaging.Secure_Messaging;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.activities.newassessment.DependantListactivity;
import com.jalmeren.jalmeren.activities.newassessment.NewAssessment;
import com.jalmeren.jalmeren.activities.notifications.NotificationsActivity;
import com.jalmeren.jalmeren.activities.notifications.RateAndReview;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.adapters.navigation.NavigationAdapter;
import com.jalmeren.jalmeren.adapters.newiVisit.HomeBottomViewAdapter;
import com.jalmeren.jalmeren.banglalink.Favorites;
import com.jalmeren.jalmeren.banglalink.HealthInformation;
import com.jalmeren.jalmeren.banglalink.PersonalHealthRecords;
import com.jalmeren.jalmeren.banglalink.TransactionDetails;
import com.jalmeren.jalmeren.managers.NotificationTonePlayer;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddDependant;
import com.jalmeren.jalmeren.model.AssessmentRequest;
import com.jalmeren.jalmeren.model.DependentenList;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.LastAssessmentResponse;
import com.jalmeren.jalmeren.model.MeetingCancelFee;
import com.jalmeren.jalmeren.model.SignOutAPI;
import com.jalmeren.jalmeren.model.VersionCheck;
import com.jalmeren.jalmeren.newModel.HomeViewModel;
import com.jalmeren.jalmeren.newModel.UserHasNewNotification;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.GroupMeetingActivity;
import com.jalmeren.jalmeren.opentok.MeetingsActivity;
import com.jalmeren.jalmeren.opentok.TwoPartyVideoChat;
import com.jalmeren.jalmeren.parkway.HealthRiskAssessment;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.EShopCheckLogin;
import com.jalmeren.jalmeren.retrofit.EShopCheckLoginResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.utils.GpsUtils;
import com.jalmeren.jalmeren.utils.LanguageUtils;
import com.jalmeren.jalmeren.utils.NotificationCall;
import com.jalmeren.jalmeren.utils.SmartDevicesUtils;
import com.jalmeren.jalmeren.utils.Version;
import com.jalmeren.jalmeren.views.healthhistory.LaboratoryResultActivity;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class HomePage extends AppCompatActivity {

    /**
     * Request codes for the clinic picker started with startActivityForResult. onActivityResult
     * reads them to send a picked clinic either to a new assessment (the ASYNC code) or to the
     * provider list (the SHEDULE code).
     */
    private static final int CLINIC_SELECTION_CODE_ASYNC = 236;
    private static final int CLINIC_SELECTION_CODE_SHEDULE = 237;
    /**
     * Each location code serves three roles: runtime-permission request code, GPS-enable request
     * code, and the tag passed to showLocationMisMatchAlert. That way every asynchronous branch
     * knows whether to resume with asyncAction or canShowProviders once location is settled.
     */
    private static final int LOCATION_PERMISSION_CODE_FOR_ASYNC = 1344;
    private static final int LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS = 1345;
    ApiEndpointInterface apiService;
    /**
     * English fallbacks. setLocalizationTexts, run from initMethods and on every onResume,
     * replaces kLabelINeedMedicalAssistance, kLabelReportYourSymptoms, kAllYourPersonalData and
     * kStartYourSampleCollection with localized text; the other two keep these values.
     */
    String kLabelINeedMedicalAssistance = "I need medical assistance.";
    String kLabelReportYourSymptoms = "Report your symptoms, we'll take care of the rest.";
    String kMyPersonalHealthRecord = "My Personal Health Records";
    String kAllYourPersonalData = "All your personal data from all sources";
    String kStartYourSampleCollection = "Start your sample collection";
    String kSymptomsProviderWillCallYou = "Report your symptoms, one of our providers will call you.";
    public TextView txtLabelINeedMedicalAssistance;
    public TextView txtLabelReportYourSymptoms;
    public TextView txtTitle2;
    public TextView txtTitle4;
    public TextView txtSubTitle2;
    public TextView txtVersionName;
    public TextView txtSubTitle4;
    public TextView txtSubTitleAss;
    public TextView txtTitleAss;
    public ImageView homeicon;
    public ImageView imgGroupMeeting;
    public ImageView imgShop;
    public ImageView menuImage;
    public ImageView notifyIcon;
    public ImageView chaticon_img;
    public ImageView img_dependent;
    public TextView username_txt;
    public TextView profile_txts;
    public ImageView user_image;
    public ImageView about_img;
    TextView txtCallRejoin;
    public RelativeLayout layTitleBar;
    ImageView imgSupport;
    ImageView imgVitals;
    LinearLayout user_lay;
    Button btnSupport;
    CircleImageView circleProfileImg;
    AppCompatImageView profileEditImg;
    /**
     * Page count reported by MyPagerAdapter.getCount. initials lowers it from 2 to 1 when
     * Engine.hasDependent is false; with 2 pages, the last one (position count - 1) is the
     * add-dependent page.
     */
    int count = 2;
    ActivityIsOn ison;
    ImageView imgTop;
    /**
     * Read from the "enabled" key of Engine.shopString by initials and getUsers.
     */
    boolean shopEnabled;
    AppCompatImageView imgSwitchProfile;
    TextView welcometxt_txt, tvTagLine;
    /**
     * Latest assessment returned by getLastAssessment. It is null until the first successful
     * fetch, is replaced on each poll, and is read by the card tap handler, signOut and
     * tapToRejoinCall.
     */
    LastAssessmentResponse assessmentDetails;
    HomeBottomViewAdapter homeBottomViewAdapter;
    /**
     * User list for profile pages and dependent dialogs. onResume rebuilds it with the signed-in
     * user at index 0, so position 0 means the main user throughout updateDependant,
     * switchToMainProfile and the pager.
     */
    List<DependentenList.Lists> depententList;
    RecyclerView rvHomeView;
    /**
     * Set from the masterclinic string resource in initials. When true, both visit entries and the
     * startAssessment extra open the CountryState clinic picker before anything else.
     */
    boolean mainClinic;
    ImageView imgTitleBar;
    AppCompatImageView imgTitle1, imgTitle2, imgTitle3, imgTitle4;
    ImageView imgLogOut;
    private ViewPager mViewPager;
    float alpha = 0.5f;
    View includeMainPage, includeAssessment, includeINeedMedicalAssistance, includeVideoVisit,
            includeEShop, includeLay4;
    View view_top;
    /**
     * Shop page URL parsed from Engine.shopString. The shop taps fall back to
     * ApiClient.getHostUrl() plus "web/" when it is null or empty.
     */
    String iShopUrl;
    TextView txtEShopTitle, txtEShopSubTitle;
    /**
     * clinicId starts as Engine.clinicId in initials and is replaced by the "id" extra whenever
     * the clinic picker returns a non-empty state; clinicName gets the picker's "state" extra.
     */
    private String clinicName, clinicId;
    private FirebaseAnalytics mFirebaseAnalytics;
    NotificationTonePlayer notificationTonePlayer;
    /**
     * The single loading dialog. showLoading dismisses the old one before creating the next, and
     * each 45 second timer acts only on the instance it was created with.
     */
    private CustomProgressDialog progressDialog;
    protected LinearLayout main_view;
    protected DrawerLayout drawerLayout;
    /**
     * Drawer panel that menuImage, the menu list and user_lay open or close.
     */
    protected RelativeLayout ratfia;
    String name;
    ListView menu_list;
    NavigationAdapter navigationAdapter;
    /**
     * Labels shown in the drawer. The click handler matches a tapped label against localized keys,
     * so this list and Engine.setLanguageValue must resolve to the same strings.
     */
    List<String> menulist;
    CircleIndicator indicator;
    Context context;
    /**
     * Compared with the subscription's dependent limit in validateAddDependent.
     */
    private int actualDependentListSize;
    /**
     * Cards actually shown, in Engine.homeGrid order; homeRVNavigation indexes it by adapter
     * position.
     */
    List<HomeViewModel> homeViewList = new ArrayList<>();
    /**
     * Full card catalog built by setHomeGrid, keyed by lowercase names that initials matches
     * against Engine.homeGrid entries.
     */
    HashMap<String, HomeViewModel> hashHomeList = new HashMap<>();
    /**
     * enabled and asyncCharge hold the charge flag and fee from the latest clinic-picker result
     * and are reset at the top of onActivityResult. firstTimeActiveCode lets getUsers launch the
     * two-factor screen once per instance, and firstTimeSecurityEnable lets securityCodeStart arm
     * the timeout logic once.
     */
    boolean enabled, firstTimeActiveCode = true, firstTimeSecurityEnable = true;
    String asyncCharge = null, username = "", userimage = "", aboutlogo = "", initial = "";
    /**
     * Becomes true after a state 9 or 10 assessment whose extraData has
     * isPatientJoinedCallForFirstTime set to true, and false after states 11 and 12. It controls
     * the rejoin label, the card tap and whether the 10 second poll keeps running.
     */
    boolean isCallRejoin;
    /**
     * Region that canGetGPS derives from the geocoded address, turned into an abbreviation when
     * Engine.jsonstate lists it; checkLocation compares it with the profile state.
     */
    private String currentState;
    private Location currentLocation;
    /**
     * Shown when the package manager gives no version name.
     */
    private String versionName = "1.0";
    Handler handler;
    /**
     * Counts GPS polls after the GPS-enable screen returns; the poll gives up when it reaches 5.
     */
    int times = 0;
    /**
     * Both handlers post to the main looper, so their runnables can touch views directly.
     */
    Handler gpsHandler = new Handler(Looper.getMainLooper());
    Handler recallAssHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true when the repeating poll calls getAssessmentData.
     */
    boolean stopAssHandler = false;
    /**
     * Receives local "New_Notification" broadcasts; initials registers it and onDestroy
     * unregisters it. A tone plays for every broadcast. An intent with an "isChat" extra then
     * turns the chat icon red; any other intent turns the bell red, records that state, and
     * refreshes the assessment card and user list.
     */
    public BroadcastReceiver MessageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                notificationTonePlayer.play(context);
                if (intent.hasExtra("isChat")) {
                    chaticon_img.setImageResource(R.drawable.chat_ico_red);
                    chaticon_img.setColorFilter(ContextCompat.getColor(context, R.color.button_color_red_end));
                } else {
                    // Stored so onResume keeps the bell red after the user returns from another
                    // screen.
                    storePreferences("new_notify", "true");
                    notifyIcon.setImageResource(R.drawable.red_bell);
                    notifyIcon.setColorFilter(ContextCompat.getColor(context, R.color.button_color_red_end));
                    // A new notification may mean the case moved on, so the card and the user list
                    // are fetched again.
                    getAssessmentData(false);
                    getuseList();

                }
            } catch (Exception e) {
                Log.d("Exception e", "Exp" + e);
                e.printStackTrace();

            }
        }
    };
    /**
     * Both fields are set first in findings; activity serves as the context for dialogs and toasts
     * built inside callbacks.
     */
    Activity activity;
    ServiceHandler serviceHandler;

    /**
     * findings runs first so every later step has its views, context and ServiceHandler. With a
     * "lang" extra, initMethods waits for the localization fetch; without it, initMethods runs at
     * once. In both paths initMethods dismisses the loading dialog shown here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_new_screen);
        findings();
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        if (getIntent().hasExtra("lang")) {
            callLocalization();
        } else {
            initMethods();
        }


    }

    private void callLocalization() {
        // The callback's result flag is ignored: initMethods runs once the localization call
        // completes, whatever it reports.
        LanguageUtils.getInstance().setLocalization(context, String.valueOf(Engine.getInstance().clinicOemId), Engine.getInstance().language_id.toString(), b -> initMethods());
    }

    /**
     * The order matters. Texts are localized before initials builds the cards and drawer from
     * localized labels, and initials creates notificationTonePlayer before listeners can stop it.
     * getUsers needs the views and catalog set up earlier.
     */
    private void initMethods() {
        dismissLoading();
        setLocalizationTexts();
        initials();
        // With neither two-factor flag set, the timeout logic is armed here. Otherwise getUsers
        // starts the two-factor screen, and securityCodeStart runs when request code 173 returns.
        if (!Engine.getInstance().twoFactorAuthLogin && !Engine.getInstance().twoFactorAuthReg) {
            securityCodeStart(false);
        }
        getUsers();
        listeners();
        setGreetings(Engine.getInstance().user_firstName);
        hideKeyBoard();
    }

    /**
     * Asks the system to turn Bluetooth on, with request code 555, when the device has an adapter
     * that is off. On a device without Bluetooth, getDefaultAdapter returns null and nothing
     * happens.
     */
    void blueToothOnPermission() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 555);
            }
        }
    }

    /**
     * Picks the greeting by hour of day: 0 to 11 morning, 12 to 17 afternoon, 18 and 19 evening,
     * 20 to 23 night. At 19:30 the hour is 19, which fails the first two tests and passes the
     * third, giving the evening text followed by the name.
     */
    private void setGreetings(String userFirstName) {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) < 12) {
            welcometxt_txt.setText(Engine.getInstance().getLocalizedString("kGoodMorning", "Good morning") + ", " + Engine.getInstance().getAsString(userFirstName));
        } else if (c.get(Calendar.HOUR_OF_DAY) < 18) {
            welcometxt_txt.setText(Engine.getInstance().getLocalizedString("kGoodAfternoon", "Good afternoon") + ", " + Engine.getInstance().getAsString(userFirstName));
        } else if (c.get(Calendar.HOUR_OF_DAY) < 20) {
            welcometxt_txt.setText(Engine.getInstance().getLocalizedString("kGoodEvening", "Good evening") + ", " + Engine.getInstance().getAsString(userFirstName));
        } else if (c.get(Calendar.HOUR_OF_DAY) < 24) {
            welcometxt_txt.setText(Engine.getInstance().getLocalizedString("kGoodNight", "Good night") + ", " + Engine.getInstance().getAsString(userFirstName));
        }
    }

    /**
     * Wires every tap on the screen once, from initMethods; the Bundle below is shared by the chat
     * handler for analytics.
     */
    private void listeners() {
        Bundle bundle = new Bundle();

        // Opens the drawer panel if it is closed and closes it if it is open.
        menuImage.setOnClickListener(v -> {
            if (!drawerLayout.isDrawerOpen(ratfia)) {
                drawerLayout.openDrawer(ratfia, true);
            } else {
                drawerLayout.closeDrawer(ratfia, true);
            }
        });

        // With the eShopEnabled resource set to "true", the shop opens in AdvancedWebViewActivity
        // with the stored clinic ID and login name. Otherwise it opens a plain web view at
        // iShopUrl.
        imgShop.setOnClickListener(view -> {

            if (getResources().getString(R.string.eShopEnabled).equals("true")) {
                Intent intent = new Intent(HomePage.this, AdvancedWebViewActivity.class);
                intent.putExtra("title", Engine.getInstance().setLanguageValue("kTitleEShop"));
                intent.putExtra("clinicID", restorePreferences("clinicID"));
                intent.putExtra("userName", restorePreferences("loginUserName"));
                startActivity(intent);
            } else {
                Intent intent = new Intent(HomePage.this, WebViewActivity.class);
                intent.putExtra("title", Engine.getInstance().setLanguageValue("kTitleEShop"));
                intent.putExtra("showtitle", true);
                // The fallback is written back into iShopUrl, so later taps reuse it until
                // initials or getUsers parse shopString again.
                if (iShopUrl == null)
                    iShopUrl = ApiClient.getHostUrl() + "web/";
                if (iShopUrl.isEmpty())
                    iShopUrl = ApiClient.getHostUrl() + "web/";
                intent.putExtra("url", iShopUrl);
                startActivity(intent);
            }


        });

        // Stops any notification tone still playing before leaving the screen.
        notifyIcon.setOnClickListener(view -> {
            notificationTonePlayer.stop();
            startActivity(new Intent(HomePage.this, NotificationsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        });


        imgGroupMeeting.setOnClickListener(view -> {
            notificationTonePlayer.stop();
            startActivity(new Intent(HomePage.this, GroupMeetingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        });

        homeicon.setOnClickListener(v -> {
            // For one oem_name value the calendar icon opens the to-do list; every other brand
            // gets the meetings screen.
            if (getResources().getString(R.string.oem_name).equals("JalmeRen")) {
                startActivity(new Intent(HomePage.this, ToDoListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            } else {
                startActivity(new Intent(this, MeetingsActivity.class));

            }
        });
        chaticon_img.setOnClickListener(view -> {
            notificationTonePlayer.stop();
            // The same Bundle is reused on each tap, so the "ivisit" key is simply overwritten.
            bundle.putString("ivisit", "ChatScreen");
            mFirebaseAnalytics.logEvent("chatScreen", bundle);
            startActivity(new Intent(HomePage.this, Secure_Messaging.class));

        });
        img_dependent.setOnClickListener(view -> {
            startActivity(new Intent(HomePage.this, DependantListactivity.class).putExtra("fromHome", true));

        });
        imgLogOut.setOnClickListener(v -> {
            signOut();
        });

        imgSupport.setOnClickListener(view -> {
            startActivity(new Intent(context, SupportActivity.class));
        });

        btnSupport.setOnClickListener(view -> {
            startActivity(new Intent(context, SupportActivity.class));
        });

        imgVitals.setOnClickListener(view -> {
            startActivity(new Intent(context, VitalsDeviceActivity.class));
        });

        // Gate chain before a new assessment: first a complete profile, then, only when
        // Engine.checkPatientLocation is set, location permission, a GPS fix with a resolved
        // state, and a state match. A missing permission is requested inside hasLocationPermission
        // and resumed in onRequestPermissionsResult, and GPS off goes to enableGps. A mismatch
        // shows an alert whose OK button still continues.
        includeINeedMedicalAssistance.setOnClickListener(view -> {
            if (Engine.getInstance().isProfileOK(false, context)) {
                if (Engine.getInstance().checkPatientLocation) {
                    if (hasLocationPermission(LOCATION_PERMISSION_CODE_FOR_ASYNC)) {
                        if (canGetGPS(LOCATION_PERMISSION_CODE_FOR_ASYNC)) {
                            if (checkLocation()) {
                                asyncAction();
                            } else {
                                showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_ASYNC);
                            }
                        } else {
                            enableGps(LOCATION_PERMISSION_CODE_FOR_ASYNC);
                        }
                    }
                } else
                    asyncAction();
            } else {
                // Shown when Engine.isProfileOK reports the profile incomplete; nothing else runs.
                Engine.getInstance().iosLikeAlert(context, getString(R.string.is_profile_ok_alert));
            }

        });

        // Same gate chain as the medical-assistance card, tagged with the show-providers code so
        // each asynchronous branch ends in canShowProviders.
        includeVideoVisit.setOnClickListener(view -> {
            if (Engine.getInstance().isProfileOK(false, context)) {
                if (Engine.getInstance().checkPatientLocation) {
                    if (hasLocationPermission(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS)) {
                        if (canGetGPS(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS)) {
                            if (checkLocation()) {
                                canShowProviders();
                            } else {
                                showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS);
                            }
                        } else {
                            enableGps(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS);
                        }
                    }
                } else
                    canShowProviders();
            } else {
                Engine.getInstance().iosLikeAlert(context, getString(R.string.is_profile_ok_alert));
            }


        });
        includeEShop.setOnClickListener(view -> {
            if (getResources().getString(R.string.eShopEnabled).equals("true")) {
                Intent intent = new Intent(HomePage.this, AdvancedWebViewActivity.class);
                intent.putExtra("title", Engine.getInstance().setLanguageValue("kTitleEShop"));
                intent.putExtra("clinicID", restorePreferences("clinicID"));
                // Unlike imgShop, which sends the stored loginUserName preference, this passes
                // Engine.email as the user name.
                intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().email));
                startActivity(intent);
            } else {
                Intent intent = new Intent(HomePage.this, WebViewActivity.class);
                intent.putExtra("title", Engine.getInstance().setLanguageValue("kTitleEShop"));
                intent.putExtra("showtitle", true);
                if (iShopUrl == null)
                    iShopUrl = ApiClient.getHostUrl() + "web/";
                if (iShopUrl.isEmpty())
                    iShopUrl = ApiClient.getHostUrl() + "web/";
                intent.putExtra("url", iShopUrl);
                startActivity(intent);
            }

        });

        // Opens a fixed article page through Engine.openURL.
        includeLay4.setOnClickListener(view -> {
            Engine.getInstance().openURL(context, "HiDoc Pulse", "https://medium.com/hidoc-pulse");
        });

        // Closes the drawer, then after 200 ms dispatches on the tapped label by comparing it with
        // the localized label for each key. The "curentAct" preference records which drawer screen
        // is current, and tapping that one does nothing. This activity finishes after starting the
        // new screen only when the stored value was not "Home"; onResume writes "Home", so the
        // home screen normally stays underneath.
        menu_list.setOnItemClickListener((parent, view, position, id) -> {

            drawerLayout.closeDrawer(ratfia, true);

            handler = new Handler();
            // The delayed run lets closeDrawer begin before a new screen starts or this one
            // finishes.
            handler.postDelayed(() -> {
                // Home does nothing when it is already marked current. Otherwise it marks Home
                // current and either restarts HomePage with CLEAR_TOP, when "frompush" equals
                // "FromPush", or simply finishes back to the home screen below.
                if (Engine.getInstance().setLanguageValue("kLabelHome").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("Home")) {
                        storePreferences("curentAct", "Home");
                        if (restorePreferences("frompush") != null && restorePreferences("frompush").equals("FromPush")) {
                            startActivity(new Intent(HomePage.this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        } else {
                            finish();
                        }
                    }

                } else if (Engine.getInstance().setLanguageValue("kLabelDevicesAndData").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("Devices & Data")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "Devices & Data");
                        startActivity(new Intent(HomePage.this, DevicesAndAppsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }

                } else if (Engine.getInstance().setLanguageValue("kLabelMyFavorites").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("My Favorites")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "My Favorites");
                        startActivity(new Intent(HomePage.this, Favorites.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }

                } else if (Engine.getInstance().setLanguageValue("kTools&Resources").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("Tools & Resources")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "Tools & Resources");
                        startActivity(new Intent(HomePage.this, HealthInformation.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }

                } else if (Engine.getInstance().setLanguageValue("kPersonalHealthRecords").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("Personal Health Records")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "Personal Health Records");
                        startActivity(new Intent(HomePage.this, PersonalHealthRecords.class));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }
                } else if (Engine.getInstance().setLanguageValue("kLabelCalendar").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("Calendar")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "Calendar");
                        startActivity(new Intent(HomePage.this, ToDoListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }
                } else if (Engine.getInstance().setLanguageValue("kCarePlan").equals(menulist.get(position))) {
                    // The care plan entry records "Calendar" as current. So after the calendar
                    // entry a care-plan tap does nothing, and the reverse holds too.
                    if (!restorePreferences("curentAct").equals("Calendar")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "Calendar");
                        startActivity(new Intent(HomePage.this, ToDoListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }
                } else if (Engine.getInstance().setLanguageValue("kLabelSignOut").equals(menulist.get(position))) {
                    signOut();
                } else if (Engine.getInstance().setLanguageValue("KDependents").equals(menulist.get(position))) {
                    // Dependents opens without touching "curentAct", so it never finishes this
                    // screen.
                    startActivity(new Intent(HomePage.this, DependantListactivity.class).putExtra("fromnav", true));
                } else if (Engine.getInstance().setLanguageValue("kLabelQuickAccess").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("Quick Access")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "Quick Access");
                        startActivity(new Intent(HomePage.this, Favorites.class));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }
                } else if (Engine.getInstance().setLanguageValue("kHealthWellness").equals(menulist.get(position))) {
                    startActivity(new Intent(context, HealthInformation.class));
                } else if (Engine.getInstance().setLanguageValue("kLabelAbout").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("About")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "About");
                        startActivity(new Intent(HomePage.this, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }
                } else if (Engine.getInstance().setLanguageValue("kSupport").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("Support")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "Support");
                        startActivity(new Intent(HomePage.this, SupportActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }
                } else if (Engine.getInstance().setLanguageValue("kReceipts").equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("Receipts")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "Receipts");
                        startActivity(new Intent(HomePage.this, TransactionDetails.class));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }
                } else if ("My Devices".equals(menulist.get(position))) {
                    if (!restorePreferences("curentAct").equals("My Devices")) {
                        String curentAct = restorePreferences("curentAct");
                        storePreferences("curentAct", "My Devices");
                        startActivity(new Intent(HomePage.this, MyDevicesActivity.class));
                        if (!curentAct.equals("Home")) {
                            finish();
                        }
                    }
                }
            }, 200);
        });
        // The newlook resource chooses between the two profile screens; a null userimage is sent
        // as an empty string.
        user_lay.setOnClickListener(v -> {

            drawerLayout.closeDrawer(ratfia, true);
            if (getResources().getString(R.string.newlook).equals("true")) {
                Intent intent = new Intent(HomePage.this, NewProfileActivity.class);
                intent.putExtra("profileImageUrl", userimage != null ? userimage : "");
                startActivity(intent);
            } else {

                Intent intent = new Intent(HomePage.this, MyProfileActivity.class);
                intent.putExtra("profileImageUrl", userimage != null ? userimage : "");
                startActivity(intent);
            }


        });

        // Both open the action sheet for the main user. Position 0 with isdependant false hides
        // the delete row, so the token argument is not used on this path.
        profileEditImg.setOnClickListener(view -> updateDependant(Engine.getInstance().user_Names, "lists.getToken()", false, 0));
        circleProfileImg.setOnClickListener(view -> updateDependant(Engine.getInstance().user_Names, "lists.getToken()", false, 0));
        // Returns to the main user's profile, index 0 of depententList, and hides the switch icon.
        imgSwitchProfile.setOnClickListener(e -> {
            imgSwitchProfile.setVisibility(View.GONE);
            switchToMainProfile(0);
        });
        txtCallRejoin.setOnClickListener(v -> {
            tapToRejoinCall();
        });

        // Acts on the latest assessment by state. State 9 or 10 rejoins the call when allowed; 12
        // opens a message to the provider; 2 marks the case 13 and opens the notes; 13 marks it 14
        // and opens the rating screen. An encounter id that is null or 0 makes the tap do nothing.
        includeAssessment.setOnClickListener(view -> {
            if (assessmentDetails.getEncounterId() == null || assessmentDetails.getEncounterId().equals(0))
                return;
            if (assessmentDetails.getState() != null && (assessmentDetails.getState().equals(9) || assessmentDetails.getState().equals(10))) {
                if (isCallRejoin) {
                    tapToRejoinCall();
                }
            } else if (assessmentDetails.getState() != null && assessmentDetails.getState().equals(12)) {
                if (assessmentDetails.getProviderID() != null) {
                    notifyToProvider(assessmentDetails, assessmentDetails.getProviderID());
                }
            } else if (assessmentDetails.getState() != null && assessmentDetails.getState().equals(2)) {// completed, go to assessment notes
                // Moving the case to state 13 before opening the notes makes the next fetch show
                // the rate-your-experience card.
                encounterUpdate(assessmentDetails, 13);
                goToSoapnote(assessmentDetails.getEncounterId());
            } else if (assessmentDetails.getState() != null && assessmentDetails.getState().equals(9)) {
                startActivity(new Intent(HomePage.this, MeetingsActivity.class));
            } else if (assessmentDetails.getState() != null && assessmentDetails.getState().equals(13)) {
                // setAssessmentDetails has no branch for 14, so after this update the next fetch
                // hides the card.
                encounterUpdate(assessmentDetails, 14);

                startActivity(new Intent(HomePage.this, RateAndReview.class).putExtra("encounterID", assessmentDetails.getEncounterID().toString()));

            }

        });

    }

    /**
     * Every ACTION_DOWN restarts Engine's inactivity timer. The event still goes to super, so
     * views receive every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // restart the inactivity timer on every touch
            runOnUiThread(() -> {
                Engine.getInstance().timeHandlingStart(context);
            });

        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Opens the visit notes in a web view at the base URL plus Encounters/Details/{user
     * id}/{encounter id}. With stored user id "42" and encounter 7, the path ends in
     * "Encounters/Details/42/7".
     */
    private void goToSoapnote(Integer encounterId) {

        String url = ApiClient.getBaseUrl() + "Encounters/Details/" + restorePreferences("user_iD") + "/" + encounterId;
        Intent call = new Intent(HomePage.this, WebViewcustom.class);
        call.putExtra("title", "My Assessment");
        call.putExtra("showtitle", true);
        call.putExtra("url", url);
        call.putExtra("fromNotification", "true");
        startActivity(call);

    }

    /**
     * Asks GpsUtils to turn GPS on with the given request code. Its callback ignores the reported
     * flag and re-runs canGetGPS, then continues the same chain as the tap handlers; it toasts
     * only when no located state can be obtained yet.
     */
    private void enableGps(int requestCode) {

        new GpsUtils(context).turnGPSOn(isGPSEnable -> {
            if (canGetGPS(requestCode)) {
                if (checkLocation()) {
                    if (requestCode == LOCATION_PERMISSION_CODE_FOR_ASYNC) {
                        asyncAction();
                    } else if (requestCode == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
                        canShowProviders();
                    }
                } else {
                    if (requestCode == LOCATION_PERMISSION_CODE_FOR_ASYNC) {
                        showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_ASYNC);
                    } else if (requestCode == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
                        showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS);
                    }
                }
            } else
                Utility.showToastMessage(activity, "Please Enable GPS");
        }, requestCode);

    }

    /**
     * Bottom sheet for the health-risk card with only its first two rows visible: one starts a new
     * HealthRiskAssessment, the other fetches the latest report through checkactivation. The
     * dialog is not cancelable, so outside taps are ignored and Cancel closes it.
     */
    protected void hradialog() {

        try {
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert_selector_material);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Gravity BOTTOM pins the dialog to the bottom of the screen.
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            ((TextView) dialog.findViewById(R.id.txtView1)).setText(Engine.getInstance().setLanguageValue("kRunNewRisk"));
            ((TextView) dialog.findViewById(R.id.txtView2)).setText(Engine.getInstance().setLanguageValue("kShowLatestRisk"));
            ((TextView) dialog.findViewById(R.id.txtView3)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.txtView4)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.txtView5)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.txtView6)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.txtView7)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.txtView8)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.txtView9)).setVisibility(View.GONE);

            TextView txtrecording = ((TextView) dialog.findViewById(R.id.txtView1));

            TextView txtrecordingin = ((TextView) dialog.findViewById(R.id.txtView2));

            TextView txtCancel = ((TextView) dialog.findViewById(R.id.txtCancel));


            txtrecording.setOnClickListener(view -> {
                Intent intent = new Intent(context, HealthRiskAssessment.class);
                startActivity(intent);
                dialog.dismiss();
            });
            txtrecordingin.setOnClickListener(view -> {
                checkactivation();
                dialog.dismiss();

            });
            txtCancel.setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a validation request for amount 100 with authorize false in the stored clinic
     * currency. Success goes on to moveToProvidersList; failure shows an invalid-card alert.
     */
    void validateCreditCard() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgValidatingCreditCard"));
        MeetingCancelFee meetingCancelFee = new MeetingCancelFee();
        meetingCancelFee.setAmount(100f);
        meetingCancelFee.setUserID(restorePreferences("user_iD"));
        meetingCancelFee.setOemID("120");
        meetingCancelFee.setClinicID(Engine.getInstance().clinicId);
        meetingCancelFee.setAuthorize(false);
        meetingCancelFee.setDescription("Card Validation");
        meetingCancelFee.setCurrency(restorePreferences("Clinic_currency"));

        serviceHandler.getValidateCreditCard(meetingCancelFee, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                moveToProvidersList();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, Engine.getInstance().setLanguageValue("mAlertCreditCardIsInvalid"));
            }
        });
    }


    /**
     * Fetches the user's latest risk report. The body must be JSON with a "reportUrl", which opens
     * in a web view. A missing key or unparsable body is caught and shown as a no-result alert,
     * and a failed call shows the server message.
     */
    protected void checkactivation() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getCheckactivation(restorePreferences("user_iD"), new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                JSONObject jobject;
                try {
                    ResponseBody res = (ResponseBody) object;
                    // ResponseBody.string() reads and closes the body, so it can be read only
                    // once.
                    jobject = new JSONObject(res.string());

                    Intent call = new Intent(context, WebViewcustom.class);
                    call.putExtra("title", "Assessment Results");
                    call.putExtra("showtitle", true);
                    call.putExtra("OutbreaksUrl", true);
                    call.putExtra("url", jobject.getString("reportUrl"));
                    startActivity(call);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Engine.getInstance().iosLikeAlert(context, Engine.getInstance().setLanguageValue("kNoResultAvailable"));
                }

            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.oem_name)).setMessage(msg).setCancelable(false).setPositiveButton(Engine.getInstance().setLanguageValue("kOk"), null).show();
            }
        });
    }


    private void canShowProviders() {
        moveToProvidersList();
    }

    /**
     * Chooses where a video visit goes. One brand opens the clinic-visit request screen, a master
     * clinic opens the clinic picker with the SHEDULE code, and another brand opens health
     * information. All others open the provider list only when camera and microphone are granted;
     * if not, checkpermission requests them and onRequestPermissionsResult opens the list once
     * RECORD_AUDIO is granted.
     */
    private void moveToProvidersList() {
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            startActivity(new Intent(this, RequestClinicVisitActivity.class));
        } else if (mainClinic) {
            Intent intent = new Intent(this, CountryState.class);
            intent.putExtra("ispractise", true);
            intent.putExtra("isMainClinic", true);
            startActivityForResult(intent, CLINIC_SELECTION_CODE_SHEDULE);
        } else {
            if (getResources().getString(R.string.oem_name).equals("JalmeRen")) {
                startActivity(new Intent(HomePage.this, HealthInformation.class));
            } else {
                if (checkpermission()) {
                    Intent intent = new Intent(this, ProviderList.class);
                    intent.putExtra("apt_instance", true);
                    intent.putExtra("callBackFee", restorePreferences("callBackFee"));
                    startActivity(intent);
                }
            }
        }

    }

    private void asyncAction() {
        iNeedMedicalAssistanceNextMove();
    }

    /**
     * Sets activity and context first because the rest of the class, including the tint calls at
     * the end, uses context. Every view reference is bound here, and later methods assume none of
     * them is null.
     */
    private void findings() {
        activity = this;
        context = this;
        serviceHandler = new ServiceHandler(this);
        menuImage = (ImageView) findViewById(R.id.onmenu);
        homeicon = (ImageView) findViewById(R.id.homeicon);
        notifyIcon = (ImageView) findViewById(R.id.notifyIcon);
        chaticon_img = (ImageView) findViewById(R.id.chaticon_img);
        img_dependent = (ImageView) findViewById(R.id.img_dependent);
        imgGroupMeeting = (ImageView) findViewById(R.id.img_group_meeting);
        imgShop = (ImageView) findViewById(R.id.imgShop);
        txtVersionName = (TextView) findViewById(R.id.txtVersionName);
        layTitleBar = (RelativeLayout) findViewById(R.id.layTitleBar);
        imgSupport = (ImageView) findViewById(R.id.imgSupport);
        btnSupport = (Button) findViewById(R.id.btnSupport);
        rvHomeView = (RecyclerView) findViewById(R.id.rvHomeView);
        includeAssessment = findViewById(R.id.includeAssessment);
        includeLay4 = findViewById(R.id.includeLay4);
        view_top = findViewById(R.id.view_top);

        txtLabelINeedMedicalAssistance = (TextView) findViewById(R.id.txtLabelINeedMedicalAssistance);
        txtLabelReportYourSymptoms = (TextView) findViewById(R.id.txtLabelReportYourSymptoms);

        txtTitle2 = (TextView) findViewById(R.id.txtTitle2);
        txtTitle4 = (TextView) findViewById(R.id.txtTitle4);

        txtSubTitle4 = (TextView) findViewById(R.id.txtSubTitle4);
        txtSubTitle2 = (TextView) findViewById(R.id.txtSubTitle2);
        txtTitleAss = (TextView) findViewById(R.id.txtTitleAss);
        txtSubTitleAss = (TextView) findViewById(R.id.txtSubTitleAss);

        drawerLayout = (DrawerLayout) findViewById(R.id.navigationdrawer);
        ratfia = (RelativeLayout) findViewById(R.id.ratfia);
        user_lay = (LinearLayout) findViewById(R.id.user_lay);
        includeMainPage = findViewById(R.id.includeMainPage);
        menu_list = (ListView) findViewById(R.id.menu_list);
        username_txt = (TextView) findViewById(R.id.username_txt);
        profile_txts = (TextView) findViewById(R.id.profile_txt);
        user_image = (ImageView) findViewById(R.id.user_image);
        about_img = (ImageView) findViewById(R.id.about_img);
        txtCallRejoin = (TextView) findViewById(R.id.txtCallReJoin);
        circleProfileImg = (CircleImageView) findViewById(R.id.circle_profile_img);
        profileEditImg = (AppCompatImageView) findViewById(R.id.profile_edit_img);
        imgSwitchProfile = (AppCompatImageView) findViewById(R.id.imgSwitchProfile);
        welcometxt_txt = (TextView) findViewById(R.id.welcometxt_txt);

        includeEShop = findViewById(R.id.includeEShop);
        includeVideoVisit = findViewById(R.id.includeVideoVisit);
        tvTagLine = (TextView) findViewById(R.id.tvTagLine);
        imgTitle1 = (AppCompatImageView) findViewById(R.id.imgTitle1);
        imgTitle2 = (AppCompatImageView) findViewById(R.id.imgTitle2);
        imgTitle3 = (AppCompatImageView) findViewById(R.id.imgTitle3);
        imgTitle4 = (AppCompatImageView) findViewById(R.id.imgTitle4);
        txtEShopTitle = (TextView) findViewById(R.id.txtEShopTitle);
        txtEShopSubTitle = (TextView) findViewById(R.id.txtEShopSubTitle);


        imgTop = (ImageView) findViewById(R.id.imgTop);
        imgTitleBar = (ImageView) findViewById(R.id.imgTitleBar);
        includeINeedMedicalAssistance = findViewById(R.id.includeINeedMedicalAssistance);
        imgLogOut = (ImageView) findViewById(R.id.imgLogOut);
        imgVitals = (ImageView) findViewById(R.id.imgVitals);
        // With the setCustomColor resource set to "true", headline texts and top-bar icons are
        // tinted with custom_txt_color.
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            welcometxt_txt.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            tvTagLine.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));

            txtLabelINeedMedicalAssistance.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            txtTitle2.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            txtEShopTitle.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            txtTitle4.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            imgVitals.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            menuImage.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            homeicon.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            imgSupport.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            imgShop.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            img_dependent.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));


            chaticon_img.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            notifyIcon.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            profileEditImg.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
        }

    }

    /**
     * Replaces four label fields with localized text and shows the installed version. A
     * NameNotFoundException for the app's own package is only logged, leaving versionName at its
     * last value.
     */
    private void setLocalizationTexts() {
        kLabelINeedMedicalAssistance = (Engine.getInstance().getLocalizedString("kLabelINeedMedicalAssistance", "I need medical assistance."));
        kLabelReportYourSymptoms = (Engine.getInstance().getLocalizedString("kLabelReportYourSymptoms", "Report your symptoms, we'll take care of the rest."));
        kAllYourPersonalData = (Engine.getInstance().getLocalizedString("kAllYourPersonalData", "All your personal data from all sources"));
        kStartYourSampleCollection = (Engine.getInstance().getLocalizedString("kStartYourSampleCollection", "Start your sample collection"));
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pInfo != null && !pInfo.versionName.isEmpty()) {
                versionName = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txtVersionName.setText(Engine.getInstance().setLanguageValue("kLabelVersion") + " " + versionName + " " + (Engine.getInstance().copyRight ? Engine.getInstance().setLanguageValue("kLabelPoweredByJalmeRen") : ""));

    }

    /**
     * Compares the installed version with the server's major version. Only an older install shows
     * a dialog: Upgrade opens the store listing and finishes, and Exit App goes to the launcher.
     * Equal or newer versions only log, and a failed call is ignored.
     */
    protected void versionCheck() {
        serviceHandler.getVersioncheck("120", "1", new DataListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    VersionCheck versionCheck = (VersionCheck) object;
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    if (!pInfo.versionName.isEmpty() && versionCheck.getMajorVersion() != null && !versionCheck.getMajorVersion().isEmpty()) {
                        Version v1 = new Version(pInfo.versionName);
                        Version v2 = new Version(versionCheck.getMajorVersion());
                        // The switch handles only the results -1, 0 and 1.
                        switch (v1.compareTo(v2)) {
                            case -1: {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                String str = getResources().getString(R.string.version_check_msg);
                                alertDialog.setMessage(str)
                                        .setCancelable(true)
                                        .setPositiveButton("Upgrade",
                                                (dialog, id) -> {
                                                    // The market: URI opens the installed store app.
                                                    // Without one, startActivity throws
                                                    // ActivityNotFoundException and a toast appears; the
                                                    // activity finishes either way.
                                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    try {
                                                        startActivity(intent);
                                                    } catch (ActivityNotFoundException e) {
                                                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kCouldnotLaunch", "Couldn't launch the market"));
                                                    }
                                                    dialog.dismiss();
                                                    finish();
                                                }).setNegativeButton("Exit App", (dialog, which) -> {
                                    dialog.dismiss();
                                    // ACTION_MAIN with CATEGORY_HOME shows the launcher; this
                                    // activity is not finished.
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(intent);
                                });
                                AlertDialog alert = alertDialog.create();
                                alert.show();
                                Log.e("versionCheck", "islesserthan");
                                break;
                            }
                            case 0:
                                Log.e("versionCheck", "equals");
                                break;
                            case 1:
                                Log.e("versionCheck", "isgreaterthan");
                                break;
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Opens registration completion with the fee that matches the visit mode, callBackFee in
     * callback mode and asyncCharge otherwise, plus the current clinicId.
     */
    private void moveToPostRegistrationProcess() {
        Intent intent = new Intent(getBaseContext(), HiDocRegistrationActivity.class);
        intent.putExtra("postRegistrationProcess", "yes");
        if (Engine.getInstance().callBackMode) {
            intent.putExtra("callbackMode", "yes");
            intent.putExtra("visitFee", restorePreferences("callBackFee"));
        } else {
            intent.putExtra("visitFee", restorePreferences("asyncCharge"));
            intent.putExtra("asyncMode", "yes");
        }
        intent.putExtra("clinicId", clinicId);
        startActivity(intent);
    }

    /**
     * With a master clinic the picker opens first and onActivityResult builds the assessment; one
     * brand opens health records instead. Otherwise NewAssessment starts at once: in callback
     * mode, with EncType 3 and callBackFee, when the changeui resource is "true" or
     * Engine.callBackMode is set, and in async mode with the stored asyncCharge otherwise.
     */
    private void iNeedMedicalAssistanceNextMove() {
        if (mainClinic) {
            Intent intent = new Intent(this, CountryState.class);
            intent.putExtra("ispractise", true);
            intent.putExtra("isMainClinic", true);
            startActivityForResult(intent, CLINIC_SELECTION_CODE_ASYNC);
        } else {
            if (getResources().getString(R.string.oem_name).equals("JalmeRen")) {
                startActivity(new Intent(HomePage.this, PersonalHealthRecords.class));
            } else {
                Intent intent = new Intent(getBaseContext(), NewAssessment.class);
                intent.putExtra("clinicId", clinicId);

                if (getResources().getString(R.string.changeui).equals("true") || Engine.getInstance().callBackMode) {
                    intent.putExtra("callbackMode", "yes");
                    intent.putExtra("EncType", 3);
                    intent.putExtra("visitFee", restorePreferences("callBackFee"));
                } else {
                    intent.putExtra("visitFee", restorePreferences("asyncCharge"));
                    intent.putExtra("asyncMode", "yes");
                }
                startActivity(intent);
            }
        }
    }


    /**
     * First step of sign-out for one brand: a shop check-login call returns a token that
     * eShopLogOut needs. The loading dialog stays up across both calls, and a failure here toasts
     * and stops sign-out.
     */
    private void eShopCheckLogin() {

        showLoading("Loading");

        EShopCheckLogin eShopCheckLogin = new EShopCheckLogin();
        eShopCheckLogin.setUserID(restorePreferences("user_iD"));
        eShopCheckLogin.setUid(Engine.getInstance().loginUserId);
        eShopCheckLogin.setUsername(Engine.getInstance().loginUserId);
        eShopCheckLogin.setGmd(restorePreferences("user_iD"));
        eShopCheckLogin.setClinicID(Engine.getInstance().clinicId);
        eShopCheckLogin.setTk("");
        // rt carries the current time in milliseconds since the epoch.
        eShopCheckLogin.setRt(new Date().getTime());
        eShopCheckLogin.setOemID(Integer.valueOf("120"));
        eShopCheckLogin.setPayload("");
        eShopCheckLogin.setEShopToken("");
        eShopCheckLogin.setUrl("oms/apiV2/checklogin");

        serviceHandler.geteShopCheckLogin(eShopCheckLogin, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                EShopCheckLoginResponse eShopCheckLoginResponse = (EShopCheckLoginResponse) object;
                eShopLogOut(eShopCheckLoginResponse);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(HomePage.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Logs the user out of the shop using the token from the check-login response, through the
     * same service call with a different url. Only sta equal to 1 continues to the app's own
     * logout; any other value toasts and leaves the user signed in.
     */
    private void eShopLogOut(EShopCheckLoginResponse eShopCheckLoginResponse) {
        EShopCheckLogin eShopLogOut = new EShopCheckLogin();
        eShopLogOut.setUsername(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        eShopLogOut.setProfile_id(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        eShopLogOut.setUrl("web/apiV2/logout");
        eShopLogOut.setPayload("uid=" + Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        eShopLogOut.setEShopToken(eShopCheckLoginResponse.getTk());
        eShopLogOut.setUserID(restorePreferences("user_iD"));
        eShopLogOut.setClinicID(Engine.getInstance().clinicId);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", Engine.getInstance().loginUserId);
            jsonObject.put("gmd", restorePreferences("user_iD"));
            jsonObject.put("tk", eShopCheckLoginResponse.getTk());
            jsonObject.put("rt", new Date().getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        serviceHandler.geteShopCheckLogin(eShopLogOut, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                EShopCheckLoginResponse eShopCheckLoginResponse1 = (EShopCheckLoginResponse) object;
                if (eShopCheckLoginResponse1.getSta() == 1)
                    logout();
                else
                    Toast.makeText(context, Engine.getInstance().setLanguageValue("kEShopServiceFailure"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(HomePage.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The order matters. The tone player must exist before the receiver can fire, setHomeGrid must
     * fill hashHomeList before the homeGrid loop reads it, and mainClinic must be set before the
     * startAssessment check. It ends by fetching the latest assessment.
     */
    private void initials() {
        notificationTonePlayer = new NotificationTonePlayer();
        // Registered here and unregistered in onDestroy, so broadcasts reach this screen for its
        // whole lifetime, paused or not.
        LocalBroadcastManager.getInstance(this).registerReceiver(MessageUpdateReceiver, new IntentFilter("New_Notification"));
        setHomeGrid();
        ison = ActivityIsOn.getInstance();
        clinicId = Engine.getInstance().getAsString(Engine.getInstance().clinicId);
        rvHomeView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A "showMsg" extra in the launching intent is shown once as an alert.
        if (getIntent().hasExtra("showMsg")) {
            Engine.getInstance().iosLikeAlert(context, getIntent().getStringExtra("showMsg"));

        }

        apiService = ApiClient.buildService(context);

        if (!Engine.getInstance().hasDependent) {
            count = 1;
        }

        // Each homeGrid key is lowercased and looked up in the catalog; unknown keys are skipped,
        // and the order follows homeGrid. For ["PHR", "Devices", "foo"] the cards are phr then
        // devices, and "foo" adds nothing.
        if (Engine.getInstance().homeGrid != null && Engine.getInstance().homeGrid.size() > 0) {
            for (String key : Engine.getInstance().homeGrid
            ) {
                if (hashHomeList != null && hashHomeList.size() > 0) {
                    if (hashHomeList.get(key.toLowerCase()) != null) {
                        homeViewList.add(hashHomeList.get(key.toLowerCase()));
                    }
                }

            }
        }

        // The bell starts white; onResume, the receiver and getUserHasNewNotification can turn it
        // red.
        notifyIcon.setVisibility(View.VISIBLE);
        notifyIcon.setImageResource(R.drawable.white_bell);

        homeicon.setImageResource(R.drawable.calendar_ico);

        menulist = Engine.getInstance().getMenuList(context);

        // The adapter is built once here, so the drawer keeps the labels that were localized at
        // startup.
        navigationAdapter = new NavigationAdapter(this, menulist);
        menu_list.setAdapter(navigationAdapter);
        username = Engine.getInstance().getAsString(Engine.getInstance().user_Names);
        userimage = Engine.getInstance().getAsString(Engine.getInstance().image_uRL);

        aboutlogo = restorePreferences("about_logo");
        initial = restorePreferences("user_initial");


        // An active dependent's name takes priority over the stored user name.
        if (Engine.getInstance().currentDependentData != null) {
            username_txt.setText(Engine.getInstance().currentDependentData.getFirstName() + " " + Engine.getInstance().currentDependentData.getLastName());
        } else if (username != null && !username.equals("")) {
            username_txt.setText(username);
        }

        // The photo view is used only when the main user has an image URL, and it loads the
        // dependent's photo instead when a dependent is active. Otherwise the initials text from
        // preferences is shown.
        if (userimage != null && !userimage.equals("")) {
            profile_txts.setVisibility(View.GONE);
            user_image.setVisibility(View.VISIBLE);
            if (Engine.getInstance().currentDependentData != null) {
                Picasso.with(HomePage.this).load(Engine.getInstance().currentDependentData.getImageUrl()).placeholder(R.drawable.profile_default).error(R.drawable.profile_default).into(user_image);
            } else
                Picasso.with(HomePage.this).load(userimage).placeholder(R.drawable.profile_default).error(R.drawable.profile_default).into(user_image);
        } else {
            profile_txts.setText(initial);
            profile_txts.setAllCaps(true);
            profile_txts.setVisibility(View.VISIBLE);
            user_image.setVisibility(View.GONE);
        }

        rejoinVisible();

        // Orange marks that the screen is acting for a dependent; switchToMainProfile and
        // switchToDependantInHome repaint the same two views.
        if (Engine.getInstance().currentDependentData != null) {
            view_top.setBackgroundColor(getResources().getColor(R.color.dependent_orange));
            layTitleBar.setBackgroundColor(getResources().getColor(R.color.dependent_orange));
        } else {
            view_top.setBackgroundColor(getResources().getColor(R.color.current_oem_menu_color));

            layTitleBar.setBackgroundColor(getResources().getColor(R.color.current_oem_menu_color));
        }


        // For one brand the top image and title-bar image become visible.
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            imgTop.setVisibility(View.VISIBLE);
            imgTitleBar.setVisibility(View.VISIBLE);
        }


        if (getResources().getString(R.string.masterclinic).equals("true")) {
            mainClinic = true;
        }

        // A "startAssessment" extra opens the clinic picker straight away, but only for a master
        // clinic.
        if (getIntent().hasExtra("startAssessment") && mainClinic) {
            Intent intent = new Intent(this, CountryState.class);
            intent.putExtra("ispractise", true);
            intent.putExtra("isMainClinic", true);
            startActivityForResult(intent, CLINIC_SELECTION_CODE_ASYNC);
        }
        // The vitals icon appears only when Engine.enableVitalsHome is set.
        if (Engine.getInstance().enableVitalsHome) {
            imgVitals.setVisibility(View.VISIBLE);
        }
        if (getResources().getString(R.string.changeui).equals("true")) {
            chaticon_img.setVisibility(View.GONE);
        }

        // For one brand the calendar icon and both visit cards are shown, chat is hidden and two
        // card images are swapped; getUsers repeats this block.
        if (getResources().getString(R.string.oem_name).equals("JalmeRen")) {
            homeicon.setVisibility(View.VISIBLE);
            chaticon_img.setVisibility(View.GONE);
            includeINeedMedicalAssistance.setVisibility(View.VISIBLE);
            includeVideoVisit.setVisibility(View.VISIBLE);
            imgTitle1.setImageResource(R.drawable.phr_pills);
            imgTitle2.setImageResource(R.drawable.tools_and_resources);
        }


        // Runs after the changeui and brand checks, so enabled messaging shows the chat icon again
        // even where they hid it.
        if (restorePreferencesBoolean("Clinic_enableMessaging")) {
            chaticon_img.setVisibility(View.VISIBLE);

        }
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            imgTitle1.setImageResource(R.drawable.home_appnmt_alpha);
            imgTitle1.setAlpha(0.5f);
            imgTitle2.setImageResource(R.drawable.home_telemed_alpha);
            imgTitle2.setAlpha(0.5f);
            includeINeedMedicalAssistance.setVisibility(View.VISIBLE);
            includeVideoVisit.setVisibility(View.VISIBLE);
        }
        // name, iShopUrl and enabled are each read only when present; malformed JSON is logged and
        // leaves the fields unchanged.
        if (Engine.getInstance().shopString != null) {
            try {
                JSONObject jsonObject = new JSONObject(Engine.getInstance().shopString);
                if (jsonObject.has("name"))
                    name = jsonObject.getString("name");
                if (jsonObject.has("iShopUrl"))
                    iShopUrl = jsonObject.getString("iShopUrl");
                if (jsonObject.has("enabled"))
                    shopEnabled = jsonObject.getBoolean("enabled");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            includeLay4.setVisibility(View.VISIBLE);
            imgTitle4.setAlpha(alpha);
        }


        getAssessmentData(false);
    }

    /**
     * Builds the full catalog of home cards. The map key, for example "scheduledmeeting", is what
     * Engine.homeGrid must name, lowercased. The model key, here "appointment", is what
     * homeRVNavigation switches on, and the two differ for several cards.
     */
    private void setHomeGrid() {
        HomeViewModel phr = new HomeViewModel();
        phr.setImageId(R.drawable.phr_h);
        phr.setKey("phr");
        phr.setTitle(Engine.getInstance().setLanguageValue("kPersonalHealthRecords"));
        phr.setDescription(Engine.getInstance().setLanguageValue("kAllYourPersonalData"));
        hashHomeList.put("phr", phr);

        HomeViewModel dependents = new HomeViewModel();
        dependents.setImageId(R.drawable.dependents_h);
        dependents.setKey("dependent");
        dependents.setTitle(Engine.getInstance().setLanguageValue("KDependents"));
        dependents.setDescription(Engine.getInstance().setLanguageValue("kManageFamilyMember"));
        hashHomeList.put("dependents", dependents);

        HomeViewModel appointments = new HomeViewModel();
        appointments.setKey("appointment");
        appointments.setImageId(R.drawable.appointments_h);
        appointments.setTitle(Engine.getInstance().setLanguageValue("kScheduledMeetings"));
        appointments.setDescription(Engine.getInstance().setLanguageValue("kMeetDesiredProvider"));
        hashHomeList.put("scheduledmeeting", appointments);

        HomeViewModel groupMeeting = new HomeViewModel();
        groupMeeting.setTitle(Engine.getInstance().setLanguageValue("kGroupMeetings"));
        groupMeeting.setKey("groupMeeting");
        groupMeeting.setImageId(R.drawable.groupmeeting_h);
        groupMeeting.setDescription(Engine.getInstance().setLanguageValue("kGroupMeetingDescription"));
        hashHomeList.put("groupmeeting", groupMeeting);

        HomeViewModel tools = new HomeViewModel();
        tools.setTitle(Engine.getInstance().setLanguageValue("kTools&Resources"));
        tools.setKey("toolsAndResources");
        tools.setImageId(R.drawable.tools_h);
        tools.setDescription(Engine.getInstance().setLanguageValue("kToolsDescription"));
        hashHomeList.put("toolsandresources", tools);

        HomeViewModel carePlan = new HomeViewModel();
        carePlan.setTitle(Engine.getInstance().setLanguageValue("kCarePlan"));
        carePlan.setKey("carePlan");
        carePlan.setImageId(R.drawable.care_plan_h);
        carePlan.setDescription(Engine.getInstance().setLanguageValue("kCarePlanDescription"));
        hashHomeList.put("careplan", carePlan);

        HomeViewModel devices = new HomeViewModel();
        devices.setTitle(Engine.getInstance().setLanguageValue("kDevices"));
        devices.setKey("devices");
        devices.setImageId(R.drawable.devices_h);
        devices.setDescription(Engine.getInstance().setLanguageValue("kDevicesDescription"));
        hashHomeList.put("devices", devices);

        HomeViewModel favorite = new HomeViewModel();
        favorite.setTitle(Engine.getInstance().setLanguageValue("kLabelMyFavorites"));
        favorite.setKey("favourites");
        favorite.setImageId(R.drawable.favorites_h);
        favorite.setDescription(Engine.getInstance().setLanguageValue("kFavoritesDescription"));
        hashHomeList.put("favorites", favorite);

        HomeViewModel receipts = new HomeViewModel();
        receipts.setTitle(Engine.getInstance().setLanguageValue("kReceipts"));
        receipts.setKey("receipts");
        receipts.setImageId(R.drawable.receipt_h);
        receipts.setDescription(Engine.getInstance().setLanguageValue("kReceiptsDescription"));
        hashHomeList.put("receipts", receipts);

        HomeViewModel labResult = new HomeViewModel();
        labResult.setTitle(Engine.getInstance().setLanguageValue("kLabResults"));
        labResult.setKey("labResult");
        labResult.setImageId(R.drawable.laboratory_h);
        labResult.setDescription(Engine.getInstance().setLanguageValue("kLabResultDescription"));
        hashHomeList.put("labresult", labResult);

        HomeViewModel hra = new HomeViewModel();
        hra.setTitle(Engine.getInstance().setLanguageValue("kHealthRisk"));
        hra.setKey("hra");
        hra.setImageId(R.drawable.home_hra);
        hra.setDescription(Engine.getInstance().setLanguageValue("kGetYourHealth"));
        hashHomeList.put("hra", hra);

    }


    /**
     * Downloads the PDF at path, saves it to the cache and opens it in a PDF viewer through a
     * FileProvider URI; failures show a generic toast.
     */
    void getpdf(String path) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

        serviceHandler.getPdfHome(path, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                File file = writeResponseBodyToDisk((ResponseBody) object);
                Intent target = new Intent(Intent.ACTION_VIEW);
                // The app's own file goes out as a content URI that the viewer may read
                target.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".fileProvider", file), "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(target);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Streams the body into SoapNote.pdf in the cache directory in 4096-byte chunks, replacing any
     * earlier copy. I/O errors are caught here, and the method returns the same File in every
     * case.
     */
    private File writeResponseBodyToDisk(ResponseBody body) {
        File file = null;
        try {
            file = new File(getCacheDir(), "SoapNote.pdf");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the server sends no length; the value only appears in
                // the log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 at end of stream, which is the only exit from the loop.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("File Download", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
            } catch (IOException e) {
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {

        }
        return file;
    }

    /**
     * Asks for confirmation first. When a loaded assessment has a non-null status other than 2, 5
     * or -1, the message warns about a pending case; otherwise the plain question appears. OK runs
     * the shop logout chain for one brand and logout for the rest.
     */
    private void signOut() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomePage.this);
        if (assessmentDetails != null) {
            if (assessmentDetails.getStatus() != null && (assessmentDetails.getStatus() != 2 && assessmentDetails.getStatus() != 5 && assessmentDetails.getStatus() != -1))
                alertDialog.setMessage("You have a case pending. If you Sign Out you will receive a text message with a link to join the provider call instead of a standard call. Are you still sure you want to Sign Out?");
            else
                alertDialog.setMessage(Engine.getInstance().getLocalizedString("kAreYouSureYouWantToSignOut", "Are you sure you want to sign out?"));
        } else
            alertDialog.setMessage(Engine.getInstance().getLocalizedString("kAreYouSureYouWantToSignOut", "Are you sure you want to sign out?"));
        alertDialog.setTitle(Engine.getInstance().getLocalizedString("kLabelSignOut", "Sign out"));
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setPositiveButton(Engine.getInstance().setLanguageValue("kOk"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
                    eShopCheckLogin();
                } else
                    logout();
            }
        });
        alertDialog.setNegativeButton(Engine.getInstance().setLanguageValue("kCancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the Firebase instance token as both push and VoIP token, with the user id. On success
     * it stops the inactivity timer, calls SmartDevicesUtils to stop its device link, resets
     * Engine, clears preferences and goes to login, in that order. On failure it only toasts.
     */
    private void logout() {
        showLoading("Loading");
        SignOutAPI signOutAPI = new SignOutAPI();
        signOutAPI.setToken(FirebaseInstanceId.getInstance().getToken());
        signOutAPI.setVoipToken(FirebaseInstanceId.getInstance().getToken());
        signOutAPI.setUserID(restorePreferences("user_iD"));

        serviceHandler.logout(signOutAPI, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                Engine.getInstance().timeHandlingStop(context);
                // stop iHealth
                SmartDevicesUtils.getInstance().stopIHealth();

                Engine.getInstance().getNewInstance();

                boolean logout = true;
                clearPreferences(logout);
                navigateToLoginPage();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(HomePage.this, msg, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Clears cached language strings and ActivityIsOn flags, then starts OemMainActivity in a
     * fresh task. CLEAR_TASK removes every activity of the old task, so Back cannot return to the
     * home screen.
     */
    private void navigateToLoginPage() {

        ActivityIsOn.getInstance();

        LanguageUtils.getInstance().languageMap.clear();
        ActivityIsOn.setMainpagefalse();
        ActivityIsOn.teleresultchk = false;
        ActivityIsOn.telereviewchk = "";
        Intent intent = new Intent(HomePage.this, OemMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * Dismisses any open dialog first so only one shows, skips the work while the activity is
     * finishing, and builds the dialog on the UI thread. After 45 seconds, if the same dialog is
     * still open, it tells the user the request is slow and becomes cancelable; cancelling it
     * finishes this activity.
     */
    public void showLoading(final String msg) {
        dismissLoading();
        if (HomePage.this.isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = new CustomProgressDialog(HomePage.this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.progress_dialog);
                    progressDialog.setCancelable(false);
                    final TextView messageTV = (TextView) progressDialog.findViewById(com.chaos.view.R.id.message);
                    messageTV.setText(msg);
                    progressDialog.show();
                    // Captured so a late timer cannot touch a newer dialog. If showLoading runs at
                    // 0 s and again at 10 s, the first timer fires at 45 s, sees that shownDialog
                    // is no longer progressDialog, and returns.
                    final CustomProgressDialog shownDialog = progressDialog;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shownDialog != progressDialog || !shownDialog.isShowing())
                                return;
                            messageTV.setText("The request is taking too long." + "Tap to try again later");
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

    /**
     * Safe to call with no dialog, or with one already closed.
     */
    public void dismissLoading() {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Opens an email app addressed to clinicEmailId with the given subject and HTML body. setData
     * after setType clears the type, so the mailto URI alone picks the app; any failure shows a
     * toast.
     */
    private void openEmail(String user, String title, String clinicEmailId) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, user);

            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(title));
            emailIntent.setData(Uri.parse("mailto:" + clinicEmailId));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(emailIntent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), Engine.getInstance().getLocalizedString("kAccomplishedWithEmail", "This action can only be accomplished with an email application installed on this device."), Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Every preference in this class lives in the "user" file opened with mode 0, MODE_PRIVATE.
     * commit writes synchronously, so the value is on disk before the method returns.
     */
    public void storePreferences(String keyname, String keyvalue) {
        SharedPreferences settings = getSharedPreferences("user", 0); // 0 - private mode
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(keyname, keyvalue);
        editor.commit();

    }

    protected void storePreferences(String key, Boolean bvalue) {
        SharedPreferences settings = getSharedPreferences("user", 0); // 0 - private mode
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, bvalue);
        editor.commit();
    }

    /**
     * A missing key yields "", so null comes back only when reading throws; callers that call
     * equals on the result rely on that.
     */
    public String restorePreferences(String pref) {
        try {
            SharedPreferences settings = getSharedPreferences("user", 0);
            String strValue = settings.getString(pref, "");
            return strValue;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * A missing key or a failed read gives false.
     */
    public Boolean restorePreferencesBoolean(String pref) {
        try {
            SharedPreferences settings = getSharedPreferences("user", 0);
            Boolean strValue = settings.getBoolean(pref, false);
            return strValue;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Resets profile preferences and Engine fields to empty values, marks the user logged out,
     * resets localizationId to "1" and turns the upgrade check back on. Passcode settings and the
     * stored clinic ID are cleared only when isLogOut is true. Each write commits on its own.
     */
    protected void clearPreferences(boolean isLogOut) {
        if (recallAssHandler != null)
            recallAssHandler.removeCallbacks(null);
        storePreferences("fbScreenName", "");
        storePreferences("fbBirthday", "");
        storePreferences("fbGender", "");
        storePreferences("birthday", "");
        storePreferences("gender", "");
        storePreferences("fbFirstName", "");
        storePreferences("fbLastName", "");
        storePreferences("name", "");
        storePreferences("SubscriptionPercentage", "");
        storePreferences("SubscriptionDependentCount", "");
        Engine.getInstance().email = "";
        storePreferences("gender", "");
        storePreferences("loginUserId", "");
        storePreferences("birthday", "");
        storePreferences("localizationId", "1");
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
        storePreferences("maxEncounterCount", "");
        storePreferences("SubscriptionPlanStartDate", "");
        Engine.getInstance().image_uRL = "";
        Engine.getInstance().CCinfodetail = "";

        if (isLogOut) {
            storePreferences("passcode", "");
            storePreferences("shouldShowPasscode", false);
            storePreferences("clinicID", "");
        }
        storePreferences("deviceToken", "");

        Engine.getInstance().user_zipcode = "";
        storePreferences("zipCodeDrugSettings", "");
        storePreferences("quantityDrugSettings", "");
        storePreferences("distanceDrugSettings", "");

        getSharedPreferences("user", 0);
    }

    /**
     * Opens a web view at url; the image extra is added only for positive resource ids.
     */
    protected void openWebView(String url, String title, int imageId) {

        Intent call = new Intent(this, WebViewActivity.class);
        if (imageId > 0) {
            call.putExtra("image", imageId);
        }
        call.putExtra("title", title);
        call.putExtra("showtitle", true);
        call.putExtra("url", url);
        startActivity(call);


    }

    /**
     * enabled and asyncCharge are reset on every result, so values from an earlier clinic pick
     * never leak into this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        enabled = false;
        asyncCharge = null;
        // A clinic was picked for a new assessment when a non-empty "state" extra comes back.
        // callBackMode true carries callBackFee and EncType 3, false carries asyncCharge, and
        // without the extra no fee is set. "asyncMode" is then added in every case, along with the
        // free-service and e-prescription extras when present.
        if (requestCode == CLINIC_SELECTION_CODE_ASYNC) {
            if (data != null && data.hasExtra("state")) {
                if (!data.getStringExtra("state").equals("")) {
                    clinicId = data.getStringExtra("id");
                    clinicName = data.getStringExtra("state");
                    if (data.hasExtra("asyncChargeEnabled"))
                        enabled = data.getBooleanExtra("asyncChargeEnabled", false);
                    if (data.hasExtra("asyncCharge"))
                        asyncCharge = data.getStringExtra("asyncCharge");

                    if (getResources().getString(R.string.oem_name).equals("JalmeRen")) {

                        startActivity(new Intent(HomePage.this, PersonalHealthRecords.class));
                    } else {
                        Intent intent = new Intent(getBaseContext(), NewAssessment.class);

                        if (data.hasExtra("callBackMode")) {
                            if (data.getBooleanExtra("callBackMode", true)) {
                                if (data.hasExtra("callBackFee"))
                                    intent.putExtra("visitFee", data.getStringExtra("callBackFee"));
                                intent.putExtra("callbackMode", "yes");
                                intent.putExtra("EncType", 3);
                            } else {
                                if (data.hasExtra("asyncCharge"))
                                    intent.putExtra("visitFee", data.getStringExtra("asyncCharge"));
                                intent.putExtra("asyncMode", "yes");
                            }
                        }
                        if (data.hasExtra("Clinic_EmployerFreeService"))
                            intent.putExtra("Clinic_EmployerFreeService", data.getBooleanExtra("Clinic_EmployerFreeService", false));
                        if (data.hasExtra("Clinic_ePrescriptionType"))
                            intent.putExtra("Clinic_ePrescriptionType", data.getIntExtra("Clinic_ePrescriptionType", 0));
                        intent.putExtra("asyncMode", "yes");
                        intent.putExtra("clinicId", clinicId);
                        startActivity(intent);
                    }
                }
            }
        } else if (requestCode == CLINIC_SELECTION_CODE_SHEDULE) {
            // A clinic picked for a video visit leads to the provider list, with callBackFee only
            // when the picker enabled it and sent a fee. Missing camera or microphone permission
            // stops the flow here after requesting it.
            if (data != null && data.hasExtra("state")) {
                if (!data.getStringExtra("state").equals("")) {
                    clinicId = data.getStringExtra("id");
                    clinicName = data.getStringExtra("state");
                    if (getResources().getString(R.string.oem_name).equals("JalmeRen")) {

                        startActivity(new Intent(HomePage.this, HealthInformation.class));
                    } else {
                        if (data.hasExtra("callBackEnabled"))
                            enabled = data.getBooleanExtra("callBackEnabled", false);
                        if (data.hasExtra("callBackFee"))
                            asyncCharge = data.getStringExtra("callBackFee");

                        if (checkpermission()) {
                            Intent intent = new Intent(this, ProviderList.class);
                            intent.putExtra("apt_instance", true);
                            intent.putExtra("clinicId", clinicId);
                            if (enabled && asyncCharge != null)
                                intent.putExtra("callBackFee", asyncCharge);
                            if (data.hasExtra("Clinic_EmployerFreeService"))
                                intent.putExtra("Clinic_EmployerFreeService", data.getBooleanExtra("Clinic_EmployerFreeService", false));
                            if (data.hasExtra("Clinic_ePrescriptionType"))
                                intent.putExtra("Clinic_ePrescriptionType", data.getIntExtra("Clinic_ePrescriptionType", 0));
                            startActivity(intent);
                        }
                    }
                }
            }
        } else if (requestCode == LOCATION_PERMISSION_CODE_FOR_ASYNC || requestCode == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
            if (resultCode == Activity.RESULT_OK) {
                if (canGetGPS(requestCode)) {
                    if (checkLocation()) {
                        if (requestCode == LOCATION_PERMISSION_CODE_FOR_ASYNC) {
                            asyncAction();
                        } else if (requestCode == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
                            canShowProviders();
                        }
                    } else {
                        if (requestCode == LOCATION_PERMISSION_CODE_FOR_ASYNC) {
                            showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_ASYNC);
                        } else if (requestCode == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
                            showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS);
                        }
                    }
                } else {
                    // Polls once a second: with no fix the runnable reposts itself, and on the
                    // fifth failed try, about 5 seconds after the first, it closes the loader and
                    // shows an alert. times is reset first so an earlier poll does not shorten
                    // this one.
                    showLoading("Detecting Location....");
                    times = 0;
                    // poll once a second until a location is available, giving up after 5 tries
                    gpsHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            times++;
                            if (canGetGPS(requestCode)) {
                                dismissLoading();
                                if (checkLocation()) {
                                    if (requestCode == LOCATION_PERMISSION_CODE_FOR_ASYNC) {
                                        asyncAction();
                                    } else if (requestCode == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
                                        canShowProviders();
                                    }
                                } else {
                                    if (requestCode == LOCATION_PERMISSION_CODE_FOR_ASYNC) {
                                        showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_ASYNC);
                                    } else if (requestCode == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
                                        showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS);
                                    }
                                }
                            } else {
                                if (times == 5) {
                                    dismissLoading();
                                    Engine.getInstance().iosLikeAlert(context, "Unable to determine your current location. Please make sure your Location services is enabled and try again");
                                } else {
                                    try {
                                        gpsHandler.postDelayed(this, 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                    }, 1000);

                }

            } else {
                // Declining GPS offers another attempt through enableGps with the same request
                // code.
                new AlertDialog.Builder(activity)
                        .setTitle("GPS needed")
                        .setMessage("This Action Requires GPS to be enabled.")
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                enableGps(requestCode);
                            }
                        })
                        .setNegativeButton(Engine.getInstance().setLanguageValue("kCancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();

            }
        }
        // 173 is the code the two-factor screen was started with in getUsers. Any result arms the
        // timeout logic and also sends the profile update.
        if (requestCode == 173) {
            securityCodeStart(true);


        }

    }

    /**
     * Hides the soft keyboard only when some view has focus.
     */
    private void hideKeyBoard() {
        View view = HomePage.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On API 23 and later both CAMERA and RECORD_AUDIO must be granted. If either is missing, both
     * are requested with code 123 and false is returned, and onRequestPermissionsResult opens the
     * provider list once RECORD_AUDIO is granted. Earlier versions grant at install time, so it
     * returns true.
     */
    boolean checkpermission() {
        int hasWriteContactsPermission = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
            int audioPerMission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED || audioPerMission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.CAMERA;
                permissions[1] = Manifest.permission.RECORD_AUDIO;
                requestPermissions(permissions, 123);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Exact, case-sensitive match between the derived region and the profile state: "TX" against
     * "TX" passes, "TX" against "tx" fails, and a null region always fails.
     */
    private boolean checkLocation() {

        return currentState != null && currentState.equals(Engine.getInstance().getAsString(Engine.getInstance().user_state));
    }

    /**
     * Returns false when the permission is missing (a request is made as a side effect), when GPS
     * is unavailable, or when there is no location. Otherwise it geocodes the position to one
     * address, takes its admin area, and turns full names into abbreviations from
     * Engine.jsonstate. It returns true for any non-null region, whether or not it matches.
     */
    private boolean canGetGPS(int code) {
        // getting GPS status
        boolean canGetLocation = false;
        GPSTracker gpsTracker = new GPSTracker(this);

        if (!hasLocationPermission(code)) {
            return false;
        }
        canGetLocation = gpsTracker.canGetLocation;
        if (canGetLocation) {
            currentLocation = gpsTracker.getLocation();
            if (currentLocation != null) {
                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = gcd.getFromLocation(currentLocation.getLatitude(),
                            currentLocation.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String country = "";
                // With no address, the earlier currentState is kept, so a region from a previous
                // call can still pass the null check below.
                if (addresses != null && !addresses.isEmpty()) {
                    Address obj = addresses.get(0);
                    currentState = obj.getAdminArea();
                    country = obj.getCountryName();
                }
                try {
                    JSONArray jsonArray = new JSONArray(Engine.getInstance().jsonstate);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("name") && jsonObject.has("abbreviation")) {
                            // Names match case-insensitively: a region "texas" listed as "Texas"
                            // with abbreviation "TX" becomes "TX".
                            if (currentState != null && currentState.equalsIgnoreCase(jsonObject.getString("name"))) {
                                currentState = jsonObject.getString("abbreviation");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a region still longer than two letters is rewritten: an admin area of "San
                // Juan", or any region in a country named Puerto Rico, becomes "PR".
                if (!TextUtils.isEmpty(currentState) && currentState.length() > 2 &&
                        (currentState.equalsIgnoreCase("san juan") || !TextUtils.isEmpty(country) && country.equalsIgnoreCase("Puerto rico"))) {
                    currentState = "PR";
                }
                return currentState != null;
            } else
                return false;
        } else {
            return false;
        }

    }

    /**
     * Has a side effect: on API 23 and later, when the fine-location permission is missing, it
     * requests it with the given code and returns false, and onRequestPermissionsResult resumes
     * the flow for that code. Before API 23 it returns true.
     */
    private boolean hasLocationPermission(int code) {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!EasyPermissions.hasPermissions(this, perms)) {
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
                requestPermissions(permissions, code);
                hasPermission = false;
            }

        }
        return hasPermission;
    }

    /**
     * For the location codes, a denial asks again when the system still allows a rationale;
     * otherwise, meaning the user chose not to be asked again, it offers the settings page. A
     * grant continues the same GPS and state chain as the taps. For other codes it walks each
     * permission: a permanent camera denial toasts, and a granted RECORD_AUDIO opens the provider
     * list with the picked clinic and fee.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_CODE_FOR_ASYNC) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (permissions.length != 0) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    if (showRationale)
                        hasLocationPermission(LOCATION_PERMISSION_CODE_FOR_ASYNC);
                    else {
                        showSettingsAlert();
                    }
                }
            } else {
                if (canGetGPS(LOCATION_PERMISSION_CODE_FOR_ASYNC)) {
                    if (checkLocation()) {
                        asyncAction();
                    } else {
                        showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_ASYNC);
                    }
                } else {
                    enableGps(LOCATION_PERMISSION_CODE_FOR_ASYNC);
                }
            }
        } else if (requestCode == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (permissions.length != 0) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    if (showRationale)
                        hasLocationPermission(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS);
                    else {
                        showSettingsAlert();
                    }
                }
            } else {
                if (canGetGPS(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS)) {
                    if (checkLocation()) {
                        canShowProviders();
                    } else {
                        showLocationMisMatchAlert(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS);
                    }
                } else {
                    enableGps(LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS);
                }
            }
        } else {
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showRationale = shouldShowRequestPermissionRationale(permission);
                    }
                    if (!showRationale && Manifest.permission.CAMERA.equals(permission)) {
                        Toast.makeText(this, "Permission denied, PLease enable permission in App setting", Toast.LENGTH_LONG).show();
                    }

                } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                        Intent intent = new Intent(this, ProviderList.class);
                        intent.putExtra("apt_instance", true);
                        intent.putExtra("clinicId", clinicId);
                        if (enabled && asyncCharge != null)
                            intent.putExtra("callBackFee", asyncCharge);
                        startActivity(intent);
                    }
                }
            }
        }

    }

    /**
     * Shows an alert when the detected state differs from the profile's state.
     */
    private void showLocationMisMatchAlert(int code) {
        // OK records the detected region as Engine.userCurrentLocationState and continues the flow
        // for the code; Cancel abandons it. Outside taps do nothing because the dialog is not
        // cancelable.
        try {
            final Dialog notifyMsgDialog = new Dialog(this, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.ios_like_cancel_alert);

            ((TextView) notifyMsgDialog.findViewById(R.id.tvalerthead)).setText(getResources().getString(R.string.oem_name));

            // With region "NY" and profile state "NJ", the text says the user appears to be in NY
            // rather than NJ and that the case goes to NY providers.
            String locationMisMatch = "It appears that you are in " + currentState + " which is different than your specified State of " + Engine.getInstance().user_state + " in your profile.\n\n" +
                    "Your case will be submitted to providers in State of " + currentState;
            ((TextView) notifyMsgDialog.findViewById(R.id.tvalertcontent)).setText(locationMisMatch);

            TextView txtYesBtn = (TextView) notifyMsgDialog.findViewById(R.id.btnYes);
            TextView txtNoBtn = (TextView) notifyMsgDialog.findViewById(R.id.btnNo);

            txtYesBtn.setText(Engine.getInstance().setLanguageValue("kOk"));
            txtNoBtn.setText(Engine.getInstance().setLanguageValue("kCancel"));

            txtYesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();

                    Engine.getInstance().userCurrentLocationState = currentState;
                    if (code == LOCATION_PERMISSION_CODE_FOR_ASYNC) {
                        asyncAction();
                    } else if (code == LOCATION_PERMISSION_CODE_FOR_SHOW_PROVIDERS) {
                        canShowProviders();
                    }
                }
            });

            txtNoBtn.setOnClickListener(v -> notifyMsgDialog.dismiss());

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's details page in system settings, in a new task kept out of history and
     * recents. Cancel closes the dialog, and the blocked action stays undone.
     */
    public void showSettingsAlert() {


        new AlertDialog.Builder(activity)
                .setTitle("Permission needed")
                .setMessage("This Action Requires the Location Setting to be enabled. Go to Settings and check the Location Permission inside the Permissions View")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(Engine.getInstance().setLanguageValue("kCancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Turns the elapsed milliseconds into a Date counted from the epoch and reads its year.
     * Someone born 30.5 years ago gives a Date in mid-2000; getYear returns 100, and 100 minus 70
     * is 30.
     */
    protected int getAge(Date date) {
        long secs = (new Date().getTime() - date.getTime());
        Date age = new Date(secs);
        return age.getYear() - 70; // This year minus 1970 (epoch year).
    }

    /**
     * Shows either the active dependent's or the main user's photo, with a first-name greeting.
     * The switch-back icon is visible only while a dependent is active, and an empty URL keeps the
     * current image.
     */
    void setProfileImage() {
        String imageUrl = "";
        String name = "";
        if (Engine.getInstance().currentDependentData != null) {
            DependentenList.Lists lists = Engine.getInstance().currentDependentData;
            imageUrl = lists.getImageUrl();
            name = lists.getFirstName();
            imgSwitchProfile.setVisibility(View.VISIBLE);
        } else {
            imgSwitchProfile.setVisibility(View.GONE);
            imageUrl = Engine.getInstance().profileImageUrl;
            name = Engine.getInstance().user_firstName;
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(HomePage.this).load(imageUrl)
                    .placeholder(R.drawable.profile_default1)
                    .error(R.drawable.profile_default1)
                    .into(circleProfileImg);
        }
        setGreetings(name);


    }

    /**
     * With caseStatus "false" the rejoin label follows isCallRejoin. With any other value the
     * assessment card handles rejoining and the label stays hidden.
     */
    void rejoinVisible() {
        if (getResources().getString(R.string.caseStatus).equals("false")) {
            if (isCallRejoin) {
                txtCallRejoin.setVisibility(View.VISIBLE);
            } else txtCallRejoin.setVisibility(View.GONE);
        } else {
            txtCallRejoin.setVisibility(View.GONE);
        }
    }

    /**
     * Gender code "2" reads Other, "0" Male, and anything else Female, followed by the age from a
     * yyyy-MM-dd birth date. With no birth date the gender line is left as it was, and parse
     * errors are only logged.
     */
    private void setDefaultNameVP(DependentenList.Lists lists, TextView txtProfileName, TextView txtProfileGender, ImageView patientImg) {
        txtProfileName.setText(lists.getFirstName() + " " + lists.getLastName());
        String MALE = Engine.getInstance().getLocalizedString("kMale", "Male");
        String FEMALE = Engine.getInstance().getLocalizedString("kFemale", "Female");
        String AGE = Engine.getInstance().getLocalizedString("kAge", "Age");
        String OTHER = Engine.getInstance().getLocalizedString("kOther", "Other");

        try {
            if (lists.getDob() != null && !lists.getDob().isEmpty()) {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
                Date dob = parser.parse(lists.getDob());
                if (lists.getGender().equals("2")) {
                    txtProfileGender.setText(OTHER + ", " + AGE + " " + getAge(dob));
                } else if (lists.getGender().equals("0")) {
                    txtProfileGender.setText(MALE + ", " + AGE + " " + getAge(dob));
                } else {
                    txtProfileGender.setText(FEMALE + ", " + AGE + " " + getAge(dob));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lists.getImageUrl() != null && !lists.getImageUrl().equals("")) {

            Picasso.with(HomePage.this).load(lists.getImageUrl())
                    .placeholder(R.drawable.avatar_square)
                    .error(R.drawable.avatar_square)
                    .into(patientImg);
        }
        setGreetings(lists.getFirstName() + " " + lists.getLastName());
    }

    /**
     * Does nothing without a loaded assessment or a meeting token. Otherwise it opens the video
     * call with the meeting's token, session and ids, plus the user's name, image and clinic.
     */
    private void tapToRejoinCall() {
        if (assessmentDetails != null) {
            Intent intent = new Intent(activity, TwoPartyVideoChat.class);
            try {
                if (assessmentDetails.getMeeting() == null || TextUtils.isEmpty(assessmentDetails.getMeeting().getToken()))
                    return;
                intent.putExtra("token", assessmentDetails.getMeeting().getToken());
                intent.putExtra("sessionId", assessmentDetails.getMeeting().getSessionID());
                intent.putExtra("meetingID", assessmentDetails.getMeeting().getMeetingId());
                intent.putExtra("created", assessmentDetails.getCreated());
                intent.putExtra("interview", assessmentDetails.getInterview());
                intent.putExtra("providerid", assessmentDetails.getProviderID());
                intent.putExtra("symptoms", assessmentDetails.getSymptoms());
                intent.putExtra("intitalname", username);
                intent.putExtra("isFromJoinMeeting", "Yes");
                intent.putExtra("imageurl", userimage);
                intent.putExtra("meet_clinicID", assessmentDetails.getClinicID());
                intent.putExtra("encounterID", assessmentDetails.getEncounterID());
                intent.putExtra("type", assessmentDetails.getType());
                intent.putExtra("clinicId", clinicId);
                intent.putExtra("callername", assessmentDetails.getProviderDetails());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in initials.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MessageUpdateReceiver);
        super.onDestroy();
    }

    /**
     * Resets the list to the main user alone, then rebuilds the screen chrome and card list in
     * getUsers.
     */
    void getuseList() {
        depententList.clear();
        DependentenList.Lists lists = new DependentenList().new Lists();
        lists.setFirstName(Engine.getInstance().getAsString(Engine.getInstance().user_Names));
        lists.setLastName("");
        lists.setGender(Engine.getInstance().getAsString(Engine.getInstance().user_gender));
        lists.setDob(Engine.getInstance().getAsString(Engine.getInstance().dob));
        lists.setUsername(Engine.getInstance().loginUserId);
        lists.setImageUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
        depententList.add(lists);
        getUsers();
    }

    /**
     * Rebuilds the card adapter and brand-specific chrome each time; the messaging preference
     * decides the chat icon after the changeui check. It also launches the two-factor screen once,
     * or else arms the timeout logic.
     */
    private void getUsers() {

        if (getResources().getString(R.string.changeui).equals("true")) {
            chaticon_img.setVisibility(View.GONE);
        }

        if (restorePreferencesBoolean("Clinic_enableMessaging")) {
            chaticon_img.setVisibility(View.VISIBLE);
        } else {
            chaticon_img.setVisibility(View.GONE);
        }

        // Only the position is used; it indexes homeViewList.
        homeBottomViewAdapter = new HomeBottomViewAdapter(homeViewList, (eventType, position, data) -> {
            Log.e("", "");
            homeRVNavigation(position);
        });
        rvHomeView.setAdapter(homeBottomViewAdapter);

        if (getResources().getString(R.string.oem_name).equals("JalmeRen")) {
            homeicon.setVisibility(View.VISIBLE);
            chaticon_img.setVisibility(View.GONE);
            includeINeedMedicalAssistance.setVisibility(View.VISIBLE);
            includeVideoVisit.setVisibility(View.VISIBLE);
            imgTitle1.setImageResource(R.drawable.phr_pills);
            imgTitle2.setImageResource(R.drawable.tools_and_resources);
        } else {
            restorePreferencesBoolean("Clinic_enableEvisit");
            restorePreferencesBoolean("Clinic_enableVideo");

            includeINeedMedicalAssistance.setVisibility(View.VISIBLE);
            if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
                if (restorePreferencesBoolean("Clinic_clinicVisit")) {
                    includeVideoVisit.setVisibility(View.VISIBLE);
                } else {
                    includeVideoVisit.setVisibility(View.GONE);
                }
                txtEShopTitle.setText(getResources().getString(R.string.home_title_three1));
                txtEShopSubTitle.setText(getResources().getString(R.string.home_sub_title_three1));
            }

            // Outside the brand handled above, the medical-assistance card always shows the
            // telemedicine labels.
            txtLabelINeedMedicalAssistance.setText(Engine.getInstance().setLanguageValue("kTelemedMenu1"));
            txtLabelReportYourSymptoms.setText(Engine.getInstance().setLanguageValue("kTelemedSubMenu1"));

            if (Engine.getInstance().shopString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(Engine.getInstance().shopString);
                    if (jsonObject.has("name"))
                        name = jsonObject.getString("name");
                    if (jsonObject.has("iShopUrl"))
                        iShopUrl = jsonObject.getString("iShopUrl");
                    if (jsonObject.has("enabled"))
                        shopEnabled = jsonObject.getBoolean("enabled");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // restorePreferences returns "" for a missing tagline, so this check passes and the
        // tagline is set to empty text.
        if (restorePreferences("tagLine") != null) {
            tvTagLine.setText(restorePreferences("tagLine"));
        }

        // The incomplete-profile alert shows once: the extra is removed after showing it, but kept
        // when the profile is fine.
        if (getIntent().hasExtra("isFirstTimeIn")) {
            if (!Engine.getInstance().isProfileOK(false, context)) {
                Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kBadProfile", getString(R.string.is_profile_ok_alert)));
                getIntent().removeExtra("isFirstTimeIn");
            }
        }


        // The two-factor screen opens only when a two-factor flag is set, this instance has not
        // opened it yet, and Engine has no successful authentication. Its result returns with code
        // 173.
        if ((Engine.getInstance().twoFactorAuthLogin || Engine.getInstance().twoFactorAuthReg) && firstTimeActiveCode && !Engine.getInstance().isAuthenticSuccess) {
            firstTimeActiveCode = false;
            Intent intent = new Intent(context, TwoFactorAuthActivity.class);
            intent.putExtra("email", Engine.getInstance().user_emailID);
            intent.putExtra("userName", Engine.getInstance().email);
            intent.putExtra("oemName", getResources().getString(R.string.oem_name));
            intent.putExtra("fromHome", "");
            startActivityForResult(intent, 173);
        } else {
            securityCodeStart(false);
        }

    }

    /**
     * Switches on the model key set in setHomeGrid, not the catalog key; a key with no case does
     * nothing.
     */
    private void homeRVNavigation(int position) {
        switch (homeViewList.get(position).getKey()) {
            case "phr":
                startActivity(new Intent(HomePage.this, PersonalHealthRecords.class));
                break;

            case "dependent":
                startActivity(new Intent(HomePage.this, DependantListactivity.class).putExtra("fromHome", true));
                break;

            case "appointment":
                startActivity(new Intent(this, MeetingsActivity.class));
                break;

            case "groupMeeting":
                startActivity(new Intent(HomePage.this, GroupMeetingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;

            case "devices":
                startActivity(new Intent(HomePage.this, MyDevicesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;

            case "toolsAndResources":
                startActivity(new Intent(HomePage.this, HealthInformation.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;

            case "carePlan":
                startActivity(new Intent(HomePage.this, ToDoListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;

            case "favourites":
                startActivity(new Intent(HomePage.this, Favorites.class).putExtra("fromHome", true).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;

            case "labResult":
                startActivity(new Intent(HomePage.this, LaboratoryResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;

            case "receipts":
                startActivity(new Intent(HomePage.this, TransactionDetails.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;

            case "hra":
                hradialog();
                break;
        }
    }

    /**
     * When isProfileIn is true, it also sends profile update 4 with "true". The rest runs once per
     * instance, and only when activity timeout is on with a non-null minute value other than "0".
     * With no PIN yet it prompts for one. A launch with "lang" but without "loginSuccess" asks for
     * the PIN at once when one exists; otherwise the timer is attached and started unless time is
     * already over.
     */
    void securityCodeStart(boolean isProfileIn) {
        if (isProfileIn)
            Engine.getInstance().profileUpdate(context, 4, String.valueOf(isProfileIn));

        if (firstTimeSecurityEnable) {
            firstTimeSecurityEnable = false;
            if (Engine.getInstance().isActivityTimeOut && Engine.getInstance().activityTimeOutmin != null && !Engine.getInstance().activityTimeOutmin.equals("0")) {
                if (TextUtils.isEmpty(Engine.getInstance().securityPinCode) && !Engine.getInstance().securityPinCode.equals("0")) {
                    Engine.getInstance().securityCodeAlert(context);
                } else {
                    if (getIntent().hasExtra("lang") && !getIntent().hasExtra("loginSuccess")) {
                        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
                            Engine.getInstance().immediateStartDialog(context);
                        }
                    } else {
                        Engine.getInstance().setTimercontext(context);
                        if (!Engine.getInstance().timeOver) {
                            Engine.getInstance().timeHandlingStart(context);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds username as a dependent pending approval. On success it sends the invitation
     * notification and rebuilds the list around the main user.
     */
    void adddependuser(final String username) {
        AddDependant addDependant = new AddDependant();
        addDependant.setUserID(restorePreferences("user_iD"));
        addDependant.setUsername(username);
        addDependant.setAuthorized(false);
        serviceHandler.addDependUser(addDependant, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(HomePage.this, Engine.getInstance().getLocalizedString("kTextUserAdded", "User Added"), Toast.LENGTH_LONG).show();
                depententList.clear();
                sendNotificationToDependent(username);
                DependentenList.Lists lists = new DependentenList().new Lists();
                lists.setFirstName(Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                lists.setLastName("");
                lists.setGender(Engine.getInstance().getAsString(Engine.getInstance().user_gender));
                lists.setDob(Engine.getInstance().getAsString(Engine.getInstance().dob));
                lists.setUsername(Engine.getInstance().loginUserId);
                lists.setImageUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
                depententList.add(lists);
                getuseList();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(HomePage.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Offers either creating a new dependent or inviting an existing user; the dialog ignores
     * outside taps.
     */
    protected void addpendant() {
        try {
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert_small_selector_material);
            dialog.getWindow();
            ((TextView) dialog.findViewById(R.id.textView1_txt)).setText(Engine.getInstance().getLocalizedString("kCreateNewUser", "Create New User"));
            ((TextView) dialog.findViewById(R.id.textView2_txt)).setText(Engine.getInstance().getLocalizedString("KInviteExistingUser", "Invite Existing User"));
            ((TextView) dialog.findViewById(R.id.textView3_txt)).setText(Engine.getInstance().setLanguageValue("kCancel"));
            TextView txtheader = (TextView) dialog.findViewById(R.id.header_txt);
            dialog.findViewById(R.id.below_textView2_txt).setVisibility(View.VISIBLE);

            txtheader.setText(Engine.getInstance().getLocalizedString("KAddDependent...", "Add Dependent..."));
            TextView txtcreateuser = ((TextView) dialog.findViewById(R.id.textView1_txt));

            TextView txtinvite = ((TextView) dialog.findViewById(R.id.textView2_txt));

            TextView txtCancel = ((TextView) dialog.findViewById(R.id.textView3_txt));


            txtcreateuser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startActivity(new Intent(HomePage.this, NewDependant.class));

                }
            });

            txtinvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    addexisiuser();
                }
            });
            txtCancel.setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Action sheet for one list entry. Position 0 is the main user: View Profile, plus Add
     * Dependent, Dependents and Care Team when Engine.hasDependent is set, and Switch to my
     * profile while a dependent is active. Any other position shows Update Dependent and Care Team
     * and keeps the switch row hidden. Delete is shown only when isdependant is true.
     */
    protected void updateDependant(String header, final String token, final boolean isdependant, final int position) {

        try {
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert_small_selector_material);
            TextView txtVProfile = ((TextView) dialog.findViewById(R.id.textView1_txt));
            TextView txtdelete = ((TextView) dialog.findViewById(R.id.textView2_txt));
            TextView txtAddDependent = ((TextView) dialog.findViewById(R.id.txtAddDependent));
            TextView txtCareTeam = ((TextView) dialog.findViewById(R.id.txtCareTeam));
            TextView txtDependents = ((TextView) dialog.findViewById(R.id.txtDependents));
            TextView txtCancel = ((TextView) dialog.findViewById(R.id.textView3_txt));
            TextView txtheader = (TextView) dialog.findViewById(R.id.header_txt);
            TextView txtGet = ((TextView) dialog.findViewById(R.id.txtSwitching));

            View belowDependent = ((View) dialog.findViewById(R.id.below_txtDependents));
            View belowAddDependent = ((View) dialog.findViewById(R.id.below_txtAddDependent));


            View belowCareTeam = ((View) dialog.findViewById(R.id.below_txtCareTeam));

            txtCancel.setText(Engine.getInstance().setLanguageValue("kCancel"));
            txtheader.setText(header);
            txtdelete.setText(Engine.getInstance().getLocalizedString("kDeleteDependent", "Delete Dependent"));
            txtCareTeam.setText(Engine.getInstance().getLocalizedString("kCareTeam", "Care Team"));
            if (!isdependant)
                txtdelete.setVisibility(View.GONE);
            if (position == 0) {
                txtVProfile.setText(Engine.getInstance().getLocalizedString("kViewprofile", "View Profile"));

                if (Engine.getInstance().hasDependent) {
                    txtAddDependent.setVisibility(View.VISIBLE);
                    belowAddDependent.setVisibility(View.VISIBLE);

                    txtDependents.setVisibility(View.VISIBLE);
                    belowDependent.setVisibility(View.VISIBLE);

                    txtCareTeam.setVisibility(View.VISIBLE);
                    belowCareTeam.setVisibility(View.VISIBLE);
                    txtAddDependent.setText(Engine.getInstance().getLocalizedString("KAddDependent...", "Add Dependent..."));
                }
                if (Engine.getInstance().currentDependent == null) {

                    txtGet.setVisibility(View.GONE);
                } else {
                    txtGet.setText(Engine.getInstance().getLocalizedString("KSwitchtomyprofile", "Switch to my profile"));

                    txtGet.setVisibility(View.VISIBLE);
                }
            } else {
                txtVProfile.setText(Engine.getInstance().getLocalizedString("KUpdateDependent", "Update Dependent"));

                if (Engine.getInstance().hasDependent) {
                    txtCareTeam.setVisibility(View.VISIBLE);
                    belowCareTeam.setVisibility(View.VISIBLE);
                }

                if (Engine.getInstance().currentDependent != null) {
                    if (position == Engine.getInstance().currentDependent) {
                        txtGet.setVisibility(View.GONE);
                    } else {
                        txtGet.setText(Engine.getInstance().getLocalizedString("KSwitchtothisprofile", "Switch to this profile"));

                        txtGet.setVisibility(View.GONE);
                    }
                } else {
                    txtGet.setText(Engine.getInstance().getLocalizedString("KSwitchtothisprofile", "Switch to this profile"));

                    txtGet.setVisibility(View.GONE);
                }
            }

            txtAddDependent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    validateAddDependent();
                }
            });
            txtDependents.setOnClickListener(view -> {
                dialog.dismiss();
                startActivity(new Intent(HomePage.this, DependantListactivity.class).putExtra("fromHome", true));
            });
            // Position 0 sends the main user's id, login, image and name; other positions read the
            // entry at that index. The "" + prefix turns a null value into the text "null".
            txtCareTeam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent mIntent = new Intent(HomePage.this, DependantListactivity.class);
                    if (position == 0) {
                        mIntent.putExtra("isCareTeam", "" + restorePreferences("user_iD"));
                        mIntent.putExtra("isCareTeamUserName", "" + Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
                        mIntent.putExtra("isCareTeamImageUrl", "" + Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
                        mIntent.putExtra("isCareTeamFirstLastName", "" + Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                    } else {
                        mIntent.putExtra("isCareTeam", "" + depententList.get(position).getToken());
                        mIntent.putExtra("isCareTeamUserName", "" + depententList.get(position).getUsername());
                        mIntent.putExtra("isCareTeamImageUrl", "" + depententList.get(position).getImageUrl());
                        mIntent.putExtra("isCareTeamFirstLastName", depententList.get(position).getFirstName() + " " + depententList.get(position).getLastName());
                    }

                    startActivity(mIntent);

                }
            });
            txtGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    switchToMainProfile(0);
                }
            });


            txtVProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dependentUpdateClick();

                }

                // A dependent can be edited only after accepting the invitation; otherwise a
                // waiting toast appears. The main user goes to the profile screen chosen by
                // newlook.
                private void dependentUpdateClick() {

                    if (isdependant)// update dependent
                    {
                        if (depententList.get(position).isAuthorized()) {
                            Intent intent = new Intent(HomePage.this, NewDependant.class);
                            intent.putExtra("dependantData", depententList.get(position));
                            startActivity(intent);
                        } else
                            Utility.showToastMessage(HomePage.this, Engine.getInstance().setLanguageValue("kMsgWaitingForInvitation"));
                    } else {

                        if (getResources().getString(R.string.newlook).equals("true")) {
                            Intent intent = new Intent(HomePage.this, NewProfileActivity.class);
                            intent.putExtra("profileImageUrl", userimage != null ? userimage : "");
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent(HomePage.this, MyProfileActivity.class);
                            intent.putExtra("profileImageUrl", userimage != null ? userimage : "");
                            startActivity(intent);
                        }


                    }

                }

            });

            txtdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    askForDeletingDependent(token);
                    dialog.dismiss();
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Position 0 returns to the main user. Another position switches only when that dependent has
     * accepted, then reloads profile details.
     */
    private void switchingClick(int position) {
        if (position == 0) {
            switchToMainProfile(position);
        } else {
            if (depententList.get(position).isAuthorized()) {
                switchToDependantInHome(position);
                Engine.getInstance().getProfileDetails(this);
            } else
                Utility.showToastMessage(this, Engine.getInstance().setLanguageValue("kMsgWaitingForInvitation"));

        }
    }

    /**
     * Clears all three Engine dependent fields, repaints the top bar in the brand colour, and
     * restores the main user's name, greeting and photo. extraData is copied only when the entry
     * at position has one.
     */
    private void switchToMainProfile(int position) {
        Engine.getInstance().currentDependent = null;
        Engine.getInstance().currentDependentData = null;
        Engine.getInstance().currentSwitchedDependent = null;
        if (userimage != null && !userimage.isEmpty()) {
            Picasso.with(this).load(userimage)
                    .placeholder(R.drawable.profile_default)
                    .error(R.drawable.profile_default)
                    .into(circleProfileImg);
        }

        if (depententList.get(position).getExtraData() != null) {
            Engine.getInstance().extraData = depententList.get(position).getExtraData();
        }

        username_txt.setText(username);
        view_top.setBackgroundColor(getResources().getColor(R.color.current_oem_menu_color));
        layTitleBar.setBackgroundColor(getResources().getColor(R.color.current_oem_menu_color));
        setGreetings(username);

    }

    /**
     * Makes the entry at position the active dependent in all three Engine fields. It shows that
     * entry's photo, or the default one for a null or empty URL, and paints the top bar orange.
     */
    private void switchToDependantInHome(int position) {
        Engine.getInstance().currentDependent = position;
        Engine.getInstance().currentDependentData = depententList.get(position);
        Engine.getInstance().currentSwitchedDependent = depententList.get(position);
        if (depententList.get(position).getExtraData() != null) {
            Engine.getInstance().extraData = depententList.get(position).getExtraData();
        }
        if (Engine.getInstance().currentDependentData.getImageUrl() != null) {
            if (!Engine.getInstance().currentDependentData.getImageUrl().isEmpty()) {
                Picasso.with(this).load(Engine.getInstance().currentDependentData.getImageUrl())
                        .placeholder(R.drawable.profile_default)
                        .error(R.drawable.profile_default)
                        .into(user_image);
            } else
                user_image.setImageDrawable(getResources().getDrawable(R.drawable.profile_default));
        } else
            user_image.setImageDrawable(getResources().getDrawable(R.drawable.profile_default));

        username_txt.setText(Engine.getInstance().currentDependentData.getFirstName() + " " + Engine.getInstance().currentDependentData.getLastName());
        view_top.setBackgroundColor(getResources().getColor(R.color.dependent_orange));

        layTitleBar.setBackgroundColor(getResources().getColor(R.color.dependent_orange));
    }

    /**
     * Deletes only after Yes; Cancel leaves the list untouched.
     */
    private void askForDeletingDependent(final String token) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(Engine.getInstance().setLanguageValue("kAreYouSureYouWantToDeleteThisDependent"));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                deleteDependant(token);
            }
        });
        builder.setNegativeButton(Engine.getInstance().setLanguageValue("kCancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });
        builder.show();
    }

    /**
     * Asks for an existing username in a dialog placed near the top, at y offset 200. A blank
     * entry toasts. A name not in depententList is added, one already accepted gets an
     * already-exists toast, and one still pending gets the invitation sent again.
     */
    protected void addexisiuser() {
        try {
            final Dialog dialog = new Dialog(this, R.style.borderless_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_alertdialog);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);
            window.getAttributes().y = 200;
            TextView header = ((TextView) dialog.findViewById(R.id.tvalerthead));
            final TextView tvalertcontent = ((TextView) dialog.findViewById(R.id.tvalertcontent));
            tvalertcontent.setText("Existing Username");
            Engine.getInstance().setLanguageForTextView(tvalertcontent, "kTextExistingUserName");

            TextView cancelTv = ((TextView) dialog.findViewById(R.id.btncancel));

            final EditText alertenter = ((EditText) dialog.findViewById(R.id.alertenter));
            TextView btnok = ((TextView) dialog.findViewById(R.id.btnok));
            header.setVisibility(View.GONE);
            alertenter.setVisibility(View.VISIBLE);
            btnok.setText(Engine.getInstance().setLanguageValue("kOk"));
            Engine.getInstance().setLanguageForTextView(cancelTv, "kCancel");
            btnok.setVisibility(View.VISIBLE);

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!alertenter.getText().toString().trim().equals("")) {
                        dialog.dismiss();
                        String user_name = alertenter.getText().toString().trim();
                        boolean isdependant = false;
                        boolean isInviteAccepted = false;
                        for (int i = 0; i < depententList.size(); i++) {
                            if (depententList.get(i).getUsername() != null && depententList.get(i).getUsername().equals(user_name)) {
                                isdependant = true;
                                isInviteAccepted = depententList.get(i).isAuthorized();
                                break;
                            }
                        }
                        if (!isdependant)
                            adddependuser(user_name);
                        else if (isInviteAccepted) {
                            Utility.showToastMessage(HomePage.this, Engine.getInstance().getLocalizedString("kErrUserAlreadyExist", "User already exist"));
                            Engine.getInstance().getLocalizedString("kErrUserAlreadyExist", "User already exist");
                        } else
                            sendNotificationToDependent(user_name);
                    } else {
                        Toast.makeText(HomePage.this, Engine.getInstance().getLocalizedString("kErrEnterUserName", "Enter UserName"), Toast.LENGTH_LONG).show();
                    }
                }
            });

            cancelTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the dependent with token, then rebuilds the list around the main user.
     */
    protected void deleteDependant(String token) {
        AddDependant addDependant = new AddDependant();
        addDependant.setUserID(restorePreferences("user_iD"));
        addDependant.setToken(token);
        serviceHandler.deletedependant(addDependant, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(HomePage.this, Engine.getInstance().getLocalizedString("kMsgUserRemoved", "User Removed"), Toast.LENGTH_LONG).show();
                depententList.clear();

                DependentenList.Lists lists = new DependentenList().new Lists();
                lists.setFirstName(Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                lists.setLastName("");
                lists.setGender(Engine.getInstance().getAsString(Engine.getInstance().user_gender));
                lists.setDob(Engine.getInstance().getAsString(Engine.getInstance().dob));
                lists.setImageUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
                depententList.add(lists);
                getuseList();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(HomePage.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Sends a summary notification asking dependUserName to accept the caller as caregiver; the
     * extra JSON carries cmd 7 and the caregiver's email.
     */
    protected void sendNotificationToDependent(String dependUserName) {
        String userNameDegree = Engine.getInstance().userNameWithDegrees();
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("cmd", 7);
            extraJson.put("caregiverUsername", Engine.getInstance().getAsString(Engine.getInstance().user_email));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String title = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";


        // Every backslash is stripped from the serialized JSON, including the escapes org.json
        // writes before slashes.
        NotificationCall.getInstance().sendSummaryNotification(context, "", dependUserName,
                extraJson.toString().replace("\\", ""),
                userNameDegree, userNameDegree + " is requesting to add you as a dependent.",
                userNameDegree, title, "",
                title, 25, Engine.getInstance().patientBaseUrl, new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        Utility.showToastMessage(HomePage.this, getResources().getString(R.string.notification_sent_successfully));
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(HomePage.this, msg, Toast.LENGTH_LONG).show();
                    }
                });


    }

    /**
     * Runs on every return to the screen. It refreshes the version check (skipped for one brand),
     * labels, assessment card, notification flag, device connection, timeout state and icons. It
     * also builds a fresh user list with the computed age and starts the 10 second poll.
     * "curentAct" is reset to "Home" here so the drawer logic knows the home screen is current.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!getResources().getString(R.string.oem_name).equals("Carris eVisit")) {
            versionCheck();
        }


        setLocalizationTexts();

        getAssessmentData(false);
        getUserHasNewNotification();

        if (Engine.getInstance().ihealthInProfile)
            SmartDevicesUtils.getInstance().iHealthDeviceConnection(activity);
        ActivityIsOn.activityResumed();

        Engine.getInstance().setTimercontext(context);

        // With a PIN set and the timeout already reached, the PIN dialog opens at once.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver)
                Engine.getInstance().immediateStartDialog(context);
            else
                Engine.getInstance().timeOver = false;
        }

        // The stored flag keeps the bell red across visits; the chat icon follows "new_chat_msg"
        // the same way.
        if (restorePreferences("new_notify") != null && restorePreferences("new_notify").equals("true") && notifyIcon != null) {
            notifyIcon.setImageResource(R.drawable.red_bell);
            notifyIcon.setColorFilter(ContextCompat.getColor(context, R.color.button_color_red_end));
        } else {

            notifyIcon.setImageResource(R.drawable.white_bell);
            notifyIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
        }

        if (restorePreferences("new_chat_msg") != null) {
            if (restorePreferences("new_chat_msg").equals("true")) {
                chaticon_img.setImageResource(R.drawable.chat_ico_red);
                chaticon_img.setColorFilter(ContextCompat.getColor(context, R.color.button_color_red_end));
            } else {
                chaticon_img.setColorFilter(ContextCompat.getColor(context, R.color.white));
                chaticon_img.setImageResource(R.drawable.chat_ico_provider);
            }
        } else {
            chaticon_img.setColorFilter(ContextCompat.getColor(context, R.color.white));
            chaticon_img.setImageResource(R.drawable.chat_ico_provider);
        }
        depententList = new ArrayList<>();
        DependentenList.Lists lists = new DependentenList().new Lists();
        lists.setFirstName(Engine.getInstance().getAsString(Engine.getInstance().user_Names));
        lists.setLastName("");
        lists.setUsername(Engine.getInstance().loginUserId);
        lists.setGender(Engine.getInstance().getAsString(Engine.getInstance().user_gender));
        String dobstr = null;
        try {
            dobstr = Engine.getInstance().getAsString(Engine.getInstance().dob);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lists.setDob(dobstr);
        // dob defaults to now, so an empty birth date gives an age of 0: the elapsed time is near
        // zero, the Date lands in 1970, and getYear minus 70 is 0.
        Date dob = new Date();
        try {

            if (!lists.getDob().isEmpty()) {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                dob = parser.parse(lists.getDob());
            }

            Engine.getInstance().user_age = getAge(dob) + "";

        } catch (Exception e) {
            e.printStackTrace();
        }

        lists.setDob(dobstr);
        lists.setImageUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
        depententList.add(lists);
        getuseList();
        setProfileImage();

        storePreferences("curentAct", "Home");
        // The first run comes 10 seconds after resume. While isCallRejoin is true it refetches the
        // assessment and reposts itself every 10 seconds; once it is false, the poll stops.
        recallAssHandler.postDelayed(new Runnable() {
            public void run() {
                if (isCallRejoin) {
                    getAssessmentData(true);
                    recallAssHandler.postDelayed(this, 10000);
                } else
                    recallAssHandler.removeCallbacks(this);
            }
        }, 10000);

    }

    /**
     * Can only turn the bell red; a false answer or a failure leaves it as onResume set it.
     */
    private void getUserHasNewNotification() {
        serviceHandler.userHasNewNotification(Engine.getInstance().user_iD, new DataListener() {

            @Override
            public void onSuccess(Object object) {
                if (((UserHasNewNotification) object).getNewNotification()) {
                    notifyIcon.setImageResource(R.drawable.red_bell);
                    notifyIcon.setColorFilter(ContextCompat.getColor(context, R.color.button_color_red_end));
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Blocks adding when the stored limit is at most actualDependentListSize minus one. With a
     * limit of "3" and a size of 4, 3 ≤ 3, so the maximum-reached toast appears. A missing or
     * empty limit allows adding.
     */
    private void validateAddDependent() {
        String DependentCount = restorePreferences("SubscriptionDependentCount");
        if (DependentCount != null) {
            if (!DependentCount.equals("")) {
                if (Integer.parseInt(DependentCount) <= actualDependentListSize - 1) {
                    Utility.showToastMessage(HomePage.this, Engine.getInstance().setLanguageValue("kStringMaxDependentReached"));
                } else {
                    addpendant();
                }
            } else {
                addpendant();
            }


        } else {
            addpendant();
        }
    }

    /**
     * Fetches the user's latest assessment. The card is made visible only when caseStatus is
     * "true" and endPoint is non-null and not 0, 7 or 3. setAssessmentDetails then fills or hides
     * it by state, and a failed call hides it.
     */
    void getAssessmentData(boolean repeat) {
        if (repeat)
            stopAssHandler = true;
        AssessmentRequest request = new AssessmentRequest();
        request.setUserID(Engine.getInstance().user_iD);
        serviceHandler.getLastAssessment(request, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                Log.e(" ", " ");
                assessmentDetails = (LastAssessmentResponse) object;
                if (assessmentDetails != null && getResources().getString(R.string.caseStatus).equals("true") && assessmentDetails.getEndPoint() != null && !assessmentDetails.getEndPoint().equals(0) && !assessmentDetails.getEndPoint().equals(7) && !assessmentDetails.getEndPoint().equals(3)) {
                    includeAssessment.setVisibility(View.VISIBLE);
                }
                setAssessmentDetails(assessmentDetails, assessmentDetails.getState());
            }

            @Override
            public void onFailure(String msg) {
                includeAssessment.setVisibility(View.GONE);
            }
        });
    }

    /**
     * processed is a millisecond timestamp string. extraData that is not valid JSON leaves
     * jsonObject null, so no rejoin flag is read.
     */
    private void setAssessmentDetails(LastAssessmentResponse object, Integer state) {

        Calendar calendar = Calendar.getInstance();
        if (object.getProcessed() != null) {
            calendar.setTime(new Date(Long.parseLong(object.getProcessed())));
        }
        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject(object.getExtraData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sets the state 11 window. Processed at 12:00, the post-call text shows until 12:10 and
        // the card hides after that. With no processed value the window starts from now, so the
        // text shows.
        calendar.add(Calendar.MINUTE, 10);
        if (state != null) {

            if (state.equals(0)) {
                String text = object.getAssessmentName();
                txtTitleAss.setText(Engine.getInstance().setLanguageValue("kSumbitted") + " " + text);
                txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kYouWillBeNotified"));
                txtTitleAss.setTextColor(getResources().getColor(R.color.yellow));
            } else if (state.equals(1)) {

                if (object.getType() != null && object.getType().equals(1)) {
                    txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kPrepareJoinCall"));
                } else {
                    txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kPrepareToAnswer"));
                }

                txtTitleAss.setText(Engine.getInstance().setLanguageValue("kProviderIsReviewing"));
                txtTitleAss.setTextColor(getResources().getColor(R.color.blueAss));


            } else if (state.equals(2)) {
                txtTitleAss.setText(Engine.getInstance().setLanguageValue("kCaseCompleted"));
                txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kTapAssesment"));
                txtTitleAss.setTextColor(getResources().getColor(R.color.greenAss));

            } else if (state.equals(7)) {
                txtTitleAss.setText(Engine.getInstance().setLanguageValue("kYourCaseMarked"));
                txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kProviderWaiting"));
                txtTitleAss.setTextColor(getResources().getColor(R.color.dependent_orange));
            } else if (state.equals(9)) {
                txtTitleAss.setText(Engine.getInstance().setLanguageValue("kCallInProgress"));
                txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kTapToJoinCall"));
                txtTitleAss.setTextColor(getResources().getColor(R.color.red));
                if (jsonObject != null) {
                    try {
                        // Only a true flag sets isCallRejoin; a false or missing flag keeps the
                        // earlier value.
                        if (jsonObject.has("isPatientJoinedCallForFirstTime")) {
                            if (jsonObject.getBoolean("isPatientJoinedCallForFirstTime"))
                                isCallRejoin = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                rejoinVisible();
            } else if (state.equals(10)) {
                txtTitleAss.setText(Engine.getInstance().setLanguageValue("kCallInProgress"));
                txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kTapToJoinCall"));
                txtTitleAss.setTextColor(getResources().getColor(R.color.red));
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has("isPatientJoinedCallForFirstTime")) {
                            if (jsonObject.getBoolean("isPatientJoinedCallForFirstTime"))
                                isCallRejoin = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                rejoinVisible();
            } else if (state.equals(11)) {
                // shown only within 10 minutes of processing
                if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
                    txtTitleAss.setText(Engine.getInstance().setLanguageValue("kPostCall"));
                    txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kYourProviderDoc"));
                    txtTitleAss.setTextColor(getResources().getColor(R.color.yellow));
                } else {
                    includeAssessment.setVisibility(View.GONE);
                }
                // States 11 and 12 clear isCallRejoin, which also stops the 10 second poll at its
                // next run.
                isCallRejoin = false;
                rejoinVisible();
            } else if (state.equals(12)) {
                txtTitleAss.setText(Engine.getInstance().setLanguageValue("kMissedCall"));
                txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kShareYourAvailability"));
                txtTitleAss.setTextColor(getResources().getColor(R.color.red));
                isCallRejoin = false;
                rejoinVisible();
            } else if (state.equals(13)) {

                txtTitleAss.setText(Engine.getInstance().setLanguageValue("kRateYourExprience"));
                txtSubTitleAss.setText(Engine.getInstance().setLanguageValue("kFeedback"));
                txtTitleAss.setTextColor(getResources().getColor(R.color.rateAss));
            } else {
                includeAssessment.setVisibility(View.GONE);
            }
        } else
            includeAssessment.setVisibility(View.GONE);
    }

    /**
     * Sends the encounter to the server with the given state.
     **/
    void encounterUpdate(LastAssessmentResponse lastAssessment, int state) {
        // Copies every field from the latest assessment into an encounter with the new state,
        // status 2, processed set to now and no meeting, then sends it. Both outcomes only close
        // the loading dialog.
        Encounters encounters = new Encounters();
        Encounters.EncounterList encounterList = encounters.new EncounterList();
        encounterList.setState(state);
        encounterList.setStatus(2);
        encounterList.setProcessed(String.valueOf(new Date().getTime()));
        encounterList.setEncounterID(lastAssessment.getEncounterID());
        encounterList.setEncounterId(lastAssessment.getEncounterId());
        encounterList.setAttendingProviderID(lastAssessment.getAttendingProviderID());
        encounterList.setProviderID(lastAssessment.getProviderID());
        encounterList.setUserID(restorePreferences("user_iD"));
        encounterList.setType(lastAssessment.getType());
        encounterList.setFee(lastAssessment.getFee());
        encounterList.setLocation(lastAssessment.getLocation());
        encounterList.setProviderInitiated(lastAssessment.getProviderInitiated());
        encounterList.setExtraData(lastAssessment.getExtraData());
        encounterList.setProtocolID(lastAssessment.getProtocolID());
        encounterList.setMeeting(null);
        encounterList.setClinicID(lastAssessment.getClinicID());

        encounterList.setPatientID(lastAssessment.getPatientID());
        encounterList.setInterview(lastAssessment.getInterview());
        encounterList.setDiagnosis(lastAssessment.getDiagnosis());
        encounterList.setTreatment(lastAssessment.getTreatment());
        encounterList.setAssessment(lastAssessment.getAssessment());
        encounterList.setPharmacyID(lastAssessment.getPharmacyID());
        encounterList.setAssessmentName(lastAssessment.getAssessment());
        encounterList.setAssessmentID(lastAssessment.getAssessmentID());
        encounterList.setCreated(lastAssessment.getCreated());

        encounterList.setEndPoint(lastAssessment.getEndPoint());
        encounterList.setSymptoms(lastAssessment.getSymptoms());
        encounterList.setSubmitterID(lastAssessment.getSubmitterID());


        encounterList.setMeetingID(lastAssessment.getMeetingID());
        encounterList.setConfig(lastAssessment.getConfig());
        encounterList.setPromoCode(lastAssessment.getPromoCode());
        encounterList.setEmployeeCode(lastAssessment.getEmployeeCode());
        encounterList.setCompanyCode(lastAssessment.getCompanyCode());
        encounterList.setReferralCode(lastAssessment.getReferralCode());
        encounterList.setPharmacyCode(lastAssessment.getPharmacyCode());

        serviceHandler.encounterUpdateForProvider(encounterList, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
            }
        });
    }

    /**
     * Requires non-empty text. Sending closes the dialog, shows a loader and hands the text to
     * missedCallNotification.
     */
    protected void notifyToProvider(LastAssessmentResponse assessmentDetails, String providerid) {

        try {
            Dialog notifyAlert = new Dialog(this, R.style.bottom_dialog);
            notifyAlert.setCancelable(false);
            notifyAlert.setContentView(R.layout.notify_to_provider_dialog);
            EditText notMesTv = ((EditText) notifyAlert.findViewById(R.id.etNotify));
            TextView sendTv = ((TextView) notifyAlert.findViewById(R.id.txtSend));
            TextView cancelTv = ((TextView) notifyAlert.findViewById(R.id.txtCancel));
            TextView header = ((TextView) notifyAlert.findViewById(R.id.header_txt));

            header.setText("Message to provider");


            sendTv.setOnClickListener(view -> {
                if (!TextUtils.isEmpty(notMesTv.getText().toString())) {
                    notifyAlert.dismiss();
                    showLoading(Engine.getInstance().getLocalizedString("kSending", "Sending..."));

                    missedCallNotification(notMesTv.getText().toString());
                } else
                    Toast.makeText(HomePage.this, "Please Enter the text", Toast.LENGTH_LONG).show();

            });

            cancelTv.setOnClickListener(view -> notifyAlert.dismiss());

            notifyAlert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the push and email titles, the trimmed user name replaces [PatientName]; in the push
     * body, the typed text replaces [PatientEnteredMessage]. For a user named Sam who types "Call
     * me at 5", those placeholders become exactly "Sam" and "Call me at 5".
     */
    private void missedCallNotification(String msgEntered) {

        NotificationCall.getInstance().getTokenForMessage(context, assessmentDetails, null, null,
                Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientMessageToProvider").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientMessageToProvider").replace("[PatientEnteredMessage]", msgEntered),
                Engine.getInstance().setLanguageValue("kNotifyEmailTitleMessageToProvider").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                25, new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        dismissLoading();
                        Toast.makeText(context, "message send successfully", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        Toast.makeText(HomePage.this, msg, Toast.LENGTH_LONG).show();
                    }
                });


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with ActivityIsOn.activityResumed in onResume.
        ActivityIsOn.activityPaused();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Empty body: Back does nothing on the home screen.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Builds profile pages for a pager from depententList. With dependents, the last position is
     * the add-dependent page and the others show a profile card whose tap opens updateDependant.
     * Without dependents, one profile page is shown and the indicator is hidden.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            LayoutInflater inflater = LayoutInflater.from(HomePage.this);
            ViewGroup layout = null;
            if (Engine.getInstance().hasDependent) {
                try {
                    // With count 2, position 1 is the add-dependent page and position 0 the
                    // profile.
                    if (position == count - 1) {
                        layout = (ViewGroup) inflater.inflate(R.layout.page_two, collection, false);
                        RelativeLayout relayAdd = (RelativeLayout) layout.findViewById(R.id.page_two);
                        TextView txtAddDependentLabel = (TextView) layout.findViewById(R.id.txtAddDependentLabel);
                        Engine.getInstance().setLanguageForTextView(txtAddDependentLabel, "kTapToAddDependent");
                        (relayAdd).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                validateAddDependent();
                            }
                        });

                    } else {


                        layout =
                                (ViewGroup) inflater.inflate(R.layout.page_one, collection, false);
                        ImageView profile_img = (ImageView) layout.findViewById(R.id.left_img);
                        ImageView rightimg = (ImageView) layout.findViewById(R.id.right_img);
                        ImageView img_switch = (ImageView) layout.findViewById(R.id.img_switch);
                        TextView prof_name = (TextView) layout.findViewById(R.id.user_name);
                        TextView gender_txt = (TextView) layout.findViewById(R.id.gender_txt);
                        TextView txtActionsLabel = (TextView) layout.findViewById(R.id.txtActionsLabel);
                        RelativeLayout relayView =  (RelativeLayout) layout.findViewById(R.id.page_one);
                        Engine.getInstance().setLanguageForTextView(txtActionsLabel, "kACTIONS");

                        final DependentenList.Lists lists = depententList.get(position);

                        if (Engine.getInstance().currentSwitchedDependent != null) {
                            img_switch.setVisibility(View.VISIBLE);
                        }
                        if (Engine.getInstance().currentDependentData != null) {
                            txtActionsLabel.setVisibility(View.GONE);
                        }

                        if (getResources().getString(R.string.newlook).equals("true")) {
                            rightimg.setVisibility(View.GONE);
                        }
                        if (getResources().getString(R.string.caseStatus).equals("false")) {
                            if (position == 0 && isCallRejoin) {
                                txtCallRejoin.setVisibility(View.VISIBLE);
                            } else txtCallRejoin.setVisibility(View.GONE);
                        } else {
                            txtCallRejoin.setVisibility(View.GONE);
                        }


                        if (Engine.getInstance().currentDependentData != null) {
                            setDefaultNameVP(Engine.getInstance().currentDependentData, prof_name,
                                    gender_txt, profile_img);
                        } else {
                            setDefaultNameVP(lists, prof_name,
                                    gender_txt, profile_img);
                        }

                        txtCallRejoin.setOnClickListener(view -> {
                            tapToRejoinCall();
                        });

                        relayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The action sheet opens only while no dependent is switched in.
                                if (Engine.getInstance().currentSwitchedDependent == null)
                                    updateDependant(lists.getFirstName() + " " + lists.getLastName(), lists.getToken(), (position != 0 ? true : false), position);
                            }
                        });

                        img_switch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switchToMainProfile(0);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                indicator.setVisibility(View.GONE);
                layout = (ViewGroup) inflater.inflate(R.layout.page_one, collection, false);
                ImageView profile_img = (ImageView) layout.findViewById(R.id.left_img);
                ImageView rightimg = (ImageView) layout.findViewById(R.id.right_img);
                TextView prof_name = (TextView) layout.findViewById(R.id.user_name);
                TextView gender_txt = (TextView) layout.findViewById(R.id.gender_txt);
                TextView txtActionsLabel = (TextView) layout.findViewById(R.id.txtActionsLabel);
                RelativeLayout relayView =  (RelativeLayout) layout.findViewById(R.id.page_one);
                Engine.getInstance().setLanguageForTextView(txtActionsLabel, "kACTIONS");

                final DependentenList.Lists lists = depententList.get(position);

                if (getResources().getString(R.string.caseStatus).equals("false")) {
                    if (position == 0 && isCallRejoin) {
                        txtCallRejoin.setVisibility(View.VISIBLE);
                    } else txtCallRejoin.setVisibility(View.GONE);
                } else {
                    txtCallRejoin.setVisibility(View.GONE);
                }

                if (getResources().getString(R.string.newlook).equals("true")) {
                    rightimg.setVisibility(View.GONE);
                }
                txtCallRejoin.setOnClickListener(view -> {
                    tapToRejoinCall();
                });

                prof_name.setText(lists.getFirstName() + " " + lists.getLastName());

                String MALE = Engine.getInstance().getLocalizedString("kMale", "Male");
                String FEMALE = Engine.getInstance().getLocalizedString("kFemale", "Female");
                String AGE = Engine.getInstance().getLocalizedString("kAge", "Age");
                String OTHER = Engine.getInstance().getLocalizedString("kOther", "Other");

                try {
                    Date dob = null;
                    if (lists.getDob() != null) {
                        if (!lists.getDob().isEmpty()) {
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
                            dob = parser.parse(lists.getDob());

                        }

                        if (lists.getGender().equals("2")) {
                            gender_txt.setText(OTHER + ", " + AGE + " " + getAge(dob));
                        } else if (lists.getGender().equals("0")) {
                            gender_txt.setText(MALE + ", " + AGE + " " + getAge(dob));
                        } else {
                            gender_txt.setText(FEMALE + ", " + AGE + " " + getAge(dob));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (lists.getImageUrl() != null && !lists.getImageUrl().equals("")) {

                    Picasso.with(HomePage.this).load(lists.getImageUrl())
                            .placeholder(R.drawable.avatar_square)
                            .error(R.drawable.avatar_square)
                            .into(profile_img);
                }
                relayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateDependant(lists.getFirstName() + " " + lists.getLastName(), lists.getToken(), (position != 0 ? true : false), position);
                    }
                });

            }
            // The page is added to the container and returned as its own key, which
            // isViewFromObject compares by identity.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position,
                                Object view) {
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}
