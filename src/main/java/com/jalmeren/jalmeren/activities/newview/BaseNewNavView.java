/*
 * Builds a screen shell around a DrawerLayout: a title bar with menu, calendar, notification and
 * chat icons, a drawer with a profile header and a menu list, and a FrameLayout content area. Menu
 * rows come from Engine's menu list, and a click is matched by the row's text in a switch that
 * runs 200 ms after the drawer starts closing. A "curentAct" string in the "user"
 * SharedPreferences records which menu screen is open. Picking the entry already recorded does
 * nothing, and whether this activity finishes depends on whether the previous value was "Home".
 * Sign-out calls the logout service behind a progress dialog, then resets singleton state and
 * preferences and restarts at the main activity.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.about.AboutActivity;
import com.jalmeren.jalmeren.activities.messaging.Secure_Messaging;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.activities.newassessment.DependantListactivity;
import com.jalmeren.jalmeren.activities.notifications.NotificationsActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.adapters.navigation.NavigationAdapter;
import com.jalmeren.jalmeren.banglalink.Favorites;
import com.jalmeren.jalmeren.banglalink.HealthInformation;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.banglalink.PersonalHealthRecords;
import com.jalmeren.jalmeren.model.SignOutAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.MeetingsActivity;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Fields are protected or public so that an activity extending this one can reach the title bar,
 * drawer and content views after onCreate has inflated them.
 */
public class BaseNewNavView extends Activity {
    /**
     * Assigned after the menu icon's click listener is attached, which is fine because the
     * listener only reads it when tapped, by which point onCreate has finished.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Content container inside the drawer layout; nothing in this class adds views to it.
     */
    protected FrameLayout main_view;
    public ImageView menuImage, homeicon, notifyIcon, chaticon_img, user_image, about_img;
    public TextView txtVersionName, username_txt, profile_txts;
    ListView menu_list;
    NavigationAdapter navigationAdapter;
    /**
     * The same list object is handed to NavigationAdapter and indexed by click position in the
     * menu handler, so a drawer row and the label tested in the switch always refer to the same
     * entry.
     */
    List<String> menulist;
    LinearLayout about_lay, user_lay;
    /**
     * The drawer panel itself; every open, close and isDrawerOpen call passes this view so the
     * DrawerLayout knows which drawer to move.
     */
    protected RelativeLayout ratfia;
    public RelativeLayout layTitleBar;
    Context context;
    Activity activity;
    /**
     * Replaced with a new main-thread Handler on each menu or About click, just to post the
     * delayed navigation.
     */
    Handler handler;
    /**
     * Start as empty strings so the emptiness checks in onCreate work even before the Engine and
     * preference values are read.
     */
    String username = "", userimage = "", aboutlogo = "", initial = "";
    ServiceHandler serviceHandler;
    /**
     * Holds the dialog most recently created by showLoading; the timeout runnable compares against
     * it to tell whether its own dialog is still the current one.
     */
    private CustomProgressDialog progressDialog;

    private String kAbout = "About";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newnavigationview);
        menuImage = (ImageView) findViewById(R.id.onmenu);
        homeicon = (ImageView) findViewById(R.id.homeicon);
        notifyIcon = (ImageView) findViewById(R.id.notifyIcon);
        chaticon_img = (ImageView) findViewById(R.id.chaticon_img);
        txtVersionName = (TextView) findViewById(R.id.txtVersionName);
        layTitleBar = (RelativeLayout) findViewById(R.id.layTitleBar);
        activity = BaseNewNavView.this;
        context = BaseNewNavView.this;

        String strAppVersionName = "";
        if (Engine.getInstance().copyRight) {
            strAppVersionName = "2.2.96" + " Powered by JalmeRen";
        } else {
            strAppVersionName = "2.2.96";
        }

        txtVersionName.setText("Version " + strAppVersionName);
        // Creates serviceHandler; signOut depends on it, so this must run before any menu click
        // can reach the logout call.
        initials();
        menuImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the drawer: opens it if closed and closes it if open, animating both
                // ways.
                if (!drawerLayout.isDrawerOpen(ratfia)) {
                    drawerLayout.openDrawer(ratfia, true);
                } else {
                    drawerLayout.closeDrawer(ratfia, true);
                }
            }
        });

        // The three right-hand icons are forced visible here whatever the layout declares, and the
        // home icon is given the calendar image that matches its click target.
        homeicon.setVisibility(View.VISIBLE);
        notifyIcon.setVisibility(View.VISIBLE);
        chaticon_img.setVisibility(View.VISIBLE);
        notifyIcon.setImageResource(R.drawable.white_bell);
        homeicon.setImageResource(R.drawable.calendar_ico);

        notifyIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseNewNavView.this, NotificationsActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        homeicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the "JalmeRen" build opens the to-do calendar from this icon. Other OEM
                // builds open meetings.
                if (getResources().getString(R.string.oem_name).equals("JalmeRen")) {
                    startActivity(new Intent(BaseNewNavView.this, ToDoListActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_NO_ANIMATION));
                } else {
                    startActivity(new Intent(BaseNewNavView.this, MeetingsActivity.class));
                }

            }
        });

        chaticon_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseNewNavView.this, Secure_Messaging.class));

            }
        });

        // Fetched before the adapter is built at the next block, because the adapter and the click
        // switch both read this list.
        menulist = Engine.getInstance().getMenuList(context);

        drawerLayout = (DrawerLayout) findViewById(R.id.navigationdrawer);
        ratfia = (RelativeLayout) findViewById(R.id.ratfia);
        about_lay = (LinearLayout) findViewById(R.id.about_lay);
        user_lay = (LinearLayout) findViewById(R.id.user_lay);

        main_view = (FrameLayout) findViewById(R.id.main_view);
        menu_list = (ListView) findViewById(R.id.menu_list);
        username_txt = (TextView) findViewById(R.id.username_txt);
        profile_txts = (TextView) findViewById(R.id.profile_txt);
        user_image = (ImageView) findViewById(R.id.user_image);
        about_img = (ImageView) findViewById(R.id.about_img);

        // The adapter receives the list reference, so rows appear in the order Engine returns.
        navigationAdapter = new NavigationAdapter(BaseNewNavView.this, menulist);
        menu_list.setAdapter(navigationAdapter);
        // Display name and photo URL come from Engine; the About logo and the user's initials come
        // from the "user" preferences, which return "" when unset.
        username = Engine.getInstance().getAsString(Engine.getInstance().user_Names);
        userimage = Engine.getInstance().getAsString(Engine.getInstance().image_uRL);
        aboutlogo = restorePreferences("about_logo");
        initial = restorePreferences("user_initial");
        // A selected dependent takes priority: the header then shows the dependent's first and
        // last name joined by a space, e.g. "Ana" and "Ruiz" give "Ana Ruiz".
        if (Engine.getInstance().currentDependentData != null) {
            username_txt.setText(
                    Engine.getInstance().currentDependentData.getFirstName() + " " +
                            Engine.getInstance().currentDependentData.getLastName());
        } else {
            // With no dependent, the stored name is shown only when non-empty; otherwise the
            // TextView keeps whatever text the layout gave it.
            if (username != null && !username.equals("")) {
                username_txt.setText(username);
            }
        }
        // The photo branch is chosen by the account holder's image URL, even when a dependent is
        // active; in that case the dependent's own URL is what Picasso loads.
        if (userimage != null && !userimage.equals("")) {
            profile_txts.setVisibility(View.GONE);
            user_image.setVisibility(View.VISIBLE);

            if (Engine.getInstance().currentDependentData != null) {
                // placeholder shows the default profile drawable while loading and error keeps it
                // if the download fails, so the ImageView is never left blank.
                Picasso.with(BaseNewNavView.this)
                        .load(Engine.getInstance().currentDependentData.getImageUrl())
                        .placeholder(R.drawable.profile_default)
                        .error(R.drawable.profile_default)
                        .into(user_image);
            } else {
                Picasso.with(BaseNewNavView.this)
                        .load(userimage)
                        .placeholder(R.drawable.profile_default)
                        .error(R.drawable.profile_default)
                        .into(user_image);
            }

        } else {
            // Without a photo the header falls back to the stored initials, shown in upper case,
            // and the image view is hidden so only one of the two is visible.
            profile_txts.setText(initial);
            profile_txts.setAllCaps(true);
            profile_txts.setVisibility(View.VISIBLE);
            user_image.setVisibility(View.GONE);
        }

        // The About row in the drawer is hidden; its click listener below can only fire once this
        // layout is made visible again.
        about_lay.setVisibility(View.GONE);
        // The logo is fetched only when a URL is stored; otherwise about_img keeps the image from
        // the layout.
        if (aboutlogo != null && !aboutlogo.equals("")) {
            Picasso.with(BaseNewNavView.this)
                    .load(aboutlogo)
                    .placeholder(R.drawable.oem_icon)
                    .error(R.drawable.oem_icon)
                    .into(about_img);
        }

        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The drawer starts closing immediately; the real navigation is posted 200 ms
                // later so the close animation can play before another activity starts or this one
                // finishes.
                drawerLayout.closeDrawer(ratfia, true);

                kAbout = Engine.getInstance()
                        .getLocalizedString("", "About");

                handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // "curentAct" tracks the screen currently opened from the menu
                        String from_act = "";
                        String curent_location = "";
                        // Dispatch is by the row's text, so a label that matches no case does
                        // nothing, and renaming a label in Engine's list needs the same change
                        // here. position is final so the delayed runnable can read it.
                        switch (menulist.get(position)) {
                            case "Home":
                                from_act = "Home";
                                curent_location = "Home";
                                // Only when the recorded screen is not already Home is Home
                                // recorded. After a push launch (frompush is "FromPush") HomePage
                                // is started with CLEAR_TOP and NEW_TASK; otherwise finishing this
                                // activity returns to the screen beneath it.
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);
                                    if (restorePreferences("frompush") != null && restorePreferences("frompush").equals("FromPush")) {
                                        startActivity((new Intent(BaseNewNavView.this, HomePage.class).addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                                        finish();
                                    } else {
                                        finish();
                                    }
                                }
                                break;

                            case "Inbox":
                                from_act = "Inbox";
                                curent_location = "Inbox";
                                // Common pattern for recorded entries. Example: curentAct is "My
                                // Favorites", the user taps Inbox, so curentAct becomes "Inbox",
                                // NotificationsActivity starts and this activity finishes. Had
                                // curentAct been "Home", this activity would stay on the back
                                // stack; had it been "Inbox", nothing would happen.
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);

                                    startActivity(
                                            new Intent(BaseNewNavView.this, NotificationsActivity.class)
                                                    .addFlags(
                                                            Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;
                            case "MyHealth Connect":
                                // Behaves like the Home entry, recording "Home" as the current
                                // screen, but after a push launch it restarts OemMain instead of
                                // HomePage.
                                if (!restorePreferences("curentAct").equals("Home")) {
                                    storePreferences("curentAct", "Home");
                                    if (restorePreferences("frompush") != null && restorePreferences("frompush").equals("FromPush")) {
                                        startActivity((new Intent(BaseNewNavView.this, OemMain.class).addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                                        finish();
                                    } else {
                                        finish();
                                    }
                                }
                                break;

                            case "Notifications":
                                // Shares the "Inbox" key with the Inbox entry, so moving between
                                // these two labels counts as the same screen and does nothing.
                                from_act = "Inbox";
                                curent_location = "Inbox";
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);

                                    startActivity(
                                            new Intent(BaseNewNavView.this, NotificationsActivity.class)
                                                    .addFlags(
                                                            Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;

                            case "Devices & Data":
                                from_act = "Devices & Data";
                                curent_location = "Devices & Data";
                                // Same record, start and conditional finish pattern, opening
                                // DevicesAndAppsActivity without a transition animation.
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);
                                    startActivity(
                                            new Intent(BaseNewNavView.this, DevicesAndAppsActivity.class)
                                                    .addFlags(
                                                            Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;

                            case "Favourites":
                            case "My Favorites":
                                // Both labels record "My Favorites", so either one opens Favorites
                                // and the other is then treated as already open.
                                from_act = "My Favorites";
                                curent_location = "My Favorites";
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);
                                    startActivity(new Intent(BaseNewNavView.this, Favorites.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }


                                }
                                break;

                            case "Tools & Resources":
                                from_act = "Tools & Resources";
                                curent_location = "Tools & Resources";
                                // Opens HealthInformation under its own key; the "Health &
                                // Wellness Articles" entry below opens the same activity without
                                // recording or finishing.
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);
                                    startActivity((new Intent(BaseNewNavView.this, HealthInformation.class).addFlags(
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION)));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;
                            case "Personal Health Records":
                                from_act = "Personal Health Records";
                                curent_location = "Personal Health Records";
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);
                                    // Unlike most entries, this start adds no NO_ANIMATION flag,
                                    // so the default transition plays.
                                    startActivity(new Intent(BaseNewNavView.this, PersonalHealthRecords.class));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;
                            case "Care Plan":
                            case "Calendar":
                                // "Care Plan" and "Calendar" share the "Calendar" key and both
                                // open the to-do list.
                                from_act = "Calendar";
                                curent_location = "Calendar";
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);
                                    startActivity((new Intent(BaseNewNavView.this, ToDoListActivity.class).addFlags(
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION)));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;
                            case "Support":
                                from_act = "Support";
                                curent_location = "Support";
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);

                                    // context holds this activity (set in onCreate), so starting
                                    // from it behaves like starting from BaseNewNavView.this.
                                    startActivity((new Intent(context, SupportActivity.class).addFlags(
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION)));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;
                            case "Quick Access":
                                from_act = "Quick Access";
                                curent_location = "Quick Access";
                                // Opens Favorites too, but under the key "Quick Access", so
                                // switching between this and My Favorites does start Favorites
                                // again.
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);
                                    startActivity((new Intent(BaseNewNavView.this, Favorites.class)));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;

                            case "Health & Wellness Articles":
                                // Starts the activity with no curentAct update and no finish, so
                                // this screen stays beneath it and tapping again opens another
                                // copy.
                                startActivity((new Intent(BaseNewNavView.this, HealthInformation.class)));

                                break;

                            case "Dependents":
                                // The "fromnav" extra set to true tells the dependant list it was
                                // opened from the drawer; this activity is not finished.
                                startActivity((new Intent(BaseNewNavView.this, DependantListactivity.class).putExtra("fromnav", true)));
                                break;

                            case "About":
                                from_act = "About";
                                curent_location = "About";
                                // Same About handling as the About row's click listener further
                                // down.
                                if (!restorePreferences("curentAct").equals(curent_location)) {
                                    from_act = restorePreferences("curentAct");
                                    storePreferences("curentAct", curent_location);

                                    startActivity((new Intent(context, AboutActivity.class).addFlags(
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION)));
                                    if(!from_act.equals("Home")) {
                                        finish();
                                    }
                                }
                                break;

                            case "Things to Note":
                                // Opens a fixed page in the custom web view with a visible title,
                                // started for result with request code 963.
                                Intent intent = new Intent(BaseNewNavView.this,
                                        WebViewcustom.class);
                                intent.putExtra("title", "Things to Note");
                                intent.putExtra("showtitle", true);
                                intent.putExtra("url",
                                        "https://portal.example/oem/disclaimer3.html");
                                startActivityForResult(intent, 963);
                                break;

                            case "Terms and Conditions":
                                // A clinic-specific URL from preferences wins when non-empty;
                                // otherwise the OEM resource URL is used. Both pass a drawable id,
                                // which openWebView forwards because it is positive.
                                if (restorePreferences("Clinic_terms") != null && !restorePreferences("Clinic_terms").equals("")) {
                                    openWebView(restorePreferences("Clinic_terms"), "Terms of Use", R.drawable.empty_image);
                                } else {
                                    openWebView(getResources().getString(R.string.oem_terms_of_use), "Terms of Use", R.drawable.empty_image);
                                }
                                break;

                            case "Privacy Policy":
                                if (restorePreferences("Clinic_privacy") != null && !restorePreferences("Clinic_privacy").equals("")) {
                                    openWebView(restorePreferences("Clinic_privacy"), "Privacy Policy", R.drawable.empty_image);
                                } else {
                                    openWebView(getResources().getString(R.string.oem_privacy_policy), "Privacy Policy", R.drawable.empty_image);
                                }
                                break;

                            case "Report a Problem":
                                // Mails the clinic's support address when one is stored, else a
                                // fixed helpdesk address, with subject "Problem Report" and an
                                // empty body.
                                if (restorePreferences("Clinic_supportEmail") != null && !restorePreferences("Clinic_supportEmail").equals("")) {
                                    openEmail("Problem Report", "",
                                            restorePreferences("Clinic_supportEmail"));
                                } else {
                                    openEmail("Problem Report", "",
                                            "helpdesk@support.example");
                                }
                                break;

                            case "Call Helpdesk":
                                // Asks for confirmation first. ACTION_DIAL only opens the dialer
                                // with the number filled in from the stored clinic phone; it does
                                // not place the call, so no call permission is required.
                                new AlertDialog.Builder(BaseNewNavView.this)
                                        .setTitle(getResources().getString(R.string.oem_name))
                                        .setMessage("Call Helpdesk?")
                                        .setNegativeButton("Cancel", null)
                                        .setPositiveButton("Call",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent callIntent = new Intent(
                                                                Intent.ACTION_DIAL,
                                                                Uri.parse("tel:" + restorePreferences("Clinic_helpDeskPhone")));
                                                        startActivity(callIntent);

                                                    }
                                                }).show();
                                break;

                            case "Sign Out":
                            case "Log out":
                                // Both labels lead to the same confirmation dialog and logout
                                // request.
                                signOut();
                                break;
                        }
                    }
                }, 200);
            }
        });

        user_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(ratfia, true);

                Intent profileIntent;

                // The "newlook" resource string selects the profile screen: exactly "true" opens
                // NewProfileActivity, anything else MyProfileActivity. Both receive the photo URL,
                // with null replaced by "".
                if (getResources().getString(R.string.newlook).equals("true")) {
                    profileIntent = new Intent(BaseNewNavView.this, NewProfileActivity.class);
                    profileIntent.putExtra("profileImageUrl", userimage != null ? userimage : "");
                    startActivity(profileIntent);
                } else {
                    profileIntent = new Intent(BaseNewNavView.this, MyProfileActivity.class);
                    profileIntent.putExtra("profileImageUrl", userimage != null ? userimage : "");
                    startActivity(profileIntent);
                }
            }
        });

        about_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(ratfia, true);

                // Effectively final, so the delayed runnable can capture it.
                String curent_location = "About";
                handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Repeats the About entry's logic: nothing happens if About is already
                        // recorded, and this activity finishes unless the previous screen was
                        // Home.
                        if (!restorePreferences("curentAct").equals(curent_location)) {
                            String from_act = restorePreferences("curentAct");
                            storePreferences("curentAct", curent_location);

                            startActivity((new Intent(BaseNewNavView.this, AboutActivity.class).addFlags(
                                    Intent.FLAG_ACTIVITY_NO_ANIMATION)));
                            if(!from_act.equals("Home")) {
                                finish();
                            }

                        }

                    }
                }, 200);

            }
        });

    }

    /**
     * Back presses are ignored entirely, since super is not called; leaving this screen goes
     * through the drawer menu or the title icons.
     */
    @Override
    public void onBackPressed() {

    }

    private void initials() {
        serviceHandler = new ServiceHandler(context);
    }

    private void signOut() {
        // Nothing is sent until the user confirms; Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseNewNavView.this);

        builder.setTitle("Sign out");
        builder.setMessage("Are you sure you want to sign out?");
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The loading dialog is not cancelable at first, which blocks repeat taps while
                // the request runs.
                showLoading("Loading");
                SignOutAPI logoutAPI = new SignOutAPI();
                // The same Firebase instance token is sent for both the push token and the VoIP
                // token, with the user id read from the "user_iD" preference.
                logoutAPI.setToken(FirebaseInstanceId.getInstance().getToken());
                logoutAPI.setVoipToken(FirebaseInstanceId.getInstance().getToken());
                logoutAPI.setUserID(restorePreferences("user_iD"));

                serviceHandler.logout(logoutAPI, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the dialog closes, then ActivityIsOn flags and the Engine
                        // instance are reset before clearPreferences(true) wipes the session,
                        // passcode and clinic id.
                        dismissLoading();
                        ActivityIsOn activityIsOn = ActivityIsOn.getInstance();
                        activityIsOn.setMainpagefalse();
                        ActivityIsOn.teleresultchk = false;
                        ActivityIsOn.telereviewchk = "";
                        Engine.getInstance().getNewInstance();
                        clearPreferences(true);
                        // CLEAR_TOP removes activities above an existing OemMainActivity, and
                        // NO_HISTORY keeps that login screen off the back stack once the user
                        // leaves it.
                        Intent intent = new Intent(BaseNewNavView.this, OemMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure only a toast is shown; no local state is cleared, so the user
                        // stays signed in on the device.
                        dismissLoading();
                        Toast.makeText(BaseNewNavView.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });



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
     * Any earlier dialog is dismissed first so at most one shows. Nothing is shown once the
     * activity is finishing, and the work is posted to the UI thread so network callbacks can call
     * this.
     */
    public void showLoading(final String message) {
        dismissLoading();
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        progressDialog = new CustomProgressDialog(BaseNewNavView.this);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setContentView(R.layout.progress_dialog);
                        progressDialog.setCancelable(false);
                        // The message view id comes from the com.chaos library's R class, so the
                        // progress_dialog layout must contain that id; a null result makes setText
                        // throw, and the catch below logs it.
                        TextView text = (TextView) progressDialog.findViewById(com.chaos.view.R.id.message);
                        text.setText(message);
                        progressDialog.show();
                        // Snapshot of this call's dialog. If a later showLoading has replaced it,
                        // or it was dismissed, the 45000 ms check returns without changing
                        // anything.
                        final CustomProgressDialog shownDialog = progressDialog;

                        // After 45 seconds the dialog becomes cancelable; cancelling closes this screen
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (shownDialog != progressDialog || !shownDialog.isShowing())
                                    return;
                                // text is an effectively final local, so the delayed runnable
                                // updates the same dialog's message view.
                                text.setText("The request is taking too long.Tap to try again later");
                                progressDialog.setCancelable(true);
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Cancelling the stalled dialog finishes the whole
                                        // activity, not just the dialog.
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

    public void dismissLoading() {
        // Null-safe and idempotent; the reference is kept, so the next showLoading dismisses and
        // replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    private void openEmail(String subject, String message, String email) {
        try {
            // Intent.setData clears any type set earlier, so the final intent carries only the
            // mailto: data. The body is passed through Html.fromHtml, so HTML markup in it is
            // converted to styled text.
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("text/html");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent
                    .putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
            emailIntent.setData(Uri.parse("mailto:" + email));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles mailto:, startActivity throws ActivityNotFoundException, which the
            // catch turns into a localized toast.
            startActivity(emailIntent);
        } catch (Exception exception) {
            Toast.makeText(getApplicationContext(), Engine.getInstance().getLocalizedString(
                    "kAccomplishedWithEmail",
                    "This action can only be accomplished with an email application installed on this device."),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // **Store preference details**//
    public void storePreferences(String key, String value) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so a restorePreferences call right
        // after, as in the menu handlers, sees the new value.
        SharedPreferences prefs = getSharedPreferences("user", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Boolean overload; the key shares the "user" file with the string values and is also written
     * with commit.
     */
    protected void storePreferences(String key, Boolean value) {
        SharedPreferences prefs = getSharedPreferences("user", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, (Boolean) value);
        edit.commit();
    }

    // **Retrieve Preference details**//
    public String restorePreferences(String key) {
        // Returns "" for a missing key and null only if reading the preferences throws, which is
        // why callers check for both null and "".
        String temp = "";
        try {
            SharedPreferences prefs = getSharedPreferences("user", 0);
            temp = prefs.getString(key, "");
        } catch (Exception e) {
            return null;
        }
        return temp;
    }

    public Boolean restorePreferencesBoolean(String key) {
        // A missing key or a read failure both give false.
        Boolean temp = false;
        try {
            SharedPreferences prefs = getSharedPreferences("user", 0);
            temp = prefs.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
        return temp;
    }

    protected void clearPreferences(boolean withPasscode) {

        // Keys are overwritten with "" or defaults rather than removed: "localizationId" returns
        // to "1", "logged" to false and "shouldCheckForUpgrade" to true. Each call commits on its
        // own.
        storePreferences("fbScreenName", "");
        storePreferences("fbBirthday", "");
        storePreferences("fbGender", "");
        storePreferences("localizationId", "1");
        storePreferences("birthday", "");
        storePreferences("gender", "");
        storePreferences("fbFirstName", "");
        storePreferences("fbLastName", "");

        storePreferences("name", "");
        // Engine's cached user fields are blanked alongside the stored keys so the in-memory
        // session matches the cleared preferences.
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

        Engine.getInstance().CCinfodetail = "";

        // Only with withPasscode true are the passcode, the passcode prompt flag and the clinic id
        // also cleared; sign-out passes true.
        if (withPasscode) {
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

    protected void openWebView(String url, String title, int image) {
        Intent browserIntent = new Intent(BaseNewNavView.this, WebViewActivity.class);
        // A resource id of 0 or less means no image, and then no "image" extra is sent at all.
        if (image > 0) {
            browserIntent.putExtra("image", image);
        }
        browserIntent.putExtra("title", title);
        browserIntent.putExtra("showtitle", true);
        browserIntent.putExtra("url", url);
        startActivity(browserIntent);
    }

}
