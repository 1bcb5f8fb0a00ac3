/*
 * Collects a card through a card-entry form, exchanges it for a Stripe token, registers that token
 * as a customer with the backend, then writes the customer JSON and a masked card summary into the
 * user's profile before returning them to the calling activity. Control runs as a chain of async
 * callbacks: the card-valid callback builds the Card and the Stripe client, the store button
 * requests a token, and token success calls getProfileDetails, then createcustomer, then
 * updateprofile, then moveIntent. Fields such as StripeToken, username, profile, customerjson,
 * cardnumber, cardType and cardending carry data between these steps, so each step relies on the
 * earlier ones having set them. Promo codes are checked on a separate path against a list fetched
 * once and cached.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.devmarvel.creditcardentry.library.CardValidCallback;
import com.devmarvel.creditcardentry.library.CreditCard;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.CreateCustomerModel;
import com.jalmeren.jalmeren.model.PromoCodes;
import com.jalmeren.jalmeren.model.PromoCodesModel;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.ConstantEngine;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loading dialogs, restorePreferences, title, hideKeyboard and monthandyear are not declared here
 * and come from BaseNewView.
 */
public class AddCardPayment extends BaseNewView {
    Activity activity;
    EditText nameoncard_edt, cardnumber_edt, expiration_edt, cvv_edt, prmocode_edt;
    Button signup_btn, cancel_btn, apply_btn, btnPromoCode;
    private CreditCardForm form;
    Context context;
    /**
     * Stays null until the form reports a valid card, because only the cardValid callback assigns
     * it.
     */
    Card cards;
    JSONObject customerjson;
    UserProfileAPI profile;
    TextView txtChargeContent;
    /**
     * Optional JSON from the intent. Only its "id" value is read, and it is sent as the customer
     * ID when the card is saved.
     */
    String creditCardInfo;
    ApiEndpointInterface apiService;
    /**
     * Empty until checkPromoCodes succeeds. After that, btnPromoCode checks codes against this
     * list without calling the network.
     */
    private List<PromoCodes> promoCodes = new ArrayList<PromoCodes>();
    ServiceHandler serviceHandler;
    /**
     * Parses promo expiration dates. Each date becomes midnight at the start of that day, which
     * the one-day cutoff below relies on.
     */
    SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * These start as empty strings so the isEmpty and equals checks run without null handling.
     * StripeToken is filled only by the token callback.
     */
    String userid = "", email = "", username = "", cardnumber = "", cardending, StripeToken = "", cardType = "";
    ConstantEngine constantEngine = ConstantEngine.getInstance();
    /**
     * Built in cardValid with the chosen publishable key, so a token can only be requested after
     * the form has reported a valid card.
     */
    Stripe stripe;

    /**
     * Receives the month picked in the picker that the expiration field opens. The "MMM , yyyy"
     * pattern must match the one that click handler parses, so that reopening the picker starts at
     * the shown month.
     */
    @Override
    protected void handleDateEntry(Calendar calender) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM , yyyy");
        expiration_edt.setText(formatter.format(new Timestamp(calender.getTimeInMillis())));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.parkwaypayment);
        activity = this;
        context = this;
        if (getIntent().hasExtra("creditCardInfo"))
            creditCardInfo = getIntent().getStringExtra("creditCardInfo");
        // findintent runs first so userid, email and username are set before any listener can
        // fire. viewfinder must run before setLocalization and customActionbar, because those
        // write into views that viewfinder looks up.
        findintent();
        viewfinder();
        customActionbar();
        setLocalization();
    }

    private void setLocalization() {

        Engine.getInstance().setLanguageForTextView(txtChargeContent, "kSpecifyCharge");

        Engine.getInstance().setLanguageForButton(cancel_btn, "kCancel");

        Engine.getInstance().setLanguageForButton(signup_btn, "kSecurelyStoreCard");
    }

    /**
     * userid starts from saved preferences and email from the Engine. Any intent extra of the same
     * name replaces the value.
     */
    void findintent() {

        userid = restorePreferences("loginUserId");

        email = Engine.getInstance().getAsString(Engine.getInstance().user_email);

        if (getIntent().hasExtra("email")) {
            email = getIntent().getStringExtra("email");
        }
        if (getIntent().hasExtra("username")) {
            username = getIntent().getStringExtra("username");
        }

        if (getIntent().hasExtra("userid")) {
            userid = getIntent().getStringExtra("userid");
        }

    }

    void viewfinder() {
        nameoncard_edt = (EditText) findViewById(R.id.nameoncard_edt);
        cardnumber_edt = (EditText) findViewById(R.id.cardnumber_edt);
        expiration_edt = (EditText) findViewById(R.id.expiration_edt);
        cvv_edt = (EditText) findViewById(R.id.cvv_edt);
        prmocode_edt = (EditText) findViewById(R.id.prmocode_edt);

        form = (CreditCardForm) findViewById(R.id.credit_card_form);
        signup_btn = (Button) findViewById(R.id.signup_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        apply_btn = (Button) findViewById(R.id.apply_btn);
        btnPromoCode = (Button) findViewById(R.id.btnPromoCode);
        txtChargeContent = (TextView) findViewById(R.id.txtChargeContent);

        // Both clients are created once here and shared by every network step in the save chain
        // and by the promo check.
        apiService = ApiClient.buildService(context);
        serviceHandler = new ServiceHandler(context);
        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cards and stripe are only assigned inside the cardValid callback, so the token
                // request goes ahead only when the form says the card is valid.
                if (form.isCreditCardValid()) {
                    showLoading("Saving card");
                    stripe.createToken(cards, new TokenCallback() {
                        public void onSuccess(Token token) {
                            // The spinner is dismissed before getProfileDetails, which then shows
                            // its own loading message.
                            dismissLoading();
                            StripeToken = token.getId();
                            getProfileDetails();
                        }

                        public void onError(Exception error) {
                            error.printStackTrace();
                            dismissLoading();
                            Utility.showToastMessage(AddCardPayment.this, Engine.getInstance().getLocalizedString("kErrorInProcessing", "Error in processing. Try again"));
                        }
                    });

                } else {
                    Engine.getInstance().iosLikeAlert(AddCardPayment.this, Engine.getInstance().getLocalizedString("kInvalidCard", getString(R.string.alert_credit_card_invalid)));
                }
            }
        });

        // Shows the promo button only while the field has text. Programmatic setText calls also
        // trigger this watcher.
        prmocode_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (prmocode_edt.getText().toString().equals("")) {
                    btnPromoCode.setVisibility(View.GONE);
                } else {
                    btnPromoCode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cache triggers a fetch, which then runs the same check. A fetch that
                // returns no codes leaves the list empty, so each later click fetches again.
                if (promoCodes.size() != 0) {
                    Calendar calendar = Calendar.getInstance();
                    // The cutoff is now minus 24 hours. At 15:00, the cutoff is 15:00 the previous
                    // day. A code expiring today parses to 00:00 today, which is after the cutoff,
                    // so it is accepted. A code that expired yesterday parses to 00:00 yesterday,
                    // which is before the cutoff, so it is rejected.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    Date yesterday = calendar.getTime();
                    boolean isValueCorrect = false;
                    for (PromoCodes model : promoCodes) {

                        // The match is exact and case-sensitive against the raw field text, with
                        // no trimming.
                        if (model.getCode().equals(prmocode_edt.getText().toString())) {
                            Date tourDate;
                            try {
                                // A date that cannot be parsed is only logged. The loop moves on,
                                // so that code counts as not matched.
                                tourDate = simpleDateFormatter.parse(model.getExpirationDate());
                                if (tourDate.after(yesterday)) {
                                    isValueCorrect = true;
                                    break;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    if (isValueCorrect) {
                        // Replacing the text fires the watcher, which makes the button visible
                        // again. The hide call at 212 must come after this setText to keep it
                        // hidden.
                        prmocode_edt.setText(Engine.getInstance().getLocalizedString("kMsgCodeApplied", "Code Applied"));
                        prmocode_edt.clearFocus();

                        btnPromoCode.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(AddCardPayment.this, Engine.getInstance().getLocalizedString("kInvalidCode", "Invalid or expired code"), Toast.LENGTH_SHORT).show();
                        // Clearing the field also hides the promo button through the watcher.
                        prmocode_edt.setText("");
                    }
                } else {
                    checkPromoCodes();
                }
            }
        });

        apply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        form.setOnCardValidCallback(new CardValidCallback() {
            @Override
            public void cardValid(CreditCard creditCard) {
                String key;
                // The key defaults to the development key from resources unless the Engine holds a
                // clinic key.
                String dev_stripepubkey = getResources().getString(R.string.stripePublicKeyDev);
                if (Engine.getInstance().Clinic_stripePublicKey != null) {
                    key = Engine.getInstance().Clinic_stripePublicKey;
                } else {
                    key = dev_stripepubkey;
                }
                signup_btn.setVisibility(View.VISIBLE);
                cardnumber = creditCard.getCardNumber();
                // The card type name is kept for the masked summary that updateprofile builds.
                cardType = creditCard.getCardType().name;
                cards = new Card(
                        creditCard.getCardNumber(),
                        creditCard.getExpMonth(),
                        creditCard.getExpYear(),
                        creditCard.getSecurityCode());
                // If the Engine's string form of the clinic key is non-empty, it replaces
                // whichever key was chosen above.
                if (!Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey).equals(""))
                    key = Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey);
                // A failure to construct the client is only logged, and stripe keeps whatever
                // value it had before.
                try {
                    stripe = new Stripe(AddCardPayment.this, key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Not focusable, so the soft keyboard never opens. Input comes only from the month picker
        // that a tap starts.
        expiration_edt.setFocusable(false);
        expiration_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                Calendar calendar = Calendar.getInstance();
                try {
                    // The picker starts from the month already shown in the field. Empty or
                    // unparseable text falls back to the current date.
                    Date d = new SimpleDateFormat("MMM , yyyy").parse(expiration_edt.getText().toString());
                    calendar.setTime(d);
                } catch (Exception e) {
                    e.printStackTrace();
                    calendar.setTime(new Date());
                }
                monthandyear(false, calendar, "Date Entry");
            }
        });
    }

    private void checkPromoCodes() {
        showLoading((Engine.getInstance().getLocalizedString("kMsgCheckingPromoCode", "Checking Promo Code")));
        serviceHandler.getPromoCodes("100401", userid, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                PromoCodesModel allPromoCodes = (PromoCodesModel) object;
                // The fetched list replaces the cache, so later clicks are checked locally by the
                // btnPromoCode handler.
                promoCodes = allPromoCodes.getList();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                Date yesterday = calendar.getTime();
                boolean isValueCorrect = false;
                for (PromoCodes model : promoCodes) {

                    if (model.getCode().equals(prmocode_edt.getText().toString())) {
                        Date tourDate;
                        try {
                            tourDate = simpleDateFormatter.parse(model.getExpirationDate());
                            if (tourDate.after(yesterday)) {
                                isValueCorrect = true;
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (isValueCorrect) {
                    prmocode_edt.setText(Engine.getInstance().getLocalizedString("kMsgCodeApplied", "Code Applied"));
                    prmocode_edt.clearFocus();

                    btnPromoCode.setVisibility(View.GONE);
                } else {
                    Toast.makeText(AddCardPayment.this, Engine.getInstance().getLocalizedString("kInvalidCode", "Invalid or expired code"), Toast.LENGTH_SHORT).show();
                    prmocode_edt.setText("");
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                // The server message is used as the fallback text if no localized string exists
                // for the key.
                Toast.makeText(AddCardPayment.this, Engine.getInstance().getLocalizedString("kSomethingWentWrong", msg), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Creates or updates the Stripe customer for the given card token.
     */
    protected void createcustomer(String token) {
        CreateCustomerModel model = new CreateCustomerModel();
        // username has already been overwritten with the profile email in getProfileDetails, so
        // the fallback still sends an email.
        if (!email.isEmpty()) {
            model.setEmail(email);
        } else {
            model.setEmail(username);
        }
        // Malformed JSON is only logged. The request then goes out without a customer ID.
        if (creditCardInfo != null) {
            try {
                JSONObject json = new JSONObject(creditCardInfo);
                if (json.has("id")) {
                    model.setCustomerID(json.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        model.setDescription("save card");
        model.setOemID(Integer.parseInt("120"));
        model.setToken(token);
        model.setUserID(userid);
        // When no clinic is saved in preferences, a fixed clinic ID is sent.
        if (restorePreferences("clinicID").equals("")) {
            model.setClinicID("100401");
        } else {
            model.setClinicID(restorePreferences("clinicID"));
        }
        model.setUsername(username);
        // On success the response body is parsed into customerjson, which updateprofile and
        // moveIntent both read.
        serviceHandler.createcustomer(model, new com.jalmeren.jalmeren.HandlingServices.DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                try {
                    // If the body cannot be parsed, an error is shown and the profile is not
                    // updated.
                    customerjson = new JSONObject(((ResponseBody) object).string());
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToastMessage(AddCardPayment.this, Engine.getInstance().getLocalizedString("kErrorInProcessing", "Error in processing. Try again"));
                    return;
                }
                updateprofile();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                // Any service failure shows the same card-invalid alert, whatever the actual
                // reason.
                Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
            }
        });

    }

    void customActionbar() {
        title.setText(Engine.getInstance().getLocalizedString("kCreditCardDetails", "Credit Card Details"));
    }

    /**
     * The fetched profile is stored for updateprofile, which reuses its extra data. Its email
     * becomes username for the customer request, and createcustomer runs only after this succeeds.
     */
    void getProfileDetails() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getProfileDetails(userid, new com.jalmeren.jalmeren.HandlingServices.DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                profile = (UserProfileAPI) object;
                username = profile.getEmail();
                createcustomer(StripeToken);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(AddCardPayment.this, msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    void updateprofile() {
        UserProfileNew userProfileNew = new UserProfileNew();
        UserProfileNew.ExtraData extradata = userProfileNew.new ExtraData();
        JSONObject jsonObject = null;
        try {
            // For a 16-digit number ending in 5678, substring(12, 16) gives "5678", so the summary
            // reads type + " XXXXXX-5678". The number must have at least four characters.
            cardending = cardType + " XXXXXX-" + cardnumber.substring(cardnumber.length() - 4, cardnumber.length());
            // Existing extra data is parsed so the fields already stored there are kept. An empty
            // string leaves the new, empty ExtraData as it is.
            if (!profile.getExtraData().isEmpty()) {
                jsonObject = new JSONObject(profile.getExtraData());


            }
            Gson gson = new Gson();
            if (jsonObject != null) {
                // Gson maps the stored JSON onto ExtraData, and the next lines overwrite only the
                // two card fields.
                extradata = gson.fromJson(String.valueOf(jsonObject), UserProfileNew.ExtraData.class);
            }
            extradata.setCreditCardInfo(customerjson.toString());
            extradata.setCardEnding(cardending);
            // The summary is also cached in ConstantEngine for use outside this screen.
            constantEngine.setCardinfo(cardending);
            // Apart from the extra data, the profile sent is rebuilt from values cached in the
            // Engine, not from the profile just fetched.
            UserProfileNew userProfile = new UserProfileNew();
            userProfile.setProfileEmail(Engine.getInstance().user_emailID);
            userProfile.setBirthdate(Engine.getInstance().birthdate);
            userProfile.setDob(Engine.getInstance().dob);
            userProfile.setCellNumber(Engine.getInstance().phone_number);
            userProfile.setScreenName(Engine.getInstance().user_Names);
            userProfile.setFirstName(Engine.getInstance().user_firstName);
            userProfile.setLastName(Engine.getInstance().user_lastName);
            userProfile.setGender(Engine.getInstance().user_gender);
            userProfile.setImageURL(Engine.getInstance().image_uRL);
            userProfile.setUserID(Engine.getInstance().user_iD);
            userProfile.setAddress(Engine.getInstance().user_address);
            userProfile.setCity(Engine.getInstance().user_city);
            userProfile.setState(Engine.getInstance().user_state);
            userProfile.setZipCode(Engine.getInstance().user_zipcode);
            userProfile.setCountry(Engine.getInstance().user_country);
            userProfile.setLanguageId(Engine.getInstance().language_id);
            userProfile.setProviderStatus(Engine.getInstance().providerStatus);
            userProfile.setMeasurementSystem(Engine.getInstance().ms);
            userProfile.setExtraData(extradata);
            userProfile.setHeight(Engine.getInstance().height);
            userProfile.setPassport(Engine.getInstance().user_passport);
            userProfile.setNpi("0");
            userProfile.setOemID("120");
            userProfile.setEthnicity(Engine.getInstance().user_ethnicity);
            userProfile.setEmail(Engine.getInstance().user_email);
            // Pregnant is set only when the Engine holds a value, and that value must be numeric
            // text.
            if (Engine.getInstance().user_pregnant != null) {
                userProfile.setPregnant(Integer.parseInt(Engine.getInstance().user_pregnant));
            }
            serviceHandler.getNewlyUpdateUserProfile(userProfile, new com.jalmeren.jalmeren.HandlingServices.DataListener() {
                @Override
                public void onSuccess(Object object) {
                    dismissLoading();
                    // The profile is saved locally only after the server accepts it, and only then
                    // does the screen close with a result.
                    Engine.getInstance().saveProfileAfterUpdate(userProfile, AddCardPayment.this);
                    moveIntent();

                }

                @Override
                public void onFailure(String msg) {
                    dismissLoading();
                    // On failure the local profile is not saved and the screen stays open so the
                    // user can try again.
                    Utility.showToastMessage(AddCardPayment.this, Engine.getInstance().getLocalizedString("kErrorInProcessing", "Error in processing. Try again"));
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
            dismissLoading();
            Utility.showToastMessage(activity, "Something went wrong");

        }
    }

    /**
     * Marks card info as present in the Engine and returns the summary and the customer JSON to
     * the caller. The same summary goes under both "state" and "cardEnding".
     */
    private void moveIntent() {
        Engine.getInstance().CCinfo = true;
        Engine.getInstance().CCinfodetail = customerjson.toString();
        Intent intent = new Intent();
        intent.putExtra("state", cardending);
        intent.putExtra("ccInfo", customerjson.toString());
        intent.putExtra("cardEnding", cardending);
        // Callers that pass isFromProfile receive result code 658. All other callers receive
        // RESULT_OK.
        if (getIntent().hasExtra("isFromProfile")) {
            setResult(658, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    /**
     * The timer is pointed at this screen on every resume. When a security PIN is set and the
     * timer has expired, the PIN dialog is shown straight away.
     */
    @Override
    public void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {

            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);

            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }
}
