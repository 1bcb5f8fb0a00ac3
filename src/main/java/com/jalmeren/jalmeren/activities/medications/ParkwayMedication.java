/*
 * Loads the user's medication records through ServiceHandler and shows them in an expandable list,
 * newest visit first. onCreate sets the layout, then initials() creates context and the service
 * handler before viewfinder() binds the views and starts the request. Each record carries a JSON
 * string that is read twice: once as a JSONObject for its VisitDate, and once through Gson into
 * MedicationdataModel for its items. Both results are stored back on the record, and the list is
 * then sorted and handed to MedicationListAdapter. A calendar-insert helper and the same Engine
 * inactivity and PIN handling used by other screens complete the class.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.Parkway.MedicationListAdapter;
import com.jalmeren.jalmeren.model.MedicationListModel;
import com.jalmeren.jalmeren.model.MedicationdataModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class ParkwayMedication extends BaseView {
    ExpandableListView list;
    Context context;
    TextView listLabel;
    ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parkwaymedication_activity);
        // Must run before viewfinder(), because medicationlist() uses serviceHandler and the
        // listeners use context.
        initials();
        viewfinder();
    }

    private void initials() {
        context = this;
        serviceHandler = new ServiceHandler(this);
    }

    void viewfinder() {
        list = (ExpandableListView) findViewById(R.id.list);
        listLabel = (TextView) findViewById(R.id.listLabel);
        // This label stays visible unless a list with a positive count arrives.
        listLabel.setText(Engine.getInstance().getLocalizedString("kString_NoMedsPrescrined", "No medications prescribed."));
        medicationlist();
    }

    protected void medicationlist() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));

        // The request uses the stored user_iD preference; the result arrives in one of the two
        // callbacks below.
        serviceHandler.getMedicationlist("120",restorePreferences("user_iD"),new DataListener() {
            @Override
            public void onSuccess(Object medicationList) {
                dismissLoading();
                MedicationListModel medList = (MedicationListModel) medicationList;
                // A count of 0 binds no adapter, so only the empty label shows; the loop itself
                // runs over the size of getOemData(), not over the count.
                if (medList.getCount() > 0) {
                    for (int i = 0; i < medList.getOemData().size(); i++) {
                        // A fresh instance per record, so a record whose JSON fails to parse
                        // shows no items rather than those of another record.
                        MedicationdataModel mediyData = new MedicationdataModel();
                        // Defaults to the epoch when VisitDate is missing or unparseable,
                        // which sorts that record as oldest.
                        Date myDate = new Date(0);
                        try {
                            // Any exception keeps whatever was already set: if Gson succeeds but
                            // VisitDate is missing, the items are kept and the date stays at the
                            // epoch.
                            JSONObject jsonObject = new JSONObject(medList.getOemData().get(i).getData());
                            Gson gson = new Gson();
                            mediyData = gson.fromJson(medList.getOemData().get(i).getData(), MedicationdataModel.class);
                            String dateInString = jsonObject.getString("VisitDate");
                            // Parses yyyy-MM-dd as midnight in the device's time zone; any text
                            // after the day is ignored.
                            myDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateInString);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        medList.getOemData().get(i).setMedicDate(myDate);
                        medList.getOemData().get(i).setMeditems(mediyData.getMedItems());
                    }

                    // Newest visit first
                    Collections.sort(medList.getOemData(), new Comparator<MedicationListModel.OemDatum>() {
                        @Override
                        public int compare(MedicationListModel.OemDatum noteDTO, MedicationListModel.OemDatum t1) {
                            // Arguments are swapped, so the sort is descending: a later visit
                            // compares first, and epoch-dated records fall to the end.
                            return t1.getMedicDate().compareTo(noteDTO.getMedicDate());
                        }
                    });
                    listLabel.setVisibility(View.GONE);
                    MedicationListAdapter medicationListView = new MedicationListAdapter(ParkwayMedication.this, medList.getOemData());
                    list.setAdapter(medicationListView);

                    // The arrow reflects the state before the click: an expanded group is about to
                    // collapse and gets the right arrow, a collapsed one gets the down arrow.
                    list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            ImageView rghtarrow_img = (ImageView) v.findViewById(R.id.rghtarrow_img);
                            if (list.isGroupExpanded(groupPosition)) {
                                rghtarrow_img.setImageDrawable(getResources().getDrawable(R.drawable.rigt_ico));
                            } else {
                                rghtarrow_img.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_ico));
                            }
                            // Returning false lets the list perform its own expand or collapse.
                            return false;
                        }
                    });
                }

            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // The alert shows the service's error text under the app name, and OK only closes
                // it.
                new AlertDialog.Builder(ParkwayMedication.this)
                        .setTitle(getResources().getString(R.string.oem_name))
                        .setMessage(error)
                        .setPositiveButton(Engine.getInstance().getLocalizedString("kOk", "OK"), null)
                        .show();

            }

        });
    }


    /**
     * dtStart is expected as yyyy-MM-dd HH:mm and is rewritten to comma form. For example, a start
     * time of 09:30 yields the fields 09 and 30, which become hour 9 and minute 30. If parsing
     * fails, the string is split as given, so it must then already be comma-separated.
     */
    private void addToDeviceCalendar(String dtStart, String dtEnd, String title, String description,
                                     String location) {
        GregorianCalendar calDate = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy,MM,dd,HH,mm");
        try {
            dtStart = simpleDateFormat.format(dateFormat.parse(dtStart));
        } catch (ParseException e) {
        }
        String[] getAppointmentDateString = dtStart.split(",");
        String dateYears = getAppointmentDateString[0];
        String dateMonth = getAppointmentDateString[1];
        String dateDay = getAppointmentDateString[2];
        String dateHours = getAppointmentDateString[3];
        String dateMinutes = getAppointmentDateString[4];
        // Calendar months are 0-based, hence the minus 1. Seconds and milliseconds stay at the
        // current time, since set() only replaces year through minute.
        calDate.set(Integer.parseInt(dateYears), Integer.parseInt(dateMonth) - 1, Integer.parseInt(dateDay), Integer.parseInt(dateHours), Integer.parseInt(dateMinutes));
        long beginTime = calDate.getTimeInMillis();
        try {
            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            long startTime = beginTime;
            values.put(CalendarContract.Events.DTSTART, startTime);
            // The end time is one hour after the start: 1 × 60 × 60 × 1000 = 3,600,000 ms.
            values.put(CalendarContract.Events.DTEND, calDate.getTimeInMillis() + 1 * 60 * 60 * 1000);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            values.put(CalendarContract.Events.CALENDAR_ID, 3);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
            System.out.println(Calendar.getInstance().getTimeZone().getID());
            // Without WRITE_CALENDAR granted, the method returns without inserting anything.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // The new event's id is the last segment of the returned URI; a null URI or a parse
            // failure is caught below and only printed.
            long eventID = Long.parseLong(uri.getLastPathSegment());
            Log.d("Robin_Event_Id", String.valueOf(eventID));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These hooks from BaseView are overridden with empty bodies; this screen needs none of them.
     */
    @Override
    protected void permission(String permission) {

    }

    @Override
    protected void clinicreaded(String result) {

    }

    @Override
    protected void handleDateEntry(Calendar calendar) {

    }

    @Override
    protected void handleHeightEntry(String height) {

    }

    @Override
    protected void handleWeightEntry(String weight) {

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is reported to Engine first, so activity on this screen reaches its
        // inactivity timing.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        // With a PIN set and the time reported as over, resuming this screen shows the PIN dialog
        // at once.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else
                Engine.getInstance().timeOver = false;
        }

    }
}
