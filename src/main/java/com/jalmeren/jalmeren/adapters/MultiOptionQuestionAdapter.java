/*
 * Builds one row per question and switches its widgets by the question's type: a radio group, a
 * set of check boxes, a text or number field, or a tappable date label. Each bind first clears
 * whatever the recycled holder showed last. It then rebuilds the widgets from the question's
 * stored answer, and only after that attaches listeners, so restoring an answer is never reported
 * as a change. Every listener resolves the row index at event time and forwards the change to
 * OnChoiceListener. The listener, not the adapter, keeps the answers. The next bind of that row
 * reads them back through getAnswer().
 */
package com.jalmeren.jalmeren.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.newModel.MultipleQuestionModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One row per question of a multi-question step. Type 0 is a single choice (radio buttons),
 * 1 several choices (check boxes), 2 free text, 3 a date (yyyy/MM/dd) and 4 a number. Every
 * change is reported through OnChoiceListener with the raw choice text (or the typed value);
 * isSelect is false only when a check box is cleared. The row shows the question's current
 * answer when it is bound again.
 */
public class MultiOptionQuestionAdapter extends RecyclerView.Adapter<MultiOptionQuestionAdapter.ViewHolder> {

    public interface OnChoiceListener {
        /**
         * questionIndex is the row's adapter position at event time; choiceVarName is the choice's
         * localization key, or "" for typed or date answers.
         */
        void onChoice(int questionIndex, MultipleQuestionModel.Question question, String choice, boolean isSelect, String choiceVarName);
    }

    /**
     * These values are matched against Question.getType(); a null type or any value outside 1 to 4
     * is drawn as a radio group by the final else branch.
     */
    public static final int TYPE_RADIO = 0;
    public static final int TYPE_CHECKBOX = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_DATE = 3;
    public static final int TYPE_NUMBER = 4;

    List<MultipleQuestionModel.Question> questionList;
    Context ctx;
    OnChoiceListener listener;
    LayoutInflater inflater;

    public MultiOptionQuestionAdapter(List<MultipleQuestionModel.Question> questionList, Context ctx, OnChoiceListener listener) {
        this.questionList = questionList;
        this.ctx = ctx;
        this.listener = listener;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_multi_option_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MultipleQuestionModel.Question question = questionList.get(position);
        final int type = question.getType() == null ? TYPE_RADIO : question.getType();
        String title = question.getTitle() != null ? question.getTitle() : "";
        // The localized text is looked up by key, with the plain title as the fallback.
        if (!TextUtils.isEmpty(question.getTitleVarName())) {
            title = Engine.getInstance().getLocalizedString(question.getTitleVarName(), title);
        }
        holder.txtQuestion.setText(title);

        // A recycled holder still holds the previous question's choice views and text watcher. The
        // watcher must be detached before setText below, or restoring this answer would fire it
        // and report the value under the old question.
        holder.layChoices.removeAllViews();
        if (holder.textWatcher != null) {
            holder.edtAnswer.removeTextChangedListener(holder.textWatcher);
            holder.textWatcher = null;
        }
        holder.layChoices.setVisibility(View.GONE);
        holder.edtAnswer.setVisibility(View.GONE);
        holder.txtDate.setVisibility(View.GONE);
        holder.txtDate.setOnClickListener(null);

        String answer = question.getAnswer() != null ? question.getAnswer() : "";

        if (type == TYPE_CHECKBOX) {
            holder.layChoices.setVisibility(View.VISIBLE);
            // Check-box answers are comma-separated: "A,C" ticks A and C. A choice whose text
            // contains a comma can never match, and an empty answer gives [""].
            List<String> ticked = Arrays.asList(answer.split(","));
            if (question.getChoices() != null) {
                for (final MultipleQuestionModel.Choice choice : question.getChoices()) {
                    CheckBox checkBox = new CheckBox(ctx);
                    checkBox.setText(choiceText(choice));
                    // The state is set before the listener is attached, so restoring ticks fires
                    // no callback.
                    checkBox.setChecked(choice.getChoice() != null && ticked.contains(choice.getChoice()));
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        int index = holder.getBindingAdapterPosition();
                        if (index != RecyclerView.NO_POSITION && listener != null) {
                            // Each toggle is reported on its own with its new state, so the
                            // listener must add or remove that one choice from its stored set.
                            listener.onChoice(index, question, choice.getChoice(), isChecked, varName(choice));
                        }
                    });
                    holder.layChoices.addView(checkBox);
                }
            }
        } else if (type == TYPE_TEXT || type == TYPE_NUMBER) {
            holder.edtAnswer.setVisibility(View.VISIBLE);
            // The number type allows decimals such as "12.5" but, with no signed flag, no minus
            // sign.
            holder.edtAnswer.setInputType(type == TYPE_NUMBER
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // The stored answer goes in before the watcher is added, so it is not echoed back as
            // an edit.
            holder.edtAnswer.setText(answer);
            holder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int index = holder.getBindingAdapterPosition();
                    if (index != RecyclerView.NO_POSITION && listener != null) {
                        // This fires after every keystroke with the whole current text, not the
                        // change alone.
                        listener.onChoice(index, question, s.toString(), true, "");
                    }
                }
            };
            holder.edtAnswer.addTextChangedListener(holder.textWatcher);
        } else if (type == TYPE_DATE) {
            holder.txtDate.setVisibility(View.VISIBLE);
            holder.txtDate.setText(TextUtils.isEmpty(answer)
                    ? Engine.getInstance().getLocalizedString("kSelectDate", "Select date") : answer);
            holder.txtDate.setOnClickListener(v -> {
                // The picker always opens on the current day, not on the stored answer.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(ctx, (view, year, month, day) -> {
                    // The picker's month is zero-based, hence month + 1; zero padding gives fixed
                    // widths, so month 0, day 7 ends "/01/07".
                    String date = String.format(Locale.US, "%04d/%02d/%02d", year, month + 1, day);
                    holder.txtDate.setText(date);
                    int index = holder.getBindingAdapterPosition();
                    if (index != RecyclerView.NO_POSITION && listener != null) {
                        listener.onChoice(index, question, date, true, "");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            });
        } else {
            holder.layChoices.setVisibility(View.VISIBLE);
            // A fresh group per bind makes the buttons exclusive only within this question.
            RadioGroup radioGroup = new RadioGroup(ctx);
            radioGroup.setOrientation(RadioGroup.VERTICAL);
            holder.layChoices.addView(radioGroup);
            if (question.getChoices() != null) {
                for (final MultipleQuestionModel.Choice choice : question.getChoices()) {
                    RadioButton radioButton = new RadioButton(ctx);
                    // RadioGroup tracks its checked button by view id, so each dynamically made
                    // button needs a unique one.
                    radioButton.setId(View.generateViewId());
                    radioButton.setText(choiceText(choice));
                    radioGroup.addView(radioButton);
                    // Exact, case-sensitive match against the stored answer, checked before the
                    // listener exists so nothing is reported.
                    if (choice.getChoice() != null && choice.getChoice().equals(answer)) {
                        radioButton.setChecked(true);
                    }
                    radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        int index = holder.getBindingAdapterPosition();
                        // Checking one button also unchecks the previous one; only the newly
                        // checked button's event is forwarded.
                        if (isChecked && index != RecyclerView.NO_POSITION && listener != null) {
                            listener.onChoice(index, question, choice.getChoice(), true, varName(choice));
                        }
                    });
                }
            }
        }
    }

    /**
     * The label shown is localized by the choice's key, but the listener always gets the raw
     * choice text.
     */
    private String choiceText(MultipleQuestionModel.Choice choice) {
        String text = choice.getChoice() != null ? choice.getChoice() : "";
        if (!TextUtils.isEmpty(choice.getChoiceVarName())) {
            text = Engine.getInstance().getLocalizedString(choice.getChoiceVarName(), text);
        }
        return text;
    }

    /**
     * Never returns null, so listeners can compare the key directly.
     */
    private String varName(MultipleQuestionModel.Choice choice) {
        return choice.getChoiceVarName() != null ? choice.getChoiceVarName() : "";
    }

    @Override
    public int getItemCount() {
        return questionList == null ? 0 : questionList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion, txtDate;
        LinearLayout layChoices;
        EditText edtAnswer;
        /**
         * Kept on the holder so the next bind can remove it before reusing the EditText.
         */
        TextWatcher textWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            txtQuestion = (TextView) itemView.findViewById(R.id.txtMultiQuestion);
            layChoices = (LinearLayout) itemView.findViewById(R.id.layMultiChoices);
            edtAnswer = (EditText) itemView.findViewById(R.id.edtMultiAnswer);
            txtDate = (TextView) itemView.findViewById(R.id.txtMultiDate);
        }
    }
}
