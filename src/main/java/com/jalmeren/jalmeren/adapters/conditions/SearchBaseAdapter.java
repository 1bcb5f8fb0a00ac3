package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;
import com.jalmeren.jalmeren.newModel.SearchConditionModel;

import java.util.ArrayList;

/**
 * A base adapter that hosts the list of conditions and sets an item view for each
 * element in the list.
 */
public abstract class SearchBaseAdapter extends ArrayAdapter<SearchConditionModel.ConditionExList>  {

    protected Activity context;

    protected int viewResourceId;

    protected ArrayList<SearchConditionModel.ConditionExList> list;

    public SearchBaseAdapter(Activity context, int textViewResourceId, ArrayList<SearchConditionModel.ConditionExList> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.viewResourceId = textViewResourceId;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as-is; its tag was set when it was first inflated, so
        // getElements runs once per row view, not per bind.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = context.getLayoutInflater();
            // Inflating with a null parent means the root layout params of the row resource are
            // not applied.
            v = vi.inflate(viewResourceId, null);
            v.setTag(getElements(v));
        }

        SearchConditionModel.ConditionExList condition = list.get(position);
        // A null list entry leaves the recycled row showing whatever it last displayed.
        if (condition != null)
            setElements(v, condition);
        return v;
    }

    /**
     * Retrieves the elements in order to set the values on them.
     *
     * @param v the view to retrieve elements from
     *
     * @return the elements to set values on
     */
    public abstract ConditionsViewHolderAdapter getElements(View v);

    /**
     * Sets the values on the elements.
     *
     * @param v the view to set elements on
     * @param condition the condition to use to set values on
     */
    public abstract void setElements(View v, SearchConditionModel.ConditionExList condition);
}
