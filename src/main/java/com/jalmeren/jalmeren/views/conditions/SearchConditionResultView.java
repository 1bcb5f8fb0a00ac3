package com.jalmeren.jalmeren.views.conditions;

import android.os.Bundle;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Screen that only binds the condition and JalmeRen tables and their label; all BaseView hooks are
 * left as no-ops.
 */
public class SearchConditionResultView extends BaseView {
    protected UITableView conditionContainer;
    protected UITableView jalmeRenContainer;
    protected TextView jalmeRenLabel;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_condition_result);
        conditionContainer = (UITableView) findViewById(R.id.conditionContainer);
        jalmeRenContainer = (UITableView) findViewById(R.id.jalmeRenContainer);
        jalmeRenLabel  = (TextView) findViewById(R.id.jalmeRenLabel);
    }
    
    /**
     * Deliberately empty: this screen takes no clinic, date, weight, height or permission input.
     */
    protected void clinicreaded(String clinicname) {
	}
    
	@Override
    protected void handleDateEntry(Calendar cal)
	{
	}
	
	@Override
    protected void handleWeightEntry(String Weight)
	{
	}
	
	@Override
    protected void handleHeightEntry(String Height)
	{
	}
	
	@Override
    protected void permission(String perm)
	{
	}

}
