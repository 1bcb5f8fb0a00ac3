/*
 * Shows one health topic passed in by the caller: a plain-text title, a summary rendered from
 * HTML, and a "Read more" link that opens the topic's page in WebViewActivity. The link is hidden
 * when no "url" extra is given. The screen also ties into Engine's PIN timeout: every touch calls
 * timeHandlingStart, and onResume checks whether the PIN dialog must be shown.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * One health topic found for a condition: its title and summary (HTML), and a link that opens the
 * full topic page ("url") in the web view.
 */
public class MedlinePlusActivity extends BaseNewView {

    /**
     * Stored in fields rather than locals because the "Read more" click listener reads them after
     * onCreate has returned.
     */
    private String topicTitle;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medline_plus);

        topicTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        String summary = getIntent().getStringExtra("summary");

        title.setText(Engine.getInstance().getLocalizedString("kTextMedlinePlus", "MedlinePlus"));

        TextView txtTitle = (TextView) findViewById(R.id.txtMedlineTitle);
        TextView txtSummary = (TextView) findViewById(R.id.txtMedlineSummary);
        TextView txtMore = (TextView) findViewById(R.id.txtMedlineMore);

        // Any of the three extras may be missing, so a null title or summary becomes empty text
        // instead of being passed to the views.
        txtTitle.setText(topicTitle != null ? topicTitle : "");
        txtSummary.setText(summary != null ? Html.fromHtml(summary) : "");

        // TextUtils.isEmpty covers both a missing and an empty "url", so the link is shown only
        // when there is a target to open.
        if (TextUtils.isEmpty(url)) {
            txtMore.setVisibility(View.GONE);
        } else {
            txtMore.setText(Engine.getInstance().getLocalizedString("kTextReadMore", "Read more"));
            txtMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MedlinePlusActivity.this, WebViewActivity.class);
                    // Passes the conditions icon, the topic title, the url and text zoom on to the
                    // web view for this one topic.
                    intent.putExtra("image", R.drawable.conditions);
                    intent.putExtra("title", topicTitle);
                    intent.putExtra("url", url);
                    intent.putExtra("textZoom", true);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch before normal dispatch, so any interaction with the screen reaches
        // Engine's timer handling first.
        Engine.getInstance().timeHandlingStart(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the timer context before the checks below, so the PIN dialog
        // opens over this screen.
        Engine.getInstance().setTimercontext(this);
        // The timeout check applies only when a security PIN is set; if Engine reports the time is
        // over, the PIN dialog opens at once.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(this);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }
}
