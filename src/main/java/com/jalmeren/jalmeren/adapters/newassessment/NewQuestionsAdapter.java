/*
 * Shows the answer options for an assessment question: each row has a localised name, an optional
 * image and, in check mode, a selection icon. Whether an option is selected comes from its
 * ischecked flag. isradio chooses between radio-style and checkbox-style icons. Options live in a
 * static field that each new adapter replaces, so every instance reads the latest list. Row images
 * are loaded with Picasso from a base URL that BuildConfig.Is_LIVE chooses.
 */
package com.jalmeren.jalmeren.adapters.newassessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.oem.BuildConfig;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewQuestionsAdapter extends BaseAdapter {
    Context ctx;
    /**
     * Static and replaced by each constructor, so all instances share the most recent list of
     * options.
     */
    public static List<QuestionResponseAPI.Option> assessmentList;
    LayoutInflater inflator;
    public boolean ischeck;
    public boolean isradio;

    /**
     * Base addresses that getView joins to each option's relative image path.
     */
    String Production = "https://www.portal.example/";
    String Development = "https://qa.portal.example/";

    public NewQuestionsAdapter(Context ctx, List<QuestionResponseAPI.Option> assessmentList, boolean ischeck, boolean isradio) {
        this.ctx = ctx;
        NewQuestionsAdapter.assessmentList = assessmentList;
        this.ischeck = ischeck;

        this.isradio = isradio;
        inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return assessmentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the option at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;


        if (convertView == null) {
            vi = inflator.inflate(R.layout.newsymptomlistitem, null);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The name is looked up by the option's key, and the option's own name is the fallback
        // text.
        holder.hotelname.setText(Engine.getInstance().getLocalizedString(assessmentList.get(position).getKey(), assessmentList.get(position).getName()));

        // Without check mode the row shows a small arrow. Check mode below replaces it with a
        // selection icon.
        holder.checkb.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.lv_arrow_small));
        holder.checkb.setVisibility(View.VISIBLE);




        // In check mode the real CheckBox is hidden and the selection state is drawn as an image
        // from ischecked.
        if (ischeck == true) {

            holder.checkb.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.empty_image));
            holder.checkbox.setVisibility(View.GONE);


            if (assessmentList.get(position).ischecked() == true) {

                // isradio picks the filled or empty radio-style icon; otherwise the blue check or
                // uncheck icon is used.
                holder.checkb.setImageDrawable(ContextCompat.getDrawable(ctx,isradio ? R.drawable.assess_chkbox_fill : R.drawable.assess_blue_check));

            } else {

                holder.checkb.setImageDrawable(ContextCompat.getDrawable(ctx,isradio ? R.drawable.assess_chkbox_empty : R.drawable.assess_blue_uncheck));

            }
        }


        if (assessmentList.get(position).getImgpath() != null && !assessmentList.get(position).getImgpath().equals("")) {
            holder.radioImage.setVisibility(View.VISIBLE);
            // Image paths are relative, joined to the live or the development base URL as the
            // build's Is_LIVE says.
            Picasso.with(ctx).load(("true".equals(BuildConfig.Is_LIVE) ? Production : Development)+assessmentList.get(position).getImgpath()).placeholder(R.drawable.img_placeholder_loading)
                    .error(R.drawable.img_placeholder)
                    .into(holder.radioImage);
        } else {
            // Cancelling first stops a slow load started for an earlier row from landing in this
            // recycled view after it is cleared.
            Picasso.with(ctx).cancelRequest(holder.radioImage);
            holder.radioImage.setImageDrawable(null);
            holder.radioImage.setVisibility(View.GONE);
        }



        // Set again on every bind so the listener writes to this bind's position, keeping each
        // option's ischecked in step with the CheckBox.
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                assessmentList.get(position).setIschecked(true);

            } else {

                assessmentList.get(position).setIschecked(false);
            }
        });

        return vi;
    }


    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    public class ViewHolder {
        View vi;
        TextView hotelname;
        ImageView checkb;
        ImageView radioImage;
        CheckBox checkbox;

        public ViewHolder(View vi) {
            this.vi = vi;
            this.hotelname = (TextView) vi.findViewById(R.id.item);
            this.checkb = (ImageView) vi.findViewById(R.id.checkb);
            this.radioImage = (ImageView) vi.findViewById(R.id.radioImage);
            this.checkbox = (CheckBox) vi.findViewById(com.chaos.view.R.id.checkbox);

        }
    }
}
