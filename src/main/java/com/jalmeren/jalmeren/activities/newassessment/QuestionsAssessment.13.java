package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.documentfile.provider.DocumentFile;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.messaging.ChatImage;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.adapters.newassessment.ImageAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.FACPaymentRequest;
import com.jalmeren.jalmeren.model.FACPaymentResponse;
import com.jalmeren.jalmeren.model.ImageListmodel;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.VideoViewactivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {

    EditText answer_edit;

    Activity activity;
    ImageAdapter imageAdapter;
    List<ImageListmodel> imagelist;
    int currenttype;

    String plsSpecifyMedications = "Please specify medications, or indicate that you are not on any medication.";
    String plsSpecifyConditions = "Please specify conditions or indicate that you do not have any condition.";
    private String conditionsListAsJson;
    private String allergiesListAsJson;
    private String medicationsListAsJson;
    private String pharmacyId;
    private String clinicId;
    String lastPharmacy;
    String referralCodeFromScan;

    private String cardEnding;
    private String cardInfo;
    Double payableFee;

    Double encounterAmount;

    private String filePath;
    private TextView txtSelectFile; //shows file name
    String noSuitableFileManagerFound = "No suitable File Manager was found.";
    String selectFile = "Select File";
    String plsSelectImage = "Please select a image";
    String plsSelectFile = "Please select a file";

    ServiceHandler serviceHandler;
    private boolean fromProviderList, comesFromFirstTimeSubscription, doorDashAccept;
    Context context;


    /**
     * Offers view or delete for the attachment at pos. The dialog keeps pos, so it must still be a
     * valid index when the user picks an item.
     */
    void pictureselected(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionsAssessment.this);
        CharSequence[] items = {Engine.getInstance().getLocalizedString("kViewMedia", "View Media"),
                Engine.getInstance().getLocalizedString("kDelete", "Delete")};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    // 10 marks image attachments and 12 marks video. Any other type makes "View
                    // Media" do nothing.
                    if (currenttype == 10) {
                        try {
                            Intent show_media = new Intent(QuestionsAssessment.this, ChatImage.class);
                            show_media.putExtra("Title", "Picture");
                            // The path is only passed when it names an existing local file.
                            // Otherwise ChatImage opens with just the title.
                            if (imagelist.get(pos).getUri() != null &&
                                    !imagelist.get(pos).getUri().isEmpty() &&
                                    new File(imagelist.get(pos).getUri()).exists()) {
                                show_media.putExtra("ImageUrl", imagelist.get(pos).getUri());
                            }
                            startActivity(show_media);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (currenttype == 12) {
                        Intent vid_pre = new Intent(QuestionsAssessment.this, VideoViewactivity.class);
                        vid_pre.putExtra("Title", "Video Preview");
                        vid_pre.putExtra("VideoURi", imagelist.get(pos).getUri());
                        startActivity(vid_pre);
                    }
                } else if (which == 1) {

                    // Removing shifts later items down by one, so the adapter is told to redraw
                    // the whole list.
                    imagelist.remove(pos);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void getFACUrl(boolean showCCSaveInfo, boolean fromSubscription) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        FACPaymentRequest facPaymentRequest = new FACPaymentRequest();
        facPaymentRequest.setClinicID(Engine.getInstance().clinicId);
        // Integer.parseInt throws NumberFormatException if the stored "Encounter_ID" is missing or
        // not numeric, so an encounter must already be saved before payment starts.
        facPaymentRequest.setEncounterID(Integer.parseInt(restorePreferences("Encounter_ID")));
        facPaymentRequest.setUserID(Engine.getInstance().user_iD);
        // A subscription only registers the card, so it sends a zero amount. A visit sends the fee
        // due.
        if (fromSubscription) {
            facPaymentRequest.setAmount(0.0);
        } else {
            facPaymentRequest.setAmount(payableFee);
        }
        facPaymentRequest.setDescription("visit charge");
        // processPayment false with storePaymentInformation true asks for the card to be stored
        // without charging it in this request.
        facPaymentRequest.setProcessPayment(false);
        facPaymentRequest.setStorePaymentInformation(true);
        serviceHandler.getFACPaymentURL(facPaymentRequest, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                FACPaymentResponse facPaymentResponse = (FACPaymentResponse) data;
                if (facPaymentResponse.getUrl() != null) {
                    String fwdurl = "https://www.visit-portal.example/ivisit/#/fac_processing?url=" + facPaymentResponse.getUrl();
                    Log.e("FACURL", fwdurl + "");
                    Intent webview = new Intent(context, AdvancedWebViewActivity.class);
                    webview.putExtra("payType", facPaymentResponse.getUrl());
                    // The save-card option is only forwarded when the engine allows storing cards;
                    // otherwise the web view gets no extra.
                    if (Engine.getInstance().storeCreditCard) {
                        webview.putExtra("showCCSaveInfo", showCCSaveInfo);
                    }
                    webview.putExtra("title", "Payment Options");
                    webview.putExtra("userId", restorePreferences("user_iD"));
                    webview.putExtra("clinicID", restorePreferences("clinicID"));
                    webview.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().email));
                    webview.putExtra("user_name", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                    webview.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    webview.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    webview.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    webview.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    if (facPaymentResponse.getTransactionID() != null) {
                        webview.putExtra("transactionID", facPaymentResponse.getTransactionID());
                    }
                    // The request code decides which result branch continues. 104 stores the card
                    // details and resumes the subscription flow, and 172 resumes the visit flow.
                    if (fromSubscription) {
                        startActivityForResult(webview, 104);
                    } else {
                        startActivityForResult(webview, 172);
                    }
                } else {
                    Utility.showToastMessage(activity, "Something went wrong, Try again");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
            }
        });
    }

    /**
     * Every branch uses request code 1, so all picks land in onSelectFromGalleryResult whatever
     * the media type. Type 21 picks images, like type 10.
     */
    private void galleryIntent() {

        if (currenttype == 10) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setType("image/*");
            try {
                startActivityForResult(Intent.createChooser(pickPhoto, selectFile), 1);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),
                        noSuitableFileManagerFound,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (currenttype == 12) {

            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("video/*");
            startActivityForResult(Intent.createChooser(pickPhoto, selectFile), 1);

        } else if (currenttype == 21) {
            Intent pickphoto = new Intent(Intent.ACTION_PICK);
            pickphoto.setType("image/*");

            try {
                startActivityForResult(Intent.createChooser(pickphoto, selectFile), 1);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),
                        noSuitableFileManagerFound,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the media results (1 from the gallery picker, 0 and 2 from capture) depend on
        // RESULT_OK here. The request-specific blocks below check the result code themselves.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1)
                onSelectFromGalleryResult(data);
            else if (requestCode == 0)
                onCaptureImageResult(data);
            else if (requestCode == 2)
                onCapturevideoResult(data);
        }

        // pharmacy picked
        if (requestCode == 223) {
            // The pharmacy is taken only when every address field and the ID came back. A partial
            // result is ignored and the flow does not advance.
            if (data != null && data.hasExtra("pharmacyname")
                    && data.hasExtra("pharmacyphone") && data.hasExtra("pharmacystate")
                    && data.hasExtra("pharmacystreet") && data.hasExtra("pharmacyzip")
                    && data.hasExtra("pharmacycity") && data.hasExtra("pharmacyfax")
                    && data.hasExtra("pharmacyID")) {
                pharmacyId = data.getStringExtra("pharmacyID");
                List<String> modlist = new ArrayList<>();
                // Field values are spliced into the JSON text as they are, with no escaping.
                String pharmacyjson = "{" + "\"phone\"" + ":" + "\"" + data.getStringExtra("pharmacyphone") + "\"" +
                        ",\"fax\"" + ":" + "\"" + data.getStringExtra("pharmacyfax") + "\"" +
                        ",\"city\"" + ":" + "\"" + data.getStringExtra("pharmacycity") + "\"" +
                        ",\"address\"" + ":" + "\"" + data.getStringExtra("pharmacystreet") + "\"" +
                        ",\"zip\"" + ":" + "\"" + data.getStringExtra("pharmacyzip") + "\"" +
                        ",\"state\"" + ":" + "\"" + data.getStringExtra("pharmacystate") + "\"" +
                        ",\"name\"" + ":" + "\"" + data.getStringExtra("pharmacyname") + "\"" + "}";
                modlist.add(pharmacyjson);

                // lastPharmacy carries the ID as well and is only set when the user chose this
                // pharmacy as default. Otherwise it is reset to empty so no earlier default
                // remains.
                if (data.hasExtra("setDefaultPharmacy") && data.getBooleanExtra("setDefaultPharmacy", false)) {
                    lastPharmacy = "{" + "\"phone\"" + ":" + "\"" + data.getStringExtra("pharmacyphone") + "\"" +
                            ",\"fax\"" + ":" + "\"" + data.getStringExtra("pharmacyfax") + "\"" +
                            ",\"city\"" + ":" + "\"" + data.getStringExtra("pharmacycity") + "\"" +
                            ",\"address\"" + ":" + "\"" + data.getStringExtra("pharmacystreet") + "\"" +
                            ",\"zip\"" + ":" + "\"" + data.getStringExtra("pharmacyzip") + "\"" +
                            ",\"state\"" + ":" + "\"" + data.getStringExtra("pharmacystate") + "\"" +
                            ",\"name\"" + ":" + "\"" + data.getStringExtra("pharmacyname") + "\"" +
                            ",\"pharmacyID\"" + ":" + "\"" + data.getStringExtra("pharmacyID") + "\"" + "}";
                } else {
                    lastPharmacy = "";
                }
                nextcontrol(modlist);
            }
        }

        // This is checked for any request code, so any child that returns 112 sends the flow back
        // a step.
        if (resultCode == 112) {
            loadBack();
        }

        // referral code scan
        if (requestCode == 211) {
            // A scan that returns no code closes the whole screen instead of continuing the
            // assessment.
            if (data != null && data.hasExtra("referralCode")) {
                referralCodeFromScan = data.getStringExtra("referralCode");
                controlRequest(answer_edit.getText().toString());
            } else {
                finish();
            }
        }
        // A document picked through a content URI is copied or resolved to a local file. The
        // display name comes from the URI when available, falling back to the file's own name.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = Utility.getFileFromContentUri(context, data.getData());
            if (file.exists()) {
                String filename = DocumentFile.fromSingleUri(context, data.getData()).getName();
                filePath = file.getPath();

                if (txtSelectFile != null) {
                    if (filename != null) {
                        txtSelectFile.setText(filename);
                    } else {
                        txtSelectFile.setText(file.getName());
                    }
                }
            }
        }
        // free delivery offer
        if (requestCode == 213 && resultCode == RESULT_OK) {
            // The extras are checked in this order, so "isSuccess" wins if several are present. A
            // result with none of them changes nothing.
            if (data != null && data.hasExtra("isSuccess")) {
                getPharmacyByIdDoorDash();
                doorDashAccept = true;
            } else if (data != null && data.hasExtra("Cancel")) {
                loadBack();
                doorDashAccept = false;
            } else if (data != null && data.hasExtra("noThanks")) {
                pharmacyView();
                doorDashAccept = false;
                // Declining the offer is recorded as an audit entry on the current encounter.
                addAudit(restorePreferences("Encounter_ID"), "Free Delivery Declined", 35, true, true);
            }
        }
        // The earlier blocks do not return, so a request code handled above still passes through
        // this switch. It simply matches no case there.
        switch (requestCode) {
            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> docPaths = data.getParcelableArrayListExtra("ResultPickFILE");
                    // Only the first picked file is used. An empty pick clears the path and label
                    // and asks the user to choose again.
                    if (docPaths.size() != 0) {

                        filePath = docPaths.get(0).getPath();

                        if (docPaths.get(0).getName() != null) {
                            if (txtSelectFile != null) {
                                txtSelectFile.setText(docPaths.get(0).getName());
                            }
                        }

                    } else {
                        filePath = null;

                        if (txtSelectFile != null) {
                            txtSelectFile.setText("");
                            txtSelectFile.setHint(selectFile);
                        }
                        Utility.showToastMessage(activity, plsSelectFile);

                    }
                } else {
                    // Cancelling the picker also clears any earlier selection, so a stale path is
                    // never submitted.
                    filePath = null;

                    if (txtSelectFile != null) {
                        txtSelectFile.setText("");
                        txtSelectFile.setHint(selectFile);
                    }

                }

                break;

            case 256:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> imgPaths = data.getParcelableArrayListExtra("ResultPickImage");
                    // This works like the file case, but for the image picker: the first image
                    // wins and an empty pick clears the selection.
                    if (imgPaths.size() != 0) {

                        filePath = imgPaths.get(0).getPath();

                        if (imgPaths.get(0).getName() != null) {
                            if (txtSelectFile != null) {
                                txtSelectFile.setText(imgPaths.get(0).getName());
                            }
                        }

                    } else {
                        filePath = null;

                        if (txtSelectFile != null) {
                            txtSelectFile.setText("");
                            txtSelectFile.setHint(selectFile);
                        }
                        Utility.showToastMessage(activity, plsSelectImage);

                    }
                } else {
                    filePath = null;

                    if (txtSelectFile != null) {
                        txtSelectFile.setText("");
                        txtSelectFile.setHint(selectFile);
                    }

                }

                break;
            // This is the result of the visit payment web view. Success resubmits the current
            // answer, while a failure keeps the user on this question and resets the encounter
            // amount to 0.0.
            case 172:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("isSuccess")) {
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        Toast.makeText(context, Engine.getInstance().getLocalizedString("kBadCardInfo", "Card information incorrect or expired card"), Toast.LENGTH_SHORT).show();
                        encounterAmount = 0.0;
                    }
                }
                break;
            // Success resubmits the current answer. Any other OK result resets the encounter
            // amount to 0.0.
            case 17:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isSuccess")) {
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        encounterAmount = 0.0;
                    }
                }
                break;
            case 33:
                if (resultCode == RESULT_OK) {
                    // The provider-list extras are merged into this activity's own intent, so
                    // getValuesFromDynamicIntents reads them the same way as values present at
                    // launch.
                    getIntent().putExtras(data);
                    getValuesFromDynamicIntents();
                    fromProviderList = true;
                    controlRequest(answer_edit.getText().toString());
                } else {
                    // Leaving the provider list without a choice steps back and clears the flag,
                    // so later steps do not treat the visit as provider-selected.
                    whenBackPressed();
                    fromProviderList = false;
                }
                break;

            // Card info must be stored before controlRequest runs, because the resubmitted answer
            // may rely on it.
            case 104:
                if (resultCode == RESULT_OK) {
                    cardInfo = data.getStringExtra("ccInfo");
                    cardEnding = data.getStringExtra("cardEnding");
                    controlRequest(answer_edit.getText().toString());
                    comesFromFirstTimeSubscription = true;
                }
                break;
            // The allergy, condition and medication pickers (754, 755, 756) share one rule. The
            // returned text becomes the answer, the JSON list is kept when sent, and an empty
            // answer shows an alert instead of advancing. A cancel or "back" result steps back.
            case 754:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isSuccess")) {
                        answer_edit.setText(data.getStringExtra("isSuccess"));
                        if (data.hasExtra("data")) {
                            allergiesListAsJson = data.getStringExtra("data");
                        }
                        if (answer_edit.getText().toString().isEmpty()) {
                            Engine.getInstance().iosLikeAlert(context, Engine.getInstance().setLanguageValue("kMsgSpecifyAllergies"));
                        } else {
                            controlRequest(answer_edit.getText().toString());
                        }
                    } else if (data.hasExtra("back")) {
                        loadBack();
                    }
                } else {
                    loadBack();
                }
                break;
            case 755:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isSuccess")) {
                        answer_edit.setText(data.getStringExtra("isSuccess"));
                        if (data.hasExtra("data")) {
                            conditionsListAsJson = data.getStringExtra("data");
                        }
                        if (answer_edit.getText().toString().isEmpty()) {
                            Engine.getInstance().iosLikeAlert(context, plsSpecifyConditions);
                        } else {
                            controlRequest(answer_edit.getText().toString());
                        }
                    } else if (data.hasExtra("back")) {
                        loadBack();
                    }
                } else {
                    loadBack();
                }
                break;
            case 756:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isSuccess")) {
                        answer_edit.setText(data.getStringExtra("isSuccess"));
                        if (data.hasExtra("data")) {
                            medicationsListAsJson = data.getStringExtra("data");
                        }
                        if (answer_edit.getText().toString().isEmpty()) {
                            Engine.getInstance().iosLikeAlert(context, plsSpecifyMedications);
                        } else {
                            controlRequest(answer_edit.getText().toString());
                        }
                    } else if (data.hasExtra("back")) {
                        loadBack();
                    }
                } else {
                    loadBack();
                }
                break;

            case 757:
                if (resultCode == RESULT_OK) {

                    // The delivery details are read from the returned intent.
                    deliveryInfoConstruction(data);
                }
                break;

            case 659:
                if (resultCode == RESULT_OK) {
                    moveToEndpoints();
                }
                break;
            case 658:
                if (resultCode == RESULT_OK) {
                    // A null result steps back instead of resubmitting.
                    if (data != null) {
                        controlRequest(answer_edit.getText().toString());
                    } else {
                        loadBack();
                    }
                }
                break;
            case 758:
                if (resultCode == RESULT_OK) {
                    controlRequest(answer_edit.getText().toString());
                }
                break;
        }

    }
}
