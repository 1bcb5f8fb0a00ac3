/*
 * Hosts the provider's tabbed home screen: four fragments in a ViewPager2 linked to a TabLayout,
 * plus a fetch of recurring-schedule durations and an app version check. Startup shows a loading
 * indicator, optionally waits for localization data, then builds the pager and tabs, registers the
 * page listener and requests the recurring collection, in that order. Inactivity and PIN handling
 * run through the shared Engine singleton: onStart and onResume bind its timer to this context,
 * every touch restarts it, and onPause stops it. Results from the ServiceHandler callbacks are
 * written back into Engine fields for use elsewhere.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Adapter.ViewPagerAdapter;
import com.jalmeren.jalmeren.ProviderBlock.Fragment.DashboardFragment;
import com.jalmeren.jalmeren.ProviderBlock.Fragment.MessageFragment;
import com.jalmeren.jalmeren.ProviderBlock.Fragment.PatientFragment;
import com.jalmeren.jalmeren.ProviderBlock.Fragment.SettingFragment;
import com.jalmeren.jalmeren.ProviderBlock.Fragment.TasksFragment;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.RecurringCollectionGeneral;
import com.jalmeren.jalmeren.model.RecurringCollectionModel;
import com.jalmeren.jalmeren.model.VersionCheck;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.LanguageUtils;
import com.jalmeren.jalmeren.utils.Version;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends FragmentActivity {

    TabLayout tabLayout;
    ViewPager2 viewPager;
    /**
     * Set to true once initMethods has run, so it marks that the tabs and listeners have been
     * built.
     */
    public boolean isLang;
    Context context;
    Activity activity;
    /**
     * Assigned in initials(); the page listener depends on it, so listeners() must run after
     * initials().
     */
    private ActivityIsOn ison;
    /**
     * Created in onCreate before any call to getRecurringCollection or versioncheck, both of which
     * use it.
     */
    ServiceHandler serviceHandler;

    /**
     * Icons are assigned by index to tabs 0 to 3, so their order must match the order fragments
     * are added in setupViewPager: dashboard, patients, messages, settings.
     */
    int[] inactiveIcons = {
            R.drawable.dashboradselector,
            R.drawable.patientprovselector,
            R.drawable.message_provi_selector,
            R.drawable.setting_provi_selector
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_dashboard);
        context = this;
        activity = this;
        serviceHandler = new ServiceHandler(this);
        // The loading indicator stays up until initMethods dismisses it, which may happen only
        // after the localization callback.
        Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // A "firstTimeLang" extra means localized strings must be loaded before the tab titles are
        // built; otherwise setup runs at once.
        boolean isIntent = getIntent().hasExtra("firstTimeLang");
        if (isIntent) {
            callLocalization();
        } else {
            initMethods();
        }
    }
    private void callLocalization() {
        // initMethods runs from the callback, so all UI setup is deferred until the localization
        // request returns.
        LanguageUtils.getInstance().setLocalization(context, "120", Engine.getInstance().language_id.toString(), data -> initMethods());
    }
    private void initMethods() {
        isLang = true;
        Engine.getInstance().dismissLoading();
        // initials must come before listeners, because the page callback is registered on the
        // viewPager and uses the ison instance set up there.
        initials();
        listeners();
        getRecurringCollection();
    }
    private void initials() {
        ison = ActivityIsOn.getInstance();
        viewPager = (ViewPager2)findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tab);
        setupViewPager(viewPager);
        // Tabs only exist after the mediator in setupViewPager is attached, so the icons can only
        // be set after that call.
        setupTabIcons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Timeout handling applies only when activity timeout is on and its minutes value is
        // present and not "0".
        if (Engine.getInstance().isActivityTimeOut){
            if (Engine.getInstance().activityTimeOutmin!=null) {
                if (!Engine.getInstance().activityTimeOutmin.equals("0")) {
                    // With an empty stored PIN the user is prompted to set up a security code;
                    // otherwise the timer is bound to this context and started unless time has
                    // already run out.
                    if (TextUtils.isEmpty(Engine.getInstance().securityPinCode)
                            && !Engine.getInstance().securityPinCode.equals("0")) {
                        Engine.getInstance().securityCodeAlert(context);
                    } else {
                        Engine.getInstance().setTimercontext(context);
                        if (!Engine.getInstance().timeOver){
                            Engine.getInstance().timeHandlingStart(context);
                        }
                    }
                }
            }
        }
    }

    private void listeners() {
        // Page 0 is shown first, so the dashboard is marked visible before any page change
        // arrives.
        ActivityIsOn.setDashboardFragmentVisible(true);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 is the DashboardFragment, added first; every other page clears the
                // visibility flag.
                switch (position) {
                    case 0:
                        ison.setDashboardFragmentVisible(true);
                        break;

                    default:
                        ison.setDashboardFragmentVisible(false);


                }
            }
        });


    }

    private void setupViewPager(ViewPager2 viewPager) {
        Bundle tasks = new Bundle();
        tasks.putString("title", "Task");
        Bundle completed = new Bundle();
        completed.putString("title", "Completed");
        Fragment taskFragment = new TasksFragment();
        taskFragment.setArguments(tasks);
        Fragment completedFragment = new TasksFragment();
        completedFragment.setArguments(completed);

        ViewPagerAdapter adapter = new ViewPagerAdapter(DashboardActivity.this);
        // The dashboard tab title is the user's name and degree joined by one space.
        adapter.addFrag(new DashboardFragment(), Engine.getInstance().getAsString(Engine.getInstance().user_Names) + " " + Engine.getInstance().getAsString(Engine.getInstance().user_Degrees));
        adapter.addFrag(new PatientFragment(), Engine.getInstance().getLocalizedString("kMyPatients", "My Patients"));
        adapter.addFrag(new MessageFragment(), Engine.getInstance().getLocalizedString("KMessages", "Messages"));
        adapter.addFrag(new SettingFragment(), Engine.getInstance().getLocalizedString("kSettings", "Settings"));
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive instead of recreating it on each
        // swipe.
        viewPager.setOffscreenPageLimit(1);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Tab text comes from the adapter's title list by position, so titles follow the
                // addFrag order above.
                tab.setText(adapter.mFragmentTitleList.get(position));
            }
        });
        tabLayoutMediator.attach();


    }

    private void setupTabIcons() {
        // Fixed mode with fill gravity spreads the four tabs evenly across the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.getTabAt(0).setIcon(inactiveIcons[0]);
        tabLayout.getTabAt(1).setIcon(inactiveIcons[1]);
        tabLayout.getTabAt(2).setIcon(inactiveIcons[2]);
        tabLayout.getTabAt(3).setIcon(inactiveIcons[3]);
    }

    /**
     * Reads a string from the private "user" preferences; a missing key gives "" and any exception
     * gives null.
     */
    public String restorePreferences(String key) {
        SharedPreferences settings;
        String text;
        try {
            settings = getSharedPreferences("user", MODE_PRIVATE);
            text = settings.getString(key, "");
        } catch (Exception e) {
            text = null;
        }
        return text;
    }

    /**
     * Left empty so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Requests recurring-schedule settings for the current user's NPI as of now, and stores the
     * call-back and video durations in Engine.
     */
    void getRecurringCollection() {
        List<String> npiList = new ArrayList<>();
        npiList.add(Engine.getInstance().getAsString(Engine.getInstance().npi));

        RecurringCollectionModel collectionModel = new RecurringCollectionModel();
        // The date is sent as epoch milliseconds taken at the moment of the request.
        collectionModel.setDate(new Date().getTime());
        collectionModel.setNpiList(npiList);
        serviceHandler.getRecurringCollection(collectionModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                try {
                    ResponseBody responseBody = (ResponseBody) data;
                    String responseBodyResult = responseBody.string();
                    JSONObject jsonObject = new JSONObject(responseBodyResult);
                    // Only the first entry of "recurringScheduleListCollection" is used; with an
                    // empty array the string below stays empty, parsing it throws, and the catch
                    // leaves the Engine durations unchanged.
                    JSONArray dataArray = jsonObject.getJSONArray("recurringScheduleListCollection");

                    String response = "";

                    if (dataArray.length() > 0) {

                        Object object = dataArray.get(0);
                        response = object.toString();
                    }


                    RecurringCollectionGeneral recurringCollectionGeneral = new RecurringCollectionGeneral();
                    JSONObject jsonObject1 = new JSONObject(response);

                    // Without a "general" object the durations are not touched.
                    if (jsonObject1.has("general")) {
                        String general = jsonObject1.get("general").toString();
                        Gson gson = new Gson();
                        // The "general" object is re-serialized to a string and mapped onto
                        // RecurringCollectionGeneral by Gson.
                        recurringCollectionGeneral = gson.fromJson(general, RecurringCollectionGeneral.class);
                        if (recurringCollectionGeneral != null) {
                            Engine.getInstance().callBackDuration_Provider = recurringCollectionGeneral.getCallBackDuration();
                            Engine.getInstance().videoDuration_Provider = recurringCollectionGeneral.getVideoDuration();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String data) {
                // The failure text from the service is shown to the user as a long toast.
                Toast.makeText(context, data, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Compares the installed versionName with the server's major version and, when the installed
     * one ranks lower, blocks the screen with a non-cancelable upgrade dialog.
     */
    protected void versioncheck() {
        serviceHandler.getVersioncheck("120", "1", new DataListener() {
            @Override
            public void onSuccess(Object data) {
                try {
                    VersionCheck versionCheck = (VersionCheck) data;
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // Comparison is skipped when the installed version name is empty or the server
                    // sent no major version.
                    if (!pInfo.versionName.isEmpty() && versionCheck.getMajorVersion() != null && !versionCheck.getMajorVersion().isEmpty()) {
                        Version local = new Version(pInfo.versionName); // installed app version
                        Version remote = new Version(versionCheck.getMajorVersion());
                        // Only the results -1, 0 and 1 are handled; just -1 leads to a dialog, the
                        // others are only logged.
                        switch (local.compareTo(remote)) {
                            case -1:
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(getResources().getString(R.string.version_check_msg))
                                        .setCancelable(false)
                                        .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                // Opens this package's store page through the market
                                                // scheme; if no app handles it, a toast is shown
                                                // instead.
                                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                try {
                                                    startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kCouldnotLaunch", "Couldn't launch the market"));
                                                }
                                                dialog.dismiss();
                                                // The activity finishes after the store is launched
                                                // or the launch fails.
                                                finish();
                                            }
                                        })
                                        .setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                // Exit sends the user to the home screen rather than
                                                // finishing this activity.
                                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                                intent.addCategory(Intent.CATEGORY_HOME);
                                                startActivity(intent);

                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                                Log.e("versionCheck", "islesserthan");
                                break;
                            case 0:
                                Log.e("versionCheck", "equals");
                                break;
                            case 1:
                                Log.e("versionCheck", "isgreaterthan");
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including package lookup or parsing, is printed and the dialog
                    // is not shown.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String data) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch restarts the Engine inactivity timer before normal dispatch.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The version check runs on every resume unless the oem_name resource matches one
        // particular brand string.
        if (!getResources().getString(R.string.oem_name).equals("Carris eVisit")) {
            versioncheck();
        }
        // backRunning is true while this screen is in the foreground and is reset in onPause.
        Engine.getInstance().backRunning = true;
        Engine.getInstance().setTimercontext(context);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver){
                // When a PIN is set and the timeout expired while the screen was away, the PIN
                // dialog is shown right away on return.
                Engine.getInstance().immediateStartDialog(context);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Engine.getInstance().backRunning = false;
        // Stopping the timer here pairs with onResume re-binding it, so no countdown runs while
        // the screen is paused.
        Engine.getInstance().timeHandlingStop(context);

    }
}
