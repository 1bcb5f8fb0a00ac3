/*
 * Displays the government ID picture whose URL the caller passes in, lets the user replace it with
 * a picture they pick, and returns the latest URL. Picking starts in the base class. The gallery
 * result comes back to onActivityResult, which uploads the file and, on success, stores the
 * returned URL in the url field and reloads the image. Done reads that same field, so the caller
 * gets an uploaded URL only if an upload finished before Done was tapped.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The user's government ID picture. Shows the one handed in ("url"), lets the user pick a new
 * image, uploads it and, on Done, answers RESULT_OK with the uploaded picture's "url".
 */
public class GovernmentIdActivity extends BaseNewView {

    private ImageView imgGovId;
    /**
     * Current picture URL: it starts as the "url" extra and is replaced only by a successful
     * upload that returns a non-empty URL.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest_government_id);
        title.setText(Engine.getInstance().getLocalizedString("kGovernmentId", "Government ID"));
        imgBack.setOnClickListener(v -> finish());
        txtNext.setVisibility(View.VISIBLE);
        txtNext.setText(Engine.getInstance().getLocalizedString("kDone", "Done"));
        txtNext.setOnClickListener(v -> done());

        ((TextView) findViewById(R.id.restGovIdHint)).setText(Engine.getInstance().getLocalizedString("kGovernmentIdHint",
                "Add a picture of your passport, driver's license or national ID card."));
        imgGovId = (ImageView) findViewById(R.id.restGovIdImage);
        Button choose = (Button) findViewById(R.id.restGovIdChoose);
        choose.setText(Engine.getInstance().getLocalizedString("kChoosePicture", "Choose picture"));
        choose.setOnClickListener(v -> openImageFileForGovernmentId(false, 0, 0));

        url = getIntent().getStringExtra("url");
        showImage();
    }

    private void showImage() {
        if (!TextUtils.isEmpty(url)) {
            // Picasso shows the loading placeholder while fetching and the plain placeholder if
            // the fetch fails; with an empty url nothing is loaded and the layout's own image
            // stays.
            Picasso.with(this).load(url).placeholder(R.drawable.img_placeholder_loading).error(R.drawable.img_placeholder).into(imgGovId);
        }
    }

    private void done() {
        Intent result = new Intent();
        // With no URL the result is still RESULT_OK, just without the "url" extra, so the caller
        // must treat a missing extra as no picture.
        if (!TextUtils.isEmpty(url)) {
            result.putExtra("url", url);
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results for other request codes, cancelled picks and results without a content
        // URI.
        if (requestCode != GOVERNMENT_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        File file = Utility.getFileFromContentUri(this, data.getData());
        // The content URI must resolve to an existing local file before it can be sent as the
        // multipart part named "file".
        if (file == null || !file.exists()) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kSomethingWentWrong", "Something went wrong"), Toast.LENGTH_LONG).show();
            return;
        }
        showLoading(Engine.getInstance().getLocalizedString("kTextUploading", "uploading..."));
        new ServiceHandler(this).getUploadAPI(restorePreferences("user_iD"), Engine.getInstance().prepareFilePart("file", file), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                UploadImageAPI upload = (UploadImageAPI) data;
                // An empty or missing URL leaves the previous picture and field untouched; the
                // spinner is still dismissed above.
                if (upload != null && !TextUtils.isEmpty(upload.getUrl())) {
                    url = upload.getUrl();
                    showImage();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(GovernmentIdActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
