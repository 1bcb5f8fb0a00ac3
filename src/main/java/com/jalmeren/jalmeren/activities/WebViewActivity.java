/*
 * Shows a web page or a POSTed form in a WebView, set up entirely from the launching intent's
 * extras, and reports outcomes to the caller through activity results. onCreate reads extras to
 * build the title, the custom action bar and an optional video view-count request, then
 * loadWebView applies per-extra settings, installs the clients and loads either a POST body or a
 * plain URL. The WebViewClient intercepts navigation: custom schemes finish or restart the screen,
 * while URLs holding success, failure or a redirect token key set a result and finish. Menu items
 * open a rating screen or a terms page, and the touch and resume hooks keep the shared Engine
 * inactivity timer running.
 */
package com.jalmeren.jalmeren.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.rubythree.jalmeren.api.controllers.VideosController;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.Video;
import br.com.rubythree.jalmeren.api.resourcelisteners.VideoListener;

import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.videos.VideoRatingActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.EShopSignatureResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseView implements VideoListener {

	/**
	 * Request code for the rating screen; onActivityResult matches it to read back the new rating.
	 */
	private static final int REQUEST_CODE_RATE_VIDEO = 123;

	WebView webView;
	/**
	 * These English defaults are replaced by setLocalization, which onCreate calls before any of
	 * them is shown.
	 */
	String kMsgLoading				= "Loading...";
	String kMsgSSLCertError			= "SSL Certification Error. Press continue to proceed";
	String kLoaderWorking			= "Working...";
	String kTextRateVideo			= "Rate Video";
	String kContinue				= "Continue";
	String kCancel					= "Cancel";
	String kTextDisclaimer			= "Disclaimer";
	Context context;
	/**
	 * Text of the single menu item; it stays empty and no item is added unless the bottomButton
	 * extra is present.
	 */
	String bottomButton				= "";
	String url;
	Bundle extras;
	TextView next_label, email_label;
	ImageView menuImage;
	private static final String TAG = "[WebView]";
	/**
	 * Starts at 0, is sent to the rating screen and is replaced only by a rating that screen
	 * returns.
	 */
	private int currentRating = 0;
    /**
     * Filled from the serializable extra of the same name in onCreate and left null when that
     * extra is absent.
     */
    EShopSignatureResponse eShopSignatureResponse;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// Runs before showLoading so the loader text is already localized.
		setLocalization();
		context = WebViewActivity.this;
		
		// Every show and dismiss of the loader checks this same extra, so with dontShowLoading
		// neither happens.
		if(!getIntent().hasExtra("dontShowLoading")) 
			showLoading(kMsgLoading);
		
		// The title extra wins; otherwise a non-empty Clinic_Name preference is shown as white
		// HTML text.
		if(getIntent().hasExtra("title"))
			fillActivityTitle("title");
		else if(restorePreferences("Clinic_Name")!=null && !restorePreferences("Clinic_Name").equals(""))
			getActionBar().setTitle(Html.fromHtml("<center><font color=\"#ffffff\">"+restorePreferences("Clinic_Name")+"</font></center>"));

		if(getIntent().hasExtra("image"))
			fillActivityImage("image");

		if(getIntent().hasExtra("video")) {
			// The video extra holds JSON; Gson turns it into a Video whose listener is this
			// activity.
			Video video = new Gson().fromJson(getIntent().getStringExtra("video"), Video.class);
			
			VideosController vc = new VideosController();
			// The controller runs with action 2 and reports back through updatedViewCount, which
			// dismisses the loader shown above.
			vc.setAction(2);
			video.addResourceListener(this);
			vc.setVideo(video);
			vc.start();
		}
		if(getIntent().hasExtra("eShopSignatureResponse")) {
            eShopSignatureResponse = (EShopSignatureResponse) getIntent().getSerializableExtra("eShopSignatureResponse");
        }
		// Replaces the action bar content with a custom layout; the label, menu icon, Done and
		// email views below all come from it.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.a1c_center);
		TextView  textview = (TextView) getActionBar().getCustomView().findViewById(R.id.a1c_label);
		menuImage = (ImageView) getActionBar().getCustomView().findViewById(R.id.onmenu);
		next_label =(TextView)getActionBar().getCustomView().findViewById(R.id.next_label);
		email_label =(TextView)getActionBar().getCustomView().findViewById(R.id.email_label);

		// showtitle only takes effect when it is true and a title extra also exists; it hides the
		// menu icon and writes the title into the custom label.
		if (getIntent().hasExtra("showtitle") && getIntent().getBooleanExtra("showtitle", false ) && getIntent().hasExtra("title")) {
		
			menuImage.setVisibility(View.GONE);
			
			textview.setText(Html.fromHtml("<center><font color=\"#ffffff\">"+getIntent().getStringExtra("title")+"</font></center>"));
			
		}
		// The flag is a string resource compared to the text true, so each OEM build can turn the
		// custom colour on or off.
		if( getResources().getString(R.string.setCustomColor).equals("true")) {
			textview.setTextColor(ContextCompat.getColor(context,R.color.custom_txt_color));
			menuImage.setColorFilter(ContextCompat.getColor(context,R.color.custom_txt_color));
			next_label.setTextColor(ContextCompat.getColor(context,R.color.custom_txt_color));
			email_label.setTextColor(ContextCompat.getColor(context,R.color.custom_txt_color));
		}

		// Runs after the showtitle block, so a notification launch shows the back icon again even
		// if showtitle hid it.
		if(getIntent().hasExtra("fromNotification")) {
			next_label.setText(Engine.getInstance().setLanguageValue("kDone"));
			next_label.setVisibility(View.VISIBLE);
			email_label.setVisibility(View.VISIBLE);
			menuImage.setVisibility(View.VISIBLE);
			menuImage.setImageResource(R.drawable.back_icon_w);
		}
		else {
			next_label.setVisibility(View.GONE);
			email_label.setVisibility(View.GONE);
		}
		// Runs last, so the empty extra hides the menu icon whatever the earlier blocks did and
		// sets the title as plain text.
		if(getIntent().hasExtra("empty")) {
			menuImage.setVisibility(View.GONE);
			textview.setText(getIntent().getStringExtra("title"));
		}
		// The listeners are attached after loadWebView, which may re-inflate the action bar for
		// OutbreaksUrl.
		loadWebView();
		onClick();
	}

	//*** Set All Click Listeners **//
	private void onClick(){
		menuImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside a notification launch the tap does nothing.
				if(getIntent().hasExtra("fromNotification"))
					finish();
			}
		});
		next_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(getIntent().hasExtra("fromNotification"))
					finish();
			}
		});
		email_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
				// Concatenating with an empty string turns a missing title extra into the text
				// null rather than throwing.
				intent.putExtra(Intent.EXTRA_SUBJECT, ""+getIntent().getStringExtra("title"));  // mail subject
				// originalUrl is preferred as the mail body; the loaded url is the fallback.
				if(getIntent().hasExtra("originalUrl"))
					intent.putExtra(Intent.EXTRA_TEXT, ""+getIntent().getStringExtra("originalUrl"));
				else
					intent.putExtra(Intent.EXTRA_TEXT, ""+getIntent().getStringExtra("url"));
				startActivity(Intent.createChooser(intent, "Send Email..."));
			}
		});
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {

			webView = (WebView)findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			// Cache and history are cleared on every call, so back navigation cannot reach pages
			// from before this load.
			webView.clearCache(true);
			webView.clearHistory();
			webView.getSettings().setBuiltInZoomControls(true);
			
			// Only the presence of these extras matters; their values are never read.
			if(getIntent().hasExtra("textZoom"))
				webView.getSettings().setTextZoom(0);
			if(getIntent().hasExtra("pageZoom")) {
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
			}


			if(getIntent().hasExtra("textZoomSmallest"))
				webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);

			// For OutbreaksUrl the action bar is built again with the title and a home icon that
			// closes the screen, and the menu icon is hidden.
			if(getIntent().hasExtra("OutbreaksUrl")){

					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(true);

					getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
					getActionBar().setCustomView(R.layout.a1c_center);
					TextView  tv = (TextView) getActionBar().getCustomView().findViewById(R.id.a1c_label);


					tv.setText(Html.fromHtml("<center><font color=\"#ffffff\">"+getIntent().getStringExtra("title")+"</font></center>"));
					ImageView  btn = (ImageView) getActionBar().getCustomView().findViewById(R.id.onmenu);
					ImageView  homeButton = (ImageView) getActionBar().getCustomView().findViewById(R.id.homeicon);
					btn.setVisibility(View.GONE);
					homeButton.setVisibility(View.VISIBLE);

					// The two-argument getDrawable needs API 21, so older devices keep the
					// layout's own home image.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
						homeButton.setImageDrawable(getResources().getDrawable(R.drawable.home_ico, null));

					homeButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							finish();
						}
					});
			} 

			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(true);
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

					// Returning true marks each page console message as handled after it is
					// logged.
					Log.e(" [WEBVIEW CONSOLE] ", consoleMessage.message() + " -- From line "
							+ consoleMessage.lineNumber() + " of "
							+ consoleMessage.sourceId());
					return true;
				}
			});
			// The .pdf test is case-insensitive, so Report.PDF matches, while ViewSOAP must match
			// case exactly; such pages get overview mode, a wide viewport and script-opened
			// windows.
			if(getIntent().hasExtra("url") && (getIntent().getStringExtra("url").toLowerCase().endsWith(".pdf") ||
					getIntent().getStringExtra("url").contains("ViewSOAP")))
			{
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			}
			if(getIntent().hasExtra("bottomButton"))
				bottomButton = getIntent().getStringExtra("bottomButton");
			
			webView.setWebViewClient(new WebViewClient() {
				
				// Each loadWebView call installs a new client, so this flag starts false again for
				// each load.
				boolean checkOnPageStartedCalled = false;
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					checkOnPageStartedCalled = true;
				}

				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				  // Never load pages whose certificate failed validation
				  handler.cancel();
		      finish();
				}



				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The address in the clicked link is ignored; a fixed recipient is used and
					// the page is reloaded behind the mail app.
					if (url.startsWith("mailto:")) {
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setType("text/html"); 
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "");
						emailIntent.setData(Uri.parse("mailto:customercare@vendor.example")); 
						emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(
								emailIntent);
						
						view.reload();
					}
					else if(url.startsWith("urn:"))
						view.stopLoading();
					else if(url.startsWith("jalmeren:") || url.startsWith("refillByScan:")) {
						view.stopLoading();
						
						Uri u = Uri.parse(url);
						String action = u.getQueryParameter("action");

						if(!RestfulResource.IS_PRODUCTION)
							System.out.println("RETURN WALGREENS, url: "+url);
						
						if(action != null && !action.isEmpty() && !action.equalsIgnoreCase("back")) {
							if(action.equalsIgnoreCase("cancel")) 
								finish();
							else if(action.equalsIgnoreCase("close")) 
								finish();
							else if(action.equalsIgnoreCase("fillAnother")) 
								restart();
							else if(action.equalsIgnoreCase("refillTryAgain")) 
								finish();
						}
					} else if (url.contains("success") || url.contains("failure")) {
						// A plain substring test, so any URL containing success, even in a query
						// such as ?status=success, counts as success; failure is checked only when
						// success is absent.
						Intent result = new Intent();
						if (url.contains("success"))
							result.putExtra("result", "success");
						else
							result.putExtra("result", "failure");
			      // When the title equals the localized Sick Slip text the result code is 201
			      // instead of RESULT_OK; both carry the title and the URL.
			      if (Engine.getInstance().getLocalizedString("kSickSlip", "Sick Slip").equals(getIntent().getStringExtra("title"))) {
				      result.putExtra("Title", getIntent().getStringExtra("title"));
				      result.putExtra("url", url);
				      WebViewActivity.this.setResult(201, result);
			      } else {
							result.putExtra("Title", getIntent().getStringExtra("title"));
							result.putExtra("url", url);
							WebViewActivity.this.setResult(Activity.RESULT_OK, result);
						}
						finish();
					}
					
					// Runs for every intercepted URL, including those handled above, and
					// re-applies the zoom, viewport and multi-window settings.
					if(getIntent().hasExtra("pemp")) {
						view.getSettings().setJavaScriptEnabled( true );
						view.getSettings().setBuiltInZoomControls(true);
						view.getSettings().setTextZoom(0);
						view.getSettings().setLoadWithOverviewMode(true);
						view.getSettings().setUseWideViewPort(true);
						view.getSettings().setSupportMultipleWindows(true);
						view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
						view.setScrollbarFadingEnabled(true);
					}

					// The Working loader is shown for each intercepted URL; only a URL containing
					// the redirectUrlTokenKey value returns the launching intent plus redirectUrl
					// with the DEVICE_AUTHORIZATION code.
					if(getIntent().hasExtra("deviceAuthorization")) {
						if(!getIntent().hasExtra("dontShowLoading"))
							showLoading(kLoaderWorking);
						if(getIntent().hasExtra("redirectUrlTokenKey") &&
								url.contains(getIntent().getExtras().getString("redirectUrlTokenKey"))) {
							
							Intent intent = getIntent();
							
							// Only a positive start_hg_connection value is written into the
							// returned intent.
							int statHgConnection = getIntent().getExtras().getInt("start_hg_connection", 0);
							if(statHgConnection>0)
								intent.putExtra("start_hg_connection", statHgConnection);
							
							intent.putExtra("redirectUrl", url);
							WebViewActivity.this.setResult(DevicesAndAppsActivity.DEVICE_AUTHORIZATION, intent);
							finish();
						}
												
					}
					
					// The schemes handled above are not loaded by the WebView; any other URL
					// keeps loading unless a branch above finished the activity.
					return url.startsWith("mailto:") || url.startsWith("urn:") || url.startsWith("jalmeren:") || url.startsWith("refillByScan:");
				}

				@Override
				public void onPageFinished(WebView view, String url)  {
					// Each script sets the font size on every element of one selector once the
					// page has finished loading.
					String javascript[] = new String[] {
							"javascript: for (var i = 0; i < document.querySelectorAll('.block').length; i++) { document.querySelectorAll('.block')[i].style.fontSize = '14px'; }",
							"javascript: for (var i = 0; i < document.querySelectorAll('li').length; i++) { document.querySelectorAll('li')[i].style.fontSize = '12px'; }",
							"javascript: for (var i = 0; i < document.querySelectorAll('.nam').length; i++) { document.querySelectorAll('.nam')[i].style.fontSize = '16px'; }",
							"javascript: for (var i = 0; i < document.querySelectorAll('.date').length; i++) { document.querySelectorAll('.date')[i].style.fontSize = '14px'; }"
												};
					// evaluateJavascript needs API 19; older devices run the same scripts as
					// javascript: URLs through loadUrl, and the results are ignored either way.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						for(int i=0; i<javascript.length; i++)
							view.evaluateJavascript(javascript[i], new ValueCallback<String>() {
			  			 @Override
		           public void onReceiveValue(String s) {}
							});
					} else {
			      for(String javascriptS : javascript)
				      view.loadUrl(javascriptS);
          }

					if(!getIntent().hasExtra("dontShowLoading")) { 

						// If onPageStarted never fired for this client, the whole setup runs again
						// instead of dismissing the loader.
						if(checkOnPageStartedCalled)
							dismissLoading();
						else
							loadWebView();
					}
				}
			});
			

			// The POST body extra takes precedence, so url is not loaded when both are present.
			if(getIntent().hasExtra("walgreensBodyData")) {
				JsonObject urlData = new JsonParser().parse(getIntent().getExtras().getString("walgreensBodyData")).getAsJsonObject();

				String strLandingUrl = urlData.get("landingUrl").toString().replace("\"", "");
				String strToken = urlData.get("token").toString().replace("\"", "");

				String strRxNumber = getIntent().getExtras().getString("rxNumber");
				
				String strVersion = "";
				try {
					// If the package lookup fails the version stays empty and the request is still
					// sent.
					strVersion = Utility.getAppVersion(this);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				// The JSON body is built by concatenation, inserting the prescription number,
				// token, app version and device name as they are.
				String postData = "{\"trackingId\":\"gmd_userid\",\"affId\":\"AFFILIATE_ID\",\"act\":\"chkExpRx\",\"pkStoreNo\":\"\",\"appId\":\"refillByScan\",\"rxNo\":\""+strRxNumber+"\",\"token\":\""+strToken+"\",\"appCallBackScheme\":\"geniemd://walgreensRefill\",\"appCallBackAction\":\"action\",\"appver\":\""+strVersion+"\",\"devinf\":\""+Utility.getDeviceName()+"\"}";
				byte[] postDataBytes = EncodingUtils.getBytes(postData, "BASE64");

				if(!RestfulResource.IS_PRODUCTION)
					System.out.println("POST TO walgreens: "+strLandingUrl);

				// The bytes go to the landing URL as a POST body instead of a GET load.
				webView.postUrl(strLandingUrl, postDataBytes);
			}
			else if(getIntent().hasExtra("url")) {
				// The extras are kept in fields so url stays readable after the load starts.
				extras = getIntent().getExtras(); 
				url = extras.getString("url");
				webView.getSettings().setUseWideViewPort(true); 
				webView.loadUrl(url);
			}
	}

	/**
	 * Both JavaScript-callable methods have empty bodies, so calls from page script return without
	 * effect.
	 */
	public class WebAppInterface {
	  Context mContext;
	  
	  /** Instantiate the interface and set the context */
	  WebAppInterface(Context c) {
	      mContext = c;
	  }


	  @JavascriptInterface
	  public void onSendClick(String phoneNo) {}
	  
	  
	  @JavascriptInterface
	  public void onCancelClick(String text) {}
	}
	
	/**
	 * Each text is looked up by its key, and the English literal is the fallback.
	 */
	private void setLocalization(){
		kMsgLoading				= Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
		kMsgSSLCertError		= Engine.getInstance().getLocalizedString("kMsgSSLCertError", "SSL Certification Error. Press continue to proceed");
		kLoaderWorking			= Engine.getInstance().getLocalizedString("kLoaderWorking", "Working...");
		kTextRateVideo			= Engine.getInstance().getLocalizedString("kTextRateVideo", "Rate Video");
		kContinue				= Engine.getInstance().getLocalizedString("kContinue", "Continue");
		kCancel					= Engine.getInstance().getLocalizedString("kCancel", "Cancel");
		kTextDisclaimer			= Engine.getInstance().getLocalizedString("kTextDisclaimer", "Disclaimer");
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView stores its history and state in the same bundle the activity saves, and
        // onRestoreInstanceState reads it back after super.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }


	@Override
	protected void clinicreaded(String clinicName) {}
	
	protected void restart(){
		// Relaunches with the same intent and extras, so the new instance runs the whole onCreate
		// and load again.
		Intent intent = getIntent();
	     finish();
	     startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// At most one item is added, titled with the bottomButton text and always shown in the
		// action bar.
		if(getIntent().hasExtra("bottomButton"))
			menu.add(bottomButton)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		itemSelectedFromMenu(item);
		return true;
	}
	
	public boolean itemSelectedFromMenu(MenuItem item) {
		// Each action matches either the English literal or the localized title, so the item works
		// in every language. The only item added comes from bottomButton, so the caller picks the
		// action through that extra.
		if(item.getTitle().toString().equalsIgnoreCase("Rate Video")) {
			
			// The rating screen gets the video JSON and the rating known so far, and its result
			// comes back in onActivityResult.
			if(getIntent().hasExtra("video")) {
				Intent intent = new Intent(WebViewActivity.this, VideoRatingActivity.class);
				intent.putExtra("video", getIntent().getStringExtra("video"));
				intent.putExtra("currentRating", currentRating);
				startActivityForResult(intent, REQUEST_CODE_RATE_VIDEO);
				
			}
		} else if(item.getTitle().toString().equalsIgnoreCase(kTextRateVideo)) {
			
			if(getIntent().hasExtra("video")) {
				Intent intent = new Intent(WebViewActivity.this, VideoRatingActivity.class);
				intent.putExtra("video", getIntent().getStringExtra("video"));
				intent.putExtra("currentRating", currentRating);
				startActivityForResult(intent, REQUEST_CODE_RATE_VIDEO);
				
			}
		} else if(item.getTitle().toString().equalsIgnoreCase("Disclaimer")) {
			// Opens a new instance of this activity on the terms URL; the empty extra hides its
			// menu icon and sets the title as plain text.
			Intent disclaimerIntent 	= new Intent(WebViewActivity.this, WebViewActivity.class);			
			disclaimerIntent.putExtra("url", getResources().getString(R.string.oem_terms_of_use));
			disclaimerIntent.putExtra("title", "Terms of Use");
			disclaimerIntent.putExtra("empty", "");
			startActivity(disclaimerIntent);
		} else if(item.getTitle().toString().equalsIgnoreCase(kTextDisclaimer)) {
			Intent disclaimerIntent 	= new Intent(WebViewActivity.this, WebViewActivity.class);			
			disclaimerIntent.putExtra("url", getResources().getString(R.string.oem_terms_of_use));
			disclaimerIntent.putExtra("title", "Terms of Use");
			disclaimerIntent.putExtra("empty", "");
			startActivity(disclaimerIntent);
		}
		
		return true;
	}

	@Override
	public void fillActivityTitle(String title) {

		Window window = getWindow();
		// The argument is an extra key, not the title text; without that extra nothing changes.
		if(getIntent().hasExtra(title)){
			window.setTitle(getIntent().getExtras().getString(title));
			setTitle(getIntent().getExtras().getString(title));
		}
	}

	public void fillActivityImage(String image){

	}

	@Override
	protected void handleDateEntry(Calendar value) {
		
	}
	
	@Override
	protected void handleHeightEntry(String height) {
		
	}
	
	@Override
	protected void handleWeightEntry(String weight) {
		
	}
	
	@Override
	public void onBackPressed() {
		// WebView history is walked first, and the activity closes only once no earlier page is
		// left.
		if (webView.canGoBack()) 
			webView.goBack();
		else
			super.onBackPressed(); // allow normal back action to occur
	}

	@Override
	public void updatedViewCount(Video video) {
		// Dismissing the loader touches views, so the work is posted to the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!getIntent().hasExtra("dontShowLoading")) 
					dismissLoading();
			}
		});
	}
	
	@Override
	protected void permission(String permissionResult) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_RATE_VIDEO) {
			// The rating changes only on RESULT_OK with a currentRating extra; other results keep
			// the previous value.
			if(resultCode == Activity.RESULT_OK && data.hasExtra("currentRating"))
				currentRating = data.getIntExtra("currentRating", 0);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With the POST body extra, a back key-up is reported as not handled unless the page title
		// is Error Page.
		if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().hasExtra("walgreensBodyData") 
				&& !"Error Page".equalsIgnoreCase(webView.getTitle())) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch restarts the shared Engine inactivity timer before normal dispatch.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Engine.getInstance().setTimercontext(WebViewActivity.this);
		// The check applies only when a security PIN is set; if the timer has already run out, the
		// PIN dialog is shown at once.
		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			if (Engine.getInstance().timeOver) {
				Engine.getInstance().immediateStartDialog(context);
			} else {
				Engine.getInstance().timeOver = false;
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super, and only if loadWebView assigned it.
		if (webView != null) {
			webView.destroy();
		}
	}
}
