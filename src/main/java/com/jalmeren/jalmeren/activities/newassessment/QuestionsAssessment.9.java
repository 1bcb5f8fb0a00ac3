package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.newview.AddCardPayment;
import com.jalmeren.jalmeren.adapters.MultiOptionQuestionAdapter;
import com.jalmeren.jalmeren.model.MeetingCancelFee;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.model.SymptomsMsg;
import com.jalmeren.jalmeren.newModel.MultipleQuestionModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesResponse;
import com.jalmeren.jalmeren.retrofit.NexioPaymnet;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    private boolean protocolPharmacyDetailflag;

    private String clinicId;

    Activity activity;
    Context context;
    TextView txtNumberLimitationStart, txtLimitationEnd;
    ImageView flag_img;
    TextView endpointquestion_txt, selectansw, locationalert_txt;
    RelativeLayout endpointview_lly;
    EditText answer_edit;
    TextView questiontxt;
    ServiceHandler serviceHandler;
    QuestionResponseAPI questionResponseAPI;
    RecyclerView rvSubscription, rvChoice;
    LinearLayout laySubscription;
    private boolean fromProviderList;
    String checkFees;
    private String subscriptionPlanId;
    DoseSearchPharmaciesResponse.ExtraDataPharmacy lastPharmacyDetailsList;

    TextView txtLastPharmacy, tvOtherPharmacies;
    List<MultipleQuestionModel.Question> questionAnswer;
    List<String> checkBoxAnsList;
    String protocolPharmacyId, protocolHasPharmacy;
    Double payableFee;
    private String cardInfo;

    private void pharmacyView() {
        flag_img.setVisibility(View.VISIBLE);
        flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
        String id = "";
        boolean protocolPharmacyFlag = false;
        String json = questionResponseAPI.getMsg();
        SymptomsMsg symptomsMsg = new Gson().fromJson(json, SymptomsMsg.class);
        // Only the first action param is read; getActionParams().get(0) throws on an empty list
        // before the null check can apply.
        if (symptomsMsg != null && symptomsMsg.getActionParams() != null && symptomsMsg.getActionParams().get(0) != null && symptomsMsg.getActionParams().get(0).getPharmacyID() != null) {
            if (symptomsMsg.getActionParams().get(0).getPharmacyID() != null)
                id = symptomsMsg.getActionParams().get(0).getPharmacyID();
            if (symptomsMsg.getActionParams().get(0).getProtocolPharmacy() != null)
                protocolPharmacyFlag = symptomsMsg.getActionParams().get(0).getProtocolPharmacy();

        }
        int ePrescriptionType = Engine.getInstance().ePrescriptionType;
        // A clinic-specific prescription type from the intent overrides the global one; a missing
        // extra keeps the Engine value.
        if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
            ePrescriptionType = getIntent().getIntExtra("Clinic_ePrescriptionType", 0);
        }
        // Pharmacy source order: a saved last pharmacy first, then a protocol pharmacy ID from the
        // message, then the online pharmacy, then the intent's protocol pharmacy, and finally the
        // online pharmacy again.
        if (!TextUtils.isEmpty(Engine.getInstance().lastPharmacyDetails)) {
            selectansw.setVisibility(View.GONE);
            locationalert_txt.setVisibility(View.GONE);
            flag_img.setVisibility(View.VISIBLE);
            flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
            tvOtherPharmacies.setVisibility(View.VISIBLE);
            protocolPharmacyDetailflag = true;
            setFavPharmacy(ePrescriptionType);
        } else if (protocolPharmacyFlag && !TextUtils.isEmpty(id)) {
            protocolPharmacyDetailflag = true;
            flag_img.setVisibility(View.VISIBLE);
            selectansw.setVisibility(View.GONE);
            getPharmacyById(id, ePrescriptionType, false);
        } else {
            if (Engine.getInstance().onlinePharmacy){
                getOnlinePharmacy();
            }else {
                if (protocolHasPharmacy != null && !TextUtils.isEmpty(protocolHasPharmacy) && protocolHasPharmacy.equalsIgnoreCase("true") && protocolPharmacyId != null && !TextUtils.isEmpty(protocolPharmacyId)) {
                    protocolPharmacyDetailflag = true;
                    flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
                    selectansw.setVisibility(View.GONE);
                    flag_img.setVisibility(View.VISIBLE);
                    getPharmacyById(protocolPharmacyId, ePrescriptionType, false);
                } else {
                    getOnlinePharmacy();
                }
            }
        }
    }


    private void setMultipleQuestion(String msg) {
        MultipleQuestionModel multipleQuestionModel = null;
        MultipleQuestionModel.JsonInputModel jsonInput;
        // Both parses share one try block, so a failure in either leaves jsonInput null; the lines
        // below then dereference it and throw a NullPointerException.
        try {
            multipleQuestionModel = new Gson().fromJson(msg, MultipleQuestionModel.class);
            jsonInput = new Gson().fromJson(multipleQuestionModel.getQuestionParams().get(0).getJsonInput(), MultipleQuestionModel.JsonInputModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            jsonInput = null;
        }
        rvChoice.setVisibility(View.VISIBLE);
        questionAnswer = jsonInput.getQuestion();
        checkBoxAnsList = new ArrayList<>();
        // Type 1 questions are multi-select and go through the checkbox list; every other type
        // stores the tapped choice directly as the answer.
        MultiOptionQuestionAdapter multiOptionQuestionAdapter = new MultiOptionQuestionAdapter(jsonInput.getQuestion(), context, (questionIndex, question, choice, isSelect, choiceVarName) -> {
            if (question.getType() == 1) {
                setCheckBoxAnswer(questionIndex, question, choice, isSelect, choiceVarName);
            } else {
                questionAnswer.get(questionIndex).setAnswer(choice);
            }
        });
        rvChoice.setAdapter(multiOptionQuestionAdapter);
    }

    private void setCheckBoxAnswer(int questionIndex, MultipleQuestionModel.Question question, String choice, boolean isSelect, String choiceVarName) {
        if (isSelect) {
            // Picking any ordinary option drops a previously picked "none of the above" entry, so
            // the two kinds never coexist in the answer list.
            if (!choiceVarName.equalsIgnoreCase("kNoneOfTheAbove")) {
                for (int i = 0; question.getChoices().size() > i; i++) {
                    if (question.getChoices().get(i).getChoiceVarName().equalsIgnoreCase("kNoneOfTheAbove")) {
                        for (int j = 0; checkBoxAnsList.size() > j; j++) {
                            if (checkBoxAnsList.get(j).equalsIgnoreCase(question.getChoices().get(i).getChoice())) {
                                checkBoxAnsList.remove(j);
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                // Picking "none of the above" clears every other ticked option, so it always ends
                // up as the only entry.
                checkBoxAnsList.clear();
            }
            checkBoxAnsList.add(choice);
        } else {
            // Unticking removes only the first matching string; equal choice texts within one
            // question would share a single entry.
            checkBoxAnsList.remove(choice);
        }
        // The stored answer mirrors the list: empty string when nothing is ticked, the single
        // choice when one is ticked, and a comma-joined list otherwise, e.g. ["A","B"] becomes
        // "A,B".
        if (checkBoxAnsList.size() == 0) {
            questionAnswer.get(questionIndex).setAnswer("");
        } else if (checkBoxAnsList.size() == 1) {
            // With one entry left this stores the choice just toggled; after an untick that is the
            // removed choice, not the one still in the list.
            questionAnswer.get(questionIndex).setAnswer(choice.trim());
        } else if (checkBoxAnsList.size() > 1) {
            questionAnswer.get(questionIndex).setAnswer(TextUtils.join(",", checkBoxAnsList));
        }
    }

    void subscriptionVisibleView() {
        // A plan ID of -1 or 0 means no plan is chosen yet, so the plan picker is shown instead of
        // sending the answer.
        if (Engine.getInstance().subscriptionPlanId == -1 || Engine.getInstance().subscriptionPlanId == 0) {
            endpointview_lly.setVisibility(View.VISIBLE);
            txtNext.setVisibility(View.GONE);
            questiontxt.setVisibility(View.GONE);
            flag_img.setVisibility(View.GONE);
            laySubscription.setVisibility(View.VISIBLE);
            endpointquestion_txt.setVisibility(View.VISIBLE);
            endpointquestion_txt.setText(Engine.getInstance().setLanguageValue("kSelectSubscriptionPlans").toUpperCase(Locale.ROOT));
            getSubscriptionList();
        } else {
            rvSubscription.setVisibility(View.GONE);
            endpointquestion_txt.setVisibility(View.GONE);
            controlRequest(answer_edit.getText().toString());
        }
    }

    private void setFavPharmacy(int ePrescriptionType) {
        selectansw.setVisibility(View.GONE);
        locationalert_txt.setVisibility(View.GONE);
        flag_img.setVisibility(View.VISIBLE);
        flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
        tvOtherPharmacies.setVisibility(View.VISIBLE);
        // The saved last-pharmacy JSON is parsed into one pharmacy; the name placeholder in the
        // localized button text is replaced with its name.
        lastPharmacyDetailsList = new Gson().fromJson(Engine.getInstance().lastPharmacyDetails, DoseSearchPharmaciesResponse.ExtraDataPharmacy.class);
        if (lastPharmacyDetailsList.getName() != null) {
            txtLastPharmacy.setVisibility(View.VISIBLE);
            String text = Engine.getInstance().setLanguageValue("kPharmacyButton").replace("[Pharmacy]", lastPharmacyDetailsList.getName());
            txtLastPharmacy.setText(text);

        }
        // Type 1 prescriptions also register the patient before continuing.
        if (ePrescriptionType == 1) {
            doDoseSpotAddPatient(false, true, true, true);
        }
    }

    private void setPayableFree(QuestionResponseAPI questionResponseAPI) {
        String amount = "";
        boolean overRideFee = false;
        SymptomsMsg symptomsMsg = new Gson().fromJson(questionResponseAPI.getMsg(), SymptomsMsg.class);
        if (symptomsMsg != null && symptomsMsg.getActionParams() != null && symptomsMsg.getActionParams().get(0) != null) {
            if (symptomsMsg.getActionParams().get(0).getAmount() != null)
                amount = ((SymptomsMsg.ActionParam) symptomsMsg.getActionParams().get(0)).getAmount();
            if (symptomsMsg.getActionParams().get(0).getOverrideClinicFee() != null)
                overRideFee = ((SymptomsMsg.ActionParam) symptomsMsg.getActionParams().get(0)).getOverrideClinicFee();
        }
        // Precedence: a visit fee passed in the intent (from the provider list) wins; otherwise
        // the message amount applies only when its override flag is set and the amount is
        // non-empty; otherwise checkFees is used. Any of these strings must parse as a double or
        // Double.valueOf throws.
        Double payAbleAmount = fromProviderList ? Double.valueOf(getIntent().getStringExtra("visitFee")) : overRideFee && !TextUtils.isEmpty(amount) ? Double.valueOf(symptomsMsg.getActionParams().get(0).getAmount()) : Double.valueOf(checkFees);
        payableFee = payAbleAmount;
        subscriptionCall("", subscriptionPlanId, 0, cardInfo);
    }

    private void setColorForText(int count, QuestionResponseAPI questionResponseAPI) {
        txtLimitationEnd.setText(count + "/" + questionResponseAPI.getHelp());
        // getHelp() holds the character limit and must be an integer string; going over it turns
        // the counter and the input border red.
        if (Integer.parseInt(questionResponseAPI.getHelp()) < count) {
            txtNumberLimitationStart.setTextColor(Color.parseColor("#ED0505"));
            txtLimitationEnd.setTextColor(Color.parseColor("#ED0505"));
            answer_edit.setBackground(getResources().getDrawable(R.drawable.border_stroke_red));
        } else {
            txtNumberLimitationStart.setTextColor(Color.parseColor("#333333"));
            txtLimitationEnd.setTextColor(Color.parseColor("#333333"));
            answer_edit.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }


    private void setLastPharmacy() {
        lastPharmacyDetailsList = new Gson().fromJson(Engine.getInstance().lastPharmacyDetails, DoseSearchPharmaciesResponse.ExtraDataPharmacy.class);
        if (lastPharmacyDetailsList.getName() != null) {
            txtLastPharmacy.setVisibility(View.VISIBLE);
            txtLastPharmacy.setText(lastPharmacyDetailsList.getName());
        }
    }

    private void forParkwayPayment() {
        // A stored card is validated first; without one the user goes straight to adding a card.
        if (!TextUtils.isEmpty(Engine.getInstance().cardInfo)) {
            validateCreditCard();
        } else {
            addCardInProfileForPW();
        }
    }

    private void addCardInProfileForPW() {
        Intent intent = new Intent(context, AddCardPayment.class);
        intent.putExtra("email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
        // 658 is the request code for the card-adding result.
        startActivityForResult(intent, 658);
    }

    void validateCreditCard() {
        // The payment type picks the validation path: Nexio, PayPal (nothing beyond a log call) or
        // anything else, which goes through the Stripe-style call. With no stored type nothing
        // happens.
        if (restorePreferences("payType") != null) {
            if (restorePreferences("payType").equalsIgnoreCase("Nexio")) {
                getNexioUrlvalidate();
            } else if (restorePreferences("payType").equalsIgnoreCase("PayPal")) {
                Log.e("", "");
            } else {
                goStripePayment(1, true);
            }
        }
    }

    private void goStripePayment(float price, boolean isAuthorize) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgValidatingCreditCard", "Validating Credit Card..."));
        double currencyMul;
        // The clinic multiplier converts the price into minor currency units; an empty preference
        // falls back to 100, e.g. a price of 2.5 becomes 250.
        if (!restorePreferences("Clinic_currencyMultiplier").equals(""))
            currencyMul = Double.parseDouble(restorePreferences("Clinic_currencyMultiplier"));
        else
            currencyMul = 100;
        MeetingCancelFee meetingCancelFee = new MeetingCancelFee();
        double finalPrice;
        // A zero price is validated as one major unit: with the default multiplier of 100 the
        // amount sent is 1 * 100 = 100 minor units.
        if (price == 0) {
            finalPrice = Float.parseFloat("1") * currencyMul;
            meetingCancelFee.setAmount((int) finalPrice);
        } else {
            float add = price;
            finalPrice = add * currencyMul;
            // Non-zero prices keep the fractional part; only the zero-price path truncates to an
            // int.
            meetingCancelFee.setAmount((float) finalPrice);
        }
        meetingCancelFee.setUserID(Engine.getInstance().user_iD);
        meetingCancelFee.setOemID("120");
        meetingCancelFee.setClinicID("100401");
        // isAuthorize marks the call as an authorization check on the card rather than a plain
        // charge.
        meetingCancelFee.setAuthorize(isAuthorize);
        meetingCancelFee.setDescription("Card Validation");
        meetingCancelFee.setCurrency(restorePreferences("Clinic_currency"));
        serviceHandler.getValidateCreditCard(meetingCancelFee, new DataListener() {
            @Override
            public void onSuccess(Object model) {
                dismissLoading();
                // Success continues the assessment with the text currently typed in the answer
                // box.
                controlRequest(answer_edit.getText().toString());
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
                // On failure the user is sent to add a card again after the alert.
                addCardInProfileForPW();
            }
        });
    }

    private void getNexioUrlvalidate() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgValidatingCreditCard", "Validating Credit Card..."));
        NexioPaymnet nexio = new NexioPaymnet();
        String user_id = Engine.getInstance().restorePreferences(activity, "user_iD");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        nexio.setUserID(user_id);
        nexio.setInvoice(Engine.getInstance().userClinicName);
        nexio.setOrderNumber("");
        nexio.setCustomerRef("");
        nexio.setCreatedAtDate(dateFormat.format(new Date()));
        nexio.setBillToAddressOne(Engine.getInstance().user_address);
        nexio.setBillToAddressTwo("");
        nexio.setBillToCity(Engine.getInstance().user_city);
        nexio.setBillToState(Engine.getInstance().user_state);
        nexio.setBillToCountry(Engine.getInstance().user_country);
        nexio.setBillToPostal(Engine.getInstance().user_zipcode);
        nexio.setBillToPhone(Engine.getInstance().phone_number);
        nexio.setPhone(Engine.getInstance().phone_number);
        nexio.setEmail(Engine.getInstance().user_emailID);
        nexio.setFirstName(Engine.getInstance().user_firstName);
        nexio.setLastName(Engine.getInstance().user_lastName);
        try {
            // The token and last four digits are copied only when present; unparseable card JSON
            // is logged and the request is still sent without them.
            JSONObject json = new JSONObject(Engine.getInstance().cardInfo);
            if (json.has("token")) {
                nexio.setToken(json.getString("token"));
            }
            if (json.has("cardEnding")) {
                nexio.setLastFour(json.getString("cardEnding"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nexio.setClinicID(Engine.getInstance().clinicId);
        // Currency falls back to "usd" when the clinic preference is empty.
        if (Engine.getInstance().restorePreferences(activity, "Clinic_currency").equals("")) {
            nexio.setCurrency("usd");
        } else {
            nexio.setCurrency(Engine.getInstance().restorePreferences(activity, "Clinic_currency"));
        }
        // The card is checked with a one-unit charge, and the single cart item is priced to match.
        nexio.setAmount("1");
        NexioPaymnet.Cart cart = nexio.new Cart();
        NexioPaymnet.Item item = nexio.new Item();
        List<NexioPaymnet.Item> items_order = new ArrayList<>();
        item.setQuantity(1);
        item.setType("Charge");
        item.setDescription("Teleconsult Visit or Prescription Fee");
        item.setItem("Teleconsult Visit");
        item.setPrice("1");
        items_order.add(item);
        cart.setItems(items_order);
        nexio.setCart(cart);
        serviceHandler.nexioDirectPayment(nexio, new DataListener() {
            @Override
            public void onSuccess(Object model) {
                dismissLoading();
                controlRequest(answer_edit.getText().toString());
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // The Nexio path shows the server's error text as-is, unlike the localized message
                // used on the other path.
                Engine.getInstance().iosLikeAlert(context, error);
                addCardInProfileForPW();
            }
        });
    }
}
