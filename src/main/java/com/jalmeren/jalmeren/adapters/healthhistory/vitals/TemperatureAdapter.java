/*
 * Fills one row of the temperature vitals list from a JSON object: reading "T", unit "U", note
 * "N", optional person "P" and epoch-millisecond "vitalDate". The shown unit follows Engine's ms
 * setting. "1" shows Fahrenheit and converts Celsius readings without rounding. Any other value
 * shows Celsius and converts Fahrenheit readings, rounded to one decimal. The date goes through
 * the base class's calendar and formatters. A JSONException stops filling the row at the key that
 * failed.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.TemperatureViewHolderAdapter;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the row views for a row in the temperature vitals list.
 */
public class TemperatureAdapter extends BaseAdapter {

	/**
	 * Defines the values passed in by the activity.
	 */
	public TemperatureAdapter(Activity context, int textViewResourceId, List<VitalListModel.VitalsList> list) {
		super(context, textViewResourceId, list);
	}

	/**
	 * Sets the attributes for the row view.
	 * 
	 * @param v The view to set the attributes on
	 * @param vital The JSON item to use
	 */
	@Override
	public void setElements(View v, JSONObject vital) {
		// The holder comes from a fresh getElements lookup on this view, not from the view's tag.
		TemperatureViewHolderAdapter holder = new TemperatureViewHolderAdapter ();
		holder = (TemperatureViewHolderAdapter) getElements(v);
		try {
			
			
			// An empty reading shows "0.0"; the unit branches below overwrite the text and
			// parse "T" again only when it is not empty.
			if(vital.getString("T").equals("")){
				holder.temperature.setText("0.0");
			}
			else{
				holder.temperature.setText(vital.getString("T"));	
			}
			// Unit "0" means the reading is Celsius and any other value means Fahrenheit. The
			// symbol set here is provisional, because both ms branches below set it again.
			String strUnit = vital.getString("U");
			if(strUnit.equals("0")){
				holder.measuringSystem.setText(R.string.celsius_symbol); 
			}else{
				holder.measuringSystem.setText(R.string.fahrenheit_symbol);
			}

			// Example: with ms "1", a Celsius reading "37" becomes (9*37)/5+32, shown as about
			// 98.6.
			if(!TextUtils.isEmpty(Engine.getInstance().ms) && Engine.getInstance().ms.equals("1")){
				if(strUnit.equals("1")){

					holder.temperature.setText(vital.getString("T"));
				}else if(!vital.getString("T").equals("")){

					holder.temperature.setText(convertCelciusToFahrenheit(Float.parseFloat(vital.getString("T"))) +"");
				}
				holder.measuringSystem.setText(R.string.fahrenheit_symbol);
			}else{
				// Example: a Fahrenheit reading "98.6" becomes (98.6-32)*5/9, about 37.0, then
				// rounded to 37.0. An empty Fahrenheit reading keeps the "0.0" set above.
				if(strUnit.equals("1") && !vital.getString("T").equals("")){

					holder.temperature.setText(String.valueOf(round((convertFahrenheitToCelcius(Float.parseFloat(vital.getString("T")))),1))+"");
				}else if(!strUnit.equals("1")){
					holder.temperature.setText(vital.getString("T"));
				}
				holder.measuringSystem.setText(R.string.celsius_symbol);			}

			try {
				// The note is stored URL-encoded and is decoded as UTF-8.
				holder.note.setText(URLDecoder.decode(
						vital.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// "P" is optional; when absent, the user text is left as it is.
			if(vital.has("P")){
				holder.txtUser.setText(vital.getString("P"));
			}

			// Set date and time
			vitalTmstamp = new Timestamp(Long.parseLong(vital
					.getString("vitalDate")));
			// The Timestamp's string form is parsed back with dateFormatter and reformatted with
			// dateFormatter2. If parsing fails, the fallback prints the same instant as
			// month/day/year and hours:minutes:seconds.
			try {
				viewHolderCalendar.setTime(dateFormatter.parse("" + vitalTmstamp));
				holder.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();

				holder.date
						.setText(String.format(
								"%1$TD %1$TT",
								new Timestamp(Long.parseLong(vital
										.getString("vitalDate")))));
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	@Override
	public ViewHolderAdapter getElements(View v) {
		TemperatureViewHolderAdapter temp = new TemperatureViewHolderAdapter();
		temp.temperature = (TextView) v.findViewById(R.id.temperature);
		temp.measuringSystem = (TextView) v.findViewById(R.id.measuringSystem);
		temp.date = (TextView) v.findViewById(R.id.date);
		temp.note = (TextView) v.findViewById(R.id.note);
		temp.txtUser= (TextView) v.findViewById(R.id.txtUser);
		return temp;
	}

	/**
	 * Scales by ten to the power decimal, rounds to the nearest whole number and scales back.
	 * Example: 36.944 with decimal 1 gives 369.44, rounded to 369, then 36.9.
	 */
	private Float round(Float d, int decimal) {
		return Math.round(d * (int) Math.pow(10, decimal))
               / (float) ((int) Math.pow(10, decimal));
	}

	/**
	 * Example: 100 Celsius gives 900/5 + 32 = 212.
	 */
	private float convertCelciusToFahrenheit(float celcius){
		return ((9*celcius) / 5) + 32;
	}

	/**
	 * Example: 212 Fahrenheit gives 180*5/9 = 100.
	 */
	private float convertFahrenheitToCelcius(float fahr){
		return ((fahr-32) * 5) / 9;
	}
	
}
