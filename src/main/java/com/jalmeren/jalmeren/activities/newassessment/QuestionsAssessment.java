package com.jalmeren.jalmeren.activities.newassessment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.adapters.newassessment.ImageAdapter;
import com.jalmeren.jalmeren.adapters.newassessment.NewQuestionsAdapter;
import com.jalmeren.jalmeren.deliveryService.DeliveryService;
import com.jalmeren.jalmeren.model.DeliveryTask;
import com.jalmeren.jalmeren.model.ImageListmodel;
import com.jalmeren.jalmeren.model.InsuranceModel;
import com.jalmeren.jalmeren.model.MedicalRecordList;
import com.jalmeren.jalmeren.model.OnlinePharmacy;
import com.jalmeren.jalmeren.model.PromoCodes;
import com.jalmeren.jalmeren.model.QuestionRequestAPI;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.model.Subscriptions;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.newModel.DiscountPointsModel;
import com.jalmeren.jalmeren.newModel.MultipleQuestionModel;
import com.jalmeren.jalmeren.newModel.pharmacySearch.DoordashResponse;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.recorder.Recorder;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import okhttp3.logging.HttpLoggingInterceptor;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Retrofit;

/**
 * Assessment screen that walks the user through questions, answer media, pharmacy choice and
 * payment. Implements CountryInterface.
 */
public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final int REQUEST_CREDIT_CARD = 17;
    private static final int REQUEST_CREDIT_CARD_FAC = 172;
    private static final int PICK_ALLERGY = 754;
    private static final int PICK_CONDITION = 755;
    private static final int PICK_MEDICATION = 756;
    private static final int DELIVERY_INFORMATION = 757;
    private static final int PAYPAL_REQUEST_CODE = 758;
    private static final int DROP_IN_REQUEST = 1001;
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    public static final int REQUEST_CAMERA_PERMISSION = 369;
    public static final int REQUEST_GALLERY_PERMISSION = 370;
    Activity activity;
    LinearLayout check_lay;
    RelativeLayout relayApplyPromoCode;
    View resorder;
    RecyclerView rvChoice;
    EditText  answer_edit;
    ApiEndpointInterface apiService;
    int Enctype;
    String TokenID;
    VideoView videoViewInformation;
    WebView webViewInformation;
    ProgressBar progressBar;
    String Development = "https://www.clinic-portal.example/";
    String imageurl;
    Retrofit retrofit;
    TextView progreesspercent;
    Context context;
    ApiEndpointInterface uploadapiService;
    Retrofit upl_retrofit;
    ImageView stop;
    ImageView play;
    ImageView record;
    protected SeekBar currentTimeSlider;
    protected TextView currentTimeLabel;
    RelativeLayout endpointview_lly;
    TextView endpointquestion_txt,endpointquestion_txt_pomo;
    TextView locationalert_txt;
    int progressperc;
    int uploadcount;
    String UPLOAD_URL = "";
    Button btnRestart;

    NewQuestionsAdapter questionsAdapter;
    List<String> checkBoxAnsList;
    public class Picturemodel {
        public String photoUrl;
        public String photoThumbnailUrl;
    }
    public class VideoModel {
        public String videoUrl;
        public String videoThumbnailUrl;
    }
    public class AudioModel {
        public String url;
    }
    TextView cancelBtn;
    TextView checkall_txt;
    TextView datepicker;
    ImageView image;
    ImageView imgStripe;
    TextView paynow;
    ListView option_list;
    TextView uncheckall_txt;
    TextView fromgallery, next;
    TextView questiontxt, selectansw, numberlimitation_txt;
    TextView uploadfile;
    Button btnCheckPromoCode;
    Button btnEmployeeCode;
    QuestionRequestAPI questionRequestAPI;
    QuestionResponseAPI questionResponseAPI;
    ArrayList<QuestionResponseAPI> savequestions = new ArrayList<>();
    List<MultipleQuestionModel.Question>  questionAnswer;
    List<ImageListmodel>  imagelist = new ArrayList<>();
    List<Picturemodel> picturemodelList = new ArrayList<>();
    List<AudioModel> audioList = new ArrayList<>();
    List<VideoModel> videoModelList = new ArrayList<>();
    ImageAdapter imageAdapter;
    List<String> assessmentNames = new ArrayList<>();
    File destination;
    File videodestination;
    File capturedImageDestination;
    /**
     * Dates are formatted as year-month-day, for example 2024-03-09. Day and month are zero
     * padded.
     */
    SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    ServiceHandler serviceHandler;
    Stripe stripe;
    Card card;
    String stripekey = "";
    String stripeToken = "";
    String cardType = "";
    String cardNumber = "";
    private String cardEnding;
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    LinearLayout laySubscription;
    LinearLayout layPaymentButtonsView;
    private TextView txtSelectFile;
    private TextView txtRecordDate;
    Calendar uploadMedicalRecordDate;

    RecyclerView rvMedicalRecords;
    LinearLayout layInsurance;
    RecyclerView rvSubscription;
    private TextView txtNoRecords;
    private TextView txtInsuranceQuestion;
    TextView txtInsuranceNo;
    TextView txtInsuranceYes;
    private TextView txtDeliveryService;
    private TextView txtContentDeliveryService;
    CreditCardForm credit_card_form;
    TextView txtPharmacy;
    private TextView txtProceedToPayment;
    private TextView txtApplyPromoCode;
    private TextView txtEmployeeCode;
    private TextView txtPaymentVisitFee;
    TextView txtInformation;
    private TextView txtLimitationEnd;
    private TextView txtNumberLimitationStart;
    RelativeLayout layInformation;
    View viewApplypromo;

    boolean isPharmacyButton = true;
    boolean isNextButtonEnabled = true;
    RelativeLayout relayEmployeeCode;

    RelativeLayout relayLimitText;
    RelativeLayout relayProceedToPayment;
    RelativeLayout layMedicalRecords;

    RelativeLayout layPharmacy;
    Calendar myCalendar = Calendar.getInstance();
    ImageView Home;
    private ImageView imgInsuranceFileChosen;
    TextView txtLastPharmacy;
    private DeliveryTask deliveryTask;
    String lastPharmacy;
    private final int REQUEST_CAMERA = 0;
    private final int SELECT_FILE = 1;
    private final int REQUEST_VIDEO = 2;
    String selectedassessment = "" ;
    String symptomsname = "" ;
    String assessmentNameChange = "";
    int currenttype = 1;
    int nodeID = 1;
    int assessmentID = 1;
    int IllnessID = 0;
    int nodeCount = 0;
    private double latitude = 0.00;
    private double longitude = 0.00;
    EditText number_edit;
    private String promoCode;
    /**
     * Runtime permissions needed before taking or choosing pictures: camera plus read and write of
     * external storage.
     */
    final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String plsSpecifyMedications = "Please specify medications, or indicate that you are not on any medication.";
    String plsSpecifyConditions = "Please specify conditions or indicate that you do not have any condition.";
    String weDoNotStoreYourCardInfo = "We do not store your credit card information.";
    String promoCodeReachedMaxCount = "";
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
    String proceedToPayment = "Proceed to Payment";
    String applyPromoCode = "Apply Promo Code";
    String haveAnEmployeeCode = "I have an Employee Code";
    String paymentVisitFee = "Visit fee: $";
    String kRestart = "Restart";
    private String allergies = "";
    List<MedicalRecordList.MedicalRecordsList> medicalRecordList=  new ArrayList<>();
    private List<PromoCodes> promoCodes = new ArrayList<>();
    private String strAsyncCharge;
    private String clinicId;
    String strTitle;
    String strActionTitle;
    HashMap<String, String> activityParams = new HashMap<>();
    private String strInterval;
    private String subMaxEncount;
    private String subscriptionPlanId;
    List<Subscriptions> subscriptionsList = new ArrayList<>();
    List<Subscriptions> activeSubscriptionsList = new ArrayList<>();
    private String conditions = "";
    private String medications = "";
    private String cardInfo;
    private String deliveryCharge;
    private String infoNumber;
    Double payableFee = 0.00;
    Double encounterAmount = 0.00;
    Double encounterSubAmount = 0.00;
    private String employeCode;
    String checkFees;
    private String medicationsListAsJson;
    private String allergiesListAsJson;
    private String conditionsListAsJson;
    private boolean assSubsc = false;
    /**
     * -1 means no embedded assessment id has been set.
     */
    public int assessmentIdForEmbedded=-1;
    List<QuestionResponseAPI.Option> choiceList;
    List<QuestionResponseAPI.Option> reasonList;
    private String filePath;
    private String payType;
    private Recorder recorder;
    private String pharmacyId;
    String referralCodeFromScan;
    ImageView menuImage;
    ImageView flag_img;
    TextView tvPreferredPharmacy;
    TextView tvOtherPharmacies;
    TextView txtPrompt;
    UserProfileAPI profileFromIntent;
    private InsuranceModel insuranceModel;
    File insuranceImageFile;
    private String rxRunnerUsernames;
    private String strCPTCode;
    private String strICD10;
    private String strSnomedCodes;
    private String strSpecialistReferral;
    private Location location;
    private JSONObject endPointJson;
    private String providerGuidelines = "";
    String protocolFees;
    String protocolFeesEnable;
    String protocolHasPharmacy;
    String protocolPharmacyId;
    String protocolApplySubscription;
    DoseSearchPharmaciesResponse protocolPharmacyDetails;
    NewPharmacySearchResponse protocolPharmacyDetails1;
    DoseSearchPharmaciesResponse.ExtraDataPharmacy lastPharmacyDetailsList;
    private boolean protocolPharmacyDetailflag = false;
    private boolean fromProviderList = false;
    private String discountAmount;
    DiscountPointsModel disPointModel ;
    private boolean comesFromFirstTimeSubscription=false;
    private boolean successEmployeeCode = false;

    private OnlinePharmacy onlinePharmacy;
    private DeliveryService.Pharmacy deliveryPharmacy;
    List<DoordashResponse> doordashResponse;
    EditText edtPromoCode;
    Button btnApplyPromoCode;
    private boolean doorDashAccept = false;

    Button btnProceedToPayment;
    ScrollView scPayment;

    /**
     * Disposition code from the provider guidelines. "0" keeps the visit fee passed in the intent,
     * "1" and "2" swap in a stored fee, see getIntentValue.
     */
    String protocolDispositions = "0";
    String adId = "";
    boolean isKeyboardShowing = false;

    boolean isMasterPromo = false;

    List<DiscountPointsModel> discountPoints = new ArrayList<>();


    /**
     * The order of the calls matters. Views must be bound before listeners and localization use
     * them. getIntentValue runs after callAPi, so fee and code fields from the guidelines are
     * filled only once the first call has been issued.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions_symptoms);
        viewInitiator();
        initials();
        getValuesFromDynamicIntents();
        listeners();
        setKeyboardListener();
        setLocalization();
        callAPi(true);
        getIntentValue();
    }

    /**
     * Hides the restart button while the soft keyboard is up and shows it again when the keyboard
     * closes.
     */
    void onKeyboardVisibilityChanged(boolean opened) {
        if (opened) {
            btnRestart.setVisibility(View.GONE);
        } else {
            btnRestart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Watches global layout changes on the root view to tell whether the soft keyboard is open.
     * The listener is never removed, so it stays for the life of the view tree.
     */
    private void setKeyboardListener() {
        final RelativeLayout contentView = findViewById(R.id.content_view);

        contentView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        contentView.getWindowVisibleDisplayFrame(rect);
                        // Despite its name, this holds the full height of the root view, not a top
                        // offset.
                        int contentViewTop = contentView.getRootView().getHeight();
                        // The keyboard counts as shown when it hides more than 15% of the root view.
                        double heightDiff = contentViewTop - (rect.bottom);
                        // Example: with a root 2000 px high, the threshold is 300 px. A visible
                        // frame ending at 1200 gives a difference of 800, which counts as a
                        // keyboard. One ending at 1900 gives 100, which does not.
                        if (heightDiff > contentViewTop * 0.15) {
                            // Reports changes only. Repeated layouts in the same state do not call
                            // onKeyboardVisibilityChanged again.
                            if (!isKeyboardShowing) {
                                isKeyboardShowing = true;
                                onKeyboardVisibilityChanged(true);
                            }
                        } else {
                            if (isKeyboardShowing) {
                                isKeyboardShowing = false;
                                onKeyboardVisibilityChanged(false);
                            }
                        }
                    }
                });
    }

    /**
     * Runs only when discount points are enabled on Engine. Loads the clinic's discount list and
     * keeps the first entry whose partner matches Engine's partner value and which applies to "One
     * time visit".
     */
    private void getDiscountPointsPayment() {
        if(Engine.getInstance().discountPointEnabled) {
            serviceHandler.getDiscountPointsList(clinicId, Engine.getInstance().user_iD,new DataListener() {
                @Override
                public void onSuccess(Object object) {
                    dismissLoading();
                    // Unchecked cast. The handler is expected to deliver a list of
                    // DiscountPointsModel.
                    discountPoints = (List<DiscountPointsModel>) object;
                    for(int i = 0; i<discountPoints.size(); i++){
                        // When the partner value is empty, nothing matches and disPointModel keeps
                        // its earlier value. The partner and applies-to comparisons ignore case.
                        if(!TextUtils.isEmpty(Engine.getInstance().partnerDisValue) && discountPoints.get(i).getPartner().equalsIgnoreCase(Engine.getInstance().partnerDisValue) && discountPoints.get(i).getAppliesTo().equalsIgnoreCase("One time visit")){
                            disPointModel = discountPoints.get(i);
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Reads the visit fee and, when present, the provider guidelines JSON. That JSON can set the
     * protocol fee, pharmacy, disposition, subscription flag and clinical codes.
     */
    private void getIntentValue() {
        checkFees = getIntent().getStringExtra("visitFee");
        if (getIntent().hasExtra("providerGuidelines")) {
            // Prefixing "" turns a missing string extra into the text "null", not a null
            // reference. That text then fails JSON parsing and lands in the catch.
            providerGuidelines = "" + getIntent().getStringExtra("providerGuidelines");
            try {
                if (!TextUtils.isEmpty(providerGuidelines)) {
                    JSONObject jsonObject = new JSONObject(providerGuidelines);
                    boolean isEnable = false;
                    if (jsonObject.has("enableFee")) {
                        protocolFeesEnable = jsonObject.getString("enableFee");
                        // The fee is applied only when enableFee is the text "true", in any letter
                        // case.
                        if (protocolFeesEnable.equalsIgnoreCase("true")) {
                            isEnable = true;
                        }
                    }
                    if (isEnable) {
                        if (jsonObject.has("fee")) {
                            protocolFees = jsonObject.getString("fee");
                            // Throws NumberFormatException, which the JSONException catch does not
                            // handle, if fee is not numeric.
                            payableFee = Double.valueOf((protocolFees));

                        }
                    }
                    if (jsonObject.has("hasPharmacy")) {
                        protocolHasPharmacy = jsonObject.getString("hasPharmacy");
                        if (protocolHasPharmacy.equalsIgnoreCase("true")) {
                            // getString throws JSONException when hasPharmacy is true but
                            // pharmacyID is absent. The remaining fields are then skipped.
                            protocolPharmacyId = jsonObject.getString("pharmacyID");
                        }
                    }
                    if (jsonObject.has("disposition")) {
                        protocolDispositions = jsonObject.getString("disposition");
                    }
                    if (jsonObject.has("applySubscription")) {
                        protocolApplySubscription = jsonObject.getString("applySubscription");
                    }
                    // A stored fee replaces the intent's visitFee: disposition "1" uses
                    // asyncCharge and "2" uses callBackFee. Any other value keeps visitFee.
                    if (protocolDispositions != null && !protocolDispositions.equals("0")) {
                        if (protocolDispositions.equals("1")) {
                            checkFees = restorePreferences("asyncCharge");
                        } else if (protocolDispositions.equals("2")) {
                            checkFees = restorePreferences("callBackFee");
                        }
                    }

                    if (jsonObject.has("params")) {
                        // params is itself a JSON string nested inside the guidelines, so it is
                        // parsed a second time.
                        JSONObject paramsObje = new JSONObject(jsonObject.getString("params"));
                        if (paramsObje.has("iCD10Codes")) {
                            strICD10 = paramsObje.getString("iCD10Codes");
                        }
                        if (paramsObje.has("cPTCodes")) {
                            strCPTCode = paramsObje.getString("cPTCodes");
                        }
                        if (paramsObje.has("snomedCodes")) {
                            strSnomedCodes = paramsObje.getString("snomedCodes");
                        }
                        if (paramsObje.has("referToSpecialistUrl")) {
                            strSpecialistReferral = paramsObje.getString("referToSpecialistUrl");
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the encounter type and the raw provider guidelines before listeners and the first API
     * call. Enctype defaults to 0 when the extra is present without an int value.
     */
    private void getValuesFromDynamicIntents() {
        if (getIntent().hasExtra("encType")) {
            Enctype = getIntent().getIntExtra("encType", 0);
        }
        if (getIntent().hasExtra("providerGuidelines")) {
            // Same "null"-text behavior as in getIntentValue when the extra holds no string.
            providerGuidelines = "" + getIntent().getStringExtra("providerGuidelines");
        }
    }
}
