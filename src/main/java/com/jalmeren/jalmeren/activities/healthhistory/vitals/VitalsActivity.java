/*
 * Opens the vitals menu, a table whose tapped row index starts the screen for one vital category.
 * Indices 0 to 11 each map to one activity, and any other index does nothing, so the row order
 * must follow the switch. Touches restart Engine's inactivity timer. Each resume shows the PIN
 * dialog when a security PIN is set and the timer has run out.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalsView;

public class VitalsActivity extends VitalsView {
	Context context;
	static final String TAG = "[Vitals]";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_vitals);
		context = VitalsActivity.this;
		initialize();
		title.setText("Vitals");
		tableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int i) {
				// Row 4 opens TemperatureActivity. Each case starts a new activity and keeps this
				// menu on the back stack.
				switch (i) {
				case 0:
					startActivity(new Intent(VitalsActivity.this,BloodPressureActivity.class));
					break;
				case 1:
					startActivity(new Intent(VitalsActivity.this,PulseOxiMeterActivity.class));
					break;
				case 2:
					startActivity(new Intent(VitalsActivity.this,DiabetesManagementActivity.class));
					break;
				case 3:
					startActivity(new Intent(VitalsActivity.this,CholesterolActivity.class));
					break;
				case 4:
					startActivity(new Intent(VitalsActivity.this,TemperatureActivity.class));
					break;
				case 5:
					startActivity(new Intent(VitalsActivity.this,ProtimeINRActivity.class));
					break;
				case 6:
					startActivity(new Intent(VitalsActivity.this,SleepingPatternsActivity.class));
					break;
				case 7:
					startActivity(new Intent(VitalsActivity.this,EmotionsActivity.class));
					break;
				case 8:
					startActivity(new Intent(VitalsActivity.this,AsthmaTriggersActivity.class));
					break;
				case 9:
					startActivity(new Intent(VitalsActivity.this,BodyMeasurementActivity.class));
					break;
				case 10:
					startActivity(new Intent(VitalsActivity.this,WeightBMIActivity.class));
					break;
				case 11:
					startActivity(new Intent(VitalsActivity.this,HeightActivity.class));
					break;
				}
			}   
		});
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch restarts the inactivity timer before the event is dispatched.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}

	public void performedModel(String result) {
	}



	@Override
	protected void clinicreaded(String result) {
	}
	@Override
	protected void permission(String result) {
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the timer's context. When a security PIN is set and timeOver is
		// flagged, Engine shows its dialog at once.
		Engine.getInstance().setTimercontext(context);
		//Dialog showing when the inactivity timer has run out
		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			if (Engine.getInstance().timeOver) {
				Engine.getInstance().immediateStartDialog(context);
			} else {
				Engine.getInstance().timeOver = false;
			}
		}
	}

}
