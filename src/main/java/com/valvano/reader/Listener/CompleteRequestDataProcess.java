/*
 * Callback interface that delivers request outcomes. It has one success method per kind of result,
 * each carrying that result's own values, and a single error method that receives a message
 * string.
 */
package com.valvano.reader.Listener;

import com.valvano.reader.Model.HologramScore;
import com.valvano.reader.Model.XendityLicense;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CompleteRequestDataProcess {
    void completeSaveFaceSuccess();
    void completeSaveDataSuccess(String refID, boolean nameSimilarity, boolean documentNumberSimilarity, boolean frontBackNumberSimilarity);
    void completeGetSubscriptionSuccess(XendityLicense license);
    void completeVerifyIDSuccess(int status, JSONObject profile);
    void completeCreateImageSuccess(String refID, String imageUrl);
    void completeUploadLiveness(boolean isIdentical, double percentage, String bestFrame);
    void completeUploadFaceMatch(boolean isIdentical, double confidence, String serviceReferenceID);
    void completeUploadHologram(String refID, HologramScore score, boolean isSkipped, String skipResponse);
    void completeUploadLandmark(JSONObject landmarkScores);
    void completeServiceBillingSuccess(String txID);
    void completeUploadVersionCheck(boolean isNewVersion);

    void completeOCRInitSuccess(String message);
    void completeOCRCommitSuccess(String serviceReferenceID);

    void completeGetTokenSuccess(String accessToken);

    void completeVerifyKBASuccess(int totalCorrect);
    void completeRequestKBASuccess(JSONArray questions);

    /**
     * The interface's only failure callback, so an error from any of the request kinds above
     * arrives here as a plain string.
     */
    void completeRequestDataError(String error);
}
