package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.activities.webView.DoorDashViewActivity;
import com.jalmeren.jalmeren.deliveryService.DeliveryService;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.newModel.pharmacySearch.DoordashRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.DoordashResponse;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesResponse;
import com.jalmeren.jalmeren.retrofit.NexioPaymentRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymentResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import okhttp3.MultipartBody;

/**
 * Assessment screen fragment handling pharmacy selection, delivery-service discovery, payment
 * hand-off and medical record upload. Request codes used here: 213 for the delivery list, 17 and
 * 104 for payment, 1024 and 111 for file picking.
 */
public class QuestionsAssessment extends BaseNewView implements CountryInterface {
    Activity activity;
    private String clinicId;
    Context context;
    private String deliveryCharge;
    private DeliveryService.Pharmacy deliveryPharmacy;
    List<DoordashResponse> doordashResponse;
    private String filePath;
    ImageView flag_img;

    DoseSearchPharmaciesResponse.ExtraDataPharmacy lastPharmacyDetailsList;
    RelativeLayout layPharmacy;
    TextView locationalert_txt;
    NewPharmacySearchResponse protocolPharmacyDetails1;
    private String rxRunnerUsernames;
    TextView selectansw;
    ServiceHandler serviceHandler;
    TextView tvOtherPharmacies;
    TextView tvPreferredPharmacy;
    private TextView txtContentDeliveryService;
    private TextView txtDeliveryService;
    TextView txtLastPharmacy;
    TextView txtPharmacy;
    private TextView txtRecordDate;
    private TextView txtSelectFile;
    Calendar uploadMedicalRecordDate;

    String recordDate = "Record Date";
    String plsProvideFile = "Please provide file";
    String plsProvideFileName = "Please provide file name";
    String plsProvideDescription = "Please provide description";
    String plsProvideRecordDate = "Please provide record date";
    String errorInMedicalRecord = "Error occur in medical record";
    String uploadingFile = "Uploading file";

    Double payableFee;

    private boolean protocolPharmacyDetailflag;

    private double latitude;
    private double longitude;



    /**
     * Looks up a single pharmacy by id and shows it as the preferred choice. The search fields
     * other than the id are fixed placeholders, because the id alone selects the result.
     */
    private void getPharmacyById(String pharid,int eprescribetype,boolean showDash){
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        // Default delivery text is set before the request, so it stays if the lookup fails early.
        txtPharmacy.setText("Your prescription will be delivered within 48 hours to your profile address.");
        NewPharmacySearchRequest newPharmacySearchRequest = new NewPharmacySearchRequest();
        newPharmacySearchRequest.setTerm("");
        newPharmacySearchRequest.set24hr(false);
        newPharmacySearchRequest.setCount(10);
        newPharmacySearchRequest.setLatitude(0.0);
        newPharmacySearchRequest.setLongitude(0.0);
        newPharmacySearchRequest.setOnline(false);
        newPharmacySearchRequest.setPage(1);
        newPharmacySearchRequest.setPharmacyID(pharid);

        serviceHandler.getNewPharmacySearch(Engine.getInstance().user_iD, newPharmacySearchRequest, new DataListener(){
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                protocolPharmacyDetails1=(NewPharmacySearchResponse)object;
                selectansw.setVisibility(View.GONE);
                locationalert_txt.setVisibility(View.GONE);
                flag_img.setVisibility(View.VISIBLE);
                flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
                if(showDash){
                    tvPreferredPharmacy.setBackground(getResources().getDrawable(R.drawable.button_orange));
                }
                tvPreferredPharmacy.setVisibility(View.VISIBLE);
                tvOtherPharmacies.setVisibility(View.VISIBLE);
                // Assumes a successful response holds at least one entry. An empty list throws
                // here.
                tvPreferredPharmacy.setText(Engine.getInstance().setLanguageValue("kPharmacyButton").
                        replace("[Pharmacy]", protocolPharmacyDetails1.getList().get(0).getStoreName()));
                // Hides the last-used pharmacy option when it is the same pharmacy as the
                // preferred one, so it is not offered twice.
                if(lastPharmacyDetailsList!=null && lastPharmacyDetailsList.getPharmacyID() != null &&
                        lastPharmacyDetailsList.getPharmacyID().equalsIgnoreCase(protocolPharmacyDetails1.
                                getList().get(0).getPharmacyID().toString())){
                    txtLastPharmacy.setVisibility(View.GONE);
                }
                // Patient registration only happens for e-prescription type 1. In this path the
                // final flag is true, while the delivery path passes false.
                if(eprescribetype==1)
                {
                    doDoseSpotAddPatient(false,true,true, true);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                tvOtherPharmacies.setVisibility(View.GONE);
                protocolPharmacyDetailflag=false;
                selectansw.setVisibility(View.VISIBLE);
                txtPharmacy.setText(Engine.getInstance().getLocalizedString("kAssPharmacyDescription", getResources().getString(R.string.endpoint_content)));
            }
        });

    }



    /**
     * Asks for delivery-capable pharmacies around the current latitude and longitude within the
     * given radius. On a non-empty result it opens the delivery list screen.
     */
    private void getDoorPharmacyById(List<DoordashRequest.Pharmacy>pharmacy,int distance) {

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        DoordashRequest request = new DoordashRequest();
        DoordashRequest.Origin origin = new DoordashRequest.Origin();
        origin.setLat(String.valueOf(latitude));
        origin.setLon(String.valueOf(longitude));
        request.setPharmacies(pharmacy);
        request.setOrigin(origin);
        request.setRadius(distance);

        serviceHandler.getDoorDashPharmacy(request, new DataListener() {

            @Override
            public void onSuccess(Object object) {

                // Set before the result is checked. It is reset to false on an empty list through
                // noDoorDashList.
                protocolPharmacyDetailflag = true;
                doordashResponse=(List<DoordashResponse>)object;
                if(doordashResponse.size()>0)
                {
                    // Sorts nearest first, so index 0 is the closest pharmacy, and
                    // getPharmacyByIdDoorDash relies on that. A null distance throws.
                    Collections.sort(doordashResponse, new Comparator<DoordashResponse>() {
                        @Override
                        public int compare(DoordashResponse p1, DoordashResponse p2) {
                            return p1.getDistance().getValue().compareTo(p2.getDistance().getValue());
                        }
                    });

                   // The loading indicator is left showing here. It is expected to be dismissed
                   // after the result of request 213 returns.
                   Intent data=new Intent(activity, DoorDashViewActivity.class);
                    startActivityForResult(data, 213);
                }
                else
                {
                    Toast.makeText(context,"No near by Pharmacy",Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    noDoorDashList();
                }

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                noDoorDashList();
            }
        });

    }

    /**
     * Resets the pharmacy area to the no-delivery state. The second setText replaces the first
     * with the localized description.
     */
    private void noDoorDashList()
    {
        flag_img.setVisibility(View.VISIBLE);
        flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
        txtPharmacy.setText("Your prescription will be delivered within 48 hours to your profile address.");
        tvOtherPharmacies.setVisibility(View.GONE);
        protocolPharmacyDetailflag=false;
        selectansw.setVisibility(View.VISIBLE);
        txtPharmacy.setText(Engine.getInstance().getLocalizedString("kAssPharmacyDescription", getResources().getString(R.string.endpoint_content)));
    }
    /**
     * Resolves the nearest delivery pharmacy, the first entry after sorting, into full pharmacy
     * details. It needs doordashResponse to be non-empty. The pharmacy panel is hidden for now and
     * shown again on failure.
     */
    private void getPharmacyByIdDoorDash(){
        layPharmacy.setVisibility(View.GONE);
        int eprescribetype = Engine.getInstance().ePrescriptionType;
        // A clinic-specific type from the launching intent overrides the global e-prescription
        // type.
        if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
            eprescribetype = getIntent().getIntExtra("Clinic_ePrescriptionType",0);
        }
        NewPharmacySearchRequest newPharmacySearchRequest = new NewPharmacySearchRequest();
        newPharmacySearchRequest.setTerm("");
        newPharmacySearchRequest.set24hr(false);
        newPharmacySearchRequest.setCount(10);
        newPharmacySearchRequest.setLatitude(0.0);
        newPharmacySearchRequest.setLongitude(0.0);
        newPharmacySearchRequest.setOnline(false);
        newPharmacySearchRequest.setPage(1);
        newPharmacySearchRequest.setPharmacyID(doordashResponse.get(0).getId());
        final int finalEPrescriptionType = eprescribetype;

        serviceHandler.getNewPharmacySearch(Engine.getInstance().user_iD, newPharmacySearchRequest, new DataListener(){
            @Override
            public void onSuccess(Object object) {
                protocolPharmacyDetails1=(NewPharmacySearchResponse)object;
                if(finalEPrescriptionType==1)
                {
                    // Called before dismissing the loader and continuing, so registration starts
                    // before getToProceedPharmacy moves the flow on.
                    doDoseSpotAddPatient(false,true,true, false);
                }
                dismissLoading();
                addAudit(restorePreferences("Encounter_ID"), "Free Delivery Accepted",30,true,false);
                protocolPharmacyDetailflag=true;
                 getToProceedPharmacy();

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                noDoorDashList();
               layPharmacy.setVisibility(View.VISIBLE);
            }
        });


    }
    /**
     * Finds the first delivery service that covers the active state and is open now, with at least
     * one of its pharmacies also open. It stores that service's settings and stops there. The
     * clinic's current-location state takes priority over the profile state.
     */
    private void showDeliveryServices() {
        String deliveryService = Engine.getInstance().getAsString(Engine.getInstance().deliveryServices);
        if (!deliveryService.isEmpty()) {
            try {
                String userState = Engine.getInstance().user_state;
                String clinicState = Engine.getInstance().userCurrentLocationState;
                if (clinicState != null && !clinicState.isEmpty()) {
                    userState = clinicState;
                }
                Gson gson = new Gson();
                List<DeliveryService> deliveryServices = gson.fromJson(Engine.getInstance().deliveryServices, new TypeToken<List<DeliveryService>>() {
                }.getType());
                if (deliveryServices != null) {
                    for (DeliveryService deliveryService1 : deliveryServices) {
                        // State matching is exact and case-sensitive.
                        for (String state : deliveryService1.getStateAsList()) {

                            if (!state.equals(userState)) {
                                continue;
                            }
                            if (isServiceAvailable(deliveryService1.getHoursOfOperation())) {
                                List<DeliveryService.Pharmacy> pharmacies = deliveryService1.getPharmacy();
                                for (DeliveryService.Pharmacy pharmacy : pharmacies) {
                                    if (isServiceAvailable(pharmacy.getHoursOfOperation())) {
                                        selectansw.setText(Engine.getInstance().getLocalizedString("kSelectPharmacy", "Select Pharmacy (Self Pick Up)"));
                                        txtDeliveryService.setVisibility(View.VISIBLE);
                                        txtContentDeliveryService.setVisibility(View.VISIBLE);
                                        if (deliveryService1.getServiceDesc() != null) {
                                            txtContentDeliveryService.setText(deliveryService1.getServiceDesc());
                                        }
                                        rxRunnerUsernames = deliveryService1.getRxRunnerUsernames();
                                        deliveryCharge = deliveryService1.getDeliveryCharge();
                                        // Copies the service-level tax rate onto the chosen
                                        // pharmacy so later charge calculation can read it from
                                        // the pharmacy alone.
                                        pharmacy.setTaxRate(deliveryService1.getTaxRate());
                                        deliveryPharmacy = pharmacy;
                                        return;
                                    }

                                }
                            }

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // Hours are one entry per weekday, open/close given in minutes since midnight; 0 means closed.
    private boolean isServiceAvailable(String powList) {
        Gson gson = new Gson();
        // Throws on malformed JSON, and a null or empty string yields null and then a
        // NullPointerException on size(). The only caller shown wraps this in a catch-all.
        List<DeliveryService.HourOperation> powerList = gson.fromJson(powList, new TypeToken<List<DeliveryService.HourOperation>>() {
        }.getType());
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (powerList.size() >= dayOfWeek) {
            // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so the list is indexed from
            // Sunday at position 0. A list shorter than today's index reads as closed rather than
            // throwing.
            DeliveryService.HourOperation hourOperation = powerList.get(dayOfWeek - 1);
            // Either bound at 0 marks the day closed, so a day that opens at midnight can never
            // report as open.
            if (hourOperation.getOpen()!=0&&hourOperation.getClose()!=0){
                // Minutes since local midnight. For example, 14:35 gives 14*60+35 = 875, in the
                // same units as open and close.
                int currentMin = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);

                // Both bounds are inclusive. For example, open 540 (09:00) and close 1020 (17:00)
                // give true from 09:00 through 17:00 itself. Hours that cross midnight, such as
                // close < open, never match.
                if (currentMin >= hourOperation.getOpen() && currentMin <= hourOperation.getClose()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void getNexioUrl(boolean showCCSaveInfo,boolean fromSbnScription) {

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        // Truncates toward negative infinity instead of rounding to cents. For example, 12.349
        // gives 1234.9, floored to 1234, sent as "12.34". payableFee must be set before this runs
        // or the unboxing throws.
        double aDouble = Math.floor(payableFee * 100);
        // Uses the default locale, so a device with comma decimals would send "12,34".
        String strPayment = String.format("%.2f", aDouble / 100);
        NexioPaymentRequest request = new NexioPaymentRequest();
        request.setUserID(restorePreferences("user_iD"));
        request.setUsername(Engine.getInstance().getAsString(Engine.getInstance().email));
        request.setAmount(strPayment);
        request.setClinicID(Engine.getInstance().clinicId);
        // An empty stored currency falls back to usd. Any other value is passed through unchanged.
        if(restorePreferences("Clinic_currency").equals(""))
        {
            request.setCurrency("usd");
        }
        else
        {
            request.setCurrency(restorePreferences("Clinic_currency"));
        }
        request.setDescription("eClinic visit fee");
        // Throws NumberFormatException if the stored encounter id is empty or not numeric, before
        // any request is sent.
        request.setEncounterID(Integer.parseInt(restorePreferences("Encounter_ID")));
        request.setOemID(Integer.valueOf("120"));
        request.setSaveCard(true);
        request.setAuthOnly(false);
        serviceHandler.getNexioPaymentURL(request, new DataListener() {

            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                NexioPaymentResponse nexioPaymentResponse=(NexioPaymentResponse)object;
                if (nexioPaymentResponse.getUrl() != null) {
                    String url = "https://portal.example/ivisit/#/nexio_processing?url=" +
                            nexioPaymentResponse.getUrl() +
                            "&transactionID=" + nexioPaymentResponse.getTransactionID();
                    Log.e("NexioURL", "" + url);
                    Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                    intent.putExtra("payType", url);
                    // The save-card prompt flag is only passed when card storage is enabled.
                    // Otherwise the receiving screen sees no extra at all.
                    if(Engine.getInstance().storeCreditCard)
                    {
                        intent.putExtra("showCCSaveInfo", showCCSaveInfo);
                    }
                    intent.putExtra("payableFee", String.valueOf(payableFee));
                    intent.putExtra("payTypeTransactionId", nexioPaymentResponse.getTransactionID());
                    intent.putExtra("title", "Payment Options");
                    intent.putExtra("userId", restorePreferences("user_iD"));
                    intent.putExtra("clinicID", restorePreferences("clinicID"));
                    intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().email));
                    intent.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                    intent.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    intent.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    intent.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    intent.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    intent.putExtra("isFromRunningAssessment", true);

                    intent.putExtra("protocol", 0);
                   // Result code 17 is used for a normal visit payment and 104 when coming from a
                   // subscription. onActivityResult must tell the two flows apart by these codes.
                   if(!fromSbnScription) {
                       startActivityForResult(intent, 17);
                   }
                   else
                   {
                       intent.putExtra("isFromAssessment", "true");
                       startActivityForResult(intent, 104);
                   }
                } else
                    Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kMsgSomethingWentWrong"));

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                Utility.showToastMessage(activity, message);
            }
        });

    }

    /**
     * Builds the medical record upload dialog. txtRecordDate and txtSelectFile are kept as fields
     * so picker results can update them after the dialog callbacks return.
     */
    private void uploadAlert() {
        try {
            final Dialog upload = new Dialog(this, R.style.borderless_dialog);
            upload.setCancelable(false);
            upload.setContentView(R.layout.upload_alert);
            TextView tvalerthead = (TextView) upload.findViewById(R.id.tvalerthead);
            txtRecordDate = (TextView) upload.findViewById(R.id.txtRecordDate);
            EditText edtFileName = (EditText) upload.findViewById(R.id.edtFileName);
            EditText edtDescription = (EditText) upload.findViewById(R.id.edtDescription);
            final Spinner spnFileType = (Spinner) upload.findViewById(R.id.spnFileType);
            txtSelectFile = (TextView) upload.findViewById(R.id.txtSelectFile);
            TextView btnOk = (TextView) upload.findViewById(R.id.btnOk);
            TextView btnCancel = (TextView) upload.findViewById(R.id.btnCancel);

            Engine.getInstance().setLanguageForTextView(tvalerthead, "kUploadMedicalRecords");
            Engine.getInstance().setLanguageForTextView(txtRecordDate, "kDateFormat");
            Engine.getInstance().setLanguageForTextView(txtSelectFile, "kMsgSelectFile");
            Engine.getInstance().setLanguageForTextView(btnCancel, "kCancel");
            Engine.getInstance().setLanguageForTextView(btnOk, "kUpload");
            Engine.getInstance().setLanguageForEditTextHint(edtFileName, "kTitleOfTheRecord");
            Engine.getInstance().setLanguageForEditTextHint(edtDescription, "kDescription");

            String[] fileTypeArray = {"Images such as X-Ray, Cat Scan, Scanned documents", "PDF", "Office Documents"};
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, fileTypeArray);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnFileType.setAdapter(dataAdapter);

            txtRecordDate.setOnClickListener(v -> {
                Calendar nowTime = Calendar.getInstance();
                birthDateEntry(false, nowTime, recordDate);

            });
            // Single-element array so the listener can update it. Spinner positions 0 to 2 map to
            // file types 1 to 3, and the default is 1.
            final int[] fileType = {1};
            spnFileType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    fileType[0] = position + 1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            txtSelectFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // API 29 and below use the bundled picker, while newer versions use the system
                    // document picker limited to PDF. Each has its own request code.
                    if (Build.VERSION.SDK_INT <= 29) {
                        Intent intent = new Intent(context,NormalFilePickActivity.class);
                        intent.putExtra("IsNeedCamera", true);
                        intent.putExtra("MaxNumber", 1);
                        intent.putExtra("Suffix", new String[]{"pdf", "xlsx", "xls", "doc", "docx"});
                        startActivityForResult(intent, 1024);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 111);
                    }
                }
            });
            btnOk.setOnClickListener(v -> {
                // Checks run in order: file, name, description, record date. Only the first
                // failure is reported.
                if (filePath == null) {
                    Utility.showToastMessage(activity, plsProvideFile);
                    return;
                }
                File file = new File(filePath);
                if (edtFileName.getText().toString().isEmpty()) {
                    Utility.showToastMessage(activity, plsProvideFileName);
                    return;
                } else if (edtDescription.getText().toString().isEmpty()) {
                    Utility.showToastMessage(activity, plsProvideDescription);
                    return;
                } else if (uploadMedicalRecordDate == null) {
                    Utility.showToastMessage(activity, plsProvideRecordDate);
                } else {
                    // The dialog only closes on a successful submit. A missing file keeps it open
                    // with an error.
                    if (file.exists()) {
                        upload.dismiss();
                        uploadMedcalRecord(prepareFilePart("file", file), edtFileName.getText().toString(), edtDescription.getText().toString(), fileType[0]);

                    } else {

                        Utility.showToastMessage(activity, errorInMedicalRecord);
                    }

                }

            });
            btnCancel.setOnClickListener(v -> upload.dismiss());
            upload.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The date must already be set, since uploadMedicalRecord reads it without a null check. It is
     * passed as epoch milliseconds.
     */
    void uploadMedcalRecord(MultipartBody.Part file, String name, String description, int fileType) {
        Engine.getInstance().showLoading(activity, uploadingFile);
        serviceHandler.uploadMedicalRecord(restorePreferences("user_iD"), name, description, 2, uploadMedicalRecordDate.getTimeInMillis(), file, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                Engine.getInstance().dismissLoading();
                // Cleared only on success so a failed upload can be retried with the same file.
                // The record list is then refreshed.
                filePath = null;
                getMedicalRecords(true);
            }

            @Override
            public void onFailure(String message) {
                Engine.getInstance().dismissLoading();
                Utility.showToastMessage(activity, message);
            }
        });
    }
}
