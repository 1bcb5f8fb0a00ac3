/*
 * Hosts a WebView for card entry, payment, eShop, prescription and notification pages, and turns
 * what those pages report into an activity result for the caller. onCreate binds the views, builds
 * the service clients, wires the Done and Cancel buttons, then picks a load mode from the
 * launching intent's extras: a payment URL, a notification URL, a plain URL, or a server chain
 * (check login, then signature, then a form POST). In payment mode the query of each finished page
 * URL decides whether to save a card, charge a fee, update the profile or report a status. Fields
 * carry state between the asynchronous steps: the check-login token and signature response feed
 * the POST and the later completion check, and cardEnd and creditCard carry card details into the
 * final result. Results reuse the launching intent, so the caller gets its own extras back plus
 * isSuccess and related keys.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.activities.ProviderNotesActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ConversationList;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.newModel.SphereCardInfoModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.EShopCheckLogin;
import com.jalmeren.jalmeren.retrofit.EShopCheckLoginResponse;
import com.jalmeren.jalmeren.retrofit.EShopSignatureResponse;
import com.jalmeren.jalmeren.retrofit.Item;
import com.jalmeren.jalmeren.retrofit.NexioPaymnet;
import com.jalmeren.jalmeren.retrofit.NexioTransacitonStatus;
import com.jalmeren.jalmeren.retrofit.NexioTransactionResponse;
import com.jalmeren.jalmeren.retrofit.Prescription;
import com.jalmeren.jalmeren.utils.ConstantEngine;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every exit path calls setResult on getIntent() before finish(). The caller therefore sees its
 * original extras plus the keys added here: isSuccess, encounterNotes, ccInfo, cardEnding or
 * needToRefresh. It can also tell a confirmed outcome from a plain close, because the plain close
 * sends RESULT_OK without isSuccess.
 */
public class AdvancedWebViewActivity extends Activity {
    Activity activity;
    ServiceHandler serviceHandler;
    Context context;
    WebView webView;
    TextView txtTitle, txtDone, txtCancel, txtStoreCC;
    ImageView imageCards,imageSecure;
    private String nexioPaymentErrorMsg = "Unable to process payment. Please check your credit card information and try again.";
    /**
     * Relative path appended to the signature response's base URL in webViewPostMethod for the
     * eShop, Payment Options, Prescription and Order History pages.
     */
    String eShopUrl = "/web/apiV2/getwebview";
    /**
     * Relative path appended to the base URL for the ePrescription and Charge Patient pages.
     */
    String paymentUrl = "/oms/apiV2/getwebview";
    /**
     * postData is built by webViewPostMethod and posted only when non-null. title comes from the
     * "title" extra and picks both the POST branch and the Done behaviour. eShopToken is the tk
     * from the first check-login call, and checkService sends it back later.
     */
    String postData, data = "", title = "", wv = "", eShopToken = "";
    /**
     * Set only by the success callback of eShopSignature. webViewPostMethod, inBuiltMethod and
     * handleIntercept all dereference it, so they must run after that callback.
     */
    EShopSignatureResponse eShopSignatureResponse;
    /**
     * Filled only by the ePrescription branch of webViewPostMethod and read back in checkService
     * when that branch completes.
     */
    Encounters.EncounterList encounter;
    /**
     * api interface
     */
    ApiEndpointInterface apiService ;
    /**
     * Card summary and card JSON sent by nexioFinish as cardEnding and ccInfo. They are written
     * only by getCardInfo or updateprofile, and stay null when neither has run first.
     */
    String cardEnd;
    String creditCard;
    /**
     * Becomes true once a finished page URL carries a non-empty cardInfo value. In payType mode it
     * decides whether Done checks the transaction or shows the invalid-card alert.
     */
    private boolean isPaymentSuccess = false;
    /**
     * Set by the first onPageFinished and never reset. Both buttons ignore taps until it is true.
     */
    private boolean isPageFinished = false;

    /**
     * The order matters. find must bind the views before init styles them and onClick attaches
     * listeners. loadWebView comes last because it reads the title and extras and shows views that
     * must already exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_web_view);
        find();
        init();
        onClick();
        loadWebView();
    }


    /**
     * Configures the WebView, installs the client that reacts to finished pages, then loads
     * content in one of three modes. A payType extra loads that extra as a URL. fromNotification
     * loads the url extra. Otherwise it loads the url extra if present, or else starts the
     * eShopCheckLogin chain, which ends in a POST.
     */
    private void loadWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // Belongs to this client instance, so it starts false each time loadWebView installs a
            // new client.
            boolean checkOnPageStartedCalled = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // WebView calls this on a background thread for every resource request, which is why
            // the view changes are posted to the UI thread. Returning super's result lets WebView
            // fetch the resource itself, so this only watches the traffic.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse("https://api.nexiopaysandbox.com/pay/v3/saveCard");
                        // Uri.equals compares the full string forms, so only a request to exactly
                        // this saveCard URI, with no extra query, hides Cancel and shows the
                        // spinner while the card is being saved.
                        if(request.getUrl().equals(uri)){
                            txtCancel.setVisibility(View.GONE);
                            Engine.getInstance().showLoading(activity, "Loading...");
                        }
                    }
                });

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                Log.e("webviewURL Start", "" + url);
                // Read in onPageFinished to decide whether the spinner can be dismissed or
                // loadWebView must run again.
                checkOnPageStartedCalled = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("webviewURL", "" + url);
                isPageFinished = true;
                // URL inspection happens only in payType mode. Pages loaded in the other modes are
                // just displayed, and the Done button decides the outcome for them.
                if (getIntent().hasExtra("payType")) {
                    // This tests Engine's shared payType field, not the payType extra that holds
                    // the URL. Pushing the WebView down 100 pixels leaves room above it for the
                    // card-brand and secure images.
                    if (Engine.getInstance().payType.equalsIgnoreCase("FAC") || Engine.getInstance().payType.equalsIgnoreCase("PMI")) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 100, 0, 0);
                        webView.setLayoutParams(layoutParams);
                        imageCards.setVisibility(View.VISIBLE);
                        imageSecure.setVisibility(View.VISIBLE);
                    } else {
                        imageCards.setVisibility(View.GONE);
                        imageSecure.setVisibility(View.GONE);
                    }

                    // The parser reads the finished URL's query. getValue returns null for an
                    // absent parameter, so a URL with neither cardInfo nor status changes nothing
                    // here.
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                    // cardInfo is checked before status, so a URL carrying both is handled only as
                    // a card result.
                    if (sanitizer.getValue("cardInfo") != null) {
                        if (!sanitizer.getValue("cardInfo").isEmpty()) {
                            isPaymentSuccess = true;
                            // The value is decoded from base64 into a JSON string. For example,
                            // {"token":{"cardType":"visa","lastFour":"1111","token":"t1"}} yields
                            // a cardEnding of "visa - 1111" and a cardNumber of "visa
                            // XXXXXX-1111".
                            String paymentSuccess = Engine.getInstance().base64Decode(sanitizer.getValue("cardInfo"));
                            if(paymentSuccess != null && !paymentSuccess.isEmpty()) {
                                // There are three routes. Registration returns the card at once.
                                // Profile or assessment saves it to the profile and finishes in
                                // updateprofile's callback. Otherwise the card may be stored, and
                                // payableFee decides whether a charge is made before finishing.
                                if (getIntent().hasExtra("isFromSavingRegistration")) {
                                    JSONObject jsonObject, cardInfo;
                                    String cardType = null, lastFour = null;
                                    try {
                                        jsonObject = new JSONObject(paymentSuccess);
                                        cardInfo = new JSONObject();
                                        if (jsonObject.has("token")) {
                                            JSONObject token = jsonObject.getJSONObject("token");
                                            if (token.has("cardType")) {
                                                cardType = token.getString("cardType");
                                            }
                                            if (token.has("lastFour")) {
                                                lastFour = token.getString("lastFour");
                                                cardInfo.put("cardEnding", "" + cardType + " - " + token.getString("lastFour"));
                                            }
                                            if (token.has("token")) {
                                                cardInfo.put("token", token.getString("token"));
                                            }
                                            cardInfo.put("cardProcessor", "Nexio");
                                        }
                                        // This is built even if the keys are absent. Missing
                                        // cardType and lastFour give the string "null XXXXXX-null"
                                        // by plain concatenation.
                                        String cardNumber = cardType + " XXXXXX-" + lastFour;
                                        ConstantEngine.getInstance().setCardinfo(paymentSuccess);
                                        // The launching intent is reused as the result, carrying
                                        // its original extras back together with the new card
                                        // keys.
                                        Intent intent = getIntent();
                                        if (getIntent().hasExtra("encounterNotes")) {
                                            intent.putExtra("encounterNotes", true);
                                        }
                                        intent.putExtra("isSuccess", true);
                                        intent.putExtra("ccInfo", cardInfo.toString());
                                        intent.putExtra("cardEnding", cardNumber);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (getIntent().hasExtra("isFromSavingProfile") || getIntent().hasExtra("isFromAssessment")) {
                                    getProfileDetails(paymentSuccess);
                                } else {
                                    // The profile update runs asynchronously and does not hold
                                    // back the charge or nexioFinish below. Without the profile or
                                    // assessment extras, its own callback never finishes the
                                    // activity.
                                    if (Engine.getInstance().storeCreditCard) {
                                        getProfileDetails(paymentSuccess);
                                    }
                                    if (getIntent().hasExtra("payableFee")) {
                                        // payableFee must be a numeric string. "25.5" charges
                                        // 25.5, while "0" or "0.00" parses to 0 and skips the
                                        // charge. A non-numeric value makes parseFloat throw.
                                        float payFee = Float.parseFloat(getIntent().getStringExtra("payableFee"));
                                        if (payFee != 0) {
                                            nexioPayment(payFee, paymentSuccess);
                                        } else {
                                            nexioFinish();
                                        }
                                    } else {
                                        nexioFinish();
                                    }
                                }
                            }
                            else {
                                // isPaymentSuccess is already true at this point, so a later Done
                                // tap still goes to checkNexioTransactionDone.
                                Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
                            }
                        }
                    } else if (sanitizer.getValue("status") != null) {
                        Intent intent = getIntent();
                        if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
                            intent.putExtra("encounterNotes",true);
                        }
                        // status values are compared ignoring case. On failure the alert is shown
                        // and the activity stays open for another try.
                        if (sanitizer.getValue("status").equalsIgnoreCase("failure")) {
                            Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
                        } else if (sanitizer.getValue("status").equalsIgnoreCase("transaction_approved")) {
                            // This comparison is case-sensitive, unlike the FAC/PMI check above.
                            // For this pay type the card details are fetched first, and
                            // getCardInfo then finishes through nexioFinish.
                            if(Engine.getInstance().payType.equals("Sphere")){
                                getCardInfo();
                            } else {
                                intent.putExtra("isSuccess", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else if (sanitizer.getValue("status").equalsIgnoreCase("approved")) {
                            // A plain "approved" finishes only for the other pay types. For the
                            // pay type checked here it does nothing and the page stays.
                            if(!Engine.getInstance().payType.equals("Sphere")){
                                intent.putExtra("isSuccess", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else if (sanitizer.getValue("status").equalsIgnoreCase("transaction_declined")) {
                            // A declined or unknown status closes with RESULT_OK but no isSuccess,
                            // so the caller reads it as not paid.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                // Dismisses the spinner shown by loadWebView or the saveCard intercept. If no page
                // start was seen, loadWebView runs again, which reinstalls this client and reloads
                // the starting content.
                if(checkOnPageStartedCalled){
                    Engine.getInstance().dismissLoading();
                }else{
                    loadWebView();
                }
            }
        });

        // The title set here is later compared exactly against the strings in onClick,
        // checkService and webViewPostMethod.
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            txtTitle.setText(title);
        }
        if (getIntent().hasExtra("isFromRunningAssessment")) {
            txtDone.setText(Engine.getInstance().getLocalizedString("kNext", "Next"));
        }
        // Each mode shows the spinner and installs a chrome client that dismisses it when progress
        // reaches 100, independently of onPageFinished.
        if (getIntent().hasExtra("payType")) {
            txtDone.setVisibility(View.GONE);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // In this mode the payType extra holds the page URL itself, while Engine.payType names
            // the pay type tested in onPageFinished.
            webView.loadUrl(getIntent().getStringExtra("payType"));
            Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        Engine.getInstance().dismissLoading();
                    }
                }
            });
        } else if (getIntent().hasExtra("fromNotification")) {
            txtDone.setVisibility(View.VISIBLE);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.loadUrl(getIntent().getStringExtra("url"));
            Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        Engine.getInstance().dismissLoading();
                    }
                }
            });
        } else {
            txtDone.setVisibility(View.VISIBLE);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Without a url extra there is nothing to load yet. The page arrives through
            // eShopCheckLogin, then eShopSignature, then webViewPostMethod's postUrl.
            if (getIntent().hasExtra("url"))
                webView.loadUrl(getIntent().getStringExtra("url"));
            else
                eShopCheckLogin();
            // Shown after eShopCheckLogin has started its own spinner, so the spinner stays up
            // until either a callback or progress 100 dismisses it.
            Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        Engine.getInstance().dismissLoading();
                    }
                }
            });
        }

        if (getIntent().hasExtra("showCCSaveInfo")) {
            // The store-card notice appears only when the extra is present and true. A false value
            // leaves the layout's default visibility.
            if (getIntent().getBooleanExtra("showCCSaveInfo", false)) {
                txtStoreCC.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Done confirms the outcome and Cancel closes or emails. Both do nothing until a page has
     * finished loading.
     */
    private void onClick() {

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPageFinished) {
                    // In payType mode Done is hidden by loadWebView, so this branch is reached
                    // only if something else makes the button visible.
                    if (getIntent().hasExtra("payType")) {
                        if (isPaymentSuccess) {
                            checkNexioTransactionDone();
                        } else {
                            Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
                        }
                    } else if (title.equals("Payment Options") || title.equals("Charge Patient") || title.equals("ePrescription")) {
                        checkService();
                    } else {
                        Intent intent = getIntent();
                        if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
                            intent.putExtra("encounterNotes",true);
                        }
                        intent.putExtra("isSuccess", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPageFinished) {
                    // In notification mode init relabels Cancel to "Email", and tapping it shares
                    // the page link instead of closing.
                    if (getIntent().hasExtra("fromNotification")) {
                        // A mailto URI with an empty address limits the chooser to email apps and
                        // leaves the recipient blank. originalUrl is preferred over url when
                        // present.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ""+getIntent().getStringExtra("title"));
                        if (getIntent().hasExtra("originalUrl")) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT,""+getIntent().getStringExtra("originalUrl"));
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_TEXT,""+getIntent().getStringExtra("url"));
                        }

                        startActivity(Intent.createChooser(emailIntent, "Send Email..."));
                    } else {
                        Intent intent = getIntent();
                        if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
                            intent.putExtra("encounterNotes",true);
                        }
                        // Returns RESULT_OK, or code 112 when the oem_name string resource matches
                        // one particular value, matching onBackPressed's behaviour for that value.
                        if (!getResources().getString(R.string.oem_name).equals("HiDoc")) {
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(112, intent);
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Binds every view field. This must run before init and onClick, which use these references.
     */
    private void find() {
        webView = findViewById(R.id.webView);
        txtTitle = findViewById(R.id.txtTitle);
        txtDone = findViewById(R.id.txtDone);
        txtCancel = findViewById(R.id.txtCancel);
        txtStoreCC = findViewById(R.id.txtStoreCC);
        imageCards = findViewById(R.id.imgCards);
        imageSecure = findViewById(R.id.imgSecure);
    }

    /**
     * Called only for an approved transaction of the pay type tested in onPageFinished. The
     * transactionID extra is used for the lookup.
     */
    private void getCardInfo() {
        Engine.getInstance().showLoading(activity, "Updating...");
        serviceHandler.getSphereCardInfo(getIntent().getStringExtra("transactionID"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();
                SphereCardInfoModel sphereCardInfoModel = (SphereCardInfoModel) data;
                JSONObject jsonObject;
                try {
                    // paymentInfo is a JSON string. Its cardEnding and creditCardInfo values
                    // become the cardEnding and ccInfo result extras through the fields.
                    jsonObject = new JSONObject(sphereCardInfoModel.getPaymentInfo());
                    if (jsonObject.has("cardEnding")) {
                        cardEnd = jsonObject.getString("cardEnding");
                    }
                    if (jsonObject.has("creditCardInfo")) {
                        creditCard = jsonObject.getString("creditCardInfo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even when parsing failed, in which case the result carries whatever
                // the fields held before, possibly null.
                nexioFinish();
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure only the spinner is dismissed. No result is set and the activity
                // stays open.
                Engine.getInstance().dismissLoading();
            }
        });
    }



    /**
     * Charges payAmount with the card token decoded from the page URL, filling the billing details
     * from Engine's cached user data. The activity finishes only when the server answers with a
     * successful HTTP status.
     */
    private void nexioPayment(float payAmount, String paymentSuccess) {
        Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The created date uses a four-digit year, two-digit month and two-digit day in the
        // device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        NexioPaymnet nexioPaymnet = new NexioPaymnet();
        nexioPaymnet.setUserID(Engine.getInstance().restorePreferences(activity, "user_iD"));
        nexioPaymnet.setInvoice(Engine.getInstance().userClinicName);
        nexioPaymnet.setOrderNumber("");
        nexioPaymnet.setCustomerRef("");
        nexioPaymnet.setCreatedAtDate(dateFormat.format(new Date()));
        nexioPaymnet.setBillToAddressOne(Engine.getInstance().user_address);
        nexioPaymnet.setBillToAddressTwo("");
        nexioPaymnet.setBillToCity(Engine.getInstance().user_city);
        nexioPaymnet.setBillToState(Engine.getInstance().user_state);
        nexioPaymnet.setBillToCountry(Engine.getInstance().user_country);
        nexioPaymnet.setBillToPostal(Engine.getInstance().user_zipcode);
        nexioPaymnet.setBillToPhone(Engine.getInstance().phone_number);
        nexioPaymnet.setPhone(Engine.getInstance().phone_number);
        nexioPaymnet.setEmail(Engine.getInstance().user_emailID);
        nexioPaymnet.setFirstName(Engine.getInstance().user_firstName);
        nexioPaymnet.setLastName(Engine.getInstance().user_lastName);
        // If the decoded JSON has no token object, the request is still sent without token or
        // lastFour. A parse error is only logged.
        try {
            JSONObject jsonObject = new JSONObject(paymentSuccess);
            if (jsonObject.has("token")) {
                JSONObject token = jsonObject.getJSONObject("token");
                if (token.has("token")) {
                    nexioPaymnet.setToken(token.getString("token"));
                }
                if (token.has("lastFour")) {
                    nexioPaymnet.setLastFour(token.getString("lastFour"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nexioPaymnet.setClinicID(Engine.getInstance().clinicId);
        // An empty stored Clinic_currency falls back to "usd".
        if (Engine.getInstance().restorePreferences(activity, "Clinic_currency").equals("")) {
            nexioPaymnet.setCurrency("usd");
        } else {
            nexioPaymnet.setCurrency(Engine.getInstance().restorePreferences(activity, "Clinic_currency"));
        }
        // String.valueOf(float) sets the format. For example, 25.5f gives "25.5" and 10f gives
        // "10.0". The same string is used for the total and the single item's price.
        nexioPaymnet.setAmount(String.valueOf(payAmount));
        // Cart and Item are inner classes, so they must be created through the nexioPaymnet
        // instance.
        NexioPaymnet.Cart cart = nexioPaymnet.new Cart();
        NexioPaymnet.Item item = nexioPaymnet.new Item();
        List<NexioPaymnet.Item> itemList = new ArrayList<>();
        item.setQuantity(1);
        item.setType("Charge");
        item.setDescription("Teleconsult Visit or Prescription Fee");
        item.setItem("Teleconsult Visit");
        item.setPrice(String.valueOf(payAmount));
        itemList.add(item);
        cart.setItems(itemList);
        nexioPaymnet.setCart(cart);
        apiService.nexioPayment(nexioPaymnet).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Engine.getInstance().dismissLoading();
                // A non-2xx reply shows an alert and leaves the page open for another attempt. A
                // network failure shows the generic error.
                if (response.isSuccessful()) {
                    nexioFinish();
                } else {
                    Engine.getInstance().iosLikeAlert(context, "Payment not processed.\n\nCheck card info and try again.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Engine.getInstance().dismissLoading();
                Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"));
            }
        });
    }

    /**
     * This is the common success exit for the card and payment flows. ccInfo and cardEnding are
     * put even when the fields are still null, so the caller may receive null strings.
     */
    private void nexioFinish() {
        Utility.showToastMessage(activity, "Payment Successful");
        Intent intent = getIntent();
        if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
            intent.putExtra("encounterNotes",true);
        }
        intent.putExtra("isSuccess", true);
        intent.putExtra("ccInfo", creditCard);
        intent.putExtra("cardEnding", cardEnd);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Fetches the user's profile so that updateprofile can merge the new card into it. Failures
     * and unsuccessful responses are only logged, so in the profile or assessment route the
     * activity then stays open.
     */
    void getProfileDetails(String paymentSuccess)
    {
        Call<UserProfileAPI> call1;
        String userID = getIntent().getStringExtra("userId");
        // getBooleanExtra is used here, while the caller tests hasExtra. If isFromSavingProfile is
        // present but false, the stored user_iD is fetched instead of the userId extra.
        if (getIntent().getBooleanExtra("isFromSavingProfile", false)) {
            call1 = apiService.getuserprofile(userID);
        } else {
            call1 = apiService.getuserprofile(Engine.getInstance().restorePreferences(activity, "user_iD"));
        }
        call1.enqueue(new Callback<UserProfileAPI>() {
            @Override
            public void onResponse(Call<UserProfileAPI> call, Response<UserProfileAPI> response) {
                if(response.isSuccessful()) {
                    updateprofile(response.body(),paymentSuccess);
                }
            }

            @Override
            public void onFailure(Call<UserProfileAPI> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Re-parses the card token, sets cardEnd and creditCard for nexioFinish, merges the card into
     * the profile's existing extraData, and sends the rebuilt profile.
     */
    void updateprofile(UserProfileAPI userProfileNew, String paymentSuccess)
    {
        UserProfileNew.ExtraData extraData = new UserProfileNew().new ExtraData();
        Gson gson = new Gson();
        JSONObject jsonObject;
        JSONObject cardInfo, extrajson = null;
        String cardType = null, lastFour = null;
        try {
            jsonObject = new JSONObject(paymentSuccess);
            cardInfo = new JSONObject();
            if (jsonObject.has("token")) {
                JSONObject token = jsonObject.getJSONObject("token");
                if (token.has("cardType")) {
                    cardType = token.getString("cardType");
                }
                if (token.has("lastFour")) {
                    lastFour = token.getString("lastFour");
                    cardInfo.put("cardEnding", "" + cardType + " - " + token.getString("lastFour"));
                }
                if (token.has("token")) {
                    cardInfo.put("token", token.getString("token"));
                }
                cardInfo.put("cardProcessor", "Nexio");
            }

            // This uses the same format as in onPageFinished. For example, cardType "visa" with
            // lastFour "1111" gives "visa XXXXXX-1111".
            cardEnd = cardType + " XXXXXX-" + lastFour;
            creditCard = cardInfo.toString();

            // A non-empty extraData string goes through JSONObject first, so malformed JSON throws
            // and skips the whole update. An empty string keeps a fresh ExtraData.
            if(!userProfileNew.getExtraData().isEmpty()) {
                extrajson = new JSONObject(userProfileNew.getExtraData());
            }
            if (extrajson!=null) {
                // Gson rebuilds the typed ExtraData from the parsed text, keeping the other stored
                // keys before the card fields overwrite theirs.
                extraData = gson.fromJson(String.valueOf(extrajson), UserProfileNew.ExtraData.class);
            } else {
                extraData = new UserProfileNew().new ExtraData();
            }
            extraData.setCreditCardInfo(cardInfo.toString());
            extraData.setCardEnding(cardEnd);
            ConstantEngine.getInstance().setCardinfo(paymentSuccess);

            // A new profile object is filled field by field from the fetched one. Fields not
            // copied here are not sent.
            UserProfileNew userProfile = new UserProfileNew();
            userProfile.setProfileEmail(userProfileNew.getProfileEmail());
            userProfile.setBirthdate(userProfileNew.getBirthdate());
            userProfile.setCellNumber(userProfileNew.getCellNumber());
            userProfile.setScreenName(userProfileNew.getScreenName());
            userProfile.setFirstName(userProfileNew.getFirstName());
            userProfile.setLastName(userProfileNew.getLastName());
            userProfile.setGender(userProfileNew.getGender());
            userProfile.setImageURL(userProfileNew.getImageURL());
            userProfile.setUserID(userProfileNew.getUserID());
            userProfile.setAddress(userProfileNew.getAddress());
            userProfile.setCity(userProfileNew.getCity());
            userProfile.setState(userProfileNew.getState());
            userProfile.setZipCode(userProfileNew.getZipCode());
            userProfile.setCountry(userProfileNew.getCountry());
            // These four values are fixed literals rather than values copied from the fetched
            // profile.
            userProfile.setProviderStatus("P");
            userProfile.setMeasurementSystem("1");
            userProfile.setExtraData(extraData);
            userProfile.setHeight(userProfileNew.getHeight());
            userProfile.setPassport(userProfileNew.getPassport());
            userProfile.setNpi("0");
            userProfile.setOemID("120");
            userProfile.setEthnicity(userProfileNew.getEthnicity());

            apiService.newupdateuserprofile(userProfile).enqueue(new Callback<ConversationList>() {
                @Override
                public void onResponse(Call<ConversationList> call, Response<ConversationList> response) {
                    // Success and failure are treated the same: either one finishes only in the
                    // profile or assessment routes. In the store-card route the activity has
                    // already finished or is about to.
                    if (getIntent().hasExtra("isFromSavingProfile") || getIntent().hasExtra("isFromAssessment")) {
                        nexioFinish();
                    }
                }

                @Override
                public void onFailure(Call<ConversationList> call, Throwable t) {
                    t.printStackTrace();
                    if (getIntent().hasExtra("isFromSavingProfile") || getIntent().hasExtra("isFromAssessment")) {
                        nexioFinish();
                    }
                }
            });
        } catch(JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Must run after find, since it relabels and recolours views. It also creates serviceHandler
     * and apiService, which every network method uses.
     */
    private void init() {
        activity = this;
        context = this;
        serviceHandler = new ServiceHandler(activity);
        apiService = ApiClient.buildService(context);
        if (getIntent().hasExtra("fromNotification")) {
            txtCancel.setText("Email");
        }
        //custom color theme
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            txtTitle.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            txtDone.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            txtCancel.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
        }
    }


    /**
     * Asks the server whether the payment for payTypeTransactionId completed. Without that extra,
     * an empty status object is sent.
     */
    private void checkNexioTransactionDone() {
        Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        NexioTransacitonStatus nexioTransacitonStatus = new NexioTransacitonStatus();
        if (getIntent().hasExtra("payTypeTransactionId")) {
            nexioTransacitonStatus.setTransctionID(getIntent().getStringExtra("payTypeTransactionId"));
        }
        serviceHandler.checkNexioPaymentDone(nexioTransacitonStatus, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();
                NexioTransactionResponse nexioTransactionResponse = (NexioTransactionResponse) data;
                if (nexioTransactionResponse.getTransactonStatus() != null) {
                    // Only a status of "success", in any case, returns isSuccess. A null or
                    // different status shows the invalid-card alert and keeps the page open.
                    if (nexioTransactionResponse.getTransactonStatus().equalsIgnoreCase("success")) {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kPaymentSuccessful", "Payment Successful"));
                        Intent intent = getIntent();
                        if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
                            intent.putExtra("encounterNotes",true);
                        }
                        intent.putExtra("isSuccess", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
                    }
                } else {
                    Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Engine.getInstance().dismissLoading();
                // The server's error message is shown as given.
                Engine.getInstance().iosLikeAlert(context, errorMsg);
            }
        });
    }

    /**
     * Builds a form-encoded body for the current title and posts it to the signature response's
     * base URL plus a path. All branches share uid, gmd, tk, rt, wv, ss and lang. For example,
     * title "eShop" sends wv=eshop with the user's contact fields to baseUrl +
     * "/web/apiV2/getwebview".
     */
    private void webViewPostMethod() {
        try {
            String urlNofity = eShopSignatureResponse.getBaseUrl();
            String patient_dob = "";

            if (getIntent().hasExtra("patient_dob")) {
                patient_dob = getIntent().getStringExtra("patient_dob");
            }

            // Only this title is matched ignoring case. The others must match exactly.
            if (title.equalsIgnoreCase("eShop")) {
                postData = "uid=" + URLEncoder.encode(eShopSignatureResponse.getUid(), "UTF-8") + "&gmd="
                        + URLEncoder.encode(eShopSignatureResponse.getGmd(), "UTF-8") + "&tk="
                        + URLEncoder.encode(eShopSignatureResponse.getTk(), "UTF-8") + "&rt=" + URLEncoder.encode(eShopSignatureResponse.getRt() + "", "UTF-8") + "&wv="
                        + URLEncoder.encode("eshop", "UTF-8") + "&ss=" + URLEncoder.encode(eShopSignatureResponse.getSignature(), "UTF-8") + "&lang="
                        + URLEncoder.encode("0", "UTF-8") + "&user_name=" + URLEncoder.encode(Engine.getInstance().user_Names, "UTF-8") + "&user_email="
                        + URLEncoder.encode(Engine.getInstance().user_emailID, "UTF-8") + "&user_address="
                        + URLEncoder.encode(Engine.getInstance().user_address, "UTF-8") + "&user_zipcode=" + URLEncoder.encode(Engine.getInstance().user_zipcode, "UTF-8")
                        + "&user_postcode=" + URLEncoder.encode(Engine.getInstance().user_zipcode, "UTF-8")+ "&user_contact="
                        + URLEncoder.encode(Engine.getInstance().phone_number, "UTF-8");
                urlNofity += eShopUrl;

            } else if (title.equals("Payment Options")) {
                postData = "uid="
                        + URLEncoder.encode(eShopSignatureResponse.getUid(), "UTF-8") + "&gmd="
                        + URLEncoder.encode(eShopSignatureResponse.getGmd(), "UTF-8") + "&tk="
                        + URLEncoder.encode(eShopSignatureResponse.getTk(), "UTF-8") + "&rt=" + URLEncoder.encode(eShopSignatureResponse.getRt() + "", "UTF-8") + "&wv="
                        + URLEncoder.encode("payment-options", "UTF-8") + "&ss=" + URLEncoder.encode(eShopSignatureResponse.getSignature(), "UTF-8") + "&lang="
                        + URLEncoder.encode("1", "UTF-8")
                        + ((getIntent().hasExtra("protocol")) ? "&protocol="
                        + URLEncoder.encode(getIntent().getIntExtra("protocol",0) + "", "UTF-8") : "") + "&chargeuser_id="
                        + URLEncoder.encode(getIntent().getStringExtra("userName"), "UTF-8");
                urlNofity += eShopUrl;

            } else if (title.equals("ePrescription")) {
                // Kept in the field so checkService can update or forward this encounter after the
                // prescription is done.
                encounter = (Encounters.EncounterList) getIntent().getSerializableExtra("encounter");
                postData = "uid="
                        + URLEncoder.encode(eShopSignatureResponse.getUid(), "UTF-8") + "&gmd="
                        + URLEncoder.encode(eShopSignatureResponse.getGmd(), "UTF-8") + "&tk="
                        + URLEncoder.encode(eShopSignatureResponse.getTk(), "UTF-8") + "&rt=" + URLEncoder.encode(eShopSignatureResponse.getRt() + "", "UTF-8") + "&wv="
                        + URLEncoder.encode("prescribe-med", "UTF-8") + "&ss=" + URLEncoder.encode(eShopSignatureResponse.getSignature(), "UTF-8") + "&lang="
                        + URLEncoder.encode("1", "UTF-8")
                        + ((getIntent().hasExtra("patient_user")) ? "&patient_id="
                        + URLEncoder.encode(getIntent().getStringExtra("patient_user"), "UTF-8") : "")
                        + ((getIntent().hasExtra("allergies")) ? "&patient_allergies="
                        + URLEncoder.encode(getIntent().getStringExtra("allergies"), "UTF-8") : "")
                        + ((getIntent().hasExtra("chargeuser_id")) ? "&appuser_id="
                        + URLEncoder.encode(getIntent().getStringExtra("chargeuser_id"), "UTF-8") : "")
                        + ((getIntent().hasExtra("chargeuser_id")) ? "&chargeuser_id="
                        + URLEncoder.encode(getIntent().getStringExtra("chargeuser_id"), "UTF-8") : "")
                        + ((getIntent().hasExtra("encounter_id")) ? "&encounter_id="
                        + URLEncoder.encode(getIntent().getStringExtra("encounter_id"), "UTF-8") : "");
                urlNofity += paymentUrl;

            } else if (title.equals("Charge Patient")) {
                postData = "uid="
                        + URLEncoder.encode(eShopSignatureResponse.getUid(), "UTF-8") + "&gmd="
                        + URLEncoder.encode(eShopSignatureResponse.getGmd(), "UTF-8") + "&tk="
                        + URLEncoder.encode(eShopSignatureResponse.getTk(), "UTF-8") + "&rt=" + URLEncoder.encode(eShopSignatureResponse.getRt() + "", "UTF-8") + "&wv="
                        + URLEncoder.encode("charge-user", "UTF-8") + "&ss=" + URLEncoder.encode(eShopSignatureResponse.getSignature(), "UTF-8") + "&lang="
                        + URLEncoder.encode("1", "UTF-8")
                        + ((getIntent().hasExtra("protocol")) ? "&protocol="
                        + URLEncoder.encode(getIntent().getIntExtra("protocol",0) + "", "UTF-8") : "")
                        + ((getIntent().hasExtra("patient_user")) ? "&patient_id="
                        + URLEncoder.encode(getIntent().getStringExtra("patient_user"), "UTF-8") : "")
                        + ((getIntent().hasExtra("chargeuser_id")) ? "&appuser_id="
                        + URLEncoder.encode(getIntent().getStringExtra("chargeuser_id"), "UTF-8") : "")
                        + ((getIntent().hasExtra("chargeuser_id")) ? "&chargeuser_id="
                        + URLEncoder.encode(getIntent().getStringExtra("chargeuser_id"), "UTF-8") : "")
                        + ((getIntent().hasExtra("encounter_id")) ? "&encounter_id="
                        + URLEncoder.encode(getIntent().getStringExtra("encounter_id"), "UTF-8") : "")
                        + ((getIntent().hasExtra("encounter_start")) ? "&encounter_start="
                        + URLEncoder.encode(getIntent().getStringExtra("encounter_start"), "UTF-8") : "")
                        + ((getIntent().hasExtra("encounter_end")) ? "&encounter_end="
                        + URLEncoder.encode(getIntent().getStringExtra("encounter_end"), "UTF-8") : "")
                        + ((getIntent().hasExtra("encounter_fee")) ? "&encounter_fee="
                + URLEncoder.encode(getIntent().getStringExtra("encounter_fee"), "UTF-8") : "");
                urlNofity += paymentUrl;

            } else if (title.equals("Prescription")) {
                // The Prescription and Order History bodies use Engine's email as uid and lang
                // "en", where the other branches use the signature's uid and a numeric lang.
                postData = "uid="
                        + URLEncoder.encode(Engine.getInstance().getAsString(Engine.getInstance().email), "UTF-8") + "&gmd="
                        + URLEncoder.encode(eShopSignatureResponse.getGmd(), "UTF-8") + "&tk="
                        + URLEncoder.encode(eShopSignatureResponse.getTk(), "UTF-8") + "&rt=" + URLEncoder.encode(eShopSignatureResponse.getRt() + "", "UTF-8") + "&wv="
                        + URLEncoder.encode("prescription", "UTF-8") + "&ss=" + URLEncoder.encode(eShopSignatureResponse.getSignature(), "UTF-8") + "&lang="
                        + URLEncoder.encode("en", "UTF-8") + "&prescription_id="
                        + URLEncoder.encode(getIntent().getStringExtra("prescription_id"), "UTF-8");
                urlNofity += eShopUrl;

            } else if (title.equals("Order History")) {
                // Without an order_id extra this branch builds nothing, and postData keeps its
                // earlier value, which is null on a first run.
                if (getIntent().hasExtra("order_id")) {
                    postData = "uid="
                            + URLEncoder.encode(Engine.getInstance().getAsString(Engine.getInstance().email), "UTF-8") + "&gmd="
                            + URLEncoder.encode(eShopSignatureResponse.getGmd(), "UTF-8") + "&tk="
                            + URLEncoder.encode(eShopSignatureResponse.getTk(), "UTF-8") + "&rt=" + URLEncoder.encode(eShopSignatureResponse.getRt() + "", "UTF-8") + "&wv="
                            + URLEncoder.encode("order", "UTF-8") + "&order_id="
                            + URLEncoder.encode(getIntent().getStringExtra("order_id"), "UTF-8") + "&ss=" + URLEncoder.encode(eShopSignatureResponse.getSignature(), "UTF-8") + "&lang="
                            + URLEncoder.encode("en", "UTF-8");
                    urlNofity += eShopUrl;
                }
            }

            Log.e("eShopUrl", "" + urlNofity);
            // A title matching no branch leaves postData null, so nothing is posted and the
            // WebView stays empty.
            if (postData != null) {
                // Every value is URL-encoded to ASCII, so the default charset used by getBytes
                // gives the same bytes.
                webView.postUrl(urlNofity, postData.getBytes());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts payment-options form data and replaces the WebViewClient. After this, the
     * onPageFinished handling from loadWebView no longer applies, and any request whose last path
     * segment is "getwebview" is performed by handleIntercept.
     */
    private void inBuiltMethod() {
        try {
            postData = "uid=" + URLEncoder.encode(eShopSignatureResponse.getUid(), "UTF-8") + "&gmd="
                    + URLEncoder.encode(eShopSignatureResponse.getGmd(), "UTF-8") + "&tk="
                    + URLEncoder.encode(eShopSignatureResponse.getTk(), "UTF-8") + "&rt=" + URLEncoder.encode(eShopSignatureResponse.getRt() + "", "UTF-8") + "&wv="
                    + URLEncoder.encode("payment-options", "UTF-8") + "&user_name=" + URLEncoder.encode(Engine.getInstance().user_Names, "UTF-8") + "&user_email="
                    + URLEncoder.encode(Engine.getInstance().user_emailID, "UTF-8") + "&user_address="
                    + URLEncoder.encode(Engine.getInstance().user_address, "UTF-8") + "&user_zipcode=" + URLEncoder.encode(Engine.getInstance().user_zipcode, "UTF-8") + "&user_contact="
                    + URLEncoder.encode(Engine.getInstance().phone_number, "UTF-8");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    if (request.getUrl().getLastPathSegment().equals("getwebview")) {
                        return handleIntercept(request);
                    }
                    return super.shouldInterceptRequest(view, request);
                }
            });
            webView.postUrl(eShopUrl, postData.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on WebView's background interception thread, which is why the blocking execute call is
     * allowed here. It re-sends the payment-options fields with the signature as a bearer token
     * and streams the reply back into the WebView.
     */
    private WebResourceResponse handleIntercept(WebResourceRequest request) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("uid", eShopSignatureResponse.getUid())
                .add("gmd", eShopSignatureResponse.getGmd()).add("tk", eShopSignatureResponse.getTk())
                .add("rt", eShopSignatureResponse.getRt() + "").add("wv", "payment-options")
                .add("user_name", Engine.getInstance().user_Names).add("user_email", Engine.getInstance().user_emailID)
                .add("user_address", Engine.getInstance().user_address).add("user_zipcode", Engine.getInstance().user_zipcode)
                .add("user_contact", Engine.getInstance().phone_number).build();
        Request WebViewRequest = new Request.Builder().url(request.getUrl().toString())
                .addHeader("Content-type", "application/x-www-form-urlencoded")
                .addHeader("Authorization", "Bearer " + eShopSignatureResponse.getSignature())
                .post(formBody).build();
        okhttp3.Call call = client.newCall(WebViewRequest);
        try {
            okhttp3.Response response = call.execute();
            // The server's body stream becomes the page content with a fixed HTML MIME type and
            // charset.
            return new WebResourceResponse("text/html; charset=utf-8", "gzip", response.body().byteStream());
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null on an I/O error tells WebView to load the request itself.
            return null;
        }
    }

    /**
     * First step of the eShop chain. Its token is passed to eShopSignature, whose success calls
     * webViewPostMethod. The token is also kept in eShopToken for checkService.
     */
    private void eShopCheckLogin() {
        Engine.getInstance().showLoading(activity, "Loading");
        EShopCheckLogin eShopCheckLogin = new EShopCheckLogin();
        eShopCheckLogin.setUsername(getIntent().getStringExtra("userName"));
        eShopCheckLogin.setPayload("");
        eShopCheckLogin.setEShopToken("");
        eShopCheckLogin.setClinicID(getIntent().getStringExtra("clinicID"));
        // The userId extra takes priority over the stored loginUserId. eShopSignature and
        // checkService use the same rule.
        if (getIntent().hasExtra("userId")) {
            eShopCheckLogin.setUserID(getIntent().getStringExtra("userId"));
        } else {
            eShopCheckLogin.setUserID(Engine.getInstance().restorePreferences(activity, "loginUserId"));
        }
        eShopCheckLogin.setUrl("oms/apiV2/checklogin");
        eShopCheckLogin.setOemID(120);
        serviceHandler.geteShopCheckLogin(eShopCheckLogin, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();
                EShopCheckLoginResponse eShopCheckLoginResponse = (EShopCheckLoginResponse) data;
                eShopToken = eShopCheckLoginResponse.getTk();
                eShopSignature(eShopCheckLoginResponse);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed login closes the activity without setting a result, then shows the
                // error as a toast.
                Engine.getInstance().dismissLoading();
                finish();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reuses the check-login request with a title-specific url to ask whether the web flow
     * finished. sta == 1 counts as finished, and any other value or a failure shows a
     * title-specific prompt.
     */
    private void checkService() {
        String eShoPoPaymentDone = Engine.getInstance().getLocalizedString("kYourPresMustComplete", "Your prescription must be completed before closing this window. Select Yes if you would like to continue editing the prescription or Close to do this later.");
        String chargeUserAlertMessage = Engine.getInstance().getLocalizedString("kYourChargeMustCompletedBeforeClosing", "Your charge must be completed before closing this window. Select Yes if you would like to continue editing or close to do this later.");
        String paymentAlert = Engine.getInstance().getLocalizedString("kPleasespecifypaymentmethod", "Please specify payment method.");
        Engine.getInstance().showLoading(activity, "Loading");
        EShopCheckLogin eShopCheckLogin = new EShopCheckLogin();
        eShopCheckLogin.setUsername(getIntent().getStringExtra("userName"));
        if (getIntent().hasExtra("payload")) {
            eShopCheckLogin.setPayload(getIntent().getStringExtra("payload"));
        } else {
            eShopCheckLogin.setPayload("");
        }
        // The token saved by eShopCheckLogin is sent back. In a url-extra launch it is still the
        // empty string it started as.
        eShopCheckLogin.setEShopToken(eShopToken);
        if (title.equals("Charge Patient")) {
            eShopCheckLogin.setUrl("oms/apiV2/chargeuserdone");
            eShopCheckLogin.setEncounter_id(getIntent().getStringExtra("encounter_id"));
            eShopCheckLogin.setPatient_user(getIntent().getStringExtra("patient_user"));
        } else if (title.equals("ePrescription")) {
            eShopCheckLogin.setUrl("oms/apiV2/prescribemeddone");
            eShopCheckLogin.setEncounter_id(getIntent().getStringExtra("encounter_id"));
            eShopCheckLogin.setPatient_user(getIntent().getStringExtra("patient_user"));
        } else {
            eShopCheckLogin.setUrl("oms/apiV2/checkpaymentsetup");
        }
        eShopCheckLogin.setClinicID(getIntent().getStringExtra("clinicID"));
        if (getIntent().hasExtra("userId")) {
            eShopCheckLogin.setUserID(getIntent().getStringExtra("userId"));
        } else {
            eShopCheckLogin.setUserID(Engine.getInstance().restorePreferences(activity, "loginUserId"));
        }
        eShopCheckLogin.setOemID(120);
        serviceHandler.geteShopCheckLogin(eShopCheckLogin, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();
                EShopCheckLoginResponse eShopCheckLoginResponse = (EShopCheckLoginResponse) data;
                if(eShopCheckLoginResponse.getSta() == 1){
                    if (title.equals("ePrescription")) {
                        // The prescription text is delivered in one of three ways. With a med
                        // extra, ProviderNotesActivity is opened. With ePrescriptionNote, result
                        // code 207 is returned. Otherwise the text is appended to the encounter's
                        // diagnosis and saved.
                        String eShopPrescription = formateShopPrescription(eShopCheckLoginResponse.getRs().getPrescription());
                        if (getIntent().hasExtra("med")) {
                            String med = getIntent().getStringExtra("med");
                            // Non-empty med text is placed before the prescription with a blank
                            // line between, as "med\n\n" + prescription.
                            if (med != null && !med.isEmpty()) {
                                med = med + "\n\n";
                                eShopPrescription = med + eShopPrescription;
                            }
                            // The encounter extras are attached only when webViewPostMethod's
                            // ePrescription branch stored an encounter. The new screen replaces
                            // this one.
                            Intent intent = new Intent(AdvancedWebViewActivity.this.context,ProviderNotesActivity.class);
                            if (encounter != null) {
                                intent.putExtra("Encounter",encounter);
                                intent.putExtra("med", eShopPrescription);
                                intent.putExtra("Notes",true);
                            }
                            startActivity(intent);
                            finish();
                        } else if (getIntent().hasExtra("ePrescriptionNote")) {
                            Intent intent = new Intent();
                            if (encounter != null) {
                                intent.putExtra("Encounter", encounter);
                                intent.putExtra("med", eShopPrescription);
                                intent.putExtra("isEPrescribe", true);
                            }
                            setResult(207, intent);
                            finish();
                        } else {
                            // The prescription is appended on a new line. For example, a diagnosis
                            // "Flu" becomes "Flu\n" + prescription text.
                            if (encounter.getDiagnosis() != null) {
                                encounter.setDiagnosis(encounter.getDiagnosis() + "\n" + eShopPrescription);
                            } else {
                                encounter.setDiagnosis(eShopPrescription);
                            }
                            encounterUpdate(encounter);
                        }
                    }
                    else {
                        // Charge Patient and Payment Options confirm with isSuccess.
                        Intent intent = getIntent();
                        intent.putExtra("isSuccess", true);
                        if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
                            intent.putExtra("encounterNotes",true);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                else {
                    // Charge Patient and ePrescription get a two-button prompt. Other titles get a
                    // single alert asking for a payment method.
                    if (title.equals("Charge Patient")) {
                        closeAlert(chargeUserAlertMessage);
                    } else if (title.equals("ePrescription")) {
                        closeAlert(eShoPoPaymentDone);
                    }
                    else {
                        Engine.getInstance().iosLikeAlert(context,paymentAlert);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Engine.getInstance().dismissLoading();
                if (title.equals("Charge Patient")) {
                    closeAlert(chargeUserAlertMessage);
                } else if (title.equals("ePrescription")) {
                    closeAlert(eShoPoPaymentDone);
                } else {
                    Engine.getInstance().iosLikeAlert(context,paymentAlert);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog in the call_box_alert layout, with its buttons relabelled.
     * "Close" leaves with RESULT_OK and no isSuccess. "Yes" only dismisses, so the user can keep
     * editing.
     */
    private void closeAlert(String msg) {
        try {
            final Dialog notifyMsgDialog = new Dialog(this, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.call_box_alert);

            TextView txtPhoneNumber = notifyMsgDialog.findViewById(R.id.txtPhoneNumber);

            TextView txtCall;
            txtCall = notifyMsgDialog.findViewById(R.id.txtCall);
            // This local txtCancel is the dialog's button. It shadows the activity's Cancel field
            // within this method.
            TextView txtCancel = notifyMsgDialog.findViewById(R.id.txtCancel);
            txtPhoneNumber.setText(msg);
            txtCall.setText(Engine.getInstance().getLocalizedString("kClose", "Close"));
            txtCancel.setText(Engine.getInstance().getLocalizedString("kYes", "Yes"));
            txtCall.setTextColor(getResources().getColor(R.color.red));
            txtCancel.setTextColor(getResources().getColor(R.color.blue));
            txtCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    Intent intent = getIntent();
                    if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
                        intent.putExtra("encounterNotes",true);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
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
     * Formats the prescription as date, remarks, then each item's name, quantity and instructions.
     * For example, one item "A", quantity 2, "take daily" gives "D\nDoctor Remarks:
     * R\nA\nQuantity: 2\nInstructions: take daily". Consecutive items are joined with no
     * separator.
     */
    private String formateShopPrescription(Prescription prescription) {
        String data = prescription.getDate() + "\nDoctor Remarks: "
                + prescription.getDoctorRemarks() + "\n";
        for (Item item : prescription.getItems()) {
            data += item.getItemName() + "\nQuantity: " + item.getItemQuantity() + "\nInstructions: " + item.getItemDetails();
        }
        return data;
    }

    /**
     * Saves the encounter under the stored user_iD. Success returns needToRefresh so the caller
     * reloads. A failure only dismisses the spinner and leaves the activity open.
     */
    private void encounterUpdate(Encounters.EncounterList encounterList) {
        Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        encounterList.setUserID(Engine.getInstance().restorePreferences(activity, "user_iD"));
        serviceHandler.encounterUpdateForProvider(encounterList, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();
                Intent intent = getIntent();
                if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
                    intent.putExtra("encounterNotes",true);
                }
                intent.putExtra("needToRefresh", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                Engine.getInstance().dismissLoading();
            }
        });
    }

    /**
     * Second step of the eShop chain. It exchanges the check-login token for the signature
     * response, then calls webViewPostMethod to post the page request.
     */
    private void eShopSignature(EShopCheckLoginResponse eShopCheckLoginResponse) {
        EShopCheckLogin eShopCheckLogin = new EShopCheckLogin();
        eShopCheckLogin.setUsername(getIntent().getStringExtra("userName"));
        eShopCheckLogin.setEShopToken(eShopCheckLoginResponse.getTk());
        if (getIntent().hasExtra("userId")) {
            eShopCheckLogin.setUserID(getIntent().getStringExtra("userId"));
        } else {
            eShopCheckLogin.setUserID(Engine.getInstance().restorePreferences(activity, "loginUserId"));
        }

        eShopCheckLogin.setOemID(120);
        serviceHandler.getEShopSignature(eShopCheckLogin, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();
                eShopSignatureResponse = (EShopSignatureResponse) data;
                webViewPostMethod();
            }

            @Override
            public void onFailure(String errorMsg) {
                Engine.getInstance().dismissLoading();
                // A failed signature shows a toast but leaves the activity open with nothing
                // loaded.
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * By default the system back action runs and the activity finishes with whatever result is
     * set, which is RESULT_CANCELED if none. For the one matching oem_name value, result code 112
     * is returned with the launching intent instead.
     */
    @Override
    public void onBackPressed() {
        if (!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            super.onBackPressed();
            finish();
        }
        else {
            Intent intent = getIntent();
            if (AdvancedWebViewActivity.this.getIntent().hasExtra("encounterNotes")) {
                intent.putExtra("encounterNotes",true);
            }
            setResult(112, intent);
            finish();
        }
    }
    /*timer Functionality*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Points the timer at this screen. When a security PIN is set and the timeout has already
     * passed, the PIN dialog is shown at once.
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
