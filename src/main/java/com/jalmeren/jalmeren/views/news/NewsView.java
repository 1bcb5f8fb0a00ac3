/*
 * Builds a screen of link tables. onCreate inflates the news layout, binds its views, sets one
 * heading's text and, when a stored clinic name is non-empty, sets the inherited title, then calls
 * createLists. createLists always fills the first table. Only for users whose country is the
 * United States does it fill the two further tables and make their headings visible.
 */
package com.jalmeren.jalmeren.views.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

public class NewsView extends BaseNewView {
	/**
	 * The tables and headings are bound in onCreate before createLists runs, so the createList
	 * methods must not be called before that.
	 */
	protected UITableView jalmeRenTableView;
	protected TextView txtNewOrganizations;
	protected TextView txtFederalOrganizations;
	protected UITableView newsTableView;
	protected UITableView federalTableView;
    protected TextView oem_name;
	
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        jalmeRenTableView  = (UITableView) findViewById(R.id.jalmeRenTableView);
        txtNewOrganizations  = (TextView) findViewById(R.id.txtNewOrganizations);
        txtFederalOrganizations  = (TextView) findViewById(R.id.txtFederalOrganizations);
        newsTableView = (UITableView) findViewById(R.id.newsTableView);
        federalTableView = (UITableView) findViewById(R.id.federalTableView);
        oem_name = (TextView) findViewById(R.id.oem_name);

        txtNewOrganizations.setText(Engine.getInstance().getLocalizedString("", "News Organizations"));
        // The preference is read again for each check and for the text. A missing or empty name
        // leaves the title unchanged.
        if(restorePreferences("Clinic_Name") != null && !restorePreferences("Clinic_Name").equals("")  ){
       		title.setText(restorePreferences("Clinic_Name"));
        }
        
        // Runs last so every view field is already bound.
        createLists();
    }
	
	protected void createLists() {
		createList1();
		// The null check comes first so a missing country skips the extra lists instead of
		// throwing. The match ignores case, so "united states" also qualifies.
		if(Engine.getInstance().user_country != null &&
    		Engine.getInstance().user_country.equalsIgnoreCase("United States")) {
        	txtNewOrganizations.setVisibility(View.VISIBLE);
        	txtFederalOrganizations.setVisibility(View.VISIBLE);
        	
        	createList2();
    		createList3();
        }
	}
	
	/**
	 * Two rows; commit is called after both adds so the table gets the full set.
	 */
	protected void createList1() {
        BasicItem item = new BasicItem(Engine.getInstance().getLocalizedString("kTweets", "Tweets"));
        jalmeRenTableView.addBasicItem(item);
        
        item = new BasicItem(Engine.getInstance().getLocalizedString("kFacebook", "Facebook"));
        jalmeRenTableView.addBasicItem(item);
        
        jalmeRenTableView.commit();
	}
	
	protected void createList2() {
        BasicItem item = new BasicItem(Engine.getInstance().getLocalizedString("kCNNHealth", "CNN Health"));
        newsTableView.addBasicItem(item);
        
        item = new BasicItem(Engine.getInstance().getLocalizedString("kNewYorkTimeHealth", "New York Times Health"));
        newsTableView.addBasicItem(item);
        
        newsTableView.commit();
	}
	
	/**
	 * Four rows in fixed order; as in the other lists, commit comes after the last add.
	 */
	protected void createList3() {
        BasicItem item = new BasicItem(Engine.getInstance().getLocalizedString("kPubMed", "PubMed"));
        federalTableView.addBasicItem(item);
        
        item = new BasicItem(Engine.getInstance().getLocalizedString("kCenterDiseaseControl", "Center for Disease Control"));
        federalTableView.addBasicItem(item);
        
        item = new BasicItem(Engine.getInstance().getLocalizedString("kFoodDrugAdministration", "Food & Drug Administration"));
        federalTableView.addBasicItem(item);
        
        item = new BasicItem(Engine.getInstance().getLocalizedString("kNationalInstituteHealth", "National Institute of Health"));
        federalTableView.addBasicItem(item);
        
        federalTableView.commit();
	}
}
