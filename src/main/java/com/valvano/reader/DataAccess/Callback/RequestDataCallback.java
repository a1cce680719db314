/*
 * Gives every callback of CompleteRequestDataProcess an empty body, so an instance can be passed
 * wherever that listener is expected and a subclass overrides only the results it cares about. Any
 * callback left alone simply drops its arguments.
 */
package com.valvano.reader.DataAccess.Callback;

import com.valvano.reader.Listener.CompleteRequestDataProcess;
import com.valvano.reader.Model.HologramScore;
import com.valvano.reader.Model.XendityLicense;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestDataCallback implements CompleteRequestDataProcess {

    /**
     * Errors that reach this default are ignored without any log, so a subclass that must react to
     * a failed request has to override this method.
     */
    @Override
    public void completeRequestDataError(String error) {

    }

    @Override
    public void completeRequestKBASuccess(JSONArray questions) {

    }

    @Override
    public void completeVerifyKBASuccess(int totalCorrect) {

    }

    @Override
    public void completeVerifyIDSuccess(int status, JSONObject profile) {

    }

    @Override
    public void completeUploadLiveness(boolean isIdentical, double percentage, String bestFrame) {

    }

    @Override
    public void completeUploadVersionCheck(boolean isNewVersion) {

    }

    @Override
    public void completeGetTokenSuccess(String accessToken) {

    }

    /**
     * Like every method here, it does nothing until overridden, so a caller that passes a plain
     * instance never sees the reference ID or image URL.
     */
    @Override
    public void completeCreateImageSuccess(String refID, String imageUrl) {

    }

    @Override
    public void completeOCRInitSuccess(String message) {

    }

    @Override
    public void completeOCRCommitSuccess(String serviceReferenceID) {

    }

    @Override
    public void completeUploadFaceMatch(boolean isIdentical,double confidence, String serviceReferenceID) {

    }

    @Override
    public void completeSaveDataSuccess(String refID,boolean nameSimilarity,boolean documentNumberSimilarity,boolean frontBackNumberSimilarity) {

    }

    @Override
    public void completeGetSubscriptionSuccess(XendityLicense license){

    }

    @Override
    public void completeUploadHologram(String refID, HologramScore score,boolean isSkipped, String skipResponse) {

    }

    @Override
    public void completeSaveFaceSuccess() {

    }

    @Override
    public void completeUploadLandmark(JSONObject landmarkScores) {

    }

    @Override
    public void completeServiceBillingSuccess(String txID) {

    }
}
