/*
 * Holds one answer to a question identified by id, which Gson writes under the keys "id" and
 * "answer"; both start as "" until set.
 */
package com.valvano.reader.Model;

import com.google.gson.annotations.SerializedName;

public class AnswerKBA {
    @SerializedName("id")
    private String QuestionID                   = "";
    @SerializedName("answer")
    private String answer                       = "";

    // Setter
    public void setQuestionID(String questionID)    { QuestionID = questionID; }

    // Getter
    public String getQuestionID()                   { return QuestionID; }

    /**
     * Stores the boolean as text: true becomes "YES" and false becomes "NO".
     */
    public void setAnswer(boolean yes) {
        answer = (yes)?"YES":"NO";
    }

    public String getAnswer() { return answer; }
}
