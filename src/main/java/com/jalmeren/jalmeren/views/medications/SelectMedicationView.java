/*
 * Medication selection screen that shows a plain list, with its label hidden. Its text fields
 * start with English defaults. setLocalization then replaces each one with the Engine's localized
 * string for the matching key, passing the default as the second argument.
 */
package com.jalmeren.jalmeren.views.medications;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

public class SelectMedicationView extends BaseNewView {

    protected ListView list;
    protected String kLoaderLoadingMedications = "Loading Medications...";
    protected String kCancel = "Cancel";
    protected String kTextSelectMedication = "Select Medication";
    protected String kTextCompletionTime = "Completion Time";
    protected String kMsgLoading = "Loading...";
    protected String kTextDone = "Done";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        list = (ListView) this.findViewById(R.id.list);
        TextView listLabel = (TextView) this.findViewById(R.id.listLabel);
        // The shared list layout has a label that this screen never uses, so it is hidden.
        listLabel.setVisibility(View.GONE);
        // Localization runs last in onCreate, so until then the fields hold only the English
        // defaults.
        setLocalization();
    }

    private void setLocalization() {
        kLoaderLoadingMedications = Engine.getInstance().getLocalizedString("kLoaderLoadingMedications", "Loading Medications...");
        kCancel = Engine.getInstance().getLocalizedString("kCancel", "Cancel");
        kTextSelectMedication = Engine.getInstance().getLocalizedString("kTextSelectMedication", "Select Medication");
        kTextCompletionTime = Engine.getInstance().getLocalizedString("kTextCompletionTime", "Completion Time");
        kMsgLoading = Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
        kTextDone = Engine.getInstance().getLocalizedString("kTextDone", "Done");
    }
}
