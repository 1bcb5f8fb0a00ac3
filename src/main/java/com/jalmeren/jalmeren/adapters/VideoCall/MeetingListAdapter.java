/*
 * Binds a list of scheduled video-visit encounters to rows and wires each row's actions: join,
 * reschedule, cancel, remove in edit mode, and open the previsit assessment. getView fills a row
 * from the shared encounter list, builds its display name, time, fee and picture, and sets click
 * listeners that capture the row's position. Reschedule and cancel both go through ask, which
 * shows a confirmation dialog and then either opens the provider list or sends a cancel request
 * through ServiceHandler. getHtml fetches the assessment page for an encounter and hands it to a
 * web view screen. MeetingsActivity and DeleteMeeting are called back for loading indicators,
 * alerts, joining and list removal.
 */
package com.jalmeren.jalmeren.adapters.VideoCall;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandlerDelegate;
import com.jalmeren.jalmeren.SampleWebview;
import com.jalmeren.jalmeren.activities.newview.ProviderList;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.DeleteMeeting;
import com.jalmeren.jalmeren.opentok.MeetingsActivity;
import com.jalmeren.jalmeren.opentok.TwoPartyVideoChat;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.DateFormatHandler;
import com.jalmeren.jalmeren.utils.Engine;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * List adapter for the meetings screen; rows keep their own view type per position (see
 * getViewTypeCount), and every listener reads the encounter from the static list at click time.
 */
public class MeetingListAdapter extends BaseAdapter {
    ServiceHandler serviceHandler;
    Activity activity;
    /**
     * Static, so each new adapter's constructor replaces the list that every instance and listener
     * reads; getCount, getView and the listeners all index into it.
     */
    public static List<EncounterMeetingList.EncounterList> locations;
    LayoutInflater inflator;

    String callcenter;
    /**
     * Receives row removal requests from the close button, join notices for the parkway build, and
     * list refreshes after a cancel succeeds.
     */
    DeleteMeeting deleteMeeting;
    /**
     * Used to start screens, show and hide the loading indicator, show alerts and read the user id
     * preference.
     */
    MeetingsActivity meetingsActivity;
    /**
     * Compared with the first user's user name to decide which participant is the other party on a
     * row.
     */
    String UserName;

    DateFormatHandler dateFormatHandler;

    /**
     * Field initializers are the English defaults; the constructor swaps each one for a localized
     * value under the same key.
     */
    String kTextFeeDollar = "Fee: $";
    String kTextPrevisitInfo = "Previsit Info";
    String kMsgVideoVisit = "Video Visit";
    String kAlertCancelAppointment = "Are you sure you want to cancel the appointment?";
    String kAlertNoCancellationPerionPartOne = "You are within the no-cancellation period of";
    String kAlertNoCancellationPerionPartTwo =
            "minutes prior to the scheduled appointment. You will be charged a cancellation fee of";
    String kAlertNoCancellationPerionPartThree = "Do you wish to proceed?";
    String kMsgValidatingCreditCard = "Validating Credit Card...";
    String mAlertCreditCardIsInvalid = "";
    String kTextJoinMeeting = "Join Meeting";
    String kLabelYes = "Yes";
    String kLabelNo = "No";
    String kMsgLoading = "Loading...";
    String kTextPrevisitAssessment = "Previsit Assessment";
    String kTextCancelAppointment = "Cancel Appointment";

    /**
     * Caches the row's view lookups so a recycled convertView skips findViewById; getView stores
     * it with setTag and reads it back with getTag.
     */
    public class ViewHolder {
        View vi;
        TextView user_name,assesment_txt,time_txt,fee_txt,
                 join_meeting,previsit_btn,delete_btn, profile_txt,btnReschedule;
        ImageView clinic_image, close_btn;
        public ViewHolder(View vi) {
            this.vi = vi;
            user_name = (TextView) vi.findViewById(R.id.user_name );
            assesment_txt= (TextView) vi.findViewById(R.id.assesment_txt);
            time_txt= (TextView) vi.findViewById(R.id.time_txt);
            fee_txt= (TextView) vi.findViewById(R.id.fee_txt);
            join_meeting= (TextView) vi.findViewById(R.id.join_meeting);
            previsit_btn= (TextView) vi.findViewById(R.id.previsit_btn);
            profile_txt= (TextView) vi.findViewById(R.id.profile_txt);
            btnReschedule= (TextView) vi.findViewById(R.id.btnReschedule);
            delete_btn= (TextView) vi.findViewById(R.id.delete_btn);
            clinic_image = (ImageView) vi.findViewById(R.id.clinic_image);
            close_btn= (ImageView) vi.findViewById(R.id.close_btn);
        }
    }
    /**
     * The localized lookups below pass the current field value as the fallback, so a key missing
     * from Engine leaves the English default in place.
     */
    public MeetingListAdapter(Activity activity, List<EncounterMeetingList.EncounterList> locations, String username, MeetingsActivity meetingsActivity, DeleteMeeting deleteMeeting) {
        this.activity = activity;
        this.locations = locations;
        this.UserName = username;
        // Inflater used by getView for new rows; inflating with a null parent means the row's root
        // layout params come from the list, not the layout file.
        inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callcenter=callcenter;
        this.meetingsActivity=meetingsActivity;
        this.deleteMeeting =deleteMeeting;

        serviceHandler = new ServiceHandler(activity);
        dateFormatHandler = new DateFormatHandler();

        kTextFeeDollar =
                Engine.getInstance().getLocalizedString("kTextFeeDollar", kTextFeeDollar);
        kTextPrevisitInfo =
                Engine.getInstance().getLocalizedString("kTextPrevisitInfo", kTextPrevisitInfo);
        kMsgVideoVisit =
                Engine.getInstance().getLocalizedString("kMsgVideoVisit", kMsgVideoVisit);
        kAlertCancelAppointment =
                Engine.getInstance().getLocalizedString(
                        "kAlertCancelAppointment", kAlertCancelAppointment);
        kAlertNoCancellationPerionPartOne =
                Engine.getInstance().getLocalizedString(
                        "kAlertNoCancellationPerionPartOne", kAlertNoCancellationPerionPartOne);
        kAlertNoCancellationPerionPartTwo =
                Engine.getInstance().getLocalizedString(
                        "kAlertNoCancellationPerionPartTwo", kAlertNoCancellationPerionPartTwo);
        kAlertNoCancellationPerionPartThree =
                Engine.getInstance().getLocalizedString(
                        "kAlertNoCancellationPerionPartThree", kAlertNoCancellationPerionPartThree);
        kMsgValidatingCreditCard =
                Engine.getInstance().getLocalizedString(
                        "kMsgValidatingCreditCard", kMsgValidatingCreditCard);
        // Unlike the other strings, the fallback for this one comes from the app's string
        // resources.
        mAlertCreditCardIsInvalid =
                Engine.getInstance().getLocalizedString(
                        "mAlertCreditCardIsInvalid",
                        activity.getResources().getString(R.string.alert_credit_card_invalid));
        kTextJoinMeeting =
                Engine.getInstance().getLocalizedString("kTextJoinMeeting", kTextJoinMeeting);
        kLabelYes = Engine.getInstance().getLocalizedString("kLabelYes", kLabelYes);
        kLabelNo = Engine.getInstance().getLocalizedString("kLabelNo", kLabelNo);
        kMsgLoading = Engine.getInstance().getLocalizedString("kMsgLoading", kMsgLoading);
        kTextPrevisitAssessment =
                Engine.getInstance().getLocalizedString(
                        "kTextPrevisitAssessment", kTextPrevisitAssessment);
        kTextCancelAppointment =
                Engine.getInstance().getLocalizedString(
                        "kTextCancelAppointment", kTextCancelAppointment);
    }

    @Override
    public int getCount() {
        // Row count follows the static list, so replacing or changing that list changes what the
        // list view asks for.
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the encounter; callers wanting the data must
        // read the static list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Each of the first 100 rows gets its own view type, so those rows are not recycled between positions
    @Override
    public int getViewTypeCount() {
        return 100;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, wrapped so it stays below the 100 types declared in
        // getViewTypeCount.
        return position % getViewTypeCount();
    }
    /**
     * Fills one row; every step after the participant lookup sits in one try block, so any
     * exception there stops binding and returns the row as filled up to that point.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View vi = convertView;
        final int index = position;

        // A new row is inflated and gets a ViewHolder; a recycled row reuses the holder stored in
        // its tag, so leftover text and visibility from earlier binds can remain unless reset
        // below.
        if (convertView == null) {
            vi = inflator.inflate(R.layout.meeting_list_enc, null);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Button labels are set on every bind, before the brand checks below may change the
        // previsit label.
        holder.previsit_btn.setText(kTextPrevisitAssessment);
        holder.delete_btn.setText(kTextCancelAppointment);

        // Edit mode is a static flag on MeetingsActivity, read each time a row binds; toggling it
        // takes effect only when rows are rebound.
        if (MeetingsActivity.editMode){
            holder.close_btn.setVisibility(View.VISIBLE);
        }
        else {
            holder.close_btn.setVisibility(View.GONE);
        }
        // Removes this meeting through DeleteMeeting, passing its meeting id and the row position
        // with both flags false.
        holder.close_btn.setOnClickListener(v -> deleteMeeting
                .deletemeeting(locations.get(position).getMeeting().getMeetingId(), position,
                        false, false));

        // Name of the person the visit is for, taken from the encounter's extra data
        String symptoms = "";
        // Extra data is parsed as a JSON object; with both names present the result is "Jane Doe",
        // with only a first name it keeps a trailing space, and malformed JSON is logged leaving
        // whatever was appended before the error.
        if(!TextUtils.isEmpty(locations.get(index).getExtraData())){
            try {
                JSONObject jsonObject= new JSONObject(locations.get(index).getExtraData());
                if(jsonObject.has("firstName")){
                    symptoms=symptoms+jsonObject.getString("firstName")+" ";
                }
                if(jsonObject.has("lastName")){
                    symptoms=symptoms+jsonObject.getString("lastName");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String caller = "";
        String timezone = "";
        String time = "";
        try {
            String name="";
            String path="";
            // Show the other participant of the meeting, not the logged-in user
            if (UserName.contains(locations.get(index).getMeeting().getUsers().get(0).getUserName())){
                name = locations.get(index).getMeeting().getUsers().get(1).getFirstName() + " " +
                        locations.get(index).getMeeting().getUsers().get(1).getLastName();
                path=locations.get(index).getMeeting().getUsers().get(1).getImageUrl();
            }
            else {
                name = locations.get(index).getMeeting().getUsers().get(0).getFirstName() + " " +
                        locations.get(index).getMeeting().getUsers().get(0).getLastName();
                path=locations.get(index).getMeeting().getUsers().get(0).getImageUrl();
            }
            caller =name;
            // The start time string is read as epoch milliseconds for java.util.Date; a
            // non-numeric value throws here and falls to the outer catch, leaving the row mostly
            // unbound.
            long timeStamp = Long.parseLong(locations.get(index).getMeeting().getStartTime());
            DateTimeZone localTimeZone = DateTimeZone.getDefault();
            // Zone label is the device's default Joda zone name key at the current instant,
            // appended after the formatted time, for example "10:30 AM EST".
            timezone = localTimeZone.getNameKey(DateTimeUtils.currentTimeMillis());

                // First tries the clinic's time format; an IllegalArgumentException retries with
                // the default format, and any other failure leaves the time text empty.
                try {
                    time = dateFormatHandler.formatconverter(Engine.getInstance().clinicTimeFormat,
                            new Date(timeStamp)) + " " + timezone;
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                    time = new SimpleDateFormat(Engine.getInstance().defaultTimeFormat).format(new Date(timeStamp)) + " " + timezone;
                }catch (Exception e2){
                    time = "";
                    e2.printStackTrace();
                }

            holder.user_name.setText(caller);
            // The localized "for" label gets its first letter capitalized, so "for" becomes "For"
            // and the line reads "For: Jane Doe"; an empty label would throw and end binding
            // through the outer catch.
            String symptomsval=Engine.getInstance().setLanguageValue("kFor");
            symptomsval=symptomsval.substring(0,1).toUpperCase()+symptomsval.substring(1);
            if(!TextUtils.isEmpty(symptoms)) {
                holder.assesment_txt.setText(symptomsval+": "+symptoms);
            }
            String initialname="";
            // A null or empty image URL switches the row to a text avatar; otherwise the image
            // view keeps its visibility and Picasso loads the picture.
            if(path==null || path.equals("")){
                holder.profile_txt.setVisibility(View.VISIBLE);
                holder.clinic_image.setVisibility(View.GONE);
                // Without an image, show the initials of the second participant
                try {
                    initialname=locations.get(index).getMeeting().getUsers().get(1).getFirstName().substring(0,1)+(locations.get(index).getMeeting().getUsers().get(1).getLastName()!=null&&locations.get(index).getMeeting().getUsers().get(1).getLastName().length()>1?locations.get(index).getMeeting().getUsers().get(1).getLastName().substring(0,1):"");
                    holder.profile_txt.setText(initialname);
                    holder.profile_txt.setAllCaps(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // Picasso loads the picture asynchronously, showing the anonymous drawable while
                // loading and if the load fails.
                Picasso.with(activity)
                        .load(path)
                        .placeholder(R.drawable.anonymous_big)
                        .error(R.drawable.anonymous_big)
                        .into(holder.clinic_image);
            }

            // Final copies let the join listener pass the picture URL, initials and caller name to
            // the video screen.
            final String finalname=initialname;
            final String finalPath = path;
            final String finalCaller = caller;

            holder.time_txt.setText(time);
            // Price is parsed as a float; zero hides the fee, otherwise it shows two decimals, so
            // "12.5" becomes "Fee: $12.50" using the default locale's decimal separator.
            if (Float.parseFloat(locations.get(index).getMeeting().getPrice())==0){
                holder.fee_txt.setVisibility(View.GONE);
            }
            else {
                holder.fee_txt.setText(kTextFeeDollar+String.format("%.2f",Float.parseFloat(locations.get(index).getMeeting().getPrice())));
            }

            // When the brand name resource equals the parkway title, the fee and previsit button
            // are hidden and the cancel button shown; this runs after the fee step so it overrides
            // it.
            if (activity.getResources().getString(R.string.oem_name).equals(activity.getResources().getString(R.string.parkwaytitle))) {
                holder.previsit_btn.setText(kTextPrevisitInfo);
                holder.fee_txt.setVisibility(View.GONE);
                holder.previsit_btn.setVisibility(View.GONE);
                holder.delete_btn.setVisibility(View.VISIBLE);
            }
            // The newlook flag is a string resource compared with "true"; it hides the previsit
            // button and shows the cancel button regardless of brand.
            if (activity.getResources().getString(R.string.newlook).equals("true")) {
                holder.previsit_btn.setVisibility(View.GONE);
                holder.delete_btn.setVisibility(View.VISIBLE);
            }

            // Joining passes the meeting's session data, the encounter's ids and the display
            // values to the two-party video screen, then finishes this activity so the meetings
            // screen leaves the back stack.
            holder.join_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(activity, TwoPartyVideoChat.class);
                    intent.putExtra("token",locations.get(index).getMeeting().getToken());
                    intent.putExtra("sessionId",locations.get(index).getMeeting().getSessionID());
                    intent.putExtra("meet_clinicID",locations.get(index).getClinicID());
                    intent.putExtra("encounterID",locations.get(index).getEncounterID());
                    intent.putExtra("type",locations.get(index).getType());
                    intent.putExtra("meetingID",locations.get(index).getMeeting().getMeetingId());
                    intent.putExtra("created",locations.get(index).getCreated());
                    intent.putExtra("interview",locations.get(index).getInterview());
                    intent.putExtra("providerid",locations.get(index).getProviderID());
                    intent.putExtra("symptoms",locations.get(index).getSymptoms());
                    intent.putExtra("imageurl",finalPath);
                    intent.putExtra("intitalname",finalname);
                    intent.putExtra("callername",finalCaller);
                    intent.putExtra("isFromJoinMeeting","Yes");

                    // Only the parkway build tells DeleteMeeting about the join, with true as the
                    // last flag, before starting the call; both branches then start and finish the
                    // same way.
                    if (activity.getResources().getString(R.string.oem_name).equals(activity.getResources().getString(R.string.parkwaytitle))) {
                        deleteMeeting.joinMeeting(locations.get(position).getMeeting().getMeetingId(), position, true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    else {
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            });

            // Both reschedule and cancel open the same confirmation dialog; the boolean selects
            // the message and what Yes does.
            holder.btnReschedule.setOnClickListener(v -> ask(true, locations.get(position)));

            holder.delete_btn.setOnClickListener(v -> ask(false, locations.get(position)));

            // Non-parkway builds fetch the assessment page from the server; parkway shows the
            // encounter's stored interview content directly in the web view.
            holder.previsit_btn.setOnClickListener(v -> {
                if (!activity.getResources().getString(R.string.oem_name).equals(activity.getResources().getString(R.string.parkwaytitle))) {
                    getHtml(locations.get(position).getEncounterID());
                }
                else {
                    meetingsActivity.startActivity(new Intent(activity,SampleWebview.class).putExtra("Jsoncontent",locations.get(position).getInterview()).putExtra("title","Previsit Info"));
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return vi;
    }

    /**
     * Shows a confirmation dialog for one encounter; Yes either opens the provider list to rebook
     * it or sends a cancel request, and No only closes the dialog.
     */
    public void ask(boolean isReschedule, EncounterMeetingList.EncounterList location){
        try {
            Dialog dialog = new Dialog(activity, R.style.borderless_dialog);
            // Not cancelable, so back and outside taps do nothing; only the Yes and No buttons
            // close it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.ios_like_alert);
            TextView heading = (TextView) dialog.findViewById(R.id.tvalerthead);
            // The dialog heading shows the user's clinic name as stored in Engine.
            heading.setText(Engine.getInstance().getAsString(Engine.getInstance().userClinicName));
            final TextView content = (TextView) dialog.findViewById(R.id.tvalertcontent);
            if(isReschedule){
                content.setText("Are you sure you want to reschedule the appointment?");
            }else {
                content.setText("Are you sure you want to cancel the appointment?");
            }
            TextView yes = (TextView) dialog.findViewById(R.id.btnOk);
            TextView no = (TextView)dialog.findViewById(R.id.btnCancel);
            yes.setText("Yes");
            no.setText("No");

            // The dialog is dismissed before acting, so it is gone before the provider list opens
            // or the cancel request starts.
            yes.setOnClickListener(v -> {
                dialog.dismiss();
                if(isReschedule){
                    // ProviderList gets the encounter to reschedule, its clinic id and the stored
                    // call back fee; restorePreferences gives "" when that key was never saved.
                    Intent intent=new Intent(activity, ProviderList.class);
                    intent.putExtra("apt_instance",true);
                    intent.putExtra("toReSchedule",location);
                    intent.putExtra("clinicId",location.getClinicID());
                    intent.putExtra("callBackFee",restorePreferences("callBackFee"));
                    activity.startActivity(intent);
                }else {
                    // Passes -1 and false to ServiceHandler's cancel call; on success the listener
                    // checks that the reply is for the cancel endpoint before alerting the user.
                    serviceHandler.cancelAppointment(activity, -1, location, false,
                            new ServiceHandlerDelegate() {
                                @Override public void onSuccess(int statusCode, String apiFlag,
                                        HashMap<String, String> responseData, JSONObject jsonObj) {
                                    // Success for any other endpoint flag is ignored, so no alert
                                    // or refresh happens.
                                    if (apiFlag.equals("AdminEndPoint/am_json/cancel_apt.am")) {
                                        meetingsActivity.showPositiveAlert(
                                                "Cancel Appointment Request Sent",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                            int id) {
                                                        dialog.cancel();
                                                        // After the user acknowledges, non-parkway builds
                                                        // ask DeleteMeeting to refresh with an empty id and
                                                        // -1 position; parkway builds only close the alert.
                                                        if(!activity.getResources().getBoolean(R.bool.parkway)) {
                                                            // The last flag is true only when the showmeeting
                                                            // resource reads "false", ignoring case.
                                                            if(activity.getResources().getString(R.string.showmeeting).equalsIgnoreCase("false")) {
                                                                deleteMeeting.deletemeeting(
                                                                        "", -1, true, true);
                                                            }else {
                                                                deleteMeeting.deletemeeting(
                                                                        "", -1, true, false);
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }

                                // A failed cancel is only logged with its status code and endpoint
                                // flag; the user gets no message.
                                @Override public void onFail(int statusCode, String apiFlag) {
                                    Log.d("post",
                                            "::" + statusCode + "::" + apiFlag);
                                }
                            });
                }
            });
            // No closes the dialog without side effects.
            no.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a one-off Retrofit client per call, fetches the assessment page for the encounter,
     * and opens it in the web view under the title "My Assessment".
     */
    void getHtml(String encounterId){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Logs full request and response bodies, with 30-second connect, write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Uses the shared base URL from ApiClient with a Gson converter; the getHtml call returns
        // a raw ResponseBody, so its text is read directly.
        ApiEndpointInterface webservices = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ApiClient.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiEndpointInterface.class);
        meetingsActivity.showLoading(Engine.getInstance().
                getLocalizedString("kMsgLoading","Loading..."));
        // The request uses the user id saved in MeetingsActivity's preferences and runs
        // asynchronously; enqueue returns at once, and the loading indicator stays up until a
        // callback runs.
        webservices.getHtml(meetingsActivity.restorePreferences("user_iD"),encounterId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        meetingsActivity.dismissLoading();
                        // Only a successful HTTP response opens the page; other status codes just
                        // close the loading indicator.
                        if(response.isSuccessful()){

                            try {
                                // The body is read as a string once and passed to the web view; an
                                // IOException while reading is logged and nothing opens.
                                meetingsActivity.startActivity(new Intent(activity,SampleWebview.class).putExtra("Jsoncontent",response.body().string()).
                                        putExtra("title","My Assessment"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures only hide the loading indicator, with no message to the
                        // user.
                        meetingsActivity.dismissLoading();
                    }
                });
    }

    /**
     * Reads a string from the "user" preferences file in private mode, returning "" for a missing
     * key and null if the read throws.
     */
    public String restorePreferences(String key) {
        try {
            SharedPreferences sharedPreferences =
                    activity.getSharedPreferences("user", 0);
            String pre = sharedPreferences.getString(key, "");
            return pre;
        } catch (Exception e) {
            return null;
        }
    }
}
