/*
 * Shows one image full size, loaded by Glide from the path or URL passed in "photo_preview", under
 * a localized title.
 */
package com.jalmeren.jalmeren.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Preview of a photo the user took or picked: the extra "photo_preview" is its file path or URL.
 */
public class PhotoPreviewActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        title.setText(Engine.getInstance().getLocalizedString("kTextPhoto", "Photo"));
        ImageView imgFull = (ImageView) findViewById(R.id.imgFull);
        String photoPath = getIntent().getStringExtra("photo_preview");
        // With no path given, the image view stays empty and no load is started.
        if (!TextUtils.isEmpty(photoPath)) {
            Glide.with(this).load(photoPath).into(imgFull);
        }
    }
}
