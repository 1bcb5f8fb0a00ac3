/*
 * Lists healthcare providers for a chosen specialty and location. When started in appointment
 * mode, it also shows each provider's open time slots for a selected day and hands a chosen slot
 * on to a booking screen. The base providers activity drives the list and calls getProviderView
 * for each row. That method parses the provider's schedule JSON and calls getAppointmentSlots,
 * which builds candidate slots with convertToTimeOfDay and filters them with filterunavailable
 * through the shared unavailableSchedule field. The selected day is kept through
 * getAppointmentTime/setAppointmentTime. Changing it by dialog or by the next/previous buttons
 * relabels the date and calls fetchProviders again. Tapping a slot stores its JSON tag in
 * providerInfo, which startAppointmentProcess and chargefee parse into intent extras.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rubythree.jalmeren.api.models.Provider;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.parkway.AppointmentConfirmation;
import com.jalmeren.jalmeren.activities.parkway.RequestSpecality;
import com.jalmeren.jalmeren.managers.DateArrayAdapter;
import com.jalmeren.jalmeren.managers.DateNumericAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.MeetingCancelFee;
import com.jalmeren.jalmeren.oem.ConfirmBooking;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONObject;

public class SearchDoctorsActivity extends ProvidersActivity {

	ApiEndpointInterface apiService;
	Context context;
	ServiceHandler serviceHandler;
	/**
	 * Month labels for the month wheel in dateEntry; a month wheel index 0..11 matches
	 * Calendar.MONTH directly.
	 */
	private String months[] = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };
	private int count = 0;
	/**
	 * Free-text visit reason typed in showReasonDialog and sent as the "reason" extra; stays empty
	 * unless that dialog was confirmed.
	 */
	private String m_Text = "";
	/**
	 * Display label of the tapped slot, such as "09:30 AM", appended to the formatted date in the
	 * booking extras.
	 */
	private String appointmentTime = "";
	private boolean appointmnetInstance = false, fromparkway = false;
	/**
	 * JSON text copied from the tag of the tapped slot view; startAppointmentProcess and chargefee
	 * parse it and fail if no slot was tapped yet.
	 */
	private String providerInfo = "";

	/**
	 * Unavailable periods of the provider whose slots are being built; getAppointmentSlots
	 * replaces it and filterunavailable reads it, so it always refers to the last provider
	 * processed.
	 */
	JsonArray unavailableSchedule = new JsonArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The search filter, the row layout and the specialty extras are all assigned before
		// super.onCreate runs, while the appointment flags below are read only after it.
		provider = new Provider();
		provider.setCategoryType(Provider.CATEGORY_HEALTHCAREPROVIDER);
		provider.setCategoryID("");
		provider.setDistance("10");
		provider.setPageNumber("1");
		provider.setCity("");
		provider.setState("");
		provider.setTaxonomyCode("");
		provider.setName("");
		provider.setZipcode("");
		provider.setProviderType("1");

		viewResourceId = R.layout.search_doctors_item;
	
		if (getIntent().hasExtra("fromspecality")) {
			fromspecality = getIntent().getExtras().getBoolean("fromspecality");
		}
		if (getIntent().hasExtra("currentSpeciality")) {
			currentSpeciality = getIntent().getExtras().getString(
					"currentSpeciality");
		}
		
		super.onCreate(savedInstanceState);
		
		// Starts with both table rows in their default state ("All Specialties", "Around here")
		// until a specialty or location is chosen.
		createButtons("", "");
		providersLabel.setText("No providers found");

		if (getIntent().hasExtra("apt_instance")) {
			appointmnetInstance = getIntent().getExtras().getBoolean(
					"apt_instance");
		}
		if (getIntent().hasExtra("fromparkway")) {
			fromparkway = getIntent().getExtras().getBoolean("fromparkway");
		}
		// Make current instance default where that part is being used from
		super.setAppointmentInstance(appointmnetInstance);

		if (appointmnetInstance)
			appointmentView.setVisibility(View.VISIBLE);
		else
			appointmentView.setVisibility(View.GONE);

		initials();

		// Row indexes match the order rows are added in createButtons: 0 is Specialty, 1 is
		// Location; the request codes 1 and 2 tell the two returned results apart.
		buttonsTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					Intent specialityIntent = new Intent(
							SearchDoctorsActivity.this, SpecialityActivity.class);

					specialityIntent.putExtra("speciality", 0);
					startActivityForResult(specialityIntent, 1);
					break;
				case 1:
					Intent locationIntent = new Intent(
							SearchDoctorsActivity.this, LocationActivity.class);
					locationIntent.putExtra("currentCity", currentCity);
					locationIntent.putExtra("currentState", currentState);
					locationIntent.putExtra("currentZipCode", currentZipCode);
					startActivityForResult(locationIntent, 2);
					break;
				}
			}
		});

		providersTableView.setBackgroundPaintable(true);
		providersTableView.setItemType(4);

		setCurrentLocationFromLatLong();

		// Tapping the date label opens the wheel dialog. The next and previous buttons move the
		// selected day by one in either direction, and each of these paths reloads providers.
		txtAppointmentTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAppointmentDate("choose date...");
			}
		});

		nextDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setAppointmentDay(0);
			}
		});

		previousDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAppointmentDay(1);
			}
		});
		// Hides the previous-day button at startup when the stored appointment day is not after
		// today.
		setPreviousButtonVisibility();
	}

	/**
	 * Creates the network helpers; context must be set here because dispatchTouchEvent and
	 * onResume pass it to Engine.
	 */
	private void initials() {
		this.context = this;
		serviceHandler = new ServiceHandler(this);
		apiService =
				ApiClient.buildService(context);

	}

	/**
	 * Helper routine that lets the user pick a DateTime
	 */
	private void setAppointmentDate(String title) {
		final Calendar c = Calendar.getInstance();
		Date appTime = new Date(getAppointmentTime());
		c.setTime(appTime);
		dateEntry(true, c, "Choose Appointment Date");
	}

	@Override
	protected void dateEntry(final Boolean checkBackdate, final Calendar c,
			String title) {
		LinearLayout dateView = new LinearLayout(this);
		final WheelView month = new WheelView(this);
		final WheelView year = new WheelView(this);
		final WheelView day = new WheelView(this);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day, true);
			}
		};
		int curMonth = c.get(Calendar.MONTH);
		int curYear = c.get(Calendar.YEAR);
		// 119dp converted to pixels so each wheel has the same physical height on any screen
		// density.
		int densityHeightFactor = 119;
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, densityHeightFactor,
				getResources().getDisplayMetrics());

		final Calendar now = Calendar.getInstance();
		DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months,
				now.get(Calendar.MONTH));
		monthAdapter.setItemResource(R.layout.wheel_text_item_small);
		monthAdapter.setItemTextResource(androidx.media.R.id.text);
		month.setViewAdapter(monthAdapter);
		LinearLayout.LayoutParams paramsMonth = new LinearLayout.LayoutParams(
				0, height, 1);
		month.setLayoutParams(paramsMonth);
		month.setCurrentItem(curMonth);
		month.setVisibleItems(5);
		month.addChangingListener(listener);
		dateView.addView(month);
		// The day wheel is filled before its current item is set, because updateDays replaces its
		// adapter.
		updateDays(year, month, day, true);
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		LinearLayout.LayoutParams paramsDay = new LinearLayout.LayoutParams(
				0, height, 1);
		day.setLayoutParams(paramsDay);
		day.setVisibleItems(5);
		dateView.addView(day);
		DateNumericAdapter yearAdapter = new DateNumericAdapter(this, 1900,
				2100, 200);
		yearAdapter.setItemResource(R.layout.wheel_text_item_small);
		yearAdapter.setItemTextResource(androidx.media.R.id.text);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(curYear - 1900);
		LinearLayout.LayoutParams paramsYear = new LinearLayout.LayoutParams(
				0, height, 1);
		year.setLayoutParams(paramsYear);
		year.setVisibleItems(5);
		year.addChangingListener(listener);
		dateView.addView(year);
		NumericWheelAdapter numYearAdapter = new NumericWheelAdapter(this, 1,
				12);
		numYearAdapter.setItemResource(R.layout.wheel_text_item_small);
		numYearAdapter.setItemTextResource(androidx.media.R.id.text);
		new AlertDialog.Builder(this)
				.setView(dateView)
				.setTitle(title)
				.setPositiveButton("Done ",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Wheel indexes are zero-based, so the day index gets +1 and the
								// year index gets +1900; the month index is already a Calendar
								// month.
								c.set(year.getCurrentItem() + 1900,
										month.getCurrentItem(),
										day.getCurrentItem() + 1);

								if (checkBackdate
										&& c.getTimeInMillis() < getCurrentCalendar()
												.getTimeInMillis()) {
									Utility.showToastMessage(
											SearchDoctorsActivity.this,
											"Please select a timeslot on the current date or dates in the future.");
								} else {
									System.out.println(day.getCurrentItem());

									// The order matters: the time is stored before relabeling and
									// before the visibility check and fetchProviders, because all
									// three read getAppointmentTime.
									setAppointmentTime(c.getTime().getTime());
									txtAppointmentTime.setText(getFormattedDate(new Timestamp(c
											.getTime().getTime())));
									setPreviousButtonVisibility();
									fetchProviders();
								}
							}

						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do Nothing.
					}
				}).show();
	}


	@Override
	protected Calendar getCurrentCalendar() {
		return Calendar.getInstance(Locale.US);
	}
	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	@Override
	public void updateDays(WheelView year, WheelView month, WheelView day,
			boolean checkcurrentDate) {
		Calendar calendar = Calendar.getInstance();
		int todayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		DateNumericAdapter dayAdapter = new DateNumericAdapter(this, 1,
				maxDays, todayOfMonth - 1);
		if (checkcurrentDate)
			dayAdapter.setItemResource(R.layout.wheel_text_item_small);
		else
			dayAdapter.setItemResource(R.layout.wheel_text_item);
		dayAdapter.setItemTextResource(androidx.media.R.id.text);
		day.setViewAdapter(dayAdapter);
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Compares only the day-of-year numbers of today and the selected appointment: the previous
	 * button shows just when the selected day comes later.
	 */
	private void setPreviousButtonVisibility() {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(new Date());
		int presentDay = c1.get(Calendar.DAY_OF_YEAR);
		c1.setTime(new Date(getAppointmentTime()));
		int day = c1.get(Calendar.DAY_OF_YEAR);
		if (presentDay < day)
			previousDay.setVisibility(View.VISIBLE);
		else
			previousDay.setVisibility(View.GONE);
	}

	/**
	 * pos 0 moves the selected day forward by one and any other value moves it back by one. Either
	 * way the label is updated, providers are reloaded, and the previous-button visibility is
	 * recomputed afterwards from the new date.
	 */
	private void setAppointmentDay(int pos) {
		if (pos == 0) {
			long times = getAppointmentTime();
			Timestamp t = new Timestamp(times);
			t = addDay(t, 1);
			setAppointmentTime(t.getTime());
			txtAppointmentTime.setText(getFormattedDate(new Timestamp(t
					.getTime())));
			fetchProviders();
		} else {
			long times = getAppointmentTime();
			Timestamp t = new Timestamp(times);
			t = addDay(t, -1);
			setAppointmentTime(t.getTime());
			txtAppointmentTime.setText(getFormattedDate(new Timestamp(t
					.getTime())));
			fetchProviders();
		}
		setPreviousButtonVisibility();
	}

	/**
	 * Returns "Today" when day of year and year both match the current date; otherwise an
	 * abbreviated weekday followed by a year-month-day date.
	 */
	private String getFormattedDate(Timestamp t) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int presentDay = calendar.get(Calendar.DAY_OF_YEAR);
		int presentYear = calendar.get(Calendar.YEAR);
		calendar = Calendar.getInstance();
		calendar.setTime(new Date(t.getTime()));
		if (calendar.get(Calendar.DAY_OF_YEAR) == presentDay
				&& presentYear == calendar.get(Calendar.YEAR)) {
			return "Today";
		}

		SimpleDateFormat sdf2 = new SimpleDateFormat("EEE yyyy-MM-dd");

		return sdf2.format(new Date(t.getTime()));

	}

	/**
	 * Shifts by whole days (adding to DAY_OF_WEEK rolls across month and year ends) and resets
	 * hour, minute and second to zero, so stepping days lands at the start of the target day.
	 */
	private Timestamp addDay(Timestamp t, int day) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(t);
		c1.add(Calendar.DAY_OF_WEEK, day);
		c1.set(Calendar.SECOND, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		Timestamp pickedDate = new Timestamp(c1.getTime().getTime());
		return pickedDate;
	}

	@Override
	protected View getProviderView(int layoutItemResourceId,
			final Provider provider) {
		String cliniccode = "";
		try {
			 // Backslashes are stripped from the extra data before parsing; if parsing fails or
			 // ClinicCode is absent, cliniccode stays empty.
			 JSONObject jsonObject= new JSONObject(provider.getExtraData().toString().replace("\\", ""));
			cliniccode = jsonObject.getString("ClinicCode");
		} catch (Exception e) {
			e.printStackTrace();
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutItemResourceId, null);
		TextView doctorName = (TextView) view.findViewById(R.id.doctorName);
		doctorName
				.setText(capitalizeString(provider.getName().contains("null") ? ""
						: provider.getName())
						+ ", " + provider.getDegrees());
		TextView specialty = (TextView) view.findViewById(R.id.specialty);
		specialty.setText(provider.getSpecialties().contains("null") ? ""
				: provider.getSpecialties());

		if(provider.getSubSpecialty()!=null)
		((TextView) view.findViewById(R.id.subspecialty))
				.setText(provider.getSubSpecialty().contains("null") ? ""
				: provider.getSubSpecialty());

		TextView location = (TextView) view.findViewById(R.id.location);
		// Turns literal backslash-n sequences in the address into real line breaks.
		location.setText(provider.getAddress().contains("null") ? "" : provider
				.getAddress().replace("\\n", "\n"));
		final TextView bookappointmenttxt = (TextView) view
				.findViewById(R.id.bookappt_txt);
		 if(fromspecality)
		 {
			 TextView subspecialty=(TextView) view.findViewById(R.id.subspecialty);
			 subspecialty.setVisibility(View.VISIBLE);
			 bookappointmenttxt.setVisibility(View.VISIBLE);
		
		 bookappointmenttxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SearchDoctorsActivity.this,RequestSpecality.class).putExtra("doctor_name", provider.getName().contains("null") ? ""
								: provider.getName()));
					}

				});
		 }

		if (provider.getImageUrl() != null
				&& !provider.getImageUrl().equals("")) {
			Picasso.with(this)
					.load(provider.getImageUrl())
					.placeholder(R.drawable.doctor_avatar_mat)
					.error(R.drawable.doctor_avatar_mat)
					.into((ImageView) view.findViewById(R.id.providerImage));

		} else {
			// Without an image URL the ring overlay is hidden and a built-in avatar is used:
			// gender text containing "0" gives the male avatar, anything else the female one.
			ImageView hallowring = (ImageView) view
					.findViewById(R.id.hallowring);
			hallowring.setVisibility(View.GONE);
			ImageView iv = (ImageView) view.findViewById(R.id.providerImage);
			if (provider.getGender().contains("0")) {
				iv.setImageResource(R.drawable.doctor_avatar_mat);
			} else {
				iv.setImageResource(R.drawable.doctor_femaile_park);
			}
		}

		TextView gender = (TextView) view.findViewById(R.id.gender);
		// Sets only the gender text; both gender icons end up hidden in every branch.
		if (provider.getGender().contains("M")) {
			gender.setText("Male");
			ImageView imageGenderMale = (ImageView) view
					.findViewById(R.id.imageGenderMale);
			imageGenderMale.setVisibility(View.GONE);
			ImageView imageGenderFemale = (ImageView) view
					.findViewById(R.id.imageGenderFemale);
			imageGenderFemale.setVisibility(View.GONE);

		} else if (provider.getGender().contains("F")) {
			gender.setText("Female");
			ImageView imageGenderMale = (ImageView) view
					.findViewById(R.id.imageGenderMale);
			imageGenderMale.setVisibility(View.GONE);
			ImageView imageGenderFemale = (ImageView) view
					.findViewById(R.id.imageGenderFemale);
			imageGenderFemale.setVisibility(View.GONE);

		} else {
			gender.setText("");
			ImageView imageGenderMale = (ImageView) view
					.findViewById(R.id.imageGenderMale);
			imageGenderMale.setVisibility(View.GONE);
			ImageView imageGenderFemale = (ImageView) view
					.findViewById(R.id.imageGenderFemale);
			imageGenderFemale.setVisibility(View.GONE);

		}
		((TextView) view.findViewById(R.id.distance)).setText(provider
				.getDistance() + " miles ");
		TextView distance = (TextView) view.findViewById(R.id.distance);
		TextView location1 = (TextView) view.findViewById(R.id.location);
		TextView gender1 = (TextView) view.findViewById(R.id.gender);
		// Rows shown with the fromparkway flag drop distance, address and gender.
		if (fromparkway) {
			distance.setVisibility(View.GONE);
			location1.setVisibility(View.GONE);
			gender1.setVisibility(View.GONE);

		}
		if (appointmnetInstance) {
			LinearLayout timeSlots = (LinearLayout) view
					.findViewById(R.id.timeSlots);
			String schedule = provider.getSchedule();

			JsonParser parser = new JsonParser();

			// The schedule string must be a JSON object, or the cast fails. Each optional list
			// falls back to an empty array when its key is absent.
			JsonObject element = (JsonObject) parser.parse(schedule);
			JsonObject comments = null;
			JsonArray recurringScheduleList = new JsonArray();
			JsonObject unavailableSchedules;
			JsonArray unavailableScheduleList = new JsonArray();
			JsonArray appointmentList = new JsonArray();

			if (element.getAsJsonArray("recurringScheduleList") != null) {
				recurringScheduleList = element
						.getAsJsonArray("recurringScheduleList");
			}

			if (element.has("unavailableSchedules")) {
				unavailableSchedules = element
						.getAsJsonObject("unavailableSchedules");
				unavailableScheduleList = unavailableSchedules
						.getAsJsonArray("unavailableScheduleList");
			}

			if (element.getAsJsonArray("appointmentList") != null) {
				appointmentList = element.getAsJsonArray("appointmentList");
			}

			if (element.has("comment")) {
				try {
					// "comment" and "enabledDays" hold JSON encoded as strings inside the
					// schedule, so they are parsed a second time; any failure falls back to an
					// empty object.
					comments = (JsonObject) parser.parse(element.get("comment")
							.getAsString());
				} catch (Exception e) {
					comments = (JsonObject) parser.parse("{}");
				}
			} else {
				comments = (JsonObject) parser.parse("{}");
			}

			JsonObject enabledDays = (JsonObject) parser.parse("{}");

			try {
				enabledDays = (JsonObject) parser.parse(element.get(
						"enabledDays").getAsString());
			} catch (Exception e) {
				enabledDays = (JsonObject) parser.parse("{}");
			}

			ArrayList<String> availableSlots = null;
			availableSlots = getAppointmentSlots(enabledDays,
					recurringScheduleList, unavailableScheduleList,
					appointmentList);

			if (availableSlots.size() > 0) {
				String clinicCode = "";

				for (int i = 0; i < availableSlots.size(); i++) {
					final TextView option = new TextView(this);
					// Each slot string has five pipe-separated fields from getAppointmentSlots:
					// label, epoch millis, fee, interval, minute offset. The -1 limit keeps empty
					// trailing fields, so index 4 always exists.
					String appointmentTime[] = availableSlots.get(i).split(
							"\\|", -1);
					String time = appointmentTime[0];
					String fee = appointmentTime[2];
					String unixTimeStamp = appointmentTime[1];
					String slot = appointmentTime[4];
					String interval = appointmentTime[3];
					GradientDrawable bgShape = new GradientDrawable();
					bgShape.setCornerRadius(8);

					option.setBackground(bgShape);
					option.setText(time);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(5, 3, 5, 3);
					option.setPadding(5, 2, 5, 2);
					option.setTextSize(10);
					option.setLayoutParams(params);
					// Afternoon slots get a cyan border and morning slots a yellow one; this
					// resource replaces the rounded shape set just above.
					if (time.contains("PM"))
						option.setBackgroundResource(R.drawable.cyan_rounded_border);
					else
						option.setBackgroundResource(R.drawable.yellow_rounded_border);

					String imageUrl = "";
					if (provider.getImageUrl() != null)
						imageUrl = provider.getImageUrl();

					if (comments.has("clinicCode"))
						clinicCode = comments.get("clinicCode").getAsString();

					// Hand-built JSON read back by startAppointmentProcess and chargefee. The fee
					// is written unquoted, so it must be numeric text. A clinicCode from the
					// comment object applies to every slot of this provider.
					option.setTag("{\"npi\":\"" + provider.getNpi() + "\", "
							+ "\"slot\":\"" + slot + "\","
							+ "\"clinicCode\":\"" + clinicCode + "\", "
							+ "\"interval\":\"" + interval + "\", "
							+ "\"time\":\"" + unixTimeStamp + "\", "
							+ "\"name\":\"" + provider.getName() + ", "
							+ provider.getDegrees() + "\", " 
							+ "\"specialty\":\""
							+ provider.getSpecialties() + "\", "
							+ "\"imageUrl\":\"" + imageUrl + "\", " 
							+ "\"fee\":" + fee
							+ "}");
					timeSlots.addView(option);

					option.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tag is captured before bookAppointment because
							// startAppointmentProcess parses providerInfo immediately.
							providerInfo = v.getTag().toString();
							bookAppointment(((TextView) v).getText().toString());
						}
					});
				}
			} else {
				final TextView option = new TextView(this);
				option.setText("No Appointments Available");
				option.setTextColor(Color.RED);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 3, 5, 3);
				option.setPadding(5, 2, 5, 2);
				option.setLayoutParams(params);
				timeSlots.addView(option);
			}
		}

		if (currentSpeciality.equals("TeleReview")) {
			if (getIntent().hasExtra("ClinicCode")) {
				if (!cliniccode.equals(getIntent().getStringExtra("ClinicCode"))) {
					Log.e("cliniccode", cliniccode + "------"
							+ getIntent().getStringExtra("ClinicCode"));
					return null;
				}
			}
		}

		return view;

	}

	@Override
	public Boolean restorePreferencesBoolean(String key) {
		SharedPreferences settings;
		try {
			settings = getSharedPreferences("user", MODE_PRIVATE);
			return settings.getBoolean(key, false);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns the provider's open slots for the selected day, sorted by time. A day explicitly
	 * disabled in enabledDays gives an empty list. Each recurring entry for the same weekday
	 * yields candidates from startMin stepping by interval plus break, up to and including endMin.
	 * For example, startMin 540, endMin 600, interval 15 and break 5 give 60/20 = 3, so the
	 * candidates are 540, 560, 580 and 600. Booked slots, past slots and slots inside unavailable
	 * periods are dropped.
	 */
	private ArrayList<String> getAppointmentSlots(JsonObject enabledDays,
			JsonArray recurringScheduleList, JsonArray unavailableScheduleList,
			JsonArray appointmentList) {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> takenSlots = new ArrayList<String>();
		ArrayList<Slotmode> slotarraylist = new ArrayList<SearchDoctorsActivity.Slotmode>();

		GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
		cal.setTime(new Timestamp(getAppointmentTime()));
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);

		// enabledDays is keyed by the lowercase full English weekday name, such as "monday".
		String strDate = sdf.format(getAppointmentTime());
		int day = cal.get(Calendar.DAY_OF_WEEK);
		// Stored on the field before any slot is built, because convertToTimeOfDay reaches the
		// list only through filterunavailable.
		if (unavailableScheduleList != null)
			this.unavailableSchedule = unavailableScheduleList;

		if (enabledDays.get(strDate.toLowerCase()) != null) {
			if ("false".equals(enabledDays.get(strDate.toLowerCase())
					.toString())) {
				return result;
			}
		}

		for (JsonElement ele : recurringScheduleList) {

			JsonObject unAvailabilityObject = (JsonObject) ele;
			int rDay = unAvailabilityObject.get("day").getAsInt();
			if (rDay == day) {
				if (appointmentList != null && appointmentList.size() > 0) {
					// Collects slot numbers of every appointment falling on the same weekday; a
					// candidate is skipped when its minute offset as text equals one of them.
					takenSlots = getappointmentslot(appointmentList, day);
				}

				int breakTime = 0;
				if (unAvailabilityObject.has("break"))
					breakTime = unAvailabilityObject.get("break").getAsInt();

				// Defaults to 1 minute when absent, which also keeps the divisor below from being
				// zero unless the break is negative.
				int interval = 1;
				if (unAvailabilityObject.has("interval"))
					interval = unAvailabilityObject.get("interval").getAsInt();

				int startMin = unAvailabilityObject.get("startMin").getAsInt();
				int endMin = unAvailabilityObject.get("endMin").getAsInt();
				double fee = unAvailabilityObject.get("fee").getAsDouble();
				int total = (endMin - startMin);

				int slots = total / (interval + breakTime);

				for (int i = 0; i <= slots; i++) {

					int iSlot = startMin + (i * (interval + breakTime));

					String appointmentTime = convertToTimeOfDay(iSlot);
					if (!"".equals(appointmentTime) && !takenSlots.contains("" + iSlot)) {
						Slotmode slotdata = new Slotmode();
						String[] values_str = appointmentTime.split("\\|");
						Calendar mCal = Calendar.getInstance();
						mCal.setTimeInMillis(Long.parseLong(values_str[1]
								.trim()));
						slotdata.setSlotmillsecond(mCal.getTime());

						// Appends fee, interval and minute offset to convertToTimeOfDay's
						// "label|millis" string, forming the five fields split in getProviderView.
						slotdata.setTimeslote(appointmentTime + "|" + fee
								+ "|" + interval + "|" + iSlot);
						slotarraylist.add(slotdata);
					}
				}

			}
		}
		// Several recurring entries for the same weekday can interleave, so slots are sorted by
		// their actual Date rather than by insertion order.
		Collections.sort(slotarraylist, new Comparator<Slotmode>() {
			@Override
			public int compare(Slotmode m1, Slotmode m2) {
				return m1.getSlotmillsecond().compareTo(m2.getSlotmillsecond());
			}
		});
		result.clear();
		for (int i = 0; i < slotarraylist.size(); i++) {
			result.add(slotarraylist.get(i).getTimeslote());
		}
		return result;
	}

	/**
	 * Pairs a slot's pipe-joined description with its start Date so slots can be sorted by time
	 * and then reduced back to strings.
	 */
	public class Slotmode {
		String timeslote;
		Date slotmillsecond;

		public String getTimeslote() {
			return timeslote;
		}

		public void setTimeslote(String timeslote) {
			this.timeslote = timeslote;
		}

		public Date getSlotmillsecond() {
			return slotmillsecond;
		}

		public void setSlotmillsecond(Date slotmillsecond) {
			this.slotmillsecond = slotmillsecond;
		}

	}

	/**
	 * Returns false when the slot time c falls inside any stored unavailable period, true
	 * otherwise. A period matches when c's date, truncated to midnight, is equal to its from or to
	 * instant, or lies between them. All-day periods block the whole date. Otherwise
	 * fromMin..toMin minutes after midnight are blocked inclusively; fromMin 720 and toMin 780
	 * block 12:00 through 13:00.
	 */
	boolean filterunavailable(Calendar c) {

		if (unavailableSchedule.size() > 0) {
			for (JsonElement ele : unavailableSchedule) {
				JsonObject unAvailabilityObject = (JsonObject) ele;

				long unAvailabilityDateFrom = unAvailabilityObject
						.get("unAvailabilityDateFrom").getAsLong();
				long unAvailabilityDateTo = unAvailabilityObject
						.get("unAvailabilityDateTo").getAsLong();

				Calendar unavialablesdate = Calendar.getInstance();
				unavialablesdate.setTimeInMillis(unAvailabilityDateFrom);
				Calendar unavalableeDate = Calendar.getInstance();
				unavalableeDate.setTimeInMillis(unAvailabilityDateTo);

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(c.getTime());

				calendar.set(Calendar.HOUR, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.HOUR_OF_DAY, 0);

				if ((calendar.after(unavialablesdate) && calendar
						.before(unavalableeDate))
						|| calendar.equals(unavialablesdate)
						|| calendar.equals(unavalableeDate)) {

					if (unAvailabilityObject.get("allDay").getAsBoolean()) {
						return false;
					} else {
						Calendar frommin = Calendar.getInstance();
						frommin.setTimeInMillis(calendar.getTimeInMillis()
								+ (unAvailabilityObject.get("fromMin")
										.getAsLong() * 1000 * 60));

						Calendar tomin = Calendar.getInstance();
						tomin.setTimeInMillis(calendar.getTimeInMillis()
								+ (unAvailabilityObject.get("toMin")
										.getAsLong() * 1000 * 60));

						// Slot falls inside this unavailable period
						if (!c.before(frommin) && !c.after(tomin)) {
							return false;
						}
					}
				}

			}
		}

		return true;
	}

	/**
	 * Gathers the "slot" values of appointments whose date falls on the given Calendar weekday (1
	 * = Sunday ... 7 = Saturday), whatever the week of that date.
	 */
	ArrayList<String> getappointmentslot(JsonArray appointmentList, int day) {
		ArrayList<String> validslot = new ArrayList<String>();

		for (JsonElement element : appointmentList) {

			GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
			cal.setTime(new Timestamp(element.getAsJsonObject()
					.get("appointmentDate").getAsLong()));
			int imappointmentday = cal.get(Calendar.DAY_OF_WEEK);
			if (imappointmentday == day) {
				validslot.add(element.getAsJsonObject().get("slot").toString());
			}
		}
		return validslot;
	}

	/**
	 * Turns a minute offset from midnight into "hh:mm AM|epochMillis" on the selected date, or ""
	 * when the slot is unusable. On the same day of year as now plus the lead time (the
	 * preference, default 60 minutes), slots at or before that moment are rejected. For example,
	 * minute 810 gives hour 13, shown as "01:30 PM". Hours up to 12 are not reduced, so 720 shows
	 * "12:00 PM" and 30 shows "00:30 AM".
	 */
	private String convertToTimeOfDay(int minute) {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int now = 60;
		try {
			// An empty or non-numeric preference falls back to a 60-minute lead before the first
			// bookable slot.
			now = Integer.parseInt(!restorePreferences("Clinic_intervalToFirstAppointmentSlot").equals("")
					? restorePreferences("Clinic_intervalToFirstAppointmentSlot") : "60");
		} catch (NumberFormatException e) {
			e.printStackTrace();
			now = 60;
		}
		c.add(Calendar.MINUTE, now);
		int Min = c.get(Calendar.MINUTE);
		int hr = c.get(Calendar.HOUR_OF_DAY);

		int preferencedays = c.get(Calendar.DAY_OF_YEAR);
		c.setTime(new Date(getAppointmentTime()));
		int selectedday = c.get(Calendar.DAY_OF_YEAR);
		if (selectedday == preferencedays && minute <= (hr * 60 + Min)) {
			return "";
		}

		String minStr = "";
		String am_pm = "PM";
		if (minute >= 720) {
			am_pm = "PM";
		} else {
			am_pm = "AM";
		}

		int result = minute / 60;

		if (result > 12) {
			result = result - 12;
		}

		int min = minute % 60;
		minStr = min + "";
		if (min < 10) {
			minStr = "0" + minStr;
		}
		String hourStr = result + "";

		if (result < 10) {
			hourStr = "0" + hourStr;
		}

		// Moves c to the slot's exact time on the selected date so the unavailable-period check
		// and the returned millis describe the real slot instant.
		c.set(Calendar.HOUR_OF_DAY, minute / 60);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (filterunavailable(c)) {
			return hourStr + ":" + minStr + " " + am_pm + "|"
					+ c.getTimeInMillis();
		} else {
			return "";
		}
	}

	/**
	 * Chooses a fill colour by minute offset from midnight, with bands split at 720 and 1020.
	 */
	private void setBg(GradientDrawable bgShape, int minute) {
		// Before 12:00 PM
		if (minute < 720) {
			bgShape.setColor(Color.YELLOW);
		}
		// 12:00 PM - 5:00 PM
		else if (minute < 1020) {
			bgShape.setColor(Color.CYAN);
		}
		// From 5:00 PM
		else {
			bgShape.setColor(Color.GRAY);
		}
	}

	/**
	 * Turns the tapped slot's JSON in providerInfo into extras for the confirmation screen. The
	 * date extra is the selected day in year-month-day form followed by the slot label, for
	 * example "… 09:30 AM". Then this activity is closed.
	 */
	private void startAppointmentProcess() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		JsonObject param = (JsonObject) new JsonParser().parse(providerInfo);
		Intent mIntent = new Intent(this, ConfirmBooking.class);
		mIntent.putExtra("providerName", param.get("name").getAsString());
		mIntent.putExtra("npi", param.get("npi").getAsString());
		mIntent.putExtra("slot", param.get("slot").getAsString());
		mIntent.putExtra("fee", param.get("fee").getAsString());
		mIntent.putExtra("interval", param.get("interval").getAsString());
		mIntent.putExtra("time", param.get("time").getAsString());
		mIntent.putExtra(
				"appointmentDate",
				sdf.format(new Date(getAppointmentTime())) + " "
						+ appointmentTime);
		mIntent.putExtra("specialty", param.get("specialty").getAsString());
		mIntent.putExtra("clinicCode", param.get("clinicCode").getAsString());
		mIntent.putExtra("reason", m_Text);
		mIntent.putExtra("imageUrl", param.get("imageUrl").getAsString());
		mIntent.putExtra("appointmentParams", providerInfo);
		startActivity(mIntent);
		finish();
	}

	/**
	 * The slot label must be stored before startAppointmentProcess, which reads it into the
	 * appointmentDate extra.
	 */
	private void bookAppointment(String time) {
		appointmentTime = time;
		startAppointmentProcess();
	}

	/**
	 * Asks for a visit reason in a text dialog; OK stores it in m_Text before continuing, so the
	 * reason extra carries it, and Cancel just closes the dialog.
	 */
	private void showReasonDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Please specify a short reason for eVisit");

		// Set up the input
		final EditText input = new EditText(this);
		// Specify the type of input expected
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_Text = input.getText().toString();
				startAppointmentProcess();
				finish();
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();
	}

	@Override
	public void upgraded() {

	}

	@Override
	protected void createButtons(String speciality, String location) {
		buttonsTableView.clear();

		buttonsTableView
				.addBasicItem(
						(getResources().getString(R.string.oem_name)
								.equals(getResources().getString(
										R.string.parkwaytitle))) ? R.drawable.specalitysearch_ico_park
								: R.drawable.specalit_ico,
						"Specialty",
						speciality.trim().isEmpty() ? "All Specialties"
								: speciality);

		buttonsTableView
				.addBasicItem(
						(getResources().getString(R.string.oem_name)
								.equals(getResources().getString(
										R.string.parkwaytitle))) ? R.drawable.fs_ico
								: R.drawable.location_ico,
						"Location",
						location.trim().isEmpty() || location.trim().equals("-") ? "Around here"
								: location);

		buttonsTableView.commit();
	}

	/**
	 * Validates the user's card by sending a non-authorized charge request. On success it opens
	 * the appointment confirmation screen with the same extras as startAppointmentProcess, except
	 * the date is formatted as day, month name, year. On failure it shows the error in a dialog
	 * that must be dismissed with OK.
	 */
	void chargefee() {
		showLoading();
		// The amount defaults to 4500 and becomes cancellation fee times currency multiplier from
		// preferences, for example "25" times "100" gives 2500. If either value fails to parse,
		// the default stays.
		float tophospitalfee = 4500;
		try {
			tophospitalfee = Float.parseFloat(restorePreferences("Clinic_cancellationFee"))
					* Integer.parseInt(restorePreferences("Clinic_currencyMultiplier"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		final MeetingCancelFee meetingCancel = new MeetingCancelFee();
		meetingCancel.setAmount(tophospitalfee);
		meetingCancel.setUserID(restorePreferences("user_iD"));
		meetingCancel.setOemID("120");
		meetingCancel.setClinicID("100401");
		meetingCancel.setAuthorize(false);
		meetingCancel.setDescription("Card Validation");
		meetingCancel.setCurrency(restorePreferences("Clinic_currency"));

		serviceHandler.getValidateCreditCard(meetingCancel,
				new DataListener() {

					@Override
					public void onSuccess(Object result) {
						// The loading indicator is dismissed first in both callbacks so it never
						// stays up after the request ends.
						dismissLoading();

						Intent mIntent = new Intent(
								SearchDoctorsActivity.this,
								AppointmentConfirmation.class);
						mIntent.putExtra("currentSpeciality",
								currentSpeciality);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd, MMMM yyyy");
						JsonObject param = (JsonObject) new JsonParser()
								.parse(providerInfo);
						mIntent.putExtra("providerName", param.get("name")
								.getAsString());
						mIntent.putExtra("npi", param.get("npi")
								.getAsString());
						mIntent.putExtra("slot", param.get("slot")
								.getAsString());
						mIntent.putExtra("fee", param.get("fee")
								.getAsString());
						mIntent.putExtra("interval", param.get("interval")
								.getAsString());
						mIntent.putExtra("time", param.get("time")
								.getAsString());
						mIntent.putExtra(
								"appointmentDate",
								sdf.format(new Date(getAppointmentTime()))
										+ " " + appointmentTime);
						mIntent.putExtra("specialty", param.get("specialty")
								.getAsString());
						mIntent.putExtra("clinicCode", param.get("clinicCode")
								.getAsString());
						mIntent.putExtra("reason", m_Text);
						mIntent.putExtra("imageUrl", param.get("imageUrl")
								.getAsString());
						mIntent.putExtra("appointmentParams", providerInfo);
						startActivity(mIntent);

					}

					@Override
					public void onFailure(String error) {
						dismissLoading();
						new AlertDialog.Builder(SearchDoctorsActivity.this)
								.setMessage(error).setCancelable(false)
								.setPositiveButton("OK", null).show();

					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the Engine timer back at this activity each time it returns to the foreground.
		Engine.getInstance().setTimercontext(context);
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
