package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesResponse;
import com.jalmeren.jalmeren.retrofit.NexioPaymentRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymentResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HiDocRegistrationActivity extends BaseView
{
    ServiceHandler serviceHandler;
    private String strpayType;
    JSONObject jsonObject;

    boolean referralIsEnabled, companyIsEnabled;
    private boolean partnersDiscountEnabled;
    private boolean isSubscription;
    boolean nationalityEnabled;
    boolean passportEnabled;
    boolean isPassportNotGiven;
    boolean isNationalityNotGiven;
    boolean creditCardIsEnabled;
    private String userId, userNamePro;
    private String clinicId;
    private String hasInsurance;

    /**
     * Steps back from the block given by BLOCK_CASE to the block that precedes it.
     */
    public void onBack()
    {
        // BLOCK_CASE names the registration block on screen. Each case picks the block to return
        // to and sets BLOCK_CASE to match it before showing that block. A value with no case here,
        // such as 4, 8 or 10, leaves the screen and state unchanged.
        switch (BLOCK_CASE)
        {
            case 0:
                // Single-clinic practice builds, where profilepractise is "true" and
                // multiClinicRegistration is not, return to clinic selection (4). Every other
                // build returns to account security (5).
                if (getResources().getString(R.string.profilepractise).equals("true") && !getResources().getString(R.string.multiClinicRegistration).equals("true"))
                {
                    BLOCK_CASE = 4;
                    visibleClinicSelectionBlock();
                }
                else
                {
                    BLOCK_CASE = 5;
                    visibleAccountSecurityBlock(true);
                }

                break;
            case 1:
                BLOCK_CASE = 0;
                visibleYouBlock();
                break;
            case 2:
                BLOCK_CASE = 3;
                visibleProfilePictureBlock();
                break;
            case 3:
                BLOCK_CASE = 0;
                visibleYouBlock();
                break;
            // Block 5 is the first step, so going back leaves registration. The main screen is
            // started first and this activity finished after it, so the app keeps a screen to
            // show.
            case 5:
                startActivity(new Intent(context, OemMainActivity.class));
                // The keyboard is hidden only while the account security view is attached to a
                // window. A null token means there is no window to hide it from.
                if (includeAccountSecurity.getWindowToken() != null)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
                }
                finish();
                break;
            // Blocks 14, 12 and 548 go back by the same rule. An insurance flag of "true" (any
            // case) leads to insurance (10). Otherwise a requirePhotoKey other than -1 leads to
            // the profile picture (3), and anything else leads to the "You" block (0).
            case 14:
                if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true"))
                {
                    BLOCK_CASE = 10;
                    visibleInsurance();
                }
                else if(requirePhotoKey != -1)
                {
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                }

                else
                {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }

                break;
            case 12:
                // Leaving the pharmacy block clears the pharmacy flag, so a later pass starts
                // unset.
                pharmacy = false;
                if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true"))
                {
                    BLOCK_CASE = 10;
                    visibleInsurance();
                }
                else if(requirePhotoKey != -1)
                {
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                }

                else
                {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
                break;

            case 548:
                if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true"))
                {
                    BLOCK_CASE = 10;
                    visibleInsurance();
                }
                else if(requirePhotoKey != -1)
                {
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                }

                else
                {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
                break;
            // Block 9 is the passport block. When it was reached after registration, through the
            // postRegistrationProcess extra, going back closes the activity.
            case 9:
                if (getIntent().hasExtra("postRegistrationProcess"))
                {
                    finish();
                }
                else if (creditCardIsEnabled) {
                    BLOCK_CASE = 8;
                    visibleCreditCardBlock();
                } else if ( isSubscription) {
                    BLOCK_CASE = 548;
                    visibleSubscriptionAlert();
                } else if (partnersDiscountEnabled)
                {
                    BLOCK_CASE = 14;
                    visiblePartnerDiscountCode();
                }

                else if (companyIsEnabled)
                {
                    BLOCK_CASE = 6;
                    visibleCodesBlock(true);
                } else if (referralIsEnabled)
                {
                    BLOCK_CASE = 6;
                    visibleCodesBlock(true);
                } else {
                    BLOCK_CASE = 2;
                    visibleEmailBlock();
                }
                break;

            case 7:
                // After registration, block 7 returns to the passport block only when passport or
                // nationality is enabled and one of them is still missing. Otherwise the activity
                // closes.
                if (getIntent().hasExtra("postRegistrationProcess")) {
                    if (passportEnabled || nationalityEnabled) {
                        if (isPassportNotGiven || isNationalityNotGiven) {
                            BLOCK_CASE = 9;
                            visiblePassportBlock();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    // During normal registration, an enabled passport or nationality always wins
                    // over the other options. Those follow the same order as in block 9.
                    if (passportEnabled || nationalityEnabled) {
                        BLOCK_CASE = 9;
                        visiblePassportBlock();
                    } else if (creditCardIsEnabled) {
                        BLOCK_CASE = 8;
                        visibleCreditCardBlock();
                    } else if (isSubscription) {
                        BLOCK_CASE = 548;
                        visibleSubscriptionBlock();
                    } else if (partnersDiscountEnabled)
                    {
                        BLOCK_CASE = 14;
                        visiblePartnerDiscountCode();
                    }

                    else if (companyIsEnabled) {
                        BLOCK_CASE = 6;
                        visibleCodesBlock(true);
                    } else if (referralIsEnabled)
                    {
                        BLOCK_CASE = 6;
                        visibleCodesBlock(true);
                    } else {
                        BLOCK_CASE = 2;
                        visibleEmailBlock();
                    }
                }
                break;

            case 6:
                // From the codes block, the partner discount takes priority over insurance and
                // photo. Insurance and photo then follow the shared rule used by blocks 14, 12 and
                // 548.
                if (partnersDiscountEnabled)
                {
                    BLOCK_CASE = 14;
                    visiblePartnerDiscountCode();
                } else if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true"))
                {
                    BLOCK_CASE = 10;
                    visibleInsurance();
                }
                else if(requirePhotoKey != -1)
                {
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                }

                else
                {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
                break;
        }
    }

    /**
     * Every back press goes through onBack, so the system's default finish never runs directly.
     */
    @Override
    public void onBackPressed()
    {
        onBack();
    }

    /**
     * Requests a payment page URL for the current user and clinic, then opens it in a web view and
     * waits for result code 172.
     */
    private void getNexioUrl()
    {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        NexioPaymentRequest nexioPaymentRequest = new NexioPaymentRequest();
        nexioPaymentRequest.setUserID(userId);
        nexioPaymentRequest.setUsername(userNamePro);
        // The amount is "0" and the card is saved (saveCard true, authOnly false). This call
        // stores the card during registration rather than charging a visit fee.
        nexioPaymentRequest.setAmount("0");
        nexioPaymentRequest.setClinicID(clinicId);
        // The clinic currency comes from preferences. An empty stored value falls back to "usd".
        if (restorePreferences("Clinic_currency").equals(""))
        {
            nexioPaymentRequest.setCurrency("usd");
        }
        else
        {
            nexioPaymentRequest.setCurrency(restorePreferences("Clinic_currency"));
        }
        nexioPaymentRequest.setDescription("eClinic visit fee");
        nexioPaymentRequest.setOemID(Integer.valueOf("120"));
        nexioPaymentRequest.setSaveCard(true);
        nexioPaymentRequest.setAuthOnly(false);
        serviceHandler.getNexioPaymentURL(nexioPaymentRequest, new DataListener()
        {
            @Override
            public void onSuccess(Object o)
            {
                dismissLoading();
                NexioPaymentResponse nexioPaymentResponse = (NexioPaymentResponse) o;
                // A null URL counts as failure. The user gets a generic toast and no screen opens.
                if (nexioPaymentResponse.getUrl() != null)
                {
                    // The gateway URL and transaction id are embedded as query parameters of the
                    // portal page. The transaction id is also passed separately so the result can
                    // be matched.
                    String nexioUrl = "https://www.portal.example/ivisit/#/nexio_processing?url=" + nexioPaymentResponse.getUrl() + "&transactionID=" + nexioPaymentResponse.getTransactionID();
                    Log.e("NexioURL", "" + nexioUrl);
                    Intent i = new Intent(context, AdvancedWebViewActivity.class);
                    i.putExtra("payType", nexioUrl);
                    i.putExtra("payTypeTransactionId", nexioPaymentResponse.getTransactionID());
                    i.putExtra("title", "Payment Options");
                    i.putExtra("userId", userId);
                    i.putExtra("clinicID", clinicId);
                    i.putExtra("userName", userNamePro);
                    i.putExtra("user_name", userNamePro);
                    i.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    i.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    i.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    i.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    // Marks the payment screen as opened from registration.
                    i.putExtra("isFromSavingRegistration", true);
                    startActivityForResult(i, 172);
                }
                else
                {
                    Utility.showToastMessage(activity, "Something went wrong, Try again");
                }
            }

            @Override
            public void onFailure(String error)
            {
                dismissLoading();
                Utility.showToastMessage(activity, error);
            }
        });
    }




    /**
     * Fetches clinic details for clinicId and the given value. Only successful responses are
     * processed. Unsuccessful responses and network failures are dropped without notice, so
     * strpayType keeps its previous value.
     */
    private void getClinicValue(String cli) {


        ApiClient.buildService(activity).getclinic(clinicId, cli).enqueue(new Callback<ClinicDetails>()  {
            @Override
            public void onResponse(Call<ClinicDetails> call, Response<ClinicDetails> response) {
                if (response.isSuccessful()) {

                    ClinicDetails clinicDetails = response.body();
                    getPayType(clinicDetails);


                }

            }

            @Override
            public void onFailure(Call<ClinicDetails> call, Throwable t) {

            }
        });

    }


    /**
     * clinicConfig must be a JSON string holding a "config" object. If it is missing or malformed,
     * the JSONException is caught and the pay type is left unchanged.
     */
    private void getPayType(ClinicDetails clinicDetails) {

        try {
            JSONObject clinicConfig = new JSONObject(clinicDetails.getClinicConfig());
            JSONObject configJson = clinicConfig.getJSONObject("config");
            JSONObject paymentInfoJson = new JSONObject();
            if (configJson.has("payment")) {
                paymentInfoJson = new JSONObject(configJson.getString("payment"));
            }


            // payType is read only when present. It is written both to preferences and to
            // strpayType, so the two stay equal after this call.
            if (configJson.has("payType")) {

                Engine.getInstance().storePreferences(activity, "payType", configJson.getString("payType"));
                strpayType = configJson.getString("payType");
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


    /**
     * Looks up the pharmacy typed into etPharmacyId. The result fills the details panel and
     * pharmacyDetails.
     */
    private void getPharmacyId() {
        // The pharmacy flag is cleared before the search, whatever its outcome.
        pharmacy = false;
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        DoseSearchPharmaciesResponse.ExtraDataPharmacy extraDataPharmacy = new DoseSearchPharmaciesResponse.ExtraDataPharmacy();
        NewPharmacySearchRequest searchPharmacyRequest = new NewPharmacySearchRequest();
        // The same text is sent as both search term and pharmacy id. The coordinates are 0,0 and
        // online-only is off, so matching relies on that text alone.
        searchPharmacyRequest.setTerm(etPharmacyId.getText().toString());
        searchPharmacyRequest.set24hr(false);
        searchPharmacyRequest.setCount(51);
        searchPharmacyRequest.setLatitude(0.00);
        searchPharmacyRequest.setLongitude(0.00);
        searchPharmacyRequest.setOnline(false);
        searchPharmacyRequest.setPage(1);
        searchPharmacyRequest.setPharmacyID(etPharmacyId.getText().toString());
        serviceHandler.getNewPharmacySearch(Engine.getInstance().user_iD, searchPharmacyRequest, new DataListener() {
            @Override
            public void onSuccess(Object o) {
                Log.e("", "");
                dismissLoading();
                NewPharmacySearchResponse searchPharmacyDTOResponse = (NewPharmacySearchResponse) o;
                // Only the first result is used. An empty list, or a null first entry, hides the
                // details panel and shows "Result not found".
                if (searchPharmacyDTOResponse.getList().size() != 0) {
                    if (searchPharmacyDTOResponse.getList().get(0) != null) {
                        layoutPharmacyDetails.setVisibility(View.VISIBLE);
                        // Each field is copied to the view and to extraDataPharmacy only when
                        // non-null. The pharmacy id is set only when a store name exists, so a
                        // nameless result serializes without an id.
                        if (searchPharmacyDTOResponse.getList().get(0).getStoreName() != null) {
                            txtPharmacyName.setText(searchPharmacyDTOResponse.getList().get(0).getStoreName());
                            extraDataPharmacy.setName(searchPharmacyDTOResponse.getList().get(0).getStoreName());
                            extraDataPharmacy.setPharmacyID(searchPharmacyDTOResponse.getList().get(0).getPharmacyID().toString());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getAddressLine1() != null) {
                            txtPharmacyAddress.setText(searchPharmacyDTOResponse.getList().get(0).getAddressLine1());
                            extraDataPharmacy.setAddress(searchPharmacyDTOResponse.getList().get(0).getAddressLine1());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getCity() != null) {
                            // The city gets a trailing " ," and the state a trailing space, so
                            // city, state and zip read as one address line.
                            txtPharmacyCity.setText(searchPharmacyDTOResponse.getList().get(0).getCity() + " ,");
                            extraDataPharmacy.setCity(searchPharmacyDTOResponse.getList().get(0).getCity());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getState() != null) {
                            txtPharmacyState.setText(searchPharmacyDTOResponse.getList().get(0).getState() + " ");
                            extraDataPharmacy.setState(searchPharmacyDTOResponse.getList().get(0).getState());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getZip() != null) {
                            txtPharmacyZip.setText(searchPharmacyDTOResponse.getList().get(0).getZip());
                            extraDataPharmacy.setZip(searchPharmacyDTOResponse.getList().get(0).getZip());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getPhonePrimary() != null) {
                            txtPharmacyPhone.setText(Engine.getInstance().getLocalizedString("kPhone", "Phone") + " " + searchPharmacyDTOResponse.getList().get(0).getPhonePrimary());
                            extraDataPharmacy.setPhone(searchPharmacyDTOResponse.getList().get(0).getPhonePrimary());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getFax() != null) {
                            txtPharmacyFax.setText(Engine.getInstance().getLocalizedString("kFax", "Fax") + " " + searchPharmacyDTOResponse.getList().get(0).getFax());
                            extraDataPharmacy.setFax(searchPharmacyDTOResponse.getList().get(0).getFax());
                        }
                        // pharmacyDetails holds the JSON form of the fields found. It is
                        // overwritten on each successful lookup and left unchanged when nothing is
                        // found.
                        Gson gson = new Gson();
                        pharmacyDetails = gson.toJson(extraDataPharmacy);
                    } else {
                        layoutPharmacyDetails.setVisibility(View.GONE);
                        Toast.makeText(activity, Engine.getInstance().getLocalizedString("kResultNotFound", "Result not found"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    layoutPharmacyDetails.setVisibility(View.GONE);
                    Toast.makeText(activity, Engine.getInstance().getLocalizedString("kResultNotFound", "Result not found"), Toast.LENGTH_SHORT).show();
                }


            }


            // On failure the details panel is hidden and the service's message is shown as is.
            @Override
            public void onFailure(String message) {

                layoutPharmacyDetails.setVisibility(View.GONE);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                dismissLoading();

            }
        });

    }

    String pharmacyDetails;




    @Override
    protected void clinicreaded(String string)
    {

    }

    @Override
    protected void handleHeightEntry(String mesg)
    {

    }

    @Override
    protected void handleWeightEntry(String mesg)
    {

    }

    @Override
    protected void permission(String s) {

    }


    Context context;
    Activity activity;
    private boolean pharmacy;

    EditText etPharmacyId;
    /**
     * -1 means no profile picture step. Any other value makes back navigation return to block 3.
     */
    int requirePhotoKey;
    TextView txtPharmacyName, txtPharmacyPhone, txtPharmacyAddress, txtPharmacyState, txtPharmacyCity, txtPharmacyZip, txtPharmacyFax;
    LinearLayout layoutPharmacyDetails;

    int BLOCK_CASE;

    View includeYou;
    View includeAccountSecurity;


}
