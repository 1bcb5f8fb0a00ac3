/*
 * Shows a searchable list of clinical protocols, shown to the user as conditions, and starts
 * QuestionsAssessment for the one the user taps. onCreate picks where the list comes from, based
 * on intent extras. It may be a list cached in Engine, reordered so featured names come first, or
 * one of three server fetches. Each fetch drops protocols by name prefix, online state, draft
 * status, audience, consult mode, patient age and gender, then installs a new NewSymptomsAdapter.
 * A tap reads the adapter's static symptomslist at the tapped position, so the list shown and that
 * static list must stay in step. onCreate calls viewinitiator, initials, listeners and
 * setLocalization in that order, because later steps use the views and the state set by earlier
 * ones.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.adapters.newassessment.NewSymptomsAdapter;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.api.client.repackaged.com.google.common.base.Splitter;
import com.google.api.client.util.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for choosing a condition, built on BaseNewView, which supplies preferences, loading
 * dialogs, the title view and getExactAge.
 */
public class NewSymptoms extends BaseNewView {
    /**
     * Encounter type taken from the encType extra and forwarded unchanged to QuestionsAssessment.
     * It stays 0 when the extra is absent.
     */
    int Enctype;
    String TokenID;
    EditText Searchlist;
    private String clinicId;
    /**
     * Retrofit service used only by getProtocolDefinition. The list fetches go through
     * serviceHandler instead.
     */
    ApiEndpointInterface apiService;
    UserProfileAPI patientProfile;
    NewSymptomsAdapter symptomsAdapter;
    /**
     * The three consult modes below have distinct values that MODE_TYPE is compared against when
     * filtering protocols by the isAsynchronous, isCallBack and isVideo flags.
     */
    public static final int ASYNC_MODE = 45;
    public static final int CALLBACK_MODE = 55;
    public static final int VIDEO_MODE = 65;
    /**
     * Consult mode chosen in initials. It stays 0 when no mode extra is present, and then no
     * switch case matches, so isAllowedMode stays false.
     */
    int MODE_TYPE;
    /**
     * These label strings and kLoading and kGettingCondition hold English defaults until
     * setLocalization replaces them with localized text.
     */
    String conditions = "Conditions", gettingConditions = "Getting Conditions";
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    /**
     * Filled in initials with the string form of every intent extra, but only when the
     * PrevisitActivity extra is present.
     */
    HashMap<String, String> activityParams = new HashMap<String, String>();
    ListView symptoms_list;
    TextView text, next_tooltip;
    Context context;
    /**
     * Most recent protocol response from any of the three fetches, kept after its callback
     * returns.
     */
    ProtocolListResponseModal symptoms;
    Activity activity;
    ServiceHandler serviceHandler;
    String kLoading = "Loading...";
    String kGettingCondition = "Getting Condition...";
    /**
     * Builds the screen and fills the list. Only the first matching case of the extra chain runs:
     * symptomListAvailable, then npinumber, then isFromProvider, then the clinic-wide fetch. When
     * both npinumber and isFromProvider are present, only the provider-by-number fetch runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_symptoms);

        viewinitiator();
        initials();
        listeners();
        setLocalization();
        // Uses the list already held by Engine, with no network call. A null or empty cached list
        // sets no adapter, so the screen stays blank and the search watcher does nothing.
        if (getIntent().hasExtra("symptomListAvailable")) {
            List<ProtocolListResponseModal.Lists> symptomsList = Engine.getInstance().symptomsList;
            if (symptomsList != null && symptomsList.size() != 0) {
                List<ProtocolListResponseModal.Lists> featuredProtocols = new ArrayList<>();
                List<ProtocolListResponseModal.Lists> otherProtocols = new ArrayList<>();
                List<ProtocolListResponseModal.Lists> allSySList = new ArrayList<>();
                // A comma-separated list of featured protocol names. Matching is by getName, not
                // by id, despite the variable names.
                String kProtocolIds = restorePreferences("isFeatureProtocolIds");
                if (kProtocolIds != null) {
                    // Splitter does not trim, so "A, B" yields " B", which never matches a name
                    // that has no leading space.
                    List<String> listIds = Lists.newArrayList
                            (Splitter.on(",").split(kProtocolIds));
                    HashMap<String, ProtocolListResponseModal.Lists> availProtocol = new HashMap<>();
                    // Splits the cached list into featured and other protocols. When two protocols
                    // share a featured name, the later one replaces the earlier one in the map, so
                    // only one of them is shown.
                    for (ProtocolListResponseModal.Lists protocol : symptomsList) {
                        if (listIds.contains(protocol.getName())) {
                            availProtocol.put(protocol.getName(), protocol);
                        } else {
                            if (!listIds.contains(protocol.getName())) {
                                otherProtocols.add(protocol);
                            }
                        }
                    }
                    // Walks the featured names in their stored order, so the preference string,
                    // not the cached list, sets the order of the featured block. For example, with
                    // names "B,A" and a cached list [A, C, B], featured becomes [B, A] and others
                    // [C], giving [B, A, C].
                    for (String id : listIds) {
                        if (availProtocol.containsKey(id)) {
                            featuredProtocols.add(availProtocol.get(id));
                        }
                    }
                    if (featuredProtocols.size() != 0) {
                        allSySList.addAll(featuredProtocols);
                    }
                    if (otherProtocols.size() != 0) {
                        allSySList.addAll(otherProtocols);
                    }
                    // Featured protocols come first, then the rest in their cached order.
                    symptomsAdapter = new NewSymptomsAdapter(NewSymptoms.this, allSySList);
                } else {
                    // With no stored featured names, allSySList is still empty here, so the
                    // adapter starts with no items.
                    symptomsAdapter = new NewSymptomsAdapter(NewSymptoms.this, allSySList);
                }
                symptoms_list.setAdapter(symptomsAdapter);
            }
        } else if (getIntent().hasExtra("npinumber")) {
            getProviderProtocol();
        } else if (getIntent().hasExtra("isFromProvider")) {
            getProtocolForProvider();
        } else {
            getprotocol();
        }
    }

    /**
     * Wires search and tap handling. It must run after viewinitiator, because both listeners are
     * attached to views that viewinitiator finds.
     */
    private void listeners() {
        Searchlist.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter is set only after an asynchronous fetch or the cached branch, so
                // typing before that point is ignored rather than filtering a null adapter.
                if (symptomsAdapter != null) {
                    symptomsAdapter.getFilter().filter(charSequence.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        symptoms_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the provider-number flow, the full protocol is fetched first so that its
                // provider guidelines can be passed on. Every other flow goes straight to
                // selectSymptom with no override.
                if (getIntent().hasExtra("npinumber")) {
                    getProtocolDefinition(position);
                } else {
                    selectSymptom(position, null);
                }
            }
        });
    }

    /**
     * Stores the chosen protocol's name and id in preferences, derives the report id and endpoint
     * type from its definition, works out the guidelines text, and starts QuestionsAssessment with
     * the selection plus a set of extras copied from this screen's intent. The guidline argument,
     * when it is non-empty, replaces guidelines read from the protocol's own properties.
     */
    private void selectSymptom(int position, String guidline) {
        showLoading(kLoading);
        // Reads the adapter's static list, not a local copy. The position from the click must
        // index the same list the adapter currently holds.
        List<ProtocolListResponseModal.Lists> symptomslist = NewSymptomsAdapter.symptomslist;
        storePreferences("Encounter_assessments", symptomslist.get(position).getName());
        // The flow normally uses getId. In the provider-number flow the protocol's getProtocolID
        // is stored instead, and the same value later replaces IllnessID in the intent.
        String condProtID = symptomslist.get(position).getId() + "";
        if (getIntent().hasExtra("npinumber")) {
            condProtID = symptomslist.get(position).getProtocolID() + "";
        }
        storePreferences("Protocol_ID", condProtID);
        // Defaults used when the definition is missing or lacks a step: report id 1 and no
        // endpoint type.
        int endPointId = 1;
        String endPointType = null;
        // The definition is JSON with a "nodes" array. Only the third node (index 2) is read, from
        // its nodeProperty's endPointType and the reportID of the first endPointParams entry.
        String defination = symptomslist.get(position).getProtocolDefinition();
        if (defination != null) {
            try {
                JSONObject jsonObject = new JSONObject(defination);
                if (jsonObject.has("nodes")) {
                    String nodes = jsonObject.getString("nodes");
                    // The nodes value is fetched as a string and parsed again, which accepts
                    // either a nested array or a string that holds a JSON array.
                    JSONArray jsonArray = new JSONArray(nodes);
                    // A definition with fewer than three nodes keeps both defaults. For example,
                    // two nodes give reportId 1 and no endpointType extra.
                    if (jsonArray.length() >= 3) {
                        JSONObject object = jsonArray.getJSONObject(2);
                        if (object.has("nodeProperty")) {
                            JSONObject nodeProperty = object.getJSONObject("nodeProperty");
                            if (nodeProperty.has("endPointType")) {
                                endPointType = nodeProperty.getString("endPointType");
                            }
                            if (nodeProperty.has("endPointParams")) {
                                JSONArray endPointParams = nodeProperty.getJSONArray("endPointParams");
                                if (endPointParams != null && endPointParams.length() != 0) {
                                    JSONObject jsonObject1 = endPointParams.getJSONObject(0);
                                    if (jsonObject1 != null && jsonObject1.has("reportID")) {
                                        endPointId = jsonObject1.getInt("reportID");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error keeps whatever was read before it. For example, endPointType may
                // already be set while endPointId stays 1.
                e.printStackTrace();
            }
        }
        // Guidelines come from the "providerGuidelines" key of the protocol's properties JSON.
        // Empty or invalid properties leave this empty, and then no providerGuidelines extra is
        // sent.
        String guidanceplaces = "";
        String guidance = symptomslist.get(position).getProperties();
        if (guidance != null) {
            try {
                if (!guidance.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(guidance);
                    if (jsonObject.has("providerGuidelines")) {
                        if (jsonObject.getString("providerGuidelines") != null) {
                            guidanceplaces = jsonObject.getString("providerGuidelines");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (guidline != null && !guidline.isEmpty()) {
            guidanceplaces = guidline;
        }
        // IllnessID and assessmentname identify the chosen protocol for the next screen. reportId
        // and clinicId are always sent, even when clinicId is null.
        Intent sym = new Intent(NewSymptoms.this, QuestionsAssessment.class);
        sym.putExtra("IllnessID", symptomslist.get(position).getId());
        sym.putExtra("assessmentname", symptomslist.get(position).getName());
        // assessmentNameChange is sent only when the protocol has a variable name. Its value is
        // the localized string for that key, with the plain name as the fallback.
        if (!TextUtils.isEmpty(symptomslist.get(position).getVarName())) {
            sym.putExtra("assessmentNameChange", Engine.getInstance().getLocalizedString
                    (symptomslist.get(position).getVarName(), symptomslist.get(position).getName()));
        }
        sym.putExtra("encType", Enctype);
        // The symptom list for the next screen always starts as an empty JSON array.
        sym.putExtra("symptomsname", "[]");
        sym.putExtra("clinicId", clinicId);
        sym.putExtra("reportId", endPointId);
        if (!guidanceplaces.isEmpty()) {
            sym.putExtra("providerGuidelines", guidanceplaces);
        }
        if (getIntent().hasExtra("isFromAvailableNow")) {
            sym.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));
        }
        if (getIntent().hasExtra("providerServiceType")) {
            sym.putExtra("providerServiceType", getIntent().getIntExtra("providerServiceType", 0));
        }
        // This must come before the isFromProvider block, which replaces profileData with
        // patientProfile when both extras are present.
        if (getIntent().hasExtra("profileData")) {
            sym.putExtra("profileData", getIntent().getSerializableExtra("profileData"));
        }
        // In the provider flow, the patient profile read in initials is sent under both keys. The
        // endpoint type is sent only here, and only if the definition supplied one.
        if (getIntent().hasExtra("isFromProvider")) {
            sym.putExtra("profileData", patientProfile);
            sym.putExtra("isFromProvider", patientProfile);
            if (endPointType != null) {
                sym.putExtra("endpointType", endPointType);
            }
        }
        if (getIntent().hasExtra("isSlot")) {
            sym.putExtra("isSlot", getIntent().getStringExtra("isSlot"));
        }
        // Putting IllnessID again replaces the getId value set above with the protocol id.
        if (getIntent().hasExtra("npinumber")) {
            sym.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
            sym.putExtra("IllnessID", symptomslist.get(position).getProtocolID());
        }
        if (getIntent().hasExtra("visitFee")) {
            sym.putExtra("visitFee", getIntent().getStringExtra("visitFee"));
        }
        if (getIntent().hasExtra("callername")) {
            sym.putExtra("callername", getIntent().getStringExtra("callername"));
        }
        if (getIntent().hasExtra("isFormReportYourSymptoms")) {
            sym.putExtra("isFormReportYourSymptoms", "yes");
        }
        if (getIntent().hasExtra("Clinic_EmployerFreeService")) {
            sym.putExtra("Clinic_EmployerFreeService", getIntent().getBooleanExtra("Clinic_EmployerFreeService", false));
        }
        if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
            sym.putExtra("Clinic_ePrescriptionType", getIntent().getIntExtra("Clinic_ePrescriptionType", 0));
        }
        // Only the provider flow removes this screen from the back stack. Elsewhere the user can
        // return to the list.
        startActivity(sym);
        if (getIntent().hasExtra("isFromProvider")) {
            finish();
        }
        // The loading dialog shown at the start is dismissed after the next screen has been
        // started, whichever branch ran.
        dismissLoading();
    }

    /**
     * Replaces the default labels with localized ones and sets the screen title. title comes from
     * the base class and has to exist by now, so this runs after setContentView.
     */
    private void setLocalization() {
        conditions = Engine.getInstance().getLocalizedString("kConditions", "Conditions");
        kLoading = Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
        kGettingCondition = Engine.getInstance().getLocalizedString("kGettingCondition", "Getting Condition...");
        gettingConditions = Engine.getInstance().getLocalizedString("kMsgGettingConditions", "Getting Conditions");
        title.setText(conditions);
    }

    /**
     * Sets the state that the fetches and selectSymptom read: the context, the service handler,
     * the clinic id, the provider's patient profile, the encounter type and the consult mode.
     */
    private void initials() {
        context = NewSymptoms.this;
        activity = NewSymptoms.this;
        serviceHandler = new ServiceHandler(NewSymptoms.this);
        // An intent clinicId takes priority. Otherwise the stored "clinicID" preference is used,
        // which may be null.
        if (getIntent().hasExtra("clinicId")) {
            clinicId = getIntent().getStringExtra("clinicId");
        } else {
            clinicId = restorePreferences("clinicID");
        }
        if (getIntent().hasExtra("isFromProvider")) {
            // patientProfile is set only here. It stays null unless the isFromProvider extra holds
            // a UserProfileAPI.
            patientProfile = (UserProfileAPI) getIntent().getSerializableExtra("isFromProvider");
        }
        if (getIntent().hasExtra("encType")) {
            Enctype = getIntent().getIntExtra("encType", 0);
        }
        // Later checks overwrite earlier ones. With both asyncMode and callbackMode extras,
        // MODE_TYPE ends up CALLBACK_MODE.
        if (getIntent().hasExtra("asyncMode")) {
            MODE_TYPE = ASYNC_MODE;
        }
        if (getIntent().hasExtra("videoMode")) {
            MODE_TYPE = VIDEO_MODE;
        }
        if (getIntent().hasExtra("callbackMode")) {
            MODE_TYPE = CALLBACK_MODE;
        }
        if (getIntent().hasExtra("PrevisitActivity")) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                activityParams.put(key, value.toString());
            }
        }
        // Reads the stored symptom token. No shown method uses it after this.
        TokenID = restorePreferences("SympTokenID");
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // The Retrofit service is built by ApiClient from the context. It is not built from the
        // OkHttp client configured just above.
        apiService = ApiClient.buildService(context);
    }

    /**
     * Looks up the list, search box and tooltip views. It must run after setContentView and before
     * listeners.
     */
    void viewinitiator() {
        symptoms_list = (ListView) findViewById(R.id.symptoms_list);
        Searchlist = (EditText) findViewById(R.id.Searchlist);
        next_tooltip = (TextView) findViewById(R.id.next_tooltip);
    }

    /**
     * Fetches the full definition of the tapped protocol by user id, clinic id and the protocol's
     * getProtocolID. On success it pulls providerGuidelines from the protocol's properties and
     * hands it to selectSymptom. Any failure shows a localized toast and starts nothing.
     */
    private void getProtocolDefinition(int position) {
        showLoading(kGettingCondition);
        int protocolID = NewSymptomsAdapter.symptomslist.get(position).getProtocolID();
        apiService.getProtocolDifinition(restorePreferences("user_iD"), clinicId, protocolID)
                .enqueue(new Callback<ProtocolListResponseModal.Lists>() {
                    @Override
                    public void onResponse(Call<ProtocolListResponseModal.Lists> call, Response<ProtocolListResponseModal.Lists> response) {
                        // The fetch dialog is closed before selectSymptom, which opens its own
                        // loading dialog.
                        dismissLoading();
                        if (response.isSuccessful()) {
                            ProtocolListResponseModal.Lists lists = response.body();
                            String guidance = lists.getProperties();
                            String guidanceStr = "";
                            if (guidance != null) {
                                try {
                                    if (!guidance.isEmpty()) {
                                        JSONObject jsonObject = new JSONObject(guidance);
                                        if (jsonObject.has("providerGuidelines")) {
                                            if (jsonObject.getString("providerGuidelines") != null) {
                                                guidanceStr = jsonObject.getString("providerGuidelines");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // guidanceStr is empty when no guidelines were found. selectSymptom
                            // then falls back to the guidelines in the locally listed protocol's
                            // properties.
                            selectSymptom(position, guidanceStr);
                        } else {
                            Toast.makeText(context, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ProtocolListResponseModal.Lists> call, Throwable t) {
                        dismissLoading();
                        Toast.makeText(context, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again"), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Loads the protocols linked to the npinumber extra and keeps only those that are online, not
     * in draft, marked for patients, and allowed for the current consult mode, age and gender. The
     * result is then sorted by name and installed as the list.
     */
    private void getProviderProtocol() {
        showLoading(gettingConditions);
        final String userID = restorePreferences("user_iD");
        serviceHandler.getProviderProtocol(userID, getIntent().getStringExtra("npinumber"), new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                symptoms = (ProtocolListResponseModal) response;
                List<ProtocolListResponseModal.Lists> symptomsList = new ArrayList<>();
                // A null response or protocol list falls through to an empty, but still installed,
                // adapter.
                if (symptoms != null && symptoms.getProtocols() != null) {
                    for (ProtocolListResponseModal.Lists lists : symptoms.getProtocols()) {
                        // The empty-name test must come first, because charAt(0) on an empty name
                        // would throw.
                        if (!lists.getName().equals("")) {
                            String filterTag = lists.getName();
                            // Names starting with '$' or '*' are never listed.
                            if (filterTag.charAt(0) != '$' && lists.getName().charAt(0) != '*') {
                                // A status is compared trimmed and without regard to case, so "
                                // Draft " is also excluded.
                                if (lists.isOnline() && !lists.getStatus().trim().equalsIgnoreCase("draft")) {
                                    if (lists.isPatient()) {
                                        int muAGe = 0;
                                        String userGendr;
                                        // Age and gender come from the passed profile when
                                        // present: the age from its yyyy-MM-dd birth date, and the
                                        // gender from the profile or, if that is null, from
                                        // Engine. Otherwise both come from Engine. An unparseable
                                        // date or age leaves the age at 0.
                                        if (getIntent().hasExtra("profileData")) {
                                            UserProfileAPI profileAPI = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
                                            Date date = null;
                                            try {
                                                date = new SimpleDateFormat("yyyy-MM-dd").parse(profileAPI.getDob());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (date != null) {
                                                muAGe = getExactAge(date);
                                            }
                                            if (profileAPI.getGender() != null)
                                                userGendr = profileAPI.getGender();
                                            else
                                                userGendr = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                        } else {
                                            userGendr = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                            String ageStr = Engine.getInstance().getAsString(Engine.getInstance().user_age);
                                            try {
                                                muAGe = Integer.parseInt(ageStr);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // The clinic's minimum registration age is read per
                                        // protocol from preferences, and the age flags are
                                        // compared against it.
                                        int regMinAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));
                                        boolean isAllowedMode = false;
                                        // Only the flag for the chosen mode counts. For example,
                                        // in VIDEO_MODE a protocol that is asynchronous only is
                                        // dropped.
                                        switch (MODE_TYPE) {
                                            case ASYNC_MODE:
                                                if (lists.isAsynchronous()) {
                                                    isAllowedMode = true;
                                                }
                                                break;
                                            case CALLBACK_MODE:
                                                if (lists.isCallBack()) {
                                                    isAllowedMode = true;
                                                }
                                                break;
                                            case VIDEO_MODE:
                                                if (lists.isVideo()) {
                                                    isAllowedMode = true;
                                                }
                                                break;
                                        }
                                        boolean isAllowedGender = false;
                                        // Gender flags 0 and 1 need the user's gender to equal the
                                        // flag. Any other flag allows every gender. A non-numeric
                                        // user gender leaves the protocol out.
                                        try {
                                        switch (lists.getGender()) {
                                            case 0:
                                                if (lists.getGender() == Integer.parseInt(userGendr)) {
                                                    isAllowedGender = true;
                                                }
                                                break;
                                            case 1:
                                                if (lists.getGender() == Integer.parseInt(userGendr)) {
                                                    isAllowedGender = true;
                                                }
                                                break;
                                            default:
                                                isAllowedGender = true;
                                                break;
                                        }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // age flag 0: at or above the clinic's minimum age, 1: below it
                                        boolean isAllowedAge = false;
                                        switch (lists.getAge()) {
                                            case 0:
                                                if (muAGe >= regMinAge) {
                                                    isAllowedAge = true;
                                                }
                                                break;
                                            case 1:
                                                if (muAGe < regMinAge) {
                                                    isAllowedAge = true;
                                                }
                                                break;
                                            default:
                                                isAllowedAge = true;
                                                break;
                                        }
                                        if (isAllowedMode && isAllowedGender && isAllowedAge) {
                                            symptomsList.add(lists);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only this fetch sorts its result, by name with case-sensitive String.compareTo,
                // so uppercase names come before lowercase ones.
                Collections.sort(symptomsList, new Comparator<ProtocolListResponseModal.Lists>() {
                    @Override
                    public int compare(ProtocolListResponseModal.Lists lhs, ProtocolListResponseModal.Lists rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
                symptomsAdapter = new NewSymptomsAdapter(NewSymptoms.this, symptomsList);
                symptoms_list.setAdapter(symptomsAdapter);
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Toast.makeText(NewSymptoms.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the clinic's protocols for a provider and keeps those marked isProvider that pass the
     * same name, online and draft checks. When a patient profile arrived with isFromProvider, the
     * mode, gender and age checks are ignored and each such protocol is listed. The list is not
     * sorted.
     */
    void getProtocolForProvider() {
        showLoading(gettingConditions);
        String userID = restorePreferences("user_iD");
        serviceHandler.getProtocol(userID, clinicId, new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                symptoms = (ProtocolListResponseModal) response;
                List<ProtocolListResponseModal.Lists> symptomsList = new ArrayList<>();
                // Check Filter condition
                for (ProtocolListResponseModal.Lists lists : symptoms.getList()) {
                    // Unlike the provider-number fetch, the list is not checked for null here.
                    if (!lists.getName().equals("")) {
                        String filterTag = lists.getName();
                        if (filterTag.charAt(0) != '$' && lists.getName().charAt(0) != '*') {
                            if (lists.isOnline()) {
                                if (!lists.getStatus().trim().equalsIgnoreCase("draft")) {
                                    if (lists.isProvider()) {
                                        int muAGe = 0;
                                        String userGendr;
                                        if (getIntent().hasExtra("profileData")) {
                                            UserProfileAPI profileAPI = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
                                            Date date = null;
                                            try {
                                                date = new SimpleDateFormat("yyyy-MM-dd").parse(profileAPI.getDob());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (date != null) {
                                                muAGe = getExactAge(date);
                                            }
                                            if (profileAPI.getGender() != null)
                                                userGendr = profileAPI.getGender();
                                            else {
                                                userGendr = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                            }
                                        } else {
                                            userGendr = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                            String ageStr = Engine.getInstance().getAsString(Engine.getInstance().user_age);
                                            // An empty Engine age keeps 0. A non-numeric age
                                            // throws here, outside the try below, so it is not
                                            // caught locally.
                                            if (!ageStr.isEmpty())
                                                muAGe = Integer.parseInt(ageStr);
                                        }

                                        int regMinAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));
                                        boolean isAllowedMode = false;
                                        // Any exception inside this block drops only the current
                                        // protocol. For example, gender flag 0 with a non-numeric
                                        // user gender throws in the case 0 parse, which is not
                                        // wrapped, so the protocol is skipped even when
                                        // patientProfile is set.
                                        try {
                                            switch (MODE_TYPE) {
                                                case ASYNC_MODE:
                                                    if (lists.isAsynchronous()) {
                                                        isAllowedMode = true;
                                                    }
                                                    break;
                                                case CALLBACK_MODE:
                                                    if (lists.isCallBack()) {
                                                        isAllowedMode = true;
                                                    }
                                                    break;
                                                case VIDEO_MODE:
                                                    if (lists.isVideo()) {
                                                        isAllowedMode = true;
                                                    }
                                                    break;
                                            }
                                            boolean isAllowedGender = false;
                                            // Flag 1 tolerates an empty or bad user gender by
                                            // leaving it not allowed. Flag 0 relies on the outer
                                            // catch. Any other flag allows every gender.
                                            switch (lists.getGender()) {
                                                case 0:
                                                    if (lists.getGender() == Integer.parseInt(userGendr))
                                                        isAllowedGender = true;
                                                    break;
                                                case 1:
                                                    try {
                                                        if (!userGendr.isEmpty()) {
                                                            if (lists.getGender() == Integer.parseInt(userGendr)) {
                                                                isAllowedGender = true;
                                                            }
                                                        } else {
                                                            isAllowedGender = false;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                default:
                                                    isAllowedGender = true;
                                                    break;
                                            }
                                            // age flag 0: at or above the clinic's minimum age, 1: below it
                                            boolean isAllowedAge = false;
                                            switch (lists.getAge()) {
                                                case 0:
                                                    if (muAGe >= regMinAge) {
                                                        isAllowedAge = true;
                                                    }
                                                    break;
                                                case 1:
                                                    if (muAGe < regMinAge) {
                                                        isAllowedAge = true;
                                                    }
                                                    break;
                                                default:
                                                    isAllowedAge = true;
                                                    break;
                                            }
                                            // With a provider-supplied patient profile, every
                                            // protocol that reached this point is listed, whatever
                                            // its mode, gender or age flags.
                                            if (patientProfile != null) {
                                                symptomsList.add(lists);
                                            } else {
                                                if (isAllowedMode && isAllowedGender && isAllowedAge) {
                                                    symptomsList.add(lists);
                                                }
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The adapter is replaced on each success, so a search already typed is not
                // applied to the new list until the text changes again.
                symptomsAdapter = new NewSymptomsAdapter(NewSymptoms.this, symptomsList);
                symptoms_list.setAdapter(symptomsAdapter);
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Toast.makeText(NewSymptoms.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clinic-wide fetch for patients. It uses the same filters as getProtocolForProvider but
     * requires isPatient instead of isProvider. It is the fallback when onCreate finds none of the
     * other source extras.
     */
    void getprotocol() {
        showLoading(gettingConditions);
        String userID = restorePreferences("user_iD");
        serviceHandler.getProtocol(userID, clinicId, new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                symptoms = (ProtocolListResponseModal) response;
                List<ProtocolListResponseModal.Lists> symptomsList = new ArrayList<>();
                // Check Filter condition
                for (ProtocolListResponseModal.Lists lists : symptoms.getList()) {
                    if (!lists.getName().equals("")) {
                        String filterTag = lists.getName();
                        if (filterTag.charAt(0) != '$' && lists.getName().charAt(0) != '*') {
                            if (lists.isOnline()) {
                                if (!lists.getStatus().trim().equalsIgnoreCase("draft")) {
                                    // Audience check for patients. The rest of this block is the
                                    // same as in getProtocolForProvider, including the non-numeric
                                    // age throw and the skip-on-exception behavior.
                                    if (lists.isPatient()) {
                                        int muAGe = 0;
                                        String userGendr;
                                        if (getIntent().hasExtra("profileData")) {
                                            UserProfileAPI profileAPI = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
                                            Date date = null;
                                            try {
                                                date = new SimpleDateFormat("yyyy-MM-dd").parse(profileAPI.getDob());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (date != null) {
                                                muAGe = getExactAge(date);
                                            }
                                            if (profileAPI.getGender() != null)
                                                userGendr = profileAPI.getGender();
                                            else {
                                                userGendr = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                            }
                                        } else {
                                            userGendr = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                            String ageStr = Engine.getInstance().getAsString(Engine.getInstance().user_age);
                                            if (!ageStr.isEmpty())
                                                muAGe = Integer.parseInt(ageStr);
                                        }

                                        int regMinAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));
                                        boolean isAllowedMode = false;
                                        try {
                                            switch (MODE_TYPE) {
                                                case ASYNC_MODE:
                                                    if (lists.isAsynchronous()) {
                                                        isAllowedMode = true;
                                                    }
                                                    break;
                                                case CALLBACK_MODE:
                                                    if (lists.isCallBack()) {
                                                        isAllowedMode = true;
                                                    }
                                                    break;
                                                case VIDEO_MODE:
                                                    if (lists.isVideo()) {
                                                        isAllowedMode = true;
                                                    }
                                                    break;
                                            }
                                            boolean isAllowedGender = false;
                                            switch (lists.getGender()) {
                                                case 0:
                                                    if (lists.getGender() == Integer.parseInt(userGendr))
                                                        isAllowedGender = true;
                                                    break;
                                                case 1:
                                                    try {
                                                        if (!userGendr.isEmpty()) {
                                                            if (lists.getGender() == Integer.parseInt(userGendr)) {
                                                                isAllowedGender = true;
                                                            }
                                                        } else {
                                                            isAllowedGender = false;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                default:
                                                    isAllowedGender = true;
                                                    break;
                                            }
                                            // age flag 0: at or above the clinic's minimum age, 1: below it
                                            boolean isAllowedAge = false;
                                            switch (lists.getAge()) {
                                                case 0:
                                                    if (muAGe >= regMinAge) {
                                                        isAllowedAge = true;
                                                    }
                                                    break;
                                                case 1:
                                                    if (muAGe < regMinAge) {
                                                        isAllowedAge = true;
                                                    }
                                                    break;
                                                default:
                                                    isAllowedAge = true;
                                                    break;
                                            }
                                            // When reached from onCreate, isFromProvider was
                                            // absent, so patientProfile is still null and the
                                            // mode, gender and age checks always apply.
                                            if (patientProfile != null) {
                                                symptomsList.add(lists);
                                            } else {
                                                if (isAllowedMode && isAllowedGender && isAllowedAge) {
                                                    symptomsList.add(lists);
                                                }
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The filtered list is shown in server order, unsorted.
                symptomsAdapter = new NewSymptomsAdapter(NewSymptoms.this, symptomsList);
                symptoms_list.setAdapter(symptomsAdapter);
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Toast.makeText(NewSymptoms.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each touch anywhere on the screen is reported to Engine's timing before normal dispatch. The
     * dispatch result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registers this screen's context with Engine's timer on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        // This check runs only when a security PIN is set. If time ran out while the app was not
        // running in the background, Engine shows its dialog at once. Otherwise the timeout flag
        // is cleared.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver && !Engine.getInstance().backRunning) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }

    /**
     * The base class requires this hook and the ones below. This screen leaves them all empty, so
     * those events have no effect here.
     */
    @Override
    protected void permission(String permission) {

    }

    @Override
    protected void clinicreaded(String response) {

    }

    @Override
    protected void handleWeightEntry(String weight) {

    }

    @Override
    protected void handleHeightEntry(String height) {

    }

    @Override
    protected void handleDateEntry(Calendar calendar) {

    }
}
