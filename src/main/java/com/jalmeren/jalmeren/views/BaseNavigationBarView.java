/*
 * Base activity that wraps screen content in a side navigation drawer under a custom action bar,
 * and turns taps on drawer entries into screen changes, web pages, mail, dialler and sign-out
 * actions. onCreate inflates the drawer layout, fills the drawer header from stored user and
 * clinic values, and builds the Retrofit service that sign-out uses. A drawer tap closes the
 * drawer, waits 200 ms, then compares the tapped label with localized menu strings and acts on the
 * first match. The stored preference "curentAct" names the screen on show; each screen branch
 * reads it before changing screens and writes it as it does, so tapping the entry for the screen
 * already showing does nothing.
 */
package com.jalmeren.jalmeren.views;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.about.AboutActivity;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.newassessment.DependantListactivity;
import com.jalmeren.jalmeren.activities.newview.MyDevicesActivity;
import com.jalmeren.jalmeren.activities.newview.SupportActivity;
import com.jalmeren.jalmeren.activities.notifications.NotificationsActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.adapters.navigation.NavigationAdapter;
import com.jalmeren.jalmeren.banglalink.Favorites;
import com.jalmeren.jalmeren.banglalink.HealthInformation;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.banglalink.PersonalHealthRecords;
import com.jalmeren.jalmeren.banglalink.TransactionDetails;
import com.jalmeren.jalmeren.model.SignOutAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Extends BaseView, whose preference helpers (restorePreferences, storePreferences,
 * clearPreferences) and loading helpers (showLoading, dismissLoading) carry the state and progress
 * UI used throughout this class.
 */
public class BaseNavigationBarView extends BaseView
{
    /**
     * Content container taken from the navigationview layout; it is protected so subclasses can
     * reach it once super.onCreate has returned.
     */
    protected FrameLayout main_view;
    /**
     * Adapter that renders menulist in the drawer; item positions it reports are used to index
     * menulist directly.
     */
    NavigationAdapter navigationAdapter;
    /**
     * Root drawer layout; every open and close call below passes ratfia as the drawer view to
     * move.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Sliding panel inside drawerLayout that holds the header, the menu list and the about row.
     */
    protected RelativeLayout ratfia;
    ListView menu_list;
    /**
     * menuImage and homeicon live in the action bar's custom view, about_img in the drawer; all
     * three are bound in onCreate.
     */
    protected ImageView menuImage,about_img,homeicon;
    /**
     * Footer label in the drawer; public, unlike the other views, and filled with a version text
     * in onCreate.
     */
    public TextView txtVersionName;
    protected TextView text;
    /**
     * context and activity both point at this instance once onCreate runs; context is used for
     * colours, the adapter and some intents.
     */
    Context context;
    Activity activity;
    /**
     * Replaced with a new Handler on every drawer or about tap, only to post the delayed
     * navigation runnable.
     */
    Handler handler;
    /**
     * Labels returned by Engine for the drawer; the click handler matches on their text, not their
     * position, so order only affects layout.
     */
    List<String> menulist;
    protected TextView profile_txts;
    protected ImageView user_image;
    LinearLayout about_lay;

    protected TextView username_txt;
    /**
     * Start as empty strings so the null-and-empty checks in onCreate skip the header updates when
     * nothing is stored.
     */
    String username="",userimage="",aboutlogo="";
    String initial ="";


    HttpLoggingInterceptor interceptor = new  HttpLoggingInterceptor();
    /**
     * BASE_URL, retrofit and apiService are filled by initials(); apiService is only called from
     * signOut.
     */
    String BASE_URL;
    ApiEndpointInterface apiService ;
    Retrofit retrofit;


    /**
     * Sets up the action bar, drawer header and both click listeners; subclasses must call this
     * before touching main_view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)

    {
        // super.onCreate runs first so the BaseView state is ready before preferences and layouts
        // are used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigationview);
        main_view = (FrameLayout) findViewById(R.id.main_view);
        activity=this;
        context=this;
        // Replaces the standard title with the a1c_center layout; DISPLAY_SHOW_CUSTOM alone drops
        // the other display options set just above.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(R.drawable.ico_menu);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.a1c_center);
        text=(TextView) getActionBar().getCustomView().findViewById(R.id.a1c_label);
        // Shows the stored clinic name in the centred title, wrapped in an HTML white font tag
        // that Html.fromHtml turns into styled text.
        text.setText(Html.fromHtml("<center><font color=\"#ffffff\">"+restorePreferences("Clinic_Name")+"</font></center>"));
        menuImage=(ImageView) getActionBar().getCustomView().findViewById(R.id.onmenu);
        homeicon=(ImageView) getActionBar().getCustomView().findViewById(R.id.homeicon);
        // The setCustomColor string resource acts as a build switch; when it reads "true", the
        // title and both icons take custom_txt_color instead of the white from the HTML.
        if (BaseNavigationBarView.this.getResources().getString(R.string.setCustomColor).equals("true"))
        {
            text.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            menuImage.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            homeicon.setColorFilter(ContextCompat.getColor(context,R.color.custom_txt_color));

        }
        // drawerLayout and ratfia are assigned further down in onCreate; this listener only reads
        // them when tapped, which happens after onCreate has finished.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer: opens it when closed and closes it when open, both animated.
                if (!drawerLayout.isDrawerOpen(ratfia)) {
                    drawerLayout.openDrawer(ratfia,true);
                }
                else
                {
                    drawerLayout.closeDrawer(ratfia,true);
                }
            }
        });


        // Builds the Retrofit service early so apiService exists before any sign-out tap can reach
        // it.
        initials();

        // The menu labels must be loaded before the adapter is created below, since the adapter is
        // built from this list.
        menulist=Engine.getInstance().getMenuList(context);
        drawerLayout=(DrawerLayout) findViewById(R.id.navigationdrawer);
        ratfia=(RelativeLayout) findViewById(R.id.ratfia);
        about_lay=(LinearLayout) findViewById(R.id.about_lay);
        menu_list=(ListView) findViewById(R.id.menu_list);
        username_txt=(TextView) findViewById(R.id.username_txt);
        profile_txts=(TextView) findViewById(R.id.profile_txt);
        user_image=(ImageView) findViewById(R.id.user_image);
        about_img=(ImageView) findViewById(R.id.about_img);
        txtVersionName=(TextView) findViewById(R.id.txtVersionName);
        // context holds this activity, so the cast to Activity always succeeds here.
        navigationAdapter=new NavigationAdapter((Activity) context,menulist);
        menu_list.setAdapter(navigationAdapter);
        txtVersionName.setText("Version 2.2.96" + (Engine.getInstance().copyRight ? " Powered by Example Health" : ""));
        // Name and photo URL come from Engine's stored values; about logo and initials come from
        // preferences.
        username = Engine.getInstance().getAsString(Engine.getInstance().user_Names);
        userimage = Engine.getInstance().getAsString(Engine.getInstance().image_uRL);
        aboutlogo = restorePreferences("about_logo");
        initial = restorePreferences("user_initial");
        // With no stored name the header label keeps whatever text the layout gives it.
        if(username!=null&&!username.equals(""))
        {
            username_txt.setText(username);
        }
        // A stored photo URL shows the image and hides the initials; otherwise the initials text
        // is shown in capitals and the image hidden, so exactly one of the two is visible.
        if(userimage!=null&&!userimage.equals(""))
        {
            profile_txts.setVisibility(View.GONE);
            user_image.setVisibility(View.VISIBLE);
            // Picasso loads the photo asynchronously; profile_default shows while loading and
            // again if the load fails.
            Picasso.with(this).load(userimage).placeholder(R.drawable.profile_default).error(R.drawable.profile_default).into(user_image);
        }
        else
        {
            profile_txts.setText(initial);
            profile_txts.setAllCaps(true);
            profile_txts.setVisibility(View.VISIBLE);
            user_image.setVisibility(View.GONE);
        }
        // The about logo is only loaded when a URL is stored; otherwise about_img keeps its layout
        // image.
        if(aboutlogo!=null&&!aboutlogo.equals(""))
        {
            Picasso.with(this).load(aboutlogo).placeholder(R.drawable.oem_icon).error(R.drawable.oem_icon).into(about_img);

        }

        // The oldversion resource switch replaces the clinic name set earlier with the oem_name
        // resource, so this title wins when both apply.
        if(getResources().getString(R.string.oldversion).equals("true"))
        {
            text.setText(Html.fromHtml("<center><font color=\"#ffffff\">"+getResources().getString(R.string.oem_name)+"</font></center>"));

        }

        // The about row is hidden, so its click listener below cannot fire unless something makes
        // the row visible again.
        about_lay.setVisibility(View.GONE);
        // Every tap closes the drawer, then defers the real action so the close animation can play
        // before a new screen starts or this one finishes.
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                drawerLayout.closeDrawer(ratfia,true);
                // Navigate after a short delay so the drawer can close first
                handler=new Handler();
                // The 200 ms delay is what lets the drawer close visibly before the screen
                // changes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Holds the "curentAct" value read before it is overwritten, to decide
                        // whether this activity should finish.
                        String currentact="";
                        // Home: if Home is not already current, it is marked current; when the app
                        // was opened from a push ("frompush" equals "FromPush") a fresh OemMain is
                        // started with CLEAR_TOP and NEW_TASK, otherwise this activity just
                        // finishes to reveal the one beneath.
                        if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelHome", "Home")))
                        {
                            if(!restorePreferences("curentAct").equals("Home")) {
                                storePreferences("curentAct","Home");
                                if(restorePreferences("frompush")!=null&&restorePreferences("frompush").equals("FromPush"))
                                {
                                    startActivity(new Intent(BaseNavigationBarView.this, OemMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    finish();
                                }
                                else
                                {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelHome11", "MyHealth Connect")))
                        {
                            if(!restorePreferences("curentAct").equals("Home")) {
                                storePreferences("curentAct","Home");
                                if(restorePreferences("frompush")!=null&&restorePreferences("frompush").equals("FromPush"))
                                {
                                    startActivity(new Intent(BaseNavigationBarView.this, OemMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    finish();
                                }
                                else
                                {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kInbox", "Inbox")))
                        {
                            if(!restorePreferences("curentAct").equals("Inbox")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Inbox");
                                startActivity(new Intent(BaseNavigationBarView.this, NotificationsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kTitleNotifcations", "Notifications")))
                        {
                            if(!restorePreferences("curentAct").equals("Inbox")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Inbox");
                                startActivity(new Intent(BaseNavigationBarView.this, NotificationsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelDevicesAndData", "Devices & Data")))
                        {
                            if(!restorePreferences("curentAct").equals("Devices & Data")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Devices & Data");
                                startActivity(new Intent(BaseNavigationBarView.this, DevicesAndAppsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelMyFavorites", "My Favorites")))
                        {
                            if(!restorePreferences("curentAct").equals("My Favorites")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","My Favorites");
                                startActivity(new Intent(BaseNavigationBarView.this, Favorites.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kTools&Resources", "Tools & Resources")))
                        {
                            if(!restorePreferences("curentAct").equals("Tools & Resources")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Tools & Resources");
                                startActivity(new Intent(BaseNavigationBarView.this, HealthInformation.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kPersonalHealthRecords", "Personal Health Records")))
                        {
                            if(!restorePreferences("curentAct").equals("Personal Health Records")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Personal Health Records");
                                startActivity(new Intent(BaseNavigationBarView.this, PersonalHealthRecords.class));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelCalendar", "Calendar")))
                        {
                            if(!restorePreferences("curentAct").equals("Calendar")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Calendar");
                                startActivity(new Intent(BaseNavigationBarView.this, ToDoListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kCarePlan", "Care Plan")))
                        {
                            if(!restorePreferences("curentAct").equals("Calendar")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Calendar");
                                startActivity(new Intent(BaseNavigationBarView.this, ToDoListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelMyFavorites", "Favourites")))
                        {
                            if(!restorePreferences("curentAct").equals("My Favorites")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","My Favorites");
                                startActivity(new Intent(BaseNavigationBarView.this, Favorites.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelSignOut", "Sign Out")))
                        {
                            signOut();
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLogOut", "Log out")))
                        {
                            signOut();
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kReportProblem", "Report a Problem")))
                        {
                            if(restorePreferences("Clinic_supportEmail")!=null&&!restorePreferences("Clinic_supportEmail").equals("")) {
                                openEmail("Problem Report", "", restorePreferences("Clinic_supportEmail"));
                            }
                            else
                            {
                                openEmail("Problem Report", "", "helpdesk@support.example");
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kCallHelpdesk2", "Call Helpdesk")))
                        {
                            new AlertDialog.Builder(BaseNavigationBarView.this)
                                    .setTitle(getResources().getString(R.string.oem_name))
                                    .setMessage("Call Helpdesk?")
                                    .setNegativeButton("Cancel", null)
                                    .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + restorePreferences("Clinic_helpDeskPhone"))));
                                        }
                                    }).show();

                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kTermsAndConditions", "Terms and Conditions")))
                        {
                            if(restorePreferences("Clinic_terms")!=null&&!restorePreferences("Clinic_terms").equals("")) {
                                openWebView(restorePreferences("Clinic_terms"), "Terms of Use", R.drawable.empty_image);
                            }
                            else
                            {
                                openWebView(getResources().getString(R.string.oem_terms_of_use),"Terms of Use",R.drawable.empty_image);
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kThingToNote", "Things to Note")))
                        {
                            Intent intent1 = new Intent(BaseNavigationBarView.this, WebViewcustom.class);
                            intent1.putExtra("title","Things to Note");
                            intent1.putExtra("showtitle",true);
                            intent1.putExtra("url","https://disclaimer.example/oem/disclaimer3.html");
                            startActivityForResult(intent1, 963);


                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kPrivacyPolicy", "Privacy Policy")))
                        {
                             if(restorePreferences("Clinic_privacy")!=null&&!restorePreferences("Clinic_privacy").equals(""))
                             {
                                 openWebView(restorePreferences("Clinic_privacy"), "Privacy Policy", R.drawable.empty_image);
                             }
                            else
                            {
                                openWebView(getResources().getString(R.string.oem_privacy_policy),"Privacy Policy",R.drawable.empty_image);
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("KDependents", "Dependents")))
                        {
                            startActivity(new Intent(BaseNavigationBarView.this, DependantListactivity.class).putExtra("fromnav",true));
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelQuickAccess", "Quick Access")))
                        {
                            if(!restorePreferences("curentAct").equals("Quick Access")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Quick Access");
                                startActivity(new Intent(BaseNavigationBarView.this, Favorites.class));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kHealthWellness", "Health & Wellness Articles")))
                        {
                            startActivity(new Intent(BaseNavigationBarView.this, HealthInformation.class));
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kLabelAbout", "About")))
                        {
                            if(!restorePreferences("curentAct").equals("About")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","About");
                                startActivity(new Intent(BaseNavigationBarView.this.context, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kSupport", "Support")))
                        {
                            if(!restorePreferences("curentAct").equals("Support")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Support");
                                startActivity(new Intent(BaseNavigationBarView.this.context, SupportActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                        else if(menulist.get(position).equals(Engine.getInstance().getLocalizedString("kReceipts", "Receipts")))
                        {
                            if(!restorePreferences("curentAct").equals("Receipts")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","Receipts");
                                startActivity(new Intent(BaseNavigationBarView.this.context, TransactionDetails.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                if(!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        } else if (menulist.get(position).equals("My Devices"))
                        {
                            if(!restorePreferences("curentAct").equals("My Devices")) {
                                currentact = restorePreferences("curentAct");
                                storePreferences("curentAct","My Devices");
                                startActivity(new Intent(BaseNavigationBarView.this.context, MyDevicesActivity.class));
                                if (!currentact.equals("Home")) {
                                    finish();
                                }
                            }
                        }
                    }
                },200);
            }
        });
        // Same behaviour as the About menu entry: close the drawer, wait 200 ms, then open
        // AboutActivity unless About is already current.
        about_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(ratfia,true);
                handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String currentact="";
                        if(!restorePreferences("curentAct").equals("About")) {
                            currentact = restorePreferences("curentAct");
                            storePreferences("curentAct","About");
                            startActivity(new Intent(BaseNavigationBarView.this, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            if(!currentact.equals("Home")) {
                                finish();
                            }
                        }
                    }
                },200);

            }
        });
    }

    /**
     * Builds a Retrofit client on a plain OkHttpClient with the base URL from ApiClient and Gson
     * conversion, and creates the endpoint proxy that signOut calls.
     */
    private void initials()
    {
        BASE_URL = ApiClient.getBaseUrl();
        OkHttpClient httpClient = new OkHttpClient.Builder().build();
        retrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(httpClient).addConverterFactory(GsonConverterFactory.create()).build();
        apiService = retrofit.create(ApiEndpointInterface.class);

    }

    /**
     * Shows a confirmation dialog; on OK, the newlook resource switch decides whether the server
     * is told first or the local session is cleared at once.
     */
    private void signOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseNavigationBarView.this);
        builder.setTitle("Sign out");
        builder.setMessage("Are you sure you want to sign out?");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With newlook on, local state is only cleared after the server confirms, so a
                // failed call leaves the user signed in.
                if(BaseNavigationBarView.this.getResources().getString(R.string.newlook).equals("true"))
                {
                    // The loading indicator stays up until one of the two callbacks dismisses it.
                    showLoading("Loading");
                    SignOutAPI signOutAPI = new SignOutAPI();
                    // The same Firebase instance token is sent as both the push token and the VoIP
                    // token, together with the stored user id.
                    signOutAPI.setToken(FirebaseInstanceId.getInstance().getToken());
                    signOutAPI.setVoipToken(FirebaseInstanceId.getInstance().getToken());
                    signOutAPI.setUserID(restorePreferences("user_iD"));

                    apiService.signOut(signOutAPI).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            dismissLoading();
                            // Only a 2xx response counts as success; any other status shows a
                            // generic toast and keeps the session.
                            if (response.isSuccessful()) {

                                // Resets the shared ActivityIsOn flags and wipes preferences
                                // before starting the login entry screen, so nothing from the old
                                // session survives into it.
                                ActivityIsOn.getInstance();
                                ActivityIsOn.setMainpagefalse();
                                ActivityIsOn.teleresultchk = false;
                                ActivityIsOn.telereviewchk = "";
                                clearPreferences(true);
                                Intent logout = new Intent(BaseNavigationBarView.this, OemMainActivity.class);
                                // CLEAR_TOP removes activities above an existing OemMainActivity,
                                // and NO_HISTORY keeps that screen out of the back stack once the
                                // user leaves it.
                                logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                logout.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(logout);
                                finish();
                            } else {
                                Toast.makeText(BaseNavigationBarView.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            dismissLoading();
                            Toast.makeText(BaseNavigationBarView.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    // Without newlook the same local cleanup runs at once, with no server call and
                    // no loading indicator.
                    ActivityIsOn.getInstance();
                    ActivityIsOn.setMainpagefalse();
                    ActivityIsOn.teleresultchk = false;
                    ActivityIsOn.telereviewchk = "";
                    clearPreferences(true);
                    Intent logout = new Intent(BaseNavigationBarView.this, OemMainActivity.class);
                    logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    logout.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(logout);
                    finish();
                }


            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Opens a mail app addressed to toaddress with the given subject and body; if starting the
     * intent throws, for example because no app handles mailto, a localized toast explains that a
     * mail app is needed.
     */
    private void openEmail(String subject, String bodytext, String toaddress)
    {
        try {

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("text/html");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            // The body is passed through Html.fromHtml, so callers may use HTML; an empty body
            // gives an empty text.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(bodytext));
            // The mailto URI carries the recipient, so only apps that handle that scheme are
            // offered.
            emailIntent.setData(Uri.parse("mailto:" + toaddress)); // or just "mailto:" for blank
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(emailIntent);

        } catch (Exception e) {
            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(
                    getApplicationContext(),
                    Engine.getInstance()
                            .getLocalizedString(
                                    "kAccomplishedWithEmail",
                                    "This action can only be accomplished with an email application "
                                            + "installed on this device."), 0).show();
        }
    }

    /**
     * Left empty, so the back key does nothing on screens built on this class; leaving them goes
     * through the drawer or the screens' own controls.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * These BaseView hooks are implemented empty here, so at this level clinic data, permission
     * results and date, weight or height entries are ignored.
     */
    @Override
    protected void clinicreaded(String clinicResponse) {

    }

    @Override
    protected void permission(String chk) {

    }

    @Override
    protected void handleDateEntry(Calendar cal) {

    }

    @Override
    protected void handleWeightEntry(String weight) {

    }

    @Override
    protected void handleHeightEntry(String height) {

    }

}
