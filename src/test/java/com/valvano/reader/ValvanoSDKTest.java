/*
 * Drives the SDK's public calls under Robolectric, with RootBeer's su checks shadowed by DeviceSu
 * and a local API server started before each test and stopped after it. Every SDK callback adds
 * its message to one shared list, and the tests check how many messages arrived and their code
 * prefixes, such as 525, 300, 400, 401 and 305. Answers that arrive later are awaited through
 * MainLooper.await until a condition on that list holds. The su flag, APIConstant.SERVER_URL, the
 * LocalData fields and shared preferences all persist across calls, so each test sets them first,
 * and tearDown clears the flag and stops the server.
 */
package com.valvano.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.scottyab.rootbeer.RootBeer;
import com.valvano.apiserver.ApiServer;
import com.valvano.reader.Activity.XBarcodeActivity;
import com.valvano.reader.Activity.XFaceMatchActivity;
import com.valvano.reader.Activity.XFaceRecordActivity;
import com.valvano.reader.Activity.XScannerActivity;
import com.valvano.reader.Activity.XSignatureActivity;
import com.valvano.reader.Callback.ValvanoBarcodeCallback;
import com.valvano.reader.Callback.ValvanoFaceCallback;
import com.valvano.reader.Callback.ValvanoKBACallback;
import com.valvano.reader.Callback.ValvanoScannerCallback;
import com.valvano.reader.Callback.ValvanoSignatureCallback;
import com.valvano.reader.DataAccess.APIConstant;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.Model.AnswerKBA;
import com.valvano.reader.Model.ScanConfig.PassportConfig;
import com.valvano.reader.Model.XCardResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The SDK's entry points on a device without su (unless a test installs it), against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ValvanoSDKTest.DeviceSu.class)
public class ValvanoSDKTest {

    /** A device whose file system holds an su binary only while installed is set. */
    @Implements(RootBeer.class)
    public static class DeviceSu {
        /**
         * Static so a test can set it without reaching the shadow instance; because it outlives a
         * single test, tearDown sets it back to false.
         */
        static boolean installed;

        @Implementation
        protected boolean checkForBinary(String filename) {
            // Only the name "su" reports a binary as found; a check for any other name stays
            // negative even while installed is set.
            return installed && filename.equals("su");
        }

        @Implementation
        protected boolean checkSuExists() {
            return installed;
        }
    }

    /**
     * Every callback built in this class appends here, so the indexed asserts depend on the order
     * in which answers arrive.
     */
    private final List<String> messages = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // setup() takes the activity through its start-up lifecycle, so it can act as the SDK's
        // context, and shadowOf(host) records any activity it is asked to start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DeviceSu.installed = false;
        ApiServer.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // The message is built only on timeout, so a failure shows every answer collected up to
        // then.
        MainLooper.await(done, () -> "no answer: " + messages);
    }

    private void initSDK(String serverUrl) {
        ValvanoSDK.initSDK("some-api-key", serverUrl, host, false, (status, message) -> {
            // Every test that uses this helper expects a refusal, so a true status fails this
            // assertion inside the callback.
            assertFalse(status);
            messages.add(message);
        });
    }

    @Test
    public void rootedDeviceIsRefusedBeforeAnythingElse() {
        DeviceSu.installed = true;
        APIConstant.SERVER_URL = "";
        // A blank URL and an earlier key are set so that the last two asserts can show the root
        // refusal leaves both untouched.
        LocalData.getInstance(host).newSharedPreference("valvano_local_api_key", "earlier-key");
        initSDK(ApiServer.baseUrl());
        // There is no await here, so the refusal must be delivered during the initSDK call itself.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("525-"));
        assertEquals("", APIConstant.SERVER_URL);
        assertEquals("earlier-key", LocalData.getInstance(host).getStringSharedPreference("valvano_local_api_key"));
    }

    @Test
    public void licenceIsRefusedAndKeepsTheFeaturesClosed() throws Exception {
        LocalData.getInstance(host).newSharedPreference("valvano_local_api_key", "earlier-key");
        initSDK(ApiServer.baseUrl());
        // The licence answer comes back from the server after initSDK returns, so the test waits
        // for the first message.
        await(() -> !messages.isEmpty());
        assertTrue(messages.get(0), messages.get(0).startsWith("300-"));
        assertEquals(ApiServer.baseUrl(), APIConstant.SERVER_URL);
        // A refused licence leaves the stored key as an empty string rather than the earlier one.
        assertEquals("", LocalData.getInstance(host).getStringSharedPreference("valvano_local_api_key"));
        // an empty server_url keeps the one set before
        initSDK("");
        // The count is 2 because messages still holds the first answer.
        await(() -> messages.size() == 2);
        assertTrue(messages.get(1), messages.get(1).startsWith("300-"));
        assertEquals(ApiServer.baseUrl(), APIConstant.SERVER_URL);

        messages.clear();
        ValvanoFaceCallback face = face();
        ValvanoBarcodeCallback barcode = (text, image, id, message) -> messages.add(message);
        ValvanoSignatureCallback signature = (image, id, message) -> messages.add(message);
        // Each deploy call here gets the activity class of a different feature, and all five calls
        // answer with 400.
        ValvanoSDK.deployScanner(new PassportConfig(), host, XBarcodeActivity.class, scanner());
        ValvanoSDK.deployFaceRecord("ob", host, XFaceMatchActivity.class, face);
        ValvanoSDK.deployFaceMatch("ob", "", host, XFaceRecordActivity.class, face);
        ValvanoSDK.deployBarcodeScanner("ob", host, XSignatureActivity.class, barcode);
        ValvanoSDK.deploySignatureScanner("ob", host, XScannerActivity.class, signature);
        assertAnswers(5, "400-");

        // With matching activity classes, all nine calls still answer 401 because the licence was
        // refused.
        ValvanoSDK.deployScanner(new PassportConfig(), host, XScannerActivity.class, scanner());
        ValvanoSDK.deployFaceRecord("ob", host, XFaceRecordActivity.class, face);
        ValvanoSDK.deployFaceMatch("ob", "", host, XFaceMatchActivity.class, face);
        ValvanoSDK.processFaceMatch(host, "ob", "", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), face);
        ValvanoSDK.deployBarcodeScanner("ob", host, XBarcodeActivity.class, barcode);
        ValvanoSDK.deploySignatureScanner("ob", host, XSignatureActivity.class, signature);
        ValvanoSDK.IDVerificationForOnBoarding("ob", host, kba());
        ValvanoSDK.RequestKBAForOnBoarding("ob", "", host, kba());
        ValvanoSDK.VerifyKBAForOnBoarding("ob", "ref", new AnswerKBA[0], host, kba());
        assertAnswers(9, "401-");
        // None of the refused calls may have started an activity.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void preDeploymentSavesTheTemporaryDataUnderANewOnboarding() throws Exception {
        // The URL and key are written directly, without initSDK, so that this test does not depend
        // on the licence answer.
        APIConstant.SERVER_URL = ApiServer.baseUrl();
        LocalData.getInstance(host).newSharedPreference("valvano_local_api_key", "some-api-key");
        JSONObject temp = new JSONObject().put("documentNumber", "900101-14-5555").put("fullName", "Ali bin Abu");
        String[] answer = preDeploy(temp);
        assertFalse(answer[0].isEmpty());
        // The returned onboarding id is the same one that setPreDeployment stores in LocalData.
        assertEquals(LocalData.mScannerOnBoardingID, answer[0]);
        // Success is an empty message; the split keeps that empty part because of the -1 limit.
        assertEquals("", answer[1]);
        String referenceID = LocalData.mReferenceID;
        assertFalse(referenceID.isEmpty());
        assertEquals("user-1", LocalData.mUserID);

        // the server gone: a new onboarding id still comes back, with 305, and the reference id stays
        ApiServer.stop();
        // A second call still yields an onboarding id equal to the stored one, even with no
        // server.
        answer = preDeploy(temp);
        assertEquals(LocalData.mScannerOnBoardingID, answer[0]);
        assertTrue(answer[1], answer[1].startsWith("305-"));
        assertEquals(referenceID, LocalData.mReferenceID);

        // "u42-abc123-x" is split on '-': "u42" becomes the user id and "abc123" the onboarding
        // id; the trailing "x" is not checked.
        ValvanoSDK.configureOnBoardingID("u42-abc123-x", host);
        assertEquals("u42", LocalData.mUserID);
        assertEquals("abc123", LocalData.mScannerOnBoardingID);
    }

    /** Asserts that the calls since the last check answered count times, each with code; then forgets them. */
    private void assertAnswers(int count, String code) {
        // The list itself is the failure text, so a wrong count shows every answer received.
        assertEquals(messages.toString(), count, messages.size());
        for (String message : messages) {
            assertTrue(message, message.startsWith(code));
        }
        // Clearing lets the next batch of calls be counted from zero.
        messages.clear();
    }

    /** setPreDeployment for user-1; its answer as {onboarding id, message}. */
    private String[] preDeploy(JSONObject temp) throws InterruptedException {
        messages.clear();
        // The id and message are joined with '|' so one list entry carries both; this relies on
        // neither part containing '|'.
        ValvanoSDK.setPreDeployment("user-1", temp, host, (onBoardingID, message) -> messages.add(onBoardingID + "|" + message));
        await(() -> !messages.isEmpty());
        // The -1 limit keeps a trailing empty message, so "id|" splits into {"id", ""} instead of
        // the one-element array that the default split would give.
        return messages.get(0).split("\\|", -1);
    }

    private ValvanoScannerCallback scanner() {
        return new ValvanoScannerCallback() {
            // Only scanResults records its message; the other scanner callbacks are ignored, so
            // each deploy call adds at most one entry.
            @Override public void scanResults(XCardResult result, String referenceID, String onBoardingID, String message) { messages.add(message); }
            @Override public void scanImageResults(JSONObject metaResult) { }
            @Override public void scanMetaResults(JSONObject metaResult) { }
            @Override public void scanMetaResults(android.graphics.Bitmap faceImage, String faceReference, android.graphics.Bitmap frontImage,
                                                  String frontReference, android.graphics.Bitmap backImage, String backReference, String message) { }
            @Override public void scanLandmarkInformation(JSONObject landmarkScores) { }
            @Override public void scanCompleteDeployment(boolean status, String message) { }
        };
    }

    private ValvanoFaceCallback face() {
        return new ValvanoFaceCallback() {
            // Only faceMatchResult records, so deployFaceRecord, deployFaceMatch and
            // processFaceMatch each count through this one method.
            @Override public void faceMatchResult(boolean isMatched, double confidence, String message) { messages.add(message); }
            @Override public void faceMatchMetaResult(Bitmap faceImage, String imageReference) { }
        };
    }

    private ValvanoKBACallback kba() {
        return new ValvanoKBACallback() {
            // All three KBA callbacks record, because the three KBA calls each answer through a
            // different one.
            @Override public void IDVerificationStatus(int status, JSONObject profile, String message) { messages.add(message); }
            @Override public void KBARequestStatus(JSONArray questions, String message) { messages.add(message); }
            @Override public void KBAVerificationStatus(int totalCorrect, String message) { messages.add(message); }
        };
    }
}
