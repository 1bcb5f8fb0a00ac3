/*
 * Shows a single image full screen: Glide loads the "imagePath" extra, which may be a local path
 * or a URL, under a localized title.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Full-screen view of one picture (a government ID, for instance): the extra "imagePath" is a file
 * path on the device or an image URL.
 */
public class ImageViewActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        title.setText(Engine.getInstance().getLocalizedString("kTextImage", "Image"));
        ImageView imgFull = (ImageView) findViewById(R.id.imgFull);
        String imagePath = getIntent().getStringExtra("imagePath");
        // Without the extra nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(imagePath).into(imgFull);
        }
    }
}
