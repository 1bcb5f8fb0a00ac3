/*
 * Builds the facility search screen on top of the shared provider search: the hospital list, or
 * the pharmacy list when a subclass sets category to 1 before onCreate runs. onCreate fills a
 * blank Provider query for the chosen category with a 10 distance and page 1, and the parent
 * activity runs that query. The Specialty and Location rows open pickers for a result with request
 * codes 1 and 2. getProviderView builds each result row from the provider's name, address, phone
 * and distance, and hides any line that ends up empty.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rubythree.jalmeren.api.models.Provider;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Hospital (facility) search, or with category 1 pharmacy search: the provider search with that
 * category, filtered by speciality and location. A row opens the hospital's details.
 */
public class SearchHospitalsActivity extends ProvidersActivity {
    /** SpecialityActivity's category: 2 hospitals, 1 pharmacies. */
    protected int category = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // category is read here, so a subclass must assign it before calling this onCreate;
        // SearchPharmaciesActivity does exactly that.
        boolean pharmacy = category == 1;
        provider = new Provider();
        provider.setCategoryType(pharmacy ? Provider.CATEGORY_PHARMACY : Provider.CATEGORY_HOSPITAL);
        provider.setCategoryID("");
        provider.setDistance("10");
        provider.setPageNumber("1");
        provider.setCity("");
        provider.setState("");
        provider.setTaxonomyCode("");
        provider.setName("");
        provider.setZipcode("");
        provider.setProviderType(pharmacy ? "2" : "3");
        isHospital = !pharmacy;
        viewResourceId = R.layout.search_hospitals_item;

        super.onCreate(savedInstanceState);

        title.setText(pharmacy ? Engine.getInstance().getLocalizedString("kSearchPharmacies", "Search Pharmacies")
                : Engine.getInstance().getLocalizedString("kSearchHospitals", "Search Hospitals"));
        // Empty arguments make the rows show their defaults: the category's speciality name and
        // "Around here".
        createButtons("", "");
        providersLabel.setText(pharmacy ? "No pharmacies found" : "No hospitals found");
        appointmentView.setVisibility(View.GONE);

        // Row 0 is Specialty (of the category), row 1 is Location; the request codes are
        // the ones ProvidersActivity reads the answers by.
        buttonsTableView.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    Intent intent = new Intent(SearchHospitalsActivity.this, SpecialityActivity.class);
                    intent.putExtra("speciality", category);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(SearchHospitalsActivity.this, LocationActivity.class);
                    intent.putExtra("currentCity", currentCity);
                    intent.putExtra("currentState", currentState);
                    intent.putExtra("currentZipCode", currentZipCode);
                    startActivityForResult(intent, 2);
                }
            }
        });
        setCurrentLocationFromLatLong();
    }

    @Override
    protected void createButtons(String speciality, String location) {
        buttonsTableView.clear();
        buttonsTableView.addBasicItem(R.drawable.specalit_ico, "Specialty",
                speciality.trim().isEmpty() ? getSpecialityByCode(category) : speciality);
        buttonsTableView.addBasicItem(R.drawable.location_ico, "Location",
                location.trim().isEmpty() || location.trim().equals("-") ? "Around here" : location);
        buttonsTableView.commit();
    }

    @Override
    protected View getProviderView(int resourceId, Provider hospital) {
        View view = LayoutInflater.from(this).inflate(resourceId, null);
        ((TextView) view.findViewById(R.id.hospitalName)).setText(capitalizeString(clean(hospital.getName())));
        // The address may carry a literal backslash followed by n; this turns each one into a real
        // line break.
        String address = clean(hospital.getAddress()).replace("\\n", "\n");
        String cityLine = (clean(hospital.getCity()) + ", " + clean(hospital.getState()) + " " + clean(hospital.getZipcode())).trim();
        // If city, state and zip are all empty, the line is ", " plus " ", which trims to ",";
        // that case is skipped. With only state "CA", the line trims to ", CA" and is still
        // appended.
        if (!cityLine.equals(",")) {
            address = address.isEmpty() ? cityLine : address + "\n" + cityLine;
        }
        setText((TextView) view.findViewById(R.id.hospitalAddress), address);
        setText((TextView) view.findViewById(R.id.hospitalPhone),
                clean(hospital.getPhone()).isEmpty() ? "" : "Phone: " + clean(hospital.getPhone()));
        setText((TextView) view.findViewById(R.id.hospitalDistance),
                clean(hospital.getDistance()).isEmpty() ? "" : clean(hospital.getDistance()) + " miles");
        return view;
    }

    /**
     * Returns "" for null and for any text that contains "null"; otherwise returns the value
     * trimmed.
     */
    private static String clean(String value) {
        return value == null || value.contains("null") ? "" : value.trim();
    }

    /**
     * Empty text also hides the view, so a row has no blank phone, distance or address lines.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
