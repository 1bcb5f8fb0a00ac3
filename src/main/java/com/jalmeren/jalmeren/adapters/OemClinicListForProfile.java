/*
 * Lists clinics in a BaseAdapter, reading each clinic's display name, icon and description from a
 * JSON config string, and supports name search through a Filter. Two references share the data:
 * assessmentList is what is shown and is replaced by each filter pass, while assessmentListSearch
 * keeps the list given to the constructor so an empty query restores it. Two constructor flags
 * adjust rows: profilepractice hides the membership star and rightarrow hides the checkb image.
 * When the multiClinicRegistration string resource is "true", the row for clinic ID 100401 is
 * hidden and descriptions are hidden on every row.
 */
package com.jalmeren.jalmeren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.ClinicData;
import com.jalmeren.jalmeren.oem.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OemClinicListForProfile extends BaseAdapter implements Filterable {

    LayoutInflater inflator;
    /**
     * assessmentListSearch starts as the same list object as assessmentList; they part ways once
     * publishResults assigns a filtered list.
     */
    List<ClinicData> assessmentList, assessmentListSearch;
    Context ctx;
    boolean profilepractice, rightarrow;

    public OemClinicListForProfile(Context ctx, List<ClinicData> assessmentList, boolean profilepractice, boolean rightarrow) {
        super();
        this.ctx = ctx;
        this.assessmentList = assessmentList;
        assessmentListSearch = assessmentList;
        this.profilepractice = profilepractice;
        this.rightarrow = rightarrow;

        inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each position is its own view type, so a convertView is only reused for the same position.
     * The count is kept at least 1, even for an empty list.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, assessmentList.size());

    }

    public int getItemViewType(int position) {
        return position;

    }

    public int getCount() {
        return assessmentList.size();

    }

    /**
     * Returns the position itself, not the ClinicData at that position.
     */
    public Object getItem(int i) {
        return i;

    }

    public long getItemId(int i) {
        return i;

    }

    public View getView(int i, View v, ViewGroup viewGroup) {
        View vi = v;
        ViewHolder holder;

        if (v == null) {
            // Inflated without a parent, so layout params declared on the row's root element are
            // not applied.
            vi = inflator.inflate(R.layout.cliniclist_oem, null);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The flag is a string resource compared with "true"; any other value takes the else
        // branch and binds every row.
        if (ctx.getResources().getString(R.string.multiClinicRegistration).equals("true")) {
            holder.txtDescription.setVisibility(View.GONE);
            // getClinicID must be non-null for each shown clinic, since equals is called on it.
            if (!assessmentList.get(i).getClinicID().equals("100401")) {
                holder.layout_item.setVisibility(View.VISIBLE);
                setData(i, holder);
            } else {
                // A recycled row hidden here is made visible again when bound to a different
                // clinic.
                holder.layout_item.setVisibility(View.GONE);
                holder.txtDescription.setVisibility(View.GONE);
            }
        } else {
            setData(i, holder);
        }
        return vi;
    }

    private void setData(int i, ViewHolder holder) {

        try {
            // The config string must wrap its fields in a "config" object; if parsing or that
            // lookup fails, the catch skips every later step and none of this row's views are
            // updated.
            JSONObject json = new JSONObject(assessmentList.get(i).getClinicConfig());
            json = json.getJSONObject("config");

            if (json.has("name"))
                holder.hotelname.setText(json.getString("name").toString());

            if (json.has("profileIcon")) {
                // An empty profileIcon skips the Picasso load, so the image view keeps what it
                // last showed; the placeholder covers loading and the error drawable covers a
                // failed URL.
                if (!json.getString("profileIcon").toString().equals(""))
                    Picasso.with(ctx)
                            .load(json.getString("profileIcon").toString())
                            .placeholder(R.drawable.local_clinics)
                            .error(R.drawable.local_clinics)
                            .into(holder.clinic_image);
            }

            if (assessmentList.get(i).getMember()) {
                holder.star_ico.setVisibility(View.VISIBLE);
            } else {
                holder.star_ico.setVisibility(View.GONE);
            }

            // Runs after the membership check so profilepractice overrides getMember.
            if (profilepractice) {
                holder.star_ico.setVisibility(View.GONE);
            }

            // checkb is only ever hidden here, never shown again, so otherwise its visibility
            // comes from the layout.
            if (rightarrow) {
                holder.checkb.setVisibility(View.GONE);
            }
            if (json.has("description"))
                holder.txtDescription.setText(json.getString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ClinicData> clinicSearch = new ArrayList<>();

                // Takes a copy of the displayed list when no full list is held.
                if (assessmentListSearch == null) {
                    assessmentListSearch = new ArrayList<ClinicData>(assessmentList);
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = assessmentListSearch.size();
                    results.values = assessmentListSearch;
                } else {
                    // Both query and names are lowercased, giving a case-insensitive substring
                    // match: query "nor" matches "North Clinic".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < assessmentListSearch.size(); i++) {
                        try {

                            JSONObject json = new JSONObject(assessmentListSearch.get(i).getClinicConfig());
                            json = json.getJSONObject("config");

                            // getString throws when "name" is absent, so such clinics land in the
                            // catch and never match a non-empty query.
                            String data = json.getString("name") != null ? json.getString("name") : "";

                            if (data.toLowerCase().contains(constraint.toString()))  {
                                clinicSearch.add(assessmentListSearch.get(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    results.count = clinicSearch.size();
                    results.values = clinicSearch;
                }
                return results;

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Only the displayed list is replaced; assessmentListSearch is untouched, so the
                // next query still searches the full set.
                assessmentList = (ArrayList<ClinicData>) results.values;
                notifyDataSetChanged();
            }

        };
        return filter;
    }


    public class ViewHolder {
        View vi;
        TextView hotelname;
        ImageView clinic_image, star_ico, checkb;
        TextView txtDescription;
        RelativeLayout layout_item;
        View viewEnd;

        public ViewHolder(View view) {
            vi = view;
            hotelname = (TextView) vi.findViewById(R.id.item);
            clinic_image = (ImageView) vi.findViewById(R.id.clinic_image);
            star_ico = (ImageView) vi.findViewById(R.id.star_ico);
            checkb = (ImageView) vi.findViewById(R.id.checkb);
            txtDescription = (TextView) vi.findViewById(R.id.txtDescription);
            layout_item = (RelativeLayout) vi.findViewById(R.id.layout_item);
            viewEnd = (View) vi.findViewById(R.id.viewEnd);
        }

    }
}
