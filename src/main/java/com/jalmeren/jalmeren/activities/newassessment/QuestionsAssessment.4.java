package com.jalmeren.jalmeren.activities.newassessment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.adapters.newassessment.NewQuestionsAdapter;
import com.jalmeren.jalmeren.model.OnlinePharmacy;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.newModel.MultipleQuestionModel;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    ListView option_list;
    TextView selectansw;
    TextView uploadfile, fromgallery;
    EditText answer_edit, number_edit;
    TextView datepicker, paynow;
    TextView endpointquestion_txt;
    TextView uncheckall_txt, checkall_txt;
    ImageView record;
    String plsSpecifyMedications = "Please specify medications, or indicate that you are not on any medication.";
    String plsSpecifyConditions = "Please specify conditions or indicate that you do not have any condition.";
    NewQuestionsAdapter questionsAdapter;
    QuestionResponseAPI questionResponseAPI;
    Context context;
    Activity activity;
    TextView tvPreferredPharmacy;
    TextView tvOtherPharmacies;
    private TextView txtDeliveryService;
    boolean isPharmacyButton;
    String stripekey = "";
    String cardType = "";
    String cardNumber = "";
    Calendar myCalendar = Calendar.getInstance();
    Stripe stripe;
    CreditCardForm credit_card_form;
    int currenttype;
    boolean isNextButtonEnabled;
    List<MultipleQuestionModel.Question> questionAnswer;
    ImageView imgStripe;
    LinearLayout layPaymentButtonsView;
    Card card;
    Double encounterAmount;
    TextView txtInsuranceYes;
    TextView txtInsuranceNo;
    EditText edtPromoCode;
    Button btnCheckPromoCode,btnRestart;
    RelativeLayout relayApplyPromoCode,relayEmployeeCode,relayProceedToPayment;
    private String pharmacyId;

    NewPharmacySearchResponse protocolPharmacyDetails1;
    private boolean protocolPharmacyDetailflag;

    TextView txtLastPharmacy;
    DoseSearchPharmaciesResponse.ExtraDataPharmacy lastPharmacyDetailsList;
    //Payment
    TextView cancelBtn;

    void listeners(){

        option_list.setOnItemClickListener((parent, view, position, id) -> {


            // Types 10 and 12 show pictures, so a tap picks an image instead of toggling a check.
            if (currenttype == 10 || currenttype == 12) {

                pictureselected(position);


            } else if (currenttype == 0) {

                // For type 0 (multi-select), picking "kNoneOfTheAbove" clears every other option,
                // and picking any other option clears "kNoneOfTheAbove", so the two never stay
                // checked together. Tapping a checked row only unchecks it.
                if(!NewQuestionsAdapter.assessmentList.get(position).ischecked()){
                    NewQuestionsAdapter.assessmentList.get(position).setIschecked(true);
                    if(NewQuestionsAdapter.assessmentList.get(position).getKey().equalsIgnoreCase("kNoneOfTheAbove")) {
                        for(int i=0;i<NewQuestionsAdapter.assessmentList.size();i++)
                            if(position!=i)
                                NewQuestionsAdapter.assessmentList.get(i).setIschecked(false);
                    }else {
                        for(int i=0;i<NewQuestionsAdapter.assessmentList.size();i++)
                            if(NewQuestionsAdapter.assessmentList.get(i).getKey().equalsIgnoreCase("kNoneOfTheAbove"))
                                NewQuestionsAdapter.assessmentList.get(i).setIschecked(false);
                    }
                }else
                    NewQuestionsAdapter.assessmentList.get(position).setIschecked(false);
                questionsAdapter.notifyDataSetChanged();

            } else if (currenttype == 1) {
                // For type 1 (single choice), one "true"/"false" string is built per option, with
                // only the tapped position set to "true". For example, tapping position 1 of three
                // options gives ["false","true","false"].
                List<String> answer = new ArrayList<String>();
                for(int i=0;i<NewQuestionsAdapter.assessmentList.size();i++){
                    answer.add("false");
                    NewQuestionsAdapter.assessmentList.get(i).setIschecked(false);}
                NewQuestionsAdapter.assessmentList.get(position).setIschecked(true);
                questionsAdapter.notifyDataSetChanged();
                // Guards against a position past the list when the shared adapter list is shorter
                // than the rows.
                if (answer.size() > position)
                    answer.set(position, "true");
                nextcontrol(answer);
            } else {

                nextquestion("");
            }
        });

        edtPromoCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnCheckPromoCode.setOnClickListener(view -> showPromoCodeBox(false));
        relayProceedToPayment.setOnClickListener(view -> paymentProcesses(false,false,false));
        relayApplyPromoCode.setOnClickListener(view -> showPromoCodeBox(false));
        relayEmployeeCode.setOnClickListener(view -> showPromoCodeBox(true));
        datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                try {
                    // An empty or unparsable label throws ParseException, and the picker then
                    // opens on today.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = simpleDateFormat.parse(datepicker.getText().toString());
                    calendar.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                birthDateEntry(true, calendar, "Date Entry");
            }
        });
        uploadfile.setOnClickListener(view -> selectImage(true));
        fromgallery.setOnClickListener(view -> selectImage(false));
        record.setOnClickListener(view -> record());
        checkall_txt.setOnClickListener(view -> {
            for(int i=0;i<NewQuestionsAdapter.assessmentList.size();i++)
                NewQuestionsAdapter.assessmentList.get(i).setIschecked(true);
            questionsAdapter.notifyDataSetChanged();
        });
        uncheckall_txt.setOnClickListener(view -> {
            for(int i=0;i<NewQuestionsAdapter.assessmentList.size();i++)
                NewQuestionsAdapter.assessmentList.get(i).setIschecked(false);
            questionsAdapter.notifyDataSetChanged();
        });

        selectansw.setOnClickListener(view -> navigateToPharmacySelection(true));

        tvOtherPharmacies.setOnClickListener(view -> navigateToPharmacySelection(false));
        tvPreferredPharmacy.setOnClickListener(view -> {
            // The flag makes the preferred-pharmacy tap work only once, which stops a double tap
            // from submitting it twice.
            if(isPharmacyButton) {
                isPharmacyButton = false;
                getToProceedPharmacy();
            }
        });

        // A new Stripe instance and Card are built each time the form reports a valid card, so
        // paynow always tokenizes the most recently entered details.
        credit_card_form.setOnCardValidCallback(isValid -> {

            paynow.setVisibility(View.VISIBLE);


            cardType = isValid.getCardType().name;
            cardNumber = isValid.getCardNumber();
            card = new Card(isValid.getCardNumber(), isValid.getExpMonth(), isValid.getExpYear(), isValid.getSecurityCode());
            try {
                stripe = new Stripe(QuestionsAssessment.this, stripekey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        paynow.setOnClickListener(v -> {
            if(credit_card_form.isCreditCardValid()){
                showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
                stripe.createToken(card, new TokenCallback() {
                    @Override
                    public void onError(Exception error) {
                        String param = error.getLocalizedMessage();
                        // This one Stripe message is matched by its exact English text and swapped
                        // for a localized string; every other error is shown as Stripe returned
                        // it.
                        if("Your card's expiration year is invalid.".equalsIgnoreCase(param)){
                            Engine.getInstance().iosLikeAlert(QuestionsAssessment.this, Engine.getInstance().setLanguageValue("kMsgYourCardExpirationYearIsInvalid"));
                        }else{
                            Engine.getInstance().iosLikeAlert(QuestionsAssessment.this, param);
                        }
                        paynow.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Token token) {
                        paynow.setVisibility(View.VISIBLE);

                        paymentProcesses(false,true,true);
                    }
                });
            }else{
                Engine.getInstance().iosLikeAlert(QuestionsAssessment.this, Engine.getInstance().setLanguageValue("kMsgInvalideCardInformation"));
            }


        });
        cancelBtn.setOnClickListener(view -> {
            title.setText(Engine.getInstance().setLanguageValue("kPaymentOptions"));
            layPaymentButtonsView.setVisibility(View.VISIBLE);
            endpointquestion_txt.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            imgStripe.setVisibility(View.GONE);

            // Cancelling payment resets the amount to zero so a later screen does not pick up a
            // stale charge.
            encounterAmount = 0.0;
        });
        txtLastPharmacy.setOnClickListener(v -> {
            pharmacyId = lastPharmacyDetailsList.getPharmacyID();
            List<String> array = new ArrayList<>();
            // The answer is a hand-built JSON object; values are inserted as-is with no escaping,
            // so a quote in any field would break the object.
            array.add("{\"phone\":\""+lastPharmacyDetailsList.getPhone()+"\",\"fax\":\""+lastPharmacyDetailsList.getFax()+
                    "\",\"city\":\""+lastPharmacyDetailsList.getCity()+"\",\"address\":\""+lastPharmacyDetailsList.getAddress()+
                    "\",\"zip\":\""+lastPharmacyDetailsList.getZip()+"\",\"state\":\""+lastPharmacyDetailsList.getState()+"\",\"name\":\""+lastPharmacyDetailsList.getName()+"\"}");
            nextcontrol(array);

        });
        txtNext.setOnClickListener(view -> {
            hideKeyboard(view);
            try {

                if (isNextButtonEnabled) {
                    // Clearing the flag first blocks a second tap from sending the same answer
                    // twice; every branch that rejects the input sets it back to true so the user
                    // can retry.
                    isNextButtonEnabled = false;
                    if (currenttype == 2 && questionResponseAPI.getHelp() != null
                            && questionResponseAPI.getFlowToken() != null) {

                        if(number_edit.getText().toString().isEmpty()){
                            Toast.makeText(this,Engine.getInstance().setLanguageValue("kMsgPlsEnterValue"),Toast.LENGTH_LONG).show();
                            isNextButtonEnabled = true;
                        }else {

                            // flowToken carries the lower bound and help the upper bound for this
                            // control type. Text that is not a number throws
                            // NumberFormatException, which the outer catch turns into a re-enabled
                            // Next button.
                            float min = Float.parseFloat(questionResponseAPI.getFlowToken());
                            float max = Float.parseFloat(questionResponseAPI.getHelp());
                            float value = Float.parseFloat(number_edit.getText().toString());
                            if (max > min) {
                                if (value > max || value < min) {
                                    Toast.makeText(this, Engine.getInstance().setLanguageValue("kMsgPlsEnterValueBetween") + " " + min + " " +
                                            Engine.getInstance().setLanguageValue("kTextAnd") + " " + max, Toast.LENGTH_LONG).show();
                                    isNextButtonEnabled = true;
                                } else
                                    controlRequest("" + value);
                            } else {
                                // When the bounds arrive reversed (help not greater than
                                // flowToken), flowToken is treated as the upper limit and help as
                                // the lower, so the message lists max first. For example help "10"
                                // and flowToken "100" accepts 10 through 100. Equal bounds land
                                // here too and accept only that exact value.
                                if (value > min || value < max) {
                                    Toast.makeText(this, Engine.getInstance().setLanguageValue("kMsgPlsEnterValueBetween") + " " + max + " " +
                                            Engine.getInstance().setLanguageValue("kTextAnd") + " " + min, Toast.LENGTH_LONG).show();
                                    isNextButtonEnabled = true;
                                } else
                                    controlRequest("" + value);
                            }
                        }

                    }else
                        if (currenttype == 3 && questionResponseAPI.getHelp() != null
                                && questionResponseAPI.getFlowToken() != null) {
                            int max = 0, lengthcount, min = 0;
                            if (!questionResponseAPI.getHelp().isEmpty())
                                max = Integer.parseInt(questionResponseAPI.getHelp());
                            if (!questionResponseAPI.getFlowToken().isEmpty())
                                min = Integer.parseInt(questionResponseAPI.getFlowToken());

                            lengthcount = answer_edit.getText().toString().length();
                            // A min of zero means only an upper limit applies, so an empty answer
                            // is accepted. An empty help string leaves max at 0, which then
                            // rejects any non-empty text.
                            if (min != 0) {
                                if (lengthcount >= min && lengthcount <= max) {
                                    controlRequest(answer_edit.getText().toString());
                                } else {
                                    Toast.makeText(this,
                                            Engine.getInstance().setLanguageValue("kMsgTextShoutBeBetween") + " " + min + " " +
                                                    Engine.getInstance().setLanguageValue("kTextTo") + " " + max, Toast.LENGTH_LONG).show();
                                    isNextButtonEnabled = true;
                                }
                            } else {
                                if (lengthcount > max) {
                                    Toast.makeText(this, Engine.getInstance().setLanguageValue("kMsgEnterLessThan") + " " + max + " " +
                                            Engine.getInstance().setLanguageValue("kTextCharacters"), Toast.LENGTH_LONG).show();
                                    isNextButtonEnabled = true;
                                } else {
                                    controlRequest(answer_edit.getText().toString());

                                }

                            }
                        } else if (currenttype == 4) {
                            if (questionResponseAPI.getHelp() != null && questionResponseAPI.getFlowToken() != null) {

                                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date date1 = simpleDateFormat.parse(questionResponseAPI.getHelp());
                                Date date2 = simpleDateFormat.parse(questionResponseAPI.getFlowToken());

                                Calendar max = Calendar.getInstance();
                                max.setTime(date1);
                                Calendar min = Calendar.getInstance();
                                min.setTime(date2);
                                // Both HOUR and HOUR_OF_DAY are cleared so the chosen day sits at
                                // midnight whatever the AM/PM field held; the range test below
                                // compares full Calendar instants, so any leftover time of day
                                // would push a date equal to a bound outside it.
                                myCalendar.set(Calendar.HOUR, 0);
                                myCalendar.set(Calendar.MINUTE, 0);
                                myCalendar.set(Calendar.SECOND, 0);
                                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                // The range is inclusive: a day strictly between min and max
                                // passes, and so does a day exactly equal to either bound.
                                // Calendar.equals also compares time zone and lenient settings,
                                // not just the instant.
                                if ((min.before(myCalendar) && max.after(myCalendar)) || min.equals(myCalendar) || max.equals(myCalendar)) {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat myFormat = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm a", Locale.getDefault());
                                    String myDate = myFormat.format(myCalendar.getTime());
                                    controlRequest(myDate);
                                } else {
                                    Toast.makeText(this, Engine.getInstance().setLanguageValue("kMsgDateEnteredNotUnderRange"), Toast.LENGTH_LONG).show();
                                    isNextButtonEnabled = true;
                                }
                            } else if(questionResponseAPI.getHelp()!=null){
                                // Only an upper date is given here, so any day on or before it is
                                // accepted, and the answer is sent as plain yyyy-MM-dd rather than
                                // the longer weekday and time format used by the other branches.
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                Date date1 = simpleDateFormat.parse(questionResponseAPI.getHelp());


                                Calendar max = Calendar.getInstance();
                                if (date1 != null) {
                                    max.setTime(date1);
                                }
                                myCalendar.set(Calendar.HOUR, 0);
                                myCalendar.set(Calendar.MINUTE, 0);
                                myCalendar.set(Calendar.SECOND, 0);
                                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                if (max.after(myCalendar) || max.equals(myCalendar)) {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    String myDate = myFormat.format(myCalendar.getTime());
                                    controlRequest(myDate);
                                } else {
                                    Toast.makeText(this, Engine.getInstance().setLanguageValue("kMsgDateEnteredNotUnderRange"), Toast.LENGTH_LONG).show();
                                    isNextButtonEnabled = true;
                                }
                            }else{
                                // With no bounds the picked date is sent unchecked and keeps
                                // whatever time of day myCalendar holds.
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat myFormat = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm a", Locale.getDefault());
                                String myDate = myFormat.format(myCalendar.getTime());
                                controlRequest(myDate);
                            }
                        } else if (questionResponseAPI.getControlType() == 15) {
                            if (answer_edit.getText().toString().isEmpty()) {
                                Engine.getInstance().iosLikeAlert(context, plsSpecifyMedications);
                                isNextButtonEnabled = true;
                            }else
                                controlRequest(answer_edit.getText().toString());
                        }else if (questionResponseAPI.getControlType() == 16) {
                            if (answer_edit.getText().toString().isEmpty()) {
                                Engine.getInstance().iosLikeAlert(context,Engine.getInstance().setLanguageValue("kMsgSpecifyAllergies"));
                                isNextButtonEnabled = true;
                            }else
                                controlRequest(answer_edit.getText().toString());
                        } else if (questionResponseAPI.getControlType() == 17) {
                            if (answer_edit.getText().toString().isEmpty()) {
                                Engine.getInstance().iosLikeAlert(context, plsSpecifyConditions);
                                isNextButtonEnabled = true;
                            }else
                                controlRequest(answer_edit.getText().toString());
                        } else if (questionResponseAPI.getControlType() == 6) {
                            if (validateMultiQuestion()) {
                                Toast.makeText(this, "Valid", Toast.LENGTH_SHORT).show();
                                controlRequest(new Gson().toJson(questionAnswer));
                            } else {
                                isNextButtonEnabled = true;
                                Toast.makeText(this, "Please Answer all the question", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                            controlRequest(answer_edit.getText().toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                isNextButtonEnabled = true;
            }
        });
        txtInsuranceNo.setOnClickListener(view -> controlRequest(answer_edit.getText().toString()));
        txtInsuranceYes.setOnClickListener(view -> showInsuranceAlert());
        img1.setOnClickListener(view -> {
            Intent intent = new Intent(QuestionsAssessment.this, HomePage.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
        btnRestart.setOnClickListener(view -> restartDialog());
        txtDeliveryService.setOnClickListener(view -> {
            // The newlook resource is compared as the string "true". A clinic-supplied
            // ePrescription type in the intent takes priority over the global one, and type 1
            // registers the patient with DoseSpot first.
            if(getResources().getString(R.string.newlook).equals("true")){
                int type =Engine.getInstance().ePrescriptionType;
                if(getIntent().hasExtra("Clinic_ePrescriptionType"))
                    type=getIntent().getIntExtra("Clinic_ePrescriptionType",0);
                if(type==1)
                    doDoseSpotAddPatient(true,false,false, true);
                else
                    moveToDeliveryInfoActivity();
            }else
                moveToDeliveryInfoActivity();

        });

    }

    // Unanswered questions are filled with a "not specified" answer, so the set always validates.
    private boolean validateMultiQuestion() {
        // Empty answers are overwritten in place, so the list serialized afterwards never holds an
        // empty answer.
        for (MultipleQuestionModel.Question question : questionAnswer) {
            if (TextUtils.isEmpty(question.getAnswer())) {
                question.setAnswer(Engine.getInstance().setLanguageValue("kNotSpecified"));
            }
        }
        return true;
    }




    private void restartDialog(){
        Dialog restart = new Dialog(activity,R.style.borderless_dialog);
        restart.setCancelable(false);
        restart.setContentView(R.layout.ios_like_alert);
        TextView tvHead = restart.findViewById(R.id.tvalerthead);
        tvHead.setVisibility(View.GONE);
        TextView tvContent = restart.findViewById(R.id.tvalertcontent);
        String s = Engine.getInstance().getLocalizedString("kAreYouSureWantToRestartTheAssessment", "Are you sure want to restart the assessment?");
        tvContent.setText(s);
        TextView btnRestart = restart.findViewById(R.id.btnOk);
        TextView btnContinue = restart.findViewById(R.id.btnCancel);
        btnContinue.setText(Engine.getInstance().getLocalizedString("kYesRestart", "Yes, Restart"));
        // The button ids are swapped on purpose: the OK view labelled "No, Continue" only
        // dismisses the dialog, while the Cancel view labelled "Yes, Restart" leaves the
        // assessment.
        btnRestart.setText(Engine.getInstance().getLocalizedString("kNoContinue", "No, Continue"));
        btnContinue.setTextColor(getResources().getColor(R.color.red));
        btnRestart.setTextColor(getResources().getColor(R.color.blue));

        btnContinue.setOnClickListener(v -> {
            restart.dismiss();
            hideKeyboard(v);
            // A provider just closes this screen; anyone else is sent back to HomePage with the
            // task stack cleared.
            if(!Engine.getInstance().isProvider) {
                Intent intent = new Intent(QuestionsAssessment.this, HomePage.class);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            finish();
        });
        btnRestart.setOnClickListener(v -> restart.dismiss());
        restart.show();
    }

    /**
     * The protocol pharmacy wins when the flag is set and its list is present, and then only its
     * first entry is used. If neither source is available nothing is sent, so the tap has no
     * effect.
     */
    private void getToProceedPharmacy() {

        if(protocolPharmacyDetailflag && protocolPharmacyDetails1 != null){
            if(protocolPharmacyDetails1.getList() != null){
                pharmacyId = protocolPharmacyDetails1.getList().get(0).getPharmacyID().toString().trim();
                List<String> array = new ArrayList<>();
                array.add("{\"phone\":\""+protocolPharmacyDetails1.getList().get(0).getPhonePrimary().trim()+"\",\"fax\":\""+protocolPharmacyDetails1.getList().get(0).getFax().trim()+
                        "\",\"city\":\""+protocolPharmacyDetails1.getList().get(0).getCity().trim()+"\",\"address\":\""+protocolPharmacyDetails1.getList().get(0).getAddressLine1().trim()+
                        "\",\"zip\":\""+protocolPharmacyDetails1.getList().get(0).getZip().trim()+"\",\"state\":\""+protocolPharmacyDetails1.getList().get(0).getState().trim()+
                        "\",\"name\":\""+protocolPharmacyDetails1.getList().get(0).getStoreName().trim()+"\"}");
                nextcontrol(array);
                return;
            }
        }
        if (onlinePharmacy != null) {
            pharmacyId = Engine.getInstance().onlinePharmacyID;
            List<String> array = new ArrayList<>();
            array.add("{\"phone\":\""+onlinePharmacy.getPhone()+"\",\"fax\":\""+onlinePharmacy.getFax()+
                    "\",\"city\":\""+onlinePharmacy.getCity()+"\",\"address\":\""+onlinePharmacy.getAddress()+
                    "\",\"zip\":\""+onlinePharmacy.getZip()+"\",\"state\":\""+onlinePharmacy.getState()+"\",\"name\":\""+onlinePharmacy.getName()+"\"}");
            nextcontrol(array);

        }

    }

    private OnlinePharmacy onlinePharmacy;

}
