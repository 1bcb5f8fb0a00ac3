/*
 * Handles taps on the three tables inherited from NewsView: clinic social links plus videos,
 * general health news sites, and government health sites. Most rows open the in-app
 * WebViewActivity through openWebView, while the videos row starts VideoCategoriesActivity. Each
 * touch calls Engine.timeHandlingStart before normal dispatch. onResume shows Engine's dialog when
 * a security PIN is set and timeOver is true.
 */
package com.jalmeren.jalmeren.activities.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.videos.VideoCategoriesActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.news.NewsView;

public class NewsActivity  extends NewsView  {

	Bundle extras;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		context=NewsActivity.this;
		
		jalmeRenTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
					
				// Indexes must match the row order of jalmeRenTableView, which is built in
				// NewsView; unlisted indexes do nothing.
				switch (index) {
				
				case 0:
					// The clinic-specific link from preferences is used when it is non-null and
					// non-empty; otherwise the app's bundled resource link is used. The Facebook
					// row follows the same rule.
					if ((restorePreferences("Clinic_twitter") != null) && (!restorePreferences("Clinic_twitter").equals("")))
					{
						// The social rows pass false for showActionBarItem, while the news and
						// government rows pass true.
						openWebView(restorePreferences("Clinic_twitter"), Engine.getInstance().getLocalizedString("kTweets", "Tweets"), false);
					}
					else
					{
						openWebView(getResources().getString(R.string.oem_twitter), Engine.getInstance().getLocalizedString("kTweets", "Tweets"), false);
					}
					break;
					
				case 1:
					
					if ((restorePreferences("Clinic_facebook") != null) && (!restorePreferences("Clinic_facebook").equals("")))
					{
						openWebView(restorePreferences("Clinic_facebook"), Engine.getInstance().getLocalizedString("kFacebook", "Facebook"), false);
					}
					else
					{
						openWebView(getResources().getString(R.string.oem_facebook_link), Engine.getInstance().getLocalizedString("kFacebook", "Facebook"), false);
					}
					
					break;
					
					
				case 2:
					
					startActivity(new Intent(NewsActivity.this,VideoCategoriesActivity.class));
					break;
			
				}
				
			}
		});
		
		
		// The rows here and in federalTableView open fixed public health sites, and any index
		// without a case is ignored.
		newsTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {

				switch (index) {
				
				case 0:
					openWebView("http://edition.cnn.com/HEALTH", Engine.getInstance().getLocalizedString("kCNNHealth", "CNN Health"), true);
					
					break;
				case 1:
					openWebView("http://www.nytimes.com/pages/health/index.html", Engine.getInstance().getLocalizedString("kNewYorkTimeHealth", "New York Times Health"), true);
					break;
				
				
				}
				
			}
		});
		
		
		federalTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				
				switch (index) {
				case 0:
					
					openWebView("http://www.ncbi.nlm.nih.gov/pubmed", Engine.getInstance().getLocalizedString("kPubMed", "PubMed"), true);
					
					break;
				case 1:
					openWebView("http://cdc.gov/", Engine.getInstance().getLocalizedString("kCenterDiseaseControl", "Center for Disease Control"), true);
					break;
				case 2:
					
					openWebView("http://www.fda.gov/", Engine.getInstance().getLocalizedString("kFoodDrugAdministration", "Food & Drug Administration"), true);
					break;
				case 3:
					openWebView("http://www.nih.gov/", Engine.getInstance().getLocalizedString("kNationalInstituteHealth", "National Institute of Health"), true);
					break;
				
				}
				
				
			}
		});
	}
	
	/**
	 * Hands the URL to whichever app handles ACTION_VIEW, instead of using the in-app web view.
	 */
	private void openBrowser(String chatUrl) {

		Intent pub = new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl));
		startActivity(pub);

	}

	/**
	 * WebViewActivity receives the page as the url extra, along with the title, a fixed satellite
	 * image, and showtitle set from showActionBarItem.
	 */
	private void openWebView(String url, String titleString, boolean showActionBarItem) {

		Intent Web = new Intent(this, WebViewActivity.class);
		Web.putExtra("title", titleString);
		Web.putExtra("image", R.drawable.satellite);
		Web.putExtra("url", url);
		Web.putExtra("showtitle", showActionBarItem);
		startActivity(Web);
	}

	/**
	 * Left empty, so these BaseView callbacks do nothing on this screen.
	 */
	@Override
	protected void permission(String response){}

	@Override
	protected void clinicreaded(String response){}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// This runs before dispatch, so Engine.timeHandlingStart sees every touch, including
		// touches that a child view consumes.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Engine gets this activity as its timer context on every resume, before the checks below.
		Engine.getInstance().setTimercontext(context);
		
		
		// The timeOver check only matters when a security PIN is set; with no PIN, a timeOver flag
		// that is set is neither acted on nor cleared.
		if (TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			
			
		} else  if (Engine.getInstance().timeOver) {
			
			Engine.getInstance().immediateStartDialog(context);
			
			
		} else {
			Engine.getInstance().timeOver = false;
		}
	}

	

}
