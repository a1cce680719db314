/*
 * Receives the outputs of a document scan. These are the parsed card result with its reference and
 * onboarding IDs, image and meta data as JSON, and the face, front and back images, each with a
 * reference. Landmark scores and the status of completing the scan deployment also arrive here.
 */
package com.valvano.reader.Callback;

import android.graphics.Bitmap;

import com.valvano.reader.Model.XCardResult;

import org.json.JSONObject;

public interface ValvanoScannerCallback {
    void scanResults(XCardResult result, String referenceID, String onBoardingID, String message);
    void scanImageResults(JSONObject metaResult);
    void scanMetaResults(JSONObject metaResult);
    void scanMetaResults(Bitmap faceImage, String faceReference, Bitmap frontImage, String frontReference,
                         Bitmap backImage, String backReference, String message);
    void scanLandmarkInformation(JSONObject landmarkScores);
    void scanCompleteDeployment(boolean status, String message);
}
