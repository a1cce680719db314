/*
 * Drives the SDK through one onboarding run the way a host app would, printing the arguments of
 * each callback. onCreate registers the white-label callback, turns on OCR preview and initialises
 * the SDK with the server URL from the launch intent. InitSDKStatus then submits pre-deployment
 * data. completePreDeployment fires the remaining SDK entry points, passing this activity as the
 * listener and the screens from ExampleScreens. The done flag turns true only when
 * scanCompleteDeployment answers, so a caller polling it learns that the closing step has reported
 * back.
 */
package com.valvano.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.valvano.reader.Callback.ValvanoBarcodeCallback;
import com.valvano.reader.Callback.ValvanoFaceCallback;
import com.valvano.reader.Callback.ValvanoKBACallback;
import com.valvano.reader.Callback.ValvanoPreDeployCallback;
import com.valvano.reader.Callback.ValvanoSDKCallback;
import com.valvano.reader.Callback.ValvanoScannerCallback;
import com.valvano.reader.Callback.ValvanoSignatureCallback;
import com.valvano.reader.Callback.ValvanoWhitelabelCallback;
import com.valvano.reader.Model.AnswerKBA;
import com.valvano.reader.Model.ScanConfig.MyKadConfig;
import com.valvano.reader.Model.XCardResult;
import com.valvano.reader.ValvanoSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The example host app: an Activity that calls ValvanoSDK as an app would, passing the small
 * screens of {@link ExampleScreens}, and prints what each callback returns. The server URL comes
 * in the "server_url" extra.
 */
public class ExampleActivity extends Activity implements ValvanoSDKCallback, ValvanoPreDeployCallback,
        ValvanoScannerCallback, ValvanoFaceCallback, ValvanoBarcodeCallback, ValvanoSignatureCallback,
        ValvanoKBACallback, ValvanoWhitelabelCallback {

    /** Set once the last call has answered. */
    public boolean done;

    /**
     * Shared printer for every callback. deepToString renders nested arrays, such as the
     * serviceOrders array, element by element rather than as an array identity, and a null value
     * prints as null.
     */
    private static void print(String callback, Object... values) {
        System.out.println(callback + ": " + Arrays.deepToString(values));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initSDK, so the white-label listener is already in place when
        // initialisation starts.
        ValvanoSDK.setWhiteLabelCallback(this);
        ValvanoSDK.setPreviewOCR(true);
        // The activity serves as both the context and the status callback; getStringExtra yields
        // null when the intent carries no server_url extra.
        ValvanoSDK.initSDK("example-api-key", getIntent().getStringExtra("server_url"), this, true, this);
    }

    @Override
    public void InitSDKStatus(boolean status, String message) {
        print("InitSDKStatus", status, message);
        // The scan and face-match counts are read as soon as initialisation reports, before any
        // later step in this flow has used them.
        print("scans and face matches left", ValvanoSDK.getScanningLeftOver(), ValvanoSDK.getFaceMatchLeftOver());
        try {
            // Sample identity record for user-1. Its answer arrives in completePreDeployment,
            // which starts the rest of the flow.
            JSONObject tempData = new JSONObject().put("documentNumber", "900101-14-5555").put("fullName", "ALI BIN ABU");
            ValvanoSDK.setPreDeployment("user-1", tempData, this, this);
        } catch (JSONException e) {
            // For literal non-null keys and string values, put has nothing to reject, so any
            // JSONException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void completePreDeployment(String onBoardingID, String message) {
        print("completePreDeployment", onBoardingID, message);
        // Every call below except deployScanner reuses the onboarding ID from pre-deployment, and
        // all of them name this activity as the listener, so each result lands in one of the print
        // methods further down.
        ValvanoSDK.deployScanner(new MyKadConfig(), this, ExampleScreens.Scanner.class, this);
        ValvanoSDK.deployFaceRecord(onBoardingID, this, ExampleScreens.FaceRecord.class, this);
        ValvanoSDK.deployFaceMatch(onBoardingID, "", this, ExampleScreens.FaceMatch.class, this);
        // A freshly created 120 by 160 ARGB_8888 bitmap, with every pixel zero, is the face image
        // handed to processFaceMatch.
        ValvanoSDK.processFaceMatch(this, onBoardingID, "", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888), this);
        ValvanoSDK.deployBarcodeScanner(onBoardingID, this, ExampleScreens.Barcode.class, this);
        ValvanoSDK.deploySignatureScanner(onBoardingID, this, ExampleScreens.Signature.class, this);
        ValvanoSDK.IDVerificationForOnBoarding(onBoardingID, this, this);
        ValvanoSDK.RequestKBAForOnBoarding(onBoardingID, "", this, this);
        ValvanoSDK.VerifyKBAForOnBoarding(onBoardingID, "", new AnswerKBA[0], this, this);
        // No scan was allowed, so no image references are held.
        ValvanoSDK.completeScanDeployment(onBoardingID, "", "", "", XCardResult.initWithTempValue(), this, this);
    }

    @Override public void scanResults(XCardResult result, String referenceID, String onBoardingID, String message) {
        // The result may be null, so the document number is read only when a result exists.
        print("scanResults", result == null ? null : result.mDocumentNumber, referenceID, onBoardingID, message);
    }
    @Override public void scanImageResults(JSONObject metaResult) { print("scanImageResults", metaResult); }
    @Override public void scanMetaResults(JSONObject metaResult) { print("scanMetaResults", metaResult); }
    @Override public void scanMetaResults(Bitmap faceImage, String faceReference, Bitmap frontImage, String frontReference,
                                          Bitmap backImage, String backReference, String message) {
        // Bitmaps are left out of the output; only their reference strings and the message are
        // printed.
        print("scanMetaResults", faceReference, frontReference, backReference, message);
    }
    @Override public void scanLandmarkInformation(JSONObject landmarkScores) { print("scanLandmarkInformation", landmarkScores); }
    @Override public void scanCompleteDeployment(boolean status, String message) {
        print("scanCompleteDeployment", status, message);
        // The only place done turns true; it answers the completeScanDeployment call issued last
        // in completePreDeployment.
        done = true;
    }

    @Override public void faceMatchResult(boolean isMatched, double confidence, String message) {
        print("faceMatchResult", isMatched, confidence, message);
    }
    /**
     * Only the image reference is printed; the face bitmap is skipped.
     */
    @Override public void faceMatchMetaResult(Bitmap faceImage, String imageReference) { print("faceMatchMetaResult", imageReference); }
    @Override public void barcodeResults(String barcodeText, Bitmap barcodeImage, String imageReference, String message) {
        print("barcodeResults", barcodeText, imageReference, message);
    }
    @Override public void signatureResult(Bitmap signatureImage, String imageReference, String message) {
        print("signatureResult", imageReference, message);
    }
    @Override public void IDVerificationStatus(int status, JSONObject profile, String message) { print("IDVerificationStatus", status, profile, message); }
    @Override public void KBARequestStatus(JSONArray questions, String message) { print("KBARequestStatus", questions, message); }
    @Override public void KBAVerificationStatus(int totalCorrect, String message) { print("KBAVerificationStatus", totalCorrect, message); }
    @Override public void ServiceOrderSequences(String token, String[] serviceOrders) { print("ServiceOrderSequences", token, serviceOrders); }
    @Override public void maxRetryReached() { print("maxRetryReached"); }
}
