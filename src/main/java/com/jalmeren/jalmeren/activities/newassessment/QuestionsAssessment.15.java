package com.jalmeren.jalmeren.activities.newassessment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.SubscriptionCall;
import com.jalmeren.jalmeren.model.SubscriptionCallResponse;
import com.jalmeren.jalmeren.model.Subscriptions;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.utils.ConstantEngine;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.google.gson.Gson;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import okhttp3.MultipartBody;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    EditText answer_edit;
    TextView endpointquestion_txt;
    Activity activity;
    ServiceHandler serviceHandler;
    private Location location;
    private String clinicId, subscriptionPlanId, cardInfo, cardEnding;
    private double latitude, longitude;

    private String subMaxEncount, discountAmount, strInterval;

    private boolean assSubsc, comesFromFirstTimeSubscription;
    private TextView txtPaymentVisitFee;
    String paymentVisitFee = "Visit fee: $";

    RecyclerView rvSubscription;
    LinearLayout laySubscription;
    Context context;
    Double encounterSubAmount, payableFee;
    List<Subscriptions> activeSubscriptionsList;
    boolean isNextButtonEnabled;

    List<VideoModel> videoModelList;
    int uploadcount;


    /**
     * Each successful upload appends to videoModelList and raises uploadcount before calling
     * uploadVideoAPI with the new count, so the list size and the count stay equal. The Next
     * button is enabled again on both success and failure.
     */
    public void uploadVideo(MultipartBody.Part file, final String videourl) {
        showLoading(Engine.getInstance().getLocalizedString("kTextUploading", "Uploading..."));
        serviceHandler.getUploadAPI(restorePreferences("user_iD"), file, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                isNextButtonEnabled = true;
                String url = ((UploadImageAPI) result).getUrl();
                VideoModel videoModel = new VideoModel();
                videoModel.videoThumbnailUrl = videourl;
                videoModel.videoUrl = url;
                videoModelList.add(videoModel);
                uploadcount++;
                uploadVideoAPI(uploadcount);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                isNextButtonEnabled = true;
                Toast.makeText(QuestionsAssessment.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void countryvalue(String display, String subscriptionPlanId, int id) {

        if (subscriptionPlanId.equalsIgnoreCase("-1")) {
            controlRequest(answer_edit.getText().toString());
        } else {
            this.subscriptionPlanId = subscriptionPlanId;

            if (Engine.getInstance().cardInfo != null || !TextUtils.isEmpty(cardInfo)) {

                if (Engine.getInstance().cardInfo != null && !Engine.getInstance().cardInfo.isEmpty()) {
                    cardInfo = Engine.getInstance().cardInfo;
                    controlRequest(answer_edit.getText().toString());
                    // The flag is set after controlRequest returns, so code reached from
                    // controlRequest still sees the previous value.
                    comesFromFirstTimeSubscription = true;
                } else if (!TextUtils.isEmpty(cardInfo)) {
                    controlRequest(answer_edit.getText().toString());
                    comesFromFirstTimeSubscription = true;
                } else if (activeSubscriptionsList != null) {
                    this.subscriptionPlanId = subscriptionPlanId;
                    paymentProcesses(false, false, true);
                }
            } else if (activeSubscriptionsList != null) {
                this.subscriptionPlanId = subscriptionPlanId;
                paymentProcesses(false, false, true);
            }
        }
    }

    /**
     * Chooses the subscription start and interval either from the plan just bought here (assSubsc)
     * or from the stored profile, then applies the discount for the current period. Without a
     * start date or interval the subsidy is used as a stored fee and no discount is computed.
     */
    private void checkInterval(String multiplierFeemoney, String subSidyvalue, boolean isFree) {

        endpointquestion_txt.setVisibility(View.GONE);

        long maxtime;
        String getDate, getSubscriptionInterval;
        Calendar mydate = Calendar.getInstance();

        if (assSubsc) {
            getSubscriptionInterval = strInterval;
            getDate = restorePreferences("SubscriptionPlanStartDate");
        } else {
            getDate = Engine.getInstance().subscriptionStartMillisecond;
            getSubscriptionInterval = Engine.getInstance().subscriptionInterval;
        }

        // The interval may arrive as the text "null" from the server, so that is treated the same
        // as missing.
        if (getDate != null && getSubscriptionInterval != null && !getSubscriptionInterval.contains("null")) {
            // getDate must be epoch milliseconds as a decimal string; anything else throws
            // NumberFormatException.
            mydate.setTime(new Date(Long.parseLong(getDate)));

            int k;

            if (getSubscriptionInterval.equalsIgnoreCase("month")) {
                mydate.add(Calendar.MONTH, 1);
                k = 1;
            } else if (getSubscriptionInterval.equalsIgnoreCase("quarter")) {
                mydate.add(Calendar.MONTH, 3);
                k = 3;
            } else if (getSubscriptionInterval.equalsIgnoreCase("year")) {
                mydate.add(Calendar.MONTH, 12);
                k = 12;
            } else {
                k = 0;
            }

            maxtime = mydate.getTimeInMillis();
            calculateDeduction(multiplierFeemoney, subSidyvalue, maxtime, k, isFree);
        } else {
            double fee = Double.parseDouble(multiplierFeemoney);
            percentageAmount(Double.parseDouble(subSidyvalue), fee, false, isFree);
        }
    }

    /**
     * Walks the subscription period forward to the current one, then decides whether this visit is
     * free, discounted or full price based on the encounter count within the period.
     */
    void calculateDeduction(String multiplierFeemoney, String subSidyvalue, long maxtime, int k, boolean isFree1) {
        boolean isFree = isFree1;
        long currentcount = System.currentTimeMillis();
        double fee = 0;
        fee = Double.parseDouble(multiplierFeemoney);
        double money = Double.parseDouble(subSidyvalue);
        // Only a period that has not yet ended can grant a discount; see the else branch for older
        // periods.
        if (currentcount < maxtime) {

            String maxencount = "", maxencountCount = null, maxencountCounttime = null;
            if (!assSubsc) {
                maxencount = Engine.getInstance().subscriptionMaxEncounter;
            } else {
                maxencount = "0";
            }
            // The stored counter has the form "count_millis", for example "1_1700000000000": the
            // number of encounters used and the time the count started. A value with no underscore
            // leaves both parts null and is treated as a fresh period.
            if (maxencount != null && maxencount.contains("_")) {
                final String[] enrollments = maxencount.split("_");

                if (enrollments[0] != null) {
                    maxencountCount = enrollments[0];
                }

                // split drops trailing empty strings, so a value like "3_" yields a one-element
                // array and this index throws; the null checks do not guard against that.
                if (enrollments[1] != null) {
                    maxencountCounttime = enrollments[1];
                }
            }

            if (maxencountCounttime != null) {
                Calendar mycalendar = Calendar.getInstance();
                mycalendar.setTime(new Date(Long.parseLong(maxencountCounttime)));
                mycalendar.add(Calendar.MONTH, k);
                long maxtime1 = mycalendar.getTimeInMillis();
                // The counter is still valid only when its own start plus one interval reaches
                // past the current period end; otherwise it belongs to an earlier period and is
                // restarted at 1.
                if (maxtime1 > maxtime) {
                    if (!maxencount.equalsIgnoreCase("0")) {
                        // Under the encounter limit the subscription discount applies; at or over
                        // it the fee is shown without discount.
                        if (Integer.parseInt(maxencountCount) < Engine.getInstance().subscriptionMaxEncounterSize) {
                            // A 100 percent subsidy, after rounding, means nothing is charged, so
                            // for a paid visit the request is sent at once instead of showing a
                            // fee.
                            if (Math.round(Float.parseFloat(subSidyvalue)) == 100) {
                                if (!isFree) {
                                    txtPaymentVisitFee.setVisibility(View.GONE);
                                    controlRequest(answer_edit.getText().toString());
                                } else {
                                    payableFee = 0.00;
                                }
                            } else {
                                percentageAmount(money, fee, true, isFree);
                            }
                        } else {
                            percentageAmount(money, fee, false, isFree);
                        }
                    } else {
                        if (Math.round(Float.parseFloat(subSidyvalue)) == 100) {
                            if (!isFree) {
                                txtPaymentVisitFee.setVisibility(View.GONE);
                                controlRequest(answer_edit.getText().toString());
                            } else {
                                payableFee = 0.00;
                            }
                        } else {
                            percentageAmount(money, fee, true, isFree);
                            // The counter restarts at one encounter, stamped with now, whenever a
                            // discounted fee is applied in a new period.
                            storePreferences("maxEncounterCount", "1" + "_" + currentcount);
                        }

                    }

                } else {
                    percentageAmount(money, fee, true, isFree);
                    storePreferences("maxEncounterCount", "1" + "_" + currentcount);
                }
            } else {
                if (Math.round(Float.parseFloat(subSidyvalue)) == 100) {
                    if (!isFree) {
                        txtPaymentVisitFee.setVisibility(View.GONE);
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        payableFee = 0.00;
                    }
                } else {
                    percentageAmount(money, fee, true, isFree);
                    storePreferences("maxEncounterCount", "1" + "_" + currentcount);
                }
            }
        } else {
            // Period already over: move its end forward by one interval and check again
            Calendar mycalendar = Calendar.getInstance();
            mycalendar.setTime(new Date(maxtime));
            mycalendar.add(Calendar.MONTH, k);
            long maxtime1 = mycalendar.getTimeInMillis();
            calculateDeduction(multiplierFeemoney, subSidyvalue, maxtime1, k, isFree);
        }
    }

    private void percentageAmount(double money, double fee, boolean higher, boolean isFree) {

        if (higher) {
            double amount = money;
            // With higher set the discount is applied to the fee, e.g. fee 80 and money 25 gives
            // 80 - 0.8 * 25 = 60. Without it payableFee keeps its earlier value and must already
            // be set, or the unboxing below throws.
            payableFee = fee - ((fee / 100) * amount);
        }

        payableFee = roundDouble(payableFee);


        // Flooring to cents never rounds the shown fee up, e.g. 12.349 becomes 12.34.
        double majildoubleValues = Math.floor(payableFee * 100) / 100;
        String value = String.format("%.2f", majildoubleValues);

        String textMajilFees = paymentVisitFee + " " + value;
        txtPaymentVisitFee.setText(textMajilFees);

        if (!isFree) {
            partnerDiscountEnableCheck(isFree);
        }
    }

    /**
     * Subscribes the user to a plan and, on success, records the start time, discount and interval
     * locally before saving them to the profile; on failure the plan list is shown again.
     */
    private void subscriptionCall(String planName, String planID, int amount, String cardinfo) {

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        laySubscription.setVisibility(View.GONE);
        endpointquestion_txt.setVisibility(View.GONE);

        SubscriptionCall subscriptionCall = new SubscriptionCall();

        if (cardinfo != null) {
            subscriptionCall.setCreditCardInfo(cardinfo);
        }

        subscriptionCall.setUserID(Engine.getInstance().user_iD);
        subscriptionCall.setPlanID(planID);
        subscriptionCall.setClinicID(Engine.getInstance().clinicId);
        // payableFee must be set before this call or unboxing throws.
        subscriptionCall.setEncounterFee(payableFee.toString());
        subscriptionCall.setEncounterID(restorePreferences("Encounter_ID"));

        serviceHandler.getSubscriptionCall(subscriptionCall, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();

                long currentcount = System.currentTimeMillis();

                // The start time is stored before profileUpdate, which reads it back from
                // preferences.
                storePreferences("SubscriptionPlanStartDate", String.valueOf(currentcount));

                subMaxEncount = "0";
                discountAmount = ((SubscriptionCallResponse) result).getPercentDiscount().toString();
                strInterval = ((SubscriptionCallResponse) result).getInterval();
                assSubsc = true;
                storePreferences("SubscriptionPercentage", ((SubscriptionCallResponse) result).getPercentDiscount().toString());
                Engine.getInstance().subscriptionInterval = ((SubscriptionCallResponse) result).getInterval();

                if (((SubscriptionCallResponse) result).getMaxEncouters() != null) {
                    Engine.getInstance().subscriptionMaxEncounterSize = ((SubscriptionCallResponse) result).getMaxEncouters();
                } else {
                    // Without a limit from the server, two encounters per period are allowed.
                    Engine.getInstance().subscriptionMaxEncounterSize = 2;
                }

                rvSubscription.setVisibility(View.GONE);

                double currentfee = Double.parseDouble(((SubscriptionCallResponse) result).getAmount());

                // The plan amount is divided by the clinic multiplier when one is set and not "0";
                // for example 5000 with multiplier 100 gives 50.
                if (!TextUtils.isEmpty(restorePreferences("Clinic_currencyMultiplier")) && !restorePreferences("Clinic_currencyMultiplier").equals("0"))
                    currentfee = currentfee / Integer.parseInt(restorePreferences("Clinic_currencyMultiplier"));

                encounterSubAmount = currentfee;

                endpointquestion_txt.setVisibility(View.GONE);

                payableFee = Double.parseDouble(((SubscriptionCallResponse) result).getTotalCharged());
                Engine.getInstance().subscriptionPlanId = ((SubscriptionCallResponse) result).getId();
                profileUpdate(((SubscriptionCallResponse) result).getName(), ((SubscriptionCallResponse) result).getId());
            }

            @Override
            public void onFailure(String message) {

                dismissLoading();
                laySubscription.setVisibility(View.VISIBLE);
                endpointquestion_txt.setVisibility(View.GONE);
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KUnabletToSubscribeToPlan", "Unable to subscribe the plan."));
                loadBack();
            }
        });
    }

    /**
     * Merges the new plan into the stored extra data and sends the whole profile. The assessment
     * request continues whether the update succeeds or fails.
     */
    private void profileUpdate(String subscriptionPlanName, Integer planID) {

        showLoading(Engine.getInstance().setLanguageValue("kSavingProfile"));

        JSONObject jsObjEx = null;
        if (!TextUtils.isEmpty(Engine.getInstance().extraData)) {
            try {
                jsObjEx = new JSONObject(Engine.getInstance().extraData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Gson gson = new Gson();
        UserProfileNew.ExtraData extraData;
        if (jsObjEx != null) {
            // Existing extra data fields are kept; only the subscription fields below are
            // overwritten.
            extraData = gson.fromJson(String.valueOf(jsObjEx), UserProfileNew.ExtraData.class);
        } else {
            extraData = new UserProfileNew().new ExtraData();
        }

        // Resets the used-encounter count to zero for the new plan.
        extraData.setSubscriptionMaxEncounterNo("0");
        extraData.setSubscriptionStartMillisecond(restorePreferences("SubscriptionPlanStartDate"));
        extraData.setPlanID(planID);
        extraData.setPlanName(subscriptionPlanName);
        if (cardInfo != null && !cardInfo.isEmpty()) {
            extraData.setCreditCardInfo(cardInfo);
            ConstantEngine.getInstance().setCardinfo(cardInfo);
        }

        if (cardEnding != null && !cardEnding.isEmpty()) {
            extraData.setCardEnding(cardEnding);
        }

        UserProfileNew userProfileNew = new UserProfileNew();
        userProfileNew.setProfileEmail(Engine.getInstance().user_emailID);
        userProfileNew.setBirthdate(Engine.getInstance().birthdate);
        userProfileNew.setDob(Engine.getInstance().dob);
        userProfileNew.setCellNumber(Engine.getInstance().phone_number);
        userProfileNew.setScreenName(Engine.getInstance().user_Names);
        userProfileNew.setFirstName(Engine.getInstance().user_firstName);
        userProfileNew.setLastName(Engine.getInstance().user_lastName);
        userProfileNew.setGender(Engine.getInstance().user_gender);
        userProfileNew.setImageURL(Engine.getInstance().image_uRL);
        userProfileNew.setUserID(Engine.getInstance().user_iD);
        userProfileNew.setAddress(Engine.getInstance().user_address);
        userProfileNew.setCity(Engine.getInstance().user_city);
        userProfileNew.setState(Engine.getInstance().user_state);
        userProfileNew.setZipCode(Engine.getInstance().user_zipcode);
        userProfileNew.setCountry(Engine.getInstance().user_country);
        userProfileNew.setLanguageId(Engine.getInstance().language_id);
        userProfileNew.setProviderStatus(Engine.getInstance().providerStatus);
        userProfileNew.setMeasurementSystem(Engine.getInstance().ms);
        userProfileNew.setExtraData(extraData);
        userProfileNew.setHeight(Engine.getInstance().height);
        userProfileNew.setPassport(Engine.getInstance().user_passport);
        userProfileNew.setNpi("0");
        userProfileNew.setOemID("120");

        if (Engine.getInstance().user_pregnant != null) {
            // user_pregnant must be a decimal integer string when present.
            userProfileNew.setPregnant(Integer.parseInt(Engine.getInstance().user_pregnant));
        }
        userProfileNew.setEthnicity(Engine.getInstance().user_ethnicity);

        userProfileNew.setEmail(Engine.getInstance().user_email);

        // The local copy is updated before the server reply, so it holds the new plan even if the
        // update fails.
        Engine.getInstance().extraData = new Gson().toJson(extraData);

        serviceHandler.getNewlyUpdateUserProfile(userProfileNew, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                controlRequest(answer_edit.getText().toString());

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                controlRequest(answer_edit.getText().toString());
            }
        });
    }

    /**
     * Requests the location permission when missing but reads the position right away, so on first
     * run the coordinates are set only if the tracker can already provide them.
     */
    private void setCurrentLocation() {
        GPSTracker gps = new GPSTracker(this);

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (Build.VERSION.SDK_INT >= 23) {
            if (!EasyPermissions.hasPermissions(this, perms)) {
                this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                this.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1344);
            }
        }
        if (gps.canGetLocation) {
            location = gps.getLocation();
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }
    }

    public void getProfileDataFromAssessment(String subscriptionPlanName, Integer planID) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

        serviceHandler.getProfileDetails(Engine.getInstance().user_iD, new DataListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the inactivity timer used for the security PIN.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);

        // When a PIN is set and the inactivity time has run out, the PIN dialog is shown on return
        // to this screen.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }

    }

    private void navigateToPaypalActivity(boolean paypal, boolean isFree) {
    }

    @Override
    protected void permission(String stringID) {
    }

    @Override
    protected void clinicreaded(String clinicID) {

    }

    @Override
    protected void handleWeightEntry(String weight_loss) {

    }

    @Override
    protected void handleHeightEntry(String weight_loss) {

    }

    public class AudioModel {
        public String url;
    }

    public class Picturemodel {
        public String photoThumbnailUrl;
        public String photoUrl;
    }

    public class VideoModel {
        public String videoThumbnailUrl;
        public String videoUrl;
    }

}
