package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.adapters.NewSubscriptionAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.PromoCodes;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.model.Subscriptions;
import com.jalmeren.jalmeren.model.SubscriptionsModel;
import com.jalmeren.jalmeren.model.SymptomsMsg;
import com.jalmeren.jalmeren.newModel.DiscountPointsModel;
import com.jalmeren.jalmeren.newModel.SubscriptionDiscountModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.EmployeeCode;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    TextView cancelBtn;
    ImageView imgStripe;
    String weDoNotStoreYourCardInfo = "We do not store your credit card information.";
    RelativeLayout endpointview_lly, relayEmployeeCode;
    Activity activity;
    Context context;
    TextView selectansw;
    TextView locationalert_txt;
    EditText answer_edit;
    TextView questiontxt;
    ImageView flag_img;
    TextView endpointquestion_txt, txtPharmacy, endpointquestion_txt_pomo;
    CreditCardForm credit_card_form;
    String paymentVisitFee = "Visit fee: $";
    private TextView txtPaymentVisitFee;
    RelativeLayout relayApplyPromoCode;
    private List<PromoCodes> promoCodes = new ArrayList<>();
    Button btnCheckPromoCode;
    RelativeLayout relayProceedToPayment;
    private String strAsyncCharge;
    LinearLayout layPaymentButtonsView;
    ServiceHandler serviceHandler;
    int IllnessID;
    Double payableFee;
    String checkFees,protocolFeesEnable,protocolApplySubscription;
    List<Subscriptions> subscriptionsList;
    List<Subscriptions> activeSubscriptionsList;
    private boolean successEmployeeCode, fromProviderList;
    RecyclerView rvSubscription;
    DiscountPointsModel disPointModel;
    private String clinicId;
    String adId;
    boolean isMasterPromo;
    View viewApplypromo;

    private void goPaymentPage(QuestionResponseAPI questionResponseAPI) {
        questiontxt.setVisibility(View.VISIBLE);
        endpointquestion_txt.setVisibility(View.GONE);

        weDoNotStoreYourCardInfo = Engine.getInstance().setLanguageValue("kMsgWeDoNotStoreYourCreditCard");
        if (questionResponseAPI.getTitle() != null) {
            weDoNotStoreYourCardInfo = questionResponseAPI.getTitle();
        }

        // This reads the visitFee extra before the provider branch below may replace it, so it
        // holds the value the screen was opened with.
        strAsyncCharge = getIntent().getStringExtra("visitFee");
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            Intent i = new Intent(context, AdvancedWebViewActivity.class);
            i.putExtra("title", "Payment Options");
            i.putExtra("userId", restorePreferences("user_iD"));
            i.putExtra("clinicID", restorePreferences("clinicID"));
            i.putExtra("protocol", IllnessID);
            i.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().email));
            i.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
            i.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
            i.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
            i.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
            i.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
            i.putExtra("isFromRunningAssessment", true);
            // The result of this payment screen comes back to onActivityResult with request code
            // 17.
            startActivityForResult(i, 17);
        } else {
            // Resets promo state so codes from an earlier visit to this page are not reused.
            isMasterPromo = false;
            promoCodes.clear();
            getPromoCodes(Engine.getInstance().clinicId);
            txtNext.setVisibility(View.GONE);
            title.setText(Engine.getInstance().setLanguageValue("kPaymentOptions"));
            endpointview_lly.setVisibility(View.VISIBLE);
            questiontxt.setVisibility(View.GONE);
            flag_img.setVisibility(View.GONE);
            String fees = "";
            boolean feesEnable = false;
            // When coming from a provider with async charging enabled, the stored async charge
            // replaces the visitFee extra used below.
            if (getIntent().hasExtra("isFromProvider")) {
                if (restorePreferencesBoolean("asyncChargeEnabled")) {
                    getIntent().putExtra("visitFee", restorePreferences("asyncCharge"));
                }
            }

            // The protocol's action parameters may override the clinic visit fee.
            SymptomsMsg symptomsMsg = new Gson().fromJson(questionResponseAPI.getMsg(), SymptomsMsg.class);
            // Only the first action parameter is read. A missing amount becomes "", and a missing
            // override flag counts as false.
            if (symptomsMsg != null && symptomsMsg.getActionParams() != null && symptomsMsg.getActionParams().get(0) != null) {
                fees = symptomsMsg.getActionParams().get(0).getAmount() != null ? symptomsMsg.getActionParams().get(0).getAmount() : "";
                feesEnable = symptomsMsg.getActionParams().get(0).getOverrideClinicFee() != null ? symptomsMsg.getActionParams().get(0).getOverrideClinicFee() : false;
            }
            if (feesEnable) {
                // Fee source priority: the action's amount, then the intent's visitFee when the
                // flow started from the provider list, otherwise checkFees.
                if (getIntent().hasExtra("visitFee")) {
                    String visitFee;
                    if(!TextUtils.isEmpty(fees)) {
                        visitFee = symptomsMsg.getActionParams().get(0).getAmount();
                    } else {
                        if(fromProviderList) {
                            visitFee = getIntent().getStringExtra("visitFee");
                        } else {
                            visitFee = checkFees;
                        }
                    }
                    Log.e("", "");
                    storePreferences("maxEncounterCount", " ");
                    getSubscriptionDiscountValue(visitFee, false);
                } else {
                    btnCheckPromoCode.setVisibility(View.GONE);
                    relayApplyPromoCode.setVisibility(View.GONE);
                    viewApplypromo.setVisibility(View.GONE);
                    if (Engine.getInstance().storeCreditCard) {
                        paymentProcesses(true, false, false);
                    } else {
                        controlRequest(answer_edit.getText().toString());
                    }
                }
            } else {
                if(protocolFeesEnable != null && ! TextUtils.isEmpty(protocolFeesEnable) && protocolFeesEnable.equalsIgnoreCase("true")) {
                    if(protocolApplySubscription != null && !TextUtils.isEmpty(protocolApplySubscription) && protocolApplySubscription.equalsIgnoreCase("true")) {
                        String subscriptionPercentage = restorePreferences("SubscriptionPercentage");
                        // A plan id of -1 or 0 means no subscription plan is selected, so the
                        // plain fee is shown instead of an interval check.
                        if (restorePreferencesBoolean("isSubscription") && Engine.getInstance().subscriptionPlanId != -1 && Engine.getInstance().subscriptionPlanId != 0) {
                            checkInterval(payableFee.toString(), subscriptionPercentage, false);
                        } else {
                            txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
                            credit_card_form.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The subscription picker is offered only to subscription users who have
                        // not chosen a plan yet.
                        if (restorePreferencesBoolean("isSubscription") && (Engine.getInstance().subscriptionPlanId == -1 || Engine.getInstance().subscriptionPlanId == 0)) {
                            rvSubscription.setVisibility(View.VISIBLE);
                        } else {
                            rvSubscription.setVisibility(View.GONE);
                        }
                        txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
                        credit_card_form.setVisibility(View.VISIBLE);
                    }
                    // The protocol-fee path ends here. The visitFee lookup below must not run
                    // after it.
                    return;
                }else{
                    if (getIntent().hasExtra("visitFee")) {
                        String visitFee;
                        if (feesEnable && !TextUtils.isEmpty(fees)) {
                            visitFee = symptomsMsg.getActionParams().get(0).getAmount();
                        } else {
                            if (fromProviderList) {
                                visitFee = getIntent().getStringExtra("visitFee");
                            } else {
                                visitFee = checkFees;
                            }
                        }
                        Log.e("", "");
                        storePreferences("maxEncounterCount", " ");
                        getSubscriptionDiscountValue(visitFee, false);
                    } else {
                        btnCheckPromoCode.setVisibility(View.GONE);
                        relayApplyPromoCode.setVisibility(View.GONE);
                        viewApplypromo.setVisibility(View.GONE);
                        if (Engine.getInstance().storeCreditCard) {
                            paymentProcesses(true, false, false);
                        } else {
                            controlRequest(answer_edit.getText().toString());
                        }
                    }
                }
            }

        }
    }

    /**
     * An empty string keeps the existing payableFee, and a null string skips straight to the
     * discount check. A zero fee hides every promo control and goes on without payment: with
     * stored-card processing when storeCreditCard is set, otherwise straight to the next request.
     */
    private void setPayingAmount(String strValue) {
        if(strValue != null) {
            if (!TextUtils.isEmpty(strValue)) {
                payableFee = Double.valueOf(strValue);
            }
            if (payableFee == 0) {
                btnCheckPromoCode.setVisibility(View.GONE);
                relayApplyPromoCode.setVisibility(View.GONE);
                viewApplypromo.setVisibility(View.GONE);
                if (Engine.getInstance().storeCreditCard) {
                    paymentProcesses(true, false, false);
                } else {
                    controlRequest(answer_edit.getText().toString());
                }
            } else {
                partnerDiscountEnableCheck(false);
            }
        } else {
            partnerDiscountEnableCheck(false);
        }
    }

    /**
     * fees must hold a parseable number. Double.parseDouble throws on null or empty text before
     * any request is sent. When isFromEmpSuccess is true, the response only updates payableFee and
     * the view is left unchanged.
     */
    private void getSubscriptionDiscountValue(String fees, boolean isFromEmpSuccess) {
        showLoading("Loading....");
        SubscriptionDiscountModel.SubscriptionDiscountModelRequest request = new SubscriptionDiscountModel.SubscriptionDiscountModelRequest();
        request.setClinicID(Engine.getInstance().clinicId);
        request.setFee(Double.parseDouble(fees));
        request.setUserID(Engine.getInstance().user_iD);

        serviceHandler.getSubscriptionDiscountFees(request, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                SubscriptionDiscountModel.SubscriptionDiscountModelResponse response = (SubscriptionDiscountModel.SubscriptionDiscountModelResponse) object;
                // A null fee in the response keeps the previous payableFee.
                if(response.getFee() != null) {
                    payableFee = response.getFee();
                }
                if(!isFromEmpSuccess) {
                    // A server-computed fee of zero skips payment and moves on to the next step. A
                    // non-zero fee is rounded to cents before it is shown.
                    if(payableFee == 0) {
                        btnCheckPromoCode.setVisibility(View.GONE);
                        relayApplyPromoCode.setVisibility(View.GONE);
                        viewApplypromo.setVisibility(View.GONE);
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        payableFee = roundDouble(payableFee);
                        txtPaymentVisitFee.setText(paymentVisitFee + " " + payableFee);
                        getPaymentVisible();
                    }
                }
                dismissLoading();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                payableFee = Double.parseDouble(fees);
                txtPaymentVisitFee.setText(paymentVisitFee + " " + payableFee);
                getPaymentVisible();
            }
        });
    }

    private void getPaymentVisible() {
        layPaymentButtonsView.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        imgStripe.setVisibility(View.GONE);

        // In promo-code-only mode the card-info note and the promo entry replace the
        // proceed-to-payment button.
        if (Engine.getInstance().promoCodeOnly) {
            endpointquestion_txt_pomo.setVisibility(View.VISIBLE);
            endpointquestion_txt_pomo.setText(weDoNotStoreYourCardInfo);
            relayApplyPromoCode.setVisibility(View.VISIBLE);
            relayProceedToPayment.setVisibility(View.GONE);
        } else {
            relayProceedToPayment.setVisibility(View.VISIBLE);
            endpointquestion_txt_pomo.setVisibility(View.GONE);
        }

        // An explicit intent extra takes precedence over the stored clinic preference. The stored
        // flag is used only when the extra is absent.
        if (getIntent().hasExtra("Clinic_EmployerFreeService")) {
                if (getIntent().getBooleanExtra("Clinic_EmployerFreeService", false)) {
                    relayEmployeeCode.setVisibility(View.VISIBLE);
                } else {
                    relayEmployeeCode.setVisibility(View.GONE);
                }
            } else {
                if (restorePreferencesBoolean("Clinic_EmployerFreeService")) {
                    relayEmployeeCode.setVisibility(View.VISIBLE);
                    endpointquestion_txt_pomo.setVisibility(View.GONE);
                } else {
                    relayEmployeeCode.setVisibility(View.GONE);
                }
            }
    }

    /**
     * An advertising id already held by Engine is audited directly, with audit type 21. Otherwise
     * the id is fetched only when isVDLEnabled is false.
     */
    void getAAID(boolean isVDLEnabled) {
        if(TextUtils.isEmpty(Engine.getInstance().patientAdId)) {
            if (!isVDLEnabled) {
                // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on
                // the AsyncTask pool. adId is therefore set later, from a background thread.
                AsyncTask.execute(() -> {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                        String advertisingId = null;
                        if (adInfo != null) {
                            advertisingId = adInfo.getId();
                        }
                        Log.e("AAID", advertisingId);
                        // Get the Advertising AAID and store it.
                        adId = advertisingId;
                        addAudit(restorePreferences("Encounter_ID"), advertisingId, 21, false, false);
                    } catch (Exception e) {
                        Log.e("error", e.getMessage());
                    }
                });
            }
        } else {
            addAudit(restorePreferences("Encounter_ID"), Engine.getInstance().patientAdId, 21, false, false);
        }
    }

    void partnerDiscountEnableCheck(boolean isFromPayment) {
        if (!Engine.getInstance().discountPointEnabled || TextUtils.isEmpty(Engine.getInstance().partnerDisValue)) {
            // The label truncates to two decimals (floor) rather than rounding. For example,
            // 12.349 shows as 12.34, so it can differ from roundDouble's 12.35.
            txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
            if (isFromPayment) {
                paymentProcesses(false, false, false);
            }
        } else {
            enableDiscountData(isFromPayment);
        }
    }

    /**
     * Goes through Double.toString so the decimal text is rounded rather than the exact binary
     * value. For example, 2.675 becomes "2.675" and rounds HALF_UP to 2.68. Building a BigDecimal
     * straight from the double would give 2.67499… and round to 2.67.
     */
    private double roundDouble(double value) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Applies the partner discount to payableFee in place, so calling this twice discounts twice.
     * Discount type 0 subtracts a flat amount; for example, 50 − 5 = 45.00. Type 1 subtracts a
     * percentage; for example, 50 − (50 / 100 × 10) = 45.00. Any other type, or no model, leaves
     * the fee unchanged and only refreshes the label.
     */
    void enableDiscountData(boolean isPayment) {
        if (disPointModel != null) {
            if (disPointModel.getDiscountType() == 0) {
                payableFee = (payableFee - disPointModel.getDiscount());
                payableFee = roundDouble(payableFee);
                txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
            } else if (disPointModel.getDiscountType() == 1) {
                payableFee = (payableFee - ((payableFee / 100) * disPointModel.getDiscount()));
                payableFee = roundDouble(payableFee);
                txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
            } else {
                txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
            }
        } else {
            txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
        }
        // Payment starts only after the discounted fee is written to payableFee and shown, so the
        // charge uses the reduced amount.
        if (isPayment) {
            paymentProcesses(false, false, false);
        }
    }

    /**
     * A valid code skips payment entirely. An invalid or failed lookup shows a toast and returns
     * the user to the payment page or the subscription view, depending on isPayment.
     */
    private void checkEmployeeCodeForPayment(QuestionResponseAPI questionResponseAPI, boolean isPayment) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getEmployeeCodes(Engine.getInstance().clinicId, Engine.getInstance().user_iD, Engine.getInstance().employeeCode, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                EmployeeCode employeeCode = (EmployeeCode) object;
                if (employeeCode != null && employeeCode.getEmployeeCode() != null) {
                    controlRequest(answer_edit.getText().toString());
                    // The flag is set only after the next request has already been sent.
                    successEmployeeCode=true;

                } else {
                    if (isPayment) {
                        goPaymentPage(questionResponseAPI);
                    } else {
                        subscriptionVisibleView();
                    }
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kInvalidEmpolyeCodeTryNextTime", "Invalid Employee code, please try next time."));
                }

            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, Engine.getInstance().getLocalizedString("kInvalidEmpolyeCodeTryNextTime", "Invalid Employee code, please try next time."), Toast.LENGTH_SHORT).show();
                if (isPayment) {
                    goPaymentPage(questionResponseAPI);
                } else {
                    subscriptionVisibleView();
                }
            }
        });
    }

    private void getOnlinePharmacy() {
        locationalert_txt.setVisibility(View.GONE);
        txtPharmacy.setText(Engine.getInstance().getLocalizedString("kAssPharmacyDescription", getResources().getString(R.string.endpoint_content)));
        selectansw.setVisibility(View.VISIBLE);
        selectansw.setText(Engine.getInstance().setLanguageValue("kMsgSelectPharmacy"));
        // The pharmacy icon and the automatic routing below apply only when online pharmacy is
        // enabled. Otherwise the user picks a pharmacy manually.
        if (Engine.getInstance().onlinePharmacy) {
            flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
        }
        flag_img.setVisibility(View.VISIBLE);

        if (Engine.getInstance().onlinePharmacy) {
            selectansw.setVisibility(View.GONE);
            int preferencesInt = Engine.getInstance().ePrescriptionType;
            // The intent's ePrescription type overrides the Engine setting. Type 1 adds the
            // patient to the DoseSpot path; any other value goes through the pharmacy bypass
            // check.
            if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
                int type = getIntent().getIntExtra("Clinic_ePrescriptionType", 0);
                preferencesInt = type;
            }
            if (preferencesInt == 1) {
                doDoseSpotAddPatient(false, true, false, true);
            } else {
                whetherByPassPharmacy();
            }
        }
    }

    /**
     * The user's company code is sent when it is present. A blank or all-space code is sent as
     * "None".
     */
    private void getSubscriptionList() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        String companyCode = "None";
        if(Engine.getInstance().user_compCode != null && !TextUtils.isEmpty(Engine.getInstance().user_compCode.trim())) {
            companyCode = Engine.getInstance().user_compCode;
        }
        serviceHandler.getSubscriptions(Engine.getInstance().clinicId, restorePreferences("user_iD"),companyCode, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                SubscriptionsModel model = (SubscriptionsModel) object;
                subscriptionsList = model.getList();
                // The active list is rebuilt on every response, so repeated calls do not stack
                // entries.
                activeSubscriptionsList.clear();
                for(int i = 0; i < subscriptionsList.size(); i++) {
                    if(subscriptionsList.get(i).isActive()) {
                        activeSubscriptionsList.add(subscriptionsList.get(i));
                    }
                }
                // A "skip" entry with id -1 and 0% discount is appended after the active plans.
                // The id -1 matches the subscriptionPlanId checks that treat -1 or 0 as "no plan
                // chosen". With no active plans, the list is hidden and the flow continues without
                // asking.
                if(activeSubscriptionsList.size() > 0) {
                    Subscriptions subscriptions = new Subscriptions();
                    subscriptions.setId(-1);
                    subscriptions.setName(Engine.getInstance().setLanguageValue("kSkipSubscription"));
                    subscriptions.setPercentDiscount("0");
                    activeSubscriptionsList.add(subscriptions);

                    NewSubscriptionAdapter adapter = new NewSubscriptionAdapter(context, activeSubscriptionsList, QuestionsAssessment.this);
                    rvSubscription.setAdapter(adapter);
                } else {
                    rvSubscription.setVisibility(View.GONE);
                    endpointquestion_txt.setVisibility(View.GONE);
                    controlRequest(answer_edit.getText().toString());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });
    }
}
