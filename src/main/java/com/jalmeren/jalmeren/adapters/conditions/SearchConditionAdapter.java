package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import com.jalmeren.jalmeren.activities.conditions.SearchConditionResultActivity;
import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;
import com.jalmeren.jalmeren.newModel.SearchConditionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for the list of conditions to view.
 */
public class SearchConditionAdapter extends SearchBaseAdapter  {

    public SearchConditionAdapter(Activity context, int textViewResourceId, List<SearchConditionModel.ConditionExList> list) {
        // The cast throws ClassCastException if the caller passes a List that is not an ArrayList.
        super(context, textViewResourceId, (ArrayList<SearchConditionModel.ConditionExList>) list);
    }

    /**
     * Sets the text on the title of each condition and sets a listener for viewing
     * info about the condition.
     *
     * @param v the view to set elements on
     * @param condition the condition to use to set values on
     */
    @Override
    public void setElements(View v, final SearchConditionModel.ConditionExList condition){

        // The new holder is discarded; getElements builds a fresh holder from the view on every
        // bind rather than reading the tag.
        ConditionsViewHolderAdapter holder = new ConditionsViewHolderAdapter();
        holder = getElements(v);

        holder.title.setText(condition.getDescription());
        // The listener captures this row's condition, so each rebind replaces it with the current
        // one.
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchConditionResultActivity.class);
                intent.putExtra("userCondition", condition.getDescription());
                // getConditionID() must be non-null here, or the click throws when building the
                // extra.
                intent.putExtra("conditionId", condition.getConditionID().toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ConditionsViewHolderAdapter getElements(View v) {
        ConditionsViewHolderAdapter temp = new ConditionsViewHolderAdapter();
        temp.title = (TextView) v.findViewById(R.id.title);
        // The title id comes from the androidx.media R class and the arrow id from the app's own R
        // class; both must exist in the inflated layout.
        temp.arrow = (ImageView) v.findViewById(com.jalmeren.jalmeren.oem.R.id.arrow);
        return temp;
    }

}
