package com.jalmeren.jalmeren.activities.newassessment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.newview.AddCardPayment;
import com.jalmeren.jalmeren.model.AssessmentResponse;
import com.jalmeren.jalmeren.model.DeleteResponse;
import com.jalmeren.jalmeren.model.DeliveryTask;
import com.jalmeren.jalmeren.model.InsuranceModel;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.model.StartAssessmentModel;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.utils.Engine;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {
    List<String> assessmentNames=new ArrayList<>();
    private String strCPTCode,strICD10,strSpecialistReferral,strSnomedCodes;
    int nodeID = 0, nodeCount = 0, assessmentID = 0, IllnessID = 0, currenttype = 0;
    private String promoCode,employeCode,rxRunnerUsernames,medicationsListAsJson,conditionsListAsJson,allergiesListAsJson;

    ServiceHandler serviceHandler;
QuestionResponseAPI questionResponseAPI;
    private JSONObject endPointJson;
    Double payableFee;
    Double encounterAmount;
    public int assessmentIdForEmbedded;
    private String infoNumber;
    boolean isNextButtonEnabled,isPharmacyButton;
    String strTitle,strActionTitle,stripeToken = "",cardType = "",cardNumber = "";
    private String pharmacyId;
    private String clinicId;
    String selectedassessment;
    private String medications;
    private String allergies;
    private String conditions;
    private String providerGuidelines;
    private boolean fromProviderList;
    private boolean doorDashAccept;

    int Enctype;
    private DeliveryTask deliveryTask;
    private InsuranceModel insuranceModel;
    Stripe stripe;
    UserProfileAPI profileFromIntent;
    Card card;
    Context context;
    String protocolDispositions;
    String lastPharmacy,adId,referralCodeFromScan;
    private void constructQuestion(AssessmentResponse assessment) {
        questionResponseAPI = new QuestionResponseAPI();
        questionResponseAPI.setNodeID(assessment.getNodeID());
        // Question number and longest path are fixed at 5 and do not come from the response.
        questionResponseAPI.setQuestionNumber(5);
        questionResponseAPI.setLongestPath(5);
        questionResponseAPI.setItemType(assessment.getNodeType());
        questionResponseAPI.setTitle(assessment.getNodeTitle());
        strTitle = assessment.getNodeTitle();
        List<QuestionResponseAPI.Option> options = new ArrayList<>();
        try {
            // A null protocol ID leaves the previous IllnessID in place, and nextquestion falls
            // back to it.
            if (assessment.getProtocolID() != null) {
                IllnessID = assessment.getProtocolID();
                questionResponseAPI.setProtocolId(assessment.getProtocolID());
            }
            assessmentID = assessment.getAssessmentID();
            nodeID = assessment.getNodeID();
            nodeCount = assessment.getNodeCount();
            // nodeProperty must be a JSON object string. Its keys decide the branch:
            // questionParams, actionParams, endPointType or protocolName, checked in that order.
            JSONObject nodeObject = new JSONObject(assessment.getNodeProperty());
            // This is reset for every node, so a node without questionType or actionType gets
            // control type 0.
            currenttype = 0;
            if (nodeObject.has("questionType")) {
                currenttype = nodeObject.getInt("questionType");
            } else if (nodeObject.has("actionType")) {
                // Action types are shifted by 10 so they share one control-type number space with
                // question types without colliding. For example, actionType 3 becomes control type
                // 13, while questionType 3 stays 3.
                currenttype = nodeObject.getInt("actionType") + 10;
            }
            questionResponseAPI.setControlType(currenttype);
            questionResponseAPI.setMsg(assessment.getNodeProperty());
            if (nodeObject.has("titleKey")) {
                // titleKey holds a nested JSON object serialized as a string, so it is parsed a
                // second time.
                JSONObject object = new JSONObject(nodeObject.getString("titleKey"));
                if (object.has("varName")) {
                    questionResponseAPI.setTitle(Engine.getInstance().getLocalizedString(object.getString("varName"), assessment.getNodeTitle()));
                }
            }
            if (nodeObject.has("questionParams")) {
                JSONArray questionParams = nodeObject.getJSONArray("questionParams");
                String varName;
                // Each param yields exactly one option, even when none of questionID, answerId or
                // question is present. In that case the option has no name.
                for (int i = 0; i < questionParams.length(); i++) {
                    QuestionResponseAPI.Option option = new QuestionResponseAPI().new Option();
                    if (questionParams.getJSONObject(i).has("questionID")) {
                        option.setName(questionParams.getJSONObject(i).getString("questionID"));
                        if (questionParams.getJSONObject(i).has("answer")) {
                            // answer is likewise a JSON object stored as a string. Only its
                            // varName is used, as the option key.
                            JSONObject jsonObject = new JSONObject(String.valueOf(questionParams.getJSONObject(i).getString("answer")));
                            if (jsonObject.has("varName")) {
                                varName = jsonObject.getString("varName");
                                option.setKey(varName);
                            }
                        }
                    } else if (questionParams.getJSONObject(i).has("answerId")) {
                        option.setName(questionParams.getJSONObject(i).getString("answerId"));
                        if (questionParams.getJSONObject(i).has("answer")) {
                            JSONObject jsonObject = new JSONObject(String.valueOf(questionParams.getJSONObject(i).getString("answer")));
                            if (jsonObject.has("varName")) {
                                varName = jsonObject.getString("varName");
                                option.setKey(varName);
                            }
                        }
                    } else if (questionParams.getJSONObject(i).has("question")) {
                        option.setName(questionParams.getJSONObject(i).getString("question"));
                        if (questionParams.getJSONObject(i).has("answer")) {
                            JSONObject jsonObject = new JSONObject(String.valueOf(questionParams.getJSONObject(i).getString("answer")));
                            if (jsonObject.has("varName")) {
                                varName = jsonObject.getString("varName");
                                option.setKey(varName);
                            }
                        }
                    }
                    options.add(option);

                    // flowToken and help are reused as generic slots whose meaning depends on the
                    // control type: min/max for type 2, startDate/endDate for type 4, and
                    // minChar/maxChar for type 3. The loop runs over every param, so the last
                    // param that carries a key wins.
                    if (currenttype == 2) {
                        if (questionParams.getJSONObject(i).has("min")) {
                            questionResponseAPI.setFlowToken(questionParams.getJSONObject(i).getString("min"));
                        }
                        if (questionParams.getJSONObject(i).has("max")) {
                            questionResponseAPI.setHelp(questionParams.getJSONObject(i).getString("max"));
                        }
                    }

                    if (currenttype == 4) {
                        if (questionParams.getJSONObject(i).has("startDate")) {
                            questionResponseAPI.setFlowToken(questionParams.getJSONObject(i).getString("startDate"));
                        }
                        if (questionParams.getJSONObject(i).has("endDate")) {
                            questionResponseAPI.setHelp(questionParams.getJSONObject(i).getString("endDate"));
                        }
                    }
                    //Range Length
                    if (currenttype == 3) {
                        if (questionParams.getJSONObject(i).has("minChar")) {
                            questionResponseAPI.setFlowToken(questionParams.getJSONObject(i).getString("minChar"));
                        }
                        if (questionParams.getJSONObject(i).has("maxChar")) {
                            questionResponseAPI.setHelp(questionParams.getJSONObject(i).getString("maxChar"));
                        }
                    }
                }
            } else if (nodeObject.has("actionParams")) {
                JSONArray actionParams = nodeObject.getJSONArray("actionParams");
                // If an actionParams node has no actionType, it is treated as control type 15.
                // This value replaces the currenttype computed above.
                int actionTypeValue = 15;
                if (nodeObject.has("actionType")) {
                    actionTypeValue = nodeObject.getInt("actionType") + 10;
                }
                currenttype = actionTypeValue;
                questionResponseAPI.setControlType(actionTypeValue);
                String varName;
                for (int j = 0; j < actionParams.length(); j++) {
                    QuestionResponseAPI.Option option = new QuestionResponseAPI().new Option();
                    if (actionParams.getJSONObject(j).has("questionID")) {
                        option.setName(actionParams.getJSONObject(j).getString("questionID"));
                    } else if (actionParams.getJSONObject(j).has("answerId")) {
                        option.setName(actionParams.getJSONObject(j).getString("answerId"));
                    } else if (actionParams.getJSONObject(j).has("question")) {
                        option.setName(actionParams.getJSONObject(j).getString("question"));
                    }
                    options.add(option);

                    // maxPhotoCount and recordingTime both write help. When both appear,
                    // recordingTime overwrites maxPhotoCount, and a later param overwrites an
                    // earlier one.
                    if (actionParams.getJSONObject(j).has("maxPhotoCount")) {
                        questionResponseAPI.setHelp(actionParams.getJSONObject(j).getString("maxPhotoCount"));
                    }
                    if (actionParams.getJSONObject(j).has("recordingTime")) {
                        questionResponseAPI.setHelp(actionParams.getJSONObject(j).getString("recordingTime"));

                    }
                    // The literal actionTitle is set first and then replaced by the localized text
                    // if the answer carries a varName. The localized lookup falls back to the node
                    // title, not to the actionTitle.
                    if (actionParams.getJSONObject(j).has("actionTitle")) {
                        questionResponseAPI.setTitle(actionParams.getJSONObject(j).getString("actionTitle"));
                        strActionTitle = actionParams.getJSONObject(j).getString("actionTitle");
                        if (actionParams.getJSONObject(j).has("answer")) {
                            JSONObject jsonObject = new JSONObject(actionParams.getJSONObject(j).getString("answer"));
                            if (jsonObject.has("varName")) {
                                varName = jsonObject.getString("varName");
                                questionResponseAPI.setTitle(Engine.getInstance().getLocalizedString(varName, assessment.getNodeTitle()));
                            }
                        }
                    }
                }
                if (nodeObject.has("infoNumber")) {
                    infoNumber = nodeObject.getString("infoNumber");
                }
            } else if (nodeObject.has("endPointType")) {
                endPointJson = nodeObject;
                finalProcesses();
            } else if (nodeObject.has("protocolName")) {

                // protocolID arrives here as a string and must parse as an int. Otherwise the
                // catch below shows an error and closes the screen.
                IllnessID = Integer.parseInt(nodeObject.getString("protocolID"));
                questionResponseAPI.setProtocolId(Integer.parseInt(nodeObject.getString("protocolID")));
                assessmentIdForEmbedded = assessment.getAssessmentID();
                selectedassessment = nodeObject.getString("protocolName");
                assessmentNames.add(selectedassessment);
                callAPi(false);
                getProtocolByName(nodeObject.getString("protocolName"));
            }

            //Check the choices for the question
            if (nodeObject.has("askForChoice")) {
                questionResponseAPI.setAskForChoice(nodeObject.getBoolean("askForChoice"));
            }
            if (nodeObject.has("askForReason")) {
                questionResponseAPI.setAskForReason(nodeObject.getBoolean("askForReason"));
            }

            // selectedassessment keeps its value across nodes. Once an embedded protocol is
            // entered, every later question carries that name.
            if (selectedassessment != null) {
                questionResponseAPI.setAssessmentName(selectedassessment);
            }

            questionResponseAPI.setOptions(options);
            // Protocol-switch nodes are not rendered, since the embedded protocol supplies the
            // next question.
            if (!nodeObject.has("protocolName")) {
                setResponseAPI(questionResponseAPI);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, Engine.getInstance().setLanguageValue("kMsgSomethingWentWrong"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void finalProcesses() {
        // There are three payment paths. A delivery with a card is tokenized first. A delivery
        // without a card first collects one through AddCardPayment, with request code 659. No
        // delivery goes straight to EndPoints.
        if (deliveryTask != null && card != null ) {
            stripe.createToken(
                    card, new TokenCallback() {
                    // moveToEndpoints runs only after a token is obtained. On error the user stays
                    // on this screen.
                    public void onSuccess(Token token) {
                        stripeToken = token.getId();
                        moveToEndpoints();
                    }

                    public void onError(Exception error) {
                        error.printStackTrace();
                        dismissLoading();
                        Toast.makeText(QuestionsAssessment.this, Engine.getInstance().setLanguageValue("kErrorInProcessing"), Toast.LENGTH_LONG).show();
                    }
                }
            );
        } else if(deliveryTask != null) {
            Intent i = new Intent(context, AddCardPayment.class);
            i.putExtra("email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
            startActivityForResult(i, 659);
        } else {
            moveToEndpoints();
        }
    }

    void nextquestion(String nodeProperty) {
        StartAssessmentModel startAssessmentModel = new StartAssessmentModel();
        startAssessmentModel.setClinicID(clinicId);
        startAssessmentModel.setUserID(restorePreferences("user_iD"));
        startAssessmentModel.setLanguageID(1);
        // The protocol carried by the current question takes precedence. IllnessID is the fallback
        // when the question has none.
        if (questionResponseAPI.getProtocolId() != null) {
            startAssessmentModel.setProtocolID(questionResponseAPI.getProtocolId());
        } else {
            startAssessmentModel.setProtocolID(IllnessID);
        }
        startAssessmentModel.setNodeID(nodeID);
        startAssessmentModel.setNodeProperty(nodeProperty);
        startAssessmentModel.setNodeTitle(strTitle);
        startAssessmentModel.setAssessmentID(assessmentID);
        startAssessmentModel.setNodeType(questionResponseAPI.getItemType());
        showLoading(Engine.getInstance().setLanguageValue("kNextQuestion"));

        serviceHandler.nextAssessment(startAssessmentModel, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // The next button is re-enabled on both success and failure. The pharmacy button
                // is re-enabled only on failure.
                isNextButtonEnabled = true;
                AssessmentResponse response = (AssessmentResponse) object;
                constructQuestion(response);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                isPharmacyButton = true;
                isNextButtonEnabled = true;
                Toast.makeText(QuestionsAssessment.this, error, Toast.LENGTH_LONG).show();
            }
        });

    }

    private void moveToEndpoints() {
        Intent intent = new Intent(this, EndPoints.class);
        intent.putExtra("clinicId",clinicId);
        // The payable fee is added to the encounter amount before the amount is rounded into the
        // isFee extra.
        encounterAmount+=payableFee;

        if(assessmentNames!=null) {
            // The regex strips '[', ']' and every '.' from the list's string form. For example,
            // "[Cough, Fever]" becomes "Cough, Fever". Dots inside names are removed too.
            intent.putExtra("assessmentNames", assessmentNames.toString().replace(", ", ", ").replaceAll("[\\[.\\]]", ""));
        }

        if(getIntent().hasExtra("isFromAvailableNow")) {
            intent.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));
        }

        if(!providerGuidelines.isEmpty()) {
            intent.putExtra("providerGuidelines", providerGuidelines);
        }
        if(encounterAmount!=null) {
            intent.putExtra("isFee", "" + roundDouble(encounterAmount));
        }

        if(getIntent().hasExtra("providerServiceType")) {
            intent.putExtra("providerServiceType", getIntent().getIntExtra("providerServiceType", 0));
        }

        if(getIntent().hasExtra("isSlot")) {
            intent.putExtra("isSlot", getIntent().getStringExtra("isSlot"));
        }
        if(getIntent().hasExtra("duration")) {
            intent.putExtra("duration", getIntent().getIntExtra("duration", 20));
        }
        if(getIntent().hasExtra("npinumber")) {
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
        }

        if(getIntent().hasExtra("callername")) {
            intent.putExtra("callername", getIntent().getStringExtra("callername"));
        }

        if(getIntent().hasExtra("isFormReportYourSymptoms")) {
            intent.putExtra("isFormReportYourSymptoms", "yes");
        }
        if(getIntent().hasExtra("reportId")) {
            intent.putExtra("reportId",getIntent().getIntExtra("reportId",1));
        }
        if(getIntent().hasExtra("isFromProvider")) {
            intent.putExtra("isFromProvider",getIntent().getIntExtra("isFromProvider",1));
        }
        if(getIntent().hasExtra("endpointType")) {
            intent.putExtra("endpointType",getIntent().getStringExtra("endpointType"));
        }

        if(!TextUtils.isEmpty(lastPharmacy)) {
            intent.putExtra("lastPharmacy", lastPharmacy);
        }
        if(!TextUtils.isEmpty(adId)) {
            intent.putExtra("adId", adId);
        }

        if (pharmacyId != null)
            intent.putExtra("pharmacyID",pharmacyId);
        if (promoCode != null)
            intent.putExtra("promoCode",promoCode);

        if (employeCode != null && !TextUtils.isEmpty(employeCode)) {
            intent.putExtra("employeeCode", employeCode);
        }

        if (Engine.getInstance().referralCode != null && !TextUtils.isEmpty(Engine.getInstance().referralCode)) {
            intent.putExtra("referralCode", Engine.getInstance().referralCode);
        }

        // This uses the same key as the engine referral code above, so a scanned code replaces it.
        if (!TextUtils.isEmpty(referralCodeFromScan)) {
            intent.putExtra("referralCode", referralCodeFromScan);
        }

        // The engine employee code replaces the local employeCode under the same key, unless it is
        // empty or "none".
        if (!TextUtils.isEmpty(Engine.getInstance().employeeCode) && !(Engine.getInstance().employeeCode.equalsIgnoreCase("none"))) {
            intent.putExtra("employeeCode", Engine.getInstance().employeeCode);
        }

        try {
            if(endPointJson!=null) {
                if (endPointJson.has("endPointType")) {
                    intent.putExtra("endpointID", endPointJson.getString("endPointType"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (profileFromIntent != null ) {
            if(profileFromIntent.getEmail() != null)
            intent.putExtra("patientId", profileFromIntent.getEmail());
            intent.putExtra("profileFromIntent", profileFromIntent);
        }

        // Null and empty values are both sent as "Not specified". The empty case also overwrites
        // the field itself.
        if (medications != null) {
            if (medications.equals("")) {
                medications = "Not specified";
            }
            intent.putExtra("medications", medications);
        } else {
            intent.putExtra("medications", "Not specified");  // Put "Not specified" if null
        }

        if (allergies != null) {
            if (allergies.equals("")) {
                allergies = "Not specified";
            }
            intent.putExtra("allergies", allergies);
        } else {
            intent.putExtra("allergies", "Not specified");  // Put "Not specified" if null
        }

        if (conditions != null) {
            if (conditions.equals("")) {
                conditions = "Not specified";
            }
            intent.putExtra("conditions", conditions);
        } else {
            intent.putExtra("conditions", "Not specified");  // Put "Not specified" if null
        }

        if (insuranceModel != null) {
            intent.putExtra("insuranceModel",insuranceModel);
        }

        if (allergiesListAsJson != null) {
            intent.putExtra("allergiesListAsJson",allergiesListAsJson);
        }

        if (conditionsListAsJson != null) {
            intent.putExtra("conditionsListAsJson",conditionsListAsJson);
        }

        if (medicationsListAsJson != null) {
            intent.putExtra("medicationsListAsJson",medicationsListAsJson);
        }
        // Card details are forwarded only for deliveries that obtained a non-empty Stripe token.
        if (deliveryTask != null && !stripeToken.isEmpty()) {
            intent.putExtra("stripeToken",stripeToken);
            intent.putExtra("cardType",cardType);
            intent.putExtra("cardNumber",cardNumber);
        }
        if (getIntent().hasExtra("providerID") && !TextUtils.isEmpty(getIntent().getStringExtra("providerID"))) {
            intent.putExtra("providerProviderID", getIntent().getStringExtra("providerID"));
        }

        intent.putExtra("assessmentID", assessmentID);
        intent.putExtra("encType", Enctype);
        // Outside the provider-list flow, protocolDispositions must hold an integer string.
        // Otherwise parseInt throws. The provider-list flow always sends 0.
        if(!fromProviderList) intent.putExtra("protocolDispositions", Integer.parseInt(protocolDispositions));
        else intent.putExtra("protocolDispositions", Integer.parseInt("0"));

        if(deliveryTask!=null) {
            intent.putExtra("deliveryTask",deliveryTask);
            if(rxRunnerUsernames != null)
                intent.putExtra("rxRunnerUsernames",rxRunnerUsernames);
        }

        if(doorDashAccept) {
            intent.putExtra("doorDashAccept",true);
        }

        if(!TextUtils.isEmpty(strSnomedCodes)){
            intent.putExtra("strSnomedCodes", strSnomedCodes);
        }

        if(!TextUtils.isEmpty(strCPTCode)){
            intent.putExtra("strCPTCode", strCPTCode);
        }

        if(!TextUtils.isEmpty(strICD10)){
            intent.putExtra("strICD10", strICD10);
        }

        if(!TextUtils.isEmpty(strSpecialistReferral)){
            intent.putExtra("strSpecialistReferral", strSpecialistReferral);
        }

        startActivity(intent);
        // The assessment screen is finished so that Back from EndPoints does not return to it.
        finish();
    }


    void deleteResponse() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        DeleteResponse deleteResponse = new DeleteResponse();
        deleteResponse.setUserID(restorePreferences("user_iD"));
        deleteResponse.setProtocolID(IllnessID);
        deleteResponse.setNodeID(nodeID);
        deleteResponse.setAssessmentID(assessmentID);
        // This call only clears the server response for the current node. On success nothing is
        // reloaded here.
        serviceHandler.deleteResponse(deleteResponse, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();

            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(QuestionsAssessment.this, error, Toast.LENGTH_LONG).show();
            }
        });

    }

    void visibleEditBox(final EditText editText) {
        editText.setVisibility(View.VISIBLE);
        // The 200 ms delay lets the newly visible field be laid out before a synthetic tap, a down
        // then an up event at (0,0), is dispatched to it.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
            }
        },200);
    }


}
