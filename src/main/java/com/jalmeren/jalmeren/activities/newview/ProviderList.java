/*
 * Shows a paged, filterable list of providers and sends the user on to an assessment or back to
 * the caller. onCreate reads intent extras, binds views, looks up the device location, then starts
 * two asynchronous requests through ServiceHandler: one for the first page of providers
 * (specalistlist) and one for the specialty categories (getspecalitylist). specalistlist builds
 * its request from shared filter fields (categoryID, currentSpeciality, Name, city, state,
 * zipcode, taxonomy, pageNumber) and appends each returned page to networkHcpList, the same list
 * the adapter displays. The scroll listener loads further pages, and the search box and Speciality
 * dialog reload from page 1. The synchronuscall flag is set only when a request finishes, and the
 * scroll and search paths check it so they do not start overlapping loads.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.newassessment.NewAssessment;
import com.jalmeren.jalmeren.adapters.newiVisit.SpecalistAdapter;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.model.ParkSpecalistModel;
import com.jalmeren.jalmeren.model.SpecalistRespModel;
import com.jalmeren.jalmeren.model.SpecalistRespModel.NetworkHcpList;
import com.jalmeren.jalmeren.model.SpecalityListModel;
import com.jalmeren.jalmeren.model.SpecalityListModel.PhysicianCategoryList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.utils.GoogleMapsApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements RecyclerClick so that SpecalistAdapter, which is given this activity as its listener,
 * reports row taps back through onClicked.
 */
public class ProviderList extends BaseNewView implements RecyclerClick {

    ServiceHandler serviceHandler;
    RecyclerView recyclerView;
    SpecalistRespModel specalistRespModel;
    SpecalityListModel specalityListModel;
    SpecalistAdapter parkSpecalistAdapter;
    TextView txtFirstAvailableProvider, txtSelectYourPreferredProvider, txtTapHereToReport, txtVideoCharge;
    Button btnRestart;
    /**
     * Next page to request. It starts at 1, goes up by one after each successful response with a
     * positive count, and goes back to 1 whenever a filter change or search clears the list.
     */
    int pageNumber = 1;
    TextView no_provider_txt;
    /**
     * Holds every page loaded so far. The adapter is built on this same list instance, so clearing
     * it and calling notifyDataSetChanged empties the visible list without replacing the adapter.
     */
    List<NetworkHcpList> networkHcpList = new ArrayList<NetworkHcpList>();
    /**
     * itemcount keeps the count field of the last successful response, and itemRequested is the
     * page size sent with each request. The scroll listener asks for another page only while the
     * two are equal: with both at 150, a further page is fetched, but once a response reports 40,
     * paging stops.
     */
    int itemcount = 150;
    int itemRequested = 150;
    /**
     * Starts false, so neither scrolling nor the search delay can load anything until the first
     * provider response (success or failure) sets it true. The scroll and search paths set it
     * false again when they start a request.
     */
    boolean synchronuscall;
    String clinicId;
    /**
     * Set when the intent has a "callbackMode" extra of any value. It hides the first-available
     * panel and makes moveToAssessment forward the chosen provider's NPI.
     */
    boolean callBackMode;
    RelativeLayout firstprovider_rel;
    Context context;
    Activity activity;
    private Location location;
    private double latitude = 0;
    private double longitude = 0;
    protected SearchView mSearchView;
    private GoogleMapsApi googleMapsApi;
    /**
     * Only the non-current fields (city, state, zipcode, plus Name, categoryID, taxonomy and
     * currentSpeciality below) are sent by specalistlist. The current* location fields are only
     * filled by reverse geocoding.
     */
    protected String currentCity = "", city = "", currentState = "", state = "", currentZipCode = "", zipcode = "";
    protected String Name = "", currentSpeciality = "", categoryID = "", taxonomy = "";
    boolean isFromAssessment;
    int protocolID;
    EditText Searchlist;
    private String videoCharge;

    // Localization Texts
    private String providers = "Providers";
    /**
     * These English defaults are replaced in onCreate by setLocalizationTexts, which runs before
     * the title, Speciality label, heading or fee text use them.
     */
    private String speciality = "Speciality";
    private String selectYourPreferredProvider = "Select Your Preferred Provider";
    private String visitFee = "Visit fee";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newproviderlayout);
        activity = this;
        context = this;
        // The order matters. initials needs context, assigned just above, and setLocalizationTexts
        // writes into views that viewfinder must bind first.
        initials();
        viewfinder();
        setCurrentLocation();
        setCurrentLocationFromLatLong();
        setLocalizationTexts();
        // The specialty passed in by the caller becomes the specialties filter of the first
        // provider request.
        if (getIntent().hasExtra("currentSpeciality")) {
            currentSpeciality = getIntent().getStringExtra("currentSpeciality");
        }

        if(getIntent().hasExtra("callbackMode")) {
            callBackMode = true;
        }

        // Falls back to the saved clinic id. If both are absent, clinicId stays null:
        // specalistlist then reads the preference again, and getspecalitylist uses its fixed
        // fallback network id.
        if(getIntent().hasExtra("clinicId")){
            clinicId = getIntent().getStringExtra("clinicId");
        }else{
            clinicId = restorePreferences("clinicID") ;
        }
        txtVideoCharge = findViewById(R.id.txtVideoCharge);
        txtNext.setVisibility(View.VISIBLE);
        title.setText(providers);
        txtNext.setText(speciality);
        // The Speciality button builds its choices from the last speciality response. A tap does
        // nothing if that response has not arrived yet or its category list is empty.
        txtNext.setOnClickListener((v) -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    if (specalityListModel != null && specalityListModel.getPhysicianCategoryList().size() > 0) {
                        ArrayList<String> physicianCategoryList = new ArrayList<>();
                        physicianCategoryList.clear();
                        physicianCategoryList.add("All");
                        for (PhysicianCategoryList physcategory : specalityListModel.getPhysicianCategoryList()) {

                            physicianCategoryList.add(physcategory.getType());
                        }
                        builder.setItems(physicianCategoryList.toArray(new String[0]), (dialogInterface, i) -> {
                            // Index 0 is the "All" entry added above, so real categories are at i
                            // - 1. Choosing "All" clears the specialty filter and reloads the
                            // list from page 1.
                            if (i == 0) {
                                categoryID = "";
                                currentSpeciality = "";
                                title.setText(providers);
                                networkHcpList.clear();
                                if (parkSpecalistAdapter != null) {
                                    parkSpecalistAdapter.notifyDataSetChanged();
                                }
                                pageNumber = 1;
                                specalistlist();
                            } else {
                                // Picking a specific category also clears the name, city, zip,
                                // taxonomy and state filters. Choosing "All" keeps them and only
                                // drops the category and specialty.
                                currentSpeciality = "";
                                PhysicianCategoryList physcategory = specalityListModel.getPhysicianCategoryList().get(i - 1);
                                currentSpeciality = physcategory.getType();
                                categoryID = physcategory.getCategoryID();
                                title.setText(physcategory.getType());
                                Name = "";
                                city = "";
                                zipcode = "";
                                taxonomy = "";
                                state = "";
                                networkHcpList.clear();
                                if (parkSpecalistAdapter != null) {
                                    parkSpecalistAdapter.notifyDataSetChanged();
                                }
                                pageNumber = 1;
                                specalistlist();
                            }

                        });

                        builder.create().show();

                    }
                }
        );
        // The first-available panel is hidden when the clinic has callback disabled, in callback
        // mode, or when rescheduling. The heading then drops the "or ..." text that
        // setLocalizationTexts set.
        if (!restorePreferencesBoolean("Clinic_enableCallBack") || callBackMode || getIntent().hasExtra("toReSchedule")) {
            firstprovider_rel.setVisibility(View.GONE);
            txtSelectYourPreferredProvider.setText(selectYourPreferredProvider);
        }

        if (getIntent().hasExtra("isFromAssessment")) {
            isFromAssessment = true;
        }

        if (getIntent().hasExtra("protocolID")) {
            protocolID = getIntent().getIntExtra("protocolID", 0);
        }
        // Both requests run asynchronously. The Speciality dialog depends only on the second, and
        // the list and paging depend only on the first.
        specalistlist();
        getspecalitylist();
        videoCharge = getIntent().getStringExtra("callBackFee");

        // The visit fee is shown only when the clinic shows fees, callback is enabled, and the
        // caller passed "callBackFee". Otherwise txtVideoCharge keeps its layout text.
        if (restorePreferencesBoolean("Clinic_showVisitFee") && restorePreferencesBoolean("callBackEnabled") && videoCharge != null) {
            if (restorePreferencesBoolean("isSubscription")) {
                String percentage = restorePreferences("SubscriptionPercentage");
                if (percentage != null) {
                    if (!percentage.equals("")) {
                        // Both strings go through Double.parseDouble, so a non-numeric fee or
                        // percentage throws NumberFormatException here.
                        double amount = Double.parseDouble(String.valueOf(videoCharge));
                        double subscriptionPercentage = Double.parseDouble(percentage);
                        // A 100 percent subscription hides the fee line completely instead of
                        // showing a zero amount.
                        if (subscriptionPercentage == 100) {
                            txtVideoCharge.setVisibility(View.GONE);
                        } else {
                            // Applies the subscription discount and truncates to cents. For
                            // example, a fee of 50 at 15 percent gives 50 - 0.5 * 15 = 42.5,
                            // floor(4250) / 100 = 42.5, shown as "$42.50". A raw result of 33.337
                            // becomes 33.33 rather than being rounded up.
                            double provideramount = amount - ((amount / 100) * subscriptionPercentage);
                            double visitFeeAmount = Math.floor(provideramount * 100) / 100;
                            String strDouble = String.format("%.2f", visitFeeAmount);
                            txtVideoCharge.setText(visitFee + ": $" + strDouble);
                        }
                    } else {
                        txtVideoCharge.setText(visitFee + ": $" + videoCharge);
                    }
                } else {
                    txtVideoCharge.setText(visitFee + ": $" + videoCharge);
                }
            } else {
                txtVideoCharge.setText(visitFee + ": $" + videoCharge);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 33 finishes with RESULT_OK, its data is passed
        // straight back to this screen's caller and this screen closes, so the whole chain unwinds
        // together.
        if(requestCode == 33 && resultCode == RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }
    }

    private void initials() {
        serviceHandler = new ServiceHandler(context);

    }

    private void setLocalizationTexts() {
        visitFee = Engine.getInstance().getLocalizedString("kVisitFee", "Visit fee");
        providers = Engine.getInstance().getLocalizedString("kProviders", getResources().getString(R.string.heading_provider));
        speciality = Engine.getInstance().getLocalizedString("kSpeciality", "Speciality");
        selectYourPreferredProvider = Engine.getInstance().getLocalizedString("kSelectYourPreferredProvider", "Select Your Preferred Provider");
        txtSelectYourPreferredProvider.setText(Engine.getInstance().getLocalizedString("kOrSelectYourPreferredProvider", "or Select Your Preferred Provider"));
        Engine.getInstance().setLanguageForTextView(txtFirstAvailableProvider,"kCallBackAllMenu");
        Engine.getInstance().setLanguageForTextView(txtTapHereToReport,"kTapHereToReportYourSymptoms");
        Engine.getInstance().setLanguageForButton(btnRestart,"kRestart");
    }

    /**
     * Fills latitude and longitude from GPSTracker. If GPS cannot give a location, they keep their
     * earlier values, which are 0 before any successful fix. On API 23+ the fine-location
     * permission is requested with code 1344 when it is not yet held.
     */
    private void setCurrentLocation() {

        // Allow Application to access My current location through GPS
        GPSTracker gps = new GPSTracker(this);

        String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!EasyPermissions.hasPermissions(this, locationPermission)) {

                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1344);
            }
        }

        // Check if GPS enabled
        if (gps.canGetLocation) {
            location = gps.getLocation();

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }

    }

    /**
     * Binds the views used by the other methods and attaches the paging, search and button
     * listeners. It must run before any method that touches these fields.
     */
    private void viewfinder() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        no_provider_txt = (TextView) findViewById(R.id.no_provider_txt);
        Searchlist = (EditText) findViewById(R.id.Searchlist);
        firstprovider_rel = (RelativeLayout) findViewById(R.id.firstprovider_rel);
        txtSelectYourPreferredProvider = (TextView) findViewById(R.id.txtSelectYourPreferredProvider);
        txtFirstAvailableProvider = (TextView) findViewById(R.id.txtFirstAvailableProvider);
        txtTapHereToReport = (TextView) findViewById(R.id.txtTapHereToReport);
        btnRestart = (Button) findViewById(R.id.btnRestart);
        // Provider users do not get the restart button, so restartDialog can only be reached by
        // other users.
        if(Engine.getInstance().isProvider){
            btnRestart.setVisibility(View.GONE);
        }else{
            btnRestart.setVisibility(View.VISIBLE);
        }

        if(getResources().getString(R.string.setCustomColor).equals("true")){

            txtFirstAvailableProvider.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            btnRestart.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The load is triggered within five rows of the end. With 150 items, a last
                // visible position of 145 gives 150 >= 150 and loads, while 144 does not. The
                // totalItemCount > 0 check stops a load when the list is empty and the last
                // position is -1.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    // You have reached to the bottom of your RecyclerView
                    if (synchronuscall && itemcount == itemRequested) {
                        specalistlist();
                        synchronuscall = false;
                    }
                }
            }

        });
        firstprovider_rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A null provider here is only reachable while the panel is visible, which
                // requires callBackMode to be false. So moveToAssessment never reads an NPI from
                // it.
                moveToAssessment(null);
            }
        });
        Searchlist.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Name is updated on every keystroke. Each change cancels the pending search and
                // schedules it again, so the reload runs only after 2 seconds without typing.
                Name = Searchlist.getText().toString();
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        btnRestart.setOnClickListener((v)->{
            restartDialog();
        });

    }

    /**
     * Opens registration with the same callback-mode extras that moveToAssessment sends. The visit
     * fee is added only when callback is enabled and a fee was passed in.
     */
    private void moveToRegistratonActivity() {
        Intent intent = new Intent(getBaseContext(), HiDocRegistrationActivity.class);
        intent.putExtra("postRegistrationProcess", "yes");
        intent.putExtra("EncType", 3);
        intent.putExtra("callbackMode", "yes");
        intent.putExtra("clinicId",clinicId);
        if(restorePreferencesBoolean("callBackEnabled")) {
            if (videoCharge!=null){
                intent.putExtra("visitFee", videoCharge);
            }
        }
        startActivity(intent);
    }

    /**
     * The parameter is the tapped provider and shadows the field, so this.networkHcpList is the
     * loaded list. When nothing has loaded, an alert is shown instead of navigating, even if a
     * provider was passed.
     */
    private void moveToAssessment(NetworkHcpList networkHcpList) {
        boolean hasproviders = false;
        if (this.networkHcpList != null) {
            if (this.networkHcpList.size() != 0) {
                hasproviders = true;
            } else {
                hasproviders = false;
            }
        } else {
            hasproviders = false;
        }

        if (!hasproviders) {
            Engine.getInstance().iosLikeAlert(context, Engine.getInstance()
                    .getLocalizedString("kNoProvidersAvailableAtThisTime", "No Providers available at this time. \nPlease try again later."));


        } else {
            Intent intent;
            // When opened from an assessment, the incoming intent itself receives the extras and
            // is returned as the result, instead of a new NewAssessment screen being started.
            if(isFromAssessment){
                intent = getIntent();
            }else{
                intent = new Intent(getBaseContext(), NewAssessment.class);
            }
            // The NPI is attached only in callback mode, where the panel that passes null is
            // hidden, so a provider is always present here.
            if(callBackMode && networkHcpList.getNpi()!=null) {
                intent.putExtra("npinumber", networkHcpList.getNpi() + "");
            }

            // Both key spellings are set with the same value, and the receiving screen may read
            // either one.
            intent.putExtra("EncType", 3);
            intent.putExtra("encType", 3);
            intent.putExtra("callbackMode", "yes");
            intent.putExtra("clinicId",clinicId);
            if(restorePreferencesBoolean("callBackEnabled")) {
                if (videoCharge!=null){
                    intent.putExtra("visitFee", videoCharge);
                }
            }
            if (getIntent().hasExtra("Clinic_EmployerFreeService")) {
                intent.putExtra("Clinic_EmployerFreeService", getIntent().getBooleanExtra("Clinic_EmployerFreeService", false));
            }
            if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
                intent.putExtra("Clinic_ePrescriptionType", getIntent().getIntExtra("Clinic_ePrescriptionType", 0));
            }
            if(isFromAssessment) {
                setResult(RESULT_OK, intent);
                finish();
            }else{
                startActivity(intent);
            }
        }
    }

    /**
     * Reverse-geocodes the coordinates into currentCity, currentState and currentZipCode from the
     * first match. If the geocoder throws IOException or returns nothing, the lookup is handed to
     * GoogleMapsApi instead, and its result is not read back in this class.
     */
    protected void setCurrentLocationFromLatLong() {
        Address location = null;
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        setCurrentLocation();

        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses == null || addresses.isEmpty()) {
            googleMapsApi = new GoogleMapsApi();

            googleMapsApi.setLatitude(latitude);
            googleMapsApi.setLongitude(longitude);
            googleMapsApi.execute();
        } else {
            location = addresses.get(0);
            currentCity = location.getLocality();
            currentState = location.getAdminArea();
            currentZipCode = location.getPostalCode();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The super call's result is ignored, and returning true still lets the options menu be
        // shown.
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /**
     * Builds one page request from the current filter fields and the page number, and shows the
     * loading indicator until the callback arrives. Callers that start a new search clear
     * networkHcpList and reset pageNumber first, while the scroll listener calls it as is to
     * append the next page.
     */
    void specalistlist() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        setCurrentLocation();
        ParkSpecalistModel parkSpecalistModel = new ParkSpecalistModel();
        // The protocol id is chosen in order: the intent's protocolID, then the saved
        // "Protocol_ID", then "0". This applies only when opened from an assessment.
        if (isFromAssessment) {
            if (protocolID != 0) {
                parkSpecalistModel.setProtocolID(protocolID + "");
            }else if(!TextUtils.isEmpty(restorePreferences("Protocol_ID"))){
                parkSpecalistModel.setProtocolID(restorePreferences("Protocol_ID"));
            }else {
                parkSpecalistModel.setProtocolID("0");
            }
        }
        // When rescheduling, the encounter's protocol id overrides any value chosen above.
        if (getIntent().hasExtra("toReSchedule")) {
            EncounterMeetingList.EncounterList encounter = (EncounterMeetingList.EncounterList) getIntent().getSerializableExtra("toReSchedule");
            if(encounter!=null) {
                parkSpecalistModel.setProtocolID(String.valueOf(encounter.getProtocolID()));
            }
        }
        parkSpecalistModel.setCategoryID(categoryID);
        parkSpecalistModel.setDistance("10000");
        parkSpecalistModel.setCity(city);
        parkSpecalistModel.setTaxonomyCode(taxonomy);
        parkSpecalistModel.setName(Name);
        parkSpecalistModel.setPageNumber(String.valueOf(pageNumber));
        parkSpecalistModel.setSortBy("serviceType");
        parkSpecalistModel.setState(state);
        parkSpecalistModel.setLongitude("0");
        parkSpecalistModel.setLatitude("0");
        parkSpecalistModel.setZipcode(zipcode);
        parkSpecalistModel.setRandom(Engine.getInstance().randomProviderList);
        if(clinicId!=null){
            parkSpecalistModel.setNetworkId(clinicId);
        }else {
            parkSpecalistModel.setNetworkId(restorePreferences("clinicID"));
        }

        parkSpecalistModel.setSpecialties(currentSpeciality);
        parkSpecalistModel.setItemsCount(itemRequested);
        // Practice states are sent as "***" when the clinic ignores provider state. Otherwise the
        // user's current location state is used, or the profile state when the current location
        // state is empty.
        if (restorePreferencesBoolean("Clinic_ignoreProviderState")) {
            parkSpecalistModel.setPracticeStates("***");
        }else {
            if (Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState).isEmpty()) {
                parkSpecalistModel.setPracticeStates(Engine.getInstance().getAsString(Engine.getInstance().user_state));
            } else {
                parkSpecalistModel.setPracticeStates(Engine.getInstance().userCurrentLocationState);
            }
        }

        // The practice type depends on the build's masterclinic resource flag: 0 when it is
        // "true", 2 otherwise.
        if (getResources().getString(R.string.masterclinic).equals("true")) {
            parkSpecalistModel.setPracticeType(0);
        } else {
            parkSpecalistModel.setPracticeType(2);
        }

        serviceHandler.getspecalitylist(parkSpecalistModel, new DataListener() {

            @Override
            public void onSuccess(Object data) {
                // Set first, so paging and search are re-enabled even when the response is null or
                // has no count.
                synchronuscall = true;
                specalistRespModel = (SpecalistRespModel) data;
                if (specalistRespModel != null) {
                    if (specalistRespModel.getCount() != null) {
                        itemcount = specalistRespModel.getCount();
                        // A zero count shows the no-provider text and hides the list, and
                        // pageNumber does not advance.
                        if (itemcount > 0) {
                            pageNumber++;
                            no_provider_txt.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            List<NetworkHcpList> onNetworkList = new ArrayList<>();
                            List<NetworkHcpList> offNetworkList = new ArrayList<>();
                            List<NetworkHcpList> allNetworkList = new ArrayList<>();
                            if (specalistRespModel.getNetworkHcpList() != null) {
                                // New rows are appended to the shared list. After the first page
                                // the existing adapter gets the same list through setItem and is
                                // refreshed.
                                networkHcpList.addAll(specalistRespModel.getNetworkHcpList());
                                if (offNetworkList.size() != 0) {
                                    allNetworkList.addAll(offNetworkList);
                                }
                                if (onNetworkList.size() != 0) {
                                    allNetworkList.addAll(onNetworkList);
                                }
                                if (parkSpecalistAdapter != null) {
                                    parkSpecalistAdapter.setItem(networkHcpList);
                                    parkSpecalistAdapter.notifyDataSetChanged();
                                } else {
                                    // The adapter is created only on the first successful page,
                                    // with this activity as its click listener, and the layout
                                    // manager is attached at the same time. Reverse geocoding also
                                    // runs again at this point.
                                    parkSpecalistAdapter = new SpecalistAdapter(networkHcpList, ProviderList.this, false,clinicId,callBackMode,isFromAssessment,ProviderList.this);
                                    Context context = getApplicationContext();
                                    RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);
                                    recyclerView.setLayoutManager(recyclerViewLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    setCurrentLocationFromLatLong();
                                    recyclerView.setAdapter(parkSpecalistAdapter);
                                }

                            }

                        } else {
                            no_provider_txt.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        }

                    }
                }
                dismissLoading();
            }

            @Override
            public void onFailure(String message) {
                // A failure re-enables paging and search but leaves pageNumber and itemcount
                // unchanged, so the next scroll to the end asks for the same page again.
                synchronuscall = true;
                dismissLoading();

            }
        });

    }

    /**
     * Loads the specialty categories for the clinic, or for the fixed fallback network id when
     * clinicId is null. The result is kept for the Speciality dialog, and a failure shows the
     * service message as a toast.
     */
    void getspecalitylist() {
        String allSpecialty = "100401";
        String networkId;
        if(clinicId!=null){
            networkId = clinicId;
        }else {
            networkId = allSpecialty;
        }
        serviceHandler.getspecality(networkId, new DataListener() {

            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                specalityListModel = (SpecalityListModel) data;
                int count = specalityListModel.getCount();

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();

                Toast.makeText(ProviderList.this, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onClicked(int pos, int from, Object data) {
        // Row taps carry the provider as data. Null data is ignored, and any other value goes
        // through the same path as the first-available panel.
        NetworkHcpList networkHcpList = (NetworkHcpList) data;
        if (networkHcpList != null) {

                moveToAssessment(networkHcpList);

        }

    }


    /**
     * Shows a non-cancelable confirm dialog. The view named btnCancel is labelled "Yes, Restart"
     * and performs the restart, while btnOk is labelled "No, Continue" and only closes the dialog.
     */
    private void restartDialog() {
        final Dialog mAlert = new Dialog(activity,
                R.style.borderless_dialog);
        mAlert.setCancelable(false);
        mAlert.setContentView(R.layout.ios_like_alert);
        TextView header = mAlert.findViewById(R.id.tvalerthead);
        header.setVisibility(View.GONE);
        TextView alertDetail = mAlert.findViewById(R.id.tvalertcontent);
        alertDetail.setText(Engine.getInstance()
                .getLocalizedString("kAreYouSureWantToRestartTheAssessment",
                        "Are you sure want to restart the assessment?"));
        TextView ok = mAlert.findViewById(R.id.btnOk);
        TextView cancel = mAlert.findViewById(R.id.btnCancel);
        cancel.setText(Engine.getInstance().getLocalizedString("kYesRestart", "Yes, Restart"));
        ok.setText(Engine.getInstance().getLocalizedString("kNoContinue", "No, Continue"));
        cancel.setTextColor(getResources().getColor(R.color.red));
        ok.setTextColor(getResources().getColor(R.color.blue));
        cancel.setOnClickListener((v)->{
            mAlert.dismiss();
            hideKeyboard(v);

            // Non-provider users go back to HomePage, and CLEAR_TOP removes the screens above it.
            // For providers this screen just finishes.
            if(!Engine.getInstance().isProvider) {
                startActivity(new Intent(this, HomePage.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            finish();
        });
        ok.setOnClickListener((v)->{
            mAlert.dismiss();
        });
        mAlert.show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch restarts the Engine inactivity timer before the event is dispatched
        // normally.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the timer at this screen. If a security PIN is set and the timeout has already
        // passed, the PIN dialog opens as soon as the screen resumes.
        Engine.getInstance().setTimercontext(context);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so searchRunnable runs on the
     * UI thread and can touch views and the adapter.
     */
    Handler handler = new Handler();
    // Reloads the list from the first page after the search text settles
    Runnable searchRunnable = new Runnable() {
        public void run() {
            // If a provider request is still pending when the delay ends, the reload is skipped.
            // Name still holds the typed text and is sent with the next request.
            if (synchronuscall) {
                synchronuscall = false;
                networkHcpList.clear();
                if (parkSpecalistAdapter != null) {
                    parkSpecalistAdapter.notifyDataSetChanged();
                }
                pageNumber = 1;
                specalistlist();
            }

        }
    };


}
