/*
 * Binds a list of practice addresses to rows of row_provider_address, one practice per row.
 * getView fills four text views through set, which also hides any view whose text is empty, so
 * rows with missing parts collapse instead of leaving gaps. join builds the city line from city,
 * state and zip, and drops a separator whenever the part next to it is absent.
 */
package com.jalmeren.jalmeren.adapters.findproviders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.PractiseAddressListModel.PracticeList;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Practice addresses of a provider: practice name, street, city/state/zip and phone per row.
 */
public class ProviderAddressAdapter extends BaseAdapter {
    private final List<PracticeList> list;
    private final LayoutInflater inflater;

    public ProviderAddressAdapter(Context context, List<PracticeList> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be built before data arrives; getItem
        // and getView still expect a non-null list when they are called.
        return list == null ? 0 : list.size();
    }

    @Override
    public PracticeList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.row_provider_address, parent, false);
        }
        PracticeList item = list.get(position);
        set((TextView) view.findViewById(R.id.txtPracticeName), item.getName());
        set((TextView) view.findViewById(R.id.txtPracticeAddress), item.getAddress());
        // With city "City", state "ST" and zip "12345" the line reads "City, ST 12345". Without a
        // state it reads "City 12345", and with none of the three it is empty and hidden.
        String city = join(item.getCity(), item.getState(), ", ");
        set((TextView) view.findViewById(R.id.txtPracticeCity), join(city, item.getZipcode(), " "));
        set((TextView) view.findViewById(R.id.txtPracticePhone),
                TextUtils.isEmpty(item.getPhone()) ? null : "Phone: " + item.getPhone());
        return view;
    }

    /**
     * Returns the other part unchanged when one is null or empty, so a separator only appears
     * between two present parts; when both are absent the second argument is returned, which may
     * be null.
     */
    private static String join(String a, String b, String separator) {
        if (TextUtils.isEmpty(a)) return b;
        if (TextUtils.isEmpty(b)) return a;
        return a + separator + b;
    }

    /**
     * Visibility is set on every bind because rows are recycled: a view hidden for one practice
     * must be shown again for the next.
     */
    private static void set(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
