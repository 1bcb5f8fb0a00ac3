package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Adapter.MedicalRecordsNewAdapter;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.adapters.newassessment.NewQuestionsAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ImageListmodel;
import com.jalmeren.jalmeren.model.InsuranceModel;
import com.jalmeren.jalmeren.model.MedicalRecordList;
import com.jalmeren.jalmeren.model.MedicalRecordModel;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.newModel.MultipleQuestionModel;
import com.jalmeren.jalmeren.recorder.Recorder;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    Activity activity;
    RecyclerView rvMedicalRecords;
    private TextView txtNoRecords;
    List<Picturemodel> picturemodelList;

    List<AudioModel> audioList;
    List<ImageListmodel> imagelist;
    int uploadcount;
    String strActionTitle;
    String uploadingFile = "Uploading file";
    String answerIsRequired = "Answer is required";
    String requiredOneMediaFile = "We required at least one media file to proceed";
    String errorInInsuranceImage = "Error in insurance image";
    final String[] perms = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    List<MedicalRecordList.MedicalRecordsList> medicalRecordList = new ArrayList<>();
    List<QuestionResponseAPI.Option> choiceList;
    List<QuestionResponseAPI.Option> reasonList;
    List<MultipleQuestionModel.Question> questionAnswer;
    QuestionResponseAPI questionResponseAPI;
    NewQuestionsAdapter questionsAdapter;
    ServiceHandler serviceHandler;
    private InsuranceModel insuranceModel;
    private Recorder recorder;
    EditText  number_edit, answer_edit;
    int currenttype;
     boolean isNextButtonEnabled;
    private String medications;
    private String allergies;
    private String conditions;

    public class Picturemodel {
        public String photoUrl, photoThumbnailUrl;
    }

    public class AudioModel {
        public String url;
    }


    protected void getMedicalRecords(final boolean selectLastOne) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getmedicalrecord(restorePreferences("user_iD") , new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                MedicalRecordList list = (MedicalRecordList) data;
                medicalRecordList = list.getMedicalRecordsList();
                Integer count = list.getCount();
                // count is unboxed here, so a null count throws NullPointerException inside the
                // callback.
                if (count == 0) {
                    txtNoRecords.setVisibility(View.VISIBLE);
                } else {
                    txtNoRecords.setVisibility(View.GONE);
                    if (selectLastOne){
                        // Marks the newest record, taken to be the last one, as checked. This
                        // assumes the list is not empty whenever count is not 0.
                        medicalRecordList.get(medicalRecordList.size() - 1).setChecked(true);
                    }

                    MedicalRecordsNewAdapter predictionsAdapter = new MedicalRecordsNewAdapter(QuestionsAssessment.this, medicalRecordList);
                    rvMedicalRecords.setLayoutManager(new LinearLayoutManager(QuestionsAssessment.this));
                    rvMedicalRecords.setAdapter(predictionsAdapter);
                }
            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();

            }
        });
    }

    /**
     * Builds the answer list for the current control type and moves on. Media types start an
     * upload chain instead of moving on directly. The medications argument is the raw answer for
     * the text-style types (15, 16, 17, 19, 20, 6 and the default). Whenever validation fails or
     * an exception is thrown, isNextButtonEnabled is set back to true so the user can try again.
     */
    void controlRequest(String medications) {
        List<String> answerlist = new ArrayList<>();
        try {

            if (questionResponseAPI.getControlType() == 2) {
                answerlist.add(number_edit.getText().toString());
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 3) {
                answerlist.add(answer_edit.getText().toString());
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 0) {
                if (questionResponseAPI.isAskForChoice()) {
                    if (choiceList != null) {
                        // The loop leaves isalldone true only if every option has a selection.
                        // With an empty choiceList it stays false, so the "answer all" toast is
                        // shown.
                        boolean isalldone = false;
                        for (QuestionResponseAPI.Option model : choiceList) {
                            if (model.getSelected()==null){
                                isalldone=false;
                                break;
                            }else {
                                isalldone=true;
                                answerlist.add(""+model.getSelected());
                            }
                        }
                        if (isalldone){
                            nextcontrol(answerlist);
                        }else {
                            answerlist.clear();
                            isNextButtonEnabled = true;
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kAnswerAllQuestion", "Please answer all questions"));
                        }
                    }

                } else if (questionResponseAPI.isAskForReason()) {
                    if (reasonList != null) {
                        boolean isalldone = false;
                        for (QuestionResponseAPI.Option model : reasonList) {
                            if (model.getSelected()==null){
                                isalldone=false;
                                break;
                            }else {
                                // Selected value 0 means a reason is needed, so the comment must
                                // not be empty. Any other value adds "" so that list positions
                                // stay matched to the params in nextcontrol.
                                if (model.getSelected()==0){
                                    // getComment() must not be null here; a null throws and ends
                                    // up in the outer catch.
                                    if (!model.getComment().isEmpty()){
                                        answerlist.add(model.getComment());
                                        isalldone=true;
                                    }else {
                                        isalldone=false;
                                        break;
                                    }

                                }else {
                                    isalldone=true;
                                    answerlist.add("");

                                }

                            }
                        }
                        if (isalldone){
                            nextcontrol(answerlist);
                        }else {
                            answerlist.clear();
                            isNextButtonEnabled = true;
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kAnswerAllQuestion", "Please answer all questions"));
                        }
                    }
                } else {
                    checkBoxNextOperation();

                }
            } else if (questionResponseAPI.getControlType() == 5 || questionResponseAPI.getControlType() == 1) {
                checkBoxNextOperation();

            } else if (questionResponseAPI.getControlType() == 10) {
                // Starts the upload chain at index 0. uploadAPI moves to the next file through
                // uploadcount, so uploadcount is expected to be 0 at this point.
                if (imagelist.size() > 0) {
                    uploadimageAPI(0);
                } else {
                    Toast.makeText(QuestionsAssessment.this, requiredOneMediaFile, Toast.LENGTH_LONG).show();
                    isNextButtonEnabled = true;
                }
            } else if (questionResponseAPI.getControlType() == 11) {

                // If there is no recorder or no recorded path, nothing happens and the Next button
                // stays disabled.
                if (recorder != null && recorder.getRecordFilePath() != null) {
                    File file = new File(recorder.getRecordFilePath());
                    if (file.exists()) {
                        ImageListmodel imagemodel = new ImageListmodel();
                        imagemodel.setUri(file.getAbsolutePath());
                        // The audio file is appended to imagelist, and uploadAudioAPI(0) starts
                        // from the first entry. Any image already in the list would be uploaded
                        // ahead of the recording.
                        imagelist.add(imagemodel);
                        uploadAudioAPI(0);
                    } else {
                        // A recorder path whose file is missing lets the question continue with an
                        // empty answer list.
                        nextcontrol(answerlist);
                    }
                }

            } else if (questionResponseAPI.getControlType() == 12) {

                if (imagelist.size() > 0) {
                    uploadVideoAPI(0);
                } else {
                    Toast.makeText(QuestionsAssessment.this, requiredOneMediaFile, Toast.LENGTH_LONG).show();
                    isNextButtonEnabled = true;
                }
            } else if (questionResponseAPI.getControlType() == 19) {
                boolean isvalid = false;
                List<MedicalRecordModel> medicalRecordModelList = new ArrayList<>();

                // Only checked records are sent, as a Gson JSON array in one answer. If none are
                // checked, the medications argument is sent in its place.
                if (medicalRecordList != null) {
                    for (int i = 0; i < medicalRecordList.size(); i++) {
                        if (medicalRecordList.get(i).isChecked()) {
                            isvalid = true;
                            MedicalRecordModel model = new MedicalRecordModel();
                            model.setName(medicalRecordList.get(i).getTitle());
                            model.setDescription(medicalRecordList.get(i).getDescription());
                            model.setUrl(medicalRecordList.get(i).getUrl());
                            medicalRecordModelList.add(model);
                        }
                    }
                }



                if (isvalid) {
                    String json = new Gson().toJson(medicalRecordModelList);
                    answerlist.add(json);
                    nextcontrol(answerlist);
                } else {

                    answerlist.add(medications);
                    nextcontrol(answerlist);

                }
            } else if (questionResponseAPI.getControlType() == 15) {
                // The answer is kept in the matching field, which tells medications (15),
                // allergies (16) and conditions (17) apart; all three come in through the same
                // parameter.
                this.medications=medications;
                answerlist.add(medications);
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 16) {
                this.allergies=medications;
                answerlist.add(medications);
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 17) {
                conditions=medications;
                answerlist.add(medications);
                nextcontrol(answerlist);
            } else if (questionResponseAPI.getControlType() == 20) {

                answerlist.add(medications);
                nextcontrol(answerlist);

            } else if (questionResponseAPI.getControlType()==6) {
                answerlist.add(medications);
                nextcontrol(answerlist);
            } else {
                answerlist.add(medications);
                nextcontrol(answerlist);

            }

        } catch (Exception w) {
            w.printStackTrace();
            isNextButtonEnabled = true;
        }

    }


    /**
     * Sends one "true"/"false" string per option, read from the static
     * NewQuestionsAdapter.assessmentList. Checkbox questions may go on with nothing checked; radio
     * questions need at least one selection.
     */
    private void checkBoxNextOperation() {
        List<String> checklist = new ArrayList<>();
        List<QuestionResponseAPI.Option> optionsList = NewQuestionsAdapter.assessmentList;
        boolean isradio = questionsAdapter.isradio;
        boolean isChecked = false;
        for (int i = 0; i < optionsList.size(); i++) {
            if (optionsList.get(i).ischecked()) {
                checklist.add("true");
                isChecked = true;
            } else {
                checklist.add("false");
            }
        }

        if (!isradio) {
            nextcontrol(checklist);
        } else if (isChecked) {
            nextcontrol(checklist);
        } else {
            Toast.makeText(QuestionsAssessment.this, answerIsRequired, Toast.LENGTH_LONG).show();
            isNextButtonEnabled = true;
        }
    }

    /**
     * Writes the collected answers into the question message and passes the result to
     * nextquestion. Control type 6 rewrites the first question param from questionAnswer; every
     * other type fills the "answer" objects in questionParams, or else in actionParams, by index.
     */
    void nextcontrol(List<String> answerlist){
        JSONObject jsonObject1 =null;
        try {
            MultipleQuestionModel multipleQuestionModel =null ;
            JSONObject obj = new JSONObject(questionResponseAPI.getMsg());
            jsonObject1 = obj;
            if (questionResponseAPI.getControlType() == 6 && obj.has("questionParams")) {
                JSONArray jsonArr = new JSONArray(obj.getString("questionParams"));
                JSONObject jsonObject= new JSONObject(jsonArr.get(0).toString());

                JSONObject jsonObjectJSonInput= new JSONObject( jsonObject.getString("jsonInput"));

                // This edit goes to a local copy that is never read again; only the Gson model
                // path below changes what is sent.
                jsonObjectJSonInput.put("Question", new Gson().toJson(questionAnswer));
                Log.e("","");


                try {
                    multipleQuestionModel = (MultipleQuestionModel) new Gson().fromJson(questionResponseAPI.getMsg(), MultipleQuestionModel.class);
                    MultipleQuestionModel.JsonInputModel jsonInputModel = (MultipleQuestionModel.JsonInputModel) new Gson().fromJson(multipleQuestionModel.getQuestionParams().get(0).getJsonInput(), MultipleQuestionModel.JsonInputModel.class);

                } catch (Exception e) {
                    e.printStackTrace();

                }

                MultipleQuestionModel.JsonInputModel jsonInputModel = new MultipleQuestionModel.JsonInputModel();
                jsonInputModel.setQuestion(questionAnswer);

                if ( multipleQuestionModel != null) {
                    multipleQuestionModel.getQuestionParams().get(0).getAnswer().setVarValue(new Gson().toJson(questionAnswer));
                    multipleQuestionModel.getQuestionParams().get(0).setJsonInput(new Gson().toJson(jsonInputModel));
                }
                // When the Gson parse above failed, multipleQuestionModel is null, Gson serialises
                // it as "null", and the JSONObject constructor throws a JSONException that is
                // caught below; jsonObject1 then holds the plain message, not the edited one.
                jsonObject1 = new JSONObject(new Gson().toJson(multipleQuestionModel));
                Log.e("","");

            }  else {
                if (obj.has("questionParams")){
                    JSONArray jsonArray = obj.getJSONArray("questionParams");
                    // Answers line up with params by index: answerlist.get(i) fills
                    // questionParams[i]. A list shorter than the params throws for the extra
                    // entries, and that throw is caught per entry, so those answers keep their old
                    // values.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("answer")){

                            try{
                                JSONObject answer=		 jsonObject.getJSONObject("answer");
                                // In choice mode every answered param gets varValue true, and the
                                // selected value goes into comment, not varValue.
                                if (questionResponseAPI.isAskForChoice()) {
                                    answer.put("varValue", true);
                                    answer.put("comment", answerlist.get(i));
                                } else if (questionResponseAPI.isAskForReason()) {
                                    // In reason mode an empty string means the option was not
                                    // picked (the "" that controlRequest adds), so it is sent as
                                    // false with no comment.
                                    if (answerlist.get(i).isEmpty()) {
                                        answer.put("varValue", false);
                                    } else {
                                        answer.put("varValue", true);
                                        answer.put("comment", answerlist.get(i));

                                    }
                                } else {
                                    answer.put("varValue", answerlist.get(i));

                                }
                            }catch (Exception j){
                                j.printStackTrace();
                            }

                        }
                    }
                }else  if (obj.has("actionParams")){
                    JSONArray jsonArray = obj.getJSONArray("actionParams");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every action param gets the current strActionTitle, whether or not it
                        // has an answer.
                        jsonObject.put("actionTitle",strActionTitle);
                        if (jsonObject.has("answer")){
                            try{
                                JSONObject answer=		 jsonObject.getJSONObject("answer");
                                answer.put("varValue", answerlist.get(i));
                            }catch (Exception j){
                                j.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        // If JSON parsing fails before the first assignment, jsonObject1 is still null and this
        // line throws NullPointerException; a parse failure after that point sends the message as
        // far as it was edited.
        nextquestion(jsonObject1.toString());
    }


    /**
     * Uploads one file. For an insurance image, the returned URL goes into insuranceModel and the
     * whole model is resent as JSON through controlRequest. Otherwise the URL is recorded and the
     * next index is uploaded, so files go up one after another.
     */
    void uploadAPI(MultipartBody.Part part, final boolean isInsuranceImage) {
        showLoading(uploadingFile);
        serviceHandler.getUploadAPI(restorePreferences("user_iD") ,part, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // Re-enabled before the next step; controlRequest or the next upload disables it
                // again through its own flow.
                isNextButtonEnabled = true;

                UploadImageAPI uploadImageAPI = (UploadImageAPI) data;
                String imgUrl = uploadImageAPI.getUrl();
                if (isInsuranceImage){
                    if (insuranceModel!=null) {
                        insuranceModel.setLink(imgUrl);
                        controlRequest(new Gson().toJson(insuranceModel));
                    }else {
                        Utility.showToastMessage(activity, errorInInsuranceImage);
                    }
                }else {
                    Picturemodel pictureModel = new Picturemodel();
                    pictureModel.photoThumbnailUrl = imgUrl;
                    pictureModel.photoUrl = imgUrl;
                    picturemodelList.add(pictureModel);
                    // Moves to the next index. uploadimageAPI is expected to stop the chain once
                    // uploadcount reaches the list size.
                    uploadcount++;
                    uploadimageAPI(uploadcount);
                }

            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();
                isNextButtonEnabled = true;
                Toast.makeText(QuestionsAssessment.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Same chaining as uploadAPI, but for audio: each returned URL is added to audioList and
     * uploadAudioAPI is called with the next index.
     */
    public void uploadAudio(MultipartBody.Part part) {
        showLoading(uploadingFile);

        serviceHandler.getUploadAPI(restorePreferences("user_iD") ,part, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                isNextButtonEnabled = true;

                UploadImageAPI uploadImageAPI = (UploadImageAPI) data;
                String imgUrl = uploadImageAPI.getUrl();
                AudioModel audioModel = new AudioModel();
                audioModel.url = imgUrl;
                audioList.add(audioModel);
                uploadcount++;
                uploadAudioAPI(uploadcount);
            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();
                isNextButtonEnabled = true;

                Toast.makeText(QuestionsAssessment.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }




    /**
     * true opens the camera and false opens the gallery. On API 23 and later, missing permissions
     * are requested with code 369 (camera) or 370 (gallery), and onRequestPermissionsResult
     * resumes the same action.
     */
    private void selectImage(boolean from) {
        if (from) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(this, perms)) {
                    try {
                        cameraIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestPermissions(perms, 369);
                }
            } else {
                try {
                    cameraIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(this, perms)) {
                    try {
                        galleryIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestPermissions(perms, 370);
                }
            } else {
                try {
                    galleryIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 369) {
            // The grant results are not read; the permissions are checked again, so a partial
            // grant does nothing without any message.
            if (EasyPermissions.hasPermissions(this, perms)) {
                try {
                    cameraIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 370) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                try {
                    galleryIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * currenttype chooses the capture: 10 is a photo, 12 is a video, 21 is an insurance photo. Any
     * other value does nothing. Photos use request code 0 and video uses code 2.
     */
    private void cameraIntent() {
        if (currenttype == 10) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                // Cleared first, so a capture that fails to start does not leave the previous
                // destination in place.
                capturedImageDestination = null;
                try {
                    photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "assessmentUploadingImage.jpg");
                    capturedImageDestination = photoFile;
                    if (photoFile != null) {
                        // The authority is the package name plus ".fileProvider" and must match
                        // the provider declared for the app; otherwise getUriForFile throws and
                        // the catch below skips the capture.
                        Uri photoURI = FileProvider.getUriForFile(this,this.getApplicationContext().getPackageName() + ".fileProvider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent , 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } else if (currenttype == 12) {
            videodestination =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "myvideo.mp4");
            Uri video = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                video = FileProvider.getUriForFile(this,this.getApplicationContext().getPackageName() + ".fileProvider", videodestination);

            } else {
                video = Uri.fromFile(videodestination);
            }
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, video);
            // Limits recording to 60 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
            startActivityForResult(intent, 2);

        }
        else if (currenttype == 21) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                insuranceImageFile = null;
                try {
                     // The timestamp in milliseconds at the start keeps names unique between
                     // captures, for example "1700000000000insuranceImageFile.jpg".
                     insuranceImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+System.currentTimeMillis()+"insuranceImageFile.jpg");
                    if (insuranceImageFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(this,this.getApplicationContext().getPackageName() + ".fileProvider", insuranceImageFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent , 0);
                    }
                } catch (Exception ex) {
                   ex.printStackTrace();
                }
            }
        }




    }
    File videodestination,insuranceImageFile;

    File capturedImageDestination;


    /**
     * Makes an empty temp file in the app's own pictures folder, for example
     * IMG_20240101_120000_<random>.jpg. createTempFile adds the random part, so names never clash
     * within the same second.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        image.getAbsolutePath();
        return image;
    }

}
