/*
 * Shows and edits the signed-in user's profile in an Android activity. onCreate sets the layout,
 * binds every view in finding, prepares the service handler in init, and then shows or hides rows
 * based on Engine flags, string resources and stored clinic preferences, before wiring click
 * handlers and localizing labels. A profile model reaches the screen through fetchUserProfile or
 * fetchUserProfileByRetrofit, which parse its extraData JSON to fill fields and record the loaded
 * card, plan, insurance and notification state in fields that the dialogs share. Card, plan,
 * notification and insurance changes happen in child activities launched for a result;
 * onActivityResult folds their answers back into those fields and labels, and when no card is
 * stored it chains a plan change to card capture and then a subscription call. Account deletion
 * runs deleteUser, then logout, then clears preferences and restarts at the main activity.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.ui.widget.UITableView;
import br.com.rubythree.jalmeren.api.models.User;
import br.com.rubythree.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.CountryState;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.VisualTestActivity;
import com.jalmeren.jalmeren.activities.newview.AddCardPayment;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.activities.newview.InsuranceActivity;
import com.jalmeren.jalmeren.activities.newview.NewProfileActivity;
import com.jalmeren.jalmeren.managers.DateNumericAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.DeleteUser;
import com.jalmeren.jalmeren.model.FACPaymentRequest;
import com.jalmeren.jalmeren.model.FACPaymentResponse;
import com.jalmeren.jalmeren.model.SignOutAPI;
import com.jalmeren.jalmeren.model.SubscriptionCall;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.newModel.InsuranceDetailsModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseItem;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesRequest;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesResponse;
import com.jalmeren.jalmeren.retrofit.EShopCheckLogin;
import com.jalmeren.jalmeren.retrofit.EShopCheckLoginResponse;
import com.jalmeren.jalmeren.retrofit.EmployeeCode;
import com.jalmeren.jalmeren.retrofit.LanguageList;
import com.jalmeren.jalmeren.retrofit.NexioPaymentRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymentResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen activity. It overrides the base class hooks for date, height and weight entry,
 * permission and clinic reading. It calls inherited helpers such as restorePreferences,
 * storePreferences, clearPreferences, showLoading and dismissLoading, so those must behave as
 * expected for the flows here to work.
 */
public class MyProfileView extends BaseNewView {

    /**
     * Created in init. Every network call in this class goes through this single instance: payment
     * URLs, account deletion, logout, subscription, employee code checks and profile lookups. init
     * must therefore run before any click handler can fire.
     */
    ServiceHandler serviceHandler;
    public TextView firstNameLabel;
    public TextView lastNameLabel;
    public TextView birthDateLabel;
    public TextView genderLabel;
    public TextView pregnantLabel;
    public TextView addressLabel;
    public TextView cityLabel;
    public TextView stateLabel;
    public TextView zipCodeLabel;
    public TextView countryLabel;
    public TextView cellPhoneLabel;
    public TextView emailLabel;
    protected TextView Card_txt;
    public TextView practiseLabel;
    public TextView languageLabel;
    public TextView weightLabel;
    public TextView bloodTypeLabel;
    public TextView heightLabel;
    public TextView changePasswordLabel;
    public TextView userIdLabel;
    public TextView txtPassport;
    public TextView txtNationality;
    public TextView txtGovernmentId;
    protected EditText screenName;
    protected EditText firstName;
    protected EditText lastName;
    protected EditText address;
    protected EditText city;
    protected EditText state;
    protected EditText country;
    protected EditText zipCode;
    protected EditText directEmail;
    protected EditText secretCode;
    protected TextView language;
    /**
     * Lookup list from language id to display name, scanned by both fetch methods. init creates it
     * empty and nothing in this class adds entries, so while it stays empty the language field
     * keeps whatever text it already had.
     */
    protected List<LanguageList> languageLists;
    protected List<String> languageName;
    protected String[] languageName1;
    protected EditText cellPhone;
    protected EditText practises;
    protected EditText profileEmail;
    protected TextView state_txt;
    protected TextView notification_txt;
    /**
     * Request codes for card capture. REQUEST_CREDIT_CARD_SUB marks a card captured because a
     * chosen plan had no card yet, and onActivityResult subscribes once it returns. The NEXIO and
     * FAC codes mark capture started from the card row. REQUEST_CREDIT_CARD is used for the
     * payment web page opened under the special OEM name check.
     */
    private static final int REQUEST_CREDIT_CARD = 58;
    private static final int REQUEST_CREDIT_CARD_NEXIO = 171;
    private static final int REQUEST_CREDIT_CARD_FAC = 172;
    private static final int REQUEST_CREDIT_CARD_SUB = 173;
    protected TextView subscription_txt;
    protected TextView email;
    protected TextView birthDate;
    protected EditText edtEmergencyName;
    protected EditText edtEmergencyNumber;
    /**
     * Text tables filled once by initStrings for the height and weight pickers. foot holds "0" to
     * "10", inches ".0" to ".11", pounds "0" to "398" at indexes 0 to 398, and dotPounds ".0" to
     * ".9".
     */
    protected String[] foot = new String[11];
    protected String[] inches = new String[12];
    protected String[] pounds = new String[400];
    protected String[] dotPounds = new String[10];
    protected EditText weight;
    protected EditText height;
    protected EditText bloodType;
    protected RelativeLayout practise_lay;
    protected RadioGroup unitSystem;
    protected RadioButton unitUs;
    protected RadioButton unitMetric;
    protected RadioGroup gender;
    protected RadioGroup pregnant;
    protected UITableView tableView;
    protected TableRow deleteAccountTable;
    protected TableRow changePasswordTable;
    protected TableLayout layoutBottomItems;
    protected ImageView userImage;
    protected WheelView bloodTypesWheel;

    protected RadioButton genderMale;
    protected RadioButton genderFemale;
    protected RadioButton genderOther;
    protected RadioButton pregnantNo;
    protected RadioButton pregnantYes;

    protected ScrollView scrollView;
    protected TextView txtDeleteAccount,labelChangeSecurityCode;
    protected EditText edtPassport;
    public TextView txtCompanyCodeLabel, edtCompanyCode;
    protected LinearLayout layoutDirectEmailLabel;
    protected CheckBox chbMarketingConsent;
    protected EditText edtFax;
    protected EditText edtNPI;
    protected EditText edtLicenseNumber;
    protected EditText edtProviderWorkFlow;
    protected TableRow rowFax;
    protected TableRow rowNPI;
    protected TableRow rowLicenseNumber;
    protected TableRow rowGovernmentId;
    protected TableRow rowPassport;
    protected TableRow rowNationality;
    protected TextView spnNationality;
    protected TableRow tableLastName;
    protected View viewBelowLastName;
    protected TableRow rowProviderWorkFlow;
    protected TableRow rowInsurance;
    protected TableRow rowSmartNotes;
    protected TableRow tableRowZipCode;
    protected TableRow tableRowLanguage;
    protected TableRow tableRowCompanyCode;
    protected TableRow graySep2;
    protected TableRow tableRowSubscription;
    public TextView txtPharmacy;
    protected TableRow tableRowPharmacy;
    protected TableRow tableRowBloodType;
    protected TableRow tableRowUnit;
    public String pharmacy;
    /**
     * Copies of the values as loaded, written only by fetchUserProfileByRetrofit. Later edits
     * change the views on screen, but these fields keep the loaded values.
     */
    public String strNotification;
    public String strMobileNUm;
    public String strEmail;
    public String strcountry;
    public String strCity;
    public String strBirthDate;
    public String strBloodType;
    public String strCredit;
    public String strFirstName;
    public String strlastName;
    public String strGender;
    public String strLanguage;
    public int strLanguageID;
    public String strPregnant;
    public String strSubScription;
    protected TableRow tableRowHeight;
    protected TableRow tableRowWidth;
    protected TableRow tableRowNotification;
    protected TableRow tableRowInsurance;
    protected TableRow tableRowMarketingConsent;
    protected TableRow rowShareYourSecretCode;
    protected TableRow rowSecretCode;
    protected TableRow tableRowPregnant;
    protected TableRow tableRowCard;
    protected TableRow tableRowEmployeeCode;
    public TextView edtEmployeeCode;
    protected View viewAboveEmployeeCode;
    protected View viewSecretCode;
    protected TableRow tableSecurityCode;
    protected TableRow tableEyeReport;
    protected View viewEyeReport;
    protected View viewInsurance;
    /**
     * cardEnding is the text shown after the kCreditCard label on the card row, and creditCardInfo
     * is the stored card data. Both are set from extraData on load, replaced by card-capture
     * results, and cleared by Remove in showDialogForCard. goToSubscription forwards
     * creditCardInfo. A plan choice made while creditCardInfo is empty triggers card capture
     * before subscribing.
     */
    public String cardEnding;
    public String creditCardInfo;
    protected TextView txtInsurance;
    Activity activity;
    Context context;
    /**
     * The profile last passed to fetchUserProfileByRetrofit. checkCard parses its extraData again,
     * so checkCard only works after that method has stored it here.
     */
    protected UserProfileAPI checkProfile;
    protected UserProfileAPI checkProviderProfile;

    public String strAddress;
    public String strZip;
    public String strState;
    public String strInsurance;

    /**
     * Plan state. subscriptionName, subscriptionId and subscriptionPercentage come from the plan
     * picker result, and an id of -1 means unsubscribe. txtSubscription is the plan name read from
     * the profile; setSubscriptionText compares it against the new name to decide whether to store
     * a new plan start date. subMaxEncount is reset to "0" whenever that start date is reset.
     */
    public String subMaxEncount;
    public int subscriptionId;
    public String subscriptionInterval;
    public int subscriptionMaxEncounterSize;
    public String subscriptionName;
    public String subscriptionPercentage;
    public String txtSubscription;
    String kSubscriptionSuccess;
    String kUnsubscribedPlan;

    /**
     * Set by both fetch methods to the profile's account email.
     */
    public String extradatauser = "";
    /**
     * Search target for company codes in codesDialog. A typed code is accepted when it equals
     * "none" or appears anywhere inside this string, ignoring case. While it stays empty, only
     * "none" can be accepted, because the dialog rejects empty input before testing.
     */
    public String companyCodes = "";
    /**
     * Shown in edtCompanyCode. fetchUserProfileByRetrofit overwrites it from compCode and then
     * from companyCode, so companyCode wins. A null or empty result is turned back into "None".
     */
    public String selectedCompanyCode = "None";
    /**
     * Empty means no payment method for the special OEM branch, which shows the Setup label; any
     * other value shows Modify. It is filled from extraData creditCardInfo and set to "eShop"
     * whenever a returning result carries isSuccess.
     */
    public String eShopCreditCardInfo = "";
    public TextView txtEmergencyContactName, txtEmergencyNumber;
    LinearLayout layEmergencyContact;
    /**
     * Current plan name passed to the plan picker. It starts as a single space and is replaced on
     * load and after each successful plan change.
     */
    public String subdialog = " ";
    /**
     * When empty, goToSubscription falls back to the clinicID preference. Nothing in this class
     * assigns it.
     */
    public String clinicIdFromPractise = "";
    protected TableRow trTimeZone;
    public TextView timeZone;
    public TextView unit_system_label;
    protected View viewTimeZone;

    /**
     * Setup order matters. The layout must exist before finding binds views. finding must precede
     * init, because init changes tableRowInsurance and viewInsurance. Visibility rules and
     * listeners come next, and doLocalization runs near the end so its label texts are in place
     * before the final cell-phone label override.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_profile);
        finding();
        init();

        initStrings();
        onClick();
        // The newlook resource is compared as text. Only the exact string "true" hides the
        // secret-code rows and enables the card, subscription and notification block further down.
        if (getResources().getString(R.string.newlook).equals("true")) {
            rowShareYourSecretCode.setVisibility(View.GONE);
            rowSecretCode.setVisibility(View.GONE);
            viewSecretCode.setVisibility(View.GONE);
        }
        // In full-name mode, the first name field holds the whole name and the last-name row and
        // its divider are hidden. The name watchers below then copy only firstName into
        // screenName.
        if (Engine.getInstance().fullNameEnabled) {
            firstNameLabel.setText(Engine.getInstance().setLanguageValue("kFullName"));
            tableLastName.setVisibility(View.GONE);
            viewBelowLastName.setVisibility(View.GONE);
        }
        if (Engine.getInstance().hasPharmacyCode){
            tableRowPharmacy.setVisibility(View.VISIBLE);
        }

        // The security code row is shown only when Engine holds a non-empty PIN. Null and "" both
        // leave the layout default in place.
        if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode)){
            tableSecurityCode.setVisibility(View.VISIBLE);
        }

        // Passport and nationality rows are controlled by stored clinic preferences, so they
        // reflect whatever clinic settings were saved before this screen opened.
        if(restorePreferencesBoolean("Clinic_passportEnabled")){ rowPassport.setVisibility(View.VISIBLE); }


        if(restorePreferencesBoolean("Clinic_nationalityEnabled")){ rowNationality.setVisibility(View.VISIBLE); }

        if (Engine.getInstance().isProvider) {
            trTimeZone.setVisibility(View.VISIBLE);
            viewTimeZone.setVisibility(View.VISIBLE);
        }

        // Keeps screenName in step with the name fields on every edit. In full-name mode it copies
        // firstName alone; otherwise it joins first and last with one space, so "Ana" and "Ruiz"
        // give "Ana Ruiz". The fetch methods also call setText on these fields, which fires this
        // watcher, so the screen name loaded from getScreenName is immediately rebuilt from the
        // name fields.
        firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                screenName.setText(Engine.getInstance().fullNameEnabled ? firstName.getText().toString() : firstName.getText() + " " + lastName.getText());
            }
        });

        // Same rule as the firstName watcher, so an edit to either field rebuilds screenName from
        // both.
        lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                screenName.setText(Engine.getInstance().fullNameEnabled ? firstName.getText().toString() : firstName.getText() + " " + lastName.getText());
            }
        });

        if(getResources().getString(R.string.newlook).equals("true"))
        {

            // The card row appears for subscription clinics, for clinics that require a card, when
            // Engine allows storing cards, and always under the special OEM name check. The
            // subscription row appears only in the first case.
            if(restorePreferencesBoolean("isSubscription"))
            {
                tableRowCard.setVisibility(View.VISIBLE);
                tableRowSubscription.setVisibility(View.VISIBLE);
            }
            if(restorePreferencesBoolean("Clinic_requireCreditCard") ||
                    Engine.getInstance().storeCreditCard)
            {
                tableRowCard.setVisibility(View.VISIBLE);
            }

            if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
                tableRowCard.setVisibility(View.VISIBLE);
            }
            notification_txt.setVisibility(View.VISIBLE);
        tableRowNotification.setVisibility(View.VISIBLE);
        tableRowNotification.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // CountryState doubles as a notification picker through the isnotification extra.
                // The current label text goes in as selected, and the choice comes back to
                // onActivityResult with resultCode 129 and a "state" extra.
                Intent notification = new Intent(MyProfileView.this, CountryState.class).putExtra("isnotification", true).putExtra("selected", notification_txt.getText().toString());
                startActivityForResult(notification, 129);

            }
        });

        tableRowSubscription.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToSubscription();

            }
        });

        // Under the special OEM name, tapping opens the payment web page directly with
        // REQUEST_CREDIT_CARD. Otherwise it opens the add, replace and remove dialog, whose add
        // button goes through payType(false).
        tableRowCard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
                    Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                    intent.putExtra("title", "Payment Options");
                    intent.putExtra("userId", restorePreferences("user_iD"));
                    intent.putExtra("clinicID", restorePreferences("clinicID"));
                    intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
                    intent.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                    intent.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    intent.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    intent.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    intent.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    intent.putExtra("protocol", 0);
                    startActivityForResult(intent, REQUEST_CREDIT_CARD);
                } else {
                    showDialogForCard();
                }
            }
        });

        // Opens codesDialog in employee mode (companyCode false). The typed code is then checked
        // with the server by checkEmployeeCode before being shown.
        edtEmployeeCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                codesDialog(Engine.getInstance().setLanguageValue("kMsgEnterEmployeeCode"), false);
            }
        });
        }


        // Runs after the visibility rules. It sets firstNameLabel to kFirstName and then again to
        // kFullName when full-name mode is on, matching the label chosen earlier.
        doLocalization();

        // Must come after doLocalization; otherwise the kCellNumber text would replace this fixed
        // label.
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            cellPhoneLabel.setText("Handphone Number");
        }
    }

    /**
     * Opens CountryState as a plan picker with request 548; the picker answers with resultCode
     * 548. The noSubscription flag is set by comparing the displayed label with the localized
     * kNoSubscription text, so the label must hold exactly that string for the flag to be sent.
     * The current card data, plan name, notification text and company code go along as extras.
     */
    void goToSubscription() {
        Intent pay = new Intent(this, CountryState.class);
        pay.putExtra("issubscription", true);

        if (clinicIdFromPractise.isEmpty()) {
            pay.putExtra("clininId", restorePreferences("clinicID"));
        } else {
            pay.putExtra("clininId", clinicIdFromPractise);
        }
        if (subscription_txt.getText().toString().equals(Engine.getInstance().setLanguageValue("kNoSubscription"))) {
            pay.putExtra("noSubscription", true);
        }
        pay.putExtra("creditCardInfo", creditCardInfo);
        pay.putExtra("subscriptionPlanName", subdialog);
        pay.putExtra("selected", notification_txt.getText().toString());
        pay.putExtra("companyCodes", edtCompanyCode.getText().toString());
        startActivityForResult(pay, 548);
    }
    /**
     * Wires the listeners that apply in every layout mode, as opposed to the ones registered only
     * inside onCreate's newlook block.
     */
    private void onClick() {


        tableEyeReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VisualTestActivity.class);
                intent.putExtra("fromProfile", true);

                // A negative request code makes startActivityForResult behave like startActivity,
                // so no result from the visual test comes back to onActivityResult.
                startActivityForResult(intent, -1);
            }
        });

        tableRowInsurance.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no stored insurance (null or ""), InsuranceActivity opens directly to add
                // it. Otherwise an Edit/Remove dialog appears first.
                if(TextUtils.isEmpty(strInsurance)) {
                    moveToInsurance();
                } else {
                    showDialogForInsurance();
                }
            }
        });
        deleteAccountTable.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteAccountAlert();

            }
        });
        tableSecurityCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Engine's timer is stopped before the security code entry is shown. The second
                // argument is passed as true to enterSecurityCode.
                Engine.getInstance().timeHandlingStop(context);
                Engine.getInstance().enterSecurityCode(context, true);
            }
        });
        // Restyles both buttons on every change. When No is checked, No gets the on drawable and
        // white text and Yes the off style. Any other state, including Yes checked, gives Yes the
        // on style.
        pregnant.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (pregnantNo.isChecked()) {
                    pregnantNo.setBackgroundResource(R.drawable.male_on);
                    pregnantNo.setTextColor(Color.WHITE);
                    pregnantYes.setTextColor(getResources().getColor(R.color.blue_selector));
                    pregnantYes.setBackgroundResource(R.drawable.other_off);
                } else {
                    pregnantNo.setBackgroundResource(R.drawable.male_off);
                    pregnantNo.setTextColor(getResources().getColor(R.color.blue_selector));
                    pregnantYes.setTextColor(Color.WHITE);
                    pregnantYes.setBackgroundResource(R.drawable.other_on);
                }
            }
        });

        // On the first tap of No, if No is checked but still wears the off drawable (drawables
        // compared by ConstantState), it forces the checked styling. Every branch removes this
        // listener, so it runs at most once, and later restyling comes only from the group
        // listener.
        pregnantNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pregnantNo.isChecked()) {
                    Drawable sourceDrawable = pregnantNo.getBackground();
                    Drawable targetDrawable = getResources().getDrawable(R.drawable.male_off);
                    Boolean isSame = sourceDrawable.getConstantState().equals(targetDrawable.getConstantState());
                    if (isSame) {
                        pregnantYes.setChecked(false);
                        pregnantNo.setChecked(true);
                        pregnantNo.setBackgroundResource(R.drawable.male_on);
                        pregnantNo.setTextColor(Color.WHITE);
                        pregnantYes.setTextColor(getResources().getColor(R.color.blue_selector));
                        pregnantYes.setBackgroundResource(R.drawable.other_off);
                        pregnantNo.setOnClickListener(null);
                    } else {
                        pregnantNo.setOnClickListener(null);
                    }

                } else {
                    pregnantNo.setOnClickListener(null);
                }
            }
        });

    }

    /**
     * Prefills InsuranceActivity for a new policy. The claim address replaces apostrophes with
     * spaces and joins the parts as address ",\n" city " " state ", \n" zip. For example "12
     * O'Neil St", "Austin", "TX", "78701" becomes "12 O Neil St,\nAustin TX, \n78701". The reply
     * arrives under request 413.
     */
    private void moveToInsurance() {
        InsuranceDetailsModel model = new InsuranceDetailsModel();
        model.setPolicyHolderName(screenName.getText().toString());
        model.setInsuranceUserDob(birthDate.getText().toString());
        model.setClaimSubmissionAddress(address.getText().toString().replaceAll("'", " ") + ",\n" + city.getText().toString() + " " + state.getText().toString() + ", \n" + zipCode.getText().toString());
        Intent insIntent = new Intent(this, InsuranceActivity.class);
        insIntent.putExtra("insuranceData", new Gson().toJson(model));
        insIntent.putExtra("home", true);
        startActivityForResult(insIntent, 413);
    }

    /**
     * context and activity both point to this activity; they are kept so inner listeners and
     * callbacks can use them. The insurance row is shown only when Engine.isInsurance is non-empty
     * and equals "true" ignoring case; the empty check runs first so null never reaches
     * equalsIgnoreCase.
     */
    private void init() {
        context = MyProfileView.this;
        activity = MyProfileView.this;
        serviceHandler = new ServiceHandler(this);
        languageLists = new ArrayList<LanguageList>();
        languageName = new ArrayList<String>();
        if (!TextUtils.isEmpty(Engine.getInstance().isInsurance)) {
            if(Engine.getInstance().isInsurance.equalsIgnoreCase("true")) {
                tableRowInsurance.setVisibility(View.VISIBLE);
                viewInsurance.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds every view field to the layout and sets a few defaults. It must run after
     * setContentView, because each lookup resolves against the current layout, and before any
     * method that touches these fields.
     */
    private void finding() {
        firstNameLabel = findViewById(R.id.firstNameLabel);
        lastNameLabel = findViewById(R.id.lastNameLabel);
        birthDateLabel = findViewById(R.id.birthDateLabel);
        genderLabel = findViewById(R.id.genderLabel);
        pregnantLabel = findViewById(R.id.pregnantLabel);
        addressLabel = findViewById(R.id.addressLabel);
        cityLabel = findViewById(R.id.cityLabel);
        stateLabel = findViewById(R.id.stateLabel);
        zipCodeLabel = findViewById(R.id.zipCodeLabel);
        countryLabel = findViewById(R.id.countryLabel);
        cellPhoneLabel = findViewById(R.id.cellPhoneLabel);
        emailLabel = findViewById(R.id.emailLabel);
        practiseLabel = findViewById(R.id.practiselabel);
        unit_system_label=findViewById(R.id.unit_system_label);
        languageLabel = findViewById(R.id.languageLabel);
        heightLabel = findViewById(R.id.heightLabel);
        weightLabel = findViewById(R.id.weightLabel);
        bloodTypeLabel = findViewById(R.id.bloodTypeLabel);
        changePasswordLabel = findViewById(R.id.changePasswordLabel);
        userIdLabel = findViewById(R.id.userIdLabel);
        txtPassport = findViewById(R.id.txtPassport);
        txtNationality = findViewById(R.id.txtNationality);
        txtGovernmentId = findViewById(R.id.txtGovernmentId);
        txtCompanyCodeLabel = findViewById(R.id.txtCompanyCodeLabel);
        chbMarketingConsent = findViewById(R.id.chbMarketingConsent);

        screenName = findViewById(R.id.screenName);
        email = findViewById(R.id.emailField);
        userImage = findViewById(R.id.userImage);
        birthDate = findViewById(R.id.birthDate);
        state_txt = findViewById(R.id.state_txt);
        notification_txt = findViewById(R.id.notification_txt);
        Card_txt = findViewById(R.id.Card_txt);
        subscription_txt = findViewById(R.id.subscription_txt);
        txtDeleteAccount = findViewById(R.id.txtDeleteAccount);
        labelChangeSecurityCode = findViewById(R.id.labelChangeSecurityCode);

        zipCode = findViewById(R.id.zipcode);
        cellPhone = findViewById(R.id.cellPhone);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        country = findViewById(R.id.country);
        language = findViewById(R.id.language);

        directEmail = findViewById(R.id.directEmail);
        secretCode = findViewById(R.id.secretCode);

        profileEmail = findViewById(R.id.profileEmail);
        edtCompanyCode = findViewById(R.id.edtCompanyCode);

        height = findViewById(R.id.height);
        weight = findViewById(R.id.weight);
        bloodType = findViewById(R.id.bloodType);
        practises = findViewById(R.id.practises);
        practise_lay = findViewById(R.id.practise_lay);
        gender = findViewById(R.id.gender);
        genderMale = findViewById(R.id.gender_male);
        genderFemale = findViewById(R.id.gender_female);
        genderOther = findViewById(R.id.gender_other);

        pregnant = findViewById(R.id.pregnant);
        pregnantNo = findViewById(R.id.pregnant_no);
        pregnantYes = findViewById(R.id.pregnant_yes);

        unitSystem = findViewById(R.id.unit_measure);
        unitUs = findViewById(R.id.unit_us);
        unitMetric = findViewById(R.id.unit_metric);
        tableView = findViewById(R.id.tableView);
        deleteAccountTable = findViewById(R.id.deleteAccountTable);
        changePasswordTable = findViewById(R.id.changePasswordTable);

        rowInsurance = findViewById(R.id.rowInsurance);
        rowProviderWorkFlow = findViewById(R.id.rowProviderWorkFlow);
        edtProviderWorkFlow = findViewById(R.id.edtProviderWorkFlow);
        tableRowMarketingConsent = findViewById(R.id.tableRowMarketingConsent);

        tableRowLanguage = findViewById(R.id.tableRowLanguage);
        rowPassport = findViewById(R.id.rowPassport);
        rowNationality = findViewById(R.id.rowNationality);
        edtPassport = findViewById(R.id.edtPassport);

        spnNationality = findViewById(R.id.spnNationality);

        tableRowUnit = findViewById(R.id.tableRowUnit);
        tableRowHeight = findViewById(R.id.tableRowHeight);
        tableRowWidth = findViewById(R.id.tableRowWidth);
        tableRowNotification = findViewById(R.id.tableRowNotification);
        tableRowCompanyCode = findViewById(R.id.tableRowCompanyCode);
        tableRowSubscription = findViewById(R.id.tableRowSubscription);
        tableRowCard = findViewById(R.id.tableRowCard);
        tableRowBloodType = findViewById(R.id.tableRowBloodType);
        graySep2 = findViewById(R.id.graySep2);
        rowShareYourSecretCode = findViewById(R.id.row_share_your_secret_code);
        rowSecretCode = findViewById(R.id.row_secret_code);
        viewSecretCode = findViewById(R.id.viewSecretCode);
        rowFax = findViewById(R.id.rowFax);
        rowNPI = findViewById(R.id.rowNPI);
        rowLicenseNumber = findViewById(R.id.rowLicenseNumber);
        rowGovernmentId = findViewById(R.id.rowGovernmentId);
        edtFax = findViewById(R.id.edtFax);
        edtNPI = findViewById(R.id.edtNPI);
        edtLicenseNumber = findViewById(R.id.edtLicenseNumber);
        cellPhoneLabel = findViewById(R.id.cellPhoneLabel);
        tableRowPharmacy = findViewById(R.id.tableRowPharmacy);
        txtPharmacy = findViewById(R.id.txtPharmacy);
        tableLastName = findViewById(R.id.tableLastName);
        tableRowZipCode = findViewById(R.id.tableRowZipCode);
        viewBelowLastName = findViewById(R.id.viewBelowLastName);
        layoutDirectEmailLabel = findViewById(R.id.layoutDirectEmailLabel);
        layoutBottomItems = findViewById(R.id.layoutBottomItems);
        // This scroll view id comes from the UI table library's resources, not the app's own R
        // class.
        scrollView = findViewById(br.com.dina.ui.R.id.scrollView);
        tableRowPregnant = findViewById(R.id.pregnant1);
        rowSmartNotes = findViewById(R.id.rowSmartNotes);
        tableRowEmployeeCode = findViewById(R.id.tableRowEmployeeCode);
        tableSecurityCode = findViewById(R.id.tableSecurityCode);
        edtEmployeeCode = findViewById(R.id.edtEmployeeCode);
        viewAboveEmployeeCode = findViewById(R.id.viewAboveEmployeeCode);
        tableEyeReport = findViewById(R.id.tableEyeReport);
        viewEyeReport = findViewById(R.id.viewEyeReport);
        // rowInsurance is always hidden here. The visible insurance entry is the separate
        // tableRowInsurance, which init controls.
        rowInsurance.setVisibility(View.GONE);
        txtEmergencyContactName = findViewById(R.id.txtEmergencyContactName);
        txtEmergencyNumber = findViewById(R.id.txtEmergencyNumber);
        edtEmergencyNumber = findViewById(R.id.edtEmergencyNumber);
        edtEmergencyName = findViewById(R.id.edtEmergencyName);
        layEmergencyContact = findViewById(R.id.layEmergencyContact);
        tableRowInsurance = findViewById(R.id.tableRowInsurance);
        trTimeZone = findViewById(R.id.trTimeZone);
        viewTimeZone = findViewById(R.id.viewTimeZone);
        timeZone = findViewById(R.id.timeZone);
        viewInsurance = findViewById(R.id.viewBelowInsurance);
        txtInsurance = findViewById(R.id.insurance_txt);
        // Tests the layout's initial text, ignoring case, and turns it red only when it reads "no
        // insurance".
        if(txtInsurance.getText().toString().equalsIgnoreCase("no insurance")){
            txtInsurance.setTextColor(getResources().getColor(R.color.red));
        }
        // The pharmacy row starts at the localized "No Pharmacy" text. The fetch methods replace
        // it only when extraData has lastPharmacy and Engine holds a parsable pharmacy name.
        txtPharmacy.setText(Engine.getInstance().getLocalizedString("kNoPharmacy","No Pharmacy"));
    }

    // ***
    // Method for Showing the Dialog
    // ***
    private void showDialogForCard() {

        try {

            Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.show_profile_card_alert);

            TextView txtCardAddCard = (TextView) notifyMsgDialog.findViewById(R.id.txtAddCard);
            TextView txtCardRemoveCard = (TextView) notifyMsgDialog.findViewById(R.id.txtRemoveCard);
            TextView txtCardCancel = (TextView) notifyMsgDialog.findViewById(R.id.txtCancel);
            View belowAddCard = (View) notifyMsgDialog.findViewById(R.id.belowAddCard);
            // Decides between Add and Replace by comparing the displayed card text, ignoring case,
            // with the localized kCreditCardNotSpecified. With no card, Remove and its divider are
            // hidden.
            if (Card_txt.getText().toString().equalsIgnoreCase(
                    Engine.getInstance().setLanguageValue("kCreditCardNotSpecified"))) {
                txtCardAddCard.setText(Engine.getInstance().setLanguageValue("kAddCard"));
                txtCardRemoveCard.setVisibility(View.GONE);
                belowAddCard.setVisibility(View.GONE);
            } else {
                txtCardAddCard
                        .setText(Engine.getInstance().setLanguageValue("kReplaceCard"));
                txtCardRemoveCard.setVisibility(View.VISIBLE);
            }

            // While a plan is active (the label is anything other than kNoSubscription), Remove
            // stays hidden even when a card exists, so a card cannot be removed from this dialog
            // during a subscription.
            if (!subscription_txt.getText().toString().equals(Engine.getInstance().setLanguageValue("kNoSubscription"))) {
                txtCardRemoveCard.setVisibility(View.GONE);
                belowAddCard.setVisibility(View.GONE);
            }

            txtCardAddCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    notifyMsgDialog.dismiss();
                    // false marks this as a plain card change, so the capture result returns under
                    // the non-subscription request codes and no subscription call follows.
                    payType(false);
                }
            });

            txtCardRemoveCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    notifyMsgDialog.dismiss();
                   // Remove only clears the local card fields and label; nothing is sent to the
                   // server in this handler.
                   creditCardInfo = "";
                   cardEnding = "";
                    Card_txt.setText(Engine.getInstance().setLanguageValue("kCreditCardNotSpecified"));

                }
            });

            txtCardCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    notifyMsgDialog.dismiss();

                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reuses the card alert layout with its texts swapped. Edit sends the stored insurance JSON
     * together with a freshly built model of the user's own details and the edit flag, under the
     * same request 413 as adding. Remove clears strInsurance and marks the label red locally only.
     */
    private void showDialogForInsurance() {
        try {

            Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.show_profile_card_alert);

            TextView txtInsuranceAdd = (TextView) notifyMsgDialog.findViewById(R.id.txtAddCard);
            TextView txtInsuranceRemove = (TextView) notifyMsgDialog.findViewById(R.id.txtRemoveCard);
            TextView txtInsuranceCancel = (TextView) notifyMsgDialog.findViewById(R.id.txtCancel);
            TextView txtInsuranceTitle = (TextView) notifyMsgDialog.findViewById(R.id.txtTitle);
            txtInsuranceTitle.setText("Insurance Details");
            txtInsuranceAdd.setText("Edit");
            txtInsuranceRemove.setText("Remove");

            txtInsuranceAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    InsuranceDetailsModel model = new InsuranceDetailsModel();
                    model.setPolicyHolderName(screenName.getText().toString());
                    model.setInsuranceUserDob(birthDate.getText().toString());
                    model.setClaimSubmissionAddress(address.getText().toString().replaceAll("'", " ") + ",\n" + city.getText().toString() + " " + state.getText().toString() + ", \n" + zipCode.getText().toString());
                    Intent insIntent = new Intent(context, InsuranceActivity.class);
                    insIntent.putExtra("insuranceData", strInsurance);
                    insIntent.putExtra("insuranceOwnData", new Gson().toJson(model));
                    insIntent.putExtra("edit", true);
                    insIntent.putExtra("home", true);
                    startActivityForResult(insIntent, 413);
                }
            });

            txtInsuranceRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    notifyMsgDialog.dismiss();
                    strInsurance = "";
                    txtInsurance.setText("No Insurance");
                    txtInsurance.setTextColor(Color.RED);

                }
            });

            txtInsuranceCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    notifyMsgDialog.dismiss();

                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the card capture path. The special OEM name check is tested first, then the payType
     * preference in order: the getNexioUrl branch, the two branches that call getFACUrl (the first
     * also needs Engine.storeCreditCard), and the AddCardPayment branch. When isFromSubscription
     * is true, every path uses REQUEST_CREDIT_CARD_SUB so onActivityResult subscribes afterwards.
     * A payType matching no branch does nothing.
     */
    void payType(boolean isFromSubscription){
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            Intent intent = new Intent(context, AdvancedWebViewActivity.class);
            intent.putExtra("title", "Payment Options");
            intent.putExtra("userId", restorePreferences("user_iD"));
            intent.putExtra("clinicID", restorePreferences("clinicID"));
            intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
            intent.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
            intent.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
            intent.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
            intent.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
            intent.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
            intent.putExtra("protocol", 0);
            if(isFromSubscription){
                startActivityForResult(intent, REQUEST_CREDIT_CARD_SUB);
            } else{
                startActivityForResult(intent, REQUEST_CREDIT_CARD);
            }

        } else if (restorePreferences("payType").equalsIgnoreCase("Nexio")) {
            getNexioUrl(false, isFromSubscription);

        }else if((restorePreferences("payType").equalsIgnoreCase("FAC") ||
                restorePreferences("payType").equalsIgnoreCase("FAC"))&&Engine.getInstance().storeCreditCard) {
            getFACUrl(isFromSubscription);
        }else if(restorePreferences("payType").equalsIgnoreCase("Sphere")){
            getFACUrl(isFromSubscription);
        }else if (restorePreferences("payType").equalsIgnoreCase("Stripe")) {
            Intent stripe = new Intent(this, AddCardPayment.class);
            stripe.putExtra("isFromProfile", true);
            if (creditCardInfo != null) {
                stripe.putExtra("creditCardInfo", creditCardInfo);
            }
            stripe.putExtra("email", profileEmail.getText().toString().trim());
            if(isFromSubscription){
                startActivityForResult(stripe, REQUEST_CREDIT_CARD_SUB);
            }else{
                // AddCardPayment's answer is handled by the resultCode 658 block in
                // onActivityResult, not by this request code.
                startActivityForResult(stripe, 658);
            }
        }
    }

    /**
     * Asks the server for a hosted card page with a store-only request: amount 0.0, encounter 0,
     * processPayment false, storePaymentInformation true. On success with a URL, it opens
     * AdvancedWebViewActivity carrying the raw response URL as payType; the host-prefixed string
     * built here only goes to the log. A null URL shows a generic error. onFailure only hides the
     * loading indicator.
     */
    private void getFACUrl(boolean isFromSubscription) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        FACPaymentRequest fac = new FACPaymentRequest();
        fac.setClinicID(Engine.getInstance().clinicId);
        fac.setEncounterID(0);
        fac.setUserID(Engine.getInstance().user_iD);
        fac.setAmount(0.0);
        fac.setDescription("visit charge");
        fac.setProcessPayment(false);
        fac.setStorePaymentInformation(true);
        serviceHandler.getFACPaymentURL(fac, new DataListener() {
            @Override
            public void onSuccess(Object object) {

                dismissLoading();
                FACPaymentResponse response = (FACPaymentResponse) object;
                if (response.getUrl() != null) {
                    String url = com.jalmeren.jalmeren.HandlingServices.ApiClient.getHostUrl() + "ivisit/#/fac_processing?url=" +
                            response.getUrl();
                    Log.e("FACURL", "" + url);
                    Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                    intent.putExtra("payType", response.getUrl());
                    intent.putExtra("title", "Payment Options");
                    intent.putExtra("userId", restorePreferences("user_iD"));
                    intent.putExtra("clinicID", restorePreferences("clinicID"));
                    intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().email));
                    intent.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                    intent.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    intent.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    intent.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    intent.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    intent.putExtra("isFromSavingProfile", true);
                    if (response.getTransactionID() != null) {
                        intent.putExtra("transactionID", response.getTransactionID());
                    }
                    if(isFromSubscription){
                        startActivityForResult(intent, REQUEST_CREDIT_CARD_SUB);
                    }else{
                        startActivityForResult(intent, REQUEST_CREDIT_CARD_FAC);
                    }
                } else {
                    Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgSomethingWentWrong"));
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
            }
        });
    }

    /**
     * Asks for the password before deleting. The header first gets the localized prompt, and the
     * OEM name then replaces it. An empty password shows a toast and keeps the dialog open.
     * Otherwise the dialog closes and deleteUser is sent with Engine's email and the typed
     * password. Success leads into logout; failure shows the server message in an alert.
     */
    private void deleteAccountAlert() {

        try {
            final Dialog notifyMsgDialog = new Dialog(this, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.ios_like_edittext_alert);
            TextView tvalh = (TextView) notifyMsgDialog.findViewById(R.id.tvalerthead);
            tvalh.setText(Engine.getInstance().setLanguageValue("kEnterYourPassword"));
            tvalh.setText(getResources().getString(R.string.oem_name));
            final EditText edtPassword = (EditText) notifyMsgDialog.findViewById(R.id.edtPassword);
            final TextView tvalertok = (TextView) notifyMsgDialog.findViewById(R.id.btnOk);
            final TextView tvalertcancel = (TextView) notifyMsgDialog.findViewById(R.id.btnCancel);

            tvalertok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!edtPassword.getText().toString().isEmpty()) {
                        notifyMsgDialog.dismiss();
                        showLoading(Engine.getInstance().setLanguageValue("kTextProcessing"));
                        DeleteUser user = new DeleteUser();
                        user.setUsername(Engine.getInstance().email);
                        user.setPassword(edtPassword.getText().toString());
                        serviceHandler.deleteUser(restorePreferences("user_iD"), user, new DataListener() {
                            @Override
                            public void onSuccess(Object object) {
                                dismissLoading();
                                logout();
                            }

                            @Override
                            public void onFailure(String msg) {
                                dismissLoading();
                                Engine.getInstance().iosLikeAlert(MyProfileView.this, msg);
                            }
                        });
                    } else {
                        Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kPleaseEnterPassword"));
                    }
                }
            });

            tvalertcancel.setOnClickListener(view -> {
                notifyMsgDialog.dismiss();

            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void eShopCheckLogin() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        EShopCheckLogin login = new EShopCheckLogin();
        login.setUserID(restorePreferences("user_iD"));
        login.setUid(Engine.getInstance().loginUserId);
        login.setUsername(Engine.getInstance().loginUserId);
        login.setGmd(restorePreferences("user_iD"));
        login.setClinicID(Engine.getInstance().clinicId);
        login.setTk("");
        login.setRt(new Date().getTime());
        login.setOemID(Integer.valueOf("120"));
        login.setPayload("");
        login.setEShopToken("");
        login.setUrl("oms/apiV2/checklogin");
        serviceHandler.geteShopCheckLogin(login, new DataListener() {
            @Override
            public void onSuccess(Object object) {

                EShopCheckLoginResponse response = (EShopCheckLoginResponse) object;
                eShopLogOut(response);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void eShopLogOut(EShopCheckLoginResponse response) {
        EShopCheckLogin login = new EShopCheckLogin();
        login.setUsername(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        login.setProfile_id(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        login.setUrl("web/apiV2/logout");
        String str = "uid=" + Engine.getInstance().getAsString(Engine.getInstance().loginUserId);
        login.setPayload(str);
        login.setEShopToken(response.getTk());
        login.setUserID(restorePreferences("user_iD"));
        login.setClinicID(Engine.getInstance().clinicId);
        JSONObject tokenReq = new JSONObject();

        try {
            tokenReq.put("uid", Engine.getInstance().loginUserId);
            tokenReq.put("gmd", restorePreferences("user_iD"));
            tokenReq.put("tk", response.getTk());
            tokenReq.put("rt", (new Date()).getTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        serviceHandler.geteShopCheckLogin(login, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                EShopCheckLoginResponse response = (EShopCheckLoginResponse) object;
                if (response.getSta() == 1) {
                    logout();
                } else {
                    Toast.makeText(context,"eShop service failure",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the current Firebase token as both the push and the VoIP token. On success it resets
     * Engine, clears preferences and goes to the login page. On failure the user stays on this
     * screen with a toast, which after a successful account deletion means the local session is
     * left in place.
     */
    private void logout() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        SignOutAPI api = new SignOutAPI();
        api.setToken(FirebaseInstanceId.getInstance().getToken());
        api.setVoipToken(FirebaseInstanceId.getInstance().getToken());
        api.setUserID(restorePreferences("user_iD"));
        serviceHandler.logout(api, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                Engine.getInstance().getNewInstance();
                clearPreferences(true);
                navigateToLoginPage();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets the ActivityIsOn flags, then starts OemMainActivity in a cleared new task and
     * finishes this screen, so back navigation cannot return to the profile.
     */
    private void navigateToLoginPage() {

        ActivityIsOn.getInstance();
        ActivityIsOn.setMainpagefalse();
        ActivityIsOn.teleresultchk = false;
        ActivityIsOn.telereviewchk = "";

        Intent in = new Intent(context, OemMainActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(in);
        finish();




    }
    /**
     * Applies localized texts to labels, radio buttons and prompts through Engine's language
     * lookup. The birth date field starts with the KTapToSet prompt, which the fetch methods
     * replace.
     */
    private void doLocalization() {

        Engine.getInstance().setLanguageForTextView(firstNameLabel, "kFirstName");
        if (Engine.getInstance().fullNameEnabled) {
            Engine.getInstance().setLanguageForTextView(firstNameLabel, "kFullName");
        }
        Engine.getInstance().setLanguageForTextView(lastNameLabel, "kLastName");
        Engine.getInstance().setLanguageForTextView(birthDateLabel, "kBirthDate");
        Engine.getInstance().setLanguageForTextView(genderLabel, "kGender");
        Engine.getInstance().setLanguageForTextView(pregnantLabel, "kLabelPregnant");
        Engine.getInstance().setLanguageForTextView(addressLabel, "kAddress");
        Engine.getInstance().setLanguageForTextView(cityLabel, "kCity");
        Engine.getInstance().setLanguageForTextView(stateLabel, "kState");
        Engine.getInstance().setLanguageForTextView(zipCodeLabel, "kZipCode");
        Engine.getInstance().setLanguageForTextView(countryLabel, "kCountry");
        Engine.getInstance().setLanguageForTextView(cellPhoneLabel, "kCellNumber");
        Engine.getInstance().setLanguageForTextView(emailLabel, "kEmail");
        Engine.getInstance().setLanguageForTextView(practiseLabel, "kLabelClinic");
        Engine.getInstance().setLanguageForTextView(unit_system_label, "KLableUnitSystem");
        Engine.getInstance().setLanguageForTextView(languageLabel, "kLanguage");
        Engine.getInstance().setLanguageForTextView(heightLabel, "kHeight");
        Engine.getInstance().setLanguageForTextView(weightLabel, "kWeight");
        Engine.getInstance().setLanguageForTextView(bloodTypeLabel, "kBloodType");
        Engine.getInstance().setLanguageForTextView(changePasswordLabel, "kChangePassword");
        Engine.getInstance().setLanguageForTextView(userIdLabel, "kUserId");
        Engine.getInstance().setLanguageForRadioButton(genderMale, "kMale");
        Engine.getInstance().setLanguageForRadioButton(genderFemale, "kFemale");
        Engine.getInstance().setLanguageForRadioButton(genderOther, "kOther");
        Engine.getInstance().setLanguageForRadioButton(pregnantYes, "kLabelYes");
        Engine.getInstance().setLanguageForRadioButton(pregnantNo, "kLabelNo");
        Engine.getInstance().setLanguageForRadioButton(unitUs, "kLabelUs");
        Engine.getInstance().setLanguageForRadioButton(unitMetric, "kLabelMetric");
        Engine.getInstance().setLanguageForTextView(birthDate, "KTapToSet");
        Engine.getInstance().setLanguageForTextView(notification_txt, "kNotification");
        Engine.getInstance().setLanguageForTextView(txtPassport, "kNRIC/Passport");
        Engine.getInstance().setLanguageForTextView(txtNationality, "kNationality");
        Engine.getInstance().setLanguageForTextView(txtGovernmentId, "kGovernmentID");
        Engine.getInstance().setLanguageForTextView(txtCompanyCodeLabel, "kCompanyCode");
        Engine.getInstance().setLanguageForTextView(labelChangeSecurityCode, "kChangeSecurityCode");
        Engine.getInstance().setLanguageForTextView(txtDeleteAccount, "kDeleteAccountStr");
        Engine.getInstance().setLanguageForTextView(timeZone, "kTimeZone");

        kUnsubscribedPlan= Engine.getInstance().getLocalizedString("kUnsubscribedPlan",
                getResources().getString(R.string.unSubscriptionPlan));
        kSubscriptionSuccess=Engine.getInstance().getLocalizedString("kSubscriptionSuccess",
                getResources().getString(R.string.subscriptionSuccessfull));
    }

    /**
     * Answers are matched partly by resultCode (129, 658, 548, which the child activities set) and
     * partly by requestCode. The blocks are independent ifs, so one result can run several of
     * them. For example, a subscription card capture returning cardEnding, ccInfo and isSuccess
     * runs both the REQUEST_CREDIT_CARD_SUB block and the isSuccess block.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 129) {
            // The label becomes the localized prefix plus the returned choice; for example a state
            // of "Email SMS" reads "Notification: Email SMS" under the fallback text.
            notification_txt.setText(Engine.getInstance().getLocalizedString("kNotification", "Notification: ") + intent.getStringExtra("state"));
        }

        // Answer from AddCardPayment. The label suffix comes from the state extra, and the card
        // data is read from Engine.CCinfodetail rather than from the intent.
        if (resultCode == 658) {
            Card_txt.setText(Engine.getInstance().setLanguageValue("kCreditCard") + " " + intent.getStringExtra("state"));
            cardEnding = intent.getStringExtra("cardEnding");
            creditCardInfo = Engine.getInstance().CCinfodetail;
        }

        // Plan picker answer. The id arrives as a string and is parsed, which throws if it is not
        // numeric. There are three outcomes. An id of -1 shows the unsubscribed message, marks the
        // label red and stores start date "0". Empty card data runs payType(true) to capture a
        // card first. Otherwise only setSubscriptionText runs here.
        if (resultCode == 548) {
            if (intent.hasExtra("state")) {
                subscriptionName = intent.getStringExtra("state");
            }
            if (intent.hasExtra("id")) {
                subscriptionId = Integer.parseInt(intent.getStringExtra("id"));
            }
            if (intent.hasExtra("percentage")) {
                subscriptionPercentage = intent.getStringExtra("percentage");
            }
            if (subscriptionId == -1) {
                showMessageDialog(getResources().getString(R.string.oem_name),kUnsubscribedPlan);

                subscription_txt.setText(Engine.getInstance().setLanguageValue("kNoSubscription"));
                subscription_txt.setTextColor(Color.RED);
                storePreferences("SubscriptionPlanStartDate", "0");
            } else if (TextUtils.isEmpty(creditCardInfo)) {
                payType(true);
            } else {
                setSubscriptionText();
            }
        }
        // A card captured for a pending plan change updates the card fields, updates the label
        // only when the suffix is non-empty, and then subscribes with the name and id saved from
        // the earlier 548 answer.
        if (requestCode == REQUEST_CREDIT_CARD_SUB
                && intent != null && intent.hasExtra("cardEnding")
                && intent.hasExtra("ccInfo")) {
            cardEnding = intent.getStringExtra("cardEnding");
            creditCardInfo = intent.getStringExtra("ccInfo");
            if (!cardEnding.isEmpty()) {
                Card_txt.setText(Engine.getInstance().setLanguageValue("kCreditCard") + " " + cardEnding);
            }
            subscriptionCall(subscriptionName, String.valueOf(subscriptionId));

        }
        // Runs for any answer carrying isSuccess, whatever its codes. It turns the card label
        // black and sets eShopCreditCardInfo, which later makes the special OEM branch show Modify
        // instead of Setup.
        if (intent != null && intent.hasExtra("isSuccess")) {
            Card_txt.setTextColor(getResources().getColor(R.color.black));
            eShopCreditCardInfo = "eShop";
        }
        if (requestCode == REQUEST_CREDIT_CARD_NEXIO
                && intent != null && intent.hasExtra("cardEnding")
                && intent.hasExtra("ccInfo")) {
            cardEnding = intent.getStringExtra("cardEnding");
            creditCardInfo = intent.getStringExtra("ccInfo");
            if (!cardEnding.isEmpty()) {
                Card_txt.setText(Engine.getInstance().setLanguageValue("kCreditCard") + " " + cardEnding);
            }
        }
        // After a card page started from the card row, success reopens NewProfileActivity with
        // CLEAR_TOP and finishes this screen. Any non-null answer without isSuccess counts as
        // declined. A null intent skips this block entirely.
        if (requestCode == REQUEST_CREDIT_CARD_FAC && intent != null) {
            if (intent.hasExtra("isSuccess")) {
                Intent openNewProfile = new Intent(context, NewProfileActivity.class);
                openNewProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openNewProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openNewProfile);
                finish();


            } else {
                Toast.makeText(context, Engine.getInstance().setLanguageValue("kCreditCardWasDeclined"), Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == 413) {
            if (intent != null) {
                // Both success and insuranceData must be present. The label then uses
                // insurancePlanName, while strInsurance keeps the full JSON that Edit sends back
                // later.
                if (intent.hasExtra("success") && intent.hasExtra("insuranceData")) {
                    txtInsurance.setText("Insurance - " + intent.getStringExtra("insurancePlanName"));
                    strInsurance = intent.getStringExtra("insuranceData");

                    txtInsurance.setTextColor(Color.BLACK);
                }
            }
        }
    }

    void setSubscriptionText() {

        String msg=kSubscriptionSuccess.replace("@d",         subscriptionName);
        showMessageDialog( getResources().getString(R.string.oem_name), msg);
        subscription_txt.setText(Engine.getInstance().setLanguageValue("kSubscribedTo") + " " + subscriptionName);
        subdialog = subscriptionName;
        subscription_txt.setTextColor(Color.BLACK);
        long date = System.currentTimeMillis();
        if (txtSubscription != null) {
            if (!txtSubscription.equalsIgnoreCase(subscriptionName)) {
                storePreferences("SubscriptionPlanStartDate", String.valueOf(date));
                subMaxEncount = "0";
            }
        } else {
            storePreferences("SubscriptionPlanStartDate", String.valueOf(date));
            subMaxEncount = "0";
        }

    }

    /**
     * The parameters shadow the fields of the same names. Card data is sent only when
     * creditCardInfo is non-null, and change is always true. Success runs setSubscriptionText;
     * failure shows a toast and leaves the label as it was.
     */
    private void subscriptionCall(String subscriptionName, String subscriptionId) {
        showLoading("Loading...");
        SubscriptionCall call = new SubscriptionCall();
        if (creditCardInfo != null) {
            call.setCreditCardInfo(creditCardInfo);
        }
        call.setUserID(Engine.getInstance().user_iD);
        call.setPlanID(subscriptionId);
        call.setClinicID(Engine.getInstance().clinicId);
        call.setChange(true);
        serviceHandler.getSubscriptionCall(call, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                setSubscriptionText();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Utility.showToastMessage(activity, "Unable to subscribe to plan.");
            }
        });
    }

    /**
     * Modal message: it cannot be cancelled by back or an outside tap, and only the OK button
     * closes it. Any exception while building it is printed and no dialog appears.
     */
    private void showMessageDialog(String head, String content) {
        try {
            final Dialog notifyMsgDialog = new Dialog(this, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.alert_normal);

            final TextView tvalerthe = (TextView) notifyMsgDialog.findViewById(R.id.tvalerthead);
            tvalerthe.setText(head);
            final TextView tvcontent = (TextView) notifyMsgDialog.findViewById(R.id.tvalertcontent);
            tvcontent.setText(content);

            final TextView tvalertok = (TextView) notifyMsgDialog.findViewById(R.id.btnok);

            tvalertok.setOnClickListener(view->{
                    notifyMsgDialog.dismiss();
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the picker tables so that, for example, foot[5] is "5", inches[3] is ".3", pounds[150]
     * is "150" and dotPounds[2] is ".2".
     */
    protected void initStrings() {
        for (int i = 0; i < 11; i++)
            foot[i] = "" + i;

        for (int in = 0; in < 12; in++)
            inches[in] = "." + in;

        for (int i = 0; i < 399; i++) {
            pounds[i] = "" + i;

        }
        for (int i = 0; i < 10; i++) {
            dotPounds[i] = "." + i;

        }
    }

    /**
     * Fills the screen from a UserProfile. When editProfileView is true, the name fields are left
     * alone. Fields read from extraData sit in one try block, so a JSONException stops the
     * remaining extraData fields but the code after the catch still runs: language, zip, phone,
     * gender, units and the provider and country rules.
     */
    protected void fetchUserProfile(UserProfile userProfile, Boolean editProfileView) {

        if (!editProfileView) {
            screenName.setText(userProfile.getScreenName());
            firstName.setText(userProfile.getFirstName());
            lastName.setText(userProfile.getLastName());
            if (Engine.getInstance().fullNameEnabled) {
                // Full-name mode puts "first last" into firstName, and the watcher then copies
                // that into screenName.
                firstName.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
            }
        }
        address.setText(userProfile.getAddress());
        city.setText(userProfile.getCity());
        state.setText(userProfile.getState());
        country.setText(userProfile.getCountry());
        timeZone.setText(userProfile.getCountry());
        secretCode.setText(userProfile.getSecretCode());
        // Strips a fixed direct-address domain suffix so only the part before it shows in the
        // field.
        directEmail.setText(userProfile.getDirectEmail().replace("@direct.portal.example", ""));
        try {
            JSONObject extra = new JSONObject(userProfile.getExtraData());
            if (extra.has("clinicName")) {
                String clinicNm = extra.getString("clinicName");
                practises.setText(clinicNm);
            }
            else if(getResources().getString(R.string.newlook).equals("true"))
            {
                practises.setText(getResources().getString(R.string.oem_name));
            }
            // Passport sources are applied in order, so the last one present wins: passportNumber,
            // then passport, then the model's non-null getPassport.
            if(extra.has("passportNumber"))
            {
                edtPassport.setText(extra.getString("passportNumber"));
            }

            if(extra.has("passport"))
            {
                edtPassport.setText(extra.getString("passport"));
            }
            if(userProfile.getPassport()!=null)
            {
                edtPassport.setText(userProfile.getPassport());
            }

            // When both keys exist, ethnicity replaces the nationality text.
            if(extra.has("nationality"))
            {
                spnNationality.setText(extra.getString("nationality"));
            }

            if(extra.has("ethnicity"))
            {
                spnNationality.setText(extra.getString("ethnicity"));
            }

            // The raw insurance JSON is kept for later editing. The label changes only when it
            // parses to a model with a non-null carrier; otherwise the layout's initial text
            // stays.
            if (extra.has("insurance"))
            {
                strInsurance = extra.getString("insurance");
                InsuranceDetailsModel model=new Gson().fromJson(strInsurance,InsuranceDetailsModel.class);
                if(model!=null)
                {
                    if(model.getCarrier()!=null) {
                        txtInsurance.setTextColor(Color.BLACK);
                        txtInsurance.setText("Insurance - " + model.getCarrier());
                    }
                }
            }
            // extendedProfileInfo is itself a JSON string nested inside extraData, so it is parsed
            // separately. Providers read fax and everyone else userFax; npi is read for both.
            if(extra.has("extendedProfileInfo")) {
                JSONObject extendedProfileInfo = new JSONObject(extra.getString("extendedProfileInfo"));
                if (Engine.getInstance().isProvider) {
                    if (extendedProfileInfo.has("fax"))
                        edtFax.setText(extendedProfileInfo.getString("fax"));
                } else if (extendedProfileInfo.has("userFax")) {
                    edtFax.setText(extendedProfileInfo.getString("userFax"));
                }
                if (extendedProfileInfo.has("npi"))
                    edtNPI.setText(extendedProfileInfo.getString("npi"));
            }
            if (extra.has("licenseNumber"))
                edtLicenseNumber.setText(extra.getString("licenseNumber"));

            // This method does not read company codes from extraData, so it shows the current
            // field value: "None" by default, or whatever fetchUserProfileByRetrofit stored
            // earlier.
            if(selectedCompanyCode!=null) {
                if (selectedCompanyCode.isEmpty()) {
                    edtCompanyCode.setText("None");
                } else {
                    edtCompanyCode.setText(selectedCompanyCode);
                }
            }

            // A missing date of birth blanks the field, replacing the KTapToSet prompt that
            // doLocalization set.
            if (extra.has("dateofbirth")) {
                birthDate.setText(extra.getString("dateofbirth"));
            } else {
                birthDate.setText("");
            }
            // The lastPharmacy key only acts as a gate. The name shown comes from
            // Engine.lastPharmacyDetails, not from extraData.
            if(extra.has("lastPharmacy")){
                Gson gson = new Gson();
                DoseSearchPharmaciesResponse.ExtraDataPharmacy details = gson.fromJson(Engine.getInstance().lastPharmacyDetails, DoseSearchPharmaciesResponse.ExtraDataPharmacy.class);
                if (details != null && details.getName() != null) {
                    txtPharmacy.setText(Engine.getInstance().setLanguageValue("kPharmacy") +": "+details.getName());
                }
            }
            // An empty employee code shows the localized not-specified text as actual text,
            // whereas fetchUserProfileByRetrofit puts it in the hint.
            if(extra.has("employeeCode")) {
                if (!TextUtils.isEmpty(extra.getString("employeeCode"))){
                    edtEmployeeCode.setText(extra.getString("employeeCode"));
                } else {
                    edtEmployeeCode.setText(Engine.getInstance().setLanguageValue("kNotSpecified"));
                }
            }

            // -1 means no plan. A planName counts as subscribed only when planID is present and
            // not -1.
            int planID = -1;
            if (extra.has("planID")) {
                planID = extra.getInt("planID");
            }
            if (Engine.getInstance().enableEmergencyContact != null && Engine.getInstance().enableEmergencyContact.equals("true")) {
                layEmergencyContact.setVisibility(View.VISIBLE);
                txtEmergencyNumber.setText(Engine.getInstance().setLanguageValue("kEmergencyNumber"));
                txtEmergencyContactName.setText(Engine.getInstance().setLanguageValue("kEmergencyName"));
                if (Engine.getInstance().profileEmergencyDetail != null) {
                    if (Engine.getInstance().profileEmergencyDetail.getName() != null) {
                        edtEmergencyName.setText(Engine.getInstance().profileEmergencyDetail.getName());
                    }
                    if (Engine.getInstance().profileEmergencyDetail.getPhone() != null) {
                        edtEmergencyNumber.setText(Engine.getInstance().profileEmergencyDetail.getPhone());
                    }
                }
            }
            // The plan shows as subscribed only when planName does not contain the localized
            // kUnsubscribe text and planID is not -1. For example, "Gold" with planID 3 gives
            // "kSubscribedTo Gold" in the current language; "Gold" without planID gives the red
            // no-subscription label.
            if (extra.has("planName")) {
                if (!extra.getString("planName").contains(Engine.getInstance().setLanguageValue("kUnsubscribe")) && planID != -1) {
                    subscription_txt.setText(Engine.getInstance().setLanguageValue("kSubscribedTo") + " " + extra.getString("planName"));
                    txtSubscription = extra.getString("planName");
                    subdialog = txtSubscription;

                } else {
                    subscription_txt.setText(Engine.getInstance().setLanguageValue("kNoSubscription"));
                    subscription_txt.setTextColor(Color.RED);

                }
            }
            else {
                subscription_txt.setText(Engine.getInstance().setLanguageValue("kNoSubscription"));
                subscription_txt.setTextColor(Color.RED);
            }

            if (extra.has("cardEnding")) {
                    Card_txt.setText( Engine.getInstance().setLanguageValue("kCreditCard") + " " + extra.getString("cardEnding"));
            }
            // Joins the enabled channels in the order email, push, sms. Email and sms give "Email
            // SMS"; push alone gives " Push" with a leading space.
            if (extra.has("notifications")) {
                JSONObject notification = extra.getJSONObject("notifications");
                String notify = "";

                if (notification.has("email")) {

                    if (notification.getBoolean("email")) {
                        notify = "Email";
                    }
                }

                if (notification.has("push")) {
                    if (notification.getBoolean("push")) {
                        notify = notify + " Push";
                    }
                }
                if (notification.has("sms")) {
                    if (notification.getBoolean("sms")) {
                        notify = notify + " SMS";
                    }
                }
                notification_txt.setText(Engine.getInstance().getLocalizedString("kNotification", "Notification: ") + notify);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Compares each id's text with the profile's language string. There is no break, so if
        // several entries match, the last one sets the text.
        for (int i = 0; i < languageLists.size(); i++) {
            if (languageLists.get(i) != null && languageLists.get(i).getId().toString().equals(userProfile.getLanguage())) {
                language.setText(languageLists.get(i).getName());
            }
        }

        zipCode.setText(userProfile.getZipCode());
        cellPhone.setText(userProfile.getCellNumber());
        profileEmail.setText(userProfile.getProfileEmail());
        bloodType.setText(userProfile.getBloodType());

        // Both setters ignore values outside their accepted codes, leaving the buttons as they
        // were.
        setGender(userProfile.getGender());
        setPregnant(userProfile.getPregnant());

        setWeightHeightAndUnitMeasure(userProfile);
        email.setText(userProfile.getEmail());
        extradatauser =userProfile.getEmail();
        state_txt.setVisibility(View.GONE);
        state.setVisibility(View.VISIBLE);
        // For "United States" (ignoring case), the read-only state text replaces the editable
        // field and address input is limited to 35 characters; any other country allows 100.
        if (country.getText().toString().equalsIgnoreCase("United States")) {
            state_txt.setVisibility(View.VISIBLE);
            state.setVisibility(View.GONE);
            state_txt.setText(userProfile.getState());
            Engine.getInstance().setFilterForLength(address, 35);
        } else {
            Engine.getInstance().setFilterForLength(address, 100);
            state_txt.setVisibility(View.GONE);
            state.setVisibility(View.VISIBLE);
        }
        // The isProvider intent extra runs after onCreate's visibility rules, so it overrides
        // them: fax and NPI rows are shown and the card, subscription, unit, language, height,
        // weight and blood type rows are hidden.
        if (getIntent().hasExtra("isProvider")) {
            rowFax.setVisibility(View.VISIBLE);
            rowNPI.setVisibility(View.VISIBLE);
            tableRowCard.setVisibility(View.GONE);
            tableRowSubscription.setVisibility(View.GONE);
            tableRowUnit.setVisibility(View.GONE);
            tableRowLanguage.setVisibility(View.GONE);
            tableRowHeight.setVisibility(View.GONE);
            tableRowWidth.setVisibility(View.GONE);
            tableRowBloodType.setVisibility(View.GONE);
        }

        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            // extraData is parsed again here, separately from the block above, and only for
            // creditCardInfo. A missing or empty string skips the parse and keeps the previous
            // eShopCreditCardInfo.
            if(userProfile.getExtraData()!=null&&!userProfile.getExtraData().isEmpty()){
                try {
                    JSONObject extraData = new JSONObject(userProfile.getExtraData());
                    if (extraData.has("creditCardInfo")) {
                        eShopCreditCardInfo = extraData.getString("creditCardInfo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (eShopCreditCardInfo.isEmpty()) {
                Card_txt.setText(Engine.getInstance().setLanguageValue("kSetupPaymentMethods"));
            } else {
                Card_txt.setText(Engine.getInstance().setLanguageValue("kModifyPaymentMethods"));
            }
        }

    }

    private void getPharmacyDetail(String pharmacy){
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        DoseSearchPharmaciesRequest req = new DoseSearchPharmaciesRequest();
        req.setOemID(Engine.getInstance().clinicOemId);
        req.setUserID(Engine.getInstance().user_iD);
        req.setPharmacyID(pharmacy);
        serviceHandler.getDoseSpotSearchPharmacies(req, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                Log.e("","");
                dismissLoading();

                DoseSearchPharmaciesResponse pharmaResponse = (DoseSearchPharmaciesResponse)object;

                if(pharmaResponse.getItems().size()==0){
                    Toast.makeText(activity,"Result not found",Toast.LENGTH_SHORT).show();
                } else {
                    if (pharmaResponse.getItems().get(0) != null && ((DoseItem) pharmaResponse.getItems().get(0)).getStoreName() != null) {
                        String name = ((DoseItem) pharmaResponse.getItems().get(0)).getStoreName();
                        txtPharmacy.setText(Engine.getInstance().setLanguageValue("kPharmacy") + ": " + name);
                    }
                }


            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                dismissLoading();
            }
        });
    }

    /**
     * Same job as fetchUserProfile for the UserProfileAPI model, plus recording the loaded values
     * in the str fields. checkProfile is assigned first because checkCard, called later in this
     * method, reads it. It also reads marketing consent, provider workflow, company code, model
     * ethnicity and creditCardInfo, and it uses the stored time zone.
     */
    protected void fetchUserProfileByRetrofit(UserProfileAPI userProfile, Boolean editProfileView) {

        checkProfile = userProfile;
        if (!editProfileView) {
            screenName.setText(userProfile.getScreenName());
            firstName.setText(userProfile.getFirstName());
            lastName.setText(userProfile.getLastName());
            strFirstName=userProfile.getFirstName();
            strlastName=userProfile.getLastName();
            if (Engine.getInstance().fullNameEnabled) {
                firstName.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
            }
        }
        address.setText(userProfile.getAddress());
        city.setText(userProfile.getCity());
        state.setText(userProfile.getState());
        country.setText(userProfile.getCountry());
        timeZone.setText(userProfile.getTimeZone());
        secretCode.setText(userProfile.getSecretCode());
        strAddress=userProfile.getAddress();
        strCity=userProfile.getCity();
        strcountry=userProfile.getCountry();
        // Guarded against null, unlike fetchUserProfile. The fixed domain suffix is stripped the
        // same way.
        if (userProfile.getDirectEmail() != null) {
            directEmail.setText(userProfile.getDirectEmail().replace("@direct.portal.example", ""));
        }
        try {
            JSONObject extra = new JSONObject(userProfile.getExtraData());
            if (extra.has("marketingConsent")){
                chbMarketingConsent.setChecked(extra.getBoolean("marketingConsent"));
            }
            if (extra.has("clinicName")) {
                String clinicNm = extra.getString("clinicName");
                practises.setText(clinicNm);
            } else if(getResources().getString(R.string.newlook).equals("true"))
            {
                practises.setText(getResources().getString(R.string.oem_name));
            }
            if (Engine.getInstance().isProvider) {
                if (extra.has("providerWorkFlow")) {
                    edtProviderWorkFlow.setText(extra.getString("providerWorkFlow"));
                }
            }

            // companyCode is read after compCode, so it wins when both exist. The null and empty
            // checks below turn a missing or blank value into "None".
            if (extra.has("compCode")) {
                selectedCompanyCode = extra.getString("compCode");
            }

            if (extra.has("companyCode")) {
                selectedCompanyCode = extra.getString("companyCode");
            }
            if (selectedCompanyCode!=null) {
                if (selectedCompanyCode.isEmpty()) {
                    selectedCompanyCode = "None";
                }
            } else {
                selectedCompanyCode="None";
            }
            if(extra.has("passportNumber"))
            {
                edtPassport.setText(extra.getString("passportNumber"));
            }

            if(extra.has("passport"))
            {
                edtPassport.setText(extra.getString("passport"));
            }
            if(userProfile.getPassport()!=null)
            {
                edtPassport.setText(userProfile.getPassport());
            }

            if(extra.has("nationality"))
            {

                spnNationality.setText(extra.getString("nationality"));
            }

            if(extra.has("ethnicity"))
            {
                spnNationality.setText(extra.getString("ethnicity"));
            }
            // The model's own ethnicity, when non-null, overrides both extraData keys.
            if(userProfile.getEthnicity()!=null)
            {
                spnNationality.setText(userProfile.getEthnicity());
            }

            if (extra.has("insurance"))
            {
                strInsurance = extra.getString("insurance");
                InsuranceDetailsModel model=new Gson().fromJson(strInsurance,InsuranceDetailsModel.class);
                if(model!=null)
                {
                    if(model.getCarrier()!=null) {
                        txtInsurance.setTextColor(Color.BLACK);
                        txtInsurance.setText("Insurance - " + model.getCarrier());
                    }
                }
            }

            if(extra.has("lastPharmacy")){
                Gson gson = new Gson();
                DoseSearchPharmaciesResponse.ExtraDataPharmacy details = gson.fromJson(Engine.getInstance().lastPharmacyDetails, DoseSearchPharmaciesResponse.ExtraDataPharmacy.class);
                if (details!=null && details.getName() != null) {
                    txtPharmacy.setText(Engine.getInstance().setLanguageValue("kPharmacy") +": "+details.getName());
                }
            }
            if (Engine.getInstance().enableEmergencyContact != null && Engine.getInstance().enableEmergencyContact.equals("true")) {
                layEmergencyContact.setVisibility(View.VISIBLE);
                txtEmergencyNumber.setText(Engine.getInstance().setLanguageValue("kEmergencyNumber"));
                txtEmergencyContactName.setText(Engine.getInstance().setLanguageValue("kEmergencyName"));
                if (Engine.getInstance().profileEmergencyDetail != null) {
                    if (Engine.getInstance().profileEmergencyDetail.getName() != null) {
                        edtEmergencyName.setText(Engine.getInstance().profileEmergencyDetail.getName());
                    }
                    if (Engine.getInstance().profileEmergencyDetail.getPhone() != null) {
                        edtEmergencyNumber.setText(Engine.getInstance().profileEmergencyDetail.getPhone());
                    }
                }
            }
            // A blank employee code shows the not-specified text as a hint, so the field's text
            // stays empty. A missing key shows the same hint only when the codesCompanyIsEnabled
            // preference is set.
            if(extra.has("employeeCode")) {
                if (!TextUtils.isEmpty(extra.getString("employeeCode"))){
                    edtEmployeeCode.setText(extra.getString("employeeCode"));
                } else {
                    edtEmployeeCode.setHint(Engine.getInstance().setLanguageValue("kNotSpecified"));
                }
            } else if (restorePreferencesBoolean("codesCompanyIsEnabled")) {
                edtEmployeeCode.setHint(Engine.getInstance().setLanguageValue("kNotSpecified"));
            }
            if (extra.has("extendedProfileInfo")) {
                JSONObject extendedProfileInfo = new JSONObject(extra.getString("extendedProfileInfo"));
                if (Engine.getInstance().isProvider) {
                    if (extendedProfileInfo.has("fax"))
                        edtFax.setText(extendedProfileInfo.getString("fax"));
                } else if (extendedProfileInfo.has("userFax")) {
                    edtFax.setText(extendedProfileInfo.getString("userFax"));
                }
                if (extendedProfileInfo.has("npi"))
                    edtNPI.setText(extendedProfileInfo.getString("npi"));
            }
            if (extra.has("licenseNumber"))
                edtLicenseNumber.setText(extra.getString("licenseNumber"));

            if(selectedCompanyCode!=null) {
                if (selectedCompanyCode.isEmpty()) {
                    edtCompanyCode.setText("None");
                } else {
                    edtCompanyCode.setText(selectedCompanyCode);
                }
            }

        int planID=-1;
            if (extra.has("dateofbirth")) {
                birthDate.setText(extra.getString("dateofbirth"));
                strBirthDate=extra.getString("dateofbirth");
            } else {
                birthDate.setText("");
            }
            if (extra.has("planID")) {
                planID = extra.getInt("planID");
            }
            if (extra.has("planName")) {
                if (!extra.getString("planName").contains(
                        Engine.getInstance().setLanguageValue("kUnsubscribe")) && planID != -1) {
                    subscription_txt
                            .setText(Engine.getInstance().setLanguageValue("kSubscribedTo")
                                    + " " + extra.getString("planName"));
                    txtSubscription=extra.getString("planName");
                    strSubScription=Engine.getInstance().setLanguageValue("kSubscribedTo")+ " " + extra.getString("planName");
                    subdialog = txtSubscription;
                } else {
                    subscription_txt.setText(Engine.getInstance().setLanguageValue("kNoSubscription"));
                    subscription_txt.setTextColor(Color.RED);
                    strSubScription=Engine.getInstance().setLanguageValue("kNoSubscription");

                }
            } else {
                subscription_txt.setText(Engine.getInstance().setLanguageValue("kNoSubscription"));
                subscription_txt.setTextColor(Color.RED);
                strSubScription=Engine.getInstance().setLanguageValue("kNoSubscription");

            }

            // checkCard re-reads cardEnding from checkProfile; since the key exists, it returns
            // whether the trimmed value is non-empty. A value of "  " therefore leaves the card
            // label, cardEnding and strCredit unchanged.
            if (extra.has("cardEnding")) {
                if (checkCard()) {
                    Card_txt.setText(Engine.getInstance().setLanguageValue("kCreditCard")+" "+ extra.getString("cardEnding"));
                    cardEnding=extra.getString("cardEnding");
                    strCredit=Engine.getInstance().setLanguageValue("kCreditCard")+ " " + extra.getString("cardEnding");
                }
            }
            // Taken as stored. An empty string stays empty, so a later plan choice goes through
            // payType(true) to capture a card first.
            if (extra.has("creditCardInfo")) {

                creditCardInfo =extra.getString("creditCardInfo");
            }
            if (extra.has("notifications")) {
                JSONObject notification = extra.getJSONObject("notifications");
                String notify = "";

                if (notification.has("email")) {

                    if (notification.getBoolean("email")) {
                        notify = "Email";
                    }
                }
                if (notification.has("push")) {
                    if (notification.getBoolean("push")) {
                        notify = notify + " Push";
                    }
                }
                if (notification.has("sms")) {
                    if (notification.getBoolean("sms")) {
                        notify = notify + " SMS";
                    }
                }
                notification_txt.setText(Engine.getInstance().getLocalizedString("kNotification","Notification: ")+notify);
                // Same text as the label, kept as the loaded snapshot.
                strNotification=Engine.getInstance().getLocalizedString("kNotification","Notification: ")+notify;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only runs when languageId is non-null. Ids are compared with Integer.equals and the loop
        // stops at the first match. strLanguage keeps the id's decimal text, for example "2".
        if (userProfile.getLanguageId() != null) {
            if (languageLists != null) {
                for (int i = 0; i < languageLists.size(); i++) {
                    if (languageLists.get(i) != null && languageLists.get(i).getId().equals(userProfile.getLanguageId())) {
                        language.setText(languageLists.get(i).getName());
                        break;
                    }
                }
            }
            strLanguageID=userProfile.getLanguageId();
            strLanguage=userProfile.getLanguageId().toString();
        }

        zipCode.setText(userProfile.getZipCode());
        cellPhone.setText(userProfile.getCellNumber());
        profileEmail.setText(userProfile.getProfileEmail());
        bloodType.setText(userProfile.getBloodType());
        setGender(userProfile.getGender());
        // setPregnant receives the value as text through String.valueOf and accepts only "0" and
        // "1".
        setPregnant(String.valueOf(userProfile.getPregnant()));

        setWeightHeightAndUnitMeasureByRetrofit(userProfile);

        strZip=userProfile.getZipCode();
        strMobileNUm=userProfile.getCellNumber();
        strEmail=userProfile.getProfileEmail();
        strBloodType=userProfile.getBloodType();
        strGender=userProfile.getGender();
        strPregnant=String.valueOf(userProfile.getPregnant());

        email.setText(userProfile.getEmail());
        extradatauser =userProfile.getEmail();
        state_txt.setVisibility(View.GONE);
        state.setVisibility(View.VISIBLE);

        if (country.getText().toString().equalsIgnoreCase("United States")) {
            state_txt.setVisibility(View.VISIBLE);
            state.setVisibility(View.GONE);
            state_txt.setText(userProfile.getState());
            strState=userProfile.getState();
            Engine.getInstance().setFilterForLength(address, 35);
        } else {
            Engine.getInstance().setFilterForLength(address, 100);
            state_txt.setVisibility(View.GONE);
            state.setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("isProvider")) {
            rowFax.setVisibility(View.VISIBLE);
            rowNPI.setVisibility(View.VISIBLE);
            tableRowCard.setVisibility(View.GONE);
            tableRowSubscription.setVisibility(View.GONE);
            tableRowUnit.setVisibility(View.GONE);
            tableRowLanguage.setVisibility(View.GONE);
            tableRowHeight.setVisibility(View.GONE);
            tableRowWidth.setVisibility(View.GONE);
            tableRowBloodType.setVisibility(View.GONE);
        }

        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            if(userProfile.getExtraData()!=null&&!userProfile.getExtraData().isEmpty()){
                try {
                    JSONObject extraData = new JSONObject(userProfile.getExtraData());
                    if (extraData.has("creditCardInfo")) {
                        eShopCreditCardInfo = extraData.getString("creditCardInfo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // In this variant the setup label is also turned red.
            if (eShopCreditCardInfo.isEmpty()) {
                Card_txt.setTextColor(getResources().getColor(R.color.red));
                Card_txt.setText(Engine.getInstance().setLanguageValue("kSetupPaymentMethods"));
            } else {
                Card_txt.setText(Engine.getInstance().setLanguageValue("kModifyPaymentMethods"));
            }
        }
    }

    /**
     * Judges whether the loaded profile has a card by parsing checkProfile's extraData again.
     * cardEnding takes priority: when that key exists, the answer is whether its trimmed value is
     * non-empty, and creditCardInfo is never consulted. Only when cardEnding is absent does a
     * non-empty creditCardInfo count. Bad JSON or neither key gives false.
     */
    boolean checkCard(){
        try
        {
            JSONObject extra = new JSONObject(checkProfile.getExtraData());
            if (extra.has("cardEnding"))
            {
                return !TextUtils.isEmpty(extra.getString("cardEnding").trim());
            }
            if(extra.has("creditCardInfo"))
            {
                return !TextUtils.isEmpty(extra.getString("creditCardInfo"));
            }
        }
        catch (JSONException ex)
        {ex.printStackTrace();}
       return false;
    }

    /**
     * Maps "0" to male, "1" to female and "2" to other, checking exactly one button. The guard on
     * those three strings keeps Integer.parseInt from seeing other input; null or any other code
     * leaves the buttons untouched.
     */
    protected void setGender(String gen) {

        if (gen != null
                && (gen.equals("0") || gen.equals("1") || gen.equals("2"))) {
            switch (Integer.parseInt(gen)) {
                case 0:
                    genderMale.setChecked(true);
                    genderFemale.setChecked(false);
                    genderOther.setChecked(false);
                    break;
                case 1:
                    genderMale.setChecked(false);
                    genderFemale.setChecked(true);
                    genderOther.setChecked(false);
                    break;

                case 2:
                    genderMale.setChecked(false);
                    genderFemale.setChecked(false);
                    genderOther.setChecked(true);
                    break;
            }
        }

    }

    /**
     * Maps "0" to No and "1" to Yes and applies the same drawables and colors as the listeners.
     * Other values, null included, leave the buttons as they were.
     */
    protected void setPregnant(String pregnant) {

        if (pregnant != null && (pregnant.equals("0") || pregnant.equals("1"))) {
            switch (Integer.parseInt(pregnant)) {
                case 0:
                    pregnantYes.setChecked(false);
                    pregnantNo.setChecked(true);
                    pregnantNo.setBackgroundResource(R.drawable.male_on);
                    pregnantNo.setTextColor(Color.WHITE);
                    pregnantYes.setTextColor(getResources().getColor(R.color.blue_selector));

                    pregnantYes.setBackgroundResource(R.drawable.other_off);
                    break;
                case 1:
                    pregnantYes.setChecked(true);
                    pregnantNo.setChecked(false);
                    pregnantNo.setBackgroundResource(R.drawable.male_off);
                    pregnantNo.setTextColor(getResources().getColor(R.color.blue_selector));
                    pregnantYes.setTextColor(Color.WHITE);
                    pregnantYes.setBackgroundResource(R.drawable.other_on);

                    break;

            }
        }

    }

    /**
     * ms equal to 0 selects US units; any other value, a missing key or unparsable extraData
     * selects metric. Metric height is parsed as a float and printed back, so "170" shows as
     * "170.0 cm". A null or non-numeric height makes Float.parseFloat throw, and nothing here
     * catches it.
     */
    protected void setWeightHeightAndUnitMeasure(UserProfile userProfile) {
        Boolean isUnitsInUsFormat = false;

        try {
            JSONObject extraData = new JSONObject(userProfile.getExtraData());
            if (extraData.has("ms")) {
                isUnitsInUsFormat = extraData.getInt("ms") == 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isUnitsInUsFormat) {
            height.setText(userProfile.getHeightAsFeetAndInchesWithMask());
            weight.setText(userProfile.getWeight() + " lbs");
            unitUs.setChecked(true);
            unitMetric.setChecked(false);
        } else {
            height.setText(Float.parseFloat(userProfile.getHeight()) + " cm");
            weight.setText(userProfile.getWeight() + " kg");
            unitUs.setChecked(false);
            unitMetric.setChecked(true);
        }
    }

    /**
     * Same unit rule as setWeightHeightAndUnitMeasure. US height is formatted by Engine with "0"
     * as its first argument instead of by the model.
     */
    protected void setWeightHeightAndUnitMeasureByRetrofit(UserProfileAPI userProfile) {
        Boolean isUnitsInUsFormat = false;

        try {
            JSONObject extraData = new JSONObject(userProfile.getExtraData());
            if (extraData.has("ms")) {
                isUnitsInUsFormat = extraData.getInt("ms") == 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isUnitsInUsFormat) {
            height.setText(Engine.getInstance().getHeightAsFeetAndInchesWithMask("0",userProfile.getHeight()));
            weight.setText(userProfile.getWeight() + " lbs");
            unitUs.setChecked(true);
            unitMetric.setChecked(false);
        } else {
            height.setText(Float.parseFloat(userProfile.getHeight()) + " cm");
            weight.setText(userProfile.getWeight() + " kg");
            unitUs.setChecked(false);
            unitMetric.setChecked(true);
        }
    }

    /**
     * kg and cm are the current display texts, not bare numbers. Going to US strips " kg" and "
     * cm", converts, and turns a returned height such as "5.7" into 5' 7". Going to metric strips
     * " lbs" (a value still containing "kg" is kept as is) and splits height on the apostrophe, so
     * 5' 7" gives feet "5" and inches "7". Any exception is printed, leaving whatever was already
     * updated.
     */
    protected void handleUnitSystem(String kg, String cm) {
        // The scroll position is captured before the texts change, because the relayout they cause
        // can move the scroll view.
        final int x = scrollView.getScrollX();
        final int y = scrollView.getScrollY();
        if (unitUs.isChecked()) {
            try {
                unitUs.setBackgroundResource(R.drawable.male_on);
                unitUs.setTextColor(Color.WHITE);
                unitMetric.setTextColor(getResources().getColor(R.color.blue_selector));
                unitMetric.setBackgroundResource(R.drawable.other_off);

                String[] kgS = kg.split(" kg");
                weight.setText(user.convertWeightFromMetricToUs(kgS[0]) + " lbs");
                String[] ftI = cm.split(" cm");
                String[] ft = ftI[0].split(" cm");
                String hei = user.convertHeightFromMetricToUS(ft[0]);
                hei = hei.replace(".", "' ");

                height.setText(hei + "\"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                unitUs.setBackgroundResource(R.drawable.male_off);
                unitUs.setTextColor(getResources().getColor(R.color.blue_selector));
                unitMetric.setTextColor(Color.WHITE);
                unitMetric.setBackgroundResource(R.drawable.other_on);
                String[] lbsS = kg.split(" lbs");
                if (lbsS[0].contains("kg"))
                    weight.setText(lbsS[0]);
                else

                    weight.setText(user.convertWeightFromUsToMetric(lbsS[0]) + " kg");
                String[] ftS = cm.split("'");
                String feet = ftS[0].trim();
                String inches = ftS[1].replace("\"", "").trim();
                height.setText(user.convertHeightFromUsToMetric(feet, inches) + " cm");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posted so that the scroll restore runs after the layout pass caused by the text changes;
        // an immediate call would be undone by that pass.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(x, y);
            }
        });

    }

    /**
     * Splits a feet-and-inches text on the apostrophe: 5' 7" gives feet "5" and inch "7". With no
     * apostrophe, inch defaults to "0.0". An empty feet part returns "".
     */
    protected String feetToInches(String ft) {

        String ftInch[] = ft.split("'");
        String feet = ftInch[0].trim();
        String inch = "0.0";
        if (ft.split("'").length > 1) {
            inch = ft.split("'")[1].replace("\"", "").trim();

        }
        if (!feet.isEmpty() && !inch.isEmpty()) {
            return "" + user.inchesConverter(feet, inch);
        }
        return "";
    }

    /**
     * Inflates the given layout without a parent and adds the blood type wheel to it. It must be
     * called before getBlodTypesWheel, which reads bloodTypesWheel.
     */
    protected View initView(int id) {
        View v = LayoutInflater.from(this).inflate(id, null, false);
        createBloodTypesWheels(v);
        return v;
    }

    /**
     * The layout must contain wheel_container. The wheel shows User.BLOOD_TYPES, does not wrap
     * around at either end, and takes the remaining width through weight 1.
     */
    private void createBloodTypesWheels(View v) {
        LinearLayout wheelContainer = (LinearLayout) v.findViewById(R.id.wheel_container);
        wheelContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Drawable shadows = getResources().getDrawable(R.drawable.gradient_wheel);
        ArrayWheelAdapter comboboxAdapter = new ArrayWheelAdapter<>(this, User.BLOOD_TYPES);
        comboboxAdapter.setItemResource(R.layout.wheel_text_item);
        comboboxAdapter.setItemTextResource(androidx.media.R.id.text);
        bloodTypesWheel = new WheelView(this, shadows);
        bloodTypesWheel.setId(R.id.bloodTypeWheel);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        bloodTypesWheel.setLayoutParams(layoutParams);
        bloodTypesWheel.setViewAdapter(comboboxAdapter);
        bloodTypesWheel.setCyclic(false);
        bloodTypesWheel.setInterpolator(new AnticipateOvershootInterpolator());
        wheelContainer.addView(bloodTypesWheel);

    }

    /**
     * Reads the wheel's selected index into User.BLOOD_TYPES, so the wheel's items and that array
     * must stay in the same order.
     */
    protected void getBlodTypesWheel() {
        String bloodTypesValue = User.BLOOD_TYPES[bloodTypesWheel.getCurrentItem()] + "";
        bloodType.setText(bloodTypesValue);

    }

    /**
     * The year wheel index is an offset from the current year and the month index is 0-based. The
     * day of month is set to 1 first so that changing the month cannot roll over; on the 31st,
     * setting February would otherwise land in March. Example: Feb of a non-leap year gives
     * maxDays 28, and a day index of 30 is clamped to min(28, 31) = 28, which is index 27.
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        int todayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, todayOfMonth - 1));
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Formats the chosen date as yyyy-MM-dd, for example 1990-04-07, which is the same form the
     * fetch methods show from dateofbirth.
     */
    @Override
    protected void handleDateEntry(Calendar dob) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        Timestamp time = new Timestamp(dob.getTimeInMillis());
        String formatedTime = formater.format(time);
        birthDate.setText(formatedTime);
    }

    @Override
    protected void handleHeightEntry(String dat) {
        height.setText(dat);
    }

    @Override
    protected void handleWeightEntry(String dat) {
        weight.setText(dat);
    }

    @Override
    protected void permission(String code) {

    }

    @Override
    protected void clinicreaded(String msg) {

    }

    /**
     * Asks the server for a hosted save-card page: amount "0", saveCard true, authOnly false, OEM
     * id 120, and currency from the Clinic_currency preference or "usd" when that is empty. Unlike
     * getFACUrl, the intent's payType carries the composed processing URL (host, route, response
     * URL and transactionID). showCCSaveInfo is forwarded only when Engine.storeCreditCard is set,
     * and payType always passes false.
     */
    private void getNexioUrl(boolean showCCSaveInfo, boolean isFromSubscription) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        NexioPaymentRequest nexio = new NexioPaymentRequest();
        nexio.setUserID(restorePreferences("user_iD"));
        nexio.setUsername(Engine.getInstance().getAsString(Engine.getInstance().email));
        nexio.setAmount("0");
        nexio.setClinicID(restorePreferences("clinicID"));
        if(restorePreferences("Clinic_currency").equals("")){
            nexio.setCurrency("usd");
        } else {
            nexio.setCurrency(restorePreferences("Clinic_currency"));
        }
        nexio.setDescription("eClinic visit fee");
        nexio.setOemID(Integer.valueOf("120"));
        nexio.setSaveCard(true);
        nexio.setAuthOnly(false);
        serviceHandler.getNexioPaymentURL(nexio, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                NexioPaymentResponse response = (NexioPaymentResponse) object;
                if (response.getUrl() != null) {
                    String url = com.jalmeren.jalmeren.HandlingServices.ApiClient.getHostUrl() + "ivisit/#/nexio_processing?url=" +
                            response.getUrl() + "&transactionID=" + response.getTransactionID();
                    Log.e("NexioURL", "" + url);
                    Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                    intent.putExtra("payType", url);
                    if(Engine.getInstance().storeCreditCard){
                        intent.putExtra("showCCSaveInfo", showCCSaveInfo);
                    }
                    intent.putExtra("payTypeTransactionId", response.getTransactionID());
                    intent.putExtra("title", "Payment Options");
                    intent.putExtra("userId", restorePreferences("user_iD"));
                    intent.putExtra("clinicID", restorePreferences("clinicID"));
                    intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().email));
                    intent.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                    intent.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    intent.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    intent.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    intent.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    intent.putExtra("isFromSavingProfile", true);
                    if(isFromSubscription){
                        startActivityForResult(intent, REQUEST_CREDIT_CARD_SUB);
                    }else{
                        startActivityForResult(intent, REQUEST_CREDIT_CARD_NEXIO);
                    }

                } else {
                    Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgSomethingWentWrong"));
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Utility.showToastMessage(activity, msg);
            }
        });
    }

    /**
     * Bottom-sheet input dialog shared by company and employee codes. OK closes it before
     * validating, and empty input is ignored. Company mode accepts, ignoring case, either "none"
     * or any text found inside companyCodes; for example, with companyCodes "AB12,CD34", typing
     * "2,c" is accepted because it is a substring. Employee mode hands the input to the server
     * check.
     */
    protected void codesDialog(String header_txt, boolean companyCode) {

        final Dialog noteProviderDialog = new Dialog(this, R.style.bottom_dialog);
        noteProviderDialog.setCancelable(false);
        noteProviderDialog.setContentView(R.layout.notify_to_provider_dialog);
        final RelativeLayout showFirst = (RelativeLayout) noteProviderDialog.findViewById(R.id.relayFirstSend);
        final RelativeLayout cancelFirst = (RelativeLayout) noteProviderDialog.findViewById(R.id.relayFirstCancel);
        final EditText notiPro_tv = (EditText) noteProviderDialog.findViewById(R.id.etNotify);
        final TextView okay_btn = (TextView) noteProviderDialog.findViewById(R.id.txtOkay);
        final TextView cancel_btn = (TextView) noteProviderDialog.findViewById(R.id.txtCancel2);
        final TextView header = (TextView) noteProviderDialog.findViewById(R.id.header_txt);

        showFirst.setVisibility(View.GONE);
        cancelFirst.setVisibility(View.VISIBLE);

        header.setText(header_txt);

        okay_btn.setOnClickListener(v -> {
                noteProviderDialog.dismiss();
                hideKeyboard();
                if (!TextUtils.isEmpty(notiPro_tv.getText().toString())) {
                    if (companyCode) {

                        if (notiPro_tv.getText().toString().toLowerCase().equals("none") || companyCodes.toLowerCase().contains(notiPro_tv.getText().toString().toLowerCase())) {
                            edtCompanyCode.setText(notiPro_tv.getText().toString());
                        } else {
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidCompanyCode",
                                    getResources().getString(R.string.incorrect_company_code_format)));
                        }

                    } else {
                        checkEmployeeCode(notiPro_tv);
                    }

                }

        });

        cancel_btn.setOnClickListener((v) -> {
            noteProviderDialog.dismiss();
            hideKeyboard();

        });

        noteProviderDialog.show();

    }

    /**
     * Reads the code from the dialog's EditText both when sending and when the reply arrives; the
     * dialog is already dismissed by then but the view still holds its text. The code is accepted
     * only when the reply is non-null and carries a non-null employee code. Both failure paths
     * show the same localized message.
     */
    private void checkEmployeeCode(EditText notiPro_tv) {
        final String invalideEmployeeCode = Engine.getInstance().getLocalizedString("kmgsInvalidEmployeeCode","Invalid employee code, Please try again." );
        serviceHandler.getEmployeeCodes(Engine.getInstance().clinicId,Engine.getInstance().user_iD, notiPro_tv.getText().toString(), new DataListener() {
            @Override
            public void onSuccess(Object object) {
                EmployeeCode employeeCode = (EmployeeCode) object;
                if (employeeCode != null && employeeCode.getEmployeeCode()!= null) {
                    edtEmployeeCode.setText(notiPro_tv.getText().toString());
                } else {
                    Utility.showToastMessage(activity, invalideEmployeeCode);
                }
            }

            @Override
            public void onFailure(String msg) {
                Utility.showToastMessage(activity, invalideEmployeeCode);
            }
        });
    }

    /**
     * Changes the window's soft-input mode to always hidden, which hides the keyboard and also
     * applies to later focus changes in this window.
     */
    private void hideKeyboard() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }
}
