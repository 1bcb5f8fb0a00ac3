/*
 * Runs a server-driven assessment on one screen. callAPi starts the assessment and addEncounter
 * creates the encounter. After that, each node the server returns is parsed by constructQuestion
 * and drawn by setResponseAPI according to its control type. The Next button and list handlers
 * gather answers, controlRequest shapes them, nextcontrol writes them into the node's JSON and
 * nextquestion posts it; the reply is the next node. Uploads, pharmacies, profile lists,
 * subscriptions, codes and payments run in side screens or callbacks and resume through
 * controlRequest. State lives in fields, the Engine singleton and stored preferences, and
 * savequestions is the back stack.
 */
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
import android.app.Dialog;
import android.webkit.WebViewClient;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.managers.Utility;
import com.google.gson.Gson;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.AssessDocUpdateSuccess;
import com.jalmeren.jalmeren.model.AssessmentResponse;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.jalmeren.jalmeren.activities.deliveryServices.DeliveryInformationActivity;
import com.jalmeren.jalmeren.activities.findproviders.SearchPharmaciesActivity;
import com.jalmeren.jalmeren.activities.newview.AddCardPayment;
import com.jalmeren.jalmeren.activities.newview.PharmaciesListingActivity;
import com.jalmeren.jalmeren.model.PromotionCount;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddProviderResponse;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddUser;
import com.jalmeren.jalmeren.retrofit.EmployeeCode;
import com.jalmeren.jalmeren.retrofit.NexioPaymnet;
import android.media.AudioManager;
import android.os.Handler;
import com.jalmeren.jalmeren.model.PaymentAPI;
import com.jalmeren.jalmeren.model.PromoCodesModel;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.model.StartAssessmentModel;
import com.jalmeren.jalmeren.retrofit.ProtocolByNameRequest;
import java.io.IOException;
import java.util.TimeZone;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.jalmeren.jalmeren.model.DeleteResponse;
import org.json.JSONArray;
import android.widget.MediaController;
import com.jalmeren.jalmeren.activities.Enhancement.AllergiesEnhancedActivity;
import com.jalmeren.jalmeren.activities.conditions.ConditionsActivity;
import com.jalmeren.jalmeren.activities.medications.MedicationsActivity;
import com.jalmeren.jalmeren.activities.newview.ProviderList;
import com.jalmeren.jalmeren.adapters.QuestionsChoiceAdapter;
import com.jalmeren.jalmeren.newModel.pharmacySearch.DoordashRequest;
import com.jalmeren.jalmeren.views.BarCodeScannerActivity;
import android.graphics.Color;
import com.jalmeren.jalmeren.adapters.MultiOptionQuestionAdapter;
import com.jalmeren.jalmeren.model.MeetingCancelFee;
import com.jalmeren.jalmeren.model.SymptomsMsg;
import android.os.AsyncTask;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.adapters.NewSubscriptionAdapter;
import com.jalmeren.jalmeren.model.SubscriptionsModel;
import com.jalmeren.jalmeren.newModel.SubscriptionDiscountModel;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import java.math.BigDecimal;
import java.math.RoundingMode;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.jalmeren.jalmeren.activities.webView.DoorDashViewActivity;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymentRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymentResponse;
import com.google.gson.reflect.TypeToken;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import java.util.Collections;
import java.util.Comparator;
import android.net.Uri;
import android.os.Environment;
import androidx.core.content.FileProvider;
import com.jalmeren.jalmeren.ProviderBlock.Adapter.MedicalRecordsNewAdapter;
import com.jalmeren.jalmeren.model.MedicalRecordModel;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import pub.devrel.easypermissions.EasyPermissions;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import androidx.documentfile.provider.DocumentFile;
import com.jalmeren.jalmeren.activities.messaging.ChatImage;
import com.jalmeren.jalmeren.model.FACPaymentRequest;
import com.jalmeren.jalmeren.model.FACPaymentResponse;
import com.jalmeren.jalmeren.utils.VideoViewactivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import com.jalmeren.jalmeren.model.AddTaskResponse;
import com.jalmeren.jalmeren.utils.FileUtils;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalmeren.jalmeren.model.SubscriptionCall;
import com.jalmeren.jalmeren.model.SubscriptionCallResponse;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.utils.ConstantEngine;
import com.jalmeren.jalmeren.utils.GPSTracker;

/**
 * Screen that drives the question flow. It implements CountryInterface so that
 * NewSubscriptionAdapter, which is given this activity, can report the chosen plan through
 * countryvalue. The skip entry added by getSubscriptionList reports the plan id "-1".
 */
public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Request codes for started activities. onActivityResult compares against the same values
     * written as literals (17, 172, 754 to 758), so a change here must be made there too, and in
     * the startActivityForResult calls that also use literals.
     */
    private static final int REQUEST_CREDIT_CARD = 17;
    private static final int REQUEST_CREDIT_CARD_FAC = 172;
    private static final int PICK_ALLERGY = 754;
    private static final int PICK_CONDITION = 755;
    private static final int PICK_MEDICATION = 756;
    private static final int DELIVERY_INFORMATION = 757;
    private static final int PAYPAL_REQUEST_CODE = 758;
    private static final int DROP_IN_REQUEST = 1001;
    /**
     * Column projections for the MediaStore lookups in getThumbnailPathForLocalFile and getFileId:
     * the thumbnail file path, and the media row id used to find that thumbnail.
     */
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    /**
     * Permission request codes. selectImage and onRequestPermissionsResult use the literals 369
     * and 370, which must stay equal to these constants for the retry after a grant to open the
     * right picker.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 369;
    public static final int REQUEST_GALLERY_PERMISSION = 370;
    Activity activity;
    LinearLayout check_lay;
    RelativeLayout relayApplyPromoCode;
    View resorder;
    RecyclerView rvChoice;
    EditText  answer_edit;
    ApiEndpointInterface apiService;
    /**
     * Encounter type taken from the "encType" extra. It is sent when the encounter is created and
     * forwarded to EndPoints. getValuesFromDynamicIntents can replace it after the provider list
     * returns with new extras.
     */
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
    /**
     * Second Retrofit client that initials builds against UPLOAD_URL, with 40-second connect,
     * write and read timeouts and full body logging; apiService comes separately from ApiClient.
     */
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
    /**
     * Percent of the assessment reached. setResponseAPI recomputes it from the back stack size and
     * the server's node count, and it picks the progress bar colour.
     */
    int progressperc;
    /**
     * Index of the next file in imagelist to upload. It is reset to 0 before each photo, audio or
     * video chain, and each upload success callback advances it and calls the chain method again
     * with the new index.
     */
    int uploadcount;
    String UPLOAD_URL = "";
    Button btnRestart;

    NewQuestionsAdapter questionsAdapter;
    /**
     * Selections for a checkbox sub-question of a multi-question node. setMultipleQuestion
     * recreates it, and entries stay in tap order, so the comma-joined answer follows the order
     * the user picked.
     */
    List<String> checkBoxAnsList;
    /**
     * Serialized with Gson into the answer for a photo node. uploadAPI sets both URLs to the
     * single URL the upload returns.
     */
    public class Picturemodel {
        public String photoUrl;
        public String photoThumbnailUrl;
    }
    /**
     * One uploaded video. videoThumbnailUrl is the URL of the uploaded thumbnail, or an empty
     * string when the item had no thumbnail file and the video was uploaded alone.
     */
    public class VideoModel {
        public String videoUrl;
        public String videoThumbnailUrl;
    }
    /**
     * One uploaded audio recording; the list of these is serialized as the answer for the audio
     * node.
     */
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
    /**
     * Back stack of the nodes shown. setResponseAPI pushes and loadBack pops. Its size drives the
     * progress bar, and whenBackPressed looks at the entry below the top to tell whether a payment
     * node came just before.
     */
    ArrayList<QuestionResponseAPI> savequestions = new ArrayList<>();
    /**
     * Sub-questions of the current multi-question node (control type 6). The adapter callback
     * writes each answer into it, and nextcontrol serializes the whole list into the node JSON.
     */
    List<MultipleQuestionModel.Question>  questionAnswer;
    /**
     * Local media for the current node; setResponseAPI clears it. The photo, video and audio
     * upload chains all walk it by index, and the audio node adds the recording file to it before
     * uploading.
     */
    List<ImageListmodel>  imagelist = new ArrayList<>();
    List<Picturemodel> picturemodelList = new ArrayList<>();
    List<AudioModel> audioList = new ArrayList<>();
    List<VideoModel> videoModelList = new ArrayList<>();
    ImageAdapter imageAdapter;
    /**
     * Names of the starting protocol and each embedded protocol reached. moveToEndpoints joins
     * them into one text extra.
     */
    List<String> assessmentNames = new ArrayList<>();
    File destination;
    File videodestination;
    File capturedImageDestination;
    /**
     * Parses promo code expiration dates in comparePromoCodes. A code whose date does not match
     * this pattern throws ParseException, which is caught, so that code is passed over.
     */
    SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    ServiceHandler serviceHandler;
    Stripe stripe;
    Card card;
    /**
     * Stripe state: the publishable key chosen in initials, the token from the last tokenization,
     * and the card type and number captured when the card form became valid. The last three reach
     * EndPoints only together with a delivery task.
     */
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
    /**
     * Date of the medical record being uploaded, set by handleDateEntry. The upload dialog refuses
     * to submit while it is null.
     */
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

    /**
     * Guard against repeated taps on the preferred-pharmacy button. The tap clears it, and it is
     * set again when a pharmacy node is shown or when nextquestion fails.
     */
    boolean isPharmacyButton = true;
    /**
     * Guard against duplicate submissions from Next. The tap handler clears it. Validation
     * failures, upload results, request errors and the arrival of the next node set it back to
     * true; until then Next does nothing.
     */
    boolean isNextButtonEnabled = true;
    RelativeLayout relayEmployeeCode;

    RelativeLayout relayLimitText;
    RelativeLayout relayProceedToPayment;
    RelativeLayout layMedicalRecords;

    RelativeLayout layPharmacy;
    /**
     * Date picked for a date node. handleDateEntry copies the chosen time into it, and the Next
     * handler zeroes its time of day before comparing it with the allowed range.
     */
    Calendar myCalendar = Calendar.getInstance();
    ImageView Home;
    private ImageView imgInsuranceFileChosen;
    TextView txtLastPharmacy;
    private DeliveryTask deliveryTask;
    String lastPharmacy;
    /**
     * Request codes 0, 1 and 2, which cameraIntent, galleryIntent and onActivityResult use as
     * literals for camera photo, library pick and video capture.
     */
    private final int REQUEST_CAMERA = 0;
    private final int SELECT_FILE = 1;
    private final int REQUEST_VIDEO = 2;
    String selectedassessment = "" ;
    String symptomsname = "" ;
    String assessmentNameChange = "";
    /**
     * Control type of the current node. constructQuestion uses questionType as is and adds 10 to
     * actionType, so an actionType of 3 becomes 13, the pharmacy node. The list tap handler and
     * the media pickers branch on this value.
     */
    int currenttype = 1;
    /**
     * Server position in the flow: the current node, the assessment, the protocol (IllnessID) and
     * the total node count, which sets the progress percentage.
     */
    int nodeID = 1;
    int assessmentID = 1;
    int IllnessID = 0;
    int nodeCount = 0;
    /**
     * Coordinates read once by setCurrentLocation. They stay 0.00 when the tracker cannot get a
     * location, and they are the origin for the delivery-pharmacy search.
     */
    private double latitude = 0.00;
    private double longitude = 0.00;
    EditText number_edit;
    private String promoCode;
    final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * English defaults. setLocalization replaces most of them with localized text once the views
     * are bound.
     */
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
    /**
     * Fee currently due. It starts from the protocol guidelines and is then replaced or reduced by
     * the discount service, promo codes, partner discounts and subscription results. Displays
     * truncate it to cents, and payment requests scale it by the currency multiplier.
     */
    Double payableFee = 0.00;
    /**
     * Amount passed to EndPoints as "isFee". moveToEndpoints adds payableFee to it, and cancelling
     * the card form or a failed hosted payment resets it to 0.
     */
    Double encounterAmount = 0.00;
    Double encounterSubAmount = 0.00;
    private String employeCode;
    String checkFees;
    private String medicationsListAsJson;
    private String allergiesListAsJson;
    private String conditionsListAsJson;
    /**
     * True once a plan has been bought on this screen. checkInterval then reads the interval and
     * start date saved by subscriptionCall instead of the ones held in Engine.
     */
    private boolean assSubsc = false;
    /**
     * Assessment id sent when starting. It is -1 for a fresh start and set to the running
     * assessment when a node embeds another protocol, so the server continues the same assessment.
     */
    public int assessmentIdForEmbedded=-1;
    /**
     * Options shown for a choice node or a reason node. controlRequest reads each option's
     * selection, and for reasons its comment, from these lists.
     */
    List<QuestionResponseAPI.Option> choiceList;
    List<QuestionResponseAPI.Option> reasonList;
    /**
     * Path of the medical record file picked in the upload dialog. It is cleared after a
     * successful upload and when a pick returns nothing.
     */
    private String filePath;
    /**
     * Payment route read from preferences in initials; paymentProcesses branches on its value.
     */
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
    /**
     * Guidelines JSON from the intent. getProtocolByName appends each embedded protocol's
     * guidelines as plain text, and the result goes to EndPoints when non-empty.
     */
    private String providerGuidelines = "";
    /**
     * Protocol settings that getIntentValue parses from the guidelines: the fee and its enable
     * flag, a fixed pharmacy, and whether subscriptions apply. Each stays null when the guidelines
     * lack it.
     */
    String protocolFees;
    String protocolFeesEnable;
    String protocolHasPharmacy;
    String protocolPharmacyId;
    String protocolApplySubscription;
    DoseSearchPharmaciesResponse protocolPharmacyDetails;
    /**
     * Result of the last pharmacy lookup by id. getToProceedPharmacy answers with its first entry
     * when protocolPharmacyDetailflag is set.
     */
    NewPharmacySearchResponse protocolPharmacyDetails1;
    DoseSearchPharmaciesResponse.ExtraDataPharmacy lastPharmacyDetailsList;
    private boolean protocolPharmacyDetailflag = false;
    /**
     * Set when the provider list returns OK. The fee then comes from that screen's "visitFee"
     * extra, and the disposition sent to EndPoints is forced to 0.
     */
    private boolean fromProviderList = false;
    private String discountAmount;
    DiscountPointsModel disPointModel ;
    /**
     * Set after a card is obtained for a new plan; a following payment node then calls
     * setPayableFree instead of showing the payment options.
     */
    private boolean comesFromFirstTimeSubscription=false;
    /**
     * Set by checkEmployeeCodeForPayment when the stored employee code is accepted. The next
     * payment node then submits at once and clears it.
     */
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
     * Disposition from the guidelines. "1" takes the fee from the asyncCharge preference and "2"
     * from callBackFee; other values leave the visitFee extra in checkFees. moveToEndpoints parses
     * it with Integer.parseInt.
     */
    String protocolDispositions = "0";
    String adId = "";
    boolean isKeyboardShowing = false;

    /**
     * Lets getPromoCodes fetch a second list with the clinic id at most once per visit to the
     * payment page; goPaymentPage resets it.
     */
    boolean isMasterPromo = false;

    List<DiscountPointsModel> discountPoints = new ArrayList<>();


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
     * Hides Restart while the soft keyboard is open and shows it again when the keyboard closes.
     */
    void onKeyboardVisibilityChanged(boolean opened) {
        if (opened) {
            btnRestart.setVisibility(View.GONE);
        } else {
            btnRestart.setVisibility(View.VISIBLE);
        }
    }

    private void setKeyboardListener() {
        // The listener is attached to the root view's tree and fires on every layout pass.
        // isKeyboardShowing makes onKeyboardVisibilityChanged run only when the state flips, not
        // on each pass.
        final RelativeLayout contentView = findViewById(R.id.content_view);

        contentView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        contentView.getWindowVisibleDisplayFrame(rect);
                        int contentViewTop = contentView.getRootView().getHeight();
                        // The keyboard counts as shown when it hides more than 15% of the root view.
                        double heightDiff = contentViewTop - (rect.bottom);
                        // Example: a root height of 2000 px and a visible bottom of 1100 px give a
                        // difference of 900, above the 300 px threshold, so the keyboard counts as
                        // open. A bottom of 1950 px gives 50, so it counts as closed.
                        if (heightDiff > contentViewTop * 0.15) {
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
     * Fetches the clinic's discount points. It keeps in disPointModel the first entry whose
     * partner matches Engine.partnerDisValue and that applies to one-time visits;
     * enableDiscountData later applies that entry. Nothing is fetched while discount points are
     * disabled.
     */
    private void getDiscountPointsPayment() {
        if(Engine.getInstance().discountPointEnabled) {
            serviceHandler.getDiscountPointsList(clinicId, Engine.getInstance().user_iD,new DataListener() {
                @Override
                public void onSuccess(Object object) {
                    dismissLoading();
                    discountPoints = (List<DiscountPointsModel>) object;
                    for(int i = 0; i<discountPoints.size(); i++){
                        // The empty-partner check comes first in the condition, so with no partner
                        // value no entry matches and disPointModel keeps its earlier value.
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
     * Reads the visit fee and parses the protocol guidelines JSON into the fee, pharmacy,
     * disposition, subscription and coding fields. A JSON error stops parsing at that point, and
     * the fields already set stay in place.
     */
    private void getIntentValue() {
        checkFees = getIntent().getStringExtra("visitFee");
        if (getIntent().hasExtra("providerGuidelines")) {
            providerGuidelines = "" + getIntent().getStringExtra("providerGuidelines");
            try {
                if (!TextUtils.isEmpty(providerGuidelines)) {
                    JSONObject jsonObject = new JSONObject(providerGuidelines);
                    boolean isEnable = false;
                    if (jsonObject.has("enableFee")) {
                        protocolFeesEnable = jsonObject.getString("enableFee");
                        if (protocolFeesEnable.equalsIgnoreCase("true")) {
                            isEnable = true;
                        }
                    }
                    // The fee applies only when enableFee is the string "true". For example
                    // {"enableFee":"true","fee":"25"} sets payableFee to 25.0, while enableFee
                    // "false" leaves it at its default of 0.00.
                    if (isEnable) {
                        if (jsonObject.has("fee")) {
                            protocolFees = jsonObject.getString("fee");
                            payableFee = Double.valueOf((protocolFees));

                        }
                    }
                    if (jsonObject.has("hasPharmacy")) {
                        protocolHasPharmacy = jsonObject.getString("hasPharmacy");
                        // The pharmacy id is read only when hasPharmacy is "true". If pharmacyID
                        // is then missing, a JSONException skips every field read after it.
                        if (protocolHasPharmacy.equalsIgnoreCase("true")) {
                            protocolPharmacyId = jsonObject.getString("pharmacyID");
                        }
                    }
                    if (jsonObject.has("disposition")) {
                        protocolDispositions = jsonObject.getString("disposition");
                    }
                    if (jsonObject.has("applySubscription")) {
                        protocolApplySubscription = jsonObject.getString("applySubscription");
                    }
                    // The disposition replaces checkFees with a clinic preference: "1" the async
                    // charge, "2" the call-back fee. Other values keep the visitFee extra.
                    if (protocolDispositions != null && !protocolDispositions.equals("0")) {
                        if (protocolDispositions.equals("1")) {
                            checkFees = restorePreferences("asyncCharge");
                        } else if (protocolDispositions.equals("2")) {
                            checkFees = restorePreferences("callBackFee");
                        }
                    }

                    if (jsonObject.has("params")) {
                        // "params" holds a JSON-encoded string, so it is parsed a second time. Its
                        // coding lists and specialist URL are forwarded to EndPoints when
                        // non-empty.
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
     * Reads the fields that can change during the flow. It runs at start and again after the
     * provider list returns and its extras have been merged into this activity's intent.
     */
    private void getValuesFromDynamicIntents() {
        if (getIntent().hasExtra("encType")) {
            Enctype = getIntent().getIntExtra("encType", 0);
        }
        if (getIntent().hasExtra("providerGuidelines")) {
            providerGuidelines = "" + getIntent().getStringExtra("providerGuidelines");
        }
    }



    /**
     * One-time setup: context, services, the Stripe key, identifiers from the intent, the title,
     * the toolbar and the network clients. It must follow viewInitiator because it touches bound
     * views.
     */
    private void initials() {
     
        context = this;
        activity = this;
        serviceHandler = new ServiceHandler(this);
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            btnRestart.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
        }
      
     
        // Both URLs are overwritten on every start (the upload URL from the base-URL setting, the
        // image URL from resources), so the field initializers below serve only as defaults before initials runs.
        UPLOAD_URL = ApiClient.getBaseUrl();
        Development = getResources().getString(R.string.ggh_imgurl);

        stripekey = getResources().getString(R.string.stripePublicKeyLive);
        progressBar.setVisibility(View.VISIBLE);
        progreesspercent.setVisibility(View.VISIBLE);
        // The clinic's own publishable key, when stored, replaces the key from resources.
        if (!Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey).equals("")) {
            stripekey = Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey);
        }

        insuranceModel = Engine.getInstance().insuranceModel;
        TokenID = restorePreferences("SympTokenID");
        cardInfo = Engine.getInstance().cardInfo;
        // getExtras() may be null; the exception is caught and IllnessID stays 0.
        try {
            IllnessID = getIntent().getExtras().getInt("IllnessID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
       setCurrentLocation();

        // For flows started from a pre-visit screen, the extras other than the illness id and the
        // assessment name are copied as text into activityParams.
        if (getIntent().hasExtra("PrevisitActivity")) {
            Bundle bundle = getIntent().getExtras();
            Set<String> set = bundle.keySet();
            for (String key : set) {
                Object value = getIntent().getExtras().get(key);
                if (key.equals("IllnessID") || key.equals("Assessment_name") )
                    continue;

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
        // The clinic id comes from the intent when given, otherwise from the stored clinic
        // preference.
        if (getIntent().hasExtra("clinicId")) {
            clinicId = getIntent().getStringExtra("clinicId");
        } else {
            clinicId = restorePreferences("clinicID");
        }

        // Title precedence: the renamed assessment, then the selected assessment, then the
        // localized "Question" label. setResponseAPI repeats this choice for each node.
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
      

        // Logs full request and response bodies on the upload client only; apiService is built by
        // ApiClient with its own settings.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        apiService = ApiClient.buildService(context);
        upl_retrofit = new Retrofit.Builder()
                .baseUrl(UPLOAD_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        uploadapiService = upl_retrofit.create(ApiEndpointInterface.class);
        recorder = new Recorder();
        // JavaScript is enabled for information nodes that load HTML or a URL. The default
        // WebViewClient keeps link navigation inside this view instead of handing it to a browser.
        webViewInformation.getSettings().setJavaScriptEnabled(true);
        webViewInformation.setWebViewClient(new WebViewClient());
    }

    /**
     * Replaces the English defaults with Engine's localized strings, each falling back to the
     * given text, and applies them to views, so it must run after viewInitiator.
     */
    private void setLocalization() {
        promoCodeReachedMaxCount = getResources().getString(R.string.promo_code_reached_max_usage);
        paymentVisitFee = Engine.getInstance().getLocalizedString("kMsgChargeForThisVisit", "Visit fee: $");
        // This assignment supersedes the resource value set two lines above; the resource string
        // now serves only as the fallback.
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
        txtNoRecords.setText( Engine.getInstance().getLocalizedString("kNoRecordAvailTapAddNewRecord","No records available. \\nTap + to add new records."));

        txtInsuranceQuestion.setText(Engine.getInstance().getLocalizedString("kWouldYouLikeToUseYourInsurance", "Would you like to use your insurance?"));
        txtInsuranceYes.setText(Engine.getInstance().getLocalizedString("kYes", "Yes"));
        txtInsuranceNo.setText(Engine.getInstance().getLocalizedString("kNo", "No"));
    }



    /**
     * Collects the insurance card holder id, Rx BIN and Rx group, plus an optional card photo. On
     * OK the model is updated. A picked or captured photo is uploaded first, and uploadAPI submits
     * the model once its link is set; without a photo the model JSON is submitted at once.
     */
    public void showInsuranceAlert(){
        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(true);
            notifyMsgDialog.setContentView(R.layout.insurance_alert);

            final EditText edtCardHolderId = notifyMsgDialog.findViewById(R.id.edtCardHolderId);
            final EditText edtRxBin = notifyMsgDialog.findViewById(R.id.edtRxBin);
            final EditText edtRxGroup = notifyMsgDialog.findViewById(R.id.edtRxGroup);
            // Kept in a field so that the camera and gallery results, which arrive in
            // onActivityResult, can show the chosen image inside this dialog.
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
                // When a photo link already exists, the image is shown and the choose-file step is
                // skipped in favour of the two photo options.
                if (insuranceModel.getLink() != null && !insuranceModel.getLink().isEmpty()) {
                    imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                    btnChooseFile.setVisibility(View.GONE);
                    txtTakeNewPhoto.setVisibility(View.VISIBLE);
                    txtSelectFromPhotoLibrary.setVisibility(View.VISIBLE);
                    Glide.with(context).load(insuranceModel.getLink()).apply(new RequestOptions().placeholder(R.drawable.img_placeholder_loading)).into(imgInsuranceFileChosen);
                }
            }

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

                    // Fields are checked in order, and only the first empty one is reported.
                    if (edtCardHolderId.getText().toString().isEmpty()) {
                        Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgProvideCardHolderId"));
                    } else if (edtRxBin.getText().toString().isEmpty()) {
                        Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgProvideRxBin"));
                    } else if (edtRxGroup.getText().toString().isEmpty()) {
                        Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgProvideRxGroup"));
                    } else {
                        notifyMsgDialog.dismiss();
                        if (insuranceModel == null) {
                            insuranceModel = new InsuranceModel();
                        }
                        insuranceModel.setCardholderId(edtCardHolderId.getText().toString());
                        insuranceModel.setRxBin(edtRxBin.getText().toString());
                        insuranceModel.setRxGroup(edtRxGroup.getText().toString());
                        // insuranceImageFile is set by the camera or gallery result for control
                        // type 21. A file that no longer exists falls back to submitting without a
                        // new photo, keeping any earlier link.
                        if (insuranceImageFile != null) {
                            if (insuranceImageFile.exists()) {
                                MultipartBody.Part body = prepareFilePart("file", insuranceImageFile);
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

    /**
     * Creates the encounter for this assessment, then shows the first node. The patient data is
     * the Selected_patient preference when set, else a JSON string built from the intent profile
     * or from Engine; clinic, location and device details are then added. The first node appears
     * only after the encounter exists.
     */
    void addEncounter(final Integer protocolId, final AssessmentResponse assessmentResponse) {
        String dob = "";
        try {
            dob = Engine.getInstance().getAsString(Engine.getInstance().dob);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String userData = "";
        if (profileFromIntent != null) {
            // date starts as now, so without a dateofbirth key the age is computed from the
            // current date.
            Date date = new Date();
            try {
                JSONObject jsonObject = new JSONObject(profileFromIntent.getExtraData());
                if (jsonObject.has("dateofbirth")) {
                    String dateofbirth = jsonObject.getString("dateofbirth");
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    date = formatter.parse(dateofbirth);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Integer age = null;
            if (date != null) {
                age = getAge(date);
            }
            userData = "{\"firstName\":\"" + profileFromIntent.getFirstName() + "\",\"profileImageUrl\":\"" + profileFromIntent.getImageURL() + "\",\"dateOfBirth\":\"" + profileFromIntent.getDob() + "\",\"email\":\"" + profileFromIntent.getEmail() + "\",\"cell\":\"" + profileFromIntent.getCellNumber() + "\",\"lastName\":\"" + profileFromIntent.getLastName() + "\",\"age\":\"" + age + "\",\"gender\":\"" + profileFromIntent.getGender() + "\",\"pregnant\":\"" + profileFromIntent.getPregnant() + "\",\"dateOfBirth\":\"" + profileFromIntent.getDob() + "\",\"country\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_country) + "\",\"dob\":\"" + profileFromIntent.getDob() + "\"}";
        } else {
            userData = "{\"firstName\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_firstName) + "\",\"profileImageUrl\":\"" + Engine.getInstance().getAsString(Engine.getInstance().image_uRL) + "\",\"dateOfBirth\":\"" + Engine.getInstance().getAsString(Engine.getInstance().dob) + "\",\"email\":\"" + Engine.getInstance().getAsString(Engine.getInstance().email) + "\",\"cell\":\"" + Engine.getInstance().getAsString(Engine.getInstance().phone_number) + "\",\"lastName\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_lastName) + "\",\"age\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_age) + "\",\"country\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_country) + "\",\"gender\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_gender) + "\",\"pregnant\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_pregnant) + "\",\"dob\":\"" + dob + "\",\"dateOfBirth\":\"" + dob + "\"}";
        }
        final EncounterCreateApi encounterCreateApi = new EncounterCreateApi();

        encounterCreateApi.setUserID(restorePreferences("user_iD"));
        encounterCreateApi.setClinicID(clinicId);
        encounterCreateApi.setPatientID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        // Patient id precedence: the login user id; the profile's email when a profile was passed;
        // and the stored login user name when the result is empty.
        if (profileFromIntent != null && profileFromIntent.getEmail() != null) {
            encounterCreateApi.setPatientID(profileFromIntent.getEmail());
        }
        if (TextUtils.isEmpty(encounterCreateApi.getPatientID())) {
            encounterCreateApi.setPatientID(restorePreferences("loginUserName"));
        }
        // The submitter is the care receiver's parent email when one is stored, else the user's
        // email, else an empty string.
        if (restorePreferences("parentCareReceiverEmail").equals(""))
        {
            if (Engine.getInstance().user_email!=null)
            {
                encounterCreateApi.setSubmitterID(Engine.getInstance().user_email);
            }
            else {
                encounterCreateApi.setSubmitterID("");
            }
        }
        else {
            encounterCreateApi.setSubmitterID(restorePreferences("parentCareReceiverEmail"));
        }
        // Provider-started flows set the provider id to the logged-in user and, below, mark the
        // encounter as provider-initiated.
        if (getIntent().hasExtra("isFromProvider")) {
            encounterCreateApi.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        } else {
            encounterCreateApi.setProviderID("");
        }
        encounterCreateApi.setPharmacyID("");
        encounterCreateApi.setAssessmentName(restorePreferences("Encounter_assessments"));
        encounterCreateApi.setAssessmentID(String.valueOf(assessmentID));
        encounterCreateApi.setCreated("" + System.currentTimeMillis());
        encounterCreateApi.setType(Enctype);
        encounterCreateApi.setDiagnosis("");
        encounterCreateApi.setProtocolID(protocolId);
        encounterCreateApi.setSymptoms(restorePreferences("Encounter_Symptoms"));
        encounterCreateApi.setTreatment("");
        encounterCreateApi.setLocation(Engine.getInstance().getAsString(Engine.getInstance().user_state));
        // With on-demand providers or patient location checks enabled, the state of the current
        // location replaces the profile state when it is known.
        if (Engine.getInstance().onDemandProvider || Engine.getInstance().checkPatientLocation) {
            if (!Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState).isEmpty()) {
                encounterCreateApi.setLocation(Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState));
            }
        }
        encounterCreateApi.setInterview("");
        encounterCreateApi.setAssessment(restorePreferences("Encounter_assessments"));
        encounterCreateApi.setStatus(-1);
        encounterCreateApi.setState(-1);
        if (getIntent().hasExtra("isFromProvider")) {
            encounterCreateApi.setProviderInitiated(true);
        }
        // A stored Selected_patient JSON takes priority over the user data built above.
        encounterCreateApi.setExtraData(!restorePreferences("Selected_patient").equals("")?restorePreferences("Selected_patient"): userData);

        // The extra data is parsed again to add clinic, insurance, vision test and device details.
        // If it is not valid JSON, the additions are skipped and the raw string is sent.
        if (encounterCreateApi.getExtraData() != null) {
            try {
                JSONObject jsonObject = new JSONObject(encounterCreateApi.getExtraData());

                jsonObject.put("oemID", Engine.getInstance().clinicOemId);
                jsonObject.put("ClinicName", restorePreferences("Clinic_Name"));
                jsonObject.put("ClinicLogo", restorePreferences("about_logo"));
                jsonObject.put("patientState", Engine.getInstance().user_state);
                if (!TextUtils.isEmpty(Engine.getInstance().visionTest)) {
                    jsonObject.put("VisionTest", Engine.getInstance().visionTest);
                }
                if (!TextUtils.isEmpty(Engine.getInstance().strInsurance)) {
                    jsonObject.put("insurance", Engine.getInstance().strInsurance);
                }
                jsonObject.put("device", "Android, " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);

                encounterCreateApi.setExtraData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        encounterCreateApi.setEndPoint(-1);
        serviceHandler.addencounter(encounterCreateApi, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                AssessDocUpdateSuccess ecsuccess = (AssessDocUpdateSuccess) data;
                // Encounter_ID is read later from preferences by audits, the hosted payment
                // requests (parsed as an int there) and the subscription call.
                storePreferences("Encounter_ID", ecsuccess.getEncounterID());
                addAudit(ecsuccess.getEncounterID(), "Assessment started", 0, false, false);
                // The first node is built only here. A failed encounter request just dismisses the
                // loading indicator and leaves the screen without a question.
                constructQuestion(assessmentResponse);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();

            }
        });
    }

    /**
     * Posts an audit entry of type 2 for the encounter with the given action code. When firstTime
     * is true and the app's OEM name matches one specific value, the advertising id is then
     * fetched and audited. Only the free-delivery accept and decline paths pass true.
     */
    void addAudit(final String encounterid, String description, int action, final boolean firstTime, final boolean doordash) {
        AddAuditRequestModel auditModel = new AddAuditRequestModel();
        auditModel.setClinicID(clinicId);
        auditModel.setOemId(Engine.getInstance().clinicOemId);
        auditModel.setAction(action);
        auditModel.setActionParam("");
        auditModel.setAuditType(2);
        auditModel.setDescription(description);
        auditModel.setSubjectID(encounterid);
        auditModel.setName(Engine.getInstance().user_Names);
        auditModel.setUserID(Engine.getInstance().user_iD);
        serviceHandler.addAuditAfterEncounter(auditModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("", "");
                if (firstTime && getResources().getString(R.string.oem_name).equalsIgnoreCase("iVisit")) {
                    getAAID(doordash);
                }
            }

            @Override
            public void onFailure(String error) {}
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Menu items are matched by title text: "home" returns to HomePage clearing the stack, and
     * "next" submits an empty answer through controlRequest.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().toString().equalsIgnoreCase("home")) {
            startActivity(new Intent(QuestionsAssessment.this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
        if (item.getTitle().toString().equalsIgnoreCase("next")) {
            controlRequest("");
        }

        return false;
    }

    /**
     * Receives the date from the base class's picker. It serves both the record upload dialog and
     * the date node, so it sets both the upload date and myCalendar and refreshes both displays.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {
        this.uploadMedicalRecordDate = calendar;
        myCalendar.setTimeInMillis(calendar.getTimeInMillis());
        if (txtRecordDate != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date now = calendar.getTime();
            txtRecordDate.setText("" + dateFormat.format(now));
        }
        // The date node's text is yyyy-MM-dd; its click handler parses that same pattern to reopen
        // the picker on the shown date.
        datepicker.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Timestamp(calendar.getTimeInMillis())));
    }

    /**
     * Binds the views used later; it must run before initials, listeners and setLocalization touch
     * them.
     */
    void viewInitiator() {
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setImageDrawable(ContextCompat.getDrawable(QuestionsAssessment.this, R.drawable.ico_menu));
        option_list = (ListView) findViewById(R.id.option_list);
        questiontxt = (TextView) findViewById(R.id.questiontxt);
        progreesspercent = (TextView) findViewById(R.id.progreesspercent);
        datepicker = (TextView) findViewById(R.id.datepicker);
        uploadfile = (TextView) findViewById(R.id.uploadfile);
        fromgallery = findViewById(R.id.fromgallery);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        answer_edit = (EditText) findViewById(R.id.answer_edit);
        number_edit = findViewById(R.id.number_edit);
        currentTimeSlider = (SeekBar) findViewById(R.id.currentTimeSlider);
        currentTimeLabel = (TextView) findViewById(R.id.currentTimeLabel);
        locationalert_txt = (TextView) findViewById(R.id.locationalert_txt);
        image = (ImageView) findViewById(com.chaos.view.R.id.image);
        record = (ImageView) findViewById(R.id.record);
        stop = (ImageView) findViewById(R.id.stop);
        play = (ImageView) findViewById(R.id.play);
        resorder = (View) findViewById(R.id.resorder);
        check_lay = (LinearLayout) findViewById(R.id.check_lay);
        checkall_txt = (TextView) findViewById(R.id.checkall_txt);
        numberlimitation_txt = (TextView) findViewById(R.id.numberlimitation_txt);
        uncheckall_txt = (TextView) findViewById(R.id.uncheckall_txt);
        selectansw = (TextView) findViewById(R.id.selectansw);
        tvPreferredPharmacy = (TextView) findViewById(R.id.tvPreferredPharmacy);
        tvOtherPharmacies = (TextView) findViewById(R.id.tvOtherPharmacies);
        cancelBtn = (TextView) findViewById(R.id.Cancel_btn);
        imgStripe = (ImageView) findViewById(R.id.imgStripe);
        paynow = (TextView) findViewById(R.id.paynow);
        credit_card_form = (CreditCardForm) findViewById(R.id.credit_card_form);
        endpointquestion_txt =(TextView) findViewById(R.id.endpointquestion_txt);
        endpointquestion_txt_pomo = (TextView) findViewById(R.id.endpointquestion_txt_pomo);
        flag_img = (ImageView) findViewById(R.id.flag_img);
        endpointview_lly =(RelativeLayout) findViewById(R.id.endpointview_lly);
        layPharmacy =(RelativeLayout) findViewById(R.id.layPharmacy);
        txtPharmacy =(TextView) findViewById(R.id.txtPharmacy);
        txtLastPharmacy =(TextView) findViewById(R.id.txtLastPharmacy);
        edtPromoCode = (EditText) findViewById(R.id.edtPromoCode);
        // The inline promo field stays hidden; codes are typed in the dialog opened by
        // showPromoCodeBox.
        edtPromoCode.setVisibility(View.GONE);
        btnCheckPromoCode = (Button) findViewById(R.id.btnCheckPromoCode);
        viewApplypromo =(View) findViewById(R.id.viewApplypromo);
        layMedicalRecords =(RelativeLayout) findViewById(R.id.layMedicalRecords);
        rvMedicalRecords =(RecyclerView) findViewById(R.id.rvMedicalRecords);
        rvChoice =(RecyclerView) findViewById(R.id.rvChoice);
        txtNoRecords =(TextView) findViewById(R.id.txtNoRecords);
        rvSubscription =(RecyclerView) findViewById(R.id.recyclerSubscription);
        layInformation =(RelativeLayout) findViewById(R.id.layInformation);
        txtInformation =(TextView) findViewById(R.id.txtInformation);
        webViewInformation =(WebView) findViewById(R.id.webViewInformation);
        videoViewInformation =(VideoView) findViewById(R.id.videoViewInformation);
        layPaymentButtonsView =(LinearLayout) findViewById(R.id.layPaymentButtonsView);
        layInsurance =(LinearLayout) findViewById(R.id.layInsurance);
        txtInsuranceYes =(TextView) findViewById(R.id.txtInsuranceYes);
        txtInsuranceNo =(TextView) findViewById(R.id.txtInsuranceNo);
        txtDeliveryService =(TextView) findViewById(R.id.txtDeliveryService);
        txtContentDeliveryService =(TextView) findViewById(R.id.txtContentDeliveryService);
        relayEmployeeCode =(RelativeLayout) findViewById(R.id.relayEmployeeCode);
        relayApplyPromoCode =(RelativeLayout) findViewById(R.id.relayApplyPromoCode);
        relayProceedToPayment =(RelativeLayout) findViewById(R.id.relayProceedToPayment);
        txtEmployeeCode =(TextView) findViewById(R.id.txtEmployeeCode);
        txtApplyPromoCode =(TextView) findViewById(R.id.txtApplyPromoCode);
        txtProceedToPayment =(TextView) findViewById(R.id.txtProceedToPayment);
        txtPaymentVisitFee =(TextView) findViewById(R.id.txtPaymentVisitFee);
        btnRestart =(Button) findViewById(R.id.btnRestart);
        txtPrompt =(TextView) findViewById(R.id.txtPrompt);
        txtInsuranceQuestion =(TextView) findViewById(R.id.txtInsuranceQuestion);
        relayLimitText =(RelativeLayout) findViewById(R.id.relayLimitText);
        txtLimitationEnd =(TextView) findViewById(R.id.txtLimitationEnd);
        txtNumberLimitationStart =(TextView) findViewById(R.id.txtNumberLimitationStart);
        laySubscription =(LinearLayout) findViewById(R.id.laySubscription);
        scPayment = (ScrollView) findViewById(R.id.scPayment);
    }

    /**
     * Wires the static listeners once. The handlers branch on currenttype and questionResponseAPI
     * at tap time, so they follow whichever node is shown.
     */
    void listeners(){

        // NewQuestionsAdapter.assessmentList is a static list holding the options of the list on
        // screen. These handlers change its checked flags and refresh the adapter, and
        // checkBoxNextOperation later reads the same flags.
        option_list.setOnItemClickListener((parent, view, position, id) -> {


            // Photo and video nodes show the picked media in this list, so a tap opens the
            // view-or-delete menu for that item.
            if (currenttype == 10 || currenttype == 12) {

                pictureselected(position);


            } else if (currenttype == 0) {

                // "None of the above" is exclusive: checking it unchecks the other options, and
                // checking another option unchecks it. Tapping an option that is already checked
                // just unchecks it.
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
                // A single-choice tap submits at once with one "true" at the tapped position:
                // three options with the second tapped give ["false","true","false"].
                List<String> answer = new ArrayList<String>();
                for(int i=0;i<NewQuestionsAdapter.assessmentList.size();i++){
                    answer.add("false");
                    NewQuestionsAdapter.assessmentList.get(i).setIschecked(false);}
                NewQuestionsAdapter.assessmentList.get(position).setIschecked(true);
                questionsAdapter.notifyDataSetChanged();
                if (answer.size() > position)
                    answer.set(position, "true");
                nextcontrol(answer);
            } else {

                // For other list types a tap calls nextquestion with an empty node property
                // instead of the node JSON with its answers.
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
        // Seeds the picker with the date already shown; text that cannot be parsed leaves today's
        // date.
        datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                try {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = simpleDateFormat.parse(datepicker.getText().toString());
                    calendar.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                birthDateEntry(true, calendar, "Date Entry");
            }
        });
        // Both buttons go through selectImage, which checks camera and storage permissions and
        // picks the capture or library intent for the current control type.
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

        // The select button registers the patient with the e-prescription service first when that
        // service type is configured; the other-pharmacies button opens the listing directly.
        selectansw.setOnClickListener(view -> navigateToPharmacySelection(true));

        tvOtherPharmacies.setOnClickListener(view -> navigateToPharmacySelection(false));
        // Answers with the protocol, looked-up or online pharmacy through getToProceedPharmacy.
        // isPharmacyButton blocks repeat taps until the next pharmacy node or a failed request
        // resets it.
        tvPreferredPharmacy.setOnClickListener(view -> {
            if(isPharmacyButton) {
                isPharmacyButton = false;
                getToProceedPharmacy();
            }
        });

        // Called when the card form validates. It records card type and number, builds a Stripe
        // Card and a client with the chosen key, and shows Pay Now.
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

        // Tokenizes the card and then charges it through paymentCall; an invalid form shows an
        // alert instead. The expiration-year error text is replaced by a localized message.
        paynow.setOnClickListener(v -> {
            if(credit_card_form.isCreditCardValid()){
                showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
                stripe.createToken(card, new TokenCallback() {
                    @Override
                    public void onError(Exception error) {
                        String param = error.getLocalizedMessage();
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

                        stripeToken = token.getId();
                        dismissLoading();
                        paymentCall();
                    }
                });
            }else{
                Engine.getInstance().iosLikeAlert(QuestionsAssessment.this, Engine.getInstance().setLanguageValue("kMsgInvalideCardInformation"));
            }


        });
        // Leaves the inline card form and returns to the payment options. encounterAmount is reset
        // so this attempt adds nothing to the amount sent to EndPoints.
        cancelBtn.setOnClickListener(view -> {
            title.setText(Engine.getInstance().setLanguageValue("kPaymentOptions"));
            layPaymentButtonsView.setVisibility(View.VISIBLE);
            endpointquestion_txt.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            imgStripe.setVisibility(View.GONE);

            encounterAmount = 0.0;
        });
        // Answers the pharmacy node with the saved last pharmacy. The answer is JSON text with
        // phone, fax, city, address, zip, state and name, the shape the other pharmacy answers
        // here also use.
        txtLastPharmacy.setOnClickListener(v -> {
            pharmacyId = lastPharmacyDetailsList.getPharmacyID();
            List<String> array = new ArrayList<>();
            array.add("{\"phone\":\""+lastPharmacyDetailsList.getPhone()+"\",\"fax\":\""+lastPharmacyDetailsList.getFax()+
                    "\",\"city\":\""+lastPharmacyDetailsList.getCity()+"\",\"address\":\""+lastPharmacyDetailsList.getAddress()+
                    "\",\"zip\":\""+lastPharmacyDetailsList.getZip()+"\",\"state\":\""+lastPharmacyDetailsList.getState()+"\",\"name\":\""+lastPharmacyDetailsList.getName()+"\"}");
            nextcontrol(array);

        });
        // Validates the current node's input by type, then submits through controlRequest. Next is
        // disabled on tap and re-enabled on validation failures and in the catch, which also
        // covers number and date parse errors.
        txtNext.setOnClickListener(view -> {
            hideKeyboard(view);
            try {

                if (isNextButtonEnabled) {
                    isNextButtonEnabled = false;
                    // Number node: constructQuestion stored min in flowToken and max in help. With
                    // min 1 and max 10, 11 is rejected. If max is below min the range is checked
                    // reversed, so min 10 and max 5 accepts 7 and rejects 12.
                    if (currenttype == 2 && questionResponseAPI.getHelp() != null
                            && questionResponseAPI.getFlowToken() != null) {

                        if(number_edit.getText().toString().isEmpty()){
                            Toast.makeText(this,Engine.getInstance().setLanguageValue("kMsgPlsEnterValue"),Toast.LENGTH_LONG).show();
                            isNextButtonEnabled = true;
                        }else {

                            // Non-numeric text throws NumberFormatException, and the outer catch
                            // turns it into a re-enabled Next.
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
                                // The time of day is cleared so the pick is compared as a date
                                // with the bounds, which parse to midnight.
                                myCalendar.set(Calendar.HOUR, 0);
                                myCalendar.set(Calendar.MINUTE, 0);
                                myCalendar.set(Calendar.SECOND, 0);
                                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                if ((min.before(myCalendar) && max.after(myCalendar)) || min.equals(myCalendar) || max.equals(myCalendar)) {
                                    // The answer uses the weekday pattern when both bounds exist
                                    // or neither does, and plain yyyy-MM-dd when only the end date
                                    // exists.
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat myFormat = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm a", Locale.getDefault());
                                    String myDate = myFormat.format(myCalendar.getTime());
                                    controlRequest(myDate);
                                } else {
                                    Toast.makeText(this, Engine.getInstance().setLanguageValue("kMsgDateEnteredNotUnderRange"), Toast.LENGTH_LONG).show();
                                    isNextButtonEnabled = true;
                                }
                            } else if(questionResponseAPI.getHelp()!=null){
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
        // Declining insurance submits the current text unchanged; accepting opens the insurance
        // dialog.
        txtInsuranceNo.setOnClickListener(view -> controlRequest(answer_edit.getText().toString()));
        txtInsuranceYes.setOnClickListener(view -> showInsuranceAlert());
        img1.setOnClickListener(view -> {
            Intent intent = new Intent(QuestionsAssessment.this, HomePage.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
        btnRestart.setOnClickListener(view -> restartDialog());
        // In the new look with e-prescription type 1, the patient is registered before the
        // delivery form opens. A type given in the intent overrides Engine's.
        txtDeliveryService.setOnClickListener(view -> {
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
        for (MultipleQuestionModel.Question question : questionAnswer) {
            if (TextUtils.isEmpty(question.getAnswer())) {
                question.setAnswer(Engine.getInstance().setLanguageValue("kNotSpecified"));
            }
        }
        return true;
    }




    /**
     * Confirms a restart. The variable names are the reverse of the labels: btnContinue shows
     * "Yes, Restart" and ends this screen, going home first unless the user is a provider, while
     * btnRestart shows "No, Continue" and only closes the dialog.
     */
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
        btnRestart.setText(Engine.getInstance().getLocalizedString("kNoContinue", "No, Continue"));
        btnContinue.setTextColor(getResources().getColor(R.color.red));
        btnRestart.setTextColor(getResources().getColor(R.color.blue));

        btnContinue.setOnClickListener(v -> {
            restart.dismiss();
            hideKeyboard(v);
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
     * Answers the pharmacy node with a preset pharmacy: first the first entry of the last lookup
     * when protocolPharmacyDetailflag is set, else the online pharmacy. With neither, nothing is
     * sent and isPharmacyButton stays false.
     */
    private void getToProceedPharmacy() {

        if(protocolPharmacyDetailflag && protocolPharmacyDetails1 != null){
            if(protocolPharmacyDetails1.getList() != null){
                // pharmacyId is kept and later sent to EndPoints as "pharmacyID".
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
        // The online pharmacy's id comes from Engine, not from the OnlinePharmacy object.
        if (onlinePharmacy != null) {
            pharmacyId = Engine.getInstance().onlinePharmacyID;
            List<String> array = new ArrayList<>();
            array.add("{\"phone\":\""+onlinePharmacy.getPhone()+"\",\"fax\":\""+onlinePharmacy.getFax()+
                    "\",\"city\":\""+onlinePharmacy.getCity()+"\",\"address\":\""+onlinePharmacy.getAddress()+
                    "\",\"zip\":\""+onlinePharmacy.getZip()+"\",\"state\":\""+onlinePharmacy.getState()+"\",\"name\":\""+onlinePharmacy.getName()+"\"}");
            nextcontrol(array);

        }

    }


    /**
     * Opens the pharmacy picker with request 223; onActivityResult turns its result into the
     * answer. In the new look with e-prescription type 1, a true flag registers the patient first;
     * the old look uses the search screen.
     */
    private void navigateToPharmacySelection(boolean isDoseSpot) {
        if (getResources().getString(R.string.newlook).equals("true")) {
            int ePrescriptionType = Engine.getInstance().ePrescriptionType;
            if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
                ePrescriptionType = getIntent().getIntExtra("Clinic_ePrescriptionType", 0);
            }
            if (ePrescriptionType == 1) {
                //Dose Spot
                if (isDoseSpot) {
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

    /**
     * Opens the delivery form with request 757; its result builds a DeliveryTask in
     * deliveryInfoConstruction. The charge and pharmacy found by showDeliveryServices are passed
     * along when set.
     */
    private void moveToDeliveryInfoActivity() {
        Intent deliveryInfoIntent = new Intent(context, DeliveryInformationActivity.class);
        if (deliveryCharge != null) {
            deliveryInfoIntent.putExtra("deliveryCharge", deliveryCharge);
        }
        if (deliveryPharmacy != null) {
            deliveryInfoIntent.putExtra("pharmacyObject", new Gson().toJson(deliveryPharmacy));
        }
        startActivityForResult(deliveryInfoIntent, 757);
    }

    /**
     * Routes payment by payType. One type charges a stored card directly or else requests a hosted
     * page; three others share a second hosted-page request; one more has its own branch. Any
     * other value uses Stripe: a stored card is charged, firstclick or fromSubscription opens card
     * entry (658, or 104 for plans), otherwise the inline form shows. A null payType opens card
     * entry or the form.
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
                    // payableFee is converted to float; goStripePayment scales it by the clinic
                    // currency multiplier.
                    goStripePayment(Float.parseFloat(payableFee.toString()), false);
                } else if (firstclick) {
                    Intent cardEntryintent = new Intent(context, AddCardPayment.class);
                    cardEntryintent.putExtra("email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    if (!fromSubscription) {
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

    /**
     * Charges the stored card directly. The token and last four come from the cardInfo JSON,
     * billing details from Engine, and the amount is payableFee truncated to cents. Success
     * submits the current answer; failure shows an alert and leaves the node on screen.
     */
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
        if (Engine.getInstance().restorePreferences(activity, "Clinic_currency").equals("")) {
            nexioPay.setCurrency("usd");
        } else {
            nexioPay.setCurrency(Engine.getInstance().restorePreferences(activity, "Clinic_currency"));
        }
        // Truncation, not rounding: 19.999 becomes floor(1999.9)/100 = 19.99 and is sent as
        // "19.99". The cart holds one item with the same price.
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

    /**
     * Registers the patient with the e-prescription service when Engine holds no patient id yet,
     * otherwise continues at once. An id of -1 carries a rejection message; another id is saved to
     * the profile. The flags choose what follows: the delivery form, stopping after registration,
     * showing the select button on failure, and the failure alert.
     */
    private void doDoseSpotAddPatient(final boolean isDeliveryService, final boolean checkOnlineFail, final boolean onlyDoseSpot, final boolean showAlert) {
        if (!Engine.getInstance().doseSpotPatientID) {
            showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
            final DoseSpotAddUser requestModel = new DoseSpotAddUser();
            requestModel.setOemID(Integer.valueOf("120"));
            requestModel.setUsername(Engine.getInstance().getAsString(Engine.getInstance().email));

            // A patient profile passed in the intent supplies the username instead of the
            // logged-in email.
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
     * Continues after registration. It opens the delivery form, or does nothing when only
     * registration was wanted, or runs the online-pharmacy check, or opens the pharmacy listing
     * with request 223.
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

    /**
     * Loads the configured online pharmacy. If its bypass choice is 1, the pharmacy node is
     * answered at once with an empty string. Otherwise the preferred and other-pharmacy buttons
     * are shown, the preferred one named after this pharmacy.
     */
    private void whetherByPassPharmacy() {

        boolean isByPass = false;
        if (!Engine.getInstance().getAsString(Engine.getInstance().onlinePharmacyInformation).isEmpty()) {
            onlinePharmacy = new Gson().fromJson(Engine.getInstance().onlinePharmacyInformation, OnlinePharmacy.class);

            if (onlinePharmacy != null) {
                isByPass = (onlinePharmacy.getBypassChoice() != null && onlinePharmacy.getBypassChoice() == 1);
                if (onlinePharmacy.getName() != null) {
                    tvPreferredPharmacy.setText(Engine.getInstance().setLanguageValue("kPharmacyButton").replace("[Pharmacy]", onlinePharmacy.getName()));
                }
                // The saved last-pharmacy button is hidden when it is the same pharmacy as the
                // online one.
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
     * One dialog for promo and employee codes; the flag picks the texts and the handler. Promo
     * codes are lowercased and trimmed to match comparePromoCodes, while employee codes go to the
     * server as typed.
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

    /**
     * Validates an employee code with the server. A returned code submits the node and refreshes
     * the fee text; no code shows an alert. The typed code is kept in employeCode, which
     * moveToEndpoints forwards.
     */
    private void checkEmployeeCode(final String code) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgCheckingEmployeeCode"));
        serviceHandler.getEmployeeCodes(Engine.getInstance().clinicId, restorePreferences("user_iD"), code, new DataListener() {
            @Override
            public void onSuccess(Object data) {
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

    /**
     * Checks with the server how often this user has used the code, and applies it only when the
     * code's count limit is above that usage. A discount covering the fee makes it zero and either
     * opens card storage or submits; a smaller one is subtracted, so a 50.00 fee minus 10 gives
     * 40.0, shown as "40.00".
     */
    private void gettingPromotionCount(final String promoCodeText, final Double fee_promocode, final int countPromo, final int redeemLimitPromo) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgCheckingPromoCode"));
        serviceHandler.getPromotionCount(restorePreferences("user_iD"), promoCodeText, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();

                Float fee = Float.parseFloat(String.valueOf(fee_promocode));
                PromotionCount promoCount = (PromotionCount) data;
                if (countPromo > promoCount.getCount()) {
                    promoCode = promoCodeText;
                    btnCheckPromoCode.setVisibility(View.GONE);
                    relayApplyPromoCode.setVisibility(View.GONE);
                    viewApplypromo.setVisibility(View.GONE);
                    if (payableFee <= Double.parseDouble(String.valueOf(fee))) {
                        if (Engine.getInstance().storeCreditCard) {
                            payableFee = Double.parseDouble("0.0");
                            paymentProcesses(true, true, false);
                        } else {
                            payableFee = Double.parseDouble("0.0");
                            controlRequest(answer_edit.getText().toString());
                        }
                    } else {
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

	/**
	 * Loads the promo codes for an id and appends them to promoCodes, which goPaymentPage clears
	 * first. When the masterclinic resource is "true", one more request with clinicId follows, and
	 * the apply-promo row shows while the list is non-empty.
	 */
	private void getPromoCodes(String id) {
		String credentials = restorePreferences("user_iD");
		serviceHandler.getPromoCodes(id, credentials,
				new DataListener() {
					@Override
					public void onSuccess(Object data) {
						PromoCodesModel promoCodesModel = (PromoCodesModel) data;
						if (promoCodesModel != null){
							if(promoCodesModel.getList() != null && promoCodesModel.getList().size() > 0){
								promoCodes.addAll(promoCodesModel.getList());
							}
						}



						// check if need to get master cliniq code
						if (getResources().getString(R.string.masterclinic).equals("true") && !isMasterPromo) {
							isMasterPromo = true;
							// The second response runs this same callback with isMasterPromo
							// already true, so no third request follows.
							getPromoCodes(clinicId);
						}

						if (promoCodes != null && (promoCodes.size() != 0)) {
							relayApplyPromoCode.setVisibility(View.VISIBLE);
							viewApplypromo.setVisibility(View.VISIBLE);
						} else {
							relayApplyPromoCode.setVisibility(View.GONE);
							relayProceedToPayment.setVisibility(View.VISIBLE);

							endpointquestion_txt_pomo.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure(String error) {
						dismissLoading();

					}
				});

	}

	/**
	 * Finds a typed code in promoCodes (case-insensitive, trimmed) and works out its discount. A
	 * code with a usage limit is checked through gettingPromotionCount; one without is applied
	 * here. An unknown or expired code shows an alert.
	 */
	private void comparePromoCodes(String promoCodes) {

		boolean isCodeFound = false;
		Double codeAmount = null;
		int amountType = 0;
		int maxUsageCount = 0;
		int count = 0;
		int usageCount = 0;

		Calendar c = Calendar.getInstance();
		// The cut-off is this moment yesterday, so a code whose expiration date is today, parsed
		// as today's midnight, still counts as valid.
		c.add(Calendar.DATE, -1);
		Date currentDate = c.getTime();
		if (this.promoCodes != null) {
			for (PromoCodes codes : this.promoCodes) {
				if (codes.getCode().toLowerCase().trim().equals(promoCodes)) {

					Date expirationDate;
					try {
						expirationDate = simpleDateFormatter.parse(codes
								.getExpirationDate());

						if (expirationDate.after(currentDate)) {

							this.promoCode = codes.getCode();
							// The amount is cut to a whole number first, so 12.75 becomes 12.0.
							codeAmount = (double) codes.getAmount().intValue();

							if (codes.getCount() != null) {
								count = codes.getCount();
							}

							if (codes.getMaxUsageCount() != null) {
								maxUsageCount = codes.getMaxUsageCount();
							}

							if (codes.getUsageCount() != null) {
								usageCount = codes.getUsageCount();
							}

							if (codes.getAmountType() != null) {
								amountType = codes.getAmountType();
							}
							// amount type 0: the code amount is a percentage of the fee
							if ((amountType == 0)
									&& payableFee != null) {
								// A percentage code becomes money: an 80.00 fee with amount 25
								// gives (80/100)*25 = 20.0, passing through float on the way.
								codeAmount = (double) (float) ((payableFee / 100) * codeAmount);
							}
							isCodeFound = true;
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (isCodeFound) {
			if (codeAmount != null && payableFee != null) {
				// A maximum usage of 0 means no limit: the discount is applied here without the
				// server usage check.
				if (maxUsageCount != 0) {
					if (usageCount < maxUsageCount) {
						gettingPromotionCount(promoCode, codeAmount, count, amountType);
					} else {
						Engine.getInstance()
								.iosLikeAlert(
										context,
										Engine.getInstance()
												.setLanguageValue(
														"kMsgPromoCodeMaxCountReached"));
					}
				} else {
					btnCheckPromoCode.setVisibility(View.GONE);
					relayApplyPromoCode.setVisibility(View.GONE);
					viewApplypromo.setVisibility(View.GONE);

					// A discount at least as large as the fee makes the visit free and submits the
					// node; otherwise the remainder is rounded to cents and shown truncated.
					if (payableFee <= codeAmount) {
						payableFee =  Double.parseDouble("0.0");
						controlRequest(answer_edit.getText().toString());

					} else {
						payableFee = payableFee - codeAmount;
						payableFee = roundDouble(payableFee);
						double value = payableFee;
						value = Math.floor(value * 100) / 100;

						txtPaymentVisitFee.setText(paymentVisitFee
								+ " "
								+ String.format("%.2f", value));
					}


					Utility.showToastMessage(
							QuestionsAssessment.this,
							Engine.getInstance().setLanguageValue(
									"kMsgCodeApplied"));

				}

			}
		} else {

			Engine.getInstance()
					.iosLikeAlert(
							context,
							Engine.getInstance().setLanguageValue(
									"kMsgInvalidOrExpiredCode"));
		}
	}

	/**
	 * Charges the Stripe token through the backend. The amount is payableFee times the clinic
	 * currency multiplier, 100 by default, so 12.50 is sent as 1250.0. The dev flag follows
	 * whether the key contains "test", and success submits the current answer.
	 */
	void paymentCall () {

		showLoading("Processing...");

		PaymentAPI paymentAPI = new PaymentAPI();

		paymentAPI.setToken(stripeToken);
		paymentAPI.setUserID(restorePreferences("user_iD"));
		paymentAPI.setClinicID(Engine.getInstance().clinicId);

		if (restorePreferences("Clinic_currency").equals(""))
			paymentAPI.setCurrency("usd");
		else
			paymentAPI.setCurrency(restorePreferences("Clinic_currency"));


         String cmul = null;
         double Multiplier = 100;
		if (!restorePreferences("Clinic_currencyMultiplier").equals(""))
		{
			cmul = restorePreferences("Clinic_currencyMultiplier");
			Multiplier = Double.parseDouble(cmul);
		}
		paymentAPI.setDescription((restorePreferences("Clinic_Name") + ": " + Engine.getInstance().user_Names));
		if(stripekey.contains("test"))
			paymentAPI.setDev("true");
		else
			paymentAPI.setDev("false");

		if (payableFee != null) {
			paymentAPI.setAmount(payableFee * Multiplier);
		}else {
			// Fallback of 3 units when payableFee is null; the int cast drops any fraction after
			// multiplying.
			float amount = Float.parseFloat("3");
			paymentAPI.setAmount((int) (amount * Multiplier)); //pass the clinic multiplier
		}

		paymentAPI.setOemID(Integer.parseInt("120"));

		serviceHandler.paymentconfirm(paymentAPI, new DataListener() {
			@Override
			public void onSuccess(Object data) {
				dismissLoading();

				try {
					Toast.makeText(QuestionsAssessment.this, paymentDoneSuccessfully, Toast.LENGTH_LONG).show();
					controlRequest(answer_edit.getText().toString());
				} catch (Exception e) {
					Toast.makeText(QuestionsAssessment.this, "Something went wrong", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(String error) {
				dismissLoading();
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}

		});

	}


	/**
	 * Starts audio recording into a fixed cache file. The recorder is wired to the seek bar and
	 * labels, the buttons are dimmed so only stop responds, and recording begins two seconds later
	 * while the loading indicator shows.
	 */
	public void record() {

		showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));


		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		recorder.setListener(this);
		recorder.setRecordFilePath(Utility
				.getCacheDir(this) + "loop_record_assessment.mp3");
		recorder.setAudioManager(audioManager);
		recorder.setCurrentTimeSlider(currentTimeSlider);
		recorder.setCurrentTimeLabel(currentTimeLabel);
		recorder.setRemainingTimeLabel(currentTimeLabel);
		recorder.setupPlayer();
		// The record listener set here is cleared a few lines below; stop() restores it, so record
		// and play stay inactive while recording.
		setRecordOnClickListener();

		// ImageView.setAlpha(int) takes 0 to 255: 50 dims a button and 255 shows it fully.
		record.setAlpha(50);
		stop.setAlpha(255);
		play.setAlpha(50);

		setStopOnClickListener();

		play.setOnClickListener(null);
		record.setOnClickListener(null);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				recorder.record();

				dismissLoading();
				currentTimeSlider.setVisibility(View.VISIBLE);
				currentTimeLabel.setVisibility(View.VISIBLE);

			}
		}, 2000);

	}

	private void setStopOnClickListener() {
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					stop();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Ends recording and enables play and record; stop stays disabled until play or record binds
	 * it again.
	 */
	public void stop() throws IOException {
		recorder.stop();
		record.setAlpha(255);
		stop.setAlpha(50);
		play.setAlpha(255);
		stop.setOnClickListener(null);
		setPlayOnClickListener();
		setRecordOnClickListener();
	}


	/**
	 * Plays the last recording. stop is rebound to stopPlayer, and record is disabled while
	 * playing.
	 */
	public void play() {
		recorder.play();
		stop.setAlpha(255);
		record.setAlpha(50);
		setStopPlayerOnClickListener();
		record.setOnClickListener(null);
	}

	private void setStopPlayerOnClickListener() {
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					stopPlayer();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stops playback and restores the same button state as after recording.
	 */
	public void stopPlayer() throws IOException {
		recorder.stopPlayer();
		record.setAlpha(255);
		stop.setAlpha(50);
		play.setAlpha(255);
		stop.setOnClickListener(null);
		setPlayOnClickListener();
		setRecordOnClickListener();
	}

	private void setPlayOnClickListener() {
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				play();
			}
		});
	}

	private void setRecordOnClickListener() {
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				record();
			}
		});
	}



	/**
	 * Looks up an embedded protocol by name and appends its provider guidelines to
	 * providerGuidelines under a header, as "\n\n\nName:\n\ncontent". Failures and empty
	 * guidelines leave it unchanged.
	 */
	private void getProtocolByName(final String protocolName) {
		String credential = restorePreferences("user_iD");
		ProtocolByNameRequest protocolByNameRequest = new ProtocolByNameRequest();
		protocolByNameRequest.setName(protocolName);
		protocolByNameRequest.setClinicID(restorePreferences("clinicID"));
		protocolByNameRequest.setLanguageID(1);


		serviceHandler.getProtocols(credential, protocolByNameRequest, new DataListener() {
			@Override
			public void onSuccess(Object data) {
				ProtocolListResponseModal.Lists protocolList = (ProtocolListResponseModal.Lists)data;
				String jsonStr = protocolList.getProperties();
				String content = "";
				try {
					if (jsonStr != null && !jsonStr.isEmpty()) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.has("providerGuidelines")) {
							if (jsonObject.getString("providerGuidelines") != null) {
								content = jsonObject.getString("providerGuidelines");
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!content.isEmpty()) {
					providerGuidelines += "\n\n\n" + protocolName + ":\n\n"+content;
				}
			}

			@Override
			public void onFailure(String e) {
			}
		});

	}


	/**
	 * Starts an assessment for selectedassessment. It sends a JSON description with the start time
	 * in GMT and a nested patient object built from an intent profile or from Engine. On success
	 * the first call creates the encounter before showing the node; later calls, for embedded
	 * protocols, show the node directly.
	 */
	void callAPi(final boolean isFirstTime)
	{
		showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

		String currentDate="";
		String birthDate="";
		String assessementInfo;
		try {
			// "hh" gives the hour on a 12-hour clock, so 14:05 GMT is written as "02:05" and then
			// " GMT" is appended.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");

			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

			Date now = new Date();
			String strDate = sdf.format(now);

			currentDate = strDate + " GMT";

		} catch (Exception e)
		{
			e.printStackTrace();
			currentDate="";
		}
		try {

			birthDate = Engine.getInstance().getAsString(Engine.getInstance().dob);

		} catch (Exception e)
		{
			e.printStackTrace();
			birthDate="";
		}


		String clientFirstName = Engine.getInstance()
				.getAsString(Engine.getInstance().user_firstName);
		String clientLastName = Engine.getInstance().getAsString(
				Engine.getInstance().user_lastName);
		String clientAge = Engine.getInstance().getAsString(
				Engine.getInstance().user_age);
		String clientGender = Engine.getInstance().getAsString(
				Engine.getInstance().user_gender);
		String clientZip = Engine.getInstance().getAsString(
				Engine.getInstance().user_zipcode);
		String clientNirc = Engine.getInstance().user_passport;

		String clientNationality = Engine.getInstance().user_ethnicity;
		String clientPhoneNo = Engine.getInstance().getAsString(
				Engine.getInstance().phone_number);
		String clientAddress = Engine.getInstance().getAsString(
				Engine.getInstance().user_address);
		String clientEmail = Engine.getInstance().getAsString(
				Engine.getInstance().user_emailID);
		String clientState = Engine.getInstance().getAsString(
				Engine.getInstance().user_state);
		String clientCity = Engine.getInstance().getAsString(
				Engine.getInstance().user_city);
		String clientProfileImageUrl = Engine.getInstance()
				.getAsString(Engine.getInstance().image_uRL);
		String clientPregnant = Engine.getInstance().getAsString(
				Engine.getInstance().user_pregnant);

		String assessementName = this.selectedassessment;
		String clientDateOfBirth = "";

		if (getIntent().hasExtra("profileData")) {
             // Stored in a field because addEncounter, patient registration and moveToEndpoints
             // also read it.
             profileFromIntent = (UserProfileAPI) getIntent().getSerializableExtra("profileData");

			Integer age = null;
			Date dob = new Date();
			try {

				JSONObject jsonObject = new JSONObject(profileFromIntent.getExtraData());
				if (jsonObject.has("dateofbirth")) {
					clientDateOfBirth = jsonObject.getString("dateofbirth");

					SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
					dob = date.parse(clientDateOfBirth);
				}
			}  catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			 if (dob != null) {
			age = getExactAge(dob);
			}

			// The patient object is a JSON string inside the outer JSON, hence the escaped quotes.
			// In this branch age, gender and pregnant are written as bare values while the other
			// branch quotes them, and symptoms is an empty array.
			assessementInfo = "{\"symptoms\":[],"
					+ "\"assessmentStarted\":\""
					+ currentDate + "\",\"assessmentName\":\""
					+ assessementName  + "\",\"patient\":\""
					+ "{\\\"firstName\\\":\\\"" + (profileFromIntent.getFirstName() != null ? profileFromIntent.getFirstName() : clientFirstName) +"\\\",\\\"profileImageUrl\\\":\\\"" + (profileFromIntent.getImageURL()  != null ? profileFromIntent.getImageURL() : clientProfileImageUrl) + "\\\",\\\"lastName\\\":\\\"" + (profileFromIntent.getLastName() != null ? profileFromIntent.getLastName() : clientLastName) + "\\\",\\\"age\\\":" + (age != null ? age  : clientAge) + ","
					+ "\\\"gender\\\":" + (profileFromIntent.getGender() != null ? profileFromIntent.getGender() : clientGender) + "," + "\\\"pregnant\\\":"
					+ (profileFromIntent.getPregnant() != null ? profileFromIntent.getPregnant() : clientPregnant) + ",\\\"state\\\":" + "\\\"" + (!TextUtils.isEmpty(profileFromIntent.getState())? profileFromIntent.getState() : clientState) + "\\\",\\\""
					+ "city\\\":" + "\\\"" + (!TextUtils.isEmpty(profileFromIntent.getCity()) ? profileFromIntent.getCity() : clientCity) + "\\\",\\\""
					+ "zip\\\":" + "\\\"" + (profileFromIntent.getZipCode() != null ? profileFromIntent.getZipCode(): clientZip) + "\\\",\\\""
					+ "phone\\\":" + "\\\"" + (profileFromIntent.getCellNumber() != null ? profileFromIntent.getCellNumber(): clientPhoneNo) + "\\\",\\\"nirc\\\":" + "\\\""
					+ (restorePreferencesBoolean("Clinic_passportEnabled")==true ? profileFromIntent.getPassport() : "") + "\\\",\\\""
					+ "nationality\\\":" + "\\\"" + (restorePreferencesBoolean("Clinic_nationalityEnabled")==true ? profileFromIntent.getEthnicity() : "") + "\\\",\\\"address\\\":"
					+ "\\\"" + ( profileFromIntent.getAddress() != null ? profileFromIntent.getAddress() : clientAddress)  + "\\\",\\\"email\\\":"
					+ "\\\"" + (profileFromIntent.getProfileEmail() != null ? profileFromIntent.getProfileEmail(): clientEmail) + "\\\",\\\"dateOfBirth\\\":"
					+ "\\\"" + (!TextUtils.isEmpty(profileFromIntent.getDob()) ? profileFromIntent.getDob(): Engine.getInstance().dob) + "\\\",\\\"dob\\\":" + "\\\"" + (clientDateOfBirth != null ? clientDateOfBirth : birthDate) + "\\\"" + "}\"}";

		 }
		 else {
			// Without a profile, the symptoms array holds the assessment name, and passport and
			// nationality are sent only when the clinic enables them.
			assessementInfo = "{\"symptoms\":[" + "\"" + this.selectedassessment
					+ "\"" + "],"
					+ "\"assessmentStarted\":\""
					+ currentDate + "\",\"assessmentName\":\""
					+ assessementName + "\",\"patient\":\""
					+ "{\\\"firstName\\\":\\\"" + clientFirstName + "\\\",\\\"profileImageUrl\\\":\\\"" + clientProfileImageUrl + "\\\",\\\"lastName\\\":\\\"" + clientLastName + "\\\",\\\"age\\\":\\\"" + clientAge + "\\\","
					+ "\\\"gender\\\":\\\"" + clientGender + "\\\"" + ",\\\"pregnant\\\":\\\""
					+ clientPregnant + "\\\"" + ",\\\"state\\\":"
					+ "\\\"" + clientState + "\\\"" + ",\\\"city\\\":"
					+ "\\\"" + clientCity + "\\\"" + ",\\\"zip\\\":"
					+ "\\\"" + clientZip + "\\\"" + ",\\\"nirc\\\":"
					+ "\\\"" + (restorePreferencesBoolean("Clinic_passportEnabled")==true ? clientNirc : "") + "\\\"" + ",\\\"nationality\\\":"
					+ "\\\"" + (restorePreferencesBoolean("Clinic_nationalityEnabled")==true ? clientNationality : "") + "\\\"" + ",\\\"phone\\\":"
					+ "\\\"" + clientPhoneNo + "\\\"" + ",\\\""
					+ "address\\\":" + "\\\"" + clientAddress + "\\\"" + ",\\\""
					+ "email\\\":" + "\\\"" + clientEmail + "\\\"" + ",\\\""
					+ "dateOfBirth\\\":" + "\\\"" + birthDate
					+ "\\\"" + ",\\\"dob\\\":" + "\\\"" + birthDate
					+ "\\\"" + "}\"}";

		}


		StartAssessmentModel startAssessmentModel = new StartAssessmentModel();
		startAssessmentModel.setClinicID(clinicId);
		startAssessmentModel.setUserID(restorePreferences("user_iD"));
		startAssessmentModel.setLanguageID(1);
		startAssessmentModel.setProtocolName(selectedassessment);
		// -1 on a fresh start; for an embedded protocol it carries the running assessment id so
		// the server continues that assessment.
		startAssessmentModel.setAssessmentID(assessmentIdForEmbedded);
		startAssessmentModel.setAssessmentInfo(assessementInfo);

		serviceHandler.startassessment(startAssessmentModel, new DataListener() {
			@Override
			public void onSuccess(Object data) {
				dismissLoading();
				AssessmentResponse assessmentAPI = (AssessmentResponse) data;

			// The response's assessment id replaces the field before the node is built;
			// nextquestion, deleteResponse and moveToEndpoints send it.
			assessmentID = assessmentAPI.getAssessmentID();


				// Only the first start creates an encounter; embedded protocols reuse the one
				// already stored.
				if (isFirstTime) {
					addEncounter(IllnessID, assessmentAPI);
				} else {
					constructQuestion(assessmentAPI);
				}
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(QuestionsAssessment.this, error, Toast.LENGTH_LONG).show();
				QuestionsAssessment.this.dismissLoading();

			}
		});
	}

    /**
     * Turns the server's node into a QuestionResponseAPI and shows it. The node property JSON sets
     * the control type, options, bounds and titles. An endpoint node starts the closing steps, and
     * an embedded protocol starts a new assessment instead of being shown. Any exception shows an
     * error and closes the screen.
     */
    private void constructQuestion(AssessmentResponse assessment) {
        questionResponseAPI = new QuestionResponseAPI();
        questionResponseAPI.setNodeID(assessment.getNodeID());
        // Fixed values; a non-null longest path is what lets setResponseAPI compute progress.
        questionResponseAPI.setQuestionNumber(5);
        questionResponseAPI.setLongestPath(5);
        questionResponseAPI.setItemType(assessment.getNodeType());
        questionResponseAPI.setTitle(assessment.getNodeTitle());
        strTitle = assessment.getNodeTitle();
        List<QuestionResponseAPI.Option> options = new ArrayList<>();
        try {
            if (assessment.getProtocolID() != null) {
                IllnessID = assessment.getProtocolID();
                questionResponseAPI.setProtocolId(assessment.getProtocolID());
            }
            assessmentID = assessment.getAssessmentID();
            nodeID = assessment.getNodeID();
            nodeCount = assessment.getNodeCount();
            JSONObject nodeObject = new JSONObject(assessment.getNodeProperty());
            // Question nodes keep questionType and action nodes add 10, so actionType 4 gives 14,
            // the payment node. A node with neither key is type 0.
            currenttype = 0;
            if (nodeObject.has("questionType")) {
                currenttype = nodeObject.getInt("questionType");
            } else if (nodeObject.has("actionType")) {
                currenttype = nodeObject.getInt("actionType") + 10;
            }
            questionResponseAPI.setControlType(currenttype);
            questionResponseAPI.setMsg(assessment.getNodeProperty());
            if (nodeObject.has("titleKey")) {
                JSONObject object = new JSONObject(nodeObject.getString("titleKey"));
                if (object.has("varName")) {
                    questionResponseAPI.setTitle(Engine.getInstance().getLocalizedString(object.getString("varName"), assessment.getNodeTitle()));
                }
            }
            if (nodeObject.has("questionParams")) {
                JSONArray questionParams = nodeObject.getJSONArray("questionParams");
                String varName;
                // Each param becomes an option named by questionID, answerId or question, in that
                // order of preference, with its localization key taken from answer.varName.
                for (int i = 0; i < questionParams.length(); i++) {
                    QuestionResponseAPI.Option option = new QuestionResponseAPI().new Option();
                    if (questionParams.getJSONObject(i).has("questionID")) {
                        option.setName(questionParams.getJSONObject(i).getString("questionID"));
                        if (questionParams.getJSONObject(i).has("answer")) {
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

                    // Bounds reuse two unrelated fields: min, startDate or minChar go in
                    // flowToken, and max, endDate or maxChar in help. The Next handler reads them
                    // back the same way.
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
                // Without an actionType the node is treated as control type 15, the medications
                // node.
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

                    // help holds the photo limit or the recording time; when an entry has both,
                    // the recording time wins because it is written second.
                    if (actionParams.getJSONObject(j).has("maxPhotoCount")) {
                        questionResponseAPI.setHelp(actionParams.getJSONObject(j).getString("maxPhotoCount"));
                    }
                    if (actionParams.getJSONObject(j).has("recordingTime")) {
                        questionResponseAPI.setHelp(actionParams.getJSONObject(j).getString("recordingTime"));

                    }
                    // The action title is kept in strActionTitle, and nextcontrol writes it back
                    // into each action param. A localization key in the param's answer replaces
                    // the title shown.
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
                // Endpoint node: finalProcesses handles delivery payment and opens EndPoints, and
                // the node is then still passed to setResponseAPI below.
                endPointJson = nodeObject;
                finalProcesses();
            } else if (nodeObject.has("protocolName")) {

                // Embedded protocol: its id becomes the current protocol, its name is added to
                // assessmentNames, a new assessment starts without a new encounter, and its
                // guidelines are fetched. setResponseAPI is skipped because callAPi shows the next
                // node.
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

            if (selectedassessment != null) {
                questionResponseAPI.setAssessmentName(selectedassessment);
            }

            questionResponseAPI.setOptions(options);
            if (!nodeObject.has("protocolName")) {
                setResponseAPI(questionResponseAPI);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, Engine.getInstance().setLanguageValue("kMsgSomethingWentWrong"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Closing steps before EndPoints. With a delivery task and a card from the form, the card is
     * tokenized first so the token travels with the task. With a task but no card, card entry
     * opens (request 659) and EndPoints follows on OK. Otherwise EndPoints opens at once.
     */
    private void finalProcesses() {
        if (deliveryTask != null && card != null ) {
            stripe.createToken(
                    card, new TokenCallback() {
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

    /**
     * Posts the answered node, where nodeProperty is the node JSON with answers filled in, and
     * shows the next node from the reply. The protocol id is the node's own when set, else
     * IllnessID. Failure re-enables Next and the pharmacy button and shows the error.
     */
    void nextquestion(String nodeProperty) {
        StartAssessmentModel startAssessmentModel = new StartAssessmentModel();
        startAssessmentModel.setClinicID(clinicId);
        startAssessmentModel.setUserID(restorePreferences("user_iD"));
        startAssessmentModel.setLanguageID(1);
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

    /**
     * Hands everything collected to EndPoints and finishes, so Back from EndPoints does not return
     * to the questions. encounterAmount grows by payableFee on each call.
     */
    private void moveToEndpoints() {
        Intent intent = new Intent(this, EndPoints.class);
        intent.putExtra("clinicId",clinicId);
        encounterAmount+=payableFee;

        if(assessmentNames!=null) {
            // The list's toString loses its brackets and dots: ["Cold", "Flu"] becomes "Cold,
            // Flu", and a dot inside a name is removed as well.
            intent.putExtra("assessmentNames", assessmentNames.toString().replace(", ", ", ").replaceAll("[\\[.\\]]", ""));
        }

        if(getIntent().hasExtra("isFromAvailableNow")) {
            intent.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));
        }

        if(!providerGuidelines.isEmpty()) {
            intent.putExtra("providerGuidelines", providerGuidelines);
        }
        if(encounterAmount!=null) {
            // Rounded to cents with roundDouble and sent as text, so 25.5 is sent as "25.5".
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

        if (!TextUtils.isEmpty(referralCodeFromScan)) {
            // A scanned referral code overwrites the one from Engine because it is put second
            // under the same key.
            intent.putExtra("referralCode", referralCodeFromScan);
        }

        // Engine's employee code, unless it is "none", likewise overwrites a code entered on this
        // screen.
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

        // Empty medications, allergies or conditions are sent as "Not specified", and the field
        // itself is overwritten with that text.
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
        // Card details are sent only when a delivery task exists and a Stripe token was created.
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
        // The disposition is sent as an int; after the provider list it is 0.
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
        finish();
    }


    /**
     * Asks the server to drop the stored response for nodeID. loadBack calls it after
     * setResponseAPI has restored the previous node, so the id sent is that previous node's.
     */
    void deleteResponse() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        DeleteResponse deleteResponse = new DeleteResponse();
        deleteResponse.setUserID(restorePreferences("user_iD"));
        deleteResponse.setProtocolID(IllnessID);
        deleteResponse.setNodeID(nodeID);
        deleteResponse.setAssessmentID(assessmentID);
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

    /**
     * Shows the field and, 200 ms later, sends a synthetic touch down and up at its corner so it
     * takes focus as if tapped.
     */
    void visibleEditBox(final EditText editText) {
        editText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {

            public void run() {
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
            }
        },200);
    }

    /**
     * Draws a node. It records the node on the back stack, updates progress, hides the input
     * areas, then shows the views for its control type. Several types act at once instead of
     * waiting for Next: the scanner, pharmacy lookups, payment, subscription, web pages, the
     * provider list and the profile-data screens.
     */
    void setResponseAPI(QuestionResponseAPI res) {
        imagelist.clear();
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();

        }
        currenttype = res.getControlType();

        if (!TextUtils.isEmpty(assessmentNameChange))
            title.setText(assessmentNameChange);
        else if (selectedassessment != null)
            title.setText(selectedassessment);
        else
            title.setText(Engine.getInstance().setLanguageValue("kTextQuestion"));
        // loadBack passes an object that is already in the list, and this check keeps it from
        // being pushed twice.
        if (!savequestions.contains(res)) {
            savequestions.add(res);
        }

        nodeID = res.getNodeID();
        this.questionResponseAPI = res;

        if (res.getControlType() == 26 || res.getControlType() == 14) {
            questiontxt.setVisibility(View.GONE);
        } else {
            questiontxt.setVisibility(View.VISIBLE);
        }

        questiontxt.setText(res.getTitle());

        if (res.getLongestPath() != null) {

            // Progress counts the nodes before this one: with 4 entries and 10 nodes, (3/10)*100 =
            // 30%.
            float pro = (float) (savequestions.size() - 1);
            progressperc = (int) ((pro / nodeCount) * 100);

        }
        // Below 31% one drawable is used, from 31 to 60% a second, above that a third.
        if (progressperc < 31) {


            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_draw));
        } else if (progressperc < 61) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_drawy));

        } else {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_drawg));


        }
        progressBar.setProgress(progressperc);
        progreesspercent.setText(progressperc + "%");

        // Request object with fixed values plus this node's types and flowToken.
        questionRequestAPI = new QuestionRequestAPI();
        questionRequestAPI.setType("next");
        questionRequestAPI.setCurrentQuestionId("1");
        questionRequestAPI.setAssessmentId("2");
        questionRequestAPI.setToken("");
        questionRequestAPI.setItemType(res.getItemType());
        questionRequestAPI.setCurrentQuestionType(res.getControlType());
        questionRequestAPI.setFlowToken(res.getFlowToken());
        questionRequestAPI.setGghPath("assessment/next");
        // The input areas are hidden and cleared first, so each branch below only turns on what
        // its type needs.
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

        // Referral code scanner, request 211: a returned code submits the node, and no code closes
        // the screen.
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
            numberlimitation_txt.setText(Engine.getInstance().setLanguageValue("kMsgPlsEnterValueBetween") + " " + res.getFlowToken() + " " + Engine.getInstance().setLanguageValue("kTextAnd") + " " + res.getHelp());
            visibleEditBox(number_edit);
        } else if (res.getControlType() == 10) {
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
            checkPermission(2, "audio");
        }
        else if (res.getControlType() == 13) {
            txtNext.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            isPharmacyButton = true;
            layPharmacy.setVisibility(View.VISIBLE);
            tvPreferredPharmacy.setVisibility(View.GONE);
            flag_img.setVisibility(View.GONE);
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
            new Handler().postDelayed(() -> {

                addAudit(restorePreferences("Encounter_ID"), "Selecting Pharmacy", 15, false, false);

            }, 2000);

        } else if (res.getControlType() == 14) {

            new Handler().postDelayed(() -> {
                addAudit(restorePreferences("Encounter_ID"), "Payment", 20, false, false);

            }, 2000);
            if (restorePreferencesBoolean("isSubscription") && comesFromFirstTimeSubscription) {
                setPayableFree(res);
            } else {
                scPayment.setVisibility(View.VISIBLE);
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
                if (!Engine.getInstance().doseSpotPatientID && Engine.getInstance().ePrescriptionType == 1) {
                    doDoseSpotAddPatient(false, false, true, true);
                }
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
            if (medicalRecordList.size() == 0) {
                getMedicalRecords(false);
            }
            imgBack.setOnClickListener(view -> uploadAlert());

        } else if (res.getControlType() == 20) {

            // Find the clinic triage information entry whose infoNumber matches the action's first parameter
            JSONObject jsonObject = null;

            // This local holds the clinic triage JSON, not the action title field of the same
            // name.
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
                                                String infonumber1 = String.valueOf(json1.getInt("infoNumber"));
                                                // The node's number is read as an int and turned
                                                // into text before comparing it with the clinic
                                                // entry's text value.
                                                if (infonumber.equals(infonumber1)) {
                                                    jsonObject = json;

                                                    if (json1.has("actionTitle")) {
                                                        json1.getString("actionTitle").equalsIgnoreCase("video");
                                                    }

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
            // The matched entry's infoType picks the view: plain text, HTML loaded into the web
            // view, or a video path played with controls. With no match only the title remains.
            if (jsonObject != null) {
                try {
                    String infoType = null, infoBody = null;
                    if (jsonObject.has("infoType"))
                        infoType = jsonObject.getString("infoType");
                    if (jsonObject.has("infoBody"))
                        infoBody = jsonObject.getString("infoBody");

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
                                webViewInformation.loadData(infoBody, "text/html", "UTF-8");
                            }
                        } else if (infoType.equals("video")) {
                            if (infoBody != null) {
                                txtInformation.setVisibility(View.GONE);
                                videoViewInformation.setVisibility(View.VISIBLE);
                                webViewInformation.setVisibility(View.GONE);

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
            questionsAdapter = new NewQuestionsAdapter(this, res.getOptions(), true, true);
            option_list.setAdapter(questionsAdapter);
            option_list.setVisibility(View.VISIBLE);
            layInsurance.setVisibility(View.VISIBLE);
        } else if (res.getControlType() == 22) {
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
            txtNext.setVisibility(View.GONE);
            Intent intent = new Intent(context, ProviderList.class);
            intent.putExtra("isFromAssessment", true);
            intent.putExtra("protocolID", IllnessID);
            intent.putExtra("apt_instance", true);
            intent.putExtra("clinicId", clinicId);
            if (Engine.getInstance().callBackMode)
                intent.putExtra("visitFee", restorePreferences("callBackFee"));
            else
                intent.putExtra("visitFee", restorePreferences("asyncCharge"));
            startActivityForResult(intent, 33);
        }



        else {
            questionsAdapter = new NewQuestionsAdapter(this, res.getOptions(), true, true);
            option_list.setAdapter(questionsAdapter);
            option_list.setVisibility(View.VISIBLE);
            if (res.getControlType() == 4 || res.getControlType() == 1) {
                txtNext.setVisibility(View.GONE);
            } else {
                txtNext.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Decides how the pharmacy node is filled. In order: a saved last pharmacy, a pharmacy id in
     * the node's action params marked as a protocol pharmacy, the online pharmacy, the guidelines
     * pharmacy, and finally the manual picker via getOnlinePharmacy.
     */
    private void pharmacyView() {
        flag_img.setVisibility(View.VISIBLE);
        flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
        String id = "";
        boolean protocolPharmacyFlag = false;
        String json = questionResponseAPI.getMsg();
        SymptomsMsg symptomsMsg = new Gson().fromJson(json, SymptomsMsg.class);
        // Only the first action param is read.
        if (symptomsMsg != null && symptomsMsg.getActionParams() != null && symptomsMsg.getActionParams().get(0) != null && symptomsMsg.getActionParams().get(0).getPharmacyID() != null) {
            if (symptomsMsg.getActionParams().get(0).getPharmacyID() != null)
                id = symptomsMsg.getActionParams().get(0).getPharmacyID();
            if (symptomsMsg.getActionParams().get(0).getProtocolPharmacy() != null)
                protocolPharmacyFlag = symptomsMsg.getActionParams().get(0).getProtocolPharmacy();

        }
        int ePrescriptionType = Engine.getInstance().ePrescriptionType;
        if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
            ePrescriptionType = getIntent().getIntExtra("Clinic_ePrescriptionType", 0);
        }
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


    /**
     * Builds the multi-question list from the node's first question param, whose jsonInput is a
     * JSON string. If parsing fails, jsonInput is null and the exception that follows reaches the
     * caller's catch, which closes the screen.
     */
    private void setMultipleQuestion(String msg) {
        MultipleQuestionModel multipleQuestionModel = null;
        MultipleQuestionModel.JsonInputModel jsonInput;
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
        // Checkbox sub-questions (type 1) keep a selection list; other types store the tapped
        // choice as the answer.
        MultiOptionQuestionAdapter multiOptionQuestionAdapter = new MultiOptionQuestionAdapter(jsonInput.getQuestion(), context, (questionIndex, question, choice, isSelect, choiceVarName) -> {
            if (question.getType() == 1) {
                setCheckBoxAnswer(questionIndex, question, choice, isSelect, choiceVarName);
            } else {
                questionAnswer.get(questionIndex).setAnswer(choice);
            }
        });
        rvChoice.setAdapter(multiOptionQuestionAdapter);
    }

    /**
     * Keeps checkBoxAnsList in step with a checkbox sub-question and writes it as the answer.
     * "None of the above" clears earlier picks, and picking another option removes it. Picking A
     * then B gives "A,B"; then picking None gives "None"; unchecking it gives "".
     */
    private void setCheckBoxAnswer(int questionIndex, MultipleQuestionModel.Question question, String choice, boolean isSelect, String choiceVarName) {
        if (isSelect) {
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
                checkBoxAnsList.clear();
            }
            checkBoxAnsList.add(choice);
        } else {
            checkBoxAnsList.remove(choice);
        }
        if (checkBoxAnsList.size() == 0) {
            questionAnswer.get(questionIndex).setAnswer("");
        } else if (checkBoxAnsList.size() == 1) {
            // With one entry left this stores the choice still in the list.
            questionAnswer.get(questionIndex).setAnswer(checkBoxAnsList.get(0).trim());
        } else if (checkBoxAnsList.size() > 1) {
            questionAnswer.get(questionIndex).setAnswer(TextUtils.join(",", checkBoxAnsList));
        }
    }

    /**
     * Subscription offer: a plan id of -1 or 0 means no plan, so the list is fetched and shown. A
     * user who already has a plan goes on to the next node.
     */
    void subscriptionVisibleView() {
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

    /**
     * Shows the saved last pharmacy as a button labelled with its name, and registers the patient
     * for e-prescription type 1.
     */
    private void setFavPharmacy(int ePrescriptionType) {
        selectansw.setVisibility(View.GONE);
        locationalert_txt.setVisibility(View.GONE);
        flag_img.setVisibility(View.VISIBLE);
        flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
        tvOtherPharmacies.setVisibility(View.VISIBLE);
        lastPharmacyDetailsList = new Gson().fromJson(Engine.getInstance().lastPharmacyDetails, DoseSearchPharmaciesResponse.ExtraDataPharmacy.class);
        if (lastPharmacyDetailsList.getName() != null) {
            txtLastPharmacy.setVisibility(View.VISIBLE);
            String text = Engine.getInstance().setLanguageValue("kPharmacyButton").replace("[Pharmacy]", lastPharmacyDetailsList.getName());
            txtLastPharmacy.setText(text);

        }
        if (ePrescriptionType == 1) {
            doDoseSpotAddPatient(false, true, true, true);
        }
    }

    /**
     * Bills a plan that was just chosen. The fee is the provider list's fee, else the node's
     * override amount when enabled, else checkFees; an override of "40" gives 40.0.
     * subscriptionCall then charges and returns the total.
     */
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
        Double payAbleAmount = fromProviderList ? Double.valueOf(getIntent().getStringExtra("visitFee")) : overRideFee && !TextUtils.isEmpty(amount) ? Double.valueOf(symptomsMsg.getActionParams().get(0).getAmount()) : Double.valueOf(checkFees);
        payableFee = payAbleAmount;
        subscriptionCall("", subscriptionPlanId, 0, cardInfo);
    }

    /**
     * Updates the counter, and turns text and border red above the limit; help must hold an
     * integer for parseInt.
     */
    private void setColorForText(int count, QuestionResponseAPI questionResponseAPI) {
        txtLimitationEnd.setText(count + "/" + questionResponseAPI.getHelp());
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


    /**
     * Shows the saved last pharmacy by its plain name, unlike setFavPharmacy, which uses the
     * localized button text.
     */
    private void setLastPharmacy() {
        lastPharmacyDetailsList = new Gson().fromJson(Engine.getInstance().lastPharmacyDetails, DoseSearchPharmaciesResponse.ExtraDataPharmacy.class);
        if (lastPharmacyDetailsList.getName() != null) {
            txtLastPharmacy.setVisibility(View.VISIBLE);
            txtLastPharmacy.setText(lastPharmacyDetailsList.getName());
        }
    }

    /**
     * With a stored card the card is validated; otherwise card entry opens with request 658.
     */
    private void forParkwayPayment() {
        if (!TextUtils.isEmpty(Engine.getInstance().cardInfo)) {
            validateCreditCard();
        } else {
            addCardInProfileForPW();
        }
    }

    private void addCardInProfileForPW() {
        Intent intent = new Intent(context, AddCardPayment.class);
        intent.putExtra("email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
        startActivityForResult(intent, 658);
    }

    /**
     * Card check by pay type: one type charges 1 unit through its direct-charge call, one type
     * only logs, and the rest run a Stripe authorization of 1 unit.
     */
    void validateCreditCard() {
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

    /**
     * Charges or authorizes the stored card through the backend. The price is scaled by the
     * currency multiplier, 100 by default, so 25 becomes 2500, and a price of 0 sends one unit
     * (100). Success submits; failure alerts and opens card entry.
     */
    private void goStripePayment(float price, boolean isAuthorize) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgValidatingCreditCard", "Validating Credit Card..."));
        double currencyMul;
        if (!restorePreferences("Clinic_currencyMultiplier").equals(""))
            currencyMul = Double.parseDouble(restorePreferences("Clinic_currencyMultiplier"));
        else
            currencyMul = 100;
        MeetingCancelFee meetingCancelFee = new MeetingCancelFee();
        double finalPrice;
        if (price == 0) {
            finalPrice = Float.parseFloat("1") * currencyMul;
            meetingCancelFee.setAmount((int) finalPrice);
        } else {
            float add = price;
            finalPrice = add * currencyMul;
            meetingCancelFee.setAmount((float) finalPrice);
        }
        meetingCancelFee.setUserID(Engine.getInstance().user_iD);
        meetingCancelFee.setOemID("120");
        meetingCancelFee.setClinicID(Engine.getInstance().clinicId);
        meetingCancelFee.setAuthorize(isAuthorize);
        meetingCancelFee.setDescription("Card Validation");
        meetingCancelFee.setCurrency(restorePreferences("Clinic_currency"));
        serviceHandler.getValidateCreditCard(meetingCancelFee, new DataListener() {
            @Override
            public void onSuccess(Object model) {
                dismissLoading();
                controlRequest(answer_edit.getText().toString());
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kCreditCardNotValid", "Credit Card not valid or Expired"));
                addCardInProfileForPW();
            }
        });
    }

    /**
     * Validates the stored card by charging 1 through the direct payment call, with billing
     * details from Engine. Success submits; failure alerts and opens card entry.
     */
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
        if (Engine.getInstance().restorePreferences(activity, "Clinic_currency").equals("")) {
            nexio.setCurrency("usd");
        } else {
            nexio.setCurrency(Engine.getInstance().restorePreferences(activity, "Clinic_currency"));
        }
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
                Engine.getInstance().iosLikeAlert(context, error);
                addCardInProfileForPW();
            }
        });
    }

    /**
     * Builds the payment step. One OEM opens a web payment screen (request 17). Otherwise promo
     * codes reload and the fee is chosen: the node's override or the visit fee goes through the
     * subscription discount service; an enabled protocol fee is shown with the card form, adjusted
     * for a plan; with no fee the node is submitted or card storage starts.
     */
    private void goPaymentPage(QuestionResponseAPI questionResponseAPI) {
        questiontxt.setVisibility(View.VISIBLE);
        endpointquestion_txt.setVisibility(View.GONE);

        // The node's title, when present, replaces the default card notice shown with the promo
        // row.
        weDoNotStoreYourCardInfo = Engine.getInstance().setLanguageValue("kMsgWeDoNotStoreYourCreditCard");
        if (questionResponseAPI.getTitle() != null) {
            weDoNotStoreYourCardInfo = questionResponseAPI.getTitle();
        }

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
            startActivityForResult(i, 17);
        } else {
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
            // For provider-started flows with async charging enabled, the async charge replaces
            // the visitFee extra.
            if (getIntent().hasExtra("isFromProvider")) {
                if (restorePreferencesBoolean("asyncChargeEnabled")) {
                    getIntent().putExtra("visitFee", restorePreferences("asyncCharge"));
                }
            }

            // The protocol's action parameters may override the clinic visit fee.
            SymptomsMsg symptomsMsg = new Gson().fromJson(questionResponseAPI.getMsg(), SymptomsMsg.class);
            if (symptomsMsg != null && symptomsMsg.getActionParams() != null && symptomsMsg.getActionParams().get(0) != null) {
                fees = symptomsMsg.getActionParams().get(0).getAmount() != null ? symptomsMsg.getActionParams().get(0).getAmount() : "";
                feesEnable = symptomsMsg.getActionParams().get(0).getOverrideClinicFee() != null ? symptomsMsg.getActionParams().get(0).getOverrideClinicFee() : false;
            }
            // With the clinic fee overridden, the node's amount is used when given, else the
            // provider list fee or checkFees.
            if (feesEnable) {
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
                    // A single space clears the stored encounter count before the discounted fee
                    // is fetched.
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
                // A protocol fee from the guidelines is used as already held in payableFee. With
                // subscriptions applying and an active plan, checkInterval discounts it; otherwise
                // the card form shows with the full fee.
                if(protocolFeesEnable != null && ! TextUtils.isEmpty(protocolFeesEnable) && protocolFeesEnable.equalsIgnoreCase("true")) {
                    if(protocolApplySubscription != null && !TextUtils.isEmpty(protocolApplySubscription) && protocolApplySubscription.equalsIgnoreCase("true")) {
                        String subscriptionPercentage = restorePreferences("SubscriptionPercentage");
                        if (restorePreferencesBoolean("isSubscription") && Engine.getInstance().subscriptionPlanId != -1 && Engine.getInstance().subscriptionPlanId != 0) {
                            checkInterval(payableFee.toString(), subscriptionPercentage, false);
                        } else {
                            txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
                            credit_card_form.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (restorePreferencesBoolean("isSubscription") && (Engine.getInstance().subscriptionPlanId == -1 || Engine.getInstance().subscriptionPlanId == 0)) {
                            rvSubscription.setVisibility(View.VISIBLE);
                        } else {
                            rvSubscription.setVisibility(View.GONE);
                        }
                        txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
                        credit_card_form.setVisibility(View.VISIBLE);
                    }
                    // The protocol-fee path stops here without calling the discount service.
                    return;
                }else{
                    // Without an override or protocol fee, the visitFee extra decides: present
                    // means the discount service, absent means no charge.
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
     * Sets payableFee from text when given. Zero submits or starts card storage; any other amount
     * goes to the partner discount check.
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
     * Asks the server for the fee after subscription discounts. Unless called after an employee
     * code, a fee of 0 submits the node, and any other fee is rounded and shown and the payment
     * buttons appear. On failure the undiscounted fee is used.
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
                if(response.getFee() != null) {
                    payableFee = response.getFee();
                }
                if(!isFromEmpSuccess) {
                    if(payableFee == 0) {
                        btnCheckPromoCode.setVisibility(View.GONE);
                        relayApplyPromoCode.setVisibility(View.GONE);
                        viewApplypromo.setVisibility(View.GONE);
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        payableFee = roundDouble(payableFee);
                        // Shown as a plain double such as 15.0, not padded to two decimals like
                        // the other fee texts.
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

    /**
     * Shows the payment buttons. For promo-only clinics the proceed button is replaced by the
     * promo row and notice. The employee code row follows the intent flag when given, else the
     * clinic preference.
     */
    private void getPaymentVisible() {
        layPaymentButtonsView.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        imgStripe.setVisibility(View.GONE);

        if (Engine.getInstance().promoCodeOnly) {
            endpointquestion_txt_pomo.setVisibility(View.VISIBLE);
            endpointquestion_txt_pomo.setText(weDoNotStoreYourCardInfo);
            relayApplyPromoCode.setVisibility(View.VISIBLE);
            relayProceedToPayment.setVisibility(View.GONE);
        } else {
            relayProceedToPayment.setVisibility(View.VISIBLE);
            endpointquestion_txt_pomo.setVisibility(View.GONE);
        }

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
     * Audits the device advertising id with action 21. Without a stored patient id and with the
     * flag false, it is read on a background thread, kept in adId for EndPoints and audited. With
     * a stored id, that id is audited directly.
     */
    void getAAID(boolean isVDLEnabled) {
        if(TextUtils.isEmpty(Engine.getInstance().patientAdId)) {
            if (!isVDLEnabled) {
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

    /**
     * Without partner discounts only the fee text is updated; otherwise enableDiscountData applies
     * one. When called for payment, the payment flow continues afterwards.
     */
    void partnerDiscountEnableCheck(boolean isFromPayment) {
        if (!Engine.getInstance().discountPointEnabled || TextUtils.isEmpty(Engine.getInstance().partnerDisValue)) {
            txtPaymentVisitFee.setText(paymentVisitFee + " " + String.format("%.2f", (Math.floor(payableFee * 100) / 100)));
            if (isFromPayment) {
                paymentProcesses(false, false, false);
            }
        } else {
            enableDiscountData(isFromPayment);
        }
    }

    /**
     * Rounds half-up to cents through the double's decimal text. 2.675 becomes 2.68, whereas new
     * BigDecimal(2.675) would give 2.67 because the binary value lies slightly below 2.675.
     */
    private double roundDouble(double value) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Applies the partner discount: type 0 subtracts a flat amount and type 1 a percentage. A
     * 40.00 fee with 10 gives 30.0 flat or 36.0 as a percentage. Other types, and no discount at
     * all, only refresh the text.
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
        if (isPayment) {
            paymentProcesses(false, false, false);
        }
    }

    /**
     * Checks the employee code stored in Engine. A valid code submits the node and sets
     * successEmployeeCode. An invalid code or a failure falls back to the payment page or the
     * subscription offer, with a toast.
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

    /**
     * Shows the manual pharmacy picker. With an online pharmacy configured, the picker is hidden
     * again, and patient registration (type 1) or the bypass check decides the next step.
     */
    private void getOnlinePharmacy() {
        locationalert_txt.setVisibility(View.GONE);
        txtPharmacy.setText(Engine.getInstance().getLocalizedString("kAssPharmacyDescription", getResources().getString(R.string.endpoint_content)));
        selectansw.setVisibility(View.VISIBLE);
        selectansw.setText(Engine.getInstance().setLanguageValue("kMsgSelectPharmacy"));
        if (Engine.getInstance().onlinePharmacy) {
            flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
        }
        flag_img.setVisibility(View.VISIBLE);

        if (Engine.getInstance().onlinePharmacy) {
            selectansw.setVisibility(View.GONE);
            int preferencesInt = Engine.getInstance().ePrescriptionType;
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
     * Loads plans for the user's company code ("None" when blank), keeps the active ones and
     * appends a skip entry with id -1 and 0% discount. With no active plan the node is submitted.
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
                activeSubscriptionsList.clear();
                for(int i = 0; i < subscriptionsList.size(); i++) {
                    if(subscriptionsList.get(i).isActive()) {
                        activeSubscriptionsList.add(subscriptionsList.get(i));
                    }
                }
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



    /**
     * Looks up one pharmacy by id and offers it as the preferred button next to the
     * other-pharmacies option; showDash uses the orange style. Failure clears the lookup flag and
     * shows the manual picker.
     */
    private void getPharmacyById(String pharid,int eprescribetype,boolean showDash){
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        txtPharmacy.setText("Your prescription will be delivered within 48 hours to your profile address.");
        NewPharmacySearchRequest newPharmacySearchRequest = new NewPharmacySearchRequest();
        newPharmacySearchRequest.setTerm("");
        newPharmacySearchRequest.set24hr(false);
        newPharmacySearchRequest.setCount(10);
        newPharmacySearchRequest.setLatitude(0.0);
        newPharmacySearchRequest.setLongitude(0.0);
        newPharmacySearchRequest.setOnline(false);
        newPharmacySearchRequest.setPage(1);
        newPharmacySearchRequest.setPharmacyID(pharid);

        serviceHandler.getNewPharmacySearch(Engine.getInstance().user_iD, newPharmacySearchRequest, new DataListener(){
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                protocolPharmacyDetails1=(NewPharmacySearchResponse)object;
                selectansw.setVisibility(View.GONE);
                locationalert_txt.setVisibility(View.GONE);
                flag_img.setVisibility(View.VISIBLE);
                flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
                if(showDash){
                    tvPreferredPharmacy.setBackground(getResources().getDrawable(R.drawable.button_orange));
                }
                tvPreferredPharmacy.setVisibility(View.VISIBLE);
                tvOtherPharmacies.setVisibility(View.VISIBLE);
                tvPreferredPharmacy.setText(Engine.getInstance().setLanguageValue("kPharmacyButton").
                        replace("[Pharmacy]", protocolPharmacyDetails1.getList().get(0).getStoreName()));
                if(lastPharmacyDetailsList!=null && lastPharmacyDetailsList.getPharmacyID() != null &&
                        lastPharmacyDetailsList.getPharmacyID().equalsIgnoreCase(protocolPharmacyDetails1.
                                getList().get(0).getPharmacyID().toString())){
                    txtLastPharmacy.setVisibility(View.GONE);
                }
                if(eprescribetype==1)
                {
                    doDoseSpotAddPatient(false,true,true, true);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                tvOtherPharmacies.setVisibility(View.GONE);
                protocolPharmacyDetailflag=false;
                selectansw.setVisibility(View.VISIBLE);
                txtPharmacy.setText(Engine.getInstance().getLocalizedString("kAssPharmacyDescription", getResources().getString(R.string.endpoint_content)));
            }
        });

    }



    /**
     * Searches the configured delivery pharmacies within the given radius of the current
     * coordinates, sorts them nearest first, and opens the free-delivery offer with request 213.
     * With none found, or on failure, the manual picker shows.
     */
    private void getDoorPharmacyById(List<DoordashRequest.Pharmacy>pharmacy,int distance) {

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        DoordashRequest request = new DoordashRequest();
        DoordashRequest.Origin origin = new DoordashRequest.Origin();
        origin.setLat(String.valueOf(latitude));
        origin.setLon(String.valueOf(longitude));
        request.setPharmacies(pharmacy);
        request.setOrigin(origin);
        request.setRadius(distance);

        serviceHandler.getDoorDashPharmacy(request, new DataListener() {

            @Override
            public void onSuccess(Object object) {

                protocolPharmacyDetailflag = true;
                doordashResponse=(List<DoordashResponse>)object;
                if(doordashResponse.size()>0)
                {
                    Collections.sort(doordashResponse, new Comparator<DoordashResponse>() {
                        @Override
                        public int compare(DoordashResponse p1, DoordashResponse p2) {
                            // Ascending by distance, so index 0 is the nearest; the follow-up
                            // lookup after acceptance uses index 0.
                            return p1.getDistance().getValue().compareTo(p2.getDistance().getValue());
                        }
                    });

                   Intent data=new Intent(activity, DoorDashViewActivity.class);
                    startActivityForResult(data, 213);
                }
                else
                {
                    Toast.makeText(context,"No near by Pharmacy",Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    noDoorDashList();
                }

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                noDoorDashList();
            }
        });

    }

    /**
     * Falls back to the manual picker; the localized description replaces the 48-hour text set
     * just above.
     */
    private void noDoorDashList()
    {
        flag_img.setVisibility(View.VISIBLE);
        flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
        txtPharmacy.setText("Your prescription will be delivered within 48 hours to your profile address.");
        tvOtherPharmacies.setVisibility(View.GONE);
        protocolPharmacyDetailflag=false;
        selectansw.setVisibility(View.VISIBLE);
        txtPharmacy.setText(Engine.getInstance().getLocalizedString("kAssPharmacyDescription", getResources().getString(R.string.endpoint_content)));
    }
    /**
     * After the offer is accepted, looks up the nearest delivery pharmacy, audits the acceptance,
     * which may also start the advertising id step, and answers the node with it via
     * getToProceedPharmacy. Failure restores the pharmacy view.
     */
    private void getPharmacyByIdDoorDash(){
        layPharmacy.setVisibility(View.GONE);
        int eprescribetype = Engine.getInstance().ePrescriptionType;
        if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
            eprescribetype = getIntent().getIntExtra("Clinic_ePrescriptionType",0);
        }
        NewPharmacySearchRequest newPharmacySearchRequest = new NewPharmacySearchRequest();
        newPharmacySearchRequest.setTerm("");
        newPharmacySearchRequest.set24hr(false);
        newPharmacySearchRequest.setCount(10);
        newPharmacySearchRequest.setLatitude(0.0);
        newPharmacySearchRequest.setLongitude(0.0);
        newPharmacySearchRequest.setOnline(false);
        newPharmacySearchRequest.setPage(1);
        newPharmacySearchRequest.setPharmacyID(doordashResponse.get(0).getId());
        final int finalEPrescriptionType = eprescribetype;

        serviceHandler.getNewPharmacySearch(Engine.getInstance().user_iD, newPharmacySearchRequest, new DataListener(){
            @Override
            public void onSuccess(Object object) {
                protocolPharmacyDetails1=(NewPharmacySearchResponse)object;
                if(finalEPrescriptionType==1)
                {
                    doDoseSpotAddPatient(false,true,true, false);
                }
                dismissLoading();
                addAudit(restorePreferences("Encounter_ID"), "Free Delivery Accepted",30,true,false);
                protocolPharmacyDetailflag=true;
                 getToProceedPharmacy();

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                noDoorDashList();
               layPharmacy.setVisibility(View.VISIBLE);
            }
        });


    }
    /**
     * Offers delivery when a service covers the patient's state and is open now with at least one
     * pharmacy open. The first match wins: its description, charge, runner names and pharmacy are
     * kept for the delivery form.
     */
    private void showDeliveryServices() {
        String deliveryService = Engine.getInstance().getAsString(Engine.getInstance().deliveryServices);
        if (!deliveryService.isEmpty()) {
            try {
                String userState = Engine.getInstance().user_state;
                String clinicState = Engine.getInstance().userCurrentLocationState;
                // The state of the current location replaces the profile state when known.
                if (clinicState != null && !clinicState.isEmpty()) {
                    userState = clinicState;
                }
                Gson gson = new Gson();
                List<DeliveryService> deliveryServices = gson.fromJson(Engine.getInstance().deliveryServices, new TypeToken<List<DeliveryService>>() {
                }.getType());
                if (deliveryServices != null) {
                    for (DeliveryService deliveryService1 : deliveryServices) {
                        for (String state : deliveryService1.getStateAsList()) {

                            if (!state.equals(userState)) {
                                continue;
                            }
                            if (isServiceAvailable(deliveryService1.getHoursOfOperation())) {
                                List<DeliveryService.Pharmacy> pharmacies = deliveryService1.getPharmacy();
                                for (DeliveryService.Pharmacy pharmacy : pharmacies) {
                                    if (isServiceAvailable(pharmacy.getHoursOfOperation())) {
                                        selectansw.setText(Engine.getInstance().getLocalizedString("kSelectPharmacy", "Select Pharmacy (Self Pick Up)"));
                                        txtDeliveryService.setVisibility(View.VISIBLE);
                                        txtContentDeliveryService.setVisibility(View.VISIBLE);
                                        if (deliveryService1.getServiceDesc() != null) {
                                            txtContentDeliveryService.setText(deliveryService1.getServiceDesc());
                                        }
                                        rxRunnerUsernames = deliveryService1.getRxRunnerUsernames();
                                        deliveryCharge = deliveryService1.getDeliveryCharge();
                                        pharmacy.setTaxRate(deliveryService1.getTaxRate());
                                        deliveryPharmacy = pharmacy;
                                        return;
                                    }

                                }
                            }

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // Hours are one entry per weekday, open/close given in minutes since midnight; 0 means closed.
    private boolean isServiceAvailable(String powList) {
        Gson gson = new Gson();
        List<DeliveryService.HourOperation> powerList = gson.fromJson(powList, new TypeToken<List<DeliveryService.HourOperation>>() {
        }.getType());
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK is 1 for Sunday, so the list starts at Sunday. On a Tuesday at
        // 14:30 the index is 2 and the minute 870, which is open for a window of 480 to 1020. A
        // list shorter than the day number means closed.
        if (powerList.size() >= dayOfWeek) {
            DeliveryService.HourOperation hourOperation = powerList.get(dayOfWeek - 1);
            if (hourOperation.getOpen()!=0&&hourOperation.getClose()!=0){
                int currentMin = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);

                if (currentMin >= hourOperation.getOpen() && currentMin <= hourOperation.getClose()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requests a hosted payment page for the truncated fee, with card saving, and opens it in the
     * web view activity with request 17, or 104 when buying a plan. Encounter_ID must be stored as
     * an integer. A response without a URL shows an error toast.
     */
    private void getNexioUrl(boolean showCCSaveInfo,boolean fromSbnScription) {

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        double aDouble = Math.floor(payableFee * 100);
        String strPayment = String.format("%.2f", aDouble / 100);
        NexioPaymentRequest request = new NexioPaymentRequest();
        request.setUserID(restorePreferences("user_iD"));
        request.setUsername(Engine.getInstance().getAsString(Engine.getInstance().email));
        request.setAmount(strPayment);
        request.setClinicID(Engine.getInstance().clinicId);
        if(restorePreferences("Clinic_currency").equals(""))
        {
            request.setCurrency("usd");
        }
        else
        {
            request.setCurrency(restorePreferences("Clinic_currency"));
        }
        request.setDescription("eClinic visit fee");
        request.setEncounterID(Integer.parseInt(restorePreferences("Encounter_ID")));
        request.setOemID(Integer.valueOf("120"));
        request.setSaveCard(true);
        request.setAuthOnly(false);
        serviceHandler.getNexioPaymentURL(request, new DataListener() {

            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                NexioPaymentResponse nexioPaymentResponse=(NexioPaymentResponse)object;
                if (nexioPaymentResponse.getUrl() != null) {
                    String url = ApiClient.getHostUrl() + "ivisit/#/nexio_processing?url=" +
                            nexioPaymentResponse.getUrl() +
                            "&transactionID=" + nexioPaymentResponse.getTransactionID();
                    Log.e("NexioURL", "" + url);
                    Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                    intent.putExtra("payType", url);
                    if(Engine.getInstance().storeCreditCard)
                    {
                        intent.putExtra("showCCSaveInfo", showCCSaveInfo);
                    }
                    intent.putExtra("payableFee", String.valueOf(payableFee));
                    intent.putExtra("payTypeTransactionId", nexioPaymentResponse.getTransactionID());
                    intent.putExtra("title", "Payment Options");
                    intent.putExtra("userId", restorePreferences("user_iD"));
                    intent.putExtra("clinicID", restorePreferences("clinicID"));
                    intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().email));
                    intent.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                    intent.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    intent.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    intent.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    intent.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    intent.putExtra("isFromRunningAssessment", true);

                    intent.putExtra("protocol", 0);
                   if(!fromSbnScription) {
                       startActivityForResult(intent, 17);
                   }
                   else
                   {
                       intent.putExtra("isFromAssessment", "true");
                       startActivityForResult(intent, 104);
                   }
                } else
                    Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgSomethingWentWrong"));

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                Utility.showToastMessage(activity, message);
            }
        });

    }

    /**
     * Dialog for uploading a medical record: title, description, date and file type, with a file
     * picker. OK checks file, title, description and date in that order before uploading.
     */
    private void uploadAlert() {
        try {
            final Dialog upload = new Dialog(this, R.style.borderless_dialog);
            upload.setCancelable(false);
            upload.setContentView(R.layout.upload_alert);
            TextView tvalerthead = (TextView) upload.findViewById(R.id.tvalerthead);
            txtRecordDate = (TextView) upload.findViewById(R.id.txtRecordDate);
            EditText edtFileName = (EditText) upload.findViewById(R.id.edtFileName);
            EditText edtDescription = (EditText) upload.findViewById(R.id.edtDescription);
            final Spinner spnFileType = (Spinner) upload.findViewById(R.id.spnFileType);
            txtSelectFile = (TextView) upload.findViewById(R.id.txtSelectFile);
            TextView btnOk = (TextView) upload.findViewById(R.id.btnOk);
            TextView btnCancel = (TextView) upload.findViewById(R.id.btnCancel);

            Engine.getInstance().setLanguageForTextView(tvalerthead, "kUploadMedicalRecords");
            Engine.getInstance().setLanguageForTextView(txtRecordDate, "kDateFormat");
            Engine.getInstance().setLanguageForTextView(txtSelectFile, "kMsgSelectFile");
            Engine.getInstance().setLanguageForTextView(btnCancel, "kCancel");
            Engine.getInstance().setLanguageForTextView(btnOk, "kUpload");
            Engine.getInstance().setLanguageForEditTextHint(edtFileName, "kTitleOfTheRecord");
            Engine.getInstance().setLanguageForEditTextHint(edtDescription, "kDescription");

            String[] fileTypeArray = {"Images such as X-Ray, Cat Scan, Scanned documents", "PDF", "Office Documents"};
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, fileTypeArray);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnFileType.setAdapter(dataAdapter);

            txtRecordDate.setOnClickListener(v -> {
                Calendar nowTime = Calendar.getInstance();
                birthDateEntry(false, nowTime, recordDate);

            });
            final int[] fileType = {1};
            spnFileType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner positions 0 to 2 map to file types 1 to 3.
                    fileType[0] = position + 1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            txtSelectFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Up to API 29 a library picker filtered to document suffixes returns through
                    // request 1024; later versions use the system picker for PDFs with request
                    // 111.
                    if (Build.VERSION.SDK_INT <= 29) {
                        Intent intent = new Intent(context,NormalFilePickActivity.class);
                        intent.putExtra("IsNeedCamera", true);
                        intent.putExtra("MaxNumber", 1);
                        intent.putExtra("Suffix", new String[]{"pdf", "xlsx", "xls", "doc", "docx"});
                        startActivityForResult(intent, 1024);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 111);
                    }
                }
            });
            btnOk.setOnClickListener(v -> {
                if (filePath == null) {
                    Utility.showToastMessage(activity, plsProvideFile);
                    return;
                }
                File file = new File(filePath);
                if (edtFileName.getText().toString().isEmpty()) {
                    Utility.showToastMessage(activity, plsProvideFileName);
                    return;
                } else if (edtDescription.getText().toString().isEmpty()) {
                    Utility.showToastMessage(activity, plsProvideDescription);
                    return;
                } else if (uploadMedicalRecordDate == null) {
                    Utility.showToastMessage(activity, plsProvideRecordDate);
                } else {
                    if (file.exists()) {
                        upload.dismiss();
                        uploadMedcalRecord(prepareFilePart("file", file), edtFileName.getText().toString(), edtDescription.getText().toString(), fileType[0]);

                    } else {

                        Utility.showToastMessage(activity, errorInMedicalRecord);
                    }

                }

            });
            btnCancel.setOnClickListener(v -> upload.dismiss());
            upload.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Uploads the record; success clears filePath and reloads the list with the newest entry
     * checked.
     */
    void uploadMedcalRecord(MultipartBody.Part file, String name, String description, int fileType) {
        Engine.getInstance().showLoading(activity, uploadingFile);
        serviceHandler.uploadMedicalRecord(restorePreferences("user_iD"), name, description, 2, uploadMedicalRecordDate.getTimeInMillis(), file, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                Engine.getInstance().dismissLoading();
                filePath = null;
                getMedicalRecords(true);
            }

            @Override
            public void onFailure(String message) {
                Engine.getInstance().dismissLoading();
                Utility.showToastMessage(activity, message);
            }
        });
    }


    /**
     * Loads the user's records; selectLastOne marks the last returned record as checked. A count
     * of 0 shows the empty-list text.
     */
    protected void getMedicalRecords(final boolean selectLastOne) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getmedicalrecord(restorePreferences("user_iD") , new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                MedicalRecordList list = (MedicalRecordList) data;
                medicalRecordList = list.getMedicalRecordsList();
                Integer count = list.getCount();
                if (count == 0) {
                    txtNoRecords.setVisibility(View.VISIBLE);
                } else {
                    txtNoRecords.setVisibility(View.GONE);
                    if (selectLastOne){
                        medicalRecordList.get(medicalRecordList.size() - 1).setChecked(true);
                    }

                    MedicalRecordsNewAdapter predictionsAdapter = new MedicalRecordsNewAdapter(QuestionsAssessment.this, medicalRecordList);
                    rvMedicalRecords.setLayoutManager(new LinearLayoutManager(QuestionsAssessment.this));
                    rvMedicalRecords.setAdapter(predictionsAdapter);
                }
            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();

            }
        });
    }

    /**
     * Builds the answer list for the current type and passes it to nextcontrol; despite its name,
     * the parameter is the answer text for most types. Media types start upload chains that call
     * nextcontrol when done. A failure re-enables Next.
     */
    void controlRequest(String medications) {
        List<String> answerlist = new ArrayList<>();
        try {

            if (questionResponseAPI.getControlType() == 2) {
                answerlist.add(number_edit.getText().toString());
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 3) {
                answerlist.add(answer_edit.getText().toString());
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 0) {
                // Each choice option needs a selection; the first one without leaves the node
                // unsubmitted and shows a prompt.
                if (questionResponseAPI.isAskForChoice()) {
                    if (choiceList != null) {
                        boolean isalldone = false;
                        for (QuestionResponseAPI.Option model : choiceList) {
                            if (model.getSelected()==null){
                                isalldone=false;
                                break;
                            }else {
                                isalldone=true;
                                answerlist.add(""+model.getSelected());
                            }
                        }
                        if (isalldone){
                            nextcontrol(answerlist);
                        }else {
                            answerlist.clear();
                            isNextButtonEnabled = true;
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kAnswerAllQuestion", "Please answer all questions"));
                        }
                    }

                } else if (questionResponseAPI.isAskForReason()) {
                    // Reason options: a selection of 0 needs a comment, which becomes the answer,
                    // while another selection gives "". [0 with "pain", 1] gives ["pain", ""].
                    if (reasonList != null) {
                        boolean isalldone = false;
                        for (QuestionResponseAPI.Option model : reasonList) {
                            if (model.getSelected()==null){
                                isalldone=false;
                                break;
                            }else {
                                if (model.getSelected()==0){
                                    if (!model.getComment().isEmpty()){
                                        answerlist.add(model.getComment());
                                        isalldone=true;
                                    }else {
                                        isalldone=false;
                                        break;
                                    }

                                }else {
                                    isalldone=true;
                                    answerlist.add("");

                                }

                            }
                        }
                        if (isalldone){
                            nextcontrol(answerlist);
                        }else {
                            answerlist.clear();
                            isNextButtonEnabled = true;
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kAnswerAllQuestion", "Please answer all questions"));
                        }
                    }
                } else {
                    checkBoxNextOperation();

                }
            } else if (questionResponseAPI.getControlType() == 5 || questionResponseAPI.getControlType() == 1) {
                checkBoxNextOperation();

            } else if (questionResponseAPI.getControlType() == 10) {
                if (imagelist.size() > 0) {
                    uploadcount = 0;
                    picturemodelList.clear();
                    uploadimageAPI(0);
                } else {
                    Toast.makeText(QuestionsAssessment.this, requiredOneMediaFile, Toast.LENGTH_LONG).show();
                    isNextButtonEnabled = true;
                }
            } else if (questionResponseAPI.getControlType() == 11) {

                // The recording file is added to imagelist so the shared index-based chain uploads
                // it; without a file the node is submitted with an empty list.
                if (recorder != null && recorder.getRecordFilePath() != null) {
                    File file = new File(recorder.getRecordFilePath());
                    if (file.exists()) {
                        ImageListmodel imagemodel = new ImageListmodel();
                        imagemodel.setUri(file.getAbsolutePath());
                        imagelist.add(imagemodel);
                        uploadcount = 0;
                        audioList.clear();
                        uploadAudioAPI(0);
                    } else {
                        nextcontrol(answerlist);
                    }
                }

            } else if (questionResponseAPI.getControlType() == 12) {

                if (imagelist.size() > 0) {
                    uploadcount = 0;
                    videoModelList.clear();
                    uploadVideoAPI(0);
                } else {
                    Toast.makeText(QuestionsAssessment.this, requiredOneMediaFile, Toast.LENGTH_LONG).show();
                    isNextButtonEnabled = true;
                }
            } else if (questionResponseAPI.getControlType() == 19) {
                boolean isvalid = false;
                List<MedicalRecordModel> medicalRecordModelList = new ArrayList<>();

                if (medicalRecordList != null) {
                    for (int i = 0; i < medicalRecordList.size(); i++) {
                        if (medicalRecordList.get(i).isChecked()) {
                            isvalid = true;
                            MedicalRecordModel model = new MedicalRecordModel();
                            model.setName(medicalRecordList.get(i).getTitle());
                            model.setDescription(medicalRecordList.get(i).getDescription());
                            model.setUrl(medicalRecordList.get(i).getUrl());
                            medicalRecordModelList.add(model);
                        }
                    }
                }



                if (isvalid) {
                    String json = new Gson().toJson(medicalRecordModelList);
                    answerlist.add(json);
                    nextcontrol(answerlist);
                } else {

                    answerlist.add(medications);
                    nextcontrol(answerlist);

                }
            } else if (questionResponseAPI.getControlType() == 15) {
                // The three profile answers are also kept in fields that moveToEndpoints forwards.
                this.medications=medications;
                answerlist.add(medications);
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 16) {
                this.allergies=medications;
                answerlist.add(medications);
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 17) {
                conditions=medications;
                answerlist.add(medications);
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 20) {

                answerlist.add(medications);
                nextcontrol(answerlist);

            } else if (questionResponseAPI.getControlType()==6) {
                answerlist.add(medications);
                nextcontrol(answerlist);
            } else {
                answerlist.add(medications);
                nextcontrol(answerlist);

            }

        } catch (Exception w) {
            w.printStackTrace();
            isNextButtonEnabled = true;
        }

    }


    /**
     * Turns the static option list into "true" or "false" per option. When the adapter's isradio
     * flag is set, at least one must be checked; otherwise the list is submitted even with none
     * checked.
     */
    private void checkBoxNextOperation() {
        List<String> checklist = new ArrayList<>();
        List<QuestionResponseAPI.Option> optionsList = NewQuestionsAdapter.assessmentList;
        boolean isradio = questionsAdapter.isradio;
        boolean isChecked = false;
        for (int i = 0; i < optionsList.size(); i++) {
            if (optionsList.get(i).ischecked()) {
                checklist.add("true");
                isChecked = true;
            } else {
                checklist.add("false");
            }
        }

        if (!isradio) {
            nextcontrol(checklist);
        } else if (isChecked) {
            nextcontrol(checklist);
        } else {
            Toast.makeText(QuestionsAssessment.this, answerIsRequired, Toast.LENGTH_LONG).show();
            isNextButtonEnabled = true;
        }
    }

    /**
     * Writes the answers into the node JSON and posts it. For question params, answer i goes to
     * param i's answer.varValue; action params work the same way and also get the action title.
     * Multi-question nodes are rebuilt from the sub-question list. A shorter answer list leaves
     * the remaining params unchanged, since each index error is caught.
     */
    void nextcontrol(List<String> answerlist){
        JSONObject jsonObject1 =null;
        try {
            MultipleQuestionModel multipleQuestionModel =null ;
            JSONObject obj = new JSONObject(questionResponseAPI.getMsg());
            jsonObject1 = obj;
            if (questionResponseAPI.getControlType() == 6 && obj.has("questionParams")) {
                JSONArray jsonArr = new JSONArray(obj.getString("questionParams"));
                JSONObject jsonObject= new JSONObject(jsonArr.get(0).toString());

                JSONObject jsonObjectJSonInput= new JSONObject( jsonObject.getString("jsonInput"));

                jsonObjectJSonInput.put("Question", new Gson().toJson(questionAnswer));
                Log.e("","");


                try {
                    multipleQuestionModel = (MultipleQuestionModel) new Gson().fromJson(questionResponseAPI.getMsg(), MultipleQuestionModel.class);
                    MultipleQuestionModel.JsonInputModel jsonInputModel = (MultipleQuestionModel.JsonInputModel) new Gson().fromJson(multipleQuestionModel.getQuestionParams().get(0).getJsonInput(), MultipleQuestionModel.JsonInputModel.class);

                } catch (Exception e) {
                    e.printStackTrace();

                }

                MultipleQuestionModel.JsonInputModel jsonInputModel = new MultipleQuestionModel.JsonInputModel();
                jsonInputModel.setQuestion(questionAnswer);

                if ( multipleQuestionModel != null) {
                    multipleQuestionModel.getQuestionParams().get(0).getAnswer().setVarValue(new Gson().toJson(questionAnswer));
                    multipleQuestionModel.getQuestionParams().get(0).setJsonInput(new Gson().toJson(jsonInputModel));
                }
                jsonObject1 = new JSONObject(new Gson().toJson(multipleQuestionModel));
                Log.e("","");

            }  else {
                if (obj.has("questionParams")){
                    JSONArray jsonArray = obj.getJSONArray("questionParams");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("answer")){

                            try{
                                JSONObject answer=		 jsonObject.getJSONObject("answer");
                                // Choice nodes store true with the selection as comment; reason
                                // nodes store false for "" and true with the comment otherwise.
                                if (questionResponseAPI.isAskForChoice()) {
                                    answer.put("varValue", true);
                                    answer.put("comment", answerlist.get(i));
                                } else if (questionResponseAPI.isAskForReason()) {
                                    if (answerlist.get(i).isEmpty()) {
                                        answer.put("varValue", false);
                                    } else {
                                        answer.put("varValue", true);
                                        answer.put("comment", answerlist.get(i));

                                    }
                                } else {
                                    answer.put("varValue", answerlist.get(i));

                                }
                            }catch (Exception j){
                                j.printStackTrace();
                            }

                        }
                    }
                }else  if (obj.has("actionParams")){
                    JSONArray jsonArray = obj.getJSONArray("actionParams");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        jsonObject.put("actionTitle",strActionTitle);
                        if (jsonObject.has("answer")){
                            try{
                                JSONObject answer=		 jsonObject.getJSONObject("answer");
                                answer.put("varValue", answerlist.get(i));
                            }catch (Exception j){
                                j.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        nextquestion(jsonObject1.toString());
    }


    /**
     * Uploads one file. For insurance, the returned URL becomes the model's link and the model is
     * submitted. For photos, the URL is recorded and the next index uploaded, so the chain
     * advances one file per success.
     */
    void uploadAPI(MultipartBody.Part part, final boolean isInsuranceImage) {
        showLoading(uploadingFile);
        serviceHandler.getUploadAPI(restorePreferences("user_iD") ,part, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                isNextButtonEnabled = true;

                UploadImageAPI uploadImageAPI = (UploadImageAPI) data;
                String imgUrl = uploadImageAPI.getUrl();
                if (isInsuranceImage){
                    if (insuranceModel!=null) {
                        insuranceModel.setLink(imgUrl);
                        controlRequest(new Gson().toJson(insuranceModel));
                    }else {
                        Utility.showToastMessage(activity, errorInInsuranceImage);
                    }
                }else {
                    Picturemodel pictureModel = new Picturemodel();
                    pictureModel.photoThumbnailUrl = imgUrl;
                    pictureModel.photoUrl = imgUrl;
                    picturemodelList.add(pictureModel);
                    uploadcount++;
                    uploadimageAPI(uploadcount);
                }

            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();
                isNextButtonEnabled = true;
                Toast.makeText(QuestionsAssessment.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Same chain for the audio file: store the URL, advance the index, upload the next.
     */
    public void uploadAudio(MultipartBody.Part part) {
        showLoading(uploadingFile);

        serviceHandler.getUploadAPI(restorePreferences("user_iD") ,part, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                isNextButtonEnabled = true;

                UploadImageAPI uploadImageAPI = (UploadImageAPI) data;
                String imgUrl = uploadImageAPI.getUrl();
                AudioModel audioModel = new AudioModel();
                audioModel.url = imgUrl;
                audioList.add(audioModel);
                uploadcount++;
                uploadAudioAPI(uploadcount);
            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();
                isNextButtonEnabled = true;

                Toast.makeText(QuestionsAssessment.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }




    /**
     * true means capture and false means library. Without camera and storage permissions they are
     * requested (369 or 370), and onRequestPermissionsResult opens the intent once they are
     * granted.
     */
    private void selectImage(boolean from) {
        if (from) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(this, perms)) {
                    try {
                        cameraIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestPermissions(perms, 369);
                }
            } else {
                try {
                    cameraIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(this, perms)) {
                    try {
                        galleryIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestPermissions(perms, 370);
                }
            } else {
                try {
                    galleryIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 369) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                try {
                    cameraIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 370) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                try {
                    galleryIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Starts a capture for the current type. Photos and insurance images go to a timestamped file
     * in external storage passed through the FileProvider, with request 0; videos are limited to
     * 60 seconds with request 2. The file is kept in a field because onActivityResult reads it
     * from there.
     */
    private void cameraIntent() {
        if (currenttype == 10) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                capturedImageDestination = null;
                try {
                    photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "assessmentUploadingImage.jpg");
                    capturedImageDestination = photoFile;
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(this,this.getApplicationContext().getPackageName() + ".fileProvider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent , 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } else if (currenttype == 12) {
            videodestination =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "myvideo.mp4");
            Uri video = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                video = FileProvider.getUriForFile(this,this.getApplicationContext().getPackageName() + ".fileProvider", videodestination);

            } else {
                video = Uri.fromFile(videodestination);
            }
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, video);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
            startActivityForResult(intent, 2);

        }
        else if (currenttype == 21) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                insuranceImageFile = null;
                try {
                     insuranceImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+System.currentTimeMillis()+"insuranceImageFile.jpg");
                    if (insuranceImageFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(this,this.getApplicationContext().getPackageName() + ".fileProvider", insuranceImageFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent , 0);
                    }
                } catch (Exception ex) {
                   ex.printStackTrace();
                }
            }
        }




    }


    /**
     * Creates a uniquely named JPEG temp file in the app's pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        image.getAbsolutePath();
        return image;
    }


    /**
     * Menu for a picked media item: view it, photo in the image viewer and video in the player, or
     * remove it from imagelist.
     */
    void pictureselected(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionsAssessment.this);
        CharSequence[] items = {Engine.getInstance().getLocalizedString("kViewMedia", "View Media"),
                Engine.getInstance().getLocalizedString("kDelete", "Delete")};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    if (currenttype == 10) {
                        try {
                            Intent show_media = new Intent(QuestionsAssessment.this, ChatImage.class);
                            show_media.putExtra("Title", "Picture");
                            if (imagelist.get(pos).getUri() != null &&
                                    !imagelist.get(pos).getUri().isEmpty() &&
                                    new File(imagelist.get(pos).getUri()).exists()) {
                                show_media.putExtra("ImageUrl", imagelist.get(pos).getUri());
                            }
                            startActivity(show_media);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (currenttype == 12) {
                        Intent vid_pre = new Intent(QuestionsAssessment.this, VideoViewactivity.class);
                        vid_pre.putExtra("Title", "Video Preview");
                        vid_pre.putExtra("VideoURi", imagelist.get(pos).getUri());
                        startActivity(vid_pre);
                    }
                } else if (which == 1) {

                    imagelist.remove(pos);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Requests a hosted page for the card flows that do not use Stripe. The amount is 0 when
     * buying a plan, so only the card is stored. The page opens with request 104 for plans, else
     * 172. Failures just close the loading indicator, and Encounter_ID must be stored as an
     * integer.
     */
    private void getFACUrl(boolean showCCSaveInfo, boolean fromSubscription) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        FACPaymentRequest facPaymentRequest = new FACPaymentRequest();
        facPaymentRequest.setClinicID(Engine.getInstance().clinicId);
        facPaymentRequest.setEncounterID(Integer.parseInt(restorePreferences("Encounter_ID")));
        facPaymentRequest.setUserID(Engine.getInstance().user_iD);
        if (fromSubscription) {
            facPaymentRequest.setAmount(0.0);
        } else {
            facPaymentRequest.setAmount(payableFee);
        }
        facPaymentRequest.setDescription("visit charge");
        facPaymentRequest.setProcessPayment(false);
        facPaymentRequest.setStorePaymentInformation(true);
        serviceHandler.getFACPaymentURL(facPaymentRequest, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                FACPaymentResponse facPaymentResponse = (FACPaymentResponse) data;
                if (facPaymentResponse.getUrl() != null) {
                    String fwdurl = ApiClient.getHostUrl() + "ivisit/#/fac_processing?url=" + facPaymentResponse.getUrl();
                    Log.e("FACURL", fwdurl + "");
                    Intent webview = new Intent(context, AdvancedWebViewActivity.class);
                    webview.putExtra("payType", facPaymentResponse.getUrl());
                    if (Engine.getInstance().storeCreditCard) {
                        webview.putExtra("showCCSaveInfo", showCCSaveInfo);
                    }
                    webview.putExtra("title", "Payment Options");
                    webview.putExtra("userId", restorePreferences("user_iD"));
                    webview.putExtra("clinicID", restorePreferences("clinicID"));
                    webview.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().email));
                    webview.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                    webview.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    webview.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    webview.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    webview.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    if (facPaymentResponse.getTransactionID() != null) {
                        webview.putExtra("transactionID", facPaymentResponse.getTransactionID());
                    }
                    if (fromSubscription) {
                        startActivityForResult(webview, 104);
                    } else {
                        startActivityForResult(webview, 172);
                    }
                } else {
                    Utility.showToastMessage(activity, "Something went wrong, Try again");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
            }
        });
    }

    /**
     * Opens the library picker for the current type with request 1.
     */
    private void galleryIntent() {

        if (currenttype == 10) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setType("image/*");
            try {
                startActivityForResult(Intent.createChooser(pickPhoto, selectFile), 1);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),
                        noSuitableFileManagerFound,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (currenttype == 12) {

            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("video/*");
            startActivityForResult(Intent.createChooser(pickPhoto, selectFile), 1);

        } else if (currenttype == 21) {
            Intent pickphoto = new Intent(Intent.ACTION_PICK);
            pickphoto.setType("image/*");

            try {
                startActivityForResult(Intent.createChooser(pickphoto, selectFile), 1);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),
                        noSuitableFileManagerFound,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Handles the results of the sub-screens. Media results (0, 1, 2) count only when OK. Several
     * blocks run independently of the switch, and a result code of 112 from any screen steps back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1)
                onSelectFromGalleryResult(data);
            else if (requestCode == 0)
                onCaptureImageResult(data);
            else if (requestCode == 2)
                onCapturevideoResult(data);
        }

        // pharmacy picked
        if (requestCode == 223) {
            // All eight extras must be present; the pharmacy answer is built in the shared JSON
            // shape.
            if (data != null && data.hasExtra("pharmacyname")
                    && data.hasExtra("pharmacyphone") && data.hasExtra("pharmacystate")
                    && data.hasExtra("pharmacystreet") && data.hasExtra("pharmacyzip")
                    && data.hasExtra("pharmacycity") && data.hasExtra("pharmacyfax")
                    && data.hasExtra("pharmacyID")) {
                pharmacyId = data.getStringExtra("pharmacyID");
                List<String> modlist = new ArrayList<>();
                String pharmacyjson = "{" + "\"phone\"" + ":" + "\"" + data.getStringExtra("pharmacyphone") + "\"" +
                        ",\"fax\"" + ":" + "\"" + data.getStringExtra("pharmacyfax") + "\"" +
                        ",\"city\"" + ":" + "\"" + data.getStringExtra("pharmacycity") + "\"" +
                        ",\"address\"" + ":" + "\"" + data.getStringExtra("pharmacystreet") + "\"" +
                        ",\"zip\"" + ":" + "\"" + data.getStringExtra("pharmacyzip") + "\"" +
                        ",\"state\"" + ":" + "\"" + data.getStringExtra("pharmacystate") + "\"" +
                        ",\"name\"" + ":" + "\"" + data.getStringExtra("pharmacyname") + "\"" + "}";
                modlist.add(pharmacyjson);

                // The pharmacy is kept as lastPharmacy, with its id, only when the picker asked to
                // make it the default.
                if (data.hasExtra("setDefaultPharmacy") && data.getBooleanExtra("setDefaultPharmacy", false)) {
                    lastPharmacy = "{" + "\"phone\"" + ":" + "\"" + data.getStringExtra("pharmacyphone") + "\"" +
                            ",\"fax\"" + ":" + "\"" + data.getStringExtra("pharmacyfax") + "\"" +
                            ",\"city\"" + ":" + "\"" + data.getStringExtra("pharmacycity") + "\"" +
                            ",\"address\"" + ":" + "\"" + data.getStringExtra("pharmacystreet") + "\"" +
                            ",\"zip\"" + ":" + "\"" + data.getStringExtra("pharmacyzip") + "\"" +
                            ",\"state\"" + ":" + "\"" + data.getStringExtra("pharmacystate") + "\"" +
                            ",\"name\"" + ":" + "\"" + data.getStringExtra("pharmacyname") + "\"" +
                            ",\"pharmacyID\"" + ":" + "\"" + data.getStringExtra("pharmacyID") + "\"" + "}";
                } else {
                    lastPharmacy = "";
                }
                nextcontrol(modlist);
            }
        }

        if (resultCode == 112) {
            loadBack();
        }

        // referral code scan
        if (requestCode == 211) {
            if (data != null && data.hasExtra("referralCode")) {
                referralCodeFromScan = data.getStringExtra("referralCode");
                controlRequest(answer_edit.getText().toString());
            } else {
                finish();
            }
        }
        // A document picked through the system picker is copied to a file by Utility, and its
        // display name is shown.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = Utility.getFileFromContentUri(context, data.getData());
            if (file.exists()) {
                String filename = DocumentFile.fromSingleUri(context, data.getData()).getName();
                filePath = file.getPath();

                if (txtSelectFile != null) {
                    if (filename != null) {
                        txtSelectFile.setText(filename);
                    } else {
                        txtSelectFile.setText(file.getName());
                    }
                }
            }
        }
        // free delivery offer
        if (requestCode == 213 && resultCode == RESULT_OK) {
            // Offer screen results: acceptance looks up the nearest pharmacy, "Cancel" steps back,
            // and "noThanks" shows the normal pharmacy options and audits the refusal.
            if (data != null && data.hasExtra("isSuccess")) {
                getPharmacyByIdDoorDash();
                doorDashAccept = true;
            } else if (data != null && data.hasExtra("Cancel")) {
                loadBack();
                doorDashAccept = false;
            } else if (data != null && data.hasExtra("noThanks")) {
                pharmacyView();
                doorDashAccept = false;
                addAudit(restorePreferences("Encounter_ID"), "Free Delivery Declined", 35, true, true);
            }
        }
        switch (requestCode) {
            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> docPaths = data.getParcelableArrayListExtra("ResultPickFILE");
                    if (docPaths.size() != 0) {

                        filePath = docPaths.get(0).getPath();

                        if (docPaths.get(0).getName() != null) {
                            if (txtSelectFile != null) {
                                txtSelectFile.setText(docPaths.get(0).getName());
                            }
                        }

                    } else {
                        filePath = null;

                        if (txtSelectFile != null) {
                            txtSelectFile.setText("");
                            txtSelectFile.setHint(selectFile);
                        }
                        Utility.showToastMessage(activity, plsSelectFile);

                    }
                } else {
                    filePath = null;

                    if (txtSelectFile != null) {
                        txtSelectFile.setText("");
                        txtSelectFile.setHint(selectFile);
                    }

                }

                break;

            case 256:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> imgPaths = data.getParcelableArrayListExtra("ResultPickImage");
                    if (imgPaths.size() != 0) {

                        filePath = imgPaths.get(0).getPath();

                        if (imgPaths.get(0).getName() != null) {
                            if (txtSelectFile != null) {
                                txtSelectFile.setText(imgPaths.get(0).getName());
                            }
                        }

                    } else {
                        filePath = null;

                        if (txtSelectFile != null) {
                            txtSelectFile.setText("");
                            txtSelectFile.setHint(selectFile);
                        }
                        Utility.showToastMessage(activity, plsSelectImage);

                    }
                } else {
                    filePath = null;

                    if (txtSelectFile != null) {
                        txtSelectFile.setText("");
                        txtSelectFile.setHint(selectFile);
                    }

                }

                break;
            // Hosted payment result: an "isSuccess" extra submits; otherwise encounterAmount is
            // reset.
            case 172:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("isSuccess")) {
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        Toast.makeText(context, Engine.getInstance().getLocalizedString("kBadCardInfo", "Card information incorrect or expired card"), Toast.LENGTH_SHORT).show();
                        encounterAmount = 0.0;
                    }
                }
                break;
            case 17:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isSuccess")) {
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        encounterAmount = 0.0;
                    }
                }
                break;
            // Provider list OK: its extras replace this intent's, encType and guidelines are read
            // again, and the node submits.
            case 33:
                if (resultCode == RESULT_OK) {
                    getIntent().putExtras(data);
                    getValuesFromDynamicIntents();
                    fromProviderList = true;
                    controlRequest(answer_edit.getText().toString());
                } else {
                    whenBackPressed();
                    fromProviderList = false;
                }
                break;

            // Card obtained for a plan: kept for the subscription and the profile update, then the
            // node submits.
            case 104:
                if (resultCode == RESULT_OK) {
                    cardInfo = data.getStringExtra("ccInfo");
                    cardEnding = data.getStringExtra("cardEnding");
                    controlRequest(answer_edit.getText().toString());
                    comesFromFirstTimeSubscription = true;
                }
                break;
            // Profile screens return the text in "isSuccess" and the structured list in "data".
            // Empty text alerts, and "back" or a cancel steps back.
            case 754:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isSuccess")) {
                        answer_edit.setText(data.getStringExtra("isSuccess"));
                        if (data.hasExtra("data")) {
                            allergiesListAsJson = data.getStringExtra("data");
                        }
                        if (answer_edit.getText().toString().isEmpty()) {
                            Engine.getInstance().iosLikeAlert(context, Engine.getInstance().setLanguageValue("kMsgSpecifyAllergies"));
                        } else {
                            controlRequest(answer_edit.getText().toString());
                        }
                    } else if (data.hasExtra("back")) {
                        loadBack();
                    }
                } else {
                    loadBack();
                }
                break;
            case 755:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isSuccess")) {
                        answer_edit.setText(data.getStringExtra("isSuccess"));
                        if (data.hasExtra("data")) {
                            conditionsListAsJson = data.getStringExtra("data");
                        }
                        if (answer_edit.getText().toString().isEmpty()) {
                            Engine.getInstance().iosLikeAlert(context, plsSpecifyConditions);
                        } else {
                            controlRequest(answer_edit.getText().toString());
                        }
                    } else if (data.hasExtra("back")) {
                        loadBack();
                    }
                } else {
                    loadBack();
                }
                break;
            case 756:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isSuccess")) {
                        answer_edit.setText(data.getStringExtra("isSuccess"));
                        if (data.hasExtra("data")) {
                            medicationsListAsJson = data.getStringExtra("data");
                        }
                        if (answer_edit.getText().toString().isEmpty()) {
                            Engine.getInstance().iosLikeAlert(context, plsSpecifyMedications);
                        } else {
                            controlRequest(answer_edit.getText().toString());
                        }
                    } else if (data.hasExtra("back")) {
                        loadBack();
                    }
                } else {
                    loadBack();
                }
                break;

            case 757:
                if (resultCode == RESULT_OK) {

                    deliveryInfoConstruction(data);
                }
                break;

            // Card for a delivery task obtained; continue to EndPoints.
            case 659:
                if (resultCode == RESULT_OK) {
                    moveToEndpoints();
                }
                break;
            case 658:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        loadBack();
                    }
                }
                break;
            case 758:
                if (resultCode == RESULT_OK) {
                    controlRequest(answer_edit.getText().toString());
                }
                break;
        }

    }


    /**
     * Builds the pharmacy answer and a DeliveryTask from the chosen delivery pharmacy and the form
     * result, then creates the task on the server. Missing pharmacy fields become empty strings,
     * and items come from the form's JSON list.
     */
    private void deliveryInfoConstruction(Intent deliveryIntent) {
        List<String> list = new ArrayList<>();

        String phoneNumber = "";
        String fax = "";
        String city = "";
        String state = "";
        String address = "";
        String zipString = "";
        String pharName = "";

        float taxRate = 0;
        if (this.deliveryPharmacy != null) {

            if (this.deliveryPharmacy.getPharmacyID() != null) {
                this.pharmacyId = this.deliveryPharmacy.getPharmacyID();
            }

            if (this.deliveryPharmacy.getPhoneNumber() != null) {
                phoneNumber = this.deliveryPharmacy.getPhoneNumber();
            }

            if (this.deliveryPharmacy.getFax() != null) {
                fax = this.deliveryPharmacy.getFax();
            }

            if (this.deliveryPharmacy.getCity() != null) {
                city = this.deliveryPharmacy.getCity();
            }

            if (this.deliveryPharmacy.getAddress() != null) {
                address = this.deliveryPharmacy.getAddress();
            }

            if (this.deliveryPharmacy.getZip() != null) {
                zipString = this.deliveryPharmacy.getZip();
            }

            if (this.deliveryPharmacy.getState() != null) {
                state = this.deliveryPharmacy.getState();
            }

            if (this.deliveryPharmacy.getName() != null) {
                pharName = this.deliveryPharmacy.getName();
            }

            if (this.deliveryPharmacy.getTaxRate() != null && !this.deliveryPharmacy.getTaxRate().isEmpty()) {
                taxRate = Float.parseFloat(this.deliveryPharmacy.getTaxRate());
            }
        }

        list.add("{\"phone\":\"" + phoneNumber + "\"," +
                "\"fax\":\"" + fax + "\"," +
                "\"city\":\"" + city + "\"," +
                "\"address\":\"" + address + "\"," +
                "\"zip\":\"" + zipString + "\"," +
                "\"state\":\"" + state + "\"," +
                "\"name\":\"" + pharName + "\"}");

        String locationNameString = "";

        if (deliveryIntent.hasExtra("location")) {
            locationNameString = deliveryIntent.getStringExtra("location");
        }

        String deliveryAddressString = "";
        if (deliveryIntent.hasExtra("address")) {
            deliveryAddressString = deliveryIntent.getStringExtra("address");
        }

        String deliveryInstructionString = "";
        if (deliveryIntent.hasExtra("deliveryInstruction")) {
            deliveryInstructionString = deliveryIntent.getStringExtra("deliveryInstruction");
        }

        String itemList = "[]";
        if (deliveryIntent.hasExtra("itemList")) {
            itemList = deliveryIntent.getStringExtra("itemList");
        }


        deliveryTask = new DeliveryTask();

        deliveryTask.setTaskDate(new Date().getTime());
        deliveryTask.setStatusDetails("Task Created");

        Gson gson = new Gson();
        List<DeliveryTask.Item> itemsList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(itemList);
            for (int j = 0; j < jsonArray.length(); j++) {
                itemsList.add(gson.fromJson(jsonArray.getString(j), DeliveryTask.Item.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeliveryTask.TaskDetails taskDetails = deliveryTask.new TaskDetails();
        taskDetails.setGender(Integer.valueOf(Engine.getInstance().getAsString(Engine.getInstance().user_gender)));
        taskDetails.setUserLocationName(locationNameString);
        taskDetails.setPatientName(Engine.getInstance().user_Names);
        taskDetails.setSpecialInstructions(deliveryInstructionString);
        taskDetails.setStatus(0);
        taskDetails.setDateOfBirth(Engine.getInstance().dob);
        taskDetails.setDeliveryAddress(deliveryAddressString);
        taskDetails.setItems(itemsList);
        taskDetails.setRequesterUsername(Engine.getInstance().email);
        taskDetails.setRequesterCellNumber(Engine.getInstance().phone_number);
        taskDetails.setTaxRate(taxRate);
        taskDetails.setCharged(false);
        taskDetails.setDeliveryCharge(Float.parseFloat(deliveryCharge));
        taskDetails.setReceivedBy("");
        taskDetails.setSignatureUrl("");

        DeliveryTask.PickUpLocation pickUpLocation = deliveryTask.new PickUpLocation();
        pickUpLocation.setName(pharName);
        pickUpLocation.setFax(fax);
        pickUpLocation.setCity(city);
        pickUpLocation.setState(state);
        pickUpLocation.setAddress(address);
        pickUpLocation.setZip(zipString);
        pickUpLocation.setPharmacyID(this.pharmacyId);
        pickUpLocation.setPhoneNumber(phoneNumber);
        taskDetails.setPickUpLocation(pickUpLocation);

        deliveryTask.setTaskDetails(taskDetails);
        deliveryTask.setClinicID(this.clinicId);
        deliveryTask.setRequesterUsername(Engine.getInstance().email);
        deliveryTask.setRequesterCellNumber(Engine.getInstance().phone_number);
        deliveryTask.setTaxRate(taxRate);

        DeliveryTask.TaskLocation taskLocation = deliveryTask.new TaskLocation();
        taskLocation.setLat(0);
        taskLocation.setLon(0);
        deliveryTask.setTaskLocation(taskLocation);
        deliveryTask.setExpectedCompletionDate(new Date().getTime());

        taskAdd(deliveryTask, list);
    }


    /**
     * Creates the task. On success its server id is set on the same object held in deliveryTask,
     * and the pharmacy answer is submitted.
     */
    private void taskAdd(DeliveryTask task, List<String> answer) {
        showLoading("Creating Task...");
        apiService.addTask(restorePreferences("user_iD"), task).enqueue(new Callback<AddTaskResponse>() {
            @Override
            public void onResponse(Call<AddTaskResponse> call, Response<AddTaskResponse> response) {
                dismissLoading();

                AddTaskResponse addTaskResponse = null;
                if (response.isSuccessful()) {
                    addTaskResponse = response.body();

                    if (addTaskResponse != null) {
                        task.setId(addTaskResponse.getId());
                        nextcontrol(answer);
                    } else {
                        Utility.showToastMessage(activity, "Something went wrong");
                    }

                } else {
                    Utility.showToastMessage(activity, "Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<AddTaskResponse> call, Throwable t) {
                t.printStackTrace();
                dismissLoading();
                Utility.showToastMessage(activity, "Something went wrong");
            }
        });
    }


    /**
     * One step of the photo upload chain: item i is uploaded, and its success calls this with i+1.
     * Past the end, the uploaded list is submitted as one JSON answer. A missing file stops the
     * chain without submitting.
     */
    void uploadimageAPI(int i) {
        if (i < imagelist.size()) {
            File file = new File(imagelist.get(i).getUri());
            if (file.exists()) {
                MultipartBody.Part body = prepareFilePart("file", file);
                uploadAPI(body, false);
            }
        } else {

            if (picturemodelList.size() > 0) {

                Gson gson = new Gson();

                String picturemodel = gson.toJson(picturemodelList);
                List<String> modelList = new ArrayList<>();
                modelList.add(picturemodel);
                nextcontrol(modelList);
            }


        }
    }
    /**
     * Audio version of the same chain.
     */
    void uploadAudioAPI(int i) {
        if (i < imagelist.size()) {
            File file = new File(imagelist.get(i).getUri());
            if (file.exists()) {
                MultipartBody.Part body = prepareFilePart("file", file);
                uploadAudio(body);
            }
        } else {

            if (audioList.size() > 0) {

                Gson gson = new Gson();

                String picturemodel = gson.toJson(audioList);
                List<String> modelList = new ArrayList<>();
                modelList.add(picturemodel);
                nextcontrol(modelList);
            }


        }
    }

    /**
     * Video chain: an item with a thumbnail uploads the thumbnail first and then the video; one
     * without uploads the video with an empty thumbnail URL.
     */
    void uploadVideoAPI(int i) {
        if (i < imagelist.size()) {

            if(imagelist.get(i).getVideoThumbnailUrl()!=null) {
                File file = new File(imagelist.get(i).getVideoThumbnailUrl());
                if (file.exists()) {
                    MultipartBody.Part body = prepareFilePart("file", file);
                    uploadVideoThumbnailAPI(body, imagelist.get(i).getUri());
                }
            }else if(imagelist.get(i).getUri()!=null){
                File file = new File(imagelist.get(i).getUri());
                if (file.exists()) {
                    MultipartBody.Part body = prepareFilePart("file", file);
                    uploadVideo(body,"");
                }
            }

        } else {

            if (videoModelList.size() > 0) {

                Gson gson = new Gson();

                String picturemodel = gson.toJson(videoModelList);
                List<String> modelList = new ArrayList<>();
                modelList.add(picturemodel);
                nextcontrol(modelList);
            }


        }
    }

    /**
     * Wraps a file as a multipart form field named partName, using the file's own name.
     */
    private MultipartBody.Part prepareFilePart(String partName, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }

    /**
     * The camera wrote to the file passed as EXTRA_OUTPUT, so the result intent is not read.
     * Insurance images are previewed in the dialog; other photos join imagelist, the first one
     * creating the adapter.
     */
    public void onCaptureImageResult(Intent data) {

        if (currenttype == 21) {
            if (insuranceImageFile.exists()) {

                if (imgInsuranceFileChosen != null) {

                    imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(insuranceImageFile)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.img_placeholder_loading))
                            .into(imgInsuranceFileChosen);

                }
            }
        } else {
            if (capturedImageDestination != null && capturedImageDestination.exists()) {

                ImageListmodel imageListmodel = new ImageListmodel();
                Bitmap bitmap = BitmapFactory.decodeFile(capturedImageDestination.getAbsolutePath());
                imageListmodel.setThumbnail(bitmap);
                imageListmodel.setUri(capturedImageDestination.getAbsolutePath());

                if (imagelist.size() > 0) {
                    imagelist.add(imageListmodel);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imagelist.add(imageListmodel);
                    imageAdapter = new ImageAdapter(this, imagelist);
                    option_list.setAdapter(imageAdapter);
                }

            }
        }


    }

    /**
     * Makes a thumbnail of the captured video, saves it as PNG in a fixed folder and also as a
     * timestamped JPEG, then adds the video with the PNG path as its thumbnail.
     */
    public void onCapturevideoResult(Intent data) {

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videodestination.getAbsolutePath(),
                MediaStore.Video.Thumbnails.MICRO_KIND);

        File outdir = new File(Environment.getExternalStorageDirectory()+"/inpaint/");
        if(!outdir.exists()){
            outdir.mkdirs();
        }
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/inpaint/seconds.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.close();
            Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        }


        destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageListmodel imageListmodel = new ImageListmodel();
        imageListmodel.setThumbnail(bitmap);
        if(imagePath.exists()){
            imageListmodel.setVideoThumbnailUrl(imagePath.getPath());
        }

        imageListmodel.setUri(videodestination.getAbsolutePath());

        if (imagelist.size() > 0) {
            imagelist.add(imageListmodel);
            imageAdapter.notifyDataSetChanged();
        } else {
            imagelist.add(imageListmodel);
            imageAdapter = new ImageAdapter(this, imagelist);
            option_list.setAdapter(imageAdapter);
        }

    }

    /**
     * Handles a library pick. An image is used from its resolved path when the file exists, else
     * written as a JPEG copy. If no bitmap loads, the item is treated as a video, with its path
     * and thumbnail taken from MediaStore. Insurance picks preview in the dialog; others join
     * imagelist.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;

        String videoThumbnailURL = null;


        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        if (bm != null) {


            String filePath = FileUtils.getPath(context,data.getData());

            if(filePath!=null) {
                File file = new File(filePath);

                if (file.exists()) {

                    bm = BitmapFactory.decodeFile(filePath);
                    destination = new File(filePath);
                } else {

                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    destination = new File(Environment.getExternalStorageDirectory(),
                            System.currentTimeMillis() + ".jpg");

                    FileOutputStream fo;
                    try {
                        destination.createNewFile();
                        fo = new FileOutputStream(destination);
                        fo.write(bytes.toByteArray());
                        fo.close();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{

                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                destination = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");

                FileOutputStream fo;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }else{
            Uri contentUri = data.getData();
            String path = getPath(contentUri);

            if(path!=null){

                videoThumbnailURL =
                        getThumbnailPathForLocalFile(this, contentUri);

                bm = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

                File file = new File(path);
                destination = file;

            }



        }


        if (currenttype == 21) {
            insuranceImageFile = destination;
            if (insuranceImageFile.exists()) {

                if (imgInsuranceFileChosen != null) {

                    imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(insuranceImageFile)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.img_placeholder_loading))
                            .into(imgInsuranceFileChosen);

                }
            }
        } else {
            try {
                ImageListmodel imageListmodel = new ImageListmodel();
                imageListmodel.setThumbnail(bm);
                if(videoThumbnailURL!=null){
                    imageListmodel.setVideoThumbnailUrl(videoThumbnailURL);
                }
                imageListmodel.setUri(destination.getAbsolutePath());

                if (imagelist.size() > 0) {
                    imagelist.add(imageListmodel);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imagelist.add(imageListmodel);
                    imageAdapter = new ImageAdapter(this, imagelist);
                    option_list.setAdapter(imageAdapter);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    /**
     * Reads the file path from MediaStore's DATA column of the first row; null when the query
     * returns no cursor.
     */
    public String getPath(final Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }


    /**
     * Asking for the thumbnail first lets MediaStore create it if needed; the path is then read
     * from the thumbnails table, or null.
     */
    public static String getThumbnailPathForLocalFile(Activity context,
                                                      Uri fileUri) {

        long fileId = getFileId(context, fileUri);

        MediaStore.Video.Thumbnails.getThumbnail(
                context.getContentResolver(), fileId,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);

        Cursor thumbCursor = context.managedQuery(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = "
                        + fileId, null, null);

        if (thumbCursor.moveToFirst()) {
            String thumbPath = thumbCursor.getString(thumbCursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));

            return thumbPath;
        }

        return null;
    }

    /**
     * MediaStore id of the item, or 0 when the query has no rows.
     */
    public static long getFileId(Activity context, Uri fileUri) {

        Cursor cursor = context.managedQuery(fileUri, mediaColumns, null,
                null, null);

        if (cursor.moveToFirst()) {
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int id = cursor.getInt(columnIndex);
            return id;
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        whenBackPressed();
    }

    /**
     * Back handling. The inline card form returns to the payment options. A node that follows a
     * payment node clears the form and restores the promo rows. Otherwise the previous node is
     * shown, and on the first node the screen closes.
     */
    private void whenBackPressed() {
        double visitFee = 00.00;
        if (getIntent().hasExtra("visitFee")) {

            String visitFeeStr = getIntent().getStringExtra("visitFee");
            if (visitFeeStr != null && !visitFeeStr.isEmpty()) {
                visitFee = Double.parseDouble(visitFeeStr);
            }
        }
        if (title.getText().toString().equalsIgnoreCase(Engine.getInstance().setLanguageValue("kTitlePayment"))) {
            encounterAmount = 0.0;
            title.setText(Engine.getInstance().setLanguageValue("kPaymentOptions"));
            layPaymentButtonsView.setVisibility(View.VISIBLE);
            endpointquestion_txt.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            imgStripe.setVisibility(View.GONE);
        } else if (savequestions.size() > 1 && savequestions.get(savequestions.size() - 2).getControlType() == 14) {
            // the previous question holds the card form
            credit_card_form.clearForm();
            btnCheckPromoCode.setVisibility(View.VISIBLE);
            this.relayApplyPromoCode.setVisibility(View.VISIBLE);
            this.viewApplypromo.setVisibility(View.VISIBLE);

            String sPercentage = restorePreferences("SubscriptionPercentage");
            if (sPercentage != null) {
                // With a 100% plan or no visit fee an extra entry is popped, so Back skips the
                // payment node as well: [A, Pay, C] drops C, then loadBack drops Pay and shows A.
                if (sPercentage.equals("100") || visitFee == 00.00) {
                    this.savequestions.remove(this.savequestions.size() - 1);
                    loadBack();
                } else {
                    loadBack();
                }
            } else {
                loadBack();
            }

        } else if (savequestions.size() > 1) {
            loadBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pops the current node, shows the previous one, then deletes the server's response for it.
     * Popping the only node makes the lookup throw, and the catch closes the screen.
     */
    private void loadBack() {
        isNextButtonEnabled = true;
        try {
            savequestions.remove(savequestions.size() - 1);
            setResponseAPI(savequestions.get(savequestions.size() - 1));
            deleteResponse();

        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Uploads a video's thumbnail, then the video itself with the thumbnail URL attached; the
     * video upload advances the chain.
     */
    void uploadVideoThumbnailAPI(MultipartBody.Part file,String uri) {
        showLoading(Engine.getInstance().getLocalizedString("kTextUploading", "Uploading..."));

        serviceHandler.getUploadAPI(restorePreferences("user_iD"), file, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                isNextButtonEnabled = true;

                String url = ((UploadImageAPI) object).getUrl();

                File videofile = new File(uri);
                if (videofile.exists()) {
                    MultipartBody.Part body = prepareFilePart("file", videofile);

                    uploadVideo(body,url);
                }

            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                isNextButtonEnabled = true;
                Toast.makeText(QuestionsAssessment.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Records the video and thumbnail URLs and uploads the next item.
     */
    public void uploadVideo(MultipartBody.Part file, final String videourl) {
        showLoading(Engine.getInstance().getLocalizedString("kTextUploading", "Uploading..."));
        serviceHandler.getUploadAPI(restorePreferences("user_iD"), file, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                isNextButtonEnabled = true;
                String url = ((UploadImageAPI) result).getUrl();
                VideoModel videoModel = new VideoModel();
                videoModel.videoThumbnailUrl = videourl;
                videoModel.videoUrl = url;
                videoModelList.add(videoModel);
                uploadcount++;
                uploadVideoAPI(uploadcount);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                isNextButtonEnabled = true;
                Toast.makeText(QuestionsAssessment.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Plan chosen in the subscription list. The skip entry "-1" submits the node. Otherwise the
     * plan id is kept: with a card on file the node submits, and without one the card flow starts
     * for a plan.
     */
    @Override
    public void countryvalue(String display, String subscriptionPlanId, int id) {

        if (subscriptionPlanId.equalsIgnoreCase("-1")) {
            controlRequest(answer_edit.getText().toString());
        } else {
            this.subscriptionPlanId = subscriptionPlanId;

            if (Engine.getInstance().cardInfo != null || !TextUtils.isEmpty(cardInfo)) {

                if (Engine.getInstance().cardInfo != null && !Engine.getInstance().cardInfo.isEmpty()) {
                    cardInfo = Engine.getInstance().cardInfo;
                    controlRequest(answer_edit.getText().toString());
                    comesFromFirstTimeSubscription = true;
                } else if (!TextUtils.isEmpty(cardInfo)) {
                    controlRequest(answer_edit.getText().toString());
                    comesFromFirstTimeSubscription = true;
                } else if (activeSubscriptionsList != null) {
                    this.subscriptionPlanId = subscriptionPlanId;
                    paymentProcesses(false, false, true);
                }
            } else if (activeSubscriptionsList != null) {
                this.subscriptionPlanId = subscriptionPlanId;
                paymentProcesses(false, false, true);
            }
        }
    }

    /**
     * Finds the end of the current plan period from its start time and interval (month 1, quarter
     * 3, year 12 months) and lets calculateDeduction apply the discount. An unknown interval, or
     * missing data, only rounds and shows the current fee.
     */
    private void checkInterval(String multiplierFeemoney, String subSidyvalue, boolean isFree) {

        endpointquestion_txt.setVisibility(View.GONE);

        long maxtime;
        String getDate, getSubscriptionInterval;
        Calendar mydate = Calendar.getInstance();

        if (assSubsc) {
            getSubscriptionInterval = strInterval;
            getDate = restorePreferences("SubscriptionPlanStartDate");
        } else {
            getDate = Engine.getInstance().subscriptionStartMillisecond;
            getSubscriptionInterval = Engine.getInstance().subscriptionInterval;
        }

        if (getDate != null && getSubscriptionInterval != null && !getSubscriptionInterval.contains("null")) {
            mydate.setTime(new Date(Long.parseLong(getDate)));

            int k;

            if (getSubscriptionInterval.equalsIgnoreCase("month")) {
                mydate.add(Calendar.MONTH, 1);
                k = 1;
            } else if (getSubscriptionInterval.equalsIgnoreCase("quarter")) {
                mydate.add(Calendar.MONTH, 3);
                k = 3;
            } else if (getSubscriptionInterval.equalsIgnoreCase("year")) {
                mydate.add(Calendar.MONTH, 12);
                k = 12;
            } else {
                k = 0;
                percentageAmount(Double.parseDouble(subSidyvalue), Double.parseDouble(multiplierFeemoney), false, isFree);
                return;
            }

            maxtime = mydate.getTimeInMillis();
            calculateDeduction(multiplierFeemoney, subSidyvalue, maxtime, k, isFree);
        } else {
            double fee = Double.parseDouble(multiplierFeemoney);
            percentageAmount(Double.parseDouble(subSidyvalue), fee, false, isFree);
        }
    }

    /**
     * Applies the plan discount within the current period. If the period has passed, its end moves
     * forward by k months and the check repeats until now falls inside. A 100% discount submits
     * the node or sets the fee to 0; otherwise percentageAmount subtracts it and "1_<now>" is
     * stored as the encounter count.
     */
    void calculateDeduction(String multiplierFeemoney, String subSidyvalue, long maxtime, int k, boolean isFree1) {
        boolean isFree = isFree1;
        long currentcount = System.currentTimeMillis();
        double fee = 0;
        fee = Double.parseDouble(multiplierFeemoney);
        double money = Double.parseDouble(subSidyvalue);
        if (currentcount < maxtime) {

            String maxencount = "", maxencountCount = null, maxencountCounttime = null;
            if (!assSubsc) {
                maxencount = Engine.getInstance().subscriptionMaxEncounter;
            } else {
                maxencount = "0";
            }
            // The max-encounter value is "count_millis", such as "2_<millis>"; a value without "_"
            // leaves both parts null.
            if (maxencount != null && maxencount.contains("_")) {
                final String[] enrollments = maxencount.split("_");

                if (enrollments[0] != null) {
                    maxencountCount = enrollments[0];
                }

                if (enrollments[1] != null) {
                    maxencountCounttime = enrollments[1];
                }
            }

            if (maxencountCounttime != null) {
                Calendar mycalendar = Calendar.getInstance();
                mycalendar.setTime(new Date(Long.parseLong(maxencountCounttime)));
                mycalendar.add(Calendar.MONTH, k);
                long maxtime1 = mycalendar.getTimeInMillis();
                if (maxtime1 > maxtime) {
                    // "0", set after a new plan, skips the encounter limit; otherwise the count
                    // must be below Engine's subscriptionMaxEncounterSize for the discount to
                    // apply.
                    if (!maxencount.equalsIgnoreCase("0")) {
                        if (Integer.parseInt(maxencountCount) < Engine.getInstance().subscriptionMaxEncounterSize) {
                            if (Math.round(Float.parseFloat(subSidyvalue)) == 100) {
                                if (!isFree) {
                                    txtPaymentVisitFee.setVisibility(View.GONE);
                                    controlRequest(answer_edit.getText().toString());
                                } else {
                                    payableFee = 0.00;
                                }
                            } else {
                                percentageAmount(money, fee, true, isFree);
                            }
                        } else {
                            percentageAmount(money, fee, false, isFree);
                        }
                    } else {
                        if (Math.round(Float.parseFloat(subSidyvalue)) == 100) {
                            if (!isFree) {
                                txtPaymentVisitFee.setVisibility(View.GONE);
                                controlRequest(answer_edit.getText().toString());
                            } else {
                                payableFee = 0.00;
                            }
                        } else {
                            percentageAmount(money, fee, true, isFree);
                            storePreferences("maxEncounterCount", "1" + "_" + currentcount);
                        }

                    }

                } else {
                    percentageAmount(money, fee, true, isFree);
                    storePreferences("maxEncounterCount", "1" + "_" + currentcount);
                }
            } else {
                if (Math.round(Float.parseFloat(subSidyvalue)) == 100) {
                    if (!isFree) {
                        txtPaymentVisitFee.setVisibility(View.GONE);
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        payableFee = 0.00;
                    }
                } else {
                    percentageAmount(money, fee, true, isFree);
                    storePreferences("maxEncounterCount", "1" + "_" + currentcount);
                }
            }
        } else {
            // Period already over: move its end forward by one interval and check again
            Calendar mycalendar = Calendar.getInstance();
            mycalendar.setTime(new Date(maxtime));
            mycalendar.add(Calendar.MONTH, k);
            long maxtime1 = mycalendar.getTimeInMillis();
            // A monthly plan that started 70 days ago ends 40 days ago; one step gives 10 days
            // ago, the next 20 days ahead, which is inside.
            calculateDeduction(multiplierFeemoney, subSidyvalue, maxtime1, k, isFree);
        }
    }

    /**
     * With higher true, the percentage is taken off the fee: 60.00 with 25 gives 45.0. The fee is
     * then rounded and shown truncated, and unless isFree is set, the partner discount check only
     * refreshes the text.
     */
    private void percentageAmount(double money, double fee, boolean higher, boolean isFree) {

        if (higher) {
            double amount = money;
            payableFee = fee - ((fee / 100) * amount);
        }

        payableFee = roundDouble(payableFee);


        double majildoubleValues = Math.floor(payableFee * 100) / 100;
        String value = String.format("%.2f", majildoubleValues);

        String textMajilFees = paymentVisitFee + " " + value;
        txtPaymentVisitFee.setText(textMajilFees);

        if (!isFree) {
            partnerDiscountEnableCheck(isFree);
        }
    }

    /**
     * Subscribes the user to a plan for this encounter. On success the start time, discount,
     * interval and max encounters (2 when absent) are stored, payableFee becomes the total
     * charged, and profileUpdate saves the plan and submits. On failure the list shows again and
     * the flow steps back.
     */
    private void subscriptionCall(String planName, String planID, int amount, String cardinfo) {

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        laySubscription.setVisibility(View.GONE);
        endpointquestion_txt.setVisibility(View.GONE);

        SubscriptionCall subscriptionCall = new SubscriptionCall();

        if (cardinfo != null) {
            subscriptionCall.setCreditCardInfo(cardinfo);
        }

        subscriptionCall.setUserID(Engine.getInstance().user_iD);
        subscriptionCall.setPlanID(planID);
        subscriptionCall.setClinicID(Engine.getInstance().clinicId);
        subscriptionCall.setEncounterFee(payableFee.toString());
        subscriptionCall.setEncounterID(restorePreferences("Encounter_ID"));

        serviceHandler.getSubscriptionCall(subscriptionCall, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();

                long currentcount = System.currentTimeMillis();

                storePreferences("SubscriptionPlanStartDate", String.valueOf(currentcount));

                subMaxEncount = "0";
                discountAmount = ((SubscriptionCallResponse) result).getPercentDiscount().toString();
                strInterval = ((SubscriptionCallResponse) result).getInterval();
                assSubsc = true;
                storePreferences("SubscriptionPercentage", ((SubscriptionCallResponse) result).getPercentDiscount().toString());
                Engine.getInstance().subscriptionInterval = ((SubscriptionCallResponse) result).getInterval();

                if (((SubscriptionCallResponse) result).getMaxEncouters() != null) {
                    Engine.getInstance().subscriptionMaxEncounterSize = ((SubscriptionCallResponse) result).getMaxEncouters();
                } else {
                    Engine.getInstance().subscriptionMaxEncounterSize = 2;
                }

                rvSubscription.setVisibility(View.GONE);

                double currentfee = Double.parseDouble(((SubscriptionCallResponse) result).getAmount());

                // The plan amount is divided by the stored currency multiplier when one is set, so
                // 1999 with 100 gives 19.99.
                if (!TextUtils.isEmpty(restorePreferences("Clinic_currencyMultiplier")) && !restorePreferences("Clinic_currencyMultiplier").equals("0"))
                    currentfee = currentfee / Integer.parseInt(restorePreferences("Clinic_currencyMultiplier"));

                encounterSubAmount = currentfee;

                endpointquestion_txt.setVisibility(View.GONE);

                payableFee = Double.parseDouble(((SubscriptionCallResponse) result).getTotalCharged());
                Engine.getInstance().subscriptionPlanId = ((SubscriptionCallResponse) result).getId();
                profileUpdate(((SubscriptionCallResponse) result).getName(), ((SubscriptionCallResponse) result).getId());
            }

            @Override
            public void onFailure(String message) {

                dismissLoading();
                laySubscription.setVisibility(View.VISIBLE);
                endpointquestion_txt.setVisibility(View.GONE);
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KUnabletToSubscribeToPlan", "Unable to subscribe the plan."));
                loadBack();
            }
        });
    }

    /**
     * Writes the plan, start time and card into the profile's extra data and saves the whole
     * profile; both success and failure go on to submit the node.
     */
    private void profileUpdate(String subscriptionPlanName, Integer planID) {

        showLoading(Engine.getInstance().setLanguageValue("kSavingProfile"));

        JSONObject jsObjEx = null;
        if (!TextUtils.isEmpty(Engine.getInstance().extraData)) {
            try {
                jsObjEx = new JSONObject(Engine.getInstance().extraData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Gson gson = new Gson();
        UserProfileNew.ExtraData extraData;
        if (jsObjEx != null) {
            extraData = gson.fromJson(String.valueOf(jsObjEx), UserProfileNew.ExtraData.class);
        } else {
            extraData = new UserProfileNew().new ExtraData();
        }

        extraData.setSubscriptionMaxEncounterNo("0");
        extraData.setSubscriptionStartMillisecond(restorePreferences("SubscriptionPlanStartDate"));
        extraData.setPlanID(planID);
        extraData.setPlanName(subscriptionPlanName);
        if (cardInfo != null && !cardInfo.isEmpty()) {
            extraData.setCreditCardInfo(cardInfo);
            ConstantEngine.getInstance().setCardinfo(cardInfo);
        }

        if (cardEnding != null && !cardEnding.isEmpty()) {
            extraData.setCardEnding(cardEnding);
        }

        UserProfileNew userProfileNew = new UserProfileNew();
        userProfileNew.setProfileEmail(Engine.getInstance().user_emailID);
        userProfileNew.setBirthdate(Engine.getInstance().birthdate);
        userProfileNew.setDob(Engine.getInstance().dob);
        userProfileNew.setCellNumber(Engine.getInstance().phone_number);
        userProfileNew.setScreenName(Engine.getInstance().user_Names);
        userProfileNew.setFirstName(Engine.getInstance().user_firstName);
        userProfileNew.setLastName(Engine.getInstance().user_lastName);
        userProfileNew.setGender(Engine.getInstance().user_gender);
        userProfileNew.setImageURL(Engine.getInstance().image_uRL);
        userProfileNew.setUserID(Engine.getInstance().user_iD);
        userProfileNew.setAddress(Engine.getInstance().user_address);
        userProfileNew.setCity(Engine.getInstance().user_city);
        userProfileNew.setState(Engine.getInstance().user_state);
        userProfileNew.setZipCode(Engine.getInstance().user_zipcode);
        userProfileNew.setCountry(Engine.getInstance().user_country);
        userProfileNew.setLanguageId(Engine.getInstance().language_id);
        userProfileNew.setProviderStatus(Engine.getInstance().providerStatus);
        userProfileNew.setMeasurementSystem(Engine.getInstance().ms);
        userProfileNew.setExtraData(extraData);
        userProfileNew.setHeight(Engine.getInstance().height);
        userProfileNew.setPassport(Engine.getInstance().user_passport);
        userProfileNew.setNpi("0");
        userProfileNew.setOemID("120");

        if (Engine.getInstance().user_pregnant != null) {
            userProfileNew.setPregnant(Integer.parseInt(Engine.getInstance().user_pregnant));
        }
        userProfileNew.setEthnicity(Engine.getInstance().user_ethnicity);

        userProfileNew.setEmail(Engine.getInstance().user_email);

        Engine.getInstance().extraData = new Gson().toJson(extraData);

        serviceHandler.getNewlyUpdateUserProfile(userProfileNew, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                controlRequest(answer_edit.getText().toString());

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                controlRequest(answer_edit.getText().toString());
            }
        });
    }

    /**
     * Reads the device location once. Fine location permission is requested with code 1344 when
     * missing, but the coordinates are read in the same call.
     */
    private void setCurrentLocation() {
        GPSTracker gps = new GPSTracker(this);

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (Build.VERSION.SDK_INT >= 23) {
            if (!EasyPermissions.hasPermissions(this, perms)) {
                this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                this.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1344);
            }
        }
        if (gps.canGetLocation) {
            location = gps.getLocation();
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }
    }

    public void getProfileDataFromAssessment(String subscriptionPlanName, Integer planID) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

        serviceHandler.getProfileDetails(Engine.getInstance().user_iD, new DataListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
            }
        });
    }

    /**
     * Each touch restarts Engine's inactivity timer before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * When a PIN is set and the inactivity time has run out, the lock dialog is shown on return.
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

    private void navigateToPaypalActivity(boolean paypal, boolean isFree) {
    }

    @Override
    protected void permission(String stringID) {
    }

    @Override
    protected void clinicreaded(String clinicID) {

    }

    @Override
    protected void handleWeightEntry(String weight_loss) {

    }

    @Override
    protected void handleHeightEntry(String weight_loss) {

    }
}
