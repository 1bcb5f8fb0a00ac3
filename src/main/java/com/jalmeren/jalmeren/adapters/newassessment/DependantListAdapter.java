/*
 * Shows the user's dependants with name, gender and age, profile photo, a delete button in edit
 * mode, and a name filter. getView reads DependantListactivity's static isEdit at every bind, so a
 * change to edit mode shows only after the list is redrawn. Delete and row taps are passed by
 * position to DependantDetailInterface; for a dependant that is not authorised, a row tap shows a
 * toast instead. The filter searches the static orginaldepententList and points depententList at
 * the result, so the positions passed on refer to the filtered list. Two helpers read and write
 * strings in the "user" SharedPreferences file.
 */
package com.jalmeren.jalmeren.adapters.newassessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.newassessment.DependantListactivity;
import com.jalmeren.jalmeren.listener.DependantDetailInterface;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.DependentenList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DependantListAdapter extends BaseAdapter implements Filterable {

    /**
     * The list currently shown. Each publishResults call replaces it with the filtered list.
     */
    List<DependentenList.Lists> depententList;
    LayoutInflater inflator;
    Context ctx;
    String userID;
    /**
     * Static, so every instance shares it and each constructor overwrites it. It starts as the
     * same list object as depententList, so filtering always searches the list given to the latest
     * constructor.
     */
    public static List<DependentenList.Lists> orginaldepententList = null;
    DependantDetailInterface dependantInterface;
    /**
     * Localised labels are fetched once per adapter, with English fallbacks, rather than on every
     * bind.
     */
    String male, female, other,age;
    Intent intent;

    public DependantListAdapter(Context ctx, List<DependentenList.Lists> depententList,
                                DependantDetailInterface dependantInterface, Intent intent) {
        this.depententList = depententList;
        this.ctx = ctx;
        this.userID = userID;
        this.dependantInterface = dependantInterface;
        orginaldepententList = depententList;
        inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.intent = intent;
        male = Engine.getInstance().getLocalizedString("kMale", "Male");

        female = Engine.getInstance().getLocalizedString("kFemale", "Female");

        age = Engine.getInstance().getLocalizedString("kTextAge", "age");

        other = Engine.getInstance().getLocalizedString("kOther","Other");
    }

    @Override
    public int getCount() {
        // Counts the shown list, so it drops after filtering.
        return depententList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each position is its own view type, so rows are recycled only for the same position;
     * getViewTypeCount must match getCount, and is at least one for an empty list.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, this.getCount());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // Rows are inflated only when no view is recycled; after that the holder comes back from
        // the tag.
        if (convertView == null) {

            vi = inflator.inflate(R.layout.converslistitem, null);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {

            holder = (ViewHolder) vi.getTag();
        }
        // The shared item layout also has a time field, which this list always hides, and an
        // arrow, which it always shows.
        holder.time.setVisibility(View.GONE);
        holder.rightarrow.setVisibility(View.VISIBLE);
        if (DependantListactivity.isEdit) {
            holder.close_btn.setVisibility(View.VISIBLE);
        } else {
            holder.close_btn.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind, so they capture this bind's position in the
        // current list.
        holder.close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                dependantInterface.onDeleteDependant(position);
            }
        });


        holder.hotelname.setText(depententList.get(position).getFirstName() + " " + depententList.get(position).getLastName());

        Date date = null;
        try {
            // The date of birth is expected as yyyy-MM-dd; a missing or other date leaves date
            // null, and the row then shows no age.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(depententList.get(position).getDob());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // Example: label "age" and a birth date 30 full years ago give ", age 30". An unparsed
        // date gives an empty suffix.
        String ageText = date == null ? "" : ", " + age + " " + getAge(date);

        // Gender "0" is male, "2" is other, and any other value is shown as female.
        if (depententList.get(position).getGender().equals("0")) {
            holder.message.setText(male + ageText);
        } else if (depententList.get(position).getGender().equals("2")) {
            holder.message.setText(other + ageText);
        } else {
            holder.message.setText(female + ageText);

        }

        holder.wholeitem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Only authorised dependants open their details; the rest get a pending-approval
                // toast.
                if (depententList.get(position).isAuthorized()) {
                    dependantInterface.onClickDependant(position);
                } else {
                    Utility.showToastMessage((Activity) ctx, "Invitation is pending approval");
                }
            }
        });

        // Picasso shows the square avatar while the image loads and again if loading fails.
        if (!depententList.get(position).getImageUrl().equals("")) {

            Picasso.with(ctx).
                    load(depententList.get(position).getImageUrl())
                    .placeholder(R.drawable.avatar_square)
                    .error(R.drawable.avatar_square)
                    .into(holder.profile_image);
        }
        return vi;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    public class ViewHolder {
        View vi;
        TextView hotelname;
        TextView time;
        TextView message;
        ImageView close_btn;
        ImageView rightarrow;
        ImageView newstar;
        RelativeLayout wholeitem;
        CircleImageView profile_image;

        public ViewHolder(View vi) {
            this.vi = vi;
            this.hotelname = (TextView) vi.findViewById(R.id.item);
            this.time = (TextView) vi.findViewById(androidx.media.R.id.time);
            this.message = (TextView) vi.findViewById(com.chaos.view.R.id.message);
            this.close_btn = (ImageView) vi.findViewById(R.id.close_btn);
            this.rightarrow = (ImageView) vi.findViewById(R.id.rightarrow);
            this.newstar = (ImageView) vi.findViewById(R.id.newstar);
            this.wholeitem = (RelativeLayout) vi.findViewById(R.id.wholeitem);
            this.profile_image = (CircleImageView) vi.findViewById(R.id.profile_image);
        }
    }

    /**
     * Returns the stored value, or "" if the key is absent, and null if reading the preferences
     * throws.
     */
    public String adapterRestorePreferences(String key) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences("user", 0);
            return settings.getString(key, "");
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Treats the time since birth as a date counted from the 1970 epoch and takes its year offset.
     * Example: 30 years and 2 months since birth lands about two months into 2000, giving 2000 -
     * 1970 = 30. A birth date in the future gives a negative difference and so a negative age.
     */
    protected int getAge(Date date) {
        Date dateNow = new Date();
        long diff = dateNow.getTime() - date.getTime();
        Date finalDate = new Date(diff);

        //+1900 will give 1970 year(beginning of computer time).
        return finalDate.getYear() + 1900 - 1970;
    }

    /**
     * commit writes synchronously and returns only after the value is stored.
     */
    public void storePreferences(String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences("user", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public Filter getFilter() {
        // Filtering runs off the main thread; results are published on the main thread, which
        // swaps the shown list and refreshes.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                depententList = (ArrayList<DependentenList.Lists>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<DependentenList.Lists> FilteredArrList = new ArrayList<>();

                // Copies the shown list if the shared original is null, so clearing the filter can
                // restore it.
                if (orginaldepententList == null) {
                    orginaldepententList = new ArrayList<DependentenList.Lists>(depententList); // saves the original data
                }

                // An empty or null query returns the original list object itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = orginaldepententList.size();
                    results.values = orginaldepententList;
                } else {
                    // Matching is case-insensitive over first and last name joined with no space.
                    // Example: "Ann" and "Lee" give "annlee", which matches the query "nle".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < orginaldepententList.size(); i++) {
                        String data = orginaldepententList.get(i).getFirstName() + orginaldepententList.get(i).getLastName();
                        if (data.toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(orginaldepententList.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }


}
