package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.InsuranceModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.recorder.Recorder;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {
    Activity activity;
    TextView cancelBtn;
    Context context;
    TextView paynow;
    ServiceHandler serviceHandler;
    RecyclerView rvSubscription;
    Button btnRestart;
    TextView txtInsuranceYes;
    TextView txtInsuranceNo;
    private TextView txtProceedToPayment;
    private TextView txtEmployeeCode;
    Retrofit upl_retrofit;
    ApiEndpointInterface apiService;
    ApiEndpointInterface uploadapiService;
    private TextView txtInsuranceQuestion;

    private ImageView imgInsuranceFileChosen;
    private TextView txtNoRecords;
    RecyclerView rvChoice;
    File insuranceImageFile;
    private Recorder recorder;
    private InsuranceModel insuranceModel;
    private String cardInfo;
    private String payType;
    private String clinicId;



    private void initials() {
     
        context = this;
        activity = this;
        serviceHandler = new ServiceHandler(this);
        // The resource string holds a flag as text; only the exact value "true" turns on the
        // custom button colour.
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            btnRestart.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
        }
      
     
        // Both URLs are overwritten from resources on every start, so the field initializers below
        // serve only as defaults before initials runs.
        UPLOAD_URL = getResources().getString(R.string.ggh_baseurl);
        Development = getResources().getString(R.string.ggh_imgurl);

        stripekey = getResources().getString(R.string.stripePublicKeyLive);
        progressBar.setVisibility(View.VISIBLE);
        progreesspercent.setVisibility(View.VISIBLE);
        // The clinic's own publishable key replaces the live key from resources only when the
        // engine holds a non-empty value, so clinics without one fall back to the resource key.
        if (!Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey).equals("")) {
            stripekey = Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey);
        }

        insuranceModel = Engine.getInstance().insuranceModel;
        TokenID = restorePreferences("SympTokenID");
        cardInfo = Engine.getInstance().cardInfo;
        // getExtras() can be null when the intent carries no extras; the catch leaves IllnessID at
        // its default of 0 in that case.
        try {
            IllnessID = getIntent().getExtras().getInt("IllnessID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
       setCurrentLocation();

        // The extras are copied only when the launching intent carries a PrevisitActivity key; the
        // key's own value is copied along with the rest.
        if (getIntent().hasExtra("PrevisitActivity")) {
            Bundle bundle = getIntent().getExtras();
            Set<String> set = bundle.keySet();
            for (String key : set) {
                Object value = getIntent().getExtras().get(key);
                // IllnessID and Assessment_name are skipped here so only the remaining extras are
                // copied as strings into activityParams. IllnessID is read as an int above.
                if (key.equals("IllnessID") || key.equals("Assessment_name") )
                    continue;

                // Every extra value is flattened with toString(), so numbers and booleans arrive
                // in activityParams as their text form, e.g. 5 becomes "5".
                String val = value.toString();
                activityParams.put(key, val);

            }
        }        
        if (getIntent().hasExtra("assessmentname")) {
          
            selectedassessment = getIntent().getStringExtra("assessmentname");
            assessmentNames.add(selectedassessment);
        }
        if (getIntent().hasExtra("symptomsname")) {
            symptomsname = getIntent().getStringExtra("symptomsname");
        }

        if (getIntent().hasExtra("assessmentNameChange")) {
            assessmentNameChange = getIntent().getStringExtra("assessmentNameChange");
        }
        // An explicit clinicId extra takes precedence over the clinicID stored in preferences.
        if (getIntent().hasExtra("clinicId")) {
            clinicId = getIntent().getStringExtra("clinicId");
        } else {
            clinicId = restorePreferences("clinicID");
        }

        // Title precedence: assessmentNameChange if non-empty, then the selected assessment name,
        // then the localized kTextQuestion text.
        if (!TextUtils.isEmpty(assessmentNameChange)) {
            title.setText(assessmentNameChange);
        }else{

            if(selectedassessment!=null){
                title.setText(selectedassessment);
            }else{
                title.setText(Engine.getInstance().setLanguageValue("kTextQuestion"));
            }
        }
       
        payType = restorePreferences("payType");

        rvChoice.setLayoutManager(new LinearLayoutManager(this));
        rvSubscription.setLayoutManager(new LinearLayoutManager(this));

        imgBack.setVisibility(View.GONE);
        imgBack.setImageDrawable(getResources().getDrawable(R.drawable.add1_1));
        img1.setVisibility(View.GONE);
        img1.setImageDrawable(getResources().getDrawable(R.drawable.home_ico));
       
        txtNext.setVisibility(View.VISIBLE);
      

        // BODY level logs full request and response bodies for every call sent through okClient,
        // including uploads.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // This client is used only for the upload Retrofit instance; apiService comes from
        // ApiClient with its own configuration. Each of the 40-second limits applies separately to
        // connect, write and read.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        apiService = ApiClient.buildService(context);
        // Retrofit requires the base URL to end with "/", so the ggh_baseurl resource must keep
        // its trailing slash or build() throws.
        upl_retrofit = new Retrofit.Builder()
                .baseUrl(UPLOAD_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        uploadapiService = upl_retrofit.create(ApiEndpointInterface.class);
        recorder = new Recorder();
        webViewInformation.getSettings().setJavaScriptEnabled(true);
        webViewInformation.setWebViewClient(new WebViewClient());
    }

    private void setLocalization() {
        promoCodeReachedMaxCount = getResources().getString(R.string.promo_code_reached_max_usage);
        paymentVisitFee = Engine.getInstance().getLocalizedString("kMsgChargeForThisVisit", "Visit fee: $");
        // This second assignment replaces the resource value set on the line above whenever the
        // engine has a localized entry, and falls back to that same resource text otherwise.
        promoCodeReachedMaxCount = Engine.getInstance().getLocalizedString("kMsgPromoCodeReachedMaxUsage", getResources().getString(R.string.promo_code_reached_max_usage));
        paymentDoneSuccessfully = Engine.getInstance().getLocalizedString("kMsgPaymentDoneSuccessfully", "Payment done successfully");
        paymentFailed = Engine.getInstance().getLocalizedString("kMsgYourPaymentIsFailed", "Your payment is failed");
        weAreDone = Engine.getInstance().getLocalizedString("kMsgWeAreDon", "We are Done");
        updatingEndpoints = Engine.getInstance().getLocalizedString("kMsgUpdatingEndPoints", "Updating EndPoints");
        recordDate = Engine.getInstance().getLocalizedString("kMsgRecordDate", "Record Date");
        plsProvideFile = Engine.getInstance().getLocalizedString("kMsgProvideFile", "Please provide file");
        plsProvideFileName = Engine.getInstance().getLocalizedString("kMsgProvideFileNae", "Please provide file name");
        plsProvideDescription = Engine.getInstance().getLocalizedString("kMsgProvideDescription", "Please provide description");
        plsProvideRecordDate = Engine.getInstance().getLocalizedString("kMsgProvideRecordDate", "Please provide record date");
        errorInMedicalRecord = Engine.getInstance().getLocalizedString("kMsgErrorOccurInMedicalRecord", "Error occur in medical record");
        uploadingFile = Engine.getInstance().getLocalizedString("kMsgUploadingFile", "Uploading file");
        answerIsRequired = Engine.getInstance().getLocalizedString("kMsgAnsIsRequired", "Answer is required");
        requiredOneMediaFile = Engine.getInstance().getLocalizedString("kMsgRequiredAtLeastOneMedia", "We required at least one media file to proceed");
        errorInInsuranceImage = Engine.getInstance().getLocalizedString("kMsgErronInInsuranceImage", "Error in insurance image");
        noSuitableFileManagerFound = Engine.getInstance().getLocalizedString("kMsgNoSuitableFileMangerFound", "No suitable File Manager was found.");
        selectFile = Engine.getInstance().getLocalizedString("kMsgSelectFile", "Select File");
        plsSelectImage = Engine.getInstance().getLocalizedString("kMsgSelectImage", "Please select a image");
        // kMsgSelectFile is also the key for selectFile above, so both strings resolve to the same
        // localized text when it exists. The two fallbacks differ only when the key is missing.
        plsSelectFile = Engine.getInstance().getLocalizedString("kMsgSelectFile", "Please select a file");
        proceedToPayment = Engine.getInstance().getLocalizedString("kTitleProceedToPayment", "Proceed to Payment");
        applyPromoCode = Engine.getInstance().getLocalizedString("kTitleApplyPromoCode", "Apply Promo Code");
        haveAnEmployeeCode = Engine.getInstance().getLocalizedString("kTitleHaveAnEmployeeCode", "I have an Employee Code");
        kRestart = Engine.getInstance().getLocalizedString("kRestart", "Restart");
        txtProceedToPayment.setText(proceedToPayment);
        txtApplyPromoCode.setText(applyPromoCode);
        txtEmployeeCode.setText(haveAnEmployeeCode);
        paynow.setText(Engine.getInstance().getLocalizedString("kPayNow", "Pay Now"));
        cancelBtn.setText(Engine.getInstance().getLocalizedString("kCancel", "Cancel"));
        Engine.getInstance().setLanguageForTextView(txtNext,"kNext");
        btnRestart.setText(kRestart);
        txtPrompt.setText(Engine.getInstance().getLocalizedString("kPleaseSelectAllMedicalRecordsToShare", "Please select all medical records to share with provider"));
        // The doubled backslash puts a literal backslash-n into the Java string, not a line break,
        // unless the localized value supplies its own.
        txtNoRecords.setText( Engine.getInstance().getLocalizedString("kNoRecordAvailTapAddNewRecord","No records available. \\nTap + to add new records."));

        txtInsuranceQuestion.setText(Engine.getInstance().getLocalizedString("kWouldYouLikeToUseYourInsurance", "Would you like to use your insurance?"));
        txtInsuranceYes.setText(Engine.getInstance().getLocalizedString("kYes", "Yes"));
        txtInsuranceNo.setText(Engine.getInstance().getLocalizedString("kNo", "No"));
    }


    /**
     * TokenID has no initializer and stays null until initials restores it from preferences. The
     * other strings hold English defaults that setLocalization replaces.
     */
    String TokenID, promoCodeReachedMaxCount = "";
    String paymentDoneSuccessfully = "Payment done successfully";
    String paymentFailed = "Your payment is failed";
    String weAreDone = "We are Done";
    String updatingEndpoints = "Updating EndPoints";
    String recordDate = "Record Date";
    String plsProvideFile = "Please provide file";
    String plsProvideFileName = "Please provide file name";
    String plsProvideDescription = "Please provide description";
    String plsProvideRecordDate = "Please provide record date";
    String errorInMedicalRecord = "Error occur in medical record";
    String uploadingFile = "Uploading file";
    String answerIsRequired = "Answer is required";
    String requiredOneMediaFile = "We required at least one media file to proceed";
    String errorInInsuranceImage = "Error in insurance image";
    String noSuitableFileManagerFound = "No suitable File Manager was found.";
    String selectFile = "Select File";
    String plsSelectImage = "Please select a image";
    String plsSelectFile = "Please select a file";
    TextView progreesspercent;
    ProgressBar progressBar;
    
    private TextView txtApplyPromoCode;
    String proceedToPayment = "Proceed to Payment";
    String applyPromoCode = "Apply Promo Code";
    String haveAnEmployeeCode = "I have an Employee Code";
    String paymentVisitFee = "Visit fee: $";
    TextView txtPrompt;
    String kRestart = "Restart";

    String symptomsname, assessmentNameChange, selectedassessment;
    WebView webViewInformation;

    List<String> assessmentNames = new ArrayList<String>();

    HashMap<String, String> activityParams;

    String stripekey = "";
    
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    int IllnessID;

    String UPLOAD_URL = "";

    String Development = "https://www.clinic-portal.example/";



    /**
     * Shows a dialog that collects card holder ID, Rx BIN and Rx group, plus an optional card
     * image. Any exception while building it is caught and printed, and in that case no dialog
     * appears.
     */
    public void showInsuranceAlert(){
        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(true);
            notifyMsgDialog.setContentView(R.layout.insurance_alert);

            final EditText edtCardHolderId = notifyMsgDialog.findViewById(R.id.edtCardHolderId);
            final EditText edtRxBin = notifyMsgDialog.findViewById(R.id.edtRxBin);
            final EditText edtRxGroup = notifyMsgDialog.findViewById(R.id.edtRxGroup);
            // This is stored in a field, not a local, so the image chosen through selectImage can
            // be shown in the dialog that is currently open.
            imgInsuranceFileChosen = notifyMsgDialog.findViewById(R.id.imgFileChosen);
            final TextView btnChooseFile = notifyMsgDialog.findViewById(R.id.btnChooseFile);
            final TextView txtTakeNewPhoto = notifyMsgDialog.findViewById(R.id.txtTakeNewPhoto);
            final TextView txtHeader = notifyMsgDialog.findViewById(R.id.txtHeader);
            final TextView txtSelectFromPhotoLibrary = notifyMsgDialog.findViewById(R.id.txtSelectFromPhotoLibrary);
            final TextView btnCancel = notifyMsgDialog.findViewById(R.id.btnCancel);
            final TextView btnOk = notifyMsgDialog.findViewById(R.id.btnOk);

            Engine.getInstance().setLanguageForTextView(txtHeader, "kInsurance");
            Engine.getInstance().setLanguageForTextView(btnChooseFile, "kChooseFile");
            Engine.getInstance().setLanguageForTextView(btnCancel, "kCancel");
            Engine.getInstance().setLanguageForTextView(btnOk, "kOk");

            Engine.getInstance().setLanguageForEditTextHint(edtCardHolderId, "kCardHolderId");
            Engine.getInstance().setLanguageForEditTextHint(edtRxBin, "kRxBin");
            Engine.getInstance().setLanguageForEditTextHint(edtRxGroup, "kRxGroup");





            // Fields are pre-filled from an earlier insurance entry. Null values leave the field
            // empty.
            if (insuranceModel != null) {
                if (insuranceModel.getCardholderId() != null) {
                    edtCardHolderId.setText(insuranceModel.getCardholderId());
                }
                if (insuranceModel.getRxBin() != null) {
                    edtRxBin.setText(insuranceModel.getRxBin());
                }
                if (insuranceModel.getRxGroup() != null) {
                    edtRxGroup.setText(insuranceModel.getRxGroup());
                }
                // An existing image link skips the Choose File step and shows both photo options
                // directly, with the stored image loaded behind a placeholder.
                if (insuranceModel.getLink() != null && !insuranceModel.getLink().isEmpty()) {
                    imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                    btnChooseFile.setVisibility(View.GONE);
                    txtTakeNewPhoto.setVisibility(View.VISIBLE);
                    txtSelectFromPhotoLibrary.setVisibility(View.VISIBLE);
                    Glide.with(context).load(insuranceModel.getLink()).apply(new RequestOptions().placeholder(R.drawable.img_placeholder_loading)).into(imgInsuranceFileChosen);
                }
            }

            // The first tap only reveals the camera and library choices; nothing is picked until
            // one of them is tapped.
            btnChooseFile.setOnClickListener(v -> {
                btnChooseFile.setVisibility(View.GONE);
                txtTakeNewPhoto.setVisibility(View.VISIBLE);
                txtSelectFromPhotoLibrary.setVisibility(View.VISIBLE);
            });

            txtTakeNewPhoto.setOnClickListener(v -> selectImage(true));

            txtSelectFromPhotoLibrary.setOnClickListener(v -> selectImage(false));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks run in order: card holder ID, then Rx BIN, then Rx group. Only the
                    // first empty field is reported, and the dialog stays open until all three are
                    // filled.
                    if (edtCardHolderId.getText().toString().isEmpty()) {
                        Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgProvideCardHolderId"));
                    } else if (edtRxBin.getText().toString().isEmpty()) {
                        Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgProvideRxBin"));
                    } else if (edtRxGroup.getText().toString().isEmpty()) {
                        Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgProvideRxGroup"));
                    } else {
                        // The dialog closes before the request is sent, so a failed request cannot
                        // send the user back to edit these values.
                        notifyMsgDialog.dismiss();
                        // A new model is created only on the first entry; later entries overwrite
                        // the three fields of the same object, and its link is kept.
                        if (insuranceModel == null) {
                            insuranceModel = new InsuranceModel();
                        }
                        insuranceModel.setCardholderId(edtCardHolderId.getText().toString());
                        insuranceModel.setRxBin(edtRxBin.getText().toString());
                        insuranceModel.setRxGroup(edtRxGroup.getText().toString());
                        // The image is uploaded only if a file was chosen and still exists on
                        // disk. Otherwise the model goes straight to controlRequest as JSON, and
                        // any earlier link stays in it.
                        if (insuranceImageFile != null) {
                            if (insuranceImageFile.exists()) {
                                MultipartBody.Part body = prepareFilePart("file", insuranceImageFile);
                                // The second argument marks this upload as the insurance image.
                                uploadAPI(body, true);
                            } else {
                                controlRequest(new Gson().toJson(insuranceModel));
                            }
                        } else {
                            controlRequest(new Gson().toJson(insuranceModel));
                        }
                    }
                }
            });

            btnCancel.setOnClickListener(v -> notifyMsgDialog.dismiss());
            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  
}
