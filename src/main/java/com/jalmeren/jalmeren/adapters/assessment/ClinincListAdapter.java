/*
 * ListView adapter that renders each clinic location into a two-line row with a title, a
 * multi-line subtitle and a side label. The subtitle is assembled from address parts and contact
 * lines, and each part is skipped when it is empty or null. The type string chosen by the caller
 * decides whether the side label shows a distance taken from lat or stays blank.
 */
package com.jalmeren.jalmeren.adapters.assessment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.ClinicResponse;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Clinics (or urgent care / ER locations) offered at a visit's end point: name, address, phone and
 * hours, and the distance in miles when it is known (kept in Location.lat by the caller). The
 * type is the end point whose list is shown ("" for the server's clinic list).
 */
public class ClinincListAdapter extends BaseAdapter {

    private final List<ClinicResponse.Location> locations;
    private final LayoutInflater inflater;
    /**
     * When it is empty, lat is never shown as a distance.
     */
    private final String type;

    public ClinincListAdapter(Context context, List<ClinicResponse.Location> locations, String type) {
        this.locations = locations;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return locations == null ? 0 : locations.size();
    }

    @Override
    public ClinicResponse.Location getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.rest_row_two_lines, parent, false);
        }
        ClinicResponse.Location location = locations.get(position);
        ((TextView) view.findViewById(R.id.restRowTitle)).setText(value(location.getName()));
        // Address A, city C, state S, zip Z and phone P give "A, C, S Z" and then P on the next
        // line; hours follow on their own line.
        StringBuilder details = new StringBuilder();
        append(details, value(location.getAddress()), "");
        append(details, value(location.getCity()), ", ");
        append(details, value(location.getState()), ", ");
        append(details, value(location.getZip()), " ");
        append(details, value(location.getPhone()), "\n");
        append(details, value(location.getHours()), "\n");
        ((TextView) view.findViewById(R.id.restRowSubtitle)).setText(details.toString());
        // Only the cached end point lists carry a distance; the server's list keeps lat as a coordinate.
        String distance = !TextUtils.isEmpty(type) ? value(location.getLat()) : "";
        ((TextView) view.findViewById(R.id.restRowSide)).setText(distance.isEmpty() ? "" : distance + " mi");
        return view;
    }

    /**
     * Empty parts are skipped, and the separator goes in only after earlier text, so with no
     * address the subtitle starts "C, S" with no leading comma.
     */
    private static void append(StringBuilder sb, String part, String separator) {
        if (part.isEmpty()) return;
        if (sb.length() > 0) sb.append(separator);
        sb.append(part);
    }

    private static String value(String s) {
        // Both null and the literal text "null" become empty, so neither is displayed.
        return s == null || "null".equals(s) ? "" : s;
    }
}
