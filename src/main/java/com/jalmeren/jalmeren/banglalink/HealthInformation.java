/*
 * Lists health-information tools and opens the chosen one. The Engine's ePrescriptionType decides
 * which list is shown. When it is 1, the list has seven entries including Drug Search; otherwise
 * it has six without it. The same value picks the icon array and the position-to-screen listener.
 * The label arrays are field initializers, so their localized strings are read when the activity
 * object is built, before onCreate. Touch and resume drive the Engine's timer and its dialog.
 */
package com.jalmeren.jalmeren.banglalink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalmeren.jalmeren.CustomListAdapters;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.calculations.CalculationsActivity;
import com.jalmeren.jalmeren.activities.firstaid.FirstAidActivity;
import com.jalmeren.jalmeren.activities.loggedoff.conditions.LoggedOffConditionsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchActivity;
import com.jalmeren.jalmeren.activities.loggedoff.healthyliving.HealthyLivingActivity;
import com.jalmeren.jalmeren.activities.news.NewsActivity;
import com.jalmeren.jalmeren.activities.videos.VideoCategoriesActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.Arrays;

public class HealthInformation extends BaseNewView {

	Context context;
    private ListView listView;
    private CustomListAdapters customListAdapter;
    private String[] lvPersonalHealthRecordNames;

	/**
	 * Seven labels, matched by index to iVisitImageId and to the first click listener's cases 0 to
	 * 6.
	 */
	String health_information_for_ivisit[] = { Engine.getInstance().getLocalizedString(
					"kEducationalMaterials", "Educational Materials"),
			Engine.getInstance().getLocalizedString("kHealthyLiving", "Healthy Living"),
			Engine.getInstance().getLocalizedString("kDrugSearch", "Drug Search"),
			Engine.getInstance().getLocalizedString("kCalculations", "Calculations"),
			Engine.getInstance().getLocalizedString("kFirstAid", "First Aid"),
			Engine.getInstance().getLocalizedString("kNews", "News"),
			Engine.getInstance().getLocalizedString("kVideos", "Videos")};

	/**
	 * Six labels without Drug Search. From index 2 on, every entry sits one place earlier than in
	 * the seven-entry list.
	 */
	String health_information_for_ivisit_1[] = { Engine.getInstance().getLocalizedString(
			"kEducationalMaterials", "Educational Materials"),
			Engine.getInstance().getLocalizedString("kHealthyLiving", "Healthy Living"),
			Engine.getInstance().getLocalizedString("kCalculations", "Calculations"),
			Engine.getInstance().getLocalizedString("kFirstAid", "First Aid"),
			Engine.getInstance().getLocalizedString("kNews", "News"),
			Engine.getInstance().getLocalizedString("kVideos", "Videos")};

	String parkway_information[] = { Engine.getInstance().getLocalizedString("kHealthPlus",
			"Health Plus")};

	/**
	 * Seven icons in the same order as health_information_for_ivisit.
	 */
	Integer[] iVisitImageId = { R.drawable.conditioning_ico_1,
			R.drawable.flat_helath_1, R.drawable.drug_serach_1, R.drawable.calculation_ico_1,
			R.drawable.emergency_ico_1, R.drawable.news_ico, R.drawable.videos_ico_1 };
	/**
	 * Eight icons against a six-name list. Only the first six are shown, and they are matched by
	 * index to health_information_for_ivisit_1.
	 */
	Integer[] imgid = { R.drawable.conditioning_ico_1,
			R.drawable.flat_helath_1, R.drawable.calculation_ico_1, R.drawable.emergency_ico_1,
			R.drawable.news_ico, R.drawable.videos_ico_1, R.drawable.procedures_ico_1, R.drawable.summary_report_2x_1 };
	Integer[] pkwimgid = { R.drawable.healthplus_ico_park, R.drawable.favorites_2x,
			R.drawable.about_icon};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_information);
		context = this;

		// The base class's title is hidden. txtCancel is made visible and serves as the heading,
		// with the localized "Tools & Resources".
		title.setVisibility(View.GONE);
		txtCancel.setVisibility(View.VISIBLE);
		txtCancel.setText(Engine.getInstance().getLocalizedString("kTools&Resources","Tools & Resources"));
        listView = (ListView) findViewById(R.id.list_view);
        // The same ePrescriptionType == 1 test is made three times, for labels, icons and
        // listener. All three must agree, or taps would open screens that do not match the shown
        // rows.
        if (Engine.getInstance().ePrescriptionType==1) {
            lvPersonalHealthRecordNames = health_information_for_ivisit;
        }
		else {
            lvPersonalHealthRecordNames = health_information_for_ivisit_1;
        }
        if (Engine.getInstance().ePrescriptionType==1) {
            customListAdapter = new CustomListAdapters(this, new ArrayList<>(Arrays.asList(lvPersonalHealthRecordNames)), iVisitImageId);
        }
		else {
            customListAdapter = new CustomListAdapters(this, new ArrayList<>(Arrays.asList(lvPersonalHealthRecordNames)), imgid);
        }
		listView.setAdapter(customListAdapter);
        // This if/else has no braces. Each branch is the single setOnItemClickListener statement
        // that follows it.
        if (Engine.getInstance().ePrescriptionType==1)
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Cases follow health_information_for_ivisit by position. Example: position 2
                    // is Drug Search and opens DrugSearchActivity.
                    switch (i) {
                        case 0:
                            startActivity(new Intent(HealthInformation.this,
                                    LoggedOffConditionsActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(HealthInformation.this,
                                    HealthyLivingActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(HealthInformation.this,
                                    DrugSearchActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(HealthInformation.this,
                                    CalculationsActivity.class));
                            break;
                        case 4:
                            startActivity(new Intent(HealthInformation.this,
                                    FirstAidActivity.class));
                            break;
                        case 5:
                            startActivity(new Intent(HealthInformation.this,
                                    NewsActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(HealthInformation.this,
                                    VideoCategoriesActivity.class));
                            break;
                    }
                }
            });

        else
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Cases follow health_information_for_ivisit_1 by position. Example: position
                    // 2 is Calculations here, not Drug Search, so CalculationsActivity opens. Any
                    // position above 5 does nothing.
                    switch (i) {
                        case 0:
                            startActivity(new Intent(HealthInformation.this,
                                    LoggedOffConditionsActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(HealthInformation.this,
                                    HealthyLivingActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(HealthInformation.this,
                                    CalculationsActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(HealthInformation.this,
                                    FirstAidActivity.class));
                            break;
                        case 4:
                            startActivity(new Intent(HealthInformation.this,
                                    NewsActivity.class));
                            break;
                        case 5:
                            startActivity(new Intent(HealthInformation.this,
                                    VideoCategoriesActivity.class));
                            break;

                    }
                }
            });

	}
    @Override
	  public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch restarts the Engine timer, and then normal dispatch goes on with super's
		// result.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
		}
		@Override
		protected void onResume() {
			super.onResume();
			// Makes this activity the timer's context. When a PIN is set and timeOver is true, the
			// Engine's dialog is shown right away.
			Engine.getInstance().setTimercontext(context);
			if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
				if (Engine.getInstance().timeOver) {
					Engine.getInstance().immediateStartDialog(context);
				} else {
					Engine.getInstance().timeOver = false;
				}
			}
		}

}
