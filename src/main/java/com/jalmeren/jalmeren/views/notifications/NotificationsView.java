/*
 * Finds the notifications layout's pull-to-refresh container, its list, the empty label and the
 * three header views. It gives the header its first prompt and hides the label. The subclass loads
 * notifications into listView, changes the header's arrow, text and date as the pull moves, and
 * shows the label when there are no notifications.
 */
package com.jalmeren.jalmeren.views.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dmobile.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Notification inbox: a list inside a pull-to-refresh container whose header shows an arrow, a
 * state text and the time of the last update; a label replaces the list when it is empty.
 */
public abstract class NotificationsView extends BaseNewView {

    /**
     * The header views below are found in the activity layout, so they belong to this container's
     * header.
     */
    protected PullRefreshContainerView mContainerView;
    protected ListView listView;
    protected TextView listLabel;
    protected ImageView mRefreshHeaderImage;
    protected TextView mRefreshHeaderText;
    protected TextView mRefreshHeaderDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);
        mContainerView = (PullRefreshContainerView) findViewById(R.id.container);
        listView = (ListView) findViewById(R.id.notificationsList);
        listLabel = (TextView) findViewById(R.id.listLabel);
        mRefreshHeaderImage = (ImageView) findViewById(R.id.refreshHeaderImage);
        mRefreshHeaderText = (TextView) findViewById(R.id.refreshHeaderText);
        mRefreshHeaderDate = (TextView) findViewById(R.id.refreshHeaderDate);
        // Only the first prompt is set here; the subclass replaces this text as the pull state
        // changes.
        mRefreshHeaderText.setText(Engine.getInstance().getLocalizedString("kMsgPullDownToRefresh", "Pull down to refresh..."));
        // Starts hidden; it is meant to show only when the list turns out empty.
        listLabel.setVisibility(View.GONE);
    }
}
