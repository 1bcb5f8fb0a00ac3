/*
 * Binds question options to rows that each show a localized title and a RadioGroup, and writes the
 * user's choice back into the option object. Each row's checked-change listener stores the index
 * of the checked button on that row's Option, so the caller reads answers from its own list.
 */
package com.jalmeren.jalmeren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.List;

public class QuestionsChoiceAdapter extends RecyclerView.Adapter<QuestionsChoiceAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<QuestionResponseAPI.Option> optionList;

    public QuestionsChoiceAdapter(Context ctx, List<QuestionResponseAPI.Option> optionList) {
        this.context = ctx;
        this.optionList = optionList;
        inflater = LayoutInflater.from(ctx);

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.row_question_choice, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final QuestionResponseAPI.Option option = optionList.get(position);


        if (option.getName() != null) {
            holder.txtTitle.setText(option.getName());
            // Passes the option's name with its key to the Engine lookup; the result replaces the
            // text set just above.
            holder.txtTitle.setText(Engine.getInstance().getLocalizedString(option.getKey(),option.getName()));
        }

        holder.rgChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the button ID into its child index, counted from 0: checking the third
                // button stores 2.
                int radioButtonId = group.indexOfChild(group.findViewById(checkedId));

                option.setSelected(radioButtonId);


            }
        });
    }


    @Override
    public int getItemCount() {
        return optionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        RadioGroup rgChoice;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            rgChoice = (RadioGroup) itemView.findViewById(R.id.rgChoice);
        }
    }
}
