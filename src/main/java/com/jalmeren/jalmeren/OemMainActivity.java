/*
 * Runs the app's landing screen. It fetches a fixed clinic's details and the list of available
 * languages. It shows rotating background images and cycles welcome texts taken from the clinic
 * configuration, then routes the user to sign-in or to a registration flow. onCreate wires all of
 * this and jumps straight to the main screen when a stored login id exists. Sign-up goes through
 * validateUser, which either asks for a registration code or picks a language, applies its
 * localization and may then demand the clinic's activation code before opening the registration
 * screen chosen by resource flags.
 */
package com.jalmeren.jalmeren;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.EmailSigninActivity;
import com.jalmeren.jalmeren.activities.EmailSignupActivity;
import com.jalmeren.jalmeren.activities.newview.HiDocRegistrationActivity;
import com.jalmeren.jalmeren.activities.newview.NewRegistrationActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.LocalizationModel;
import com.jalmeren.jalmeren.newModel.WelcomeScreenTextModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.LanguageList;
import com.jalmeren.jalmeren.retrofit.LanguageModel;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.LanguageUtils;
import com.jalmeren.jalmeren.views.BarCodeScannerActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields filled by server callbacks (clinic details, language lists, activation code) are read
 * later by click handlers, so what a tap does depends on which responses have arrived by then.
 */
public class OemMainActivity extends Activity {

    Context context;
    private Button btnSignIn, btnJoin;
    protected ViewFlipper backgroundViewFlipper;
    ImageView img1, img2, img3, img4;
    LinearLayout linear_buttons, layBottomAlreadyMember;
    Button btnGetStarted;
    LinearLayout layCenterContent;
    TextView txtTitleCenter, txtSubTitleCenter, txtLogin, txtAlreadyMember;
    final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Delay in milliseconds for the background flipper and for each step of the welcome-text
     * cycle.
     */
    static final int ANIMATION_TIME = 4000;
    protected MediaPlayer mPlayer;
    /**
     * Main-thread handler shared by the background flipper and the welcome-text cycle; onDestroy
     * drops all its pending runnables.
     */
    final Handler han = new Handler(Looper.myLooper());
    /**
     * Starts as an empty instance so validateUser can read it before getClinicShort answers; it is
     * replaced by the server result on success.
     */
    ClinicDetails clinicDetails = new ClinicDetails();
    Locale myLocale;

    String loading, permissionForAll, cancel, setting;
    ServiceHandler serviceHandler;
    ApiEndpointInterface apiService;

    Button btnAlreadyMember;
    private static final String TAG = "[OemMainActivity]";
    ListView listLanguage;
    TextView header_txt;
    /**
     * Parallel lists filled in getLanguageList: index i of languageLists, languageName and
     * languageTitleList describes the same language. They stay null until that request succeeds.
     */
    List<LanguageList> languageLists;
    List<String> languageName;
    List<String> languageTitleList;
    /**
     * Array copies of the name and prompt lists; languageTitleList1 drives the cycling header in
     * languageDialog.
     */
    String[] languageTitleList1;
    String[] languageName1;
    /**
     * Second main-thread handler, used only for the language-header cycle and also cleared in
     * onDestroy.
     */
    final Handler handler = new Handler(Looper.myLooper());
    RelativeLayout relayLang, relayLanding;
    ImageView onmenu;
    /**
     * Set by moveToNextRegScreen when the clinic config has a non-empty activation code; once set,
     * validateUser skips language selection and shows the activation prompt directly.
     */
    private String activationcode;
    Activity activity;
    /**
     * These request codes only pick the route: REGISTRATION_CODE leads to signUp, and any other
     * value leads to logIn.
     */
    private static final int LOGIN_CODE = 1345;
    private static final int REGISTRATION_CODE = 1344;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvard_main);
        // initials must run first because clinicDetails and getLanguageList use the
        // serviceHandler, context and activity it assigns, and finding needs context for colours.
        initials();

        // The clinic id is fixed; the response fills clinicDetails and, through
        // setWelcomeScreenText, the welcome prompts.
        clinicDetails("100401");

        // The app locale is set before finding, so the resource strings and Engine lookups made
        // there use the system language.
        setLocalLanguage();
        finding();
        getLanguageList();
        // Listeners are attached only after finding has bound the buttons, since they call
        // setOnClickListener on those fields.
        onClick();

        // See if the user is already logged in, if so then just start the main screen
        String clinicId = "";
        // Labeled block, so break LATER can leave the try once the main screen is launched;
        // execution then continues with the flipper setup below even though finish has been
        // called.
        LATER:
        try {
            clinicId = "100401";
            int clinicIdInt = 0;
            try {
                // Here the string is fixed, so the parse yields 100401; an unparsable id would be
                // stored as 0.
                clinicIdInt = Integer.parseInt(clinicId);
            } catch (Exception e) {
                e.printStackTrace();
                clinicIdInt = 0;
            }
            // Only when oem_name equals the first alternate OEM-name resource does a welcome sound
            // play, and only once: the flag is written false before playback, so later launches
            // skip it and mPlayer stays null.
            if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.ibm_oem_name)))
            {
                SharedPreferences settings = getSharedPreferences("firstRun",
                        MODE_PRIVATE);
                if (settings.getBoolean("firstRun", true)) {
                    settings.edit().putBoolean("firstRun", false).commit();
                    mPlayer = MediaPlayer.create(this, R.raw.welcome_play);
                    mPlayer.start();
                }
            }

            // Stores the parsed clinic id under OEM_ID; commit writes it synchronously before the
            // login check below.
            SharedPreferences prefs = getSharedPreferences("OEM_SETTINGS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("OEM_ID", clinicIdInt);
            editor.commit();
            SharedPreferences settingsPref =  getSharedPreferences("user", MODE_PRIVATE);

            String clinicName = settingsPref.getString("loginUserId","");
            // A stored loginUserId other than the default means the user has signed in before, so
            // the landing screen is skipped for the main screen; NO_HISTORY keeps that screen out
            // of the back stack once it is left.
            if (! "".equals(clinicName)) {
                Intent intent = new Intent(this, OemMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
                break LATER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The show_rotating_image resource is parsed as a boolean, so any value other than a
        // case-insensitive "true" hides the flipper.
        if (Boolean.parseBoolean(getResources().getString(R.string.show_rotating_image))) {
            backgroundViewFlipper.setVisibility(View.VISIBLE);

            try {
                Handler h = han;
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The runnable reschedules itself before flipping, so the cycle continues
                        // every ANIMATION_TIME ms until onDestroy clears han.
                        h.postDelayed(this, ANIMATION_TIME);
                        if (backgroundViewFlipper.getCurrentView() == backgroundViewFlipper.getRootView()) {
                            backgroundViewFlipper.showNext();
                        } else {
                            backgroundViewFlipper.showPrevious();
                        }
                    }
                }, ANIMATION_TIME);
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            backgroundViewFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the clinic config JSON string, whose extendedSettings value is itself a JSON string
     * that needs a second parse. The WelcomeScreenPrompts string inside it is mapped by Gson to
     * WelcomeScreenTextModel and kept on the Engine singleton. A missing key or a parse error at
     * any level is caught at that level and leaves the welcome text untouched.
     */
    private void setWelcomeScreenText() {
        try {
            JSONObject json = new JSONObject(clinicDetails.getClinicConfig());
            if (json.has("extendedSettings")) {
                try {
                    JSONObject jsonObjectExtendedSetting = new JSONObject(json.getString("extendedSettings"));

                    if (jsonObjectExtendedSetting.has("WelcomeScreenPrompts")) {
                        try {
                            Engine.getInstance().welcomeScreenTextModel = new Gson().fromJson(jsonObjectExtendedSetting.getString("WelcomeScreenPrompts"), WelcomeScreenTextModel.class);
                            if (Engine.getInstance().welcomeScreenTextModel != null)
                                setWelcomeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e("", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Titles and details are pipe-separated lists that must have equal counts, and each pair is
     * shown together. For example, titles "Hi|Welcome|Start" with details "a|b|c" give three pairs
     * shown in turn. With unequal counts nothing here changes the screen.
     */
    private void setWelcomeValue() {
        final String[] title = Engine.getInstance().welcomeScreenTextModel.getRegistrationTitles().split("\\|");
        final String[] description = Engine.getInstance().welcomeScreenTextModel.getRegistrationDetails().split("\\|");

        // Colours are comma-separated components and are applied only when a list has more than
        // two parts; otherwise the layout's text colour stays.
        String[] titleColor = Engine.getInstance().welcomeScreenTextModel.getRegistrationTitleColor().split(",");
        String[] detailsColor = Engine.getInstance().welcomeScreenTextModel.getRegistrationDetailsColor().split(",");

        if (title != null && description != null && title.length == description.length) {
            layCenterContent.setVisibility(View.VISIBLE);
            txtTitleCenter.setTypeface(ResourcesCompat.getFont(context, R.font.poppins_semibold1));
            txtSubTitleCenter.setTypeface(ResourcesCompat.getFont(context, R.font.poppins_semibold1));
            txtTitleCenter.setText(title[0]);
            txtSubTitleCenter.setText(description[0]);
            if (titleColor.length > 2)
                setRgbColour(txtTitleCenter, titleColor);
            if (detailsColor.length > 2)
                setRgbColour(txtSubTitleCenter, detailsColor);
            // Dims all four background images to half opacity while the welcome text is shown.
            img1.setAlpha((float) .5);
            img2.setAlpha((float) .5);
            img3.setAlpha((float) .5);
            img4.setAlpha((float) .5);
            // Cycle through the welcome titles and descriptions
            han.post(new Runnable() {
                int i = 0;

                public void run() {
                    txtTitleCenter.setText(title[i]);
                    txtSubTitleCenter.setText(description[i]);
                    i++;
                    if (i == title.length) {
                        han.postDelayed(this, ANIMATION_TIME);

                        i = 0;
                    } else {
                        han.postDelayed(this, ANIMATION_TIME);

                    }

                }
            });
        }
    }

    /**
     * Dots are stripped from each part before parsing; the first three parts are used as red,
     * green and blue, and the fourth sets the view's alpha.
     */
    private void setRgbColour(TextView txt, String[] titleColor) {
        txt.setTextColor(Color.rgb(Integer.parseInt(titleColor[0].replace(".", "").trim()), Integer.parseInt(titleColor[1].replace(".", "").trim()), Integer.parseInt(titleColor[2].replace(".", "").trim())));
        txt.setAlpha(Float.parseFloat(titleColor[3].replace(".", "").trim()));
    }

    /**
     * Takes only the language part of the device locale (for example "fr" from French in France)
     * and forces it onto this activity's resources, so the region part of the locale is dropped.
     */
    private void setLocalLanguage() {
        String locale = Resources.getSystem().getConfiguration().locale.getLanguage();
        myLocale = new Locale(locale);

        Resources res = getResources();
        // Get screen metrics.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }


    /**
     * Sign-in buttons route through LOGIN_CODE and the join and get-started buttons through
     * REGISTRATION_CODE; the back icon in the language panel hides that panel and restores the
     * landing panel.
     */
    private void onClick(){
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(LOGIN_CODE);
            }
        });
        btnAlreadyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                han.removeCallbacks(() -> validateUser());
                checkPermission(LOGIN_CODE);
            }
        });
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(REGISTRATION_CODE);
            }
        });
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(REGISTRATION_CODE);
                han.removeCallbacks(() -> validateUser());
            }
        });

        onmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relayLang.setVisibility(View.GONE);
                relayLanding.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Swaps the landing panel for the language panel. Only when getLanguageList has succeeded does
     * the header cycle through languageTitleList1 every 3000 ms, wrapping to 0 after the last
     * prompt. The list shows native names in the same order as languageLists, so a tapped position
     * indexes both.
     */
    void languageDialog(ClinicDetails clinicDetails) {
        relayLanding.setVisibility(View.GONE);
        relayLang.setVisibility(View.VISIBLE);
        if (languageTitleList1 != null) {

            // Cycle through the language prompts in the header
            handler.post(new Runnable() {
                int i = 0;

                public void run() {
                    header_txt.setText(languageTitleList1[i]);
                    i++;
                    if (i == languageTitleList1.length) {
                        handler.postDelayed(this, 3000);

                        i = 0;
                    } else {
                        handler.postDelayed(this, 3000);

                    }

                }
            });
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,languageName);
        listLanguage.setAdapter(adapter);

        listLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener()

        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("Languages", String.valueOf(position));

                // Only languages whose code is "en" (in any case) continue to localization and
                // registration; any other choice only shows a not-available dialog.
                if (languageLists!=null&&languageLists.get(position)!=null) {
                    if (languageLists.get(position).getCode().equalsIgnoreCase("en")) {
                        handler.removeCallbacks(()->validateUser());
                        getLangList(clinicDetails, languageLists.get(position).getId());
                    } else
                        Utility.showDialog(context, "Currently " + languageLists.get(position).getNativeName() + " is not available");
                }
            }

        });

    }

    /**
     * Shows the loading indicator and applies the localization for the chosen id with the fixed
     * "120" argument, then continues in the callback, where moveToNextRegScreen dismisses the
     * indicator.
     */
    private void getLangList(ClinicDetails clinicDetails, Integer id) {
        Engine.getInstance().showLoading(activity, loading);
        LanguageUtils.getInstance().setLocalization(context, "120", String.valueOf(id), v -> {

            moveToNextRegScreen(clinicDetails, id);

        });
    }


    /**
     * On success this rebuilds languageLists, languageName and languageTitleList from the
     * response, then copies names and prompts into the two arrays. A null model or list leaves
     * every earlier value as it was. No loading indicator is shown here, and failure only
     * dismisses any indicator already showing.
     */
    private void getLanguageList() {
        serviceHandler.getLanguagesList(new DataListener() {
            @Override
            public void onSuccess(Object data) {
                List<LanguageList> languageList=new ArrayList<>();
                LanguageModel languageModel = (LanguageModel) data;
                if (languageModel != null && languageModel.getList() != null) {
                    languageLists = new ArrayList<>();
                    languageName = new ArrayList<>();
                    languageTitleList = new ArrayList<>();
                    languageLists = languageModel.getList();
                    // Names and prompts are added in the same order, keeping index i aligned with
                    // languageLists.
                    for (int i = 0; i < languageLists.size(); i++) {
                        languageName.add(languageLists.get(i).getNativeName());
                        languageTitleList.add(languageLists.get(i).getPrompt());
                    }


                    languageName1 = new String[languageName.size()];
                    languageTitleList1 = new String[languageTitleList.size()];
                    // i is reset between the two loops so each array is filled from index 0.
                    int i = 0;
                    Object[] a = languageName.toArray();
                    Object[] b = languageTitleList.toArray();
                    for (Object str : a) {
                        languageName1[i] = (String) str;

                        i++;
                    }
                    i = 0;
                    for (Object str : b) {
                        languageTitleList1[i] = (String) str;

                        i++;
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Engine.getInstance().dismissLoading();
            }
        });
    }


    /**
     * Binds all views, so it must run before onClick and before any callback writes to them.
     * Resource flags then shape the layout: setCustomColor tints the get-started text, newlook
     * swaps the two-button row for the bottom already-member layout, and newlook with an OEM name
     * other than one specific value shows the logo.
     */
    private void finding() {
        btnSignIn = findViewById(R.id.sign_in);
        btnJoin = findViewById(R.id.join_now);
        backgroundViewFlipper = findViewById(R.id.rotating_image_viewer);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);

        linear_buttons = findViewById(R.id.linear_buttons);
        layBottomAlreadyMember = findViewById(R.id.layBottomAlreadyMember);
        btnGetStarted = findViewById(R.id.btnGetStarted);
        btnAlreadyMember = findViewById(R.id.btnLogin);

        layCenterContent = findViewById(R.id.layCenterContent);
        txtTitleCenter = findViewById(R.id.txtTitleCenter);
        txtSubTitleCenter = findViewById(R.id.txtSubTitleCenter);
        listLanguage = findViewById(R.id.listLanguage);
        relayLang = findViewById(R.id.relayLang);
        relayLanding = findViewById(R.id.relayLanding);
        onmenu = findViewById(R.id.onmenu);
        header_txt = findViewById(R.id.header_txt);
        // Placeholder header until languageDialog starts cycling the server prompts.
        header_txt.setText("Select Language");



        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            btnGetStarted.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
        }
        onmenu.setImageDrawable(getResources().getDrawable(R.drawable.back_icon_w));
        ImageView ivLogo = findViewById(R.id.rotating_image_viewer_logo);
        // Loads the button labels and the loading text, which the later showLoading calls and
        // dialogs read.
        setLanguage();

        if (getResources().getString(R.string.newlook).equals("true")) {
            linear_buttons.setVisibility(View.GONE);
            layBottomAlreadyMember.setVisibility(View.VISIBLE);
        }
        if (getResources().getString(R.string.newlook).equals("true") && !getResources().getString(R.string.oem_name).equals("HiDoc")) {
            ivLogo.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(R.drawable.logologin);
        }
        // Localized texts for the settings alert, each with the English default passed to
        // getLocalizedString.
        permissionForAll = Engine.getInstance().getLocalizedString("kPermissionForAll", "You must enable Location Services, Access to Microphone, Storage and Camera");
        cancel = Engine.getInstance().getLocalizedString("kCancel", "Cancel");
        setting = Engine.getInstance().getLocalizedString("kSettings", "Settings");
    }

    /**
     * context and activity both point to this activity; ApiClient.buildService supplies the
     * endpoint interface kept in apiService.
     */
    private void initials() {
        context = OemMainActivity.this;
        activity = OemMainActivity.this;
        serviceHandler = new ServiceHandler(this);
        apiService = ApiClient.buildService(context);

    }


    /**
     * Counts denials by kind. A denial that can still show a rationale asks again through
     * checkPermission, a denial without one (never ask again) opens the settings alert, and only
     * when nothing was denied does the request code pick signUp or logIn. Example: three denials
     * with one still askable give needrationale 1, so checkPermission runs again even though
     * neverask is 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denied permissions that can still be asked for vs. ones marked "never ask again"
        int needrationale = 0, neverask = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    needrationale++;
                } else {
                    neverask++;
                }
            }
        }


        if (needrationale != 0) {
            checkPermission(requestCode);
        } else if (neverask != 0) {
            showSettingsAlert();
        } else {
            if (requestCode == REGISTRATION_CODE) {
                signUp();
            } else {
                logIn();
            }
        }

    }

    /**
     * Passes the request code straight to loginOrSignUp.
     */
    private void checkPermission(int requestCode) {
        loginOrSignUp(requestCode);
    }


    void loginOrSignUp(int requestCode) {
        if (requestCode == REGISTRATION_CODE) {
            signUp();
        } else {
            logIn();
        }
    }

    /**
     * NEW_TASK with CLEAR_TOP and NO_HISTORY opens sign-in as the task's new entry; this screen
     * finishes, and the welcome sound is stopped if one was started.
     */
    private void logIn() {
        Intent intent = new Intent(OemMainActivity.this, EmailSigninActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();

        try {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mPlayer exists only after the first-run sound; when it is null, the exception from stop is
     * swallowed by the empty catch, so validateUser still runs.
     */
    private void signUp() {
        try {
            mPlayer.stop();
        } catch (Exception e) {
        }
        validateUser();
    }

    /**
     * Non-cancelable dialog listing the required permissions. The button labels are crossed over:
     * btnOk shows the cancel text in red and only dismisses, while btnCancel shows the settings
     * text and opens this app's page in system settings.
     */
    public void showSettingsAlert() {
        try {
            final Dialog notifyMsgDialog = new Dialog(OemMainActivity.this, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.ios_like_alert);
            TextView alertTitle, alertContent, btnOkAlert, btnCancel;
            alertTitle = notifyMsgDialog.findViewById(R.id.tvalerthead);
            alertContent = notifyMsgDialog.findViewById(R.id.tvalertcontent);
            btnOkAlert = notifyMsgDialog.findViewById(R.id.btnOk);
            btnCancel = notifyMsgDialog.findViewById(R.id.btnCancel);


            alertTitle.setVisibility(View.GONE);

            alertContent.setText(permissionForAll);

            btnOkAlert.setText(cancel);
            btnOkAlert.setTextColor(getResources().getColor(R.color.red));
            btnCancel.setText(setting);


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The package: URI selects this app's entry in the application-details
                    // settings screen.
                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                }
            });

            btnOkAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                }
            });

            notifyMsgDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Two-language picker. The English entry stores localizationId "1" and loads that localization
     * at once. The other entry stores "93" and first resolves its language id through
     * getLanguageId. signUpMode is only passed along.
     */
    private void showLanguageSelectionAlert(boolean signUpMode) {
        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.ios_like_language_selection_alert);
            TextView txtEnglish, txtVietnam, txtCancel;
            txtEnglish = notifyMsgDialog.findViewById(R.id.txtEnglish);
            txtVietnam = notifyMsgDialog.findViewById(R.id.txtVietnam);
            txtCancel = notifyMsgDialog.findViewById(R.id.txtCancel);



            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                }
            });

            txtEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Engine.getInstance().storePreferences(activity,"localizationId","1");
                    getLocalizationData("1",signUpMode);
                    notifyMsgDialog.dismiss();
                }
            });

            txtVietnam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Engine.getInstance().storePreferences(activity,"localizationId","93");
                    getLanguageId(signUpMode);
                    notifyMsgDialog.dismiss();
                }
            });


            notifyMsgDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from "1" and replaces it only with a matching entry's language code from the
     * response, then loads localization for the result; on failure the loader is dismissed and
     * nothing is loaded.
     */
    private void getLanguageId(boolean signUpMode) {

        Engine.getInstance().showLoading(activity, loading);
        serviceHandler.getLanguages(new DataListener() {
            @Override
            public void onSuccess(Object data) {
                LanguageModel languageModel = (LanguageModel) data;

                String lanugageID = "1";
                if (languageModel != null && languageModel.getLanguageList() != null) {

                    for (int i = 0; i < languageModel.getLanguageList().size(); i++) {
                        if (((LanguageList) languageModel.getLanguageList().get(i)).equals("Vietnamese")) {
                            lanugageID = String.valueOf(((LanguageList) languageModel.getLanguageList().get(i)).getLanguageCode());
                        }
                    }
                }
                getLocalizationData(lanugageID,signUpMode);
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Engine.getInstance().dismissLoading();
            }
        });
    }

    /**
     * Flattens the list of JSON objects into one map of key to text and stores it as
     * Engine.languageMap1. A key repeated in a later object wins, so
     * [{"kSignIn":"A"},{"kSignIn":"B"}] gives kSignIn=B. The join and sign-in labels are refreshed
     * even when the list is empty or unparsable.
     */
    private void getLocalizationData(String lanugageID , boolean signUpMode) {
        Engine.getInstance().showLoading(activity, loading);
        serviceHandler.getLocalizationData("120", "0", lanugageID, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                LocalizationModel localizationModel = (LocalizationModel) data;
                if (localizationModel.getList() != null && !localizationModel.getList().isEmpty()) {
                    HashMap map = new HashMap<>();
                    try {
                        JSONArray array = new JSONArray(((LocalizationModel) data).getList());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject innerObject = (JSONObject) array.get(i);
                            if (innerObject != null) {
                                Iterator<String> iter = innerObject.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    String value = innerObject.getString(key);
                                    map.put(key, value);
                                }
                            }
                        }
                        System.out.println("json : " + array);
                        System.out.println("map : " + map);
                        Engine.getInstance().languageMap1 = map;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                Engine.getInstance().setLanguageForButton(btnJoin, "kJoinNow");
                Engine.getInstance().setLanguageForButton(btnSignIn, "kSignIn");
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Engine.getInstance().dismissLoading();
            }
        });
    }
    /**
     * Takes the button labels and the loading message from Engine's localization, with
     * "Loading..." as the default passed in.
     */
    private void setLanguage() {
        Engine.getInstance().setLanguageForButton(btnJoin, "kJoinNow");
        Engine.getInstance().setLanguageForButton(btnSignIn, "kSignIn");
        loading = Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
    }


    /**
     * Chooses how sign-up starts. For the two OEM names checked first, it asks for a registration
     * code and opens email sign-up only if the code is a whole entry of the registration-id
     * resource list, compared in lower case.
     */
    private void validateUser() {
        if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.ibm_oem_name)) || getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.harvard_oem_name))) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.oem_name));
            builder.setMessage("Please enter Registration Code");

            final EditText input = new EditText(this);
            // The password variation masks the typed code.
            input.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setView(input);

            builder.setPositiveButton(Engine.getInstance().setLanguageValue("kOk"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    intent = new Intent(OemMainActivity.this, EmailSignupActivity.class);
                    String string = input.getText().toString();
                    // Example: the list "alpha, beta" accepts "BETA" but not "bet"; empty input is
                    // refused before the search.
                    if (!string.isEmpty() && containsWholeEntry(getResources().getString(R.string.ibm_oem_registration_ids).toLowerCase(), string.toLowerCase())) {
                        startActivity(intent);
                        finish();
                    } else {

                        Toast.makeText(OemMainActivity.this, Engine.getInstance().getLocalizedString("kEnterValidRegistration", "Please enter a valid Registration code"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton(Engine.getInstance().getLocalizedString("kCancel", "Cancel"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        } else {
            // In the newlook order, a cached activation code goes straight to its prompt.
            // Otherwise a single language is chosen without asking and several open the language
            // panel. With none (list empty or not yet loaded), it falls back to the clinic's
            // language id, or 1.
            if (getResources().getString(R.string.newlook).equals("true")) {
                if (activationcode != null)
                    activationCodeAlert(activationcode);
                else {
                    if (languageName != null && languageName.size() == 1)
                        getLangList(clinicDetails, languageLists.get(0).getId());
                    else if (languageName != null && languageName.size() > 0)
                        languageDialog(clinicDetails);
                    else {
                        if (!TextUtils.isEmpty(clinicDetails.getLanguageID()))
                            getLangList(clinicDetails,Integer.parseInt(clinicDetails.getLanguageID()));
                        else
                            getLangList(clinicDetails, 1);

                    }
                }
            } else {
                // Without newlook, sign-up opens directly and this screen finishes.
                startActivity(new Intent(OemMainActivity.this, EmailSignupActivity.class));
                finish();
            }
        }
    }


    /**
     * Returns true when entry appears in list with no letter or digit directly before or after it,
     * so punctuation and spaces act as separators; after a partial hit the search resumes one
     * character later. Example: with list "abc,xbc", entry "bc" hits at 1 after 'a' and at 5 after
     * 'x', so the result is false, while "abc" hits at 0 followed by ',', so it is true.
     */
    private static boolean containsWholeEntry(String list, String entry) {
        if (list == null || entry == null || entry.isEmpty()) {
            return false;
        }
        int from = 0;
        int idx;
        while ((idx = list.indexOf(entry, from)) >= 0) {
            int end = idx + entry.length();
            boolean startOk = idx == 0 || !Character.isLetterOrDigit(list.charAt(idx - 1));
            boolean endOk = end == list.length() || !Character.isLetterOrDigit(list.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            from = idx + 1;
        }
        return false;
    }

    /**
     * Fetches the clinic by id: success replaces the clinicDetails field and applies its welcome
     * prompts, and failure shows the error message as a long toast. Both paths dismiss the loading
     * indicator.
     */
    protected void clinicDetails(final String clinicId) {
        Engine.getInstance().showLoading(activity, loading);

        serviceHandler.getClinicShort(clinicId, new DataListener() {

            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();

                clinicDetails = (ClinicDetails) data;
                setWelcomeScreenText();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Engine.getInstance().dismissLoading();
                Toast.makeText(context, exceptionMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dismisses the loader, then gates registration on the clinic config. A non-empty
     * activationCode is cached in the field and must be typed in activationCodeAlert. An absent or
     * empty code, or a missing config, goes straight to moveEnd. A config that is not valid JSON
     * only logs the error and leaves the user on this screen.
     */
    private void moveToNextRegScreen(ClinicDetails clinicDetails, Integer languageId) {
        Engine.getInstance().dismissLoading();
        if (clinicDetails != null && clinicDetails.getClinicConfig() != null) {
            try {
                final JSONObject jsonObjectGeneralSetting = new JSONObject(clinicDetails.getClinicConfig());
                if (jsonObjectGeneralSetting.has("activationCode")) {
                    if (!jsonObjectGeneralSetting.getString("activationCode").equals("")) {
                        activationcode = jsonObjectGeneralSetting.getString("activationCode");

                        activationCodeAlert(activationcode);
                    } else {
                        moveEnd(languageId, clinicDetails);


                    }
                } else {
                    moveEnd(languageId, clinicDetails);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {

            // Without a config, the clinic details are not forwarded.
            moveEnd(languageId, null);


        }
    }

    /**
     * Picks the registration screen from two resource flags. newlook with barCode opens the
     * scanner and keeps this screen. newlook without barCode opens the registration screen with
     * the language id as a string and the clinic details as extras. Otherwise the other
     * registration screen opens. languageId must be non-null on the middle path because toString
     * is called on it.
     */
    void moveEnd(Integer languageId, ClinicDetails clinicDetails) {
        if (getResources().getString(R.string.newlook).equals("true"))
            if (getResources().getString(R.string.barCode).equals("true"))
                startActivity(new Intent(this, BarCodeScannerActivity.class));
            else {
                startActivity(new Intent(this, HiDocRegistrationActivity.class).putExtra("languageId", languageId.toString()).putExtra("clinicDetails", clinicDetails));
                finish();
            }
        else {
            startActivity(new Intent(this, NewRegistrationActivity.class));
            finish();
        }
    }

    /**
     * The typed code must equal the cached one exactly, including case, and a match routes like
     * moveEnd but without extras. An empty entry and a wrong code each show their own toast and
     * leave the dialog open; Cancel closes it, and the cached code stays for the next attempt.
     */
    private void activationCodeAlert(String activationcode) {
        try {
            final Dialog notifyMsgDialog = new Dialog(this, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.activation_code_alert);
            TextView alertTitle, btnOkAlert, btnCancel;
            EditText edtActivationCode;
            edtActivationCode = notifyMsgDialog.findViewById(R.id.edtActivationCode);

            alertTitle = notifyMsgDialog.findViewById(R.id.tvalerthead);
            alertTitle.setText(getResources().getString(R.string.oem_name));
            btnOkAlert = notifyMsgDialog.findViewById(R.id.btnOk);
            btnCancel = notifyMsgDialog.findViewById(R.id.btnCancel);


            btnOkAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edtActivationCode.getText().toString().equals(activationcode)) {
                        notifyMsgDialog.dismiss();
                        if (getResources().getString(R.string.newlook).equals("true"))
                            if (getResources().getString(R.string.barCode).equals("true"))
                                startActivity(new Intent(OemMainActivity.this, BarCodeScannerActivity.class));
                            else {
                                startActivity(new Intent(OemMainActivity.this, HiDocRegistrationActivity.class));
                                finish();
                            }
                        else {
                            Intent intent = new Intent(OemMainActivity.this, NewRegistrationActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } else {


                        if (edtActivationCode.getText().toString().isEmpty()) {
                            Utility.showToastMessage(activity, "Please enter the activation code");
                        }else
                            Utility.showToastMessage(activity, "Invalid Activation code");


                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                }
            });


            notifyMsgDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * so back leaves the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, which stops the flipper, the welcome-text
        // cycle and the language-header cycle; without this they would keep reposting after the
        // activity is gone.
        han.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        Engine.getInstance().dismissLoading();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any loader so it is not left showing while another screen takes over.
        Engine.getInstance().dismissLoading();

    }
}
