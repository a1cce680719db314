/*
 * Receives the answers to ID verification, the knowledge-question request and answer checking: a
 * status with profile, the questions, and the count of correct answers.
 */
package com.valvano.reader.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ValvanoKBACallback {
    void IDVerificationStatus(int status, JSONObject profile, String message);
    void KBARequestStatus(JSONArray questions, String message);
    void KBAVerificationStatus(int totalCorrect, String message);
}
