/*
 * Shows the current user's temperature readings as a list and as a line chart. Each resume fetches
 * records from the service, from the parent's chosen start date to about three months ahead.
 * Results fill an adapter and are then sorted by date and plotted, with each reading placed at the
 * index of its matching day in calendarList. Menu items open the add screen or change the time
 * range, and both lead to a new fetch. Touches and resumes drive Engine's inactivity timer and PIN
 * dialog.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.TemperatureAdapter;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.newModel.VitalListModel.VitalsList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureActivity extends MainVitalsView {
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;
	Context context;
	ServiceHandler serviceHandler;
	private TextView edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState, AddTemperatureActivity.class);
		showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));


		initials();
		// Tapping Edit sets editMode, starts the parent's contextual action mode and passes the
		// flag to setItemClickListener.
		txtEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editMode = true;
				actionMode = startActionMode(customActionMode);
				setItemClickListener(editMode);
			}
		});
	}

	/**
	 * Creates the service handler that fetchTemperature uses and resets vitalsList. It also shows
	 * the parent's txtCancel view as the screen heading, with the text "Temperature", while title
	 * stays hidden.
	 */
	private void initials() {
		context = TemperatureActivity.this;
		vitalsList = new VitalListModel.VitalsList();
		serviceHandler = new ServiceHandler(context);
		createChartView(0);
		txtEdit.setText(Engine.getInstance().getLocalizedString("kEdit", "Edit"));
		txtEdit.setVisibility(View.VISIBLE);
		txtCancel.setText(Engine.getInstance().getLocalizedString("kTemperature", "Temperature"));
		txtCancel.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to the screen drops the item click handler and ends any open action mode, so
		// the list always returns outside edit mode.
		listView.setOnItemClickListener(null);
		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}
		// Registers this screen with Engine's timer. When a security PIN is set and timeOver is
		// flagged, Engine shows its dialog at once.
		Engine.getInstance().setTimercontext(context);
		//Dialog showing when the inactivity timer has run out
		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			if (Engine.getInstance().timeOver) {
				Engine.getInstance().immediateStartDialog(context);
			}
			else {
				Engine.getInstance().timeOver = false;
			}
		}
		// Reloads on every resume, using the range start kept by the parent.
		fetchTemperature(startDateFilterCalendar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The filter item's title is the label of the current time range. handleTimeRange calls
		// invalidateOptionsMenu so this title is rebuilt.
		MenuItem filter = menu.add(0, MENU_FILTER, 0, timesString[currentIndex]);
		filter.setIcon(R.drawable.clock2);
		filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem add = menu.add(0, MENU_ADD, 0, Engine.getInstance().getLocalizedString("kAdd", "Add"));
		add.setIcon(R.drawable.add2_1);
		add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Edit branch matches by title text, compared without case against the localized
		// "Edit". Every branch returns false.
		if (item.getItemId() == MENU_ADD) {
			Intent addIntent = new Intent(TemperatureActivity.this, AddTemperatureActivity.class);
			// Request code 1 is the value onActivityResult checks.
			this.startActivityForResult(addIntent, 1);
		} else if (item.getItemId() == MENU_FILTER) {
			timeEntry();
		} else if (item.getTitle().toString().equalsIgnoreCase(
				Engine.getInstance().getLocalizedString("kEdit", "Edit"))) {
			editMode = true;
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);
		}
		return false;
	}

	private void fetchTemperature(Calendar dataFilterCalendar) {
		showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);
			}
		});
		// When a dependent with a token is selected, that token replaces the user ID, so the fetch
		// is for the dependent.
		if (Engine.getInstance().currentDependentData != null
				&& Engine.getInstance().currentDependentData.getToken() != null) {
			user.setUserId(Engine.getInstance().currentDependentData.getToken());
		}
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient, so a month past December rolls into the next year. The end bound is
		// three months from now plus 100000 ms, about 100 seconds. A null filter calendar sends a
		// null start.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 3);
		String startRange = dataFilterCalendar == null ? null
				: dataFilterCalendar.getTimeInMillis() + "";
		String endRange = (calendar.getTimeInMillis() + 100000) + "";
		serviceHandler.getVitalList(user.getUserId(), "14", startRange, endRange, new DataListener() {
			@Override
			public void onSuccess(Object object) {
				VitalListModel vitalsListModel = (VitalListModel) object;
				// With no records the adapter is removed and the chart hidden, but listLabel stays
				// visible.
				if (vitalsListModel.getVitalsList().size() > 0) {
					TemperatureAdapter adapter = new TemperatureAdapter(
							TemperatureActivity.this, R.layout.temperature_item,
							vitalsListModel.getVitalsList());
					listView.setAdapter(adapter);
					listLabel.setVisibility(View.GONE);
					chart.setVisibility(View.VISIBLE);
					sortForChart(vitalsListModel);
				} else {
					// An empty result clears the list and hides the chart.
					listView.setAdapter(null);
					chart.setVisibility(View.GONE);
				}
				dismissLoading();
			}

			@Override
			public void onFailure(String message) {
				listView.setAdapter(null);
				chart.setVisibility(View.GONE);
				dismissLoading();
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(TemperatureActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void sortForChart(VitalListModel vitalListModel) {
		// Sorts the fetched list in place, ascending by getVitalDateFormat's compareTo, before the
		// entries are built.
		Collections.sort(vitalListModel.getVitalsList(), new Comparator<VitalsList>() {
			@Override
			public int compare(VitalsList lhs, VitalsList rhs) {
				return lhs.getVitalDateFormat().compareTo(rhs.getVitalDateFormat());
			}
		});
		setChartData(vitalListModel.getVitalsList());
		chart.invalidate();
	}

	/**
	 * Each record's millisecond date is formatted as "MMM dd yyyy" in the US locale. It is
	 * compared with each day in calendarList formatted the same way. Every matching position gives
	 * an Entry whose x is the index and whose y is calculateTem. For example, a record on the same
	 * day as calendarList item 4 becomes Entry(4, temperature). Records whose day is not in
	 * calendarList are not plotted.
	 */
	private void setChartData(List<VitalsList> vitalsList) {

		ArrayList<Entry> yVals = new ArrayList<>();
		for (int i = 0; i < vitalsList.size(); i++) {
			VitalsList vitals = vitalsList.get(i);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
			String s1 = sdf.format(new Timestamp(Long.parseLong(vitalsList.get(i).getVitalDate())));
			// Turns the stored text into JSON. Each backslash-backslash-n sequence becomes a
			// newline, then each remaining backslash becomes a double quote.
			String s = vitals.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
			try {
				JSONObject jsonObject = new JSONObject(s);
				for (int index = 0; index < calendarList.size(); index++) {
					String s2 = sdf.format(calendarList.get(index).getTime());
					if (s2.equals(s1)) {
						yVals.add(new Entry(index, calculateTem(jsonObject)));
					}
				}
			} catch (JSONException e) {
				// A record whose data does not parse as JSON is skipped.
				e.printStackTrace();
			}
		}

		// With no entries the chart's existing data is left unchanged.
		if (yVals.size() > 0) {
			// Reuses the first dataset by swapping its values. Both the data and the chart are
			// notified so the chart recomputes its bounds before invalidate.
			if (chart.getData() != null && ((LineData)chart.getData()).getDataSetCount() > 0) {
				((LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0)).setValues(yVals);
				((LineData) chart.getData()).notifyDataChanged();
				chart.notifyDataSetChanged();
			}
			else {
				// First load builds a filled blue line on the left axis.
				LineDataSet set1 = new LineDataSet(yVals, "Temperature");

				set1.setAxisDependency(YAxis.AxisDependency.LEFT);
				set1.setColor(ColorTemplate.getHoloBlue());
				set1.setCircleColor(ColorTemplate.getHoloBlue());
				set1.setLineWidth(2f);
				set1.setCircleRadius(3f);
				set1.setFillAlpha(65);
				set1.setFillColor(ColorTemplate.getHoloBlue());
				set1.setHighLightColor(ColorTemplate.getHoloBlue());
				set1.setDrawCircleHole(true);
				set1.setDrawFilled(true);

				// create a data object with the datasets
				LineData data = new LineData(set1);
				// Hides the number labels on the points.
				data.setDrawValues(false);
				// set data
				chart.setData(data);
			}
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			fetchTemperature(startDateFilterCalendar);
		}
	}

	@Override
	protected void handleTimeRange(Calendar calendar) {
		invalidateOptionsMenu();
		fetchTemperature(calendar);
	}

	/**
	 * When "U" equals "1", T is returned as is. Otherwise, or when U is absent, T is converted
	 * with F = 9C/5 + 32. For example, T = 37 gives 9*37/5 + 32 = 98.6.
	 */
	float calculateTem(JSONObject jsonObject) {
		try {
			if (jsonObject.has("U")) {
				if (jsonObject.getString("U").equals("1")) {
					return Float.parseFloat(jsonObject.getString("T"));
				} else {
					return (9 * Float.parseFloat(jsonObject.getString("T"))) / 5 + 32;
				}
			} else {
				return (9 * Float.parseFloat(jsonObject.getString("T"))) / 5 + 32;
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			// A missing or non-numeric "T" plots as 0 rather than dropping the point.
			return 0;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch restarts Engine's inactivity timer before normal dispatch.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}
}
