/*
 * onCreate binds the views and sets the link box's text, visibility and starting state;
 * fetchProvider then fills the views from a Provider, and destroyed confirms a removal. Every text
 * goes through clean and show, so an absent value, null or the text "null" hides its row instead
 * of showing blank or "null". isHospital and the provider type together decide whether the
 * doctor-only rows appear.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rubythree.jalmeren.api.models.Provider;
import br.com.rubythree.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * Details of one provider (doctor, pharmacy or hospital): photo, name, specialities, address,
 * phones and profile texts, a check box that keeps the provider in the user's own list, and a list
 * for the practice addresses that replaces the single address when the subclass loads them.
 */
public class ProviderDetailsView extends BaseNewView {

    protected ImageView providerImage;
    protected TextView txtName, txtSpecialty, txtAddress, txtPhone, txtFax, txtGender, txtLanguages,
            txtEducation, txtStatement;
    protected CheckBox linkPhysician;
    protected LinearLayout address_lay;
    protected ListView provider_list;
    /**
     * A subclass may set it before fetchProvider; when true, the doctor-only rows stay hidden
     * whatever the provider type.
     */
    protected boolean isHospital = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_details);

        providerImage = (ImageView) findViewById(R.id.providerImage);
        txtName = (TextView) findViewById(R.id.txtProviderName);
        txtSpecialty = (TextView) findViewById(R.id.txtProviderSpecialty);
        txtAddress = (TextView) findViewById(R.id.txtProviderAddress);
        txtPhone = (TextView) findViewById(R.id.txtProviderPhone);
        txtFax = (TextView) findViewById(R.id.txtProviderFax);
        txtGender = (TextView) findViewById(R.id.txtProviderGender);
        txtLanguages = (TextView) findViewById(R.id.txtProviderLanguages);
        txtEducation = (TextView) findViewById(R.id.txtProviderEducation);
        txtStatement = (TextView) findViewById(R.id.txtProviderStatement);
        linkPhysician = (CheckBox) findViewById(R.id.linkPhysician);
        address_lay = (LinearLayout) findViewById(R.id.address_lay);
        provider_list = (ListView) findViewById(R.id.provider_list);

        linkPhysician.setText(Engine.getInstance().getLocalizedString("kAddToMyProviders", "Add to my providers"));
        // Only a signed-in user has a provider list to add to.
        linkPhysician.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
        // A provider that comes with the id of its user-provider record is already in the list.
        // Set before the subclass listens to the box, so it does not count as a tap.
        if (getIntent().hasExtra("provider")) {
            try {
                // The extra holds the provider as JSON; a value Gson cannot parse leaves the box
                // unticked instead of failing the screen.
                Provider given = new Gson().fromJson(getIntent().getStringExtra("provider"), Provider.class);
                linkPhysician.setChecked(given != null && !TextUtils.isEmpty(given.getId()));
            } catch (RuntimeException e) {
                linkPhysician.setChecked(false);
            }
        }
    }

    /**
     * Shows the provider. serviceProviderType (the services the provider offers) is not shown on
     * this screen. Gender, languages and education are shown for doctors only, not for pharmacies
     * (provider type 2) or hospitals (type 3).
     */
    protected void fetchProvider(Provider provider, int serviceProviderType) {
        if (provider == null) {
            return;
        }

        String name = clean(provider.getName());
        // Degrees are appended after a comma when present: name "A Doctor" and degrees "MD" give
        // "A Doctor, MD".
        if (!clean(provider.getDegrees()).isEmpty()) {
            name = name + ", " + clean(provider.getDegrees());
        }
        txtName.setText(name);

        String specialty = clean(provider.getSpecialties());
        if (!clean(provider.getSubSpecialty()).isEmpty()) {
            // Specialty and sub-specialty go on separate lines; with no specialty the
            // sub-specialty stands alone, with no leading newline.
            specialty = specialty.isEmpty() ? clean(provider.getSubSpecialty())
                    : specialty + "\n" + clean(provider.getSubSpecialty());
        }
        show(txtSpecialty, specialty);

        // The address may carry the two characters backslash and n as line breaks; they are turned
        // into real newlines.
        StringBuilder address = new StringBuilder(clean(provider.getAddress()).replace("\\n", "\n"));
        String cityLine = clean(provider.getCity());
        // Builds "City, State Zip": city "Springfield", state "IL" and zip "62701" give
        // "Springfield, IL 62701"; with city and state missing, zip "62701" gives " 62701", and
        // the trim below removes the space.
        if (!clean(provider.getState()).isEmpty()) {
            cityLine = cityLine.isEmpty() ? clean(provider.getState()) : cityLine + ", " + clean(provider.getState());
        }
        if (!clean(provider.getZipcode()).isEmpty()) {
            cityLine = cityLine + " " + clean(provider.getZipcode());
        }
        if (!cityLine.trim().isEmpty()) {
            // A newline separates street and city only when both are present.
            if (address.length() > 0) {
                address.append("\n");
            }
            address.append(cityLine.trim());
        }
        show(txtAddress, address.toString());
        // The "Phone:" and "Fax:" labels are fixed English, not localized; a missing number hides
        // the row.
        show(txtPhone, clean(provider.getPhone()).isEmpty() ? "" : "Phone: " + clean(provider.getPhone()));
        show(txtFax, clean(provider.getFax()).isEmpty() ? "" : "Fax: " + clean(provider.getFax()));

        // Provider types are compared as strings; a null or any other type counts as a doctor
        // unless isHospital is set.
        boolean doctor = !isHospital && !"2".equals(provider.getProviderType()) && !"3".equals(provider.getProviderType());
        show(txtGender, doctor ? clean(provider.getGender()) : "");
        show(txtLanguages, doctor && !clean(provider.getLanguagesSpoken()).isEmpty()
                ? "Languages: " + clean(provider.getLanguagesSpoken()) : "");
        show(txtEducation, doctor ? clean(provider.getEducation()) : "");
        show(txtStatement, clean(provider.getStatement()));

        if (!clean(provider.getImageUrl()).isEmpty()) {
            // Picasso loads the photo off the main thread; the default avatar shows while it loads
            // and stays if loading fails.
            Picasso.with(this).load(provider.getImageUrl()).placeholder(R.drawable.doctor_avatar_mat)
                    .error(R.drawable.doctor_avatar_mat).into(providerImage);
        } else {
            // Without a URL the avatar is set directly, replacing any earlier photo.
            providerImage.setImageResource(R.drawable.doctor_avatar_mat);
        }
    }

    /** The provider was removed from the user's list (the link box was unticked). */
    @Override
    public void destroyed(RestfulResource resource) {
        // Ends the loading indicator before confirming with a toast.
        dismissLoading();
        Utility.showToastMessage(this, Engine.getInstance().getLocalizedString("kRemovedFromMyProviders",
                "Removed from my providers"));
    }

    private static String clean(String value) {
        // Treats the text "null" like a missing value; other values are trimmed, so one of only
        // spaces becomes empty.
        return value == null || value.equals("null") ? "" : value.trim();
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // Empty text hides the row with GONE, so it takes no space and the rows below move up.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
