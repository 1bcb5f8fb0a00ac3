/*
 * Shows a searchable, paged list of providers (pharmacies, hospitals or healthcare providers, by
 * category) around a location, and lets the user open one or confirm a pharmacy. The shared
 * provider object is the query: location, name, category, page size and network id are written
 * onto it, and fetchProviders hands it to a ProviderController whose results come back through
 * batchLoaded into loadResources. Location comes from GPSTracker, or from a picker result in
 * onActivityResult that is geocoded with Geocoder, falling back to GoogleMapsApi, whose
 * gotMapsAddresses callback fetches again. Subclasses supply the row views and the filter buttons
 * through the two abstract hooks.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.ui.model.ViewItem;
import br.com.rubythree.jalmeren.api.controllers.ProviderController;
import br.com.rubythree.jalmeren.api.models.Provider;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.utils.GoogleMapsApi;
import com.jalmeren.jalmeren.utils.OnWebRequestCompleted;
import com.jalmeren.jalmeren.utils.ScrollViewExt;
import com.jalmeren.jalmeren.utils.ScrollViewListener;
import com.jalmeren.jalmeren.utils.WebRequests;
import com.jalmeren.jalmeren.views.findproviders.ProvidersView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Abstract base for the provider screens. A subclass must assign provider before this class's
 * onCreate runs, and set viewResourceId and the mode flags that loadResources and fetchProviders
 * read.
 */
public abstract class ProvidersActivity extends ProvidersView implements SearchView.OnQueryTextListener, RestfulResourceListener, LocationListener {

    /**
     * Used in onActivityResult as the result code of request 1 that asks for an "All …" list, and
     * as the default for the "all_providers" extra, which getSpecialityByCode maps to an empty
     * string.
     */
    private static final int GET_ALL_PROVIDERS = 100;

    /**
     * When assessment is true (or callback, in the non-appointment path), a row tap opens the
     * confirm dialog instead of the details screen. fromspecality shows buttonsTableView and
     * forces the network id to 120 for healthcare providers.
     */
    protected boolean callback,eVisit,fromspecality, assessment;
    /**
     * Acts as the search query: name, coordinates, city, state, zip, category, item count, network
     * id and specialties are set on it before each fetch. It must be non-null by onCreate, which
     * dereferences it right after super.onCreate.
     */
    protected Provider provider;

    /**
     * These three strings and currentSpeciality make up the location button title passed to
     * createButtons, and the three location fields also feed forward geocoding.
     */
    protected String currentCity = "";
    protected String currentState = "";
    protected String currentZipCode = "";
    protected String currentSpeciality = "";
    boolean isHospital=false;

    /**
     * Size of the window requested from the server. It starts at 25, goes back to 25 on each new
     * name search, and grows by 25 per scroll to the bottom, so the requests go 25, 50, 75 and so
     * on.
     */
    private int currentItemsCount = 25;
    /**
     * Layout id handed unchanged to getProviderView for every row.
     */
    protected int viewResourceId;
    private GoogleMapsApi googleMapsApi;
    /**
     * searching stops overlapping name searches until batchLoaded clears it.
     * fetchProvidersAfterMapsApi is true while a GoogleMapsApi request is pending, so
     * onActivityResult leaves the fetch to gotMapsAddresses. Both are boxed and must be set before
     * their first unboxing.
     */
    private Boolean searching,fetchProvidersAfterMapsApi;

    /**
     * A value of 0 means no known position. onActivityResult treats either coordinate being 0 as
     * unresolved.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Selects the loadResources path that first posts the NPI list to fetch recurring schedules.
     */
    private boolean appointmentInstance = false;
    /**
     * Milliseconds since the epoch, taken when the activity is constructed unless
     * setAppointmentTime changes it. It is sent as the "date" field of the schedule request.
     */
    private long appointmentDate = Calendar.getInstance().getTime().getTime();
    /**
     * Every entry is copied as a string extra into the details intent that a row tap starts.
     */
    protected HashMap<String, String> activityParams = new HashMap<>();
 /**
  * Set on every text change. triggerSearch measures the time since the last keystroke against this
  * value.
  */
 Long lastTypedTimestamp;
    /**
     * Becomes true after the first non-empty typing, so that clearing the box to an empty string
     * later still runs a search with an empty name.
     */
    boolean textsearch = false;
    /**
     * JSON list of state and territory names, each paired with a two-letter abbreviation.
     */
    String jsonstate = "[\n        {\n            \"name\": \"Alabama\",\n            \"abbreviation\": \"AL\"\n        },\n        {\n            \"name\": \"Alaska\",\n            \"abbreviation\": \"AK\"\n        },\n        {\n            \"name\": \"Arizona\",\n            \"abbreviation\": \"AZ\"\n        },\n        {\n            \"name\": \"Arkansas\",\n            \"abbreviation\": \"AR\"\n        },\n        {\n            \"name\": \"California\",\n            \"abbreviation\": \"CA\"\n        },\n        {\n            \"name\": \"Colorado\",\n            \"abbreviation\": \"CO\"\n        },\n        {\n            \"name\": \"Connecticut\",\n            \"abbreviation\": \"CT\"\n        },\n        {\n            \"name\": \"Delaware\",\n            \"abbreviation\": \"DE\"\n        },\n        {\n            \"name\": \"Florida\",\n            \"abbreviation\": \"FL\"\n        },\n        {\n            \"name\": \"Georgia\",\n            \"abbreviation\": \"GA\"\n        },\n        {\n            \"name\": \"Hawaii\",\n            \"abbreviation\": \"HI\"\n        },\n        {\n            \"name\": \"Idaho\",\n            \"abbreviation\": \"ID\"\n        },\n        {\n            \"name\": \"Illinois\",\n            \"abbreviation\": \"IL\"\n        },\n        {\n            \"name\": \"Indiana\",\n            \"abbreviation\": \"IN\"\n        },\n        {\n            \"name\": \"Iowa\",\n            \"abbreviation\": \"IA\"\n        },\n        {\n            \"name\": \"Kansas\",\n            \"abbreviation\": \"KS\"\n        },\n        {\n            \"name\": \"Kentucky\",\n            \"abbreviation\": \"KY\"\n        },\n        {\n            \"name\": \"Louisiana\",\n            \"abbreviation\": \"LA\"\n        },\n        {\n            \"name\": \"Maine\",\n            \"abbreviation\": \"ME\"\n        },\n        {\n            \"name\": \"Marshall Islands\",\n            \"abbreviation\": \"MH\"\n        },\n        {\n            \"name\": \"Maryland\",\n            \"abbreviation\": \"MD\"\n        },\n        {\n            \"name\": \"Massachusetts\",\n            \"abbreviation\": \"MA\"\n        },\n        {\n            \"name\": \"Michigan\",\n            \"abbreviation\": \"MI\"\n        },\n        {\n            \"name\": \"Minnesota\",\n            \"abbreviation\": \"MN\"\n        },\n        {\n            \"name\": \"Mississippi\",\n            \"abbreviation\": \"MS\"\n        },\n        {\n            \"name\": \"Missouri\",\n            \"abbreviation\": \"MO\"\n        },\n        {\n            \"name\": \"Montana\",\n            \"abbreviation\": \"MT\"\n        },\n        {\n            \"name\": \"Nebraska\",\n            \"abbreviation\": \"NE\"\n        },\n        {\n            \"name\": \"Nevada\",\n            \"abbreviation\": \"NV\"\n        },\n        {\n            \"name\": \"New Hampshire\",\n            \"abbreviation\": \"NH\"\n        },\n        {\n            \"name\": \"New Jersey\",\n            \"abbreviation\": \"NJ\"\n        },\n        {\n            \"name\": \"New Mexico\",\n            \"abbreviation\": \"NM\"\n        },\n        {\n            \"name\": \"New York\",\n            \"abbreviation\": \"NY\"\n        },\n        {\n            \"name\": \"North Carolina\",\n            \"abbreviation\": \"NC\"\n        },\n        {\n            \"name\": \"North Dakota\",\n            \"abbreviation\": \"ND\"\n        },\n        {\n            \"name\": \"Northern Mariana Islands\",\n            \"abbreviation\": \"MP\"\n        },\n        {\n            \"name\": \"Ohio\",\n            \"abbreviation\": \"OH\"\n        },\n        {\n            \"name\": \"Oklahoma\",\n            \"abbreviation\": \"OK\"\n        },\n        {\n            \"name\": \"Oregon\",\n            \"abbreviation\": \"OR\"\n        },\n        {\n            \"name\": \"Palau\",\n            \"abbreviation\": \"PW\"\n        },\n        {\n            \"name\": \"Pennsylvania\",\n            \"abbreviation\": \"PA\"\n        },\n        {\n            \"name\": \"Puerto Rico\",\n            \"abbreviation\": \"PR\"\n        },\n        {\n            \"name\": \"Rhode Island\",\n            \"abbreviation\": \"RI\"\n        },\n        {\n            \"name\": \"South Carolina\",\n            \"abbreviation\": \"SC\"\n        },\n        {\n            \"name\": \"South Dakota\",\n            \"abbreviation\": \"SD\"\n        },\n        {\n            \"name\": \"Tennessee\",\n            \"abbreviation\": \"TN\"\n        },\n        {\n            \"name\": \"Texas\",\n            \"abbreviation\": \"TX\"\n        },\n        {\n            \"name\": \"Utah\",\n            \"abbreviation\": \"UT\"\n        },\n        {\n            \"name\": \"Vermont\",\n            \"abbreviation\": \"VT\"\n        },\n        {\n            \"name\": \"Virgin Islands\",\n            \"abbreviation\": \"VI\"\n        },\n        {\n            \"name\": \"Virginia\",\n            \"abbreviation\": \"VA\"\n        },\n        {\n            \"name\": \"Washington\",\n            \"abbreviation\": \"WA\"\n        },\n        {\n            \"name\": \"West Virginia\",\n            \"abbreviation\": \"WV\"\n        },\n        {\n            \"name\": \"Wisconsin\",\n            \"abbreviation\": \"WI\"\n        },\n        {\n            \"name\": \"Wyoming\",\n            \"abbreviation\": \"WY\"\n        }\n    ]}";
    /**
     * Forwarded to PaymentPage when callback is set. interview carries a "$7" placeholder that the
     * confirm dialog replaces with the pharmacy summary.
     */
    String  interview,providernpi, timeslot, best;
    LocationManager mgr;
    private Location location;
    Context context;
    /**
     * Filled by setCurrentLocation, which onCreate calls, and read by onRequestPermissionsResult
     * and the settings-return branch of onActivityResult.
     */
    String perms[];
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider.addResourceListener(this);
        context = this;
        setCurrentLocation();
        // Both flags are boxed Booleans. They are set here because triggerSearch and
        // onActivityResult unbox them, and a null would throw.
        searching = fetchProvidersAfterMapsApi = false;
        fetchProviders();
        if (fromspecality)
        {
            buttonsTableView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude( );
        double lng = location.getLongitude( );
        
    }

    public void setAppointmentInstance(boolean appointmentInstance) {
        this.appointmentInstance = appointmentInstance;
    }

    public void setAppointmentTime(long appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public long getAppointmentTime() {
        return appointmentDate;
    }

    /**
     * Requests fine-location permission when it is missing, then reads GPSTracker right away.
     * requestPermissions does not wait for an answer, so on a first run the read happens before
     * the user replies, and onRequestPermissionsResult calls this method again once permission is
     * granted.
     */
    private void setCurrentLocation() {
        GPSTracker gpsTracker = new GPSTracker(this);

            perms = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                // 1344 is the request code that onRequestPermissionsResult matches.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1344);
            }

        // With a usable fix, the coordinates are copied into the fields and, as strings (40.5
        // becomes "40.5"), into provider, and providersLabel is hidden. Without one the label is
        // shown and the previous coordinates stay.
        if (gpsTracker.canGetLocation) {
            location = gpsTracker.getLocation();
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            provider.setLatitude(latitude + "");
            provider.setLongitude(longitude + "");
            providersLabel.setVisibility(View.GONE);
        } else {
            providersLabel.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Request code for the app-details settings screen. onActivityResult checks the permission
     * again when that screen returns.
     */
    private static final int REQUEST_PERMISSION_SETTING =1345;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request is handled. An empty grantResults, as when the request is
        // interrupted, is ignored.
        if (requestCode == 1344 )
        {
            if (grantResults.length> 0) {

                if (grantResults[0] == PackageManager.PERMISSION_DENIED ) {

                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, so in that case the dialog sends them to the app
                    // settings. A plain denial closes the screen.
                    if (!shouldShowRequestPermissionRationale(perms[0])) {

                        iOsLikeAlert("Location is not enabled. Do you want to go to settings menu ?");

                    }else {
                        finish();
                    }
                } else {
                    // After a grant the location is read again and the list refetched.
                    // fetchProviders does nothing while the superclass flag fetching is still
                    // true.
                    setCurrentLocation();
                    fetchProviders();
                }
            }
        }
    }
    /**
     * Non-cancelable two-button dialog. "Settings" opens this app's details screen for a result
     * with REQUEST_PERMISSION_SETTING, and "Go Back" finishes the activity. Any exception while
     * building it is printed and no dialog is shown.
     */
    private void iOsLikeAlert(String strMessage) {
        Dialog notifyMsgDialog;
        TextView txtOk;
        TextView txtCancel;

        try {
            notifyMsgDialog = new Dialog(this, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.ios_like_alert);
            TextView headTV = (TextView) notifyMsgDialog
                    .findViewById(R.id.tvalerthead);
            headTV.setText((CharSequence) getResources().getString(
                    R.string.oem_name));
            TextView messageTV = (TextView) notifyMsgDialog
                    .findViewById(R.id.tvalertcontent);
            messageTV.setText((CharSequence) strMessage);
            txtOk = (TextView) notifyMsgDialog.findViewById(R.id.btnOk);
            txtCancel = (TextView) notifyMsgDialog.findViewById(R.id.btnCancel);

            txtOk.setText("Settings");
            txtCancel.setText("Go Back");

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:<name>" URI that
                    // identifies the app whose page to open.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    i.setData(uri);
                    startActivityForResult(i, REQUEST_PERMISSION_SETTING);

                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    finish();

                }
            });
            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Refreshes the GPS fix, then reverse-geocodes it into city, state and zip. If Geocoder throws
     * or finds nothing, a GoogleMapsApi request is started with only the coordinates, and
     * gotMapsAddresses later fills in city and state. The flag set there tells onActivityResult
     * not to fetch yet. The title is built at once, so in the fallback case it shows the current
     * values until the callback calls createButtons again.
     */
    protected void setCurrentLocationFromLatLong() {
        Geocoder geoCoder = new Geocoder(ProvidersActivity.this, Locale.getDefault());
        List<Address> addresses = null;
        setCurrentLocation();

        try {
            // Geocoder runs synchronously here, and one result is enough.
            addresses = geoCoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);

            currentCity = address.getLocality();
            currentState = address.getAdminArea();
            currentZipCode = address.getPostalCode();
        } else {
            googleMapsApi = new GoogleMapsApi();
            googleMapsApi.setLatitude(latitude);
            googleMapsApi.setLongitude(longitude);
            googleMapsApi.setProvidersListener(this);
            googleMapsApi.execute();

            fetchProvidersAfterMapsApi = true;
        }

        String locationTitle =  currentCity +  " - " + currentState + " " + currentZipCode;
        createButtons(currentSpeciality, locationTitle);
    }

    /**
     * Forward-geocodes the current city, state and zip into coordinates, for example "Springfield,
     * IL 62701 US". On failure or no result, GoogleMapsApi is asked with city and state, which
     * gotMapsAddresses reads as a coordinates request. The zip is not passed in that case.
     */
    private void setCurrentLatLongFromCityStateZipcode() {
        Geocoder geoCoder = new Geocoder(ProvidersActivity.this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geoCoder.getFromLocationName(currentCity + ", " + currentState + " " + currentZipCode + " US", 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && !addresses.isEmpty()) {
            // On success the coordinates are written to both the fields and provider, so
            // onActivityResult finds them non-zero and fetches.
            latitude = addresses.get(0).getLatitude();
            longitude = addresses.get(0).getLongitude();

            provider.setLatitude(latitude + "");
            provider.setLongitude(longitude + "");
        } else {
            googleMapsApi = new GoogleMapsApi();
            googleMapsApi.setCity(currentCity);
            googleMapsApi.setState(currentState);
            googleMapsApi.setProvidersListener(this);
            googleMapsApi.execute();

            fetchProvidersAfterMapsApi = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_view, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mSearchView = (SearchView) item.getActionView();

        mSearchView.setQueryHint("Type to begin search");
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setBackgroundColor(Color.WHITE);

        return true;
    }

    /**
     * validate is true on the typing path, where the search only runs if at least 1000 ms have
     * passed since the last keystroke. With keystrokes at 0 and 600 ms, the first thread wakes at
     * 1100 with a delta of 500 and is dropped, and the second wakes at 1700 with 1100 and runs.
     * lastTypedTimestamp must already be set, because the delta is computed even when validate is
     * false.
     */
    public void triggerSearch(final String query, final boolean validate) {
        Long now = System.currentTimeMillis();
        Long delta = now - lastTypedTimestamp;
        if (!validate || delta >= 1000) {
           // The searching guard lets only one search start until batchLoaded clears it. The work
           // is posted to the UI thread because callers come from worker threads and
           // fetchProviders touches views.
           if(!searching) {
             searching = true;
             runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     // A new query starts again from the first 25-item window.
                     currentItemsCount = 25;
                     searching = true;
                     provider.setName(query);
                     fetchProviders();
                 }
             });
         }
    }
    }
    @Override
    public boolean onQueryTextSubmit(String s) {
        // A submit skips the one-second quiet check. Returning false lets the SearchView do its
        // default handling too.
        triggerSearch(s, false);
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Each keystroke starts its own thread. The sleep of 1100 ms is longer than the 1000 ms
        // threshold in triggerSearch, so the thread of the last keystroke passes the check and the
        // earlier ones are dropped. Empty text is ignored until something has been typed once.
        lastTypedTimestamp = System.currentTimeMillis();
        // Start a worker thread that waits briefly before triggering the search...
        // If 1000 ms expire since the user hits a character and there is not a new character typed, then we send off the search request...
        if (newText != null  && (textsearch || !newText.equals(""))) {
            Thread threadActor = new Thread() {
                @Override
                public void run() {
                    textsearch = true;
                    try {
                        Thread.sleep(1100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    triggerSearch(newText, true);
                }
            };
            threadActor.start();
        }

        return false;
    }

    /**
     * Chooses the network id through a chain of overrides in which later checks win, then writes
     * page size, network id and speciality onto provider and starts ProviderController, whose
     * results come back through batchLoaded. Any hospital query ends at 120, since the check at
     * 365 is unconditional for that category. A pharmacy query ends at -1 when e-prescription is
     * enabled, and at 0 when oem_name is exactly "iVisit".
     */
    protected void fetchProviders() {
        if (!fetching) {
            try {
                // restorePreferences gives "" for a missing key and null on error. Both make
                // parseInt throw, which leaves oemId at its previous value.
                String oembrand = restorePreferences("clinicID");
                oemId = Integer.parseInt(oembrand);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            if (getResources().getString(R.string.oldversion).equals("true")) {
                oemId = Integer.parseInt("120");
            }
            if (provider.getCategoryType().equals(Provider.CATEGORY_PHARMACY) && restorePreferencesBoolean("Clinic_enableEprescription")) {
                oemId = -1;
            }
            if (fromspecality && provider.getCategoryType().equals(Provider.CATEGORY_HEALTHCAREPROVIDER)) {
                oemId = Integer.parseInt("120");
            }
            if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle)) && provider.getCategoryType().equals(Provider.CATEGORY_HOSPITAL)) {
                oemId = Integer.parseInt("120");
            }
            if (provider.getCategoryType().equals(Provider.CATEGORY_HOSPITAL)) {
                oemId = Integer.parseInt("120");
            }
            if(getResources().getString(R.string.oem_name).equals("iVisit")&&provider.getCategoryType().equals(Provider.CATEGORY_PHARMACY)){
                oemId=0;
            }
            if(getResources().getString(R.string.oem_name).contains("iVisit")&&provider.getCategoryType().equals(Provider.CATEGORY_HEALTHCAREPROVIDER)){
                oemId=Integer.parseInt("120");
            }
            if(getResources().getString(R.string.oem_name).contains("iVisit")&&provider.getCategoryType().equals(Provider.CATEGORY_HOSPITAL)){
                oemId=Integer.parseInt("120");
            }
            if(getResources().getString(R.string.newlook).equals("true")&&provider.getCategoryType().equals(Provider.CATEGORY_HOSPITAL)){
                oemId=Integer.parseInt("120");
            }
            provider.setItemsCount(currentItemsCount + "");
            provider.setNetworkId(oemId);
            provider.setSpecialties(currentSpeciality);


            ProviderController pController = new ProviderController();
            pController.setProvider(provider);
            pController.setAction(4);
            pController.start();

            showLoading();

            // Set after the controller starts, so any later call does nothing until fetching is
            // cleared again.
            fetching = true;
        }
    }

    @Override
    public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
        searching = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadResources(resources);
                } catch (Exception ex) {
                }
            }
        });
    }
    /**
     * Rebuilds the table from scratch for each batch. An empty batch dismisses loading and shows
     * providersLabel. In appointment mode the rows are built only after the schedule request
     * answers; otherwise they are built right away.
     */
    public void loadResources(final ArrayList<RestfulResource> resources) {
        providersTableView.clear();

        if (resources.size() == 0) {
            dismissLoading();
            providersLabel.setVisibility(View.VISIBLE);
        } else {
            providersLabel.setVisibility(View.GONE);
        }

        if (appointmentInstance) {
            // Create npi string
            String npiString = "";
            String remoteUrl = "";
            for (final RestfulResource currentResource : resources) {
                // Each NPI is quoted and followed by a comma. For NPIs 123 and 456 this gives
                // "\"123\",\"456\",", and the substring below drops the trailing comma.
                npiString += "\"" + ((Provider) currentResource).getNpi() + "\",";
                // The URL comes from the first resource; a later one replaces it only while it is
                // still the empty string.
                if ("".equals(remoteUrl)) {
                    remoteUrl = currentResource.getRemoteUrl();
                }
            }
            npiString = npiString.substring(0, npiString.length() - 1);

            WebRequests webRequests = new WebRequests(new OnWebRequestCompleted() {
                @Override
                public void onRequestCompleted(String response) {
                    JsonParser parser = new JsonParser();

                    JsonElement element = parser.parse(response);

                    JsonObject jobj = null;

                    // A response that is not an object with "recurringScheduleListCollection"
                    // leaves the collection null, and the providers are still listed without
                    // schedules.
                    if (element != null) {
                        jobj = element.getAsJsonObject();
                    }

                    JsonArray appointmentCollection = null;

                    if (jobj != null) {
                        appointmentCollection = jobj.getAsJsonArray("recurringScheduleListCollection");
                    }
                    for (final RestfulResource currentResource : resources) {
                        final Provider currentProvider = (Provider) currentResource;

                        if (appointmentCollection != null) {
                            for (JsonElement recurringScheduledElement : appointmentCollection) {
                                JsonObject schedule = recurringScheduledElement.getAsJsonObject();

                                // A primitive npi value is read without its JSON quotes, so it
                                // matches the provider's plain NPI string. Only the first matching
                                // schedule is attached to each provider.
                                JsonElement npiElement = schedule.get("npi");
                                String scheduleNpi = npiElement != null && npiElement.isJsonPrimitive() ? npiElement.getAsString() : String.valueOf(npiElement);
                                if (currentProvider.getNpi().equals(scheduleNpi)) {
                                    // Stored as the matched element's JSON text before
                                    // getProviderView builds the row, so the view can read it.
                                    currentProvider.setSchedule(recurringScheduledElement.toString());
                                    break;
                                }
                            }
                        }

                        // A null view skips that provider without adding a row.
                        View providerView = getProviderView(viewResourceId, currentProvider);

                        if (providerView != null) {
                            providerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (assessment)
                                        alertDialog(currentProvider);
                                    else
                                        {
                                            // With the newlook resource set to "true", a tap in
                                            // appointment mode does nothing unless assessment is
                                            // set.
                                            if (getResources().getString(R.string.newlook).equals("true")) {
                                                // skip
                                            } else {
                                                Intent intent = new Intent(getApplicationContext(), ProviderDetailsActivity.class);
                                                // hg_wizard is added only when this screen was
                                                // started with _state equal to
                                                // "show_labresults_link".
                                                if (getIntent().getStringExtra("_state")!=null && getIntent().getStringExtra("_state").equals("show_labresults_link"))
                                                    intent.putExtra("hg_wizard", true);
                                                GsonBuilder builder = new GsonBuilder();
                                                // Only fields marked @Expose go into the provider
                                                // JSON passed to the details screen.
                                                builder.excludeFieldsWithoutExposeAnnotation();
                                                Gson gson = builder.create();
                                                String data = gson.toJson(currentProvider).toString();
                                                intent.putExtra("provider", data);
                                                for (String key : activityParams.keySet()) {
                                                    intent.putExtra(key, activityParams.get(key).toString());
                                                }
                                                intent.putExtra("no add", "yes");
                                                startActivity(intent);
                                            }
                                        }
                                    }
                            });
                            ViewItem item = new ViewItem(providerView);
                            item.setClickable(true);

                            providersTableView.addViewItem(item);
                        }
                    }

                    // Paging: when the bottom of the last child lines up with the bottom of the
                    // viewport (diff 0), the last batch had more than 20 items and the window is
                    // over 20, the window grows by 25 and the list is fetched again. A batch of 20
                    // or fewer stops the growth. The listener is replaced on each load, so it
                    // always sees the latest batch.
                    scrollView.setScrollViewListener(new ScrollViewListener() {
                        @Override
                        public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
                            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                            int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                            //Change window size if at bottom
                            if (diff == 0 && resources.size() > 20 && currentItemsCount>20) {
                                currentItemsCount = currentItemsCount+25;
                                fetchProviders();
                            }
                        }
                    });

                    providersTableView.commit();

                    dismissLoading();
                }

                @Override
                public void onRequestError(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), error, Toast.LENGTH_LONG).show();
                            dismissLoading();
                        }
                    });
                }
            });

            // The body is {"npiList":[…], "date":<appointmentDate>} posted to the base URL plus
            // "Appointments/RecurringCollection".
            webRequests.post(remoteUrl + "Appointments/RecurringCollection", "{" +
                    "\"npiList\":[" + npiString + "], " +
                    "\"date\":" + appointmentDate +
                    "}");
        } else {
            // Same row building as the appointment path, but without schedules. Either assessment
            // or callback opens the confirm dialog, isHospital is added to the details intent, and
            // newlook is not checked.
            for (final RestfulResource currentResource : resources) {
                final Provider currentProvider = (Provider) currentResource;

                View providerView = getProviderView(viewResourceId, currentProvider);

                if (providerView != null) {
                    providerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (assessment||callback)
                                alertDialog(currentProvider);
                            else {
                                Intent intent = new Intent(getApplicationContext(), ProviderDetailsActivity.class);
                                if (getIntent().getStringExtra("_state")!=null && getIntent().getStringExtra("_state").equals("show_labresults_link"))
                                    intent.putExtra("hg_wizard", true);
                                GsonBuilder builder = new GsonBuilder();
                                builder.excludeFieldsWithoutExposeAnnotation();
                                Gson gson = builder.create();
                                String data = gson.toJson(currentProvider).toString();
                                intent.putExtra("provider", data);
                                intent.putExtra("isHospital",isHospital);
                                for (String key : activityParams.keySet()) {
                                    intent.putExtra(key, activityParams.get(key).toString());
                                }
                                intent.putExtra("no add", "yes");
                                startActivity(intent);
                            }
                        }
                    });
                    ViewItem item = new ViewItem(providerView);
                    item.setClickable(true);

                    providersTableView.addViewItem(item);
                }
            }

            // Same bottom-of-scroll paging rule as in the appointment path.
            scrollView.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(ScrollViewExt ScrollViewExt, int x, int y, int oldX, int oldY) {
                    View view = ScrollViewExt.getChildAt(ScrollViewExt.getChildCount() - 1);
                    int diff = (view.getBottom() - (ScrollViewExt.getHeight() + ScrollViewExt.getScrollY()));

                    //Change window size if at bottom
                    if (diff == 0 && resources.size() > 20 && currentItemsCount>20) {
                        currentItemsCount = currentItemsCount+25;
                        fetchProviders();
                    }
                }
            });

            providersTableView.commit();
            dismissLoading();
        }
    }

    /**
     * Lower-cases the text and then capitalizes the first letter after the start, whitespace, a
     * period or an apostrophe. Digits neither start nor end a word, so "12TH st.mary" becomes
     * "12Th St.Mary", and "o'neil" becomes "O'Neil".
     */
    public String capitalizeString(String str) {
        char[] chars = str.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i] == '.' || chars[i] == '\'') {
                found = false;
            }
        }
        return String.valueOf(chars);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns a speciality filter. RESULT_OK carries filterCategory, categoryID and
        // taxonomy, while GET_ALL_PROVIDERS clears category and taxonomy and uses the "All …"
        // label. data must be non-null for both result codes.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                currentSpeciality = data.getStringExtra("filterCategory");
                provider.setCategoryID(data.getStringExtra("categoryID"));
                provider.setTaxonomyCode(data.getStringExtra("taxonomy"));
                fetchProviders();
            }

            if (resultCode == GET_ALL_PROVIDERS) {
                int filterBy = data.getIntExtra("all_providers", GET_ALL_PROVIDERS);
                currentSpeciality = getSpecialityByCode(filterBy);
                provider.setCategoryID("");
                provider.setTaxonomyCode("");
                provider.setSpecialties(currentSpeciality);
                fetchProviders();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {

                // Cleared so that a value left over from an earlier Maps fallback does not block
                // the fetch for this choice.
                fetchProvidersAfterMapsApi = false;

                //Clear City, State, Zipcode
                currentCity = "";
                // All old location fields are wiped on both sides, so a field from the previous
                // choice cannot leak into the new query.
                provider.setCity("");
                currentState = "";
                provider.setState("");
                currentZipCode = "";
                provider.setZipcode("");

                //Clear Latitude, Longitude
                latitude = 0;
                provider.setLatitude("");
                longitude = 0;
                provider.setLongitude("");

                //Set City
                if (data.hasExtra("city") && !data.getStringExtra("city").equals("")) {
                    currentCity = data.getStringExtra("city");
                    provider.setCity(currentCity);
                }

                //Set State
                if (data.hasExtra("state") && !data.getStringExtra("state").equals("")) {
                    currentState = data.getStringExtra("state");
                    provider.setState(currentState);
                }

                //Set ZipCode
                if (data.hasExtra("zipCode") && !data.getStringExtra("zipCode").equals("")) {
                    currentZipCode = data.getStringExtra("zipCode");
                    provider.setZipcode(currentZipCode);
                }

                // The currentLocation flag takes priority and reverse-geocodes the GPS fix.
                // Otherwise, the mere presence of a city, state or zip extra triggers forward
                // geocoding, even if its value is empty.
                if (data.hasExtra("currentLocation") && data.getBooleanExtra("currentLocation", true)) {
                    setCurrentLocationFromLatLong();
                } else if (data.hasExtra("city") || data.hasExtra("state") || data.hasExtra("zipCode")) {
                    //Set Latitude, Longitude
                    setCurrentLatLongFromCityStateZipcode();
                }

                // A fetch runs now only when geocoding gave coordinates synchronously and no Maps
                // request is pending. If either coordinate is still 0, the GPS fix is reloaded
                // instead, and the pending Maps callback, if any, replaces it and fetches.
                if (latitude != 0 && longitude != 0) {
                    if (!fetchProvidersAfterMapsApi)
                        fetchProviders();
                } else {
                    setCurrentLocation();
                }
            }
        }
        else if (requestCode == REQUEST_PERMISSION_SETTING)
        {
            // When the settings screen returns with permission granted, the location is read and
            // the list refetched. Otherwise setCurrentLocation runs again, which asks for the
            // permission again.
            if (EasyPermissions.hasPermissions(this, perms) )
            {
               if(Build.VERSION.SDK_INT >= 23)
               {
                   setCurrentLocation();
                   fetchProviders();
               }
            }
            else
            {
                if(Build.VERSION.SDK_INT >= 23)
                   setCurrentLocation();
            }
        }
        // The title is rebuilt after every result, including cancelled ones and other request
        // codes. This path uses a space where the other builders use " - ".
        String locationTitle = currentCity + " " +  currentState + " " + currentZipCode;
        createButtons(currentSpeciality, locationTitle);
    }

    /**
     * Called with the speciality and a location title whenever either may have changed. Subclasses
     * draw the filter buttons from them.
     */
    protected abstract void createButtons(String speciality, String location);

    /**
     * Returns the row for one provider using the given layout id, or null to leave that provider
     * out.
     */
    protected abstract View getProviderView(int resourceId, Provider provider);

    /**
     * Maps 1 to "All Pharmacies" and 2 to "All Hospitals". Any other code, including the default
     * 100, gives "".
     */
    public String getSpecialityByCode(int code) {
        String filter = "";
        switch (code) {
            case 1:
                filter = "All Pharmacies";
                break;
            case 2:
                filter = "All Hospitals";
                break;
        }
        return filter;
    }

    @Override
    public void gotMapsAddresses(JsonObject jObject) {
        JsonArray results = jObject.getAsJsonArray("results");
        if (results.size() > 0) {
            if (googleMapsApi.getCity() != null && googleMapsApi.getState() != null) { //Lat/Lng Request
                JsonObject location = results.get(0).getAsJsonObject().get("geometry").getAsJsonObject().get("location").getAsJsonObject();
                latitude = location.get("lat").getAsDouble();
                longitude = location.get("lng").getAsDouble();

                provider.setLatitude(latitude + "");
                provider.setLongitude(longitude + "");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchProviders();
                    }
                });
            } else { //City & State Request
                JsonArray addresses = results.get(0).getAsJsonObject().getAsJsonArray("address_components");
                String city = "";
                String state = "";
                // When several components match, the last locality or administrative_area_level_1
                // wins. The short_name is read, so a state comes out as its short form.
                for (int i = 0; i < addresses.size(); i++) {
                    JsonObject address = addresses.get(i).getAsJsonObject();
                    JsonArray types = address.getAsJsonArray("types");
                    for (int j = 0; j < types.size(); j++) {
                        String type = types.get(j).getAsString();
                        if (type.equalsIgnoreCase("locality")) {
                            city = address.get("short_name").getAsString();
                        } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                            state = address.get("short_name").getAsString();
                        }
                    }
                }

                // Only the displayed fields change here. provider keeps its coordinates, and its
                // city and state are not set.
                currentCity = city.replaceAll("\"", "");
                currentState = state.replaceAll("\"", "");
                currentZipCode = "";

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createButtons(currentSpeciality, currentCity + " - " + currentState + " " + currentZipCode);
                        fetchProviders();
                    }
                });
            }
        }
    }

    @Override
    public String restorePreferences(String key) {
        try {
            SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);


            return prefs.getString(key, "");
        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * Shows the confirm dialog near the top of the screen with the provider's name, address,
     * phone, fax and a map marker. Confirm either starts PaymentPage with the pharmacy extras plus
     * interview, npi and timeslot (callback mode), or returns the extras to the caller with result
     * code 2; both then finish this screen. Select Another only closes the dialog.
     */
    void alertDialog(final Provider pro) {
        final Dialog dialog = new Dialog(this, R.style.borderless_dialog);
        dialog.setCancelable(false);



        dialog.setContentView(R.layout.custom_mapdialog);

        dialog.getWindow().setGravity(Gravity.TOP);
        // With top gravity, y moves the dialog 200 pixels down from the top edge.
        dialog.getWindow().getAttributes().y=200;


        TextView messageTV = (TextView) dialog.findViewById(R.id.tvalertcontent);
        messageTV.setText(capitalizeString(pro.getName()));
        TextView addressTxt = (TextView) dialog.findViewById(R.id.pharmacyadd_txt);
        TextView phoneTxt = (TextView) dialog.findViewById(R.id.phrmphone_txt);
        TextView fatTxt = (TextView) dialog.findViewById(R.id.pharmfax_txt);
        addressTxt.setText(capitalizeString(pro.getAddress()) + "\n" + capitalizeString(pro.getCity()) + ", " + pro.getState() + ", " + pro.getZipcode());
        phoneTxt.setText(capitalizeString("Phone: " + pro.getPhone()));
        fatTxt.setText(capitalizeString("Fax: " + pro.getFax()));
        final TextView txtCancel;
        final TextView txtOk;
        txtCancel = (TextView) dialog.findViewById(R.id.btncancel);
        txtOk = (TextView) dialog.findViewById(R.id.btnok);
        txtCancel.setText("Select Another");
        txtOk.setText("Confirm");
        MapView mapView=dialog.findViewById(R.id.mapView);
        // A MapView inside a dialog gets no lifecycle calls by itself, so onCreate and onResume
        // are forwarded by hand after the maps library is initialized.
        MapsInitializer.initialize( this );
        mapView.onCreate(dialog.onSaveInstanceState());
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // latitude and longitude
                try {
                    // The marker is placed at the pharmacy's own location.
                    double latitude =  Double.parseDouble(pro.getLatitude());
                    // Coordinates that are missing or not numeric throw here; the exception is
                    // printed and the map shows no marker.
                    double longitude = Double.parseDouble(pro.getLongitude());

                // create marker
                    MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(pro.getName());

                // adding marker
                    googleMap.addMarker(marker);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude,longitude)));
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    // Zooms to level 15 over 2000 ms after centring on the marker.
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo( 15.0f ), 2000, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                Intent pharmacyInfoIntent=new Intent();
                // Without callback the intent only carries the result data for setResult.
                if(callback){
                    Intent intent = new Intent(ProvidersActivity.this, PaymentPage.class);
                    pharmacyInfoIntent=intent;
                }

                pharmacyInfoIntent.putExtra("pharmacyname",pro.getName());
                pharmacyInfoIntent.putExtra("pharmacyphone", pro.getPhone());
                pharmacyInfoIntent.putExtra("pharmacystate", pro.getState());
                pharmacyInfoIntent.putExtra("pharmacystreet", pro.getAddress());
                pharmacyInfoIntent.putExtra("pharmacyzip", pro.getZipcode());
                pharmacyInfoIntent.putExtra("pharmacycity", pro.getCity());
                pharmacyInfoIntent.putExtra("pharmacyfax", pro.getFax());
                pharmacyInfoIntent.putExtra("pharmacyID", pro.getPharmacyID());
                if(callback) {
                    // Replaces "$7" with a summary in the form "<name>, <Address>, <City>,
                    // <state>, <zip> Phone: <phone> Fax: <fax>". interview must be non-null
                    // whenever callback is set.
                    interview=interview.replace("$7", pro.getName() + ", " + capitalizeString(pro.getAddress()) + ", " + capitalizeString(pro.getCity()) + ", " + pro.getState() +
                            ", " + pro.getZipcode() + " Phone: " + pro.getPhone() + " Fax: " + pro.getFax());
                    pharmacyInfoIntent.putExtra("interview", interview);
                    pharmacyInfoIntent.putExtra("npi", providernpi);
                    pharmacyInfoIntent.putExtra("timeslot", timeslot);
                    startActivity(pharmacyInfoIntent);
                }else{
                    setResult(2, pharmacyInfoIntent);
                }
                finish();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();


            }
        });
        dialog.show();

    }

    @Override
    protected void onResume() {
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

    @Override
    public Boolean restorePreferencesBoolean(String key) {
        try {
            SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);

            return prefs.getBoolean(key, false);
        } catch (Exception ex) {
            return false;
        }
    }
}
