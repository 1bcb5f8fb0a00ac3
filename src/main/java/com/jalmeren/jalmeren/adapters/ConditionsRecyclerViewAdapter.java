/*
 * Shows a user's conditions as rows in a RecyclerView, each with its description and, when the
 * item's extraData JSON holds both a date and a source name, a localized source line. Tapping a
 * row depends on the static ConditionsActivity.editMode flag: in edit mode it toggles a single
 * selection across the shared list, redraws, and reports the row to the RecyclerClick listener;
 * otherwise it opens SearchConditionResultActivity for that condition. The selected flag lives on
 * each UserConditionList item, so the highlight follows the data rather than the recycled view.
 */
package com.jalmeren.jalmeren.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.activities.conditions.ConditionsActivity;
import com.jalmeren.jalmeren.activities.conditions.SearchConditionResultActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.UserConditionList;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionsRecyclerViewAdapter extends RecyclerView.Adapter<ConditionsRecyclerViewAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the list passed to the constructor, which is held by reference, so selection
     * flags set here are seen by whoever owns that list.
     */
    List<UserConditionList> userConditionLists = new ArrayList<>();
    RecyclerClick clickListener;

    public ConditionsRecyclerViewAdapter(Context ctx, List<UserConditionList> userConditionLists, RecyclerClick clickListener) {
        this.context = ctx;
        this.userConditionLists = userConditionLists;
        inflater = LayoutInflater.from(ctx);
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.row_conditions, viewGroup, false);

        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UserConditionList userCondition = userConditionLists.get(position);

        // A null item binds nothing and sets no click listener for its row.
        if (userCondition != null) {
            if (userCondition.getDescription() != null) {
                holder.txtCondition.setText(userCondition.getDescription());
            }

            // The source line is shown only when extraData parses as JSON and carries both
            // "dateEntered" and "sourceName"; otherwise txtSource is cleared.
            holder.txtSource.setText("");
            if (userCondition.getExtraData() != null && !userCondition.getExtraData().isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(userCondition.getExtraData());

                    String dateEntered = null;
                    String sourceName = null;

                    if (jsonObject.has("dateEntered")) {
                        dateEntered = jsonObject.getString("dateEntered");
                    }

                    if (jsonObject.has("sourceName")) {
                        sourceName = jsonObject.getString("sourceName");
                    }

                    if (sourceName != null && dateEntered != null) {
                        // Example: sourceName "Lab" and dateEntered "D1" give "Source : Lab - D1"
                        // when the kSource lookup yields "Source".
                        String source = Engine.getInstance().getLocalizedString("kSource", "Source") + " : " + sourceName + " - " + dateEntered;
                        holder.txtSource.setText(source);
                    }
                } catch (JSONException e) {
                    // Malformed extraData leaves the source line blank, since it was cleared
                    // before parsing.
                    e.printStackTrace();
                }
            }

            // The background is set from the item's flag on every bind, so a recycled row does not
            // carry another item's highlight.
            if (userCondition.isSelected()) {
                holder.layRow.setBackgroundColor(Color.rgb(102, 204, 255));
            } else {
                holder.layRow.setBackgroundColor(Color.TRANSPARENT);
            }


            holder.layRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ConditionsActivity.editMode) {

                        // Keeps at most one item selected: with row 1 selected, tapping row 2
                        // clears row 1 and selects row 2, and tapping row 2 again clears it.
                        for (int i = 0; i < userConditionLists.size(); i++) {
                            if (i == position) {
                                userConditionLists.get(i).setSelected(!userConditionLists.get(i).isSelected());
                            } else {
                                userConditionLists.get(i).setSelected(false);
                            }
                        }
                        // Rebinds every row so all backgrounds match the new flags before the
                        // listener runs.
                        notifyDataSetChanged();
                        // The first argument is always 0 here; the listener gets the tapped
                        // position and item after the flags are updated.
                        clickListener.onClicked(0, position, userCondition);
                    } else {
                        Intent intentSearchCondition = new Intent(context, SearchConditionResultActivity.class);
                        intentSearchCondition.putExtra("userCondition", userCondition.getDescription());
                        // The numeric ID travels as a String extra, next to the description under
                        // "userCondition".
                        intentSearchCondition.putExtra("conditionId", String.valueOf(userCondition.getConditionID()));
                        context.startActivity(intentSearchCondition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return userConditionLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtCondition;
        TextView txtSource;
        RelativeLayout layRow;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCondition = (TextView) itemView.findViewById(R.id.txtCondition);
            txtSource = (TextView) itemView.findViewById(R.id.txtSource);
            layRow = (RelativeLayout) itemView.findViewById(R.id.layRow);
        }
    }
}
