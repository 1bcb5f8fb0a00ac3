/*
 * Shows one provider's details from a JSON "provider" extra and lets the signed-in user add it to
 * or remove it from their provider list. On entry it asks ProviderController for the provider's
 * taxonomy types, and the taxonomyTypesLoaded callback passes the result to fetchProvider on the
 * UI thread. The linkPhysician switch and the add menu item call addprovider, which saves through
 * ServiceHandler; unchecking the switch sends a delete through ProviderController. The created
 * callback leaves for either OemMain or MyProvidersActivity. Under one OEM branding, callapi also
 * loads practice addresses into a list sized to fit all its rows.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import br.com.rubythree.jalmeren.api.controllers.ProviderController;
import br.com.rubythree.jalmeren.api.models.Provider;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.ProviderListener;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.adapters.findproviders.ProviderAddressAdapter;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddProviderFav;
import com.jalmeren.jalmeren.model.PractiseAddressListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.findproviders.ProviderDetailsView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ProviderDetailsActivity extends ProviderDetailsView implements ProviderListener {

	/**
	 * Item id that onOptionsItemSelected treats as the add-to-favorites action.
	 */
	private static int MENU_ADD = 300;

	/**
	 * Set from the "provider" extra; addprovider, the delete path and callapi all read it.
	 */
	Provider provider;
	Context context;
	/**
	 * Built in initials; addprovider and callapi use it, so initials must run before either can be
	 * reached.
	 */
	ServiceHandler serviceHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		title.setText("Doctor Detail");
		initials();

		// isHospital is overwritten only when the extra is present; otherwise it keeps its prior
		// value, which callapi later checks.
		if (getIntent().hasExtra("isHospital")) {
			isHospital = getIntent().getBooleanExtra("isHospital", false);
		}

		int providerType = 0;

		if (getIntent().hasExtra("provider")) {

			String string = getIntent().getStringExtra("provider");

			provider = new Gson().fromJson(string, Provider.class);

			// Registers this activity so ProviderListener callbacks such as taxonomyTypesLoaded
			// and created reach it.
			provider.addResourceListener(this);

			// Request the provider's taxonomy types
			ProviderController prov_controller = new ProviderController();
			prov_controller.setProvider(provider);
			prov_controller.setAction(10);
			prov_controller.start();

		}

		if (getIntent().hasExtra("userDefined")) {

			// Parses the same "provider" extra again into a fresh object with no listener
			// attached, and fetches it at once with providerType 0 unless "serviceProviderType" is
			// given.
			String string = getIntent().getStringExtra("provider");

			provider = new Gson().fromJson(string, Provider.class);

			if (getIntent().hasExtra("serviceProviderType")) {
				providerType = getIntent().getIntExtra("serviceProviderType",
						0);
			}

			fetchProvider(provider, providerType);

		} else {
			// Without "userDefined" the loader is shown and dismissed after a fixed 2000 ms,
			// whether or not the taxonomy request has finished.
			showLoading("Loading Details...");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					ProviderDetailsActivity.this.dismissLoading();
				}
			}, 2000);

		}

		// Practice addresses are requested only when the oem_name and parkwaytitle strings match;
		// this reads provider, which is set only by the "provider" branch above.
		if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle))) {
			callapi(provider.getNpi());

		}

		linkPhysician.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking adds through addprovider; unchecking sends a Provider carrying only
				// category type, NPI, user id and provider type, with action 3.
				if (isChecked)
					addprovider();
				else {

					showLoading("Removing Provider...");

					Provider providerToDelete = new Provider();

					providerToDelete.setCategoryType(Provider.PROVIDER);
					providerToDelete.setNpi(provider.getNpi());
					providerToDelete.setUserId(user.getUserId());
					providerToDelete.setProviderType(provider.getProviderType());

					providerToDelete.addResourceListener(ProviderDetailsActivity.this);

					// Delete the provider from the user's list
					ProviderController controller = new ProviderController();

					controller.setProvider(providerToDelete);
					controller.setAction(3);
					controller.start();
				}
			}
		});

	}

	private void initials() {
		context = this;

		serviceHandler = new ServiceHandler(this);

	}

	/**
	 * Always returns false, so the selection also goes on to any other handlers. A logged-out user
	 * gets a dialog that cannot be dismissed without a choice, and both Sign Up and Login open
	 * OemMainActivity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == MENU_ADD) {

			if (!isLoggedIn()) {

				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(R.string.oem_name))
						.setIcon(R.drawable.jalmeren_cover)
						.setMessage(getString(R.string.jalmeren_hint))
						.setPositiveButton("Cancel", null)
						.setNegativeButton("Sign Up",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												ProviderDetailsActivity.this,
												OemMainActivity.class);
										ProviderDetailsActivity.this
												.startActivity(intent);
									}
								})
						.setNeutralButton("Login", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(
										ProviderDetailsActivity.this,
										OemMainActivity.class);
								ProviderDetailsActivity.this
										.startActivity(intent);

							}
						}).setCancelable(false).show();
			} else
				addprovider();

		}

		return false;
	}

	/**
	 * With "hg_wizard" the task is cleared and restarted at OemMain; otherwise CLEAR_TOP returns
	 * to MyProvidersActivity and pops anything above it. The loader is dismissed after finish in
	 * both branches.
	 */
	@Override
	public void created(RestfulResource object) {

		if (getIntent().hasExtra("hg_wizard")) {

			Intent i = new Intent(ProviderDetailsActivity.this, OemMain.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
			dismissLoading();
		} else {
			Intent i = new Intent(this, MyProvidersActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			dismissLoading();
		}
	}

	@Override
	public void providerLoaded(RestfulResource provider,
			ArrayList<RestfulResource> types,
			ArrayList<RestfulResource> telephones,
			ArrayList<RestfulResource> address) {

	}

	@Override
	public void taxonomyTypesLoaded(final Provider provider) {

		// Runs on the UI thread so that fetchProvider and the intent reads touch views and the
		// activity from there.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				int providerType = 0;

				if (getIntent().hasExtra("serviceProviderType")) {
					providerType = getIntent().getIntExtra("serviceProviderType",
							0);
				}

				fetchProvider(provider, providerType);
			}
		});
	}

	/**
	 * A provider with a non-empty id is saved by reference to that id. With a null or "" id, the
	 * address, city, fax, name, phone, state and zip are copied instead, so a new entry can be
	 * created from the details.
	 */
	protected void addprovider() {
		AddProviderFav providerToSave = new AddProviderFav();
		providerToSave.setUserID(user.getUserId());
		providerToSave.setProviderType(provider.getProviderType());
		providerToSave.setSyncLabData(false);
		providerToSave.setNpi(provider.getNpi());

		if (provider.getId() != null && !provider.getId().equals(""))
			providerToSave.setUserProviderID(provider.getId());
		else {
			providerToSave.setAddress(provider.getAddress());
			providerToSave.setCity(provider.getCity());
			providerToSave.setFax(provider.getFax());
			providerToSave.setName(provider.getName());
			providerToSave.setPhone(provider.getPhone());
			providerToSave.setState(provider.getState());
			providerToSave.setZipCode(provider.getZipcode());
		}

		showLoading("Adding Provider...");
		// Both outcomes dismiss the loader; failure shows the server message in a long toast.
		serviceHandler.addProvider(providerToSave, new DataListener() {

			@Override
			public void onSuccess(Object obj) {
				dismissLoading();
				Utility.showToastMessage(ProviderDetailsActivity.this,
						"Added to favorites");
			}

			@Override
			public void onFailure(String message) {
				dismissLoading();
				Toast.makeText(ProviderDetailsActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void clinicreaded(String response) {

	}

	protected void callapi(String npi) {

		showLoading("Loading...");
		// The literal "120" is sent together with the provider's NPI.
		serviceHandler.getpractiseaddres("120", npi,
				new DataListener() {

					@Override
					public void onSuccess(Object obj) {
						dismissLoading();

						PractiseAddressListModel pactiseaddress = (PractiseAddressListModel) obj;
						// With at least one address and not a hospital, the static address layout
						// is hidden and the list is filled; with a count of 0 or a hospital, the
						// list is hidden instead.
						if (pactiseaddress.getCount() > 0 && ! isHospital) {

							address_lay.setVisibility(View.GONE);

							ProviderAddressAdapter asc = new ProviderAddressAdapter(
									ProviderDetailsActivity.this,
									pactiseaddress.getPracticeList());
							provider_list.setAdapter(asc);
							setListViewHeightBasedOnChildren(provider_list);
						} else {
							provider_list.setVisibility(View.GONE);
							address_lay.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(String message) {
						dismissLoading();

					}
				});

	}

	/**
	 * Gives a ListView a fixed height equal to its rows so it shows all of them without scrolling
	 * inside its parent. For example, 3 rows measuring 100 px each with a 2 px divider give 300 +
	 * 2 × 2 = 304 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {

			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView; layout params are set only on
			// the first pass, and a reused view keeps them.
			view = listAdapter.getView(i, view, listView);
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch restarts the Engine inactivity timer before normal dispatch.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds the timer to this activity; when a security PIN is set and the timer has run out,
		// the PIN dialog opens at once on return.
		Engine.getInstance().setTimercontext(context);

		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			if (Engine.getInstance().timeOver == true) {
				Engine.getInstance().immediateStartDialog(context);
			} else {
				Engine.getInstance().timeOver = false;
			}
		}

	}

	@Override
	protected void permission(String pin) {

	}
}
