package com.valvano.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.microblink.view.recognition.RecognizerRunnerView;
import com.valvano.apiserver.ApiServer;
import com.valvano.reader.Activity.XScannerActivity;
import com.valvano.reader.Callback.ValvanoScannerCallback;
import com.valvano.reader.DataAccess.APIConstant;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.Model.ScanConfig.PassportConfig;
import com.valvano.reader.Model.XCardResult;
import com.valvano.reader.Processor.ScannerProcessor;
import com.valvano.reader.R;
import com.valvano.reader.ValvanoSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The example host app, run by hand (see README): starts the API server stand-in, initialises the
 * SDK (the licence refuses, as it does for every key), then, starting where the SDK goes on after
 * its licence check, scans a passport delivered to the engine stand-in and prints the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    public static class PassportScreen extends XScannerActivity {
        @Override protected void startScanHologram() { }
        @Override protected void setHologramProgress(double progress) { }
        @Override protected void passHologramICCheck() { }
        @Override protected void passHologramNameCheck() { }
        @Override protected void passHologramGhostCheck() { }
        @Override protected void hasScanHologram() { }
        @Override protected void startScanFontSize() { }
        @Override protected void hasScanFontSize() { }
        @Override protected void startScanFront() { System.out.println("screen: place the passport in the frame"); }
        @Override protected void hasScanFront(Bitmap frontBitmap) { System.out.println("screen: front read"); }
        @Override protected void startScanBack() { }
        @Override protected void hasScanBack(Bitmap backBitmap) { }
    }

    private final StringBuilder done = new StringBuilder();

    private void waitFor(String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (done.indexOf(what) < 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        String server = ApiServer.start();
        System.out.println("API server stand-in at " + server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ValvanoSDK.initSDK("example-api-key", server, host, false, (status, message) -> {
            System.out.println("initSDK: " + status + " " + message);
            done.append("init ");
        });
        waitFor("init");

        // Behind the licence check: what deployScanner does once the licence has granted the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        APIConstant.SERVER_URL = server;
        LocalData.getInstance(host).newSharedPreference("valvano_local_api_key", "example-api-key");
        LocalData.mScannerOnBoardingID = "example-onboarding";
        LocalData.mScanner = new ScannerProcessor(new PassportConfig(), new ValvanoScannerCallback() {
            @Override public void scanResults(XCardResult result, String referenceID, String onBoardingID, String message) {
                System.out.println("scanResults: " + (result == null ? "none" : result.mFrontName + ", " + result.mDocumentNumber
                        + ", born " + result.mDateOfBirth) + " " + message);
                done.append("scan ");
            }
            @Override public void scanImageResults(JSONObject metaResult) { }
            @Override public void scanMetaResults(JSONObject metaResult) { }
            @Override public void scanMetaResults(Bitmap faceImage, String faceReference, Bitmap frontImage, String frontReference,
                                                  Bitmap backImage, String backReference, String message) {
                System.out.println("scanMetaResults: front image " + frontReference + " " + message);
            }
            @Override public void scanLandmarkInformation(JSONObject landmarkScores) { }
            @Override public void scanCompleteDeployment(boolean status, String message) { }
        });
        LocalData.mScanner.processPreInitTransaction(1, host, PassportScreen.class);
        Intent started = shadowOf(host).getNextStartedActivity();
        PassportScreen screen = Robolectric.buildActivity(PassportScreen.class, started).setup().get();

        Bitmap page = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        page.eraseColor(0xff336699);
        Map<String, Object> read = new HashMap<>();
        read.put("documentNumber", "A1234567");
        read.put("primaryId", "TAN");
        read.put("secondaryId", "MEI LING");
        read.put("nationality", "MYS");
        read.put("sex", "F");
        read.put("dateOfBirth", "900215");
        read.put("dateOfExpiry", "300101");
        read.put("fullDocumentImage", page);
        ((RecognizerRunnerView) screen.findViewById(R.id.scanner_recognizer_view)).deliverRecognition(read);
        waitFor("scan");
        ApiServer.stop();
    }
}
