/*
 * Describes a set of questions and their answers as JSON types. Each QuestionParam holds a
 * jsonInput string and an Answer. JsonInputModel is a separate shape with a "Question" array of
 * Question items, each having a type, a title, answer text and choices. Every type apart from
 * JsonInputModel is read and written through the KeepUnknownKeys adapter named by Gson's
 * @JsonAdapter and extends its Holder, instead of using Gson's plain field reflection. jsonInput,
 * Question.answer and Answer.varValue have setters, so these are the values callers change before
 * the object is written again.
 */
package com.jalmeren.jalmeren.newModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import java.util.List;

@JsonAdapter(KeepUnknownKeys.class)
public class MultipleQuestionModel extends KeepUnknownKeys.Holder {

    private List<QuestionParam> questionParams;

    public List<QuestionParam> getQuestionParams() {
        return questionParams;
    }

    @JsonAdapter(KeepUnknownKeys.class)
    public static class QuestionParam extends KeepUnknownKeys.Holder {

        private String jsonInput;
        private Answer answer;

        public String getJsonInput() {
            return jsonInput;
        }

        public void setJsonInput(String jsonInput) {
            this.jsonInput = jsonInput;
        }

        public Answer getAnswer() {
            return answer;
        }
    }

    @JsonAdapter(KeepUnknownKeys.class)
    public static class Answer extends KeepUnknownKeys.Holder {

        private String varValue;

        public void setVarValue(String varValue) {
            this.varValue = varValue;
        }
    }

    public static class JsonInputModel {

        @SerializedName("Question")
        @Expose
        private List<Question> question;

        public List<Question> getQuestion() {
            return question;
        }

        public void setQuestion(List<Question> question) {
            this.question = question;
        }
    }

    @JsonAdapter(KeepUnknownKeys.class)
    public static class Question extends KeepUnknownKeys.Holder {

        /**
         * Boxed, so it stays null when the key is absent.
         */
        private Integer type;
        private String answer;
        private List<Choice> choices;
        private String title;
        private String titleVarName;

        public Integer getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleVarName() {
            return titleVarName;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public List<Choice> getChoices() {
            return choices;
        }
    }

    @JsonAdapter(KeepUnknownKeys.class)
    public static class Choice extends KeepUnknownKeys.Holder {

        private String choice;
        private String choiceVarName;

        public String getChoice() {
            return choice;
        }

        public String getChoiceVarName() {
            return choiceVarName;
        }
    }
}
