/*
 * Inflates the my_allergies layout and keeps references to five allergy sections (drug, drug
 * class, environmental, food and user-defined), each with a LinearLayout container, a UITableView
 * and a heading TextView, plus a shared list label and two info texts. onCreate only binds views;
 * nothing here fills a table, sets text or changes visibility. The protected fields therefore hold
 * valid references only after onCreate has run. The BaseNewView callbacks are overridden with
 * empty bodies.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;

import java.util.Calendar;

public class AllergiesView extends BaseNewView
{
    /**
     * Each container, table and heading set follows the same section order: drug, drug class,
     * environmental, food, user-defined.
     */
    protected LinearLayout drugContainer,drugClassContainer,environmentalContainer,foodContainer,userDefinedContainer;
    protected UITableView drugTableView,drugClassTableView,environmentalTableView,foodTableView,userDefinedTableView;
    protected TextView listLabel,txtDrug,txtDrugClass,txtEnvironmental,txtEnvironmentalInfo,txtFood,txtFoodInfo,txtUserDefined;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.my_allergies);
        
        // All lookups must follow setContentView, because findViewById only searches the inflated
        // layout; called earlier, every field would be null.
        drugContainer = (LinearLayout) findViewById (R.id.drug_container);
        
        drugClassContainer = (LinearLayout) findViewById (R.id.drug_class_container);
        
        environmentalContainer = (LinearLayout) findViewById (R.id.environmental_container);
        
        foodContainer = (LinearLayout) findViewById (R.id.food_container);
        
        userDefinedContainer = (LinearLayout) findViewById (R.id.user_defined_container);
        
        
        // The table widgets come from the br.com.dina UITableView library, so the layout must
        // declare these ids with that view type or the casts fail.
        drugTableView = (UITableView) findViewById(R.id.drug_tableview);
        drugClassTableView = (UITableView) findViewById(R.id.drug_class_tableview);
        environmentalTableView = (UITableView) findViewById(R.id.environmental_tableview);
        foodTableView = (UITableView) findViewById(R.id.food_tableview);
        userDefinedTableView = (UITableView) findViewById(R.id.user_defined_tableview);
        
        listLabel = (TextView) findViewById(R.id.listLabel);
        
        txtDrug             = (TextView) findViewById(R.id.txtDrug);
        txtDrugClass        = (TextView) findViewById(R.id.txtDrugClass);
        txtEnvironmental    = (TextView) findViewById(R.id.txtEnvironmental);
        txtEnvironmentalInfo = (TextView) findViewById(R.id.txtEnvironmentalInfo);
        txtFood              = (TextView) findViewById(R.id.txtFood);
        txtFoodInfo          = (TextView) findViewById(R.id.txtFoodInfo);
        txtUserDefined       = (TextView) findViewById(R.id.txtUserDefined);
        
    }

    /**
     * Permission results, date, height and weight entries and clinic reads do nothing on this
     * screen.
     */
    @Override
    protected void permission(String permission)
    {
        
    }

    @Override 
    protected void handleDateEntry(Calendar selected_date)
    {

    }

    @Override 
    protected void handleHeightEntry(String height)
    {

    }

    @Override 
    protected void handleWeightEntry(String weight)
    {

    }

    @Override 
    protected void clinicreaded(String result)
    {

    }   
}
