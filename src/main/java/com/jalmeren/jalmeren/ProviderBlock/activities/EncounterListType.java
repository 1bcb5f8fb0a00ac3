/*
 * Shows one page-by-page list of encounters for a queue picked by the integer "status" extra, and
 * lets a provider open or claim them. onResume, and any returned result carrying "refresh", reload
 * from page 1 through callApi, which fills encounterList, the same list the adapter shows; the
 * scroll listener asks for the next pages. A tapped row goes to onClicked, which opens the
 * encounter's details web page, claims it with takeThisCase, or first reads its current attending
 * provider in checkEncounter and asks in a dialog. A claim updates the encounter on the server,
 * then sends a patient notification, an audit entry and a raised event before the details page
 * opens.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Adapter.EncounterListAdapter;
import com.jalmeren.jalmeren.ProviderBlock.Model.ProviderSetReqModel;
import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.Joinmeetingresponse;
import com.jalmeren.jalmeren.model.RequestOnDemandProvider;
import com.jalmeren.jalmeren.newModel.RaiseEventRequestModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.TwoPartyVideoChat;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.StartMeeting;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Activity for one encounter queue; it is its own RecyclerClick, so the adapter reports row taps
 * back to onClicked with the row position.
 */
public class EncounterListType extends BaseNewView implements RecyclerClick {
    RecyclerView list;
    TextView listLabel;
    /**
     * Queue code from the "status" extra; it stays 0 when the extra is absent, so the screen then
     * acts as the Asynchronous queue. It picks the title, the request filters, the empty-list text
     * and what a tap does.
     */
    int type;
    ServiceHandler serviceHandler;
    EncounterListAdapter encounterListAdapter;
    String BASE_URL;
    /**
     * Holds every page loaded so far, in order; the adapter is built on this same list, so later
     * pages only need notifyDataSetChanged.
     */
    private final List<Encounters.EncounterList> encounterList = new ArrayList<>();
    /**
     * Size of the last non-empty page; the scroll listener compares it to itemCount to decide
     * whether more pages may exist.
     */
    int arraySize;
    /**
     * Paging gate: set true when a list response arrives and set false as soon as the scroll
     * listener starts a request, so fast scrolling cannot queue the same page twice.
     */
    public boolean synchronousCall;
    Context context;
    boolean refresh;

    ApiEndpointInterface apiService;
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    Retrofit retrofit;
    private String firstLastName;
    /**
     * Page size sent with each request, and the full-page size the scroll listener tests against.
     */
    private int itemCount = 50;
    /**
     * Next page to ask for, starting at 1; callApi moves it forward only after a non-empty
     * response.
     */
    int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_encounter_list_type);
        list = findViewById(R.id.rcEncounterList);
        listLabel = findViewById(R.id.listLabel);
        context = this;
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        list.setItemAnimator(new DefaultItemAnimator());

        firstLastName = Engine.getInstance().getAsString(Engine.getInstance().user_Names);
        // Without this extra, type keeps its default of 0.
        if (getIntent().hasExtra("status")) {
            type = getIntent().getIntExtra("status", 0);
        }
        // Types with no branch here keep the layout's own title.
        if (type == 6) {
            title.setText(Engine.getInstance().getLocalizedString("kWaitingRoom", "Waiting Room"));
        } else if (type == 1) {
            title.setText(Engine.getInstance().getLocalizedString("kScheduledVisits", "Scheduled Visits"));
        } else if (type == 0) {
            title.setText(Engine.getInstance().getLocalizedString("kAsynchronous", "Asynchronous"));
        } else if (type == 3) {
            title.setText(Engine.getInstance().getLocalizedString("kCallBack", "Callback"));
        } else if (type == 4) {
            title.setText(Engine.getInstance().getLocalizedString("kFollowUp", "Follow Up"));
        }else if (type == 7){
            title.setText(Engine.getInstance().getLocalizedString("kCompleted", "Completed"));
        }

        // Two clients are set up: serviceHandler serves most requests, and the Retrofit apiService
        // built below is used only for the on-demand start-consult call.
        serviceHandler = new ServiceHandler(context);
        BASE_URL = ApiClient.getBaseUrl();
        // All three timeouts are five minutes, so a slow server response does not cut the request
        // short.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.MINUTES);
        builder.readTimeout(5, TimeUnit.MINUTES);
        builder.writeTimeout(5, TimeUnit.MINUTES);
        OkHttpClient httpClient = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiEndpointInterface.class);
        // The empty-list label stays hidden until a first-page response comes back with no
        // encounters.
        listLabel.setVisibility(View.GONE);

        // Loads more while scrolling down: with 50 rows loaded and row 45 the last one visible, 45
        // + 5 >= 50 holds, so page 2 is requested if the last page had 50 rows and no request is
        // pending.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The + 5 starts loading five rows before the true end, so the next page is
                // usually ready before the user reaches the bottom.
                boolean isScrolledAlmostBottomPoint = lastVisibleItemPosition + 5 >= totalCount;
                // Load the next page only when the previous page came back full
                if (totalCount > 0 && isScrolledAlmostBottomPoint && dy > 0) {
                    // Only one page request is in flight at a time; the flag comes back true when
                    // the response arrives.
                    if (synchronousCall) {
                        if (arraySize == itemCount) {
                            callApi(false);
                            // Cleared after the call so further scroll events are ignored until
                            // the response sets it true again.
                            synchronousCall = false;
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        // The PIN check runs only when a security PIN is set; when the timer has run out, the PIN
        // dialog is shown right away.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
        // Each return to the screen reloads from page 1, which clears the list in the response
        // handler, so the list reflects server changes made on other screens.
        pageNumber = 1;
        itemCount = 50;
        callApi(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Details and video screens are opened with request code 123; any result with a "refresh"
        // extra reloads from page 1 whatever the code.
        if (data!=null) {
            if (data.hasExtra("refresh")) {
                refresh = true;
                pageNumber = 1;
                itemCount = 50;
                callApi(true);
            }
        }
    }

    /**
     * Builds the filter for the current type and page, then fetches that page. Page 1 replaces the
     * list and installs a new adapter; later pages are appended. isShowLoader is false for scroll
     * paging so the list is not covered by a loader.
     */
    void callApi(boolean isShowLoader) {
        // This local list shadows the RecyclerView field of the same name, which is why the
        // callback below reaches the view through EncounterListType.this.list.
        List<Integer> list = new ArrayList<>();
        boolean isProviderOnly = false;
        // Every type that is not 6, 3, 0, 1 or 4 falls to the last branch, so type 7 and unknown
        // codes share the filter [2] with provider-only set.
        if (type == 6) {
            list.add(0);
            list.add(1);
            list.add(4);
        } else if (type == 3) {
            list.add(0);
            list.add(1);
        } else if (type == 0) {
            list.add(0);
            list.add(1);
        } else if (type == 1) {
            isProviderOnly = true;
            list.add(0);
            list.add(1);
            list.add(4);
        } else if (type == 4) {
            isProviderOnly = true;
            list.add(7);
        }else {
            isProviderOnly = true;
            list.add(2);
        }

        ProviderSetReqModel model = new ProviderSetReqModel();
        model.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().user_email));
        model.setClinicID(restorePreferences("clinicID"));
        model.setUserID(restorePreferences("user_iD"));
        // Types 4 and 7 both send -2 as the type, so the server tells them apart only by their
        // status lists, [7] and [2].
        if (type == 4 || type == 7) {
            model.setType(-2);
        } else {
            model.setType(type);
        }
        // The same integer list is sent as both the status and the state filter.
        model.setStatus(list);
        model.setState(list);
        model.setProviderOnly(isProviderOnly);
        model.setPageNumber(pageNumber);
        model.setPageSize(itemCount);
        // Sort order, traced: type 1 sends sortBy 2 with direction 0; type 7 is first given 1,
        // then overridden to sortBy 0 with direction 1; all other types send sortBy 1 with
        // direction 0.
        if (type == 1) {
            model.setSortBy(2);
        } else {
            model.setSortBy(1);
        }
        if (type == 7) {
            model.setSortDirection(1);
            model.setSortBy(0);
        } else {
            model.setSortDirection(0);
        }
        if (isShowLoader) {
            showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        }
        // The requested page is captured here, so the callback handles its response by the page it
        // asked for even if pageNumber changes meanwhile.
        final int requestedPage = pageNumber;
        serviceHandler.getEncounterList(model, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                // Any response reopens paging, including one for a load with the loader shown.
                synchronousCall = true;
                // Clearing happens only for a page 1 response, before new rows are added, so a
                // reload never shows old rows mixed with new ones.
                if (requestedPage == 1) {
                    encounterList.clear();
                }
                if (isShowLoader) {
                    dismissLoading();
                }

                Encounters responseData = (Encounters) object;
                if (responseData != null) {
                    // An empty page has two cases: with nothing loaded yet the list is hidden and
                    // the per-type empty text is shown; with rows already loaded, the end of the
                    // data has been reached.
                    if (!(responseData.getEncounterList().size() > 0)) {
                        // Types with no text branch below show the label with whatever text it
                        // already has.
                        if (encounterList.size() == 0) {
                            EncounterListType.this.list.setAdapter(null);
                            EncounterListType.this.list.setVisibility(View.GONE);
                            listLabel.setVisibility(View.VISIBLE);
                            if (type == 6) {
                                listLabel.setText(Engine.getInstance().getLocalizedString("kNoPatientsWaitingRoom", "No Patients in Waiting Room."));
                            } else if (type == 1) {
                                listLabel.setText(Engine.getInstance().getLocalizedString("kNoScheduledVisits", "No Scheduled Visits."));
                            } else if (type == 0) {
                                listLabel.setText(Engine.getInstance().getLocalizedString("kNoAsyncVisits", "No Async Visits."));
                            } else if (type == 3) {
                                listLabel.setText(Engine.getInstance().getLocalizedString("kNoCallBackVisits", "No Callback Visits."));
                            }else if (type == 4) {
                                listLabel.setText(Engine.getInstance().getLocalizedString("kNoFollowUps", "No Follow Ups."));
                            }else if (type == 7) {
                                listLabel.setText(Engine.getInstance().getLocalizedString("kNoCompletedCases", "No Completed Cases."));
                            }

                        } else {
                            // Turning the gate off stops all further scroll loads after an empty
                            // page, until a later response turns it on again.
                            synchronousCall = false;
                        }
                    } else {
                        // With a null response body nothing here runs, so the list and pageNumber
                        // stay as they were.
                        encounterList.addAll(responseData.getEncounterList());
                        // A page smaller than itemCount, for example 12 rows, makes arraySize 12,
                        // which stops the scroll listener from asking for more.
                        arraySize = responseData.getEncounterList().size();
                        if (requestedPage == 1) {
                            // All three branches build the adapter with the same arguments, the
                            // queue type included.
                            if (type == 4) {
                                encounterListAdapter = new EncounterListAdapter(EncounterListType.this, encounterList, type, EncounterListType.this);
                            }else if (type == 7) {
                                encounterListAdapter = new EncounterListAdapter(EncounterListType.this, encounterList, type, EncounterListType.this);
                            } else {
                                encounterListAdapter = new EncounterListAdapter(EncounterListType.this, encounterList, type, EncounterListType.this);
                            }
                            EncounterListType.this.list.setAdapter(encounterListAdapter);
                            EncounterListType.this.list.setVisibility(View.VISIBLE);
                            listLabel.setVisibility(View.GONE);
                        } else {
                            // Later pages reuse the existing adapter, whose list is encounterList
                            // itself.
                            encounterListAdapter.notifyDataSetChanged();
                        }
                        // Computed from the captured page, so a response for page 2 always sets
                        // the next page to 3.
                        pageNumber = requestedPage + 1;
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The paging gate is not touched here, so after a failed scroll load no more pages
                // are requested until a later call succeeds.
                if (isShowLoader) {
                    dismissLoading();
                }
                Toast.makeText(EncounterListType.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Claims the encounter for the logged-in provider: the encounter object itself is edited and
     * sent as the update, and only on success do the follow-ups run, in the order notification,
     * audit, raised event, details page.
     */
    private void takeThisCase(Encounters.EncounterList encounter) {
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating", "Updating..."));
        // Status and state both become 1 before the update, and callRaiseEvent later reports this
        // state.
        encounter.setStatus(1);
        encounter.setState(1);
        encounter.setAttendingProviderID(Engine.getInstance().getAsString(Engine.getInstance().user_email));
        // For an encounter of type 6 the provider ID is filled in only when it is empty, so an
        // existing provider is kept.
        if (encounter.getType() == 6) {
            if (TextUtils.isEmpty(encounter.getProviderID())) {
                encounter.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().user_email));
            }
        }
        encounter.setUserID(restorePreferences("user_iD"));
        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                getResources().getString(R.string.oem_name);

                    // The patient is notified through the submitter ID; every template gets
                    // "[ProviderName]" replaced with the provider's name and degrees, and 25 is
                    // passed as the mobile app type.
                    sendNotification(encounter,encounter.getSubmitterID(), Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderReviewingAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                            Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderReviewingAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                            Engine.getInstance().setLanguageValue("kNotifySmsProviderReviewingAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                            Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderReviewingAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                            Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderReviewingAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),25,"");

                // addAudit shows its own loader and removes it when the audit call returns, while
                // the details page opens at once.
                addAudit(encounter, "Provider started review", 2);
                callRaiseEvent(encounter);
                moveToSoapNoteActivity(encounter);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(EncounterListType.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Tells the server an on-demand provider is starting this consult before going on;
     * isTakeThisCase picks the next step: a full claim through takeThisCase, or just opening the
     * details page.
     */
    private void onDemandProviderStartConsult(Encounters.EncounterList encounterList, boolean isTakeThisCase) {
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating", "Updating..."));
        RequestOnDemandProvider model = new RequestOnDemandProvider();
        model.setEncounterID(String.valueOf(encounterList.getEncounterID()));
        model.setPatientID(encounterList.getPatientID());

        // This request goes through the local Retrofit client, with the user ID from preferences
        // as a separate argument next to the body.
        Call<ResponseBody> call = apiService.onDemandProviderStartConsult(restorePreferences("user_iD"), model);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissLoading();
                // Any non-2xx response shows the generic localized error and goes no further.
                if (response.isSuccessful()) {
                    if (isTakeThisCase) {
                        takeThisCase(encounterList);
                    } else {
                        moveToSoapNoteActivity(encounterList);
                    }
                } else {
                    Toast.makeText(EncounterListType.this, Engine.getInstance().getLocalizedString("kEnzymHealthError","Acme Clinic Error"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                dismissLoading();
                Toast.makeText(EncounterListType.this, Engine.getInstance().getLocalizedString("kEnzymHealthError","Acme Clinic Error"), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows a non-cancelable confirm dialog whose buttons depend on value: 1 is Ok/Cancel and
     * starts the video visit on Ok, 2 is a claim confirmation, 3 is a notice with Ok only.
     */
    private void ask(Encounters.EncounterList encounterList, int value, String msg) {
        try {
            final Dialog dialog = new Dialog(this, R.style.borderless_dialog);
            // Not cancelable, so the dialog can be left only through one of its buttons.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.ios_like_alert);
            final TextView tvalerthead = dialog.findViewById(R.id.tvalerthead);
            final TextView tvalertcontent = dialog.findViewById(R.id.tvalertcontent);
            final TextView btnOk = dialog.findViewById(R.id.btnOk);
            final TextView btnCancel = dialog.findViewById(R.id.btnCancel);

            final String oemName = getResources().getString(R.string.oem_name);
            tvalerthead.setText(oemName);
            tvalertcontent.setText(msg);

            if (value == 1) {
                btnOk.setText(Engine.getInstance().getLocalizedString("kOk", "Ok"));
                btnCancel.setText(Engine.getInstance().getLocalizedString("kCancel", "Cancel"));

            } else if (value == 2) {

                // For value 2 the labels are swapped: the Ok button reads Cancel in red and only
                // closes the dialog, while the Cancel button reads Confirm and does the claim.
                btnOk.setText(Engine.getInstance().getLocalizedString("kCancel", "Cancel"));
                btnOk.setTextColor(getResources().getColor(R.color.red));
                btnCancel.setText(Engine.getInstance().getLocalizedString("kConfirm", "Confirm"));

            } else if (value == 3) {
                btnOk.setText(Engine.getInstance().getLocalizedString("kOk", "Ok"));
            }

            // Each button dismisses the dialog first, then runs the action for the current value.
            btnOk.setOnClickListener(v -> {
                dialog.dismiss();
                // The visit starts only when the encounter has a meeting with at least one user;
                // the first user's name and image are passed on, and otherwise the dialog just
                // closes.
                if (value == 1) {
                    try {
                        if (encounterList != null) {
                            if (encounterList.getMeeting() != null) {
                                if (encounterList.getMeeting().getUsers() != null) {
                                    if (encounterList.getMeeting().getUsers().size() > 0) {
                                        Encounters.User user = encounterList.getMeeting().getUsers().get(0);

                                        String name = user.getFirstName() + " " + user.getLastName();
                                        String imageUrl = user.getImageUrl();
                                        moveToStartMeting(encounterList, encounterList.getMeetingID(), name, imageUrl);
                                        String visitMessage = "Your scheduled video visit with " + Engine.getInstance().userNameWithDegrees() + "  has started. Please join the meeting by tapping the calendar icon from home page.";
                                        // The patient notification uses mobile app type 9, and the
                                        // same message text for push body, SMS and email body.
                                        sendNotification(encounterList, encounterList.getSubmitterID(), Engine.getInstance().userNameWithDegrees(), visitMessage,visitMessage,Engine.getInstance().userNameWithDegrees(),visitMessage,9,"");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (value == 3) {
                    dialog.dismiss();
                }
            });


            // Only value 2 does anything here: on-demand providers go through the start-consult
            // call, which then claims the case; others claim it at once.
            btnCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (value == 2) {
                    if (Engine.getInstance().onDemandProvider) {
                        onDemandProviderStartConsult(encounterList, true);
                    } else {
                        takeThisCase(encounterList);
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the encounter from the server before opening it, because another provider may have
     * claimed it after the list was loaded. Unclaimed leads to a confirm dialog, claimed by
     * someone else to a notice, claimed by this user to the details page.
     */
    void checkEncounter(Encounters.EncounterList encounterList) {
        showLoading(Engine.getInstance().getLocalizedString("kVerifying", "Verifying..."));
        // The loader stays up until the lookup returns, which blocks further taps while it runs.
        serviceHandler.getencounter(restorePreferences("user_iD"), String.valueOf(encounterList.getEncounterID()), new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();

                try {
                    EncounterMeetingList.EncounterList responseData = ((EncounterMeetingList.EncounterList) result);
                    // An empty attending provider ID means no one has claimed the case; for type 6
                    // this case does nothing, so no dialog or page opens.
                    if (responseData.getAttendingProviderID().equals("")) {
                        if (type != 6) {
                            ask(encounterList, 2, Engine.getInstance().getLocalizedString("kPleaseConfirmAcceptingThisEncounter", "Please confirm accepting this encounter"));
                        }
                    } else {
                        // The attending provider is compared to the logged-in user ID; any other
                        // value gives only an informational dialog.
                        if (!Engine.getInstance().getAsString(Engine.getInstance().loginUserId).equals(responseData.getAttendingProviderID())) {
                            ask(encounterList, 3, Engine.getInstance().getLocalizedString("kTheCaseIsUnderReviewByAnotherProvider", "The case is under review by another provider"));


                        } else {
                            // Only type 0 for an on-demand provider first sends the start-consult
                            // call, with isTakeThisCase false, before opening the page.
                            if (type == 0) {
                                if (Engine.getInstance().onDemandProvider) {
                                    onDemandProviderStartConsult(encounterList, false);
                                } else {
                                    moveToSoapNoteActivity(encounterList);
                                }
                            } else {
                                moveToSoapNoteActivity(encounterList);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Errors while reading the response, such as a null attending ID, are only
                    // logged, so the tap then has no visible effect.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(EncounterListType.this, error, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Starts the meeting on the server, then opens the video screen with the session ID and token
     * from that response. data is the meeting ID; name and image are those of the first meeting
     * user.
     */
    private void moveToStartMeting(Encounters.EncounterList encounterList, Integer data, String callerName, String imageUrl) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        StartMeeting model = new StartMeeting();
        model.setUserID(restorePreferences("user_iD"));
        model.setClinicID(restorePreferences("clinicID"));
        model.setMeetingID(data);
        serviceHandler.startMeeting(model, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                Intent intent = new Intent(EncounterListType.this, TwoPartyVideoChat.class);
                intent.putExtra("assessmentNameFromProvider", encounterList.getAssessmentName());
                intent.putExtra("imageurl", imageUrl);
                Joinmeetingresponse responseBody = ((Joinmeetingresponse) result);
                intent.putExtra("token", responseBody.getToken());
                intent.putExtra("sessionId", responseBody.getSessionID());
                intent.putExtra("encounterID", String.valueOf(encounterList.getEncounterID()));
                intent.putExtra("Encounter", encounterList);
                intent.putExtra("meet_clinicID", restorePreferences("clinicID"));
                intent.putExtra("meetingID", String.valueOf(encounterList.getMeetingID()));
                intent.putExtra("fromvideocalling", true);
                intent.putExtra("callername", callerName);
                // Request code 123, the same one the details page uses, so returning from the call
                // follows the same refresh handling.
                startActivityForResult(intent, 123);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(EncounterListType.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the encounter details web page. The URL is base URL + "Encounters/Details/" + user ID
     * + "/" + encounter ID + "/" + flag; for user u1, encounter 42 and flag false that is base +
     * "Encounters/Details/u1/42/false".
     */
    private void moveToSoapNoteActivity(Encounters.EncounterList encountersList) {
        String encounterId = String.valueOf(encountersList.getEncounterID());
        boolean displayNoteToCEP = false;
        // The flag is true only when the user is a provider and private provider notes are set to
        // show in the SOAP view.
        if(Engine.getInstance().isProvider && Engine.getInstance().displayProviderPrivateNoteInSoap){
            displayNoteToCEP = true;
        }

        String url = ApiClient.getBaseUrl() + "Encounters/Details/" + restorePreferences("user_iD") + "/" + encounterId+ "/"+displayNoteToCEP;
        Intent goWebview = new Intent(this, WebViewcustom.class);
        goWebview.putExtra("title", "" + encountersList.getAssessmentName());
        goWebview.putExtra("showtitle", true);
        goWebview.putExtra("fromProvider", type);
        goWebview.putExtra("url", url);
        goWebview.putExtra("Encounter", encountersList);
        // The details screen may return "refresh", which makes onActivityResult reload page 1.
        startActivityForResult(goWebview, 123);
    }

    /**
     * Sends one summary notification to the given recipient over push, SMS and email, with the
     * patient base URL from the encounter's extra data JSON attached; success and failure are both
     * ignored.
     */
    protected void sendNotification(Encounters.EncounterList encounterList,String patientId, String pushTitle, String pushBody, String sms, String emailTitle, String emailBody, Integer mobileAppType, String submitterName) {
        String extraData = "";
        try {
            // When the extra data is not valid JSON the exception is logged and extraData stays
            // empty.
            JSONObject myJson = new JSONObject(encounterList.getExtraData());
            if (myJson.has("patientBaseUrl")) {
                extraData = myJson.getString("patientBaseUrl");
                // A trailing slash is added when missing, so "base" becomes "base/"; a value that
                // already ends in "/" is kept as is.
                if(!extraData.endsWith("/")){
                    extraData = extraData+"/";
                }
            } else {
                extraData = "";
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        // Backslashes are removed from the submitter name before sending; callers here pass an
        // empty name.
        NotificationCall.getInstance().sendSummaryNotification(context, "", patientId, submitterName.replace("\\",""), pushTitle, pushBody, emailTitle, emailBody, "",
                sms, mobileAppType, extraData, new DataListener() {
                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * Reports an event of type 1 with the encounter's ID and current state; it is fire-and-forget,
     * as both callbacks are empty.
     */
    private void callRaiseEvent(Encounters.EncounterList encounterList) {
        RaiseEventRequestModel model = new RaiseEventRequestModel();
        RaiseEventRequestModel.EventData eventData = new RaiseEventRequestModel.EventData();
        eventData.setEncounterID(encounterList.getEncounterId());
        // After takeThisCase this is the state 1 it set before the update.
        eventData.setEncounterState(encounterList.getState());

        model.setClinicID(Engine.getInstance().clinicId);
        model.setEventType(1);
        model.setEventData(eventData);
        // Uses the clinic and user IDs held by Engine, not those read from preferences elsewhere
        // in this class.
        serviceHandler.setRaiseEvent(Engine.getInstance().user_iD, model, new DataListener() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Writes an audit entry of type 2 for the encounter with the given description and action,
     * showing a loader until the call ends either way.
     */
    void addAudit(Encounters.EncounterList encounter, String intisite, int action) {
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating", "Updating..."));
        AddAuditRequestModel model = new AddAuditRequestModel();
        model.setClinicID(Engine.getInstance().clinicId);
        model.setOemId(Engine.getInstance().clinicOemId);
        model.setAction(action);
        model.setActionParam("");
        model.setAuditType(2);
        // The audit name is the Engine fields user_Names and user_Degrees joined by a comma.
        model.setName(Engine.getInstance().user_Names + "," + Engine.getInstance().user_Degrees);
        model.setDescription(intisite);
        model.setSubjectID(String.valueOf(encounter.getEncounterID()));
        model.setUserID(Engine.getInstance().user_iD);

        serviceHandler.addAuditAfterEncounter(model, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });
    }

    /**
     * Always returns RESULT_OK with "refresh" true on the intent that started this screen, so the
     * caller can reload its own data.
     */
    @Override
    public void onBackPressed() {
        Intent intent1 = getIntent();
        intent1.putExtra("refresh", true);
        setResult(RESULT_OK, intent1);
        finish();
    }

    /**
     * Every touch on the screen restarts the Engine timer before the event is passed on as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * pos indexes encounterList directly, which matches the adapter's rows because the adapter is
     * built on that list.
     */
    @Override
    public void onClicked(int state, int pos, Object object) {
        // Types 0, 3 and 6 are checked on the server before opening; type 6 opens nothing while
        // the case is unclaimed.
        if (type == 0 || type == 3) {
            checkEncounter(encounterList.get(pos));
        } else if (type == 7 || type == 4) {
            // Types 7 and 4 open the details page with no server check; only type 4 also writes a
            // "started review" audit.
            moveToSoapNoteActivity(encounterList.get(pos));
            if (type != 7) {
                addAudit(encounterList.get(pos), "Provider started review", 2);
            }
        } else if (type == 6) {
            checkEncounter(encounterList.get(pos));
        } else {
            // Type 1 and unlisted types claim the case straight away, with no check and no
            // confirmation.
            takeThisCase(encounterList.get(pos));
        }

    }
}
