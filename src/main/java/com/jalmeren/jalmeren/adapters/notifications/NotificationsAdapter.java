/*
 * ArrayAdapter over MessageList items that inflates the layout id given to the constructor and
 * fills three TextViews by id. That layout must therefore contain txtNotificationSubject,
 * txtNotificationMessage and txtNotificationTime. Every field is reset on each call, so recycled
 * rows never keep old text.
 */
package com.jalmeren.jalmeren.adapters.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.MessageList;
import com.jalmeren.jalmeren.oem.R;

import java.util.Date;
import java.util.List;

/**
 * Inbox rows: the subject (when there is one), the message text and the time it was sent. getItem gives the MessageList the
 * screen reads on a tap.
 */
public class NotificationsAdapter extends ArrayAdapter<MessageList> {
    int resource;
    LayoutInflater inflator;

    public NotificationsAdapter(Context context, int resource, List<MessageList> items) {
        super(context, resource, items);
        this.resource = resource;
        inflator = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Reuses convertView when given; only new rows are inflated.
            vi = inflator.inflate(resource, parent, false);
        }
        MessageList item = getItem(position);
        TextView txtSubject = (TextView) vi.findViewById(R.id.txtNotificationSubject);
        TextView txtMessage = (TextView) vi.findViewById(R.id.txtNotificationMessage);
        TextView txtTime = (TextView) vi.findViewById(R.id.txtNotificationTime);

        // A whitespace-only subject counts as none, and the subject view is hidden so it takes no
        // space.
        boolean hasSubject = item.getSubject() != null && !item.getSubject().trim().isEmpty();
        txtSubject.setText(hasSubject ? item.getSubject() : "");
        txtSubject.setVisibility(hasSubject ? View.VISIBLE : View.GONE);
        txtMessage.setText(item.getMessage() != null ? item.getMessage() : "");

        // messageTime is epoch milliseconds; anything else leaves the time empty.
        String time = "";
        // A numeric string is read as milliseconds since the epoch and formatted in the device
        // time zone, with a 12-hour clock and AM/PM marker. A non-numeric string throws
        // NumberFormatException, which is logged and leaves the time empty.
        try {
            if (item.getMessageTime() != null) {
                time = android.text.format.DateFormat.format("MM/dd/yyyy hh:mm aa",
                        new Date(Long.parseLong(item.getMessageTime()))).toString();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        txtTime.setText(time);
        return vi;
    }
}
