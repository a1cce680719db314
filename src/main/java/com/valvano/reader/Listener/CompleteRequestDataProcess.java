package com.valvano.reader.Listener;

import com.valvano.reader.Model.HologramScore;
import com.valvano.reader.Model.XendityLicense;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CompleteRequestDataProcess {
    void completeSaveFaceSuccess();
    void completeSaveDataSuccess(String ic, boolean isMalaysian, boolean matchIc, boolean saveIc);
    void completeGetSubscriptionSuccess(XendityLicense license);
    void completeVerifyIDSuccess(int code, JSONObject replicationRecord);
    void completeCreateImageSuccess(String requestId, String realUrl);
    void completeUploadLiveness(boolean response, double score, String similarity);
    void completeUploadFaceMatch(boolean matchFront, double scoreMatchFront, String similarityMatchFront);
    void completeUploadHologram(String otpPin, HologramScore score, boolean isReported, String similarity);
    void completeUploadLandmark(JSONObject response);
    void completeServiceBillingSuccess(String status);
    void completeUploadVersionCheck(boolean status);

    void completeOCRInitSuccess(String ocrSession);
    void completeOCRCommitSuccess(String Id);

    void completeGetTokenSuccess(String securityToken);

    void completeVerifyKBASuccess(int code);
    void completeRequestKBASuccess(JSONArray questions);

    void completeRequestDataError(String msg);
}
