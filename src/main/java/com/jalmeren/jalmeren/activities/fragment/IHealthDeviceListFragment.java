/*
 * Lists the health devices held in Engine's shared iHealthDeviceList and lets the user delete them
 * in an edit mode. onCreateView inflates the layout and runs find, initial and onclick in that
 * order, since the later steps use the views found first. deviceList is the same list object as
 * Engine's, so removals made through removeItem show in both. Leaving edit mode sends the whole
 * list as JSON to Engine.profileUpdate, and the add button navigates through the NavController
 * looked up in onViewCreated.
 */
package com.jalmeren.jalmeren.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.adapters.newiVisit.IHealthDeviceAdapter;
import com.jalmeren.jalmeren.newModel.SmartDevices.SmartDevicesModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class IHealthDeviceListFragment extends Fragment implements RecyclerClick {

    View view;
    ImageView imgAdd, imgBack;
    NavController navController;
    NavHostFragment navHostFragment;
    RelativeLayout relayView;
    TextView txtNoData;
    TextView txtEdit;
    TextView title;
    RecyclerView rvDevice;
    List<SmartDevicesModel.ListData> deviceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_i_health_device_list, container, false);
        find();
        initial();
        onclick();
        return view;
    }

    private void find() {
        imgAdd = view.findViewById(R.id.imgDeviceAdd);
        imgBack = view.findViewById(R.id.imgBack);
        relayView = view.findViewById(R.id.relayView);
        txtNoData = view.findViewById(R.id.txtNoData);
        rvDevice = view.findViewById(R.id.rvDevice);
        txtEdit = view.findViewById(R.id.txtEdit);
        title = view.findViewById(R.id.title);
        // Custom tint is applied only when the setCustomColor string resource is exactly "true".
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_txt_color));
            txtEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_txt_color));
            imgBack.setColorFilter(ContextCompat.getColor(getContext(), R.color.custom_txt_color));
            imgAdd.setColorFilter(ContextCompat.getColor(getContext(), R.color.custom_txt_color));
        }
    }

    private void initial() {
        deviceList = new ArrayList<>();
        // Assigns Engine's list itself, not a copy. A null or empty list shows the no-data text
        // and leaves the recycler without an adapter.
        deviceList = Engine.getInstance().iHealthDeviceList;
        if (deviceList != null && deviceList.size() > 0) {
            initiateRecycler(false);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh adapter on every call; show is true in edit mode and false otherwise, and is
     * passed through as the adapter's third argument.
     */
    private void initiateRecycler(boolean show) {
        rvDevice.setHasFixedSize(true);
        rvDevice.setLayoutManager(new LinearLayoutManager(getActivity()));
        IHealthDeviceAdapter ehrDeviceAdapter = new IHealthDeviceAdapter(deviceList, false, show, this);
        rvDevice.setAdapter(ehrDeviceAdapter);
    }

    private void onclick() {
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navController is set in onViewCreated, which runs after onCreateView, so the
                // listener only reads it on a later click.
                navController.navigate(R.id.action_iHealthDeviceFragment_to_addIHealthDeviceFragment);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              requireActivity().finish();
            }
        });

        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is tracked only by the label text; any text other than "Edit" counts
                // as edit mode, and leaving it saves the list before redrawing.
                if (txtEdit.getText().toString().equals("Edit")) {
                    txtEdit.setText("Done");
                    initiateRecycler(true);
                } else {
                    txtEdit.setText("Edit");
                    profileUpdateFromDeviceConnect();
                    initiateRecycler(false);
                }
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = NavHostFragment.findNavController(requireParentFragment());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClicked(int position, int action, Object item) {
        deviceDeleteAlert((SmartDevicesModel.ListData) item);
    }

    private void deviceDeleteAlert(SmartDevicesModel.ListData data) {
        // Non-cancelable, so only the two buttons close it; the title is the app name resource.
        final Dialog dialog = new Dialog(getContext(), R.style.borderless_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_alertdialog);

        ((TextView) dialog.findViewById(R.id.tvalerthead)).setText(getResources().getString(R.string.oem_name));
        ((TextView) dialog.findViewById(R.id.tvalertcontent)).setText("Are you sure you want delete this item?");

        TextView cancel = (TextView) dialog.findViewById(R.id.btncancel);
        TextView ok = (TextView) dialog.findViewById(R.id.btnok);
        ok.setVisibility(View.VISIBLE);

        ok.setText("Yes");

        // Yes closes the dialog and then removes the item, while cancel only closes it.
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                removeItem(data);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Removes only the tapped entry, matched by identity. The list must be non-null.
     */
    private void removeItem(SmartDevicesModel.ListData data) {
        // Stops right after the removal so the shifted indexes are never read; the recycler is
        // rebuilt in edit mode, and nothing is saved until edit mode is left.
        for (int i = 0; i < Engine.getInstance().iHealthDeviceList.size(); i++) {
            if (Engine.getInstance().iHealthDeviceList.get(i) == data) {
                Engine.getInstance().iHealthDeviceList.remove(i);
                initiateRecycler(true);
                break;
            }
        }
    }

    private void profileUpdateFromDeviceConnect() {
        // Serializes the whole current list with Gson and passes it with the fixed value 3 to
        // Engine.profileUpdate.
        Engine.getInstance().profileUpdate(requireContext(), 3, new Gson().toJson(Engine.getInstance().iHealthDeviceList));

    }
}
