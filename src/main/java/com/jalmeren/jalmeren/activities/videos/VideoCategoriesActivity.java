/*
 * Browses the backend's videos in two levels, both served by this one screen. Without a "category"
 * extra, it lists each category once; tapping a row opens this same screen with that category.
 * With a category, it lists that category's videos, and tapping one opens WebViewActivity with the
 * video's url and title and the whole video serialized to JSON. The full video list is loaded in
 * onCreate, and batchLoaded then filters it by the current mode.
 */
package com.jalmeren.jalmeren.activities.videos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import br.com.rubythree.jalmeren.api.controllers.VideosController;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.Video;

/**
 * The categories of the backend's videos; with the "category" extra, the videos of that category,
 * each played in the in-app browser, which records the view.
 */
public class VideoCategoriesActivity extends BaseNewView {

    /**
     * Category-mode rows, index-aligned with the list rows, so a tapped position names its
     * category.
     */
    private final List<String> categories = new ArrayList<>();
    /**
     * Video-mode rows, index-aligned with the list rows, so a tapped position picks its video.
     */
    private final List<Video> videos = new ArrayList<>();
    /**
     * Null in category mode; otherwise the category whose videos are shown.
     */
    private String category;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        category = getIntent().getStringExtra("category");
        title.setText(category != null ? category : Engine.getInstance().getLocalizedString("kVideos", "Videos"));
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (category == null) {
                    // Drills down by starting another instance of this screen, so going back
                    // returns to the category list.
                    startActivity(new Intent(VideoCategoriesActivity.this, VideoCategoriesActivity.class).putExtra("category", categories.get(position)));
                    return;
                }
                Video video = videos.get(position);
                Intent intent = new Intent(VideoCategoriesActivity.this, WebViewActivity.class);
                intent.putExtra("url", video.getUrl());
                intent.putExtra("title", video.getTitle());
                intent.putExtra("showtitle", true);
                // The video is passed whole as JSON, in addition to its url and title.
                intent.putExtra("video", new Gson().toJson(video));
                startActivity(intent);
            }
        });
        // Every video is requested, whatever the mode; batchLoaded does the filtering.
        Video all = new Video();
        all.addResourceListener(this);
        VideosController controller = new VideosController();
        controller.setVideo(all);
        controller.setAction(1);
        controller.start();
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
    }

    @Override
    public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch) {
        dismissLoading();
        List<String> rows = new ArrayList<>();
        for (RestfulResource r : batch) {
            Video video = (Video) r;
            // Keeps each category once, in the order first seen; videos in A, B, A give the rows A
            // and B.
            if (category == null && !categories.contains(video.getCategory())) {
                categories.add(video.getCategory());
                rows.add(video.getCategory());
            } else if (category != null && category.equals(video.getCategory())) {
                videos.add(video);
                rows.add(video.getTitle());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText(Engine.getInstance().getLocalizedString("kNoVideos", "No videos available."));
        // An empty result shows the "No videos available." text in either mode.
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void permission(String perm) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String time) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String clinicid) {
    }
}
