/*
 * Runs ScannerProcessor end to end for each card config. deploy builds it with an Outcome callback
 * and lets processPreInitTransaction start the ScanScreen subclass from a host activity, then
 * launches that intent. Recognitions are handed to the recognizer view as name-value maps, and its
 * return value says whether a frame succeeded, failed or was held back. ScanScreen logs every
 * stage hook to a static list that deploy clears, and Outcome keeps what each callback last
 * received. Uploads, saves and checks go to the ApiServer from setUp, so tests wait on Outcome
 * fields or stages through MainLooper.
 */
package com.valvano.reader.Processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsType;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.viewfinder.points.PointSetView;
import com.valvano.apiserver.ApiServer;
import com.valvano.reader.MainLooper;
import com.valvano.reader.Sounds;
import com.valvano.reader.Activity.XScannerActivity;
import com.valvano.reader.Callback.ValvanoScannerCallback;
import com.valvano.reader.DataAccess.APIConstant;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.Model.ScanConfig.CardConfig;
import com.valvano.reader.Model.ScanConfig.EKTPConfig;
import com.valvano.reader.Model.ScanConfig.MyDLConfig;
import com.valvano.reader.Model.ScanConfig.MyKadConfig;
import com.valvano.reader.Model.ScanConfig.PassportConfig;
import com.valvano.reader.Model.ScanConfig.SingaporeDLConfig;
import com.valvano.reader.Model.ScanConfig.SingaporeIDConfig;
import com.valvano.reader.Model.ScanConfig.SingaporeVPConfig;
import com.valvano.reader.Model.ScanConfig.SingaporeWPConfig;
import com.valvano.reader.Model.XCardResult;
import com.valvano.reader.R;
import com.valvano.reader.ValvanoSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Scans started as deployScanner starts them after its licence check, against the API server
 * stand-in; recognitions are delivered to the engine stand-in's view.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerProcessorTest {
    private static final String NRIC = "850101-14-5566";

    /**
     * Static so the wait's timeout message can include it; the hooks only log and do not call the
     * screen's own versions.
     */
    public static class ScanScreen extends XScannerActivity {
        static final List<String> stages = new ArrayList<>();

        @Override protected void startScanHologram() { stages.add("initHologram"); }
        @Override protected void setHologramProgress(double progress) { stages.add("progress " + progress); }
        @Override protected void passHologramICCheck() { stages.add("ic"); }
        @Override protected void passHologramNameCheck() { stages.add("name"); }
        @Override protected void passHologramGhostCheck() { stages.add("ghost"); }
        @Override protected void hasScanHologram() { stages.add("hologram"); }
        @Override protected void startScanFontSize() { stages.add("initFont"); }
        @Override protected void hasScanFontSize() { stages.add("font"); }
        @Override protected void startScanFront() { stages.add("initFront"); }
        @Override protected void hasScanFront(Bitmap frontBitmap) { stages.add("front"); }
        @Override protected void startScanBack() { stages.add("initBack"); }
        @Override protected void hasScanBack(Bitmap backBitmap) { stages.add("back"); }
        /**
         * Expose protected screen methods: bypassing the hologram stage and adding a plain overlay
         * view.
         */
        void skipHologram() { bypassHologramScan(); }
        void overlay() { addChildView(new View(this)); }
    }

    /**
     * scanImageResults and one scanMetaResults overload both write meta, so it holds whichever
     * came last; message stays null until scanResults fires, which is what the waits look for.
     */
    private static class Outcome implements ValvanoScannerCallback {
        XCardResult result;
        String referenceID;
        String message;
        String frontRef, faceRef, backRef;
        Bitmap front, face, back;
        JSONObject meta, landmark;
        Boolean deployed;
        String deployMessage;

        @Override public void scanResults(XCardResult result, String referenceID, String onBoardingID, String message) {
            this.result = result;
            this.referenceID = referenceID;
            this.message = message;
        }
        @Override public void scanImageResults(JSONObject metaResult) { meta = metaResult; }
        @Override public void scanMetaResults(JSONObject metaResult) { meta = metaResult; }
        @Override public void scanMetaResults(Bitmap faceImage, String faceReference, Bitmap frontImage, String frontReference,
                                              Bitmap backImage, String backReference, String message) {
            face = faceImage;
            faceRef = faceReference;
            front = frontImage;
            frontRef = frontReference;
            back = backImage;
            backRef = backReference;
        }
        @Override public void scanLandmarkInformation(JSONObject landmarkScores) { landmark = landmarkScores; }
        @Override public void scanCompleteDeployment(boolean status, String message) {
            deployed = status;
            deployMessage = message;
        }
    }

    private Activity host;
    private ActivityController<ScanScreen> controller;
    private ScanScreen screen;
    private Outcome outcome;
    private RecognizerRunnerView view;

    @Before
    public void setUp() throws Exception {
        APIConstant.SERVER_URL = ApiServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Defaults that single tests override before calling deploy: no preview OCR, no on-premise
        // save, no reference and a fixed onboarding.
        LocalData.getInstance(host).newSharedPreference("valvano_local_api_key", "scanner-test-key");
        LocalData.mUsePreviewOCR = false;
        LocalData.mOnPremiseSaveData = false;
        LocalData.mReferenceID = "";
        LocalData.mScannerOnBoardingID = "onboarding-1";
        ScanScreen.stages.clear();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** As deployScanner goes on after its licence check; the scan screen is then up. */
    private void deploy(CardConfig config) {
        outcome = new Outcome();
        ScanScreen.stages.clear();
        LocalData.mScanner = new ScannerProcessor(config, outcome);
        // Counter 0 is passed here and must come back as the started intent's ScanCounter extra.
        LocalData.mScanner.processPreInitTransaction(0, host, ScanScreen.class);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(0, started.getIntExtra("ScanCounter", -1));
        // setup runs the screen through resume, so its recognizer view exists before any delivery.
        controller = Robolectric.buildActivity(ScanScreen.class, started).setup();
        screen = controller.get();
        view = screen.findViewById(R.id.scanner_recognizer_view);
    }

    private static Bitmap card(int color) {
        Bitmap bitmap = Bitmap.createBitmap(172, 108, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private RecognitionSuccessType deliver(Object... namesAndValues) {
        Map<String, Object> values = new HashMap<>();
        // Arguments alternate name then value; an odd count would throw at the value lookup.
        for (int i = 0; i < namesAndValues.length; i += 2)
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return view.deliverRecognition(values);
    }

    /** A templated card: the same frame twice (the detector's two stable frames). */
    private void deliverTemplate(int color, String... texts) {
        // The first of two identical frames is unsuccessful and the second succeeds.
        assertEquals(RecognitionSuccessType.UNSUCCESSFUL, deliver("fullDocumentImage", card(color), "texts", texts));
        assertEquals(RecognitionSuccessType.SUCCESSFUL, deliver("fullDocumentImage", card(color), "texts", texts));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooper.await(done, () -> "Timed out; stages " + ScanScreen.stages);
    }

    private void awaitResults() throws InterruptedException {
        await(() -> outcome.message != null);
        // An empty message is success; failures carry a numbered text.
        assertEquals("", outcome.message);
    }

    @Test
    public void singleSidedCardsReachScanResults() throws Exception {
        deploy(new PassportConfig());
        // The trailing space of the number is trimmed, the name is secondary ID then primary ID,
        // and 900215 becomes 1990-02-15.
        assertEquals(RecognitionSuccessType.SUCCESSFUL, deliver("documentNumber", "A1234567 ", "primaryId", "TAN", "secondaryId", "MEI LING",
                "nationality", "MYS", "sex", "F", "dateOfBirth", "900215", "dateOfExpiry", "300101", "fullDocumentImage", card(0xff336699)));
        awaitResults();
        assertEquals("A1234567", outcome.result.mDocumentNumber);
        assertEquals("MEI LING TAN", outcome.result.mFrontName);
        assertEquals("1990-02-15", outcome.result.mDateOfBirth);
        assertFalse(outcome.frontRef.isEmpty());
        assertNotNull(outcome.front);
        assertEquals("[initFront, front]", ScanScreen.stages.toString());

        deploy(new MyDLConfig());
        deliver("identityNumber", "850101145567", "name", "ALI BIN ABU", "fullAddress", "1 JALAN SATU", "city", "SHAH ALAM",
                "nationality", "MYS", "dlClass", "D", "validFrom", "01/02/2020", "validUntil", "01/02/2025",
                "fullDocumentImage", card(0xff884422), "faceImage", card(0xff224488));
        awaitResults();
        // Gender M and birth date 1985-01-01 are expected though neither was delivered, the date
        // matching the identity number's leading 850101; validUntil 01/02/2025 is read day first
        // as 2025-02-01.
        assertEquals("M", outcome.result.mGender);
        assertEquals("1985-01-01", outcome.result.mDateOfBirth);
        assertEquals("2025-02-01", outcome.result.mFrontExpiry);
        assertFalse(outcome.faceRef.isEmpty());

        deploy(new SingaporeDLConfig());
        deliver("licenceNumber", "S1234567A", "name", "LIM AH KOW", "fullDocumentImage", card(0xff117711), "faceImage", card(0xff771111));
        awaitResults();
        assertEquals("S1234567A", outcome.result.mDocumentNumber);

        deploy(new EKTPConfig());
        deliver("documentNumber", "3171234567890001", "name", "BUDI SANTOSO", "address", "JL MERDEKA 1", "rt", "003", "rw", "005",
                "sex", "LAKI-LAKI", "city", "JAKARTA", "dateOfBirth", "170885", "dateOfExpiry", "17-08-2030",
                "fullDocumentImage", card(0xff555555));
        awaitResults();
        assertEquals("3171234567890001", outcome.result.mDocumentNumber);
        // rt and rw join as "003 / 005", LAKI-LAKI maps to M, 170885 reads day, month, year as
        // 1985-08-17 and 17-08-2030 becomes 2030-08-17.
        assertEquals("003 / 005", outcome.result.mRTRW);
        assertEquals("M", outcome.result.mGender);
        assertEquals("1985-08-17", outcome.result.mDateOfBirth);
        assertEquals("2030-08-17", outcome.result.mFrontExpiry);
    }

    @Test
    public void myKadTemplateRunsHologramFontSizeFrontAndBack() throws Exception {
        MyKadConfig config = new MyKadConfig();
        // With the default config off, the stages set below apply: hologram, font size, then front
        // and back.
        config.setScanDefaultConfig(false);
        config.setCheckHologram(true);
        config.setCheckFontSize(true);
        config.setScanFrontBack(true);
        deploy(config);
        assertEquals("[initHologram]", ScanScreen.stages.toString());
        for (int frame = 1; frame <= 5; frame++) {
            // Each frame differs in colour and succeeds; the repeat sent while its upload is
            // pending returns null.
            assertEquals(RecognitionSuccessType.SUCCESSFUL, deliver("fullDocumentImage", card(0xff000000 + frame * 40), "texts", new String[]{NRIC, NRIC}));
            // scanning stays paused until the server has answered
            assertNull(deliver("fullDocumentImage", card(0xff000000 + frame * 40), "texts", new String[]{NRIC, NRIC}));
            // Progress after frame n is n / 5.0, so the second frame's answer logs "progress 0.4".
            final String progress = "progress " + frame / 5.0;
            await(() -> ScanScreen.stages.contains(progress));
        }
        // After the fifth answer the IC, name and ghost checks and the hologram stage have passed,
        // and the font stage starts.
        await(() -> ScanScreen.stages.contains("initFont"));
        assertTrue(ScanScreen.stages.containsAll(java.util.Arrays.asList("ic", "name", "ghost", "hologram")));

        deliverTemplate(0xff101010, NRIC, NRIC);
        assertTrue(ScanScreen.stages.contains("font"));
        deliverTemplate(0xff202020, NRIC, NRIC, "ALI BIN ABU", "1 JALAN SATU", "ISLAM");
        assertTrue(ScanScreen.stages.containsAll(java.util.Arrays.asList("initFront", "front", "initBack")));
        // The back number without dashes fills mBackDocumentNumber, while the front keeps the
        // dashed NRIC.
        deliverTemplate(0xff303030, "850101145566", "850101145566");
        awaitResults();
        assertEquals("MyKad Document", outcome.result.mDocumentType);
        assertEquals(NRIC, outcome.result.mDocumentNumber);
        assertEquals("850101145566", outcome.result.mBackDocumentNumber);
        assertEquals("ALI BIN ABU", outcome.result.mFrontName);
        assertEquals("ISLAM", outcome.result.mReligion);
        assertFalse(outcome.frontRef.isEmpty() || outcome.faceRef.isEmpty() || outcome.backRef.isEmpty());
    }

    @Test
    public void screenBypassesHologramStage() throws Exception {
        MyKadConfig config = new MyKadConfig();
        config.setCheckHologram(true);
        deploy(config);
        // Bypassing during the hologram stage starts the front stage and then reports the hologram
        // stage as done, in that order.
        screen.skipHologram();
        assertEquals("[initHologram, initFront, hologram]", ScanScreen.stages.toString());
        deliver("nric", NRIC, "fullName", "ALI BIN ABU", "fullDocumentImage", card(0xff445566));
        awaitResults();
        assertEquals(NRIC, outcome.result.mDocumentNumber);
        assertFalse(outcome.frontRef.isEmpty());
    }

    @Test
    public void myKadWithLandmarkSavesOnPremise() throws Exception {
        // The on-premise save must return a reference that is also stored in
        // LocalData.mReferenceID.
        LocalData.mOnPremiseSaveData = true;
        MyKadConfig config = new MyKadConfig();
        config.setCheckLandmark(true);
        deploy(config);
        // One front recognition is enough; the back stage starts at once and then needs two stable
        // template frames.
        deliver("nric", NRIC, "fullName", "ALI BIN ABU", "fullAddress", "1 JALAN SATU", "religion", "ISLAM", "sex", "LELAKI",
                "fullDocumentImage", card(0xff445566), "faceImage", card(0xff665544));
        assertTrue(ScanScreen.stages.contains("initBack"));
        deliverTemplate(0xff303030, "850101145566", "850101145566");
        awaitResults();
        assertEquals("ISLAM", outcome.result.mReligion);
        // the gender is not asked of the recognizer (MyKadConfig's default), so it is not read
        assertEquals("", outcome.result.mGender);
        assertFalse(outcome.referenceID.isEmpty());
        assertEquals(outcome.referenceID, LocalData.mReferenceID);
        // The landmark scores must include a passed back-image check.
        assertTrue(outcome.landmark.getJSONObject("checks").getBoolean("back_image"));
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    @Test
    public void myKadShowingNoHologramIsBypassedOrRefused() throws Exception {
        // Without the old-IC check a card showing no hologram goes on to the front stage; with it
        // the scan ends with a 4102 error.
        for (boolean checkOldIC : new boolean[]{false, true}) {
            MyKadConfig config = new MyKadConfig();
            config.setScanDefaultConfig(false);
            config.setCheckHologram(true);
            config.setCheckOldIC(checkOldIC);
            deploy(config);
            // the same frame three times: nothing changes, so the card has no hologram to check
            for (int frame = 1; frame <= 3; frame++) {
                deliver("fullDocumentImage", card(0xff224466), "texts", new String[]{NRIC, NRIC});
                final long answers = frame;
                // Waits until this frame has been answered, or the flow has moved to the front
                // stage or ended.
                await(() -> ScanScreen.stages.stream().filter(stage -> stage.startsWith("progress")).count() == answers
                        || ScanScreen.stages.contains("initFront") || outcome.message != null);
            }
            if (checkOldIC) {
                assertTrue(outcome.message, outcome.message.startsWith("4102-"));
            } else {
                assertNull(outcome.message);
                assertTrue(ScanScreen.stages.toString(), ScanScreen.stages.containsAll(java.util.Arrays.asList("initFront", "hologram")));
            }
        }
    }

    @Test
    public void hologramUploadsStopAtFive() throws Exception {
        MyKadConfig config = new MyKadConfig();
        config.setScanDefaultConfig(false);
        config.setCheckHologram(true);
        deploy(config);
        // two frames in turn: the server sees two distinct frames, never the five a pass needs
        for (int frame = 1; frame <= 5; frame++) {
            // Alternating two colours gives two distinct frames; each upload's answer adds one
            // progress entry.
            deliver("fullDocumentImage", card(frame % 2 == 0 ? 0xff224466 : 0xff664422), "texts", new String[]{NRIC, NRIC});
            final long answers = frame;
            await(() -> ScanScreen.stages.stream().filter(stage -> stage.startsWith("progress")).count() == answers);
        }
        // a sixth frame is not uploaded, so scanning is not paused for an answer
        deliver("fullDocumentImage", card(0xff224466), "texts", new String[]{NRIC, NRIC});
        // Non-null, unlike the null returned while an upload is pending, shows the sixth frame was
        // not sent.
        assertNotNull(deliver("fullDocumentImage", card(0xff664422), "texts", new String[]{NRIC, NRIC}));
    }

    @Test
    public void landmarkRefusedThreeTimesGives308() throws Exception {
        // no onboarding: the images are kept, but the landmark service has no card to check
        LocalData.mScannerOnBoardingID = "";
        MyKadConfig config = new MyKadConfig();
        config.setCheckLandmark(true);
        deploy(config);
        deliver("nric", NRIC, "fullName", "ALI BIN ABU", "fullDocumentImage", card(0xff445566), "faceImage", card(0xff665544));
        deliverTemplate(0xff303030, "850101145566", "850101145566");
        // The landmark service refusing three times ends the scan with 308 and no landmark
        // callback.
        await(() -> outcome.message != null);
        assertTrue(outcome.message, outcome.message.startsWith("308-"));
        assertNull(outcome.landmark);
    }

    @Test
    public void singaporeCardsScanBothSides() throws Exception {
        SingaporeIDConfig id = new SingaporeIDConfig();
        id.setScanFrontBack(true);
        deploy(id);
        deliver("identityCardNumber", "S8012345A", "name", "LIM AH KOW", "sex", "M", "race", "CHINESE", "countryOfBirth", "SINGAPORE",
                "fullDocumentImage", card(0xff123456), "faceImage", card(0xff654321));
        // The second recognition is the back: card number, address and blood group.
        deliver("cardNumber", "AB1234567", "address", "1 ORCHARD ROAD", "bloodGroup", "O+", "fullDocumentImage", card(0xff345612));
        awaitResults();
        assertEquals("S8012345A", outcome.result.mDocumentNumber);
        assertEquals("AB1234567", outcome.result.mBackDocumentNumber);
        assertEquals("O+", outcome.result.mBloodType);
        assertFalse(outcome.backRef.isEmpty());

        SingaporeWPConfig wp = new SingaporeWPConfig();
        wp.setScanFrontBack(true);
        deploy(wp);
        // The front's second text becomes the permit number and its fifth, 01-02-2022, the expiry
        // 2022-02-01; the back's second text is the foreign ID and its sixth the birth date.
        deliverTemplate(0xff224466, "01-02-2020", "WP1234567", "RAJ KUMAR", "01-02-2020", "01-02-2022", "ACME PTE LTD", "CONSTRUCTION",
                "WORKER", "15-01-2020");
        deliverTemplate(0xff446622, "01-02-2020", "G1234567X", "RAJ KUMAR", "01-02-2020", "01-02-2022", "05-06-1990", "M", "INDIAN");
        awaitResults();
        assertEquals("Singapore Work Permit Document", outcome.result.mDocumentType);
        assertEquals("WP1234567", outcome.result.mDocumentNumber);
        assertEquals("2022-02-01", outcome.result.mFrontExpiry);
        assertEquals("G1234567X", outcome.result.mForeignIdentificationNo);
        assertEquals("1990-06-05", outcome.result.mDateOfBirth);

        SingaporeVPConfig vp = new SingaporeVPConfig();
        vp.setScanFrontBack(true);
        deploy(vp);
        // The back's last text, 01-02-2021, becomes the back expiry 2021-02-01.
        deliverTemplate(0xff662244, "V1234567", "V1234567", "ANNA LEE", "05-06-1990", "F", "AUSTRALIAN");
        deliverTemplate(0xff226644, "V1234567", "V1234567", "01-02-2020", "01-02-2021");
        awaitResults();
        assertEquals("Singapore Visit Pass Document", outcome.result.mDocumentType);
        assertEquals("V1234567", outcome.result.mBackDocumentNumber);
        assertEquals("2021-02-01", outcome.result.mBackExpiry);
    }

    @Test
    public void previewOcrDeliversWithoutUploadsThenCompleteScanDeploymentUploads() throws Exception {
        LocalData.mUsePreviewOCR = true;
        deploy(new PassportConfig());
        // With preview OCR the result arrives with the front image but without uploading it, so
        // frontRef is empty.
        deliver("documentNumber", "A7654321", "primaryId", "TAN", "fullDocumentImage", card(0xff996633));
        awaitResults();
        assertEquals("", outcome.frontRef);
        assertNotNull(outcome.front);

        // the first form: the kept scan goes on with the uploads under the hologram reference
        ValvanoSDK.completeScanDeployment("onboarding-2", new JSONObject(), new XCardResult(), null, host, outcome);
        await(() -> outcome.deployed != null);
        assertTrue(outcome.deployMessage, outcome.deployed);
        assertFalse(outcome.meta.getString("refFrontID").isEmpty());

        // the second form: the four references, on a scanner of its own
        LocalData.mScanner = null;
        outcome.deployed = null;
        ValvanoSDK.completeScanDeployment("onboarding-3", "IMG-front", "IMG-face", "IMG-back", new XCardResult(), host, outcome);
        await(() -> outcome.deployed != null);
        assertTrue(outcome.deployed);
        assertEquals("IMG-back", outcome.meta.getString("refBackID"));
        // The counter preference must read 0 once the deployment completes.
        assertEquals(0, LocalData.getInstance(host).getIntSharedPreference("valvano_local_counter"));
    }

    @Test
    public void errorsCarryTheirNumbers() throws Exception {
        // a front number without its dashes cannot be read: the scan ends with 310 alone
        MyKadConfig myKad = new MyKadConfig();
        myKad.setScanFrontBack(false);
        deploy(myKad);
        // A front number without dashes fails at once with 310, so no wait is needed.
        deliver("nric", "850101145566", "fullDocumentImage", card(0xff445566));
        assertTrue(outcome.message, outcome.message.startsWith("310-"));

        deploy(new PassportConfig());
        // No document image: the scan ends with 307 and no result.
        deliver("documentNumber", "A1234567");
        await(() -> outcome.message != null);
        assertTrue(outcome.message, outcome.message.startsWith("307-"));
        assertNull(outcome.result);

        deploy(new PassportConfig());
        // An image but no document number gives 309.
        deliver("primaryId", "TAN", "fullDocumentImage", card(0xff336699));
        await(() -> outcome.message != null);
        assertTrue(outcome.message, outcome.message.startsWith("309-"));

        LocalData.mOnPremiseSaveData = true;
        // On-premise save with no onboarding gives 311.
        LocalData.mScannerOnBoardingID = "";
        deploy(new PassportConfig());
        deliver("documentNumber", "A1234567", "fullDocumentImage", card(0xff336699));
        await(() -> outcome.message != null);
        assertTrue(outcome.message, outcome.message.startsWith("311-"));

        // A base URL under a path the server does not serve makes the upload fail with 306.
        APIConstant.SERVER_URL = ApiServer.baseUrl() + "/gone";
        deploy(new PassportConfig());
        deliver("documentNumber", "A1234567", "fullDocumentImage", card(0xff336699));
        await(() -> outcome.message != null);
        assertTrue(outcome.message, outcome.message.startsWith("306-"));
    }

    @Test
    public void failedDetectionClearsTheShownPoints() {
        deploy(new PassportConfig());
        screen.overlay();
        // Counting down and overwriting on each match leaves the PointSetView with the lowest
        // index.
        PointSetView mrzPoints = null;
        for (int i = view.getChildCount() - 1; i >= 0; i--)
            if (view.getChildAt(i) instanceof PointSetView) mrzPoints = (PointSetView) view.getChildAt(i);
        // The two coordinates are shown, and an empty recognition then clears them.
        view.deliverPointsDetection(new DisplayablePointsDetection(PointsType.MRTD_DETECTION, new float[]{10, 20}));
        assertEquals(2, mrzPoints.getDisplayedPoints().length);
        deliver();
        assertEquals(0, mrzPoints.getDisplayedPoints().length);
    }

    @Test
    public void scanningSoundIsTheSdkOneAndIsReleasedOnPause() {
        // players gathers the media players made after this call: pause must release them, and
        // resume makes a second, both from the configured sound.
        List<ShadowMediaPlayer> players = Sounds.players();
        ValvanoSDK.ScanningSound = R.raw.m24370586;
        try {
            deploy(new PassportConfig());
            controller.pause();
            assertTrue(Sounds.released(players));
            controller.resume();
            assertEquals(2, players.size());
            for (ShadowMediaPlayer player : players)
                assertEquals(R.raw.m24370586, player.getSourceResId());
        } finally {
            // Reset to modern_data_beep even when an assertion fails.
            ValvanoSDK.ScanningSound = R.raw.modern_data_beep;
        }
    }
}
