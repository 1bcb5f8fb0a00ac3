/*
 * Shows the clinic's patients as name rows and opens PatientInteractionActivity for a tapped one,
 * sending the matching patients entry as "patientDetails". patients and rows are parallel lists,
 * and rows backs the ArrayAdapter. loadPatients runs on every resume. It takes the clinic ID from
 * Engine or from the "user" preferences. With no clinic ID it shows the empty line without calling
 * the service; otherwise it refills both lists from getPatientList.
 */
package com.jalmeren.jalmeren.ProviderBlock.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Model.PatientListModel;
import com.jalmeren.jalmeren.ProviderBlock.activities.PatientInteractionActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * "My Patients" tab: the clinic's patients; a tap opens PatientInteractionActivity with the row
 * as "patientDetails".
 */
public class PatientFragment extends Fragment {

    /**
     * Shares its indexes with rows, so a tapped position picks the matching patient.
     */
    private final List<PatientListModel.ClinicPatientList> patients = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView txtEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rest_provider_list, container, false);
        ((TextView) view.findViewById(R.id.restListTitle)).setText(Engine.getInstance().getLocalizedString("kMyPatients", "My Patients"));
        txtEmpty = view.findViewById(R.id.restListEmpty);
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kNoPatients", "No patients"));
        ListView list = view.findViewById(R.id.restList);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) ->
                startActivity(new Intent(getActivity(), PatientInteractionActivity.class).putExtra("patientDetails", patients.get(position))));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from a patient screen fetches the list again.
        loadPatients();
    }

    private void loadPatients() {
        String userID = requireContext().getSharedPreferences("user", android.content.Context.MODE_PRIVATE).getString("user_iD", "");
        String clinicID = Engine.getInstance().getAsString(Engine.getInstance().clinicId);
        // Uses the stored "clinicID" preference only when Engine holds no clinic ID.
        if (clinicID.isEmpty()) {
            clinicID = requireContext().getSharedPreferences("user", android.content.Context.MODE_PRIVATE).getString("clinicID", "");
        }
        // With no clinic ID at all, both lists are cleared and the empty line is shown, and no
        // request is made.
        if (clinicID.isEmpty()) {
            patients.clear();
            rows.clear();
            adapter.notifyDataSetChanged();
            txtEmpty.setVisibility(View.VISIBLE);
            return;
        }
        new ServiceHandler(requireContext()).getPatientList(userID, clinicID, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // The result is ignored once the fragment is detached, since its views and context
                // may be gone.
                if (!isAdded()) return;
                patients.clear();
                rows.clear();
                PatientListModel model = (PatientListModel) data;
                if (model != null && model.getClinicPatientList() != null) {
                    for (PatientListModel.ClinicPatientList p : model.getClinicPatientList()) {
                        patients.add(p);
                        // The label is the trimmed first and last name; an empty first name with
                        // last name "X" gives "X". When both are empty, the patient ID is shown
                        // instead.
                        String name = (Engine.getInstance().getAsString(p.getFirstName()) + " " + Engine.getInstance().getAsString(p.getLastName())).trim();
                        rows.add(name.isEmpty() ? Engine.getInstance().getAsString(p.getPatientID()) : name);
                    }
                }
                adapter.notifyDataSetChanged();
                txtEmpty.setVisibility(patients.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String error) {
                if (!isAdded()) return;
                // On failure the last loaded list stays, and the empty line shows only when
                // nothing has loaded.
                txtEmpty.setVisibility(patients.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
