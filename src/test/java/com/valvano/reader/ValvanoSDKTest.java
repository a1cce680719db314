package com.valvano.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.scottyab.rootbeer.RootBeer;
import com.valvano.apiserver.ApiServer;
import com.valvano.reader.Activity.XBarcodeActivity;
import com.valvano.reader.Callback.ValvanoKBACallback;
import com.valvano.reader.Callback.ValvanoScannerCallback;
import com.valvano.reader.DataAccess.APIConstant;
import com.valvano.reader.DataAccess.LocalData;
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

/** The SDK's entry points on a device without su, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ValvanoSDKTest.DeviceWithoutSu.class)
public class ValvanoSDKTest {

    /** A device whose file system holds no su binary. */
    @Implements(RootBeer.class)
    public static class DeviceWithoutSu {
        @Implementation
        protected boolean checkForBinary(String filename) {
            return false;
        }

        @Implementation
        protected boolean checkSuExists() {
            return false;
        }
    }

    private final List<String> messages = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        MainLooper.await(done, () -> "no answer: " + messages);
    }

    @Test
    public void licenceIsRefusedAndKeepsTheFeaturesClosed() throws Exception {
        ValvanoSDK.initSDK("some-api-key", ApiServer.baseUrl(), host, false, (status, message) -> {
            assertFalse(status);
            messages.add(message);
        });
        await(() -> !messages.isEmpty());
        assertTrue(messages.get(0), messages.get(0).startsWith("300-"));
        assertEquals(ApiServer.baseUrl(), APIConstant.SERVER_URL);
        assertEquals("", LocalData.getInstance(host).getStringSharedPreference("valvano_local_api_key"));

        messages.clear();
        ValvanoSDK.deployScanner(new PassportConfig(), host, XBarcodeActivity.class, scanner());
        ValvanoSDK.deployScanner(new PassportConfig(), host, com.valvano.reader.Activity.XScannerActivity.class, scanner());
        ValvanoSDK.IDVerificationForOnBoarding("ob", host, kba());
        ValvanoSDK.RequestKBAForOnBoarding("ob", "", host, kba());
        ValvanoSDK.deployBarcodeScanner("ob", host, XBarcodeActivity.class, (text, image, id, message) -> messages.add(message));
        assertEquals(5, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("400-"));
        for (String message : messages.subList(1, 5)) {
            assertTrue(message, message.startsWith("401-"));
        }
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void preDeploymentSavesTheTemporaryDataUnderANewOnboarding() throws Exception {
        APIConstant.SERVER_URL = ApiServer.baseUrl();
        LocalData.getInstance(host).newSharedPreference("valvano_local_api_key", "some-api-key");
        JSONObject temp = new JSONObject().put("documentNumber", "900101-14-5555").put("fullName", "Ali bin Abu");
        ValvanoSDK.setPreDeployment("user-1", temp, host, (onBoardingID, message) -> messages.add(onBoardingID + "|" + message));
        await(() -> !messages.isEmpty());
        String[] answer = messages.get(0).split("\\|", -1);
        assertFalse(answer[0].isEmpty());
        assertEquals(LocalData.mScannerOnBoardingID, answer[0]);
        assertEquals("", answer[1]);
        assertFalse(LocalData.mReferenceID.isEmpty());
        assertEquals("user-1", LocalData.mUserID);

        ValvanoSDK.configureOnBoardingID("u42-abc123-x", host);
        assertEquals("u42", LocalData.mUserID);
        assertEquals("abc123", LocalData.mScannerOnBoardingID);
    }

    private ValvanoScannerCallback scanner() {
        return new ValvanoScannerCallback() {
            @Override public void scanResults(XCardResult result, String referenceID, String onBoardingID, String message) { messages.add(message); }
            @Override public void scanImageResults(JSONObject metaResult) { }
            @Override public void scanMetaResults(JSONObject metaResult) { }
            @Override public void scanMetaResults(android.graphics.Bitmap faceImage, String faceReference, android.graphics.Bitmap frontImage,
                                                  String frontReference, android.graphics.Bitmap backImage, String backReference, String message) { }
            @Override public void scanLandmarkInformation(JSONObject landmarkScores) { }
            @Override public void scanCompleteDeployment(boolean status, String message) { }
        };
    }

    private ValvanoKBACallback kba() {
        return new ValvanoKBACallback() {
            @Override public void IDVerificationStatus(int status, JSONObject profile, String message) { messages.add(message); }
            @Override public void KBARequestStatus(JSONArray questions, String message) { messages.add(message); }
            @Override public void KBAVerificationStatus(int totalCorrect, String message) { messages.add(message); }
        };
    }
}
