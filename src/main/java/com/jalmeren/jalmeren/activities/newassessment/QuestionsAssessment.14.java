package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.adapters.newassessment.ImageAdapter;
import com.jalmeren.jalmeren.deliveryService.DeliveryService;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddTaskResponse;
import com.jalmeren.jalmeren.model.DeliveryTask;
import com.jalmeren.jalmeren.model.ImageListmodel;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.FileUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {
    ApiEndpointInterface apiService;
    private String pharmacyId;
    private String clinicId;
    private String deliveryCharge;
    private DeliveryTask deliveryTask;

    List<Picturemodel> picturemodelList;
    List<AudioModel> audioList;
    List<VideoModel> videoModelList;

    private DeliveryService.Pharmacy deliveryPharmacy;

    ArrayList<QuestionResponseAPI> savequestions = new ArrayList<>();
    boolean isNextButtonEnabled;
    TextView cancelBtn, endpointquestion_txt;
    ListView option_list;

    RelativeLayout relayApplyPromoCode;
    View viewApplypromo;
    ImageView imgStripe;
    LinearLayout layPaymentButtonsView;
    Context context;
    Button btnCheckPromoCode;
    Activity activity;
    int currenttype;
    ServiceHandler serviceHandler;
    File destination, capturedImageDestination, insuranceImageFile,videodestination;
    private ImageView imgInsuranceFileChosen;

    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};

    CreditCardForm credit_card_form;
    Double encounterAmount;
    List<ImageListmodel> imagelist;
    ImageAdapter imageAdapter;


    private void deliveryInfoConstruction(Intent deliveryIntent) {
        List<String> list = new ArrayList<>();

        String phoneNumber = "";
        String fax = "";
        String city = "";
        String state = "";
        String address = "";
        String zipString = "";
        String pharName = "";

        float taxRate = 0;
        if (this.deliveryPharmacy != null) {

            if (this.deliveryPharmacy.getPharmacyID() != null) {
                this.pharmacyId = this.deliveryPharmacy.getPharmacyID();
            }

            if (this.deliveryPharmacy.getPhoneNumber() != null) {
                phoneNumber = this.deliveryPharmacy.getPhoneNumber();
            }

            if (this.deliveryPharmacy.getFax() != null) {
                fax = this.deliveryPharmacy.getFax();
            }

            if (this.deliveryPharmacy.getCity() != null) {
                city = this.deliveryPharmacy.getCity();
            }

            if (this.deliveryPharmacy.getAddress() != null) {
                address = this.deliveryPharmacy.getAddress();
            }

            if (this.deliveryPharmacy.getZip() != null) {
                zipString = this.deliveryPharmacy.getZip();
            }

            if (this.deliveryPharmacy.getState() != null) {
                state = this.deliveryPharmacy.getState();
            }

            if (this.deliveryPharmacy.getName() != null) {
                pharName = this.deliveryPharmacy.getName();
            }

            // The tax rate stays 0 when it is null or empty. A non-numeric value throws
            // NumberFormatException.
            if (this.deliveryPharmacy.getTaxRate() != null && !this.deliveryPharmacy.getTaxRate().isEmpty()) {
                taxRate = Float.parseFloat(this.deliveryPharmacy.getTaxRate());
            }
        }

        // The pickup pharmacy is serialized by hand into one JSON object string, with an empty
        // string for each missing field. This list is passed as the answer to nextcontrol once the
        // task has been created.
        list.add("{\"phone\":\"" + phoneNumber + "\"," +
                "\"fax\":\"" + fax + "\"," +
                "\"city\":\"" + city + "\"," +
                "\"address\":\"" + address + "\"," +
                "\"zip\":\"" + zipString + "\"," +
                "\"state\":\"" + state + "\"," +
                "\"name\":\"" + pharName + "\"}");

        String locationNameString = "";

        if (deliveryIntent.hasExtra("location")) {
            locationNameString = deliveryIntent.getStringExtra("location");
        }

        String deliveryAddressString = "";
        if (deliveryIntent.hasExtra("address")) {
            deliveryAddressString = deliveryIntent.getStringExtra("address");
        }

        String deliveryInstructionString = "";
        if (deliveryIntent.hasExtra("deliveryInstruction")) {
            deliveryInstructionString = deliveryIntent.getStringExtra("deliveryInstruction");
        }

        // Without an itemList extra, "[]" yields an empty item list. If the JSON is malformed, the
        // items parsed before the error are kept and the rest are dropped.
        String itemList = "[]";
        if (deliveryIntent.hasExtra("itemList")) {
            itemList = deliveryIntent.getStringExtra("itemList");
        }


        deliveryTask = new DeliveryTask();

        deliveryTask.setTaskDate(new Date().getTime());
        deliveryTask.setStatusDetails("Task Created");

        Gson gson = new Gson();
        List<DeliveryTask.Item> itemsList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(itemList);
            for (int j = 0; j < jsonArray.length(); j++) {
                itemsList.add(gson.fromJson(jsonArray.getString(j), DeliveryTask.Item.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TaskDetails, PickUpLocation and TaskLocation are inner classes, so each must be created
        // through a DeliveryTask instance.
        DeliveryTask.TaskDetails taskDetails = deliveryTask.new TaskDetails();
        // The stored gender must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        taskDetails.setGender(Integer.valueOf(Engine.getInstance().getAsString(Engine.getInstance().user_gender)));
        taskDetails.setUserLocationName(locationNameString);
        taskDetails.setPatientName(Engine.getInstance().user_Names);
        taskDetails.setSpecialInstructions(deliveryInstructionString);
        taskDetails.setStatus(0);
        taskDetails.setDateOfBirth(Engine.getInstance().dob);
        taskDetails.setDeliveryAddress(deliveryAddressString);
        taskDetails.setItems(itemsList);
        taskDetails.setRequesterUsername(Engine.getInstance().email);
        taskDetails.setRequesterCellNumber(Engine.getInstance().phone_number);
        taskDetails.setTaxRate(taxRate);
        taskDetails.setCharged(false);
        // deliveryCharge must hold a parseable float. A null value throws NullPointerException and
        // non-numeric text throws NumberFormatException, both uncaught here.
        taskDetails.setDeliveryCharge(Float.parseFloat(deliveryCharge));
        taskDetails.setReceivedBy("");
        taskDetails.setSignatureUrl("");

        DeliveryTask.PickUpLocation pickUpLocation = deliveryTask.new PickUpLocation();
        pickUpLocation.setName(pharName);
        pickUpLocation.setFax(fax);
        pickUpLocation.setCity(city);
        pickUpLocation.setState(state);
        pickUpLocation.setAddress(address);
        pickUpLocation.setZip(zipString);
        pickUpLocation.setPharmacyID(this.pharmacyId);
        pickUpLocation.setPhoneNumber(phoneNumber);
        taskDetails.setPickUpLocation(pickUpLocation);

        deliveryTask.setTaskDetails(taskDetails);
        deliveryTask.setClinicID(this.clinicId);
        deliveryTask.setRequesterUsername(Engine.getInstance().email);
        deliveryTask.setRequesterCellNumber(Engine.getInstance().phone_number);
        deliveryTask.setTaxRate(taxRate);

        DeliveryTask.TaskLocation taskLocation = deliveryTask.new TaskLocation();
        // Coordinates are sent as 0,0, and the expected completion time below is the creation
        // time.
        taskLocation.setLat(0);
        taskLocation.setLon(0);
        deliveryTask.setTaskLocation(taskLocation);
        deliveryTask.setExpectedCompletionDate(new Date().getTime());

        taskAdd(deliveryTask, list);
    }


    private void taskAdd(DeliveryTask task, List<String> answer) {
        showLoading("Creating Task...");
        // The task is created on the server before the flow moves on. nextcontrol runs only for a
        // successful response with a non-null body. Every other outcome shows a toast and leaves
        // the user on the current question.
        apiService.addTask(restorePreferences("user_iD"), task).enqueue(new Callback<AddTaskResponse>() {
            @Override
            public void onResponse(Call<AddTaskResponse> call, Response<AddTaskResponse> response) {
                dismissLoading();

                AddTaskResponse addTaskResponse = null;
                if (response.isSuccessful()) {
                    addTaskResponse = response.body();

                    if (addTaskResponse != null) {
                        // The server-assigned id is written back into the same DeliveryTask object
                        // that was sent.
                        task.setId(addTaskResponse.getId());
                        nextcontrol(answer);
                    } else {
                        Utility.showToastMessage(activity, "Something went wrong");
                    }

                } else {
                    Utility.showToastMessage(activity, "Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<AddTaskResponse> call, Throwable t) {
                t.printStackTrace();
                dismissLoading();
                Utility.showToastMessage(activity, "Something went wrong");
            }
        });
    }


    /**
     * Uploads entry i of imagelist. An index past the end means all entries are done. Then the
     * picture list is sent to nextcontrol as a single JSON string, but only if it is non-empty. If
     * the file at i is missing, no upload starts and nothing further runs from this call.
     */
    void uploadimageAPI(int i) {
        if (i < imagelist.size()) {
            File file = new File(imagelist.get(i).getUri());
            if (file.exists()) {
                MultipartBody.Part body = prepareFilePart("file", file);
                uploadAPI(body, false);
            }
        } else {

            if (picturemodelList.size() > 0) {

                Gson gson = new Gson();

                String picturemodel = gson.toJson(picturemodelList);
                List<String> modelList = new ArrayList<>();
                modelList.add(picturemodel);
                nextcontrol(modelList);
            }


        }
    }
    /**
     * Audio entries are read from imagelist as well. Once the index passes its end, audioList is
     * forwarded as one JSON string if it has any entries.
     */
    void uploadAudioAPI(int i) {
        if (i < imagelist.size()) {
            File file = new File(imagelist.get(i).getUri());
            if (file.exists()) {
                MultipartBody.Part body = prepareFilePart("file", file);
                uploadAudio(body);
            }
        } else {

            if (audioList.size() > 0) {

                Gson gson = new Gson();

                String picturemodel = gson.toJson(audioList);
                List<String> modelList = new ArrayList<>();
                modelList.add(picturemodel);
                nextcontrol(modelList);
            }


        }
    }

    void uploadVideoAPI(int i) {
        if (i < imagelist.size()) {

            // When a thumbnail path exists, the thumbnail is uploaded first. Its returned URL is
            // then attached to the video upload in uploadVideoThumbnailAPI. Without a thumbnail,
            // the video goes up with an empty URL.
            if(imagelist.get(i).getVideoThumbnailUrl()!=null) {
                File file = new File(imagelist.get(i).getVideoThumbnailUrl());
                if (file.exists()) {
                    MultipartBody.Part body = prepareFilePart("file", file);
                    uploadVideoThumbnailAPI(body, imagelist.get(i).getUri());
                }
            }else if(imagelist.get(i).getUri()!=null){
                File file = new File(imagelist.get(i).getUri());
                if (file.exists()) {
                    MultipartBody.Part body = prepareFilePart("file", file);
                    uploadVideo(body,"");
                }
            }

        } else {

            if (videoModelList.size() > 0) {

                Gson gson = new Gson();

                String picturemodel = gson.toJson(videoModelList);
                List<String> modelList = new ArrayList<>();
                modelList.add(picturemodel);
                nextcontrol(modelList);
            }


        }
    }

    private MultipartBody.Part prepareFilePart(String partName, File file) {
        // Each file is sent as a form-data part named partName and carries the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }

    public void onCaptureImageResult(Intent data) {

        if (currenttype == 21) {
            if (insuranceImageFile.exists()) {

                if (imgInsuranceFileChosen != null) {

                    imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(insuranceImageFile)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.img_placeholder_loading))
                            .into(imgInsuranceFileChosen);

                }
            }
        } else {
            if (capturedImageDestination != null && capturedImageDestination.exists()) {

                ImageListmodel imageListmodel = new ImageListmodel();
                Bitmap bitmap = BitmapFactory.decodeFile(capturedImageDestination.getAbsolutePath());
                imageListmodel.setThumbnail(bitmap);
                imageListmodel.setUri(capturedImageDestination.getAbsolutePath());

                // The first entry creates the adapter and attaches it to option_list. Later
                // entries reuse that adapter and only notify it, because the adapter holds the
                // same list instance.
                if (imagelist.size() > 0) {
                    imagelist.add(imageListmodel);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imagelist.add(imageListmodel);
                    imageAdapter = new ImageAdapter(this, imagelist);
                    option_list.setAdapter(imageAdapter);
                }

            }
        }


    }

    public void onCapturevideoResult(Intent data) {

        // MICRO_KIND gives a small thumbnail, and it may be null when the video cannot be decoded.
        // In that case the PNG compress below throws and is caught, and the JPEG step is skipped
        // by its null check.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videodestination.getAbsolutePath(),
                MediaStore.Video.Thumbnails.MICRO_KIND);

        File outdir = new File(Environment.getExternalStorageDirectory()+"/inpaint/");
        if(!outdir.exists()){
            outdir.mkdirs();
        }
        // The path is fixed, so every capture overwrites the same PNG.
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/inpaint/seconds.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality argument 85 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.close();
            Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        }


        // Timestamped names keep successive JPEG copies from overwriting each other.
        destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageListmodel imageListmodel = new ImageListmodel();
        imageListmodel.setThumbnail(bitmap);
        // The thumbnail URL is set only when the PNG file exists, so uploadVideoAPI falls back to
        // uploading the video alone.
        if(imagePath.exists()){
            imageListmodel.setVideoThumbnailUrl(imagePath.getPath());
        }

        // The entry's URI points at the recorded video, not at either thumbnail file.
        imageListmodel.setUri(videodestination.getAbsolutePath());

        if (imagelist.size() > 0) {
            imagelist.add(imageListmodel);
            imageAdapter.notifyDataSetChanged();
        } else {
            imagelist.add(imageListmodel);
            imageAdapter = new ImageAdapter(this, imagelist);
            option_list.setAdapter(imageAdapter);
        }

    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;

        String videoThumbnailURL = null;


        // getBitmap succeeds only for image content. A null bitmap afterwards is treated as a
        // video in the else branch.
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        if (bm != null) {


            // When the picked content maps to an existing local file, that file is used directly,
            // which avoids re-encoding it. Otherwise the decoded bitmap is written to a new
            // timestamped JPEG.
            String filePath = FileUtils.getPath(context,data.getData());

            if(filePath!=null) {
                File file = new File(filePath);

                if (file.exists()) {

                    bm = BitmapFactory.decodeFile(filePath);
                    destination = new File(filePath);
                } else {

                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    destination = new File(Environment.getExternalStorageDirectory(),
                            System.currentTimeMillis() + ".jpg");

                    FileOutputStream fo;
                    try {
                        destination.createNewFile();
                        fo = new FileOutputStream(destination);
                        fo.write(bytes.toByteArray());
                        fo.close();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{

                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                destination = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");

                FileOutputStream fo;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }else{
            Uri contentUri = data.getData();
            String path = getPath(contentUri);

            if(path!=null){

                videoThumbnailURL =
                        getThumbnailPathForLocalFile(this, contentUri);

                // For videos, the bitmap shown in the list is a full-screen thumbnail, and
                // destination is the video file itself.
                bm = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

                File file = new File(path);
                destination = file;

            }



        }


        // For this type, the chosen file replaces the insurance image and is previewed, and
        // nothing is added to imagelist.
        if (currenttype == 21) {
            insuranceImageFile = destination;
            if (insuranceImageFile.exists()) {

                if (imgInsuranceFileChosen != null) {

                    imgInsuranceFileChosen.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(insuranceImageFile)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.img_placeholder_loading))
                            .into(imgInsuranceFileChosen);

                }
            }
        } else {
            try {
                ImageListmodel imageListmodel = new ImageListmodel();
                imageListmodel.setThumbnail(bm);
                if(videoThumbnailURL!=null){
                    imageListmodel.setVideoThumbnailUrl(videoThumbnailURL);
                }
                // destination holds whatever this call or an earlier one last assigned. If none
                // was ever set, the exception is caught and no entry is added.
                imageListmodel.setUri(destination.getAbsolutePath());

                if (imagelist.size() > 0) {
                    imagelist.add(imageListmodel);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imagelist.add(imageListmodel);
                    imageAdapter = new ImageAdapter(this, imagelist);
                    option_list.setAdapter(imageAdapter);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    /**
     * Returns the DATA column of the first row, or null when the query returns no cursor.
     */
    public String getPath(final Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }


    public static String getThumbnailPathForLocalFile(Activity context,
                                                      Uri fileUri) {

        // getFileId returns 0 when the URI matches no row.
        long fileId = getFileId(context, fileUri);

        // The result is discarded. The call asks MediaStore to produce the micro thumbnail so that
        // the query below can find a row for this video.
        MediaStore.Video.Thumbnails.getThumbnail(
                context.getContentResolver(), fileId,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);

        Cursor thumbCursor = context.managedQuery(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = "
                        + fileId, null, null);

        // Returns null when no thumbnail row exists for the video id.
        if (thumbCursor.moveToFirst()) {
            String thumbPath = thumbCursor.getString(thumbCursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));

            return thumbPath;
        }

        return null;
    }

    public static long getFileId(Activity context, Uri fileUri) {

        // managedQuery ties the cursor's lifecycle to the activity.
        Cursor cursor = context.managedQuery(fileUri, mediaColumns, null,
                null, null);

        if (cursor.moveToFirst()) {
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            // The id is read as an int and widened to long.
            int id = cursor.getInt(columnIndex);
            return id;
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        whenBackPressed();
    }

    private void whenBackPressed() {
        // 00.00 is simply 0.0. It stays 0.0 when the extra is absent or empty, and non-numeric
        // text throws NumberFormatException.
        double visitFee = 00.00;
        if (getIntent().hasExtra("visitFee")) {

            String visitFeeStr = getIntent().getStringExtra("visitFee");
            if (visitFeeStr != null && !visitFeeStr.isEmpty()) {
                visitFee = Double.parseDouble(visitFeeStr);
            }
        }
        // On the payment screen, back returns to the payment options and resets the amount instead
        // of leaving the question stack.
        if (title.getText().toString().equalsIgnoreCase(Engine.getInstance().setLanguageValue("kTitlePayment"))) {
            encounterAmount = 0.0;
            title.setText(Engine.getInstance().setLanguageValue("kPaymentOptions"));
            layPaymentButtonsView.setVisibility(View.VISIBLE);
            endpointquestion_txt.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            imgStripe.setVisibility(View.GONE);
        } else if (savequestions.size() > 1 && savequestions.get(savequestions.size() - 2).getControlType() == 14) {
            // the previous question holds the card form
            credit_card_form.clearForm();
            btnCheckPromoCode.setVisibility(View.VISIBLE);
            this.relayApplyPromoCode.setVisibility(View.VISIBLE);
            this.viewApplypromo.setVisibility(View.VISIBLE);

            String sPercentage = restorePreferences("SubscriptionPercentage");
            if (sPercentage != null) {
                // For a full subscription or a free visit, one extra entry is dropped before
                // loadBack, so back skips one more saved question.
                if (sPercentage.equals("100") || visitFee == 00.00) {
                    this.savequestions.remove(this.savequestions.size() - 1);
                    loadBack();
                } else {
                    loadBack();
                }
            } else {
                loadBack();
            }

        } else if (savequestions.size() > 1) {
            loadBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Removes the current question and shows the one now on top. If the list cannot supply one,
     * the exception ends the activity.
     */
    private void loadBack() {
        // The next button is re-enabled so the restored question can be answered again.
        isNextButtonEnabled = true;
        try {
            savequestions.remove(savequestions.size() - 1);
            setResponseAPI(savequestions.get(savequestions.size() - 1));
            deleteResponse();

        } catch (Exception e) {
            finish();
        }
    }

    void uploadVideoThumbnailAPI(MultipartBody.Part file,String uri) {
        showLoading(Engine.getInstance().getLocalizedString("kTextUploading", "Uploading..."));

        serviceHandler.getUploadAPI(restorePreferences("user_iD"), file, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // The next button is re-enabled on both success and failure so the user is never
                // left blocked.
                isNextButtonEnabled = true;

                // The object is cast to UploadImageAPI, so the listener must deliver that type for
                // this upload.
                String url = ((UploadImageAPI) object).getUrl();

                // The video is uploaded only after its thumbnail URL is known, and only if the
                // video file still exists.
                File videofile = new File(uri);
                if (videofile.exists()) {
                    MultipartBody.Part body = prepareFilePart("file", videofile);

                    uploadVideo(body,url);
                }

            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                isNextButtonEnabled = true;
                Toast.makeText(QuestionsAssessment.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }
}
