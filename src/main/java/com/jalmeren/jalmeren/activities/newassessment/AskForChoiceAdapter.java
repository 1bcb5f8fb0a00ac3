/*
 * Binds QuestionResponseAPI options to rows that each have a title, a Yes/No radio group and a
 * reason box. Every choice the user makes is written straight into the option objects, so the
 * caller reads the answers from the same list it passed in. Each bind first restores the row from
 * its option, then attaches listeners tied to that option. Because rows are recycled, each holder
 * keeps its current TextWatcher, so the next bind can remove it. Selected is null when unanswered,
 * 0 for Yes and 1 for No.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.List;

/**
 * "Ask for reason" options: each option gets Yes / No. Yes stores selected 0 and opens a box
 * for the reason, written to the option's comment; No stores selected 1.
 */
public class AskForChoiceAdapter extends RecyclerView.Adapter<AskForChoiceAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    /**
     * Shared with the caller and changed in place; null counts as no rows in getItemCount.
     */
    List<QuestionResponseAPI.Option> optionList;

    public AskForChoiceAdapter(Context ctx, List<QuestionResponseAPI.Option> optionList) {
        this.context = ctx;
        this.optionList = optionList;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.row_ask_for_reason, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final QuestionResponseAPI.Option option = optionList.get(position);

        String name = option.getName() != null ? option.getName() : "";
        // The option's key is looked up for a localized title, falling back to its name, or ""
        // when the name is null.
        holder.txtTitle.setText(Engine.getInstance().getLocalizedString(option.getKey(), name));
        holder.rbYes.setText(Engine.getInstance().getLocalizedString("kYes", "Yes"));
        holder.rbNo.setText(Engine.getInstance().getLocalizedString("kNo", "No"));
        holder.edtReason.setHint(Engine.getInstance().getLocalizedString("kPleaseSpecifyReason", "Please specify the reason"));

        // Listeners are detached while the row is restored from the option, so restoring does
        // not write back.
        holder.rgChoice.setOnCheckedChangeListener(null);
        // Without this removal a recycled row would keep the watcher of the option it showed
        // before, and typing would also overwrite that option's comment.
        if (holder.watcher != null) {
            holder.edtReason.removeTextChangedListener(holder.watcher);
        }
        Integer selected = option.getSelected();
        if (selected == null) {
            // A null selection clears the group, so a recycled row does not show the answer of the
            // option it held before.
            holder.rgChoice.clearCheck();
        } else if (selected == 0) {
            holder.rbYes.setChecked(true);
        } else {
            holder.rbNo.setChecked(true);
        }
        holder.edtReason.setText(option.getComment() != null ? option.getComment() : "");
        // The box is shown only for an explicit Yes (0); null and 1 hide it.
        holder.edtReason.setVisibility(selected != null && selected == 0 ? View.VISIBLE : View.GONE);

        holder.rgChoice.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbReasonYes) {
                option.setSelected(0);
                // Choosing Yes turns a null comment into "", so a Yes answer always has a comment,
                // possibly empty. Choosing No keeps any earlier comment.
                if (option.getComment() == null) {
                    option.setComment("");
                }
                holder.edtReason.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rbReasonNo) {
                option.setSelected(1);
                holder.edtReason.setVisibility(View.GONE);
            }
        });
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stored comment is trimmed on every edit, e.g. typing "  pain " stores "pain"
                // while the box keeps the spaces.
                option.setComment(s.toString().trim());
            }
        };
        holder.edtReason.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return optionList == null ? 0 : optionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        RadioGroup rgChoice;
        RadioButton rbYes, rbNo;
        EditText edtReason;
        /**
         * The watcher now attached to edtReason, kept so the next bind can detach it; null until
         * the first bind.
         */
        TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtReasonTitle);
            rgChoice = (RadioGroup) itemView.findViewById(R.id.rgReasonChoice);
            rbYes = (RadioButton) itemView.findViewById(R.id.rbReasonYes);
            rbNo = (RadioButton) itemView.findViewById(R.id.rbReasonNo);
            edtReason = (EditText) itemView.findViewById(R.id.edtReason);
        }
    }
}
