package com.jalmeren.jalmeren.activities.newassessment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.Enhancement.AllergiesEnhancedActivity;
import com.jalmeren.jalmeren.activities.conditions.ConditionsActivity;
import com.jalmeren.jalmeren.activities.medications.MedicationsActivity;
import com.jalmeren.jalmeren.activities.newview.ProviderList;
import com.jalmeren.jalmeren.adapters.QuestionsChoiceAdapter;
import com.jalmeren.jalmeren.adapters.newassessment.ImageAdapter;
import com.jalmeren.jalmeren.adapters.newassessment.NewQuestionsAdapter;
import com.jalmeren.jalmeren.model.ImageListmodel;
import com.jalmeren.jalmeren.model.MedicalRecordList;
import com.jalmeren.jalmeren.model.QuestionRequestAPI;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.newModel.pharmacySearch.DoordashRequest;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BarCodeScannerActivity;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {
    Context context;
    ListView option_list;
    TextView cancelBtn;
    EditText number_edit, answer_edit;
    View resorder;
    NewQuestionsAdapter questionsAdapter;
    ArrayList<QuestionResponseAPI> savequestions = new ArrayList<>();
    RecyclerView rvChoice;
    LinearLayout check_lay;
    List<QuestionResponseAPI.Option> choiceList;
    List<QuestionResponseAPI.Option> reasonList;
    QuestionRequestAPI questionRequestAPI;
    int progressperc;
    TextView questiontxt;
    TextView endpointquestion_txt, progreesspercent, numberlimitation_txt, uploadfile, fromgallery, selectansw, txtInformation;
    ImageView image;
    RelativeLayout endpointview_lly, relayLimitText, layInformation, layMedicalRecords;
    private TextView txtNumberLimitationStart, txtLimitationEnd;
    ImageView flag_img;
    TextView tvPreferredPharmacy;
    List<MedicalRecordList.MedicalRecordsList> medicalRecordList = new ArrayList<>();
    RelativeLayout layPharmacy;
    RecyclerView rvSubscription;
    ImageView imgStripe;
    ScrollView scPayment;
    LinearLayout layInsurance;
    LinearLayout laySubscription;
    CreditCardForm credit_card_form;
    QuestionResponseAPI questionResponseAPI;
    TextView datepicker, locationalert_txt;
    String selectedassessment;
    String assessmentNameChange;
    ProgressBar progressBar;
    int currenttype, nodeID, IllnessID, nodeCount;
    boolean isPharmacyButton;
    private boolean comesFromFirstTimeSubscription;
    private String clinicId;
    private boolean successEmployeeCode;
    List<ImageListmodel> imagelist;
    ImageAdapter imageAdapter;
    WebView webViewInformation;
    VideoView videoViewInformation;

    /**
     * Rebuilds the whole question screen for one server response. Every input view is hidden
     * first, and then only the views that this control type needs are shown again.
     */
    void setResponseAPI(QuestionResponseAPI res) {
        // Clears the previous question's images before anything else, so an earlier photo
        // question's thumbnails never carry over to this one.
        imagelist.clear();
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();

        }
        currenttype = res.getControlType();

        // Title precedence is a non-empty renamed assessment first, then the selected assessment
        // name, then the localized generic label.
        if (!TextUtils.isEmpty(assessmentNameChange))
            title.setText(assessmentNameChange);
        else if (selectedassessment != null)
            title.setText(selectedassessment);
        else
            title.setText(Engine.getInstance().setLanguageValue("kTextQuestion"));
        // contains() relies on QuestionResponseAPI.equals, so showing the same response again does
        // not add a second entry. That also keeps the progress value from growing.
        if (!savequestions.contains(res)) {
            savequestions.add(res);
        }

        // The node ID and the response are kept so that later answer handling works against the
        // question currently on screen.
        nodeID = res.getNodeID();
        this.questionResponseAPI = res;

        // Control types 26 and 14 hide the question text. Control type 2 turns it back on
        // explicitly further down.
        if (res.getControlType() == 26 || res.getControlType() == 14) {
            questiontxt.setVisibility(View.GONE);
        } else {
            questiontxt.setVisibility(View.VISIBLE);
        }

        questiontxt.setText(res.getTitle());

        // Progress is only recomputed when the response carries a longest path. Otherwise
        // progressperc keeps the value from the previous question.
        if (res.getLongestPath() != null) {

            // The current question is not counted as answered, so the first question shows 0%. For
            // example, 4 saved questions with nodeCount 10 give 3 / 10 * 100 = 30%.
            float pro = (float) (savequestions.size() - 1);
            progressperc = (int) ((pro / nodeCount) * 100);

        }
        // Picks the bar colour by band: below 31 uses one drawable, 31 to 60 a second, and 61 or
        // more a third. For example, 30 uses the first and 31 the second.
        if (progressperc < 31) {


            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_draw));
        } else if (progressperc < 61) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_drawy));

        } else {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_drawg));


        }
        progressBar.setProgress(progressperc);
        progreesspercent.setText(progressperc + "%");

        // A fresh "next" request is built for every question. Item type, control type and flow
        // token are copied from this response, so the answer is sent against the question being
        // shown.
        questionRequestAPI = new QuestionRequestAPI();
        questionRequestAPI.setType("next");
        questionRequestAPI.setCurrentQuestionId("1");
        questionRequestAPI.setAssessmentId("2");
        questionRequestAPI.setToken("");
        questionRequestAPI.setItemType(res.getItemType());
        questionRequestAPI.setCurrentQuestionType(res.getControlType());
        questionRequestAPI.setFlowToken(res.getFlowToken());
        questionRequestAPI.setGghPath("assessment/next");
        // This reset block must run before the control-type dispatch. Each branch below only turns
        // views on and depends on everything else already being hidden.
        rvChoice.setVisibility(View.GONE);
        relayLimitText.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        layInformation.setVisibility(View.GONE);
        layMedicalRecords.setVisibility(View.GONE);
        answer_edit.setVisibility(View.GONE);
        option_list.setVisibility(View.GONE);
        datepicker.setVisibility(View.GONE);
        uploadfile.setVisibility(View.GONE);
        number_edit.setVisibility(View.GONE);
        check_lay.setVisibility(View.GONE);
        numberlimitation_txt.setVisibility(View.GONE);
        // Both text inputs are emptied so an answer typed for the previous question is not
        // submitted for this one.
        answer_edit.setText("");
        number_edit.setText("");
        image.setVisibility(View.GONE);
        image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_placeholder));
        resorder.setVisibility(View.GONE);
        fromgallery.setVisibility(View.GONE);
        endpointview_lly.setVisibility(View.GONE);
        layPharmacy.setVisibility(View.GONE);
        credit_card_form.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        imgStripe.setVisibility(View.GONE);
        selectansw.setVisibility(View.GONE);
        locationalert_txt.setVisibility(View.GONE);
        txtNext.setVisibility(View.VISIBLE);
        layInsurance.setVisibility(View.GONE);
        laySubscription.setVisibility(View.GONE);
        scPayment.setVisibility(View.GONE);

        // Control type 23 hands off to the barcode scanner. Its result comes back under request
        // code 211.
        if (res.getControlType() == 23) {
            Intent intent = new Intent(context, BarCodeScannerActivity.class);
            intent.putExtra("fromAssessment", "true");
            intent.putExtra("title", res.getTitle());
            startActivityForResult(intent, 211);
        } else if (res.getControlType() == 5) {
            option_list.setVisibility(View.VISIBLE);
            questionsAdapter = new NewQuestionsAdapter(this, res.getOptions(), false, false);
            option_list.setAdapter(questionsAdapter);
        } else if (res.getControlType() == 3) {
            visibleEditBox(answer_edit);

            // For free text, the help value is used as the character limit. The counter starts at
            // "0/" plus that limit, and it is only shown when both the flow token and the help
            // value are present.
            if (res.getFlowToken() != null) {
                if (res.getHelp() != null) {
                    relayLimitText.setVisibility(View.VISIBLE);
                    txtNumberLimitationStart.setText("Must be " + res.getHelp() + " characters or fewer");
                    txtLimitationEnd.setText("0" + "/" + res.getHelp());
                    answer_edit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {



                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // The counter colour is updated on every edit, both while the text
                            // changes and after it settles.
                            setColorForText(charSequence.length(), res);


                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            setColorForText(editable.length(), res);

                        }
                    });
                }
            }
        } else if (res.getControlType() == 2) {
            questiontxt.setVisibility(View.VISIBLE);
            numberlimitation_txt.setVisibility(View.VISIBLE);
            // For numeric input, the flow token and help value are the lower and upper bounds
            // shown in the prompt. For example, a flow token of 1 and help of 10 read as between 1
            // and 10.
            numberlimitation_txt.setText(Engine.getInstance().setLanguageValue("kMsgPlsEnterValueBetween") + " " + res.getFlowToken() + " " + Engine.getInstance().setLanguageValue("kTextAnd") + " " + res.getHelp());
            visibleEditBox(number_edit);
        } else if (res.getControlType() == 10) {
            // Photo and video capture (types 10 and 12) share the same two buttons and differ only
            // in their labels. The option list is cleared and left visible for the captured items.
            uploadfile.setVisibility(View.VISIBLE);
            uploadfile.setText(Engine.getInstance().setLanguageValue("kTakeANewPhoto"));
            fromgallery.setText(Engine.getInstance().setLanguageValue("kSelectFromLibrary"));
            fromgallery.setVisibility(View.VISIBLE);
            option_list.setAdapter(null);
            option_list.setVisibility(View.VISIBLE);

        } else if (res.getControlType() == 12) {
            uploadfile.setVisibility(View.VISIBLE);
            uploadfile.setText(Engine.getInstance().setLanguageValue("kMsgTakeNewVideo"));
            fromgallery.setText(Engine.getInstance().setLanguageValue("kMsgUseVideoLibrary"));
            fromgallery.setVisibility(View.VISIBLE);
            option_list.setAdapter(null);
            option_list.setVisibility(View.VISIBLE);
        } else if (res.getControlType() == 4) {
            datepicker.setVisibility(View.VISIBLE);
        } else if (res.getControlType() == 0) {
            // Control type 0 has three variants. A choice list and a reason list are each shown in
            // the RecyclerView with their own adapter. Otherwise the options go in the list view
            // together with the check layout.
            if (res.isAskForChoice()) {
                choiceList = res.getOptions();
                rvChoice.setVisibility(View.VISIBLE);
                QuestionsChoiceAdapter choiceAdapter = new QuestionsChoiceAdapter(context, choiceList);
                rvChoice.setAdapter(choiceAdapter);

            } else if (res.isAskForReason()) {

                reasonList = res.getOptions();
                rvChoice.setVisibility(View.VISIBLE);
                AskForChoiceAdapter askForChoiceAdapter = new AskForChoiceAdapter(context, reasonList);
                rvChoice.setAdapter(askForChoiceAdapter);
            } else {
                option_list.setVisibility(View.VISIBLE);
                questionsAdapter = new NewQuestionsAdapter(this, res.getOptions(), true, false);
                option_list.setAdapter(questionsAdapter);
                check_lay.setVisibility(View.VISIBLE);
            }
        } else if (res.getControlType() == 11) {
            resorder.setVisibility(View.VISIBLE);
            // Audio recording asks for the audio permission before the recorder view is used.
            checkPermission(2, "audio");
        }
        else if (res.getControlType() == 13) {
            // The pharmacy step replaces the Next button with its own pharmacy controls.
            txtNext.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            isPharmacyButton = true;
            layPharmacy.setVisibility(View.VISIBLE);
            tvPreferredPharmacy.setVisibility(View.GONE);
            flag_img.setVisibility(View.GONE);
            // If the DoorDash configuration JSON has a "pharmacies" key, it is parsed with Gson
            // and used to look pharmacies up by ID. A missing key or malformed JSON falls back to
            // the normal pharmacy view.
            if (Engine.getInstance().doorDashEnabled) {
                try {
                    JSONObject jsonObject = new JSONObject(Engine.getInstance().doorDashForPharmacy);

                    if (jsonObject.has("pharmacies")) {
                        DoordashRequest.DoordashData doordashData = new Gson()
                                .fromJson(Engine.getInstance().doorDashForPharmacy, DoordashRequest.DoordashData.class);
                        getDoorPharmacyById(doordashData.getPharmacies(), doordashData.getDistanceInMiles());
                    } else {
                        pharmacyView();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pharmacyView();
                }


            } else {
                pharmacyView();

            }
            if (Engine.getInstance().deliveryServicesEnabled) {
                showDeliveryServices();
            }
            // The audit entry is posted 2000 ms later on this thread's Handler instead of being
            // written synchronously.
            new Handler().postDelayed(() -> {

                addAudit(restorePreferences("Encounter_ID"), "Selecting Pharmacy", 15, false, false);

            }, 2000);

        } else if (res.getControlType() == 14) {

            new Handler().postDelayed(() -> {
                addAudit(restorePreferences("Encounter_ID"), "Payment", 20, false, false);

            }, 2000);
            // A first-time subscriber on a subscription skips payment through setPayableFree.
            // Everyone else sees the payment scroll view.
            if (restorePreferencesBoolean("isSubscription") && comesFromFirstTimeSubscription) {
                setPayableFree(res);
            } else {
                scPayment.setVisibility(View.VISIBLE);
                // A successful employee code is used once: the step is auto-submitted and the flag
                // is reset, so the next payment screen does not auto-submit again.
                if (successEmployeeCode) {
                    controlRequest(answer_edit.getText().toString());
                    successEmployeeCode = false;
                } else if (!TextUtils.isEmpty(Engine.getInstance().employeeCode) && !Engine.getInstance().employeeCode.equalsIgnoreCase("none")) {
                    checkEmployeeCodeForPayment(res, true);
                } else {
                    goPaymentPage(res);
                }
            }

        } else if (res.getControlType() == 26) {
            // Control type 26 checks the employee code without forcing payment. With no code and
            // no subscription, the step auto-submits with the current answer text.
            if (!TextUtils.isEmpty(Engine.getInstance().employeeCode) && !Engine.getInstance().employeeCode.equalsIgnoreCase("none")) {
                checkEmployeeCodeForPayment(res, false);
            } else {
                if (restorePreferencesBoolean("isSubscription")) {
                    subscriptionVisibleView();
                } else {
                    rvSubscription.setVisibility(View.GONE);
                    endpointquestion_txt.setVisibility(View.GONE);
                    controlRequest(answer_edit.getText().toString());
                }
            }
        } else if (res.getControlType() == 6) {
            setMultipleQuestion(res.getMsg());
        } else if (res.getControlType() == 15) {
            if (Engine.getInstance().useProfileData) {
                // A DoseSpot patient is only added when none is flagged yet and ePrescriptionType
                // is 1. This happens before medications or allergies are opened.
                if (!Engine.getInstance().doseSpotPatientID && Engine.getInstance().ePrescriptionType == 1) {
                    doDoseSpotAddPatient(false, false, true, true);
                }
                // When profile data is used, medications, allergies and conditions are collected
                // in their own screens under request codes 756, 754 and 755. Otherwise a plain
                // text answer is asked for.
                Intent intent = new Intent(context, MedicationsActivity.class);
                intent.putExtra("isFromAssessment", "yes");
                startActivityForResult(intent, 756);
            } else {
                visibleEditBox(answer_edit);
            }
        } else if (res.getControlType() == 16) {
            if (Engine.getInstance().useProfileData) {
                if (!Engine.getInstance().doseSpotPatientID && Engine.getInstance().ePrescriptionType == 1) {
                    doDoseSpotAddPatient(false, false, true, true);
                }
                Intent intent = new Intent(context, AllergiesEnhancedActivity.class);
                intent.putExtra("isFromAssessment", "yes");
                startActivityForResult(intent, 754);
            } else {
                visibleEditBox(answer_edit);
            }

        } else if (res.getControlType() == 17) {
            if (Engine.getInstance().useProfileData) {
                Intent intent = new Intent(context, ConditionsActivity.class);
                intent.putExtra("isFromAssessment", "yes");
                startActivityForResult(intent, 755);
            } else {
                visibleEditBox(answer_edit);
            }
        } else if (res.getControlType() == 19) {
            imgBack.setVisibility(View.VISIBLE);
            questiontxt.setVisibility(View.GONE);
            layMedicalRecords.setVisibility(View.VISIBLE);
            // Medical records are fetched only when the list is empty, so coming back to this
            // question reuses the records already loaded.
            if (medicalRecordList.size() == 0) {
                getMedicalRecords(false);
            }
            imgBack.setOnClickListener(view -> uploadAlert());

        } else if (res.getControlType() == 20) {

            // Find the clinic triage information entry whose infoNumber matches the action's first parameter
            JSONObject jsonObject = null;

            // An empty triage preference skips the lookup and shows nothing.
            String strActionTitle = restorePreferences("Clinic_triage");
            if (!strActionTitle.equals("")) {
                try {
                    JSONObject jsonObjectHand = new JSONObject(strActionTitle);
                    if (jsonObjectHand.has("Information")) {
                        String value = jsonObjectHand.getString("Information");
                        JSONArray jsonArray = new JSONArray(value);
                        if (jsonArray.length() != 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                if (json.has("infoNumber")) {

                                    String infonumber = json.getString("infoNumber");


                                    JSONObject jsonObject1 = new JSONObject(res.getMsg());
                                    if (jsonObject1.has("actionParams")) {

                                        String val = jsonObject1.getString("actionParams");
                                        JSONArray jsonArray1 = new JSONArray(val);
                                        if (jsonArray1.length() != 0) {
                                            JSONObject json1 = jsonArray1.getJSONObject(0);
                                            if (json1 != null && json1.has("infoNumber")) {
                                                // The first actionParams entry's numeric infoNumber
                                                // is turned into a string before it is compared with
                                                // the triage entry's string value, so a 7 in the
                                                // message matches "7".
                                                String infonumber1 = String.valueOf(json1.getInt("infoNumber"));
                                                if (infonumber.equals(infonumber1)) {
                                                    jsonObject = json;

                                                    if (json1.has("actionTitle")) {
                                                        json1.getString("actionTitle").equalsIgnoreCase("video");
                                                    }

                                                    // The first matching triage entry wins.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject != null) {
                try {
                    String infoType = null, infoBody = null;
                    if (jsonObject.has("infoType"))
                        infoType = jsonObject.getString("infoType");
                    if (jsonObject.has("infoBody"))
                        infoBody = jsonObject.getString("infoBody");

                    // The information panel replaces the question text only when an infoType is
                    // present. Each type shows exactly one of the text, web and video views.
                    if (infoType != null) {
                        questiontxt.setVisibility(View.GONE);
                        layInformation.setVisibility(View.VISIBLE);

                        if (infoType.equals("text")) {
                            if (infoBody != null) {
                                webViewInformation.setVisibility(View.GONE);
                                videoViewInformation.setVisibility(View.GONE);
                                txtInformation.setVisibility(View.VISIBLE);
                                txtInformation.setText(infoBody);
                            }
                        } else if (infoType.equals("html")) {
                            if (infoBody != null) {
                                txtInformation.setVisibility(View.GONE);
                                videoViewInformation.setVisibility(View.GONE);
                                webViewInformation.setVisibility(View.VISIBLE);
                                // The HTML body is rendered inline instead of being loaded from a
                                // URL.
                                webViewInformation.loadData(infoBody, "text/html", "UTF-8");
                            }
                        } else if (infoType.equals("video")) {
                            if (infoBody != null) {
                                txtInformation.setVisibility(View.GONE);
                                videoViewInformation.setVisibility(View.VISIBLE);
                                webViewInformation.setVisibility(View.GONE);

                                // For the video type, infoBody is used as the video path and
                                // playback starts immediately with media controls.
                                videoViewInformation.setVideoPath(infoBody);
                                videoViewInformation.setMediaController(new MediaController(this));
                                videoViewInformation.start();


                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        } else if (res.getControlType() == 21) {
            // Insurance questions use the options list with both adapter flags set, plus the
            // insurance layout.
            questionsAdapter = new NewQuestionsAdapter(this, res.getOptions(), true, true);
            option_list.setAdapter(questionsAdapter);
            option_list.setVisibility(View.VISIBLE);
            layInsurance.setVisibility(View.VISIBLE);
        } else if (res.getControlType() == 22) {
            // Control type 22 shows the "webUrl" from the message in the web view. Without it, the
            // step auto-submits. If the JSON cannot be parsed, neither happens.
            String strActionTitle = res.getMsg();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(strActionTitle);
                if (jsonObject.has("webUrl")) {
                    questiontxt.setVisibility(View.GONE);
                    layInformation.setVisibility(View.VISIBLE);
                    txtInformation.setVisibility(View.GONE);
                    videoViewInformation.setVisibility(View.GONE);
                    webViewInformation.setVisibility(View.VISIBLE);
                    webViewInformation.loadUrl(jsonObject.getString("webUrl"));

                } else {
                    controlRequest(answer_edit.getText().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (res.getControlType() == 24) {
            // Provider selection has no Next button. The chosen provider comes back under request
            // code 33.
            txtNext.setVisibility(View.GONE);
            Intent intent = new Intent(context, ProviderList.class);
            intent.putExtra("isFromAssessment", true);
            intent.putExtra("protocolID", IllnessID);
            intent.putExtra("apt_instance", true);
            intent.putExtra("clinicId", clinicId);
            // The visit fee passed on is the callback fee in callback mode and the async charge
            // otherwise.
            if (Engine.getInstance().callBackMode)
                intent.putExtra("visitFee", restorePreferences("callBackFee"));
            else
                intent.putExtra("visitFee", restorePreferences("asyncCharge"));
            startActivityForResult(intent, 33);
        }



        else {
            // Every other control type falls back to the options list with both adapter flags set.
            questionsAdapter = new NewQuestionsAdapter(this, res.getOptions(), true, true);
            option_list.setAdapter(questionsAdapter);
            option_list.setVisibility(View.VISIBLE);
            // Control type 1 has no Next button, so answering the option itself moves the flow on.
            if (res.getControlType() == 4 || res.getControlType() == 1) {
                txtNext.setVisibility(View.GONE);
            } else {
                txtNext.setVisibility(View.VISIBLE);
            }
        }

    }
}
