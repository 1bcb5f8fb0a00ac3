/*
 * Shows a scrollable list of providers fetched from a remote service, filtered by speciality, by
 * location and by a typed name. onCreate binds the views, reads the GPS position, reverse-geocodes
 * it into the location label, then calls specalistlist, which builds a ParkSpecalistModel and
 * hands it to ServiceHandler; the callback fills or refreshes the adapter. Scrolling near the end,
 * a paused search and results from the speciality picker (code 1) and location picker (code 2) all
 * refetch through the same method. The fields itemcount and synchronuscall are shared by these
 * paths: one sets how many items to ask for, the other blocks scroll and search fetches while a
 * reply is pending.
 */
package com.jalmeren.jalmeren.activities.parkway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.findproviders.LocationActivity;
import com.jalmeren.jalmeren.activities.findproviders.SpecialityActivity;
import com.jalmeren.jalmeren.adapters.Parkway.ParkSpecalistAdapter;
import com.jalmeren.jalmeren.model.ParkSpecalistModel;
import com.jalmeren.jalmeren.model.SpecalistRespModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.utils.GoogleMapsApi;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class ParkwaySpecalityList extends BaseView {
    ParkSpecalistAdapter parkSpecalistAdapter;
    RecyclerView recyclerView;
    TextView location_txt, spcality_txt, no_provider_txt;

    LinearLayout location_lay, specaltiy_lay;
    ServiceHandler serviceHandler;
    Context context;
    /**
     * Number of items asked for. It starts at 25, grows by 25 per scroll load and is reset to 25
     * on a new filter or search. onSuccess overwrites it with the count the server returns, so
     * after a reply of 40 the next scroll load asks for 65.
     */
    int itemcount = 25;
    List<SpecalistRespModel.NetworkHcpList> networkHcpList;
    /**
     * Starts false, so scroll and search fetches do nothing until the first reply arrives. Each
     * reply, success or failure, sets it true, and a triggered scroll or search fetch sets it
     * false again.
     */
    boolean synchronuscall;
    /**
     * Stays 0 until a GPS fix is read; onActivityResult checks for nonzero coordinates before
     * requesting.
     */
    private double latitude = 0d;
    private double longitude = 0d;
    private GoogleMapsApi googleMapsApi;
    private Location location;

    /**
     * The current* values come from reverse-geocoding the GPS fix and are passed to the location
     * picker; city, state and zipcode hold the picked filter sent with each request.
     */
    protected String currentCity = "";
    protected String city = "";
    protected String currentState = "";
    protected String state = "";
    protected String currentZipCode = "";
    protected String zipcode = "";
    protected String Name = "";
    protected String currentSpeciality = "";
    protected String categoryID = "";
    protected String taxonomy = "";
    protected SearchView mSearchView;

    /**
     * Becomes true after the first delayed search runs; from then on, an empty query also triggers
     * a search, so clearing the box reloads the list without a name filter.
     */
    boolean textsearch = false;
    Handler handler = new Handler();
    // Runs the name search once typing has paused
    Runnable r = new Runnable() {
        @Override
        public void run() {
            textsearch = true;
            // If a reply is still pending the run is skipped, but the typed text is already stored
            // in Name and goes out with the next request.
            if (synchronuscall) {
                synchronuscall = false;
                itemcount = 25;
                specalistlist();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list_layout);
        viewfinder();
        // setCurrentLocationFromLatLong also calls setCurrentLocation itself, so the GPS position
        // is read twice before the first request.
        setCurrentLocation();
        setCurrentLocationFromLatLong();
        specalistlist();
    }

    private void setCurrentLocation() {
        GPSTracker gpsTracker = new GPSTracker(this);
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};

        // The permission request is asynchronous, so the code continues at once; without a fix,
        // latitude and longitude keep their previous values (0 at start).
        if (!EasyPermissions.hasPermissions(this, perms[0])) {
            shouldShowRequestPermissionRationale(perms[0]);
            requestPermissions(perms, 1344);
        }
        if (gpsTracker.canGetLocation) {
            location = gpsTracker.getLocation();
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        }
    }

    private void viewfinder() {

        recyclerView = findViewById(R.id.recycler_view);
        location_txt = findViewById(R.id.location_txt);
        spcality_txt = findViewById(R.id.spcality_txt);
        specaltiy_lay = findViewById(R.id.specaltiy_lay);
        location_lay = findViewById(R.id.location_lay);
        no_provider_txt = findViewById(R.id.no_provider_txt);
        context = this;
        serviceHandler = new ServiceHandler(this);
        specaltiy_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkwaySpecalityList.this,
                        SpecialityActivity.class);
                // Request code 1 is matched in onActivityResult to apply or clear the speciality
                // filter.
                intent.putExtra("speciality", 0);
                startActivityForResult(intent, 1);
            }
        });
        location_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkwaySpecalityList.this,
                        LocationActivity.class);
                // The reverse-geocoded values are passed so the picker can show the current place;
                // its reply arrives under request code 2.
                intent.putExtra("currentCity", currentCity);
                intent.putExtra("currentState", currentState);
                intent.putExtra("currentZipCode", currentZipCode);
                startActivityForResult(intent, 2);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int fat = 5;
                // Loads more once the last visible row is within 5 of the end: with 25 items,
                // showing row 20 gives 20 + 5 >= 25.
                boolean loadMore = layoutManager.findLastVisibleItemPosition()
                        + fat >= totalItemCount;

                // Also needs more than 12 items in the last list, so a short result never pages,
                // and needs no reply pending.
                if (totalItemCount > 0 && loadMore && synchronuscall && networkHcpList.size() > 12) {
                    itemcount = itemcount + 25;
                    specalistlist();
                    // Clearing the flag stops further scroll events from firing repeated loads
                    // until this reply arrives.
                    synchronuscall = false;
                }
            }
        });
    }

    protected void setCurrentLocationFromLatLong() {
        /******** Using Geo Coder ********/
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(this, Locale.getDefault());
        setCurrentLocation();
        try {
            // Asks for at most one address; an IOException leaves addresses null, which takes the
            // GoogleMapsApi branch below.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();

        }
        if (addresses != null && !addresses.isEmpty()) {
            Address obj = addresses.get(0);
            currentCity = obj.getLocality();
            currentState = obj.getAdminArea();
            currentZipCode = obj.getPostalCode();
        } else {
            // The label below is still built from whatever the current* fields hold at this point.
            googleMapsApi = new GoogleMapsApi();
            googleMapsApi.setLatitude(latitude);
            googleMapsApi.setLongitude(longitude);
            googleMapsApi.execute();
        }
        String str = currentCity + " - " + currentState + " " + currentZipCode;
        // With all three parts empty the string is " - ", which trims to "-" and becomes "Around
        // here".
        if (str != null && (str.trim().isEmpty() || str.trim().equals("-"))) {
            str = "Around here";
        }
        location_txt.setText(str);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_view, menu);

        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        searchViewItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mSearchView = (SearchView) searchViewItem.getActionView();
        mSearchView.setQueryHint("Type to begin search");

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Name = query;
                // Submitting fetches at once, without resetting itemcount or checking
                // synchronuscall.
                specalistlist();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first delayed search, empty text is ignored, such as when the view
                // opens with an empty query.
                if (newText != null && (textsearch || !newText.equals(""))) {
                    Name = newText;
                    // Each change cancels the pending run and posts it again, so the search fires
                    // 2 seconds after the last keystroke.
                    handler.removeCallbacks(r);
                    handler.postDelayed(r, 2000);
                }
                return false;
            }
        });
        mSearchView.setBackgroundColor(Color.WHITE);

        return true;
    }

    void specalistlist() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        ParkSpecalistModel parkSpecalistModel = new ParkSpecalistModel();
        // The GPS position is read again before each request, so the coordinates follow the latest
        // fix.
        setCurrentLocation();


        parkSpecalistModel.setCategoryID(categoryID);
        parkSpecalistModel.setDistance("4500");
        parkSpecalistModel.setCity(city);
        parkSpecalistModel.setTaxonomyCode(taxonomy);
        parkSpecalistModel.setName(Name);
        // The page number is always "1"; paging works by raising the item count instead, so a
        // second scroll load asks for page 1 with 75 items.
        parkSpecalistModel.setPageNumber("1");
        parkSpecalistModel.setState(state);
        parkSpecalistModel.setLongitude("" + longitude);
        parkSpecalistModel.setLatitude("" + latitude);

        parkSpecalistModel.setZipcode(zipcode);
        parkSpecalistModel.setNetworkId("120");
        parkSpecalistModel.setSpecialties(currentSpeciality);
        parkSpecalistModel.setItemsCount(itemcount);
        serviceHandler.getspecalitylist(parkSpecalistModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                SpecalistRespModel specalistRespModel = (SpecalistRespModel) data;
                // A count of 0 hides the list and shows the no-provider message instead.
                itemcount = specalistRespModel.getCount();
                synchronuscall = true;
                if (itemcount > 0) {
                    no_provider_txt.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (specalistRespModel.getNetworkHcpList() != null) {
                        networkHcpList = specalistRespModel.getNetworkHcpList();
                        // A new adapter and layout manager are set up when none exists or when the
                        // count is 25 or less, as after a new filter or search. Otherwise the
                        // existing adapter gets the longer list and is notified, so the view is
                        // not rebuilt.
                        if (parkSpecalistAdapter == null || specalistRespModel.getCount() <= 25) {
                            parkSpecalistAdapter = new ParkSpecalistAdapter(networkHcpList, ParkwaySpecalityList.this);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // With no location picked, the label is refreshed from the GPS
                            // position.
                            if (city.isEmpty() && state.isEmpty() && zipcode.isEmpty()) {
                                setCurrentLocationFromLatLong();
                            }

                            recyclerView.setAdapter(parkSpecalistAdapter);
                        } else {
                            parkSpecalistAdapter.setItem(networkHcpList);
                            parkSpecalistAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    no_provider_txt.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                dismissLoading();
            }

            @Override
            public void onFailure(String error) {
                // Setting the flag on failure lets a later scroll or search try again; the shown
                // list is left as it was.
                synchronuscall = true;
                dismissLoading();
            }
        });

    }

    /**
     * Callbacks that BaseView requires; this screen leaves them empty, so they have no effect
     * here.
     */
    @Override
    protected void permission(String text) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // check if the request code same as we pass while starting the activity
        if (requestCode == 1) {
            // Reset even when the picker is cancelled.
            itemcount = 25;
            if (resultCode == Activity.RESULT_OK) {
                currentSpeciality = returnedIntent.getStringExtra("filterCategory");
                categoryID = returnedIntent.getStringExtra("categoryID");
                taxonomy = returnedIntent.getStringExtra("taxonomy");
                spcality_txt.setText(currentSpeciality);
                specalistlist();
            }
            // Result code 100 from the speciality picker clears the speciality filter and shows
            // "All Specialties".
            if (resultCode == 100) {
                currentSpeciality = "";
                spcality_txt.setText("All Specialties");
                categoryID = "";
                taxonomy = "";
                specalistlist();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                itemcount = 25;
                // Missing or empty extras keep the earlier values, so a new city leaves a
                // previously picked state or zip in place.
                if (returnedIntent.hasExtra("city") && !returnedIntent.getStringExtra("city").equals(""))
                    city = returnedIntent.getStringExtra("city");
                if (returnedIntent.hasExtra("state") && !returnedIntent.getStringExtra("state").equals(""))
                    state = returnedIntent.getStringExtra("state");
                if (returnedIntent.hasExtra("zipCode") && !returnedIntent.getStringExtra("zipCode").equals(""))
                    zipcode = returnedIntent.getStringExtra("zipCode");
                // When currentLocation is true, the GPS position is reverse-geocoded; otherwise
                // any of city, state or zip is forward-geocoded into coordinates.
                if (returnedIntent.hasExtra("currentLocation") && returnedIntent.getBooleanExtra("currentLocation", true)) {
                    setCurrentLocationFromLatLong();
                } else if (returnedIntent.hasExtra("city") || returnedIntent.hasExtra("state") || returnedIntent.hasExtra("zipCode"))
                    setCurrentLatLongFromCityStateZipcode();
                // With no coordinates yet, no request is sent; the GPS position is only read
                // again.
                if (latitude != 0 && longitude != 0) {
                    specalistlist();
                } else {
                    setCurrentLocation();
                }
            }
        }
        // Runs for every result, including cancels and speciality results, and replaces the label
        // set above; with all three parts empty the string trims to empty and shows "Around here".
        String str = city + " " + state + " " + zipcode;
        if (str != null && (str.trim().isEmpty() || str.trim().equals("-"))) {
            str = "Around here";
        }
        location_txt.setText(str);
    }


    /**
     * Forward-geocodes the selected city, state and zip with " US" appended. When there is
     * no match or the lookup fails, latitude and longitude keep their previous values.
     */
    private void setCurrentLatLongFromCityStateZipcode() {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocationName(city + ", " + state + " " + zipcode + " US", 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        latitude = addresses.get(0).getLatitude();
        longitude = addresses.get(0).getLongitude();
    }

    /**
     * Empty overrides, like the ones above, kept only to satisfy BaseView.
     */
    @Override
    protected void handleHeightEntry(String text) {
    }

    @Override
    protected void handleWeightEntry(String text) {
    }

    @Override
    protected void handleDateEntry(Calendar cal) {
    }

    @Override
    protected void clinicreaded(String text) {
    }
}
