package com.valvano.reader.DataAccess.Callback;

import com.valvano.reader.Listener.CompleteRequestDataProcess;
import com.valvano.reader.Model.HologramScore;
import com.valvano.reader.Model.XendityLicense;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No-op implementation of every CompleteRequestDataProcess callback. Subclasses override only the
 * results they need, and anything else, errors included, is ignored.
 */
public class RequestDataCallback implements CompleteRequestDataProcess {

    /**
     * Errors reach nothing here. A caller that must react to a failed request has to override this
     * method.
     */
    @Override
    public void completeRequestDataError(String error) {

    }

    @Override
    public void completeRequestKBASuccess(JSONArray arr) {

    }

    @Override
    public void completeVerifyKBASuccess(int code) {

    }

    @Override
    public void completeVerifyIDSuccess(int code, JSONObject info) {

    }

    @Override
    public void completeUploadLiveness(boolean result, double accuracy, String info) {

    }

    @Override
    public void completeUploadVersionCheck(boolean currentVersion) {

    }

    @Override
    public void completeGetTokenSuccess(String token) {

    }

    @Override
    public void completeCreateImageSuccess(String id, String url) {

    }

    @Override
    public void completeOCRInitSuccess(String token) {

    }

    @Override
    public void completeOCRCommitSuccess(String valvanoToken) {

    }

    @Override
    public void completeUploadFaceMatch(boolean result,double accuracy, String info) {

    }

    @Override
    public void completeSaveDataSuccess(String sId,boolean detectDocSuccess,boolean detectFaceSuccess,boolean detectHologramSuccess) {

    }

    @Override
    public void completeGetSubscriptionSuccess(XendityLicense license){

    }

    @Override
    public void completeUploadHologram(String status, HologramScore exifInfo,boolean result, String info) {

    }

    @Override
    public void completeSaveFaceSuccess() {

    }

    @Override
    public void completeUploadLandmark(JSONObject info) {

    }

    @Override
    public void completeServiceBillingSuccess(String info) {

    }
}
