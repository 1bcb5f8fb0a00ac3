/*
 * Shows a provider's service status as five toggles over a bitmask and saves the edited mask back.
 * onCreate binds views, sets localized header and button text, creates the ServiceHandler,
 * registers the toggle listeners, and then fetches the current mask for Engine's npi. The fetched
 * value sets both the display and the working copy in options. Each toggle then sets or clears one
 * bit of options. Done sends options with the clinic id, npi and stored user id and closes the
 * screen on success, while Cancel closes it without saving.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.SetServiceRequest;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ServiceType;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

public class ProviderStatusActivity extends BaseNewView {
    Context context;
    private TextView label, leftLabel, rightLabel,txtAvailable,txtEnableWaitingRoom,txtScheduleEnable,txtAcceptAsyncVisit,txtAsyncCallBack;

    ToggleButton switchAvailable,switchWaitingRoom,switchScheduledAppointments,switchAsyncVisits,switchCallback;
    ServiceHandler serviceHandler;

    /**
     * serviceType keeps the mask as fetched. options starts as the same value and is the copy the
     * toggles edit and Done sends; it stays 0 until a fetch succeeds.
     */
    int serviceType,options;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_provider_status);


        // Order matters: the listeners and the fetch use views bound by findings, and the fetch
        // needs the ServiceHandler that initials creates.
        findings();
        initials();
        onClicks();

        getCurrentStatusOfProvider();


    }

    private void getCurrentStatusOfProvider() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));

        // The request runs asynchronously, and the loading indicator stays up until either
        // callback dismisses it.
        serviceHandler.getProviderServiceType(Engine.getInstance().npi, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ServiceType serviceType1 = (ServiceType) data;
                serviceType = serviceType1.getServiceType();
                options=serviceType1.getServiceType();
                // The listeners are already registered, so the setChecked calls in here fire them.
                // They only set or clear bits that options already holds, so options is left
                // unchanged.
                serviceTypeBasedUI(serviceType);

            }

            @Override
            public void onFailure(String data) {
                dismissLoading();
                // Without a fetched mask, options is still 0, so hiding Done keeps that value from
                // being saved; Cancel is still available.
                txtNext.setVisibility(View.GONE);
                Toast.makeText(ProviderStatusActivity.this, data, Toast.LENGTH_LONG).show();

            }
        });
    }

    private void setCurrentStatusOfProvider() {
        showLoading( Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));

        // The request combines the clinic id and npi held by Engine, the edited options mask and
        // the user id restored from preferences.
        SetServiceRequest setServiceRequest=new SetServiceRequest();
        setServiceRequest.setClinicID(Engine.getInstance().getAsString(Engine.getInstance().clinicId));
        setServiceRequest.setNpi(Engine.getInstance().npi);
        setServiceRequest.setServiceType(options);
        setServiceRequest.setUserID(restorePreferences("user_iD"));

            serviceHandler.setServiceType(setServiceRequest, new DataListener() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoading();
                    // The screen closes only after the server accepts the change. On failure it
                    // stays open with the edited toggles, so Done can be pressed again.
                    finish();
                }

                @Override
                public void onFailure(String data) {
                    dismissLoading();
                    Toast.makeText(ProviderStatusActivity.this, data, Toast.LENGTH_LONG).show();

                }
            });


    }

    /**
     * Each bit is tested on its own, so any combination maps to switch states. For example, 5
     * (binary 101) checks Available and Scheduled Appointments, clears the other three and shows
     * the blue Available label. Bits above 16 have no switch here.
     */
    private void serviceTypeBasedUI(int serviceType) {
        /*
        Offline = 0
        Available = 1<<0
        WaitingRoom = 1<<1 //2
        ScheduledAppointments = 1<<2 //4
        AsyncVisits = 1<<3 //8
        Asynchresponseonly = 1<<4 //16
        */

        if ((serviceType & 1) == 1){//Availabe
            switchAvailable.setChecked(true);

            txtAvailable.setText(Engine.getInstance().getLocalizedString("KAvailable","Available"));
            txtAvailable.setTextColor(getResources().getColor(R.color.blue));

        } else {
            switchAvailable.setChecked(false);

            txtAvailable.setText(Engine.getInstance().getLocalizedString("kOffline","Offline"));
            txtAvailable.setTextColor(getResources().getColor(R.color.red));

        }

        if ((serviceType & 2) == 2){//WaitingRoom
            switchWaitingRoom.setChecked(true);

        } else {
            switchWaitingRoom.setChecked(false);

        }

        if ((serviceType & 4) == 4){//Appointments
            switchScheduledAppointments.setChecked(true);

        } else {
            switchScheduledAppointments.setChecked(false);

        }

        if ((serviceType & 8) == 8){//AyncVisits
            switchAsyncVisits.setChecked(true);

        } else {
            switchAsyncVisits.setChecked(false);

        }

        if ((serviceType & 16) == 16){//Callback
            switchCallback.setChecked(true);

        } else {
            switchCallback.setChecked(false);

        }
    }

    /**
     * Each listener changes only its own bit, using OR to set it or AND-NOT to clear it, so other
     * bits, including any without a switch, pass through to the save unchanged. Starting from
     * options 5, turning Waiting Room on gives 7, and then turning Available off gives 6.
     */
    private void onClicks() {
        // Available also switches its label between blue Available and red Offline, matching what
        // serviceTypeBasedUI shows after the fetch.
        switchAvailable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtAvailable.setText(Engine.getInstance().getLocalizedString("KAvailable","Available"));
                txtAvailable.setTextColor(getResources().getColor(R.color.blue));

                options = options | (1<<0);

            } else {
                options = options & ~(1<<0);
                txtAvailable.setText(Engine.getInstance().getLocalizedString("kOffline","Offline"));
                txtAvailable.setTextColor(getResources().getColor(R.color.red));

            }});
        switchWaitingRoom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                options = options | (1<<1);

            } else {
                options = options & ~(1<<1);

            }});
        switchScheduledAppointments.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                options = options | (1<<2);


            } else {
                options = options & ~(1<<2);


            }});
        switchAsyncVisits.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                options = options | (1<<3);
            } else {
                options = options & ~(1<<3);

            }});
        switchCallback.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                options = options | (1<<4);
            } else {
                options = options & ~(1<<4);
            }});


        // Done saves options; Cancel closes without sending anything, discarding any toggle edits.
        txtNext.setOnClickListener(v -> setCurrentStatusOfProvider());
        txtCancel.setOnClickListener(v -> finish());
    }

    private void initials() {
        context = this;

        // Cancel and Done are made visible here, and a failed fetch later hides Done again.
        txtCancel.setVisibility(View.VISIBLE);
        txtNext.setVisibility(View.VISIBLE);
        title.setText(Engine.getInstance().getLocalizedString("kServiceStatus","Service Status"));
        txtCancel.setText(Engine.getInstance().getLocalizedString("kCancel","Cancel"));
        txtNext.setText(Engine.getInstance().getLocalizedString("kTextDone","Done"));
        serviceHandler = new ServiceHandler(context);
    }

    private void findings() {

        txtAvailable = (TextView) findViewById(R.id.txtAvailable);
        switchAvailable = (ToggleButton) findViewById(R.id.switchAvailable);
        switchWaitingRoom = (ToggleButton) findViewById(R.id.switchWaitingRoom);
        switchScheduledAppointments = (ToggleButton) findViewById(R.id.switchScheduledAppointments);
        switchAsyncVisits = (ToggleButton) findViewById(R.id.switchAsyncVisits);
        switchCallback = (ToggleButton) findViewById(R.id.switchCallback);
        txtEnableWaitingRoom = (TextView) findViewById(R.id.txtEnableWaitingRoom);
        txtScheduleEnable = (TextView) findViewById(R.id.txtScheduleEnable);
        txtAcceptAsyncVisit = (TextView) findViewById(R.id.txtAcceptAsyncVisit);
        txtAsyncCallBack = (TextView) findViewById(R.id.txtAsyncCallBack);



        // The row labels take localized strings, with the English text passed as the default.
        txtEnableWaitingRoom.setText(Engine.getInstance().getLocalizedString("kEnableWaitingRoom","Enable Waiting Room"));
        txtScheduleEnable.setText(Engine.getInstance().getLocalizedString("kAcceptScheduledAppointments","Accept Scheduled Appointments"));
        txtAcceptAsyncVisit.setText(Engine.getInstance().getLocalizedString("kAcceptAsyncVisits","Accept Async Visits"));
        txtAsyncCallBack.setText(Engine.getInstance().getLocalizedString("kAsyncWithCallBackOnly","Async with Callback Only"));
    }

    /**
     * Empty hooks: this screen takes no date, height, weight, clinic HTML or permission input.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {

    }

    @Override
    protected void handleHeightEntry(String height) {

    }

    @Override
    protected void handleWeightEntry(String height) {

    }

    @Override
    protected void clinicreaded(String html) {

    }

    @Override
    protected void permission(String msg) {

    }


}
