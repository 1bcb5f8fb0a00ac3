package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.deliveryServices.DeliveryInformationActivity;
import com.jalmeren.jalmeren.activities.findproviders.SearchPharmaciesActivity;
import com.jalmeren.jalmeren.activities.newview.AddCardPayment;
import com.jalmeren.jalmeren.activities.newview.PharmaciesListingActivity;
import com.jalmeren.jalmeren.deliveryService.DeliveryService;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.OnlinePharmacy;
import com.jalmeren.jalmeren.model.PromotionCount;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesResponse;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddProviderResponse;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddUser;
import com.jalmeren.jalmeren.retrofit.EmployeeCode;
import com.jalmeren.jalmeren.retrofit.NexioPaymnet;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

// Handles payment, pharmacy selection and promo/employee code entry in the assessment flow.
public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    Activity activity;
    Context context;
    ServiceHandler serviceHandler;

    TextView selectansw, endpointquestion_txt, txtPharmacy;
    EditText answer_edit;

    private String deliveryCharge;
    private DeliveryService.Pharmacy deliveryPharmacy;
    private String payType;
    private String clinicId;
    private String cardInfo;
    private String promoCode;
    private String employeCode;

    Double payableFee;
    TextView tvPreferredPharmacy, tvOtherPharmacies;
    Button btnCheckPromoCode;
    TextView txtLastPharmacy;

    private OnlinePharmacy onlinePharmacy;
    DoseSearchPharmaciesResponse.ExtraDataPharmacy lastPharmacyDetailsList;

    private TextView txtPaymentVisitFee;
    String promoCodeReachedMaxCount = "";
    String paymentVisitFee = "Visit fee: $";
    RelativeLayout relayApplyPromoCode;
    View viewApplypromo;
    LinearLayout layPaymentButtonsView;
    ImageView imgStripe;
    UserProfileAPI profileFromIntent;
    CreditCardForm credit_card_form;
    TextView cancelBtn;
    private String pharmacyId;


    private void navigateToPharmacySelection(boolean isDoseSpot) {
        // The "newlook" string resource picks the flow: the newer listing screen, or the older
        // search screen. All three branches use request code 223, so onActivityResult handles them
        // the same way.
        if (getResources().getString(R.string.newlook).equals("true")) {
            int ePrescriptionType = Engine.getInstance().ePrescriptionType;
            // A clinic-specific ePrescriptionType from the intent overrides the engine-wide value.
            // It defaults to 0 if the extra holds no int.
            if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
                ePrescriptionType = getIntent().getIntExtra("Clinic_ePrescriptionType", 0);
            }
            if (ePrescriptionType == 1) {
                //Dose Spot
                if (isDoseSpot) {
                    // For DoseSpot, the patient must exist before a pharmacy can be picked, so the
                    // add-patient call runs first and navigates on success. showAlert is true
                    // here, so a failure is reported.
                    doDoseSpotAddPatient(false, false, false, true);
                } else {
                    Intent intent = new Intent(this, PharmaciesListingActivity.class);
                    intent.putExtra("assess", true);
                    intent.putExtra("clinicId",clinicId);
                    intent.putExtra("isDoseSpot", true);
                    startActivityForResult(intent, 223);
                }
            } else {
                Intent intent = new Intent(this, PharmaciesListingActivity.class);
                intent.putExtra("assess", true);
                intent.putExtra("clinicId",clinicId);
                startActivityForResult(intent, 223);
            }
        } else {
            Intent intent = new Intent(this, SearchPharmaciesActivity.class);
            intent.putExtra("assess", true);
            startActivityForResult(intent, 223);
        }
    }

    private void moveToDeliveryInfoActivity() {
        Intent deliveryInfoIntent = new Intent(context, DeliveryInformationActivity.class);
        // Delivery charge and pharmacy are attached only when set, so the delivery screen must
        // handle their absence. The pharmacy travels as Gson JSON. Results come back under request
        // code 757.
        if (deliveryCharge != null) {
            deliveryInfoIntent.putExtra("deliveryCharge", deliveryCharge);
        }
        if (deliveryPharmacy != null) {
            deliveryInfoIntent.putExtra("pharmacyObject", new Gson().toJson(deliveryPharmacy));
        }
        startActivityForResult(deliveryInfoIntent, 757);
    }

    /**
     * Dispatches on payType, compared case-insensitively. A null payType means card entry. Nexio
     * and the default card path charge a stored card directly when cardInfo is non-empty.
     * Otherwise they ask for a card or show the inline card form.
     */
    private void paymentProcesses(boolean firstclick, boolean storecard, boolean fromSubscription) {
        if (payType != null) {
            if (payType.equalsIgnoreCase("Nexio")) {
                if (cardInfo != null && !cardInfo.isEmpty()) {
                    directPaymentNexio();
                } else {
                    getNexioUrl(storecard, fromSubscription);
                }
            } else if (payType.equalsIgnoreCase("FAC") || payType.equalsIgnoreCase("PMI")) {
                getFACUrl(storecard, fromSubscription);
            } else if (payType.equalsIgnoreCase("sphere")) {
                getFACUrl(storecard, fromSubscription);
            } else if (payType.equalsIgnoreCase("PayPal")) {
                navigateToPaypalActivity(firstclick, fromSubscription);
            } else {
                if (cardInfo != null && !cardInfo.isEmpty()) {
                    goStripePayment(Float.parseFloat(payableFee.toString()), false);
                } else if (firstclick) {
                    Intent cardEntryintent = new Intent(context, AddCardPayment.class);
                    cardEntryintent.putExtra("email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    if (!fromSubscription) {
                        // Request code 658 marks a normal visit payment and 104 a subscription, so
                        // the result handler can tell them apart.
                        startActivityForResult(cardEntryintent, 658);
                    } else {
                        startActivityForResult(cardEntryintent, 104);
                    }
                } else if (fromSubscription) {
                    Intent cardEntryintent = new Intent(context, AddCardPayment.class);
                    cardEntryintent.putExtra("email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));

                    startActivityForResult(cardEntryintent, 104);

                } else {
                    endpointquestion_txt.setVisibility(View.GONE);
                    title.setText(Engine.getInstance().setLanguageValue("kTitlePayment"));
                    layPaymentButtonsView.setVisibility(View.GONE);
                    credit_card_form.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    imgStripe.setVisibility(View.VISIBLE);

                }
            }
        } else {
            if (firstclick) {
                Intent cardEntryintent = new Intent(context, AddCardPayment.class);
                cardEntryintent.putExtra("email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                startActivityForResult(cardEntryintent, 658);
            } else {
                title.setText(Engine.getInstance().setLanguageValue("kTitlePayment"));
                layPaymentButtonsView.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                imgStripe.setVisibility(View.VISIBLE);
            }
        }

    }

    private void directPaymentNexio() {
        Engine.getInstance().showLoading(activity, Engine.getInstance().setLanguageValue("kMsgLoading"));

        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        NexioPaymnet nexioPay = new NexioPaymnet();
        nexioPay.setUserID(Engine.getInstance().restorePreferences(activity, "user_iD"));
        nexioPay.setInvoice(Engine.getInstance().userClinicName);
        nexioPay.setOrderNumber("");
        nexioPay.setCustomerRef("");
        nexioPay.setCreatedAtDate(date.format(new Date()));
        nexioPay.setBillToAddressOne(Engine.getInstance().user_address);
        nexioPay.setBillToAddressTwo("");
        nexioPay.setBillToCity(Engine.getInstance().user_city);
        nexioPay.setBillToState(Engine.getInstance().user_state);
        nexioPay.setBillToCountry(Engine.getInstance().user_country);
        nexioPay.setBillToPostal(Engine.getInstance().user_zipcode);
        nexioPay.setBillToPhone(Engine.getInstance().phone_number);
        nexioPay.setPhone(Engine.getInstance().phone_number);
        nexioPay.setEmail(Engine.getInstance().user_emailID);
        nexioPay.setFirstName(Engine.getInstance().user_firstName);
        nexioPay.setLastName(Engine.getInstance().user_lastName);
        try {
            // cardInfo is expected to be JSON. Missing token or cardEnding keys are simply left
            // unset, and malformed JSON is only logged, so the payment is still sent.
            JSONObject jsonObject = new JSONObject(cardInfo);
            if (jsonObject.has("token")) {
                nexioPay.setToken(jsonObject.getString("token"));
            }
            if (jsonObject.has("cardEnding")) {
                nexioPay.setLastFour(jsonObject.getString("cardEnding"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nexioPay.setClinicID(Engine.getInstance().clinicId);
        // An empty stored clinic currency defaults to usd.
        if (Engine.getInstance().restorePreferences(activity, "Clinic_currency").equals("")) {
            nexioPay.setCurrency("usd");
        } else {
            nexioPay.setCurrency(Engine.getInstance().restorePreferences(activity, "Clinic_currency"));
        }
        // Truncates rather than rounds to whole cents before formatting, so a fee of 12.349 is
        // sent as "12.34", never "12.35". The amount and the single item's price use the same
        // expression, so the cart total matches the charged amount.
        nexioPay.setAmount(String.format("%.2f", Math.floor(payableFee * 100) / 100));

        NexioPaymnet.Cart cart = nexioPay.new Cart();
        NexioPaymnet.Item item = nexioPay.new Item();

        List<NexioPaymnet.Item> items = new ArrayList<NexioPaymnet.Item>();
        item.setQuantity(1);
        item.setType("Charge");
        item.setDescription("Teleconsult Visit or Encounter Fee");
        item.setItem("Teleconsult Visit");
        item.setPrice(String.format("%.2f", Math.floor(payableFee * 100) / 100));
        items.add(item);
        cart.setItems(items);
        nexioPay.setCart(cart);

        serviceHandler.nexioDirectPayment(nexioPay, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();
                controlRequest(answer_edit.getText().toString());
            }

            @Override
            public void onFailure(String message) {
                Engine.getInstance().dismissLoading();
                Engine.getInstance().iosLikeAlert(context, Engine.getInstance().
                        getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
            }
        });
    }

    private void doDoseSpotAddPatient(final boolean isDeliveryService, final boolean checkOnlineFail, final boolean onlyDoseSpot, final boolean showAlert) {
        // The DoseSpot patient is added only once per session flag. When the flag is already set,
        // this goes straight to the follow-up navigation with no network call or loading dialog.
        if (!Engine.getInstance().doseSpotPatientID) {
            showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
            final DoseSpotAddUser requestModel = new DoseSpotAddUser();
            requestModel.setOemID(Integer.valueOf("120"));
            requestModel.setUsername(Engine.getInstance().getAsString(Engine.getInstance().email));

            // The e-mail from the profile passed in the intent overrides the engine's e-mail as
            // the username, but only when that profile and its e-mail are both non-null.
            if (getIntent().hasExtra("profileData")) {
                if (profileFromIntent != null && profileFromIntent.getEmail() != null) {
                    requestModel.setUsername(profileFromIntent.getEmail());
                }
            }

            requestModel.setUserID(restorePreferences("user_iD"));
            serviceHandler.doseSpotAddPatient(requestModel, new DataListener() {

                @Override
                public void onSuccess(Object data) {
                    dismissLoading();
                    DoseSpotAddProviderResponse response = (DoseSpotAddProviderResponse) data;
                    // An id of -1 means the service rejected the patient, and its result
                    // description is shown. Any other id is stored through profileUpdate before
                    // navigation continues. A null id with no message does nothing.
                    if (response.getId() != null) {
                        if (response.getId() == -1) {
                            String message = response.getResult().getResultDescription();
                            Engine.getInstance().iosLikeAlert(context, message);
                        } else {
                            Engine.getInstance().profileUpdate(context, 2, response.getId().toString());
                            nextToAddDoseSpot(isDeliveryService, onlyDoseSpot);
                        }
                    } else if (response.getMessage() != null) {
                        Engine.getInstance().iosLikeAlert(context, response.getMessage());
                    }
                }

                @Override
                public void onFailure(String message) {
                    dismissLoading();
                    // The failure alert and the re-showing of selectansw are controlled separately
                    // by the caller's flags. A failed call can therefore be silent.
                    if (showAlert) {
                        Engine.getInstance().iosLikeAlert(context, Engine.getInstance().setLanguageValue("kMsgAddPatientServiceFailure"));
                    }
                    if (checkOnlineFail) {
                        selectansw.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            nextToAddDoseSpot(isDeliveryService, onlyDoseSpot);
        }
    }

    /**
     * isDeliveryService takes priority. onlyDoseSpot stops after registration with no navigation.
     */
    private void nextToAddDoseSpot(boolean isDeliveryService, boolean onlyDoseSpot) {
        if (isDeliveryService) {
            //navigate to deliveryservice info
            moveToDeliveryInfoActivity();
        } else if (!onlyDoseSpot) {
            if (Engine.getInstance().onlinePharmacy) {
                whetherByPassPharmacy();
            } else {
                //navigate to pharmacylist
                Intent intent = new Intent(this, PharmaciesListingActivity.class);
                intent.putExtra("assess", true);
                intent.putExtra("clinicId",clinicId);
                intent.putExtra("isDoseSpot", true);
                startActivityForResult(intent, 223);
            }
        }
    }

    private void whetherByPassPharmacy() {

        boolean isByPass = false;
        // Bypass happens only when stored online pharmacy JSON parses and its bypassChoice is
        // exactly 1. A null or other value falls back to showing the pharmacy choice buttons.
        if (!Engine.getInstance().getAsString(Engine.getInstance().onlinePharmacyInformation).isEmpty()) {
            onlinePharmacy = new Gson().fromJson(Engine.getInstance().onlinePharmacyInformation, OnlinePharmacy.class);

            if (onlinePharmacy != null) {
                isByPass = (onlinePharmacy.getBypassChoice() != null && onlinePharmacy.getBypassChoice() == 1);
                if (onlinePharmacy.getName() != null) {
                    tvPreferredPharmacy.setText(Engine.getInstance().setLanguageValue("kPharmacyButton").replace("[Pharmacy]", onlinePharmacy.getName()));
                }
                // The "last pharmacy" entry is hidden when it is the same pharmacy as the online
                // one, matched case-insensitively by ID, so it is not offered twice.
                if (lastPharmacyDetailsList != null && lastPharmacyDetailsList.getPharmacyID() != null) {
                    if (lastPharmacyDetailsList.getPharmacyID().equalsIgnoreCase(Engine.getInstance().onlinePharmacyID)) {
                        txtLastPharmacy.setVisibility(View.GONE);
                    }
                }
                if (onlinePharmacy.getDesc() != null) {
                    txtPharmacy.setText(onlinePharmacy.getDesc());
                }
            }
        }
        if (isByPass) {
            // On bypass the online pharmacy becomes the chosen pharmacy. A one-element list
            // holding an empty string is passed because nextcontrol takes a prescriptions list.
            pharmacyId = Engine.getInstance().onlinePharmacyID;
            List<String> prescriptions = new ArrayList<>();
            prescriptions.add("");
            nextcontrol(prescriptions);
        } else {
            selectansw.setVisibility(View.GONE);
            tvPreferredPharmacy.setVisibility(View.VISIBLE);
            tvOtherPharmacies.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One dialog serves both promo and employee codes, and only its texts change. An empty entry
     * keeps the dialog open with a toast.
     */
    private void showPromoCodeBox(final boolean isItEmployeeCode) {

        String msg = Engine.getInstance().setLanguageValue("kMsgPlsEnterPromoCode");
        String invalidOrExpired = Engine.getInstance().setLanguageValue("kMsgInvalidOrExpiredCode");
        String needEnterPromoCode =  Engine.getInstance().setLanguageValue("kMsgEnterPromoCode");
        String needItToolbarPromoCode = Engine.getInstance().setLanguageValue("kMsgPromoCode");
        if (isItEmployeeCode) {
            msg = Engine.getInstance().setLanguageValue("kMsgPlsEnterEmployeeCode");
            invalidOrExpired = Engine.getInstance().setLanguageValue("kMsgInvalidEmployeeCode");
            needEnterPromoCode = Engine.getInstance().setLanguageValue("kMsgEnterEmployeeCode");
            needItToolbarPromoCode = Engine.getInstance().setLanguageValue("kTitleEmployeeCode");
        }
        final String promoCodemessage = msg;

        final Dialog notifyMsgDialog = new Dialog(QuestionsAssessment.this, R.style.borderless_dialog);
        notifyMsgDialog.setContentView(R.layout.promo_code_dialog);
        final EditText input = (EditText) notifyMsgDialog.findViewById(R.id.edt_promo_code);
        final TextView txtHeader = (TextView) notifyMsgDialog.findViewById(R.id.txtHeader);
        TextView btnOk = (TextView) notifyMsgDialog.findViewById(R.id.btnOk);
        TextView btnCancel = (TextView) notifyMsgDialog.findViewById(R.id.btnCancel);
        Engine.getInstance().setLanguageForTextView(btnOk, "kOk");
        Engine.getInstance().setLanguageForTextView(btnCancel, "kCancel");
        txtHeader.setText(needEnterPromoCode);
        input.setHint(needItToolbarPromoCode);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.getText().toString().isEmpty()) {
                    Utility.showToastMessage(QuestionsAssessment.this, promoCodemessage);
                } else {
                    notifyMsgDialog.cancel();
                    if (isItEmployeeCode) {
                        checkEmployeeCode(input.getText().toString());
                    } else {
                        // Promo codes are compared lower-cased and trimmed. Employee codes are
                        // sent exactly as typed.
                        comparePromoCodes(input.getText().toString().toLowerCase().trim());
                    }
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

    }

    private void checkEmployeeCode(final String code) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgCheckingEmployeeCode"));
        serviceHandler.getEmployeeCodes(Engine.getInstance().clinicId, restorePreferences("user_iD"), code, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // The code is recorded before the response is checked, so it stays set even when
                // the server returns no employee code.
                employeCode = code;
                dismissLoading();

                EmployeeCode codeResponse = (EmployeeCode) data;
                if (codeResponse != null && codeResponse.getEmployeeCode() != null) {
                    controlRequest(answer_edit.getText().toString());
                    Utility.showToastMessage(QuestionsAssessment.this, Engine.getInstance().setLanguageValue("kMsgCodeApplied"));
                    txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", Math.floor(payableFee * 100) / 100));
                } else {
                    Engine.getInstance().iosLikeAlert(context, Engine.getInstance().setLanguageValue("kMsgInvalidEmployeeCode"));
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                Toast.makeText(QuestionsAssessment.this, Engine.getInstance().
                        getLocalizedString("kmgsInvalidEmployeeCode", "Invalid Employee Code, try again later."), Toast.LENGTH_LONG).show();
            }
        });

    }

    private void gettingPromotionCount(final String promoCodeText, final Double fee_promocode, final int countPromo, final int redeemLimitPromo) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgCheckingPromoCode"));
        serviceHandler.getPromotionCount(restorePreferences("user_iD"), promoCodeText, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();

                // The promo fee is round-tripped through its string form into a Float, and later
                // back to a double for the comparison. The comparison therefore uses float
                // precision, not the original Double.
                Float fee = Float.parseFloat(String.valueOf(fee_promocode));
                PromotionCount promoCount = (PromotionCount) data;
                // The code applies only while its per-user usage count is strictly below
                // countPromo. With countPromo 3, a count of 2 applies it, and a count of 3 shows
                // promoCodeReachedMaxCount instead.
                if (countPromo > promoCount.getCount()) {
                    promoCode = promoCodeText;
                    btnCheckPromoCode.setVisibility(View.GONE);
                    relayApplyPromoCode.setVisibility(View.GONE);
                    viewApplypromo.setVisibility(View.GONE);
                    // A discount equal to or larger than the fee makes the visit free. With a fee
                    // of 25.00, a 30.00 code sets payableFee to 0.0 and never goes negative, while
                    // a 10.00 code falls through to the subtraction below and leaves 15.00.
                    if (payableFee <= Double.parseDouble(String.valueOf(fee))) {
                        // With a stored card, a zero fee still runs paymentProcesses as a first
                        // click with storecard true, so card handling is not skipped. Otherwise
                        // the request goes straight to controlRequest.
                        if (Engine.getInstance().storeCreditCard) {
                            payableFee = Double.parseDouble("0.0");
                            paymentProcesses(true, true, false);
                        } else {
                            payableFee = Double.parseDouble("0.0");
                            controlRequest(answer_edit.getText().toString());
                        }
                    } else {
                        // Partial discount path. The result is passed through roundDouble to limit
                        // floating-point drift from the subtraction before it is shown, truncated
                        // to cents, in the visit fee label.
                        payableFee = payableFee - fee_promocode;
                        payableFee = roundDouble(payableFee);
                        txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", Math.floor(payableFee * 100) / 100));
                    }
                    Utility.showToastMessage(QuestionsAssessment.this, Engine.getInstance().setLanguageValue("kMsgCodeApplied"));
                } else {
                    Engine.getInstance().iosLikeAlert(context, promoCodeReachedMaxCount);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                Toast.makeText(QuestionsAssessment.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
