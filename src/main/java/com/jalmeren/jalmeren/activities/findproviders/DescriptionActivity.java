/*
 * Shows a speciality description passed in the intent. The "title" extra becomes the title bar
 * text, with a localized "Description" as the fallback. A missing, empty or literal "null"
 * description is replaced by a localized "No description available." message.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Shows the description of one speciality, with its name ("title" extra) in the title bar.
 */
public class DescriptionActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description);

        String name = getIntent().getStringExtra("title");
        title.setText(TextUtils.isEmpty(name)
                ? Engine.getInstance().getLocalizedString("kDescription", "Description") : name);

        String description = getIntent().getStringExtra("description");
        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        // The literal string "null" is checked for as well, since the caller may pass it when the
        // source value was null.
        txtDescription.setText(TextUtils.isEmpty(description) || description.equals("null")
                ? Engine.getInstance().getLocalizedString("kNoDescription", "No description available.")
                : description);
    }
}
