/*
 * Exercises RequestData's calls against the ApiServer that setUp starts in this process and points
 * APIConstant.SERVER_URL at. Every answer comes back on the main looper, so await idles it until
 * the Answer collector holds values, and ok also requires that no error came back. Most tests go
 * through records the server keeps between calls: uploaded images, saved card data, KBA questions
 * and hologram frames per onboarding. The rest swap in a local HttpServer whose fixed encrypted
 * reply drives RequestData into one branch. Error answers arrive as a number, a dash and text.
 */
package com.valvano.reader.DataAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.valvano.apiserver.ApiServer;
import com.valvano.reader.MainLooper;
import com.valvano.reader.DataAccess.Callback.RequestDataCallback;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.AnswerKBA;
import com.valvano.reader.Model.HologramScore;
import com.valvano.reader.Model.ValvanoImage;
import com.valvano.reader.Model.XCardResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** RequestData's calls against the API server stand-in, started in this process. */
@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {
    private static final String KEY = "test-api-key";
    private Context context;
    private RequestData requests;
    private HttpServer server;

    /** Collects the one answer a call gives. */
    private static class Answer extends RequestDataCallback {
        /**
         * Holds the arguments of whichever callback fired, so values being non-null marks the call
         * as answered.
         */
        Object[] values;
        String error;

        void set(Object... v) { values = v; }
        /**
         * An error is both kept and set as values, so await returns on failure too instead of
         * timing out.
         */
        @Override public void completeRequestDataError(String e) { error = e; set(e); }
        @Override public void completeGetTokenSuccess(String token) { set(token); }
        /**
         * Only the reference is kept; the URL is dropped.
         */
        @Override public void completeCreateImageSuccess(String ref, String url) { set(ref); }
        @Override public void completeUploadFaceMatch(boolean same, double confidence, String ref) { set(same, confidence); }
        @Override public void completeSaveDataSuccess(String ref, boolean name, boolean number, boolean frontBack) { set(ref, name, number, frontBack); }
        /**
         * Profile is kept as given so tests can read fields such as fullName from it.
         */
        @Override public void completeVerifyIDSuccess(int status, JSONObject profile) { set(status, profile); }
        @Override public void completeRequestKBASuccess(JSONArray questions) { set(questions); }
        @Override public void completeVerifyKBASuccess(int correct) { set(correct); }
        @Override public void completeUploadHologram(String ref, HologramScore score, boolean isSkipped, String skipResponse) { set(score); }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The key stored in preferences is the one replies are decrypted with, as the 502 test
        // relies on.
        APIConstant.SERVER_URL = ApiServer.start();
        LocalData.getInstance(context).newSharedPreference("valvano_local_api_key", KEY);
        // Static IDs are emptied so values set by an earlier test do not reach these requests.
        LocalData.mReferenceID = "";
        LocalData.mUserID = "";
        requests = RequestData.getInstance(context);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        // server is only set by replying, hence the null check; stop(0) closes it without waiting.
        if (server != null) server.stop(0);
    }

    /** A server whose every reply is a success holding this text, encrypted as the API server does. */
    private void replying(String text) throws Exception {
        // The reply wraps the text, AES-encrypted with KEY, in a success envelope, the shape
        // RequestData decrypts.
        byte[] body = ("{\"success\":true,\"data\":\"" + Utilities.encryptToAES(text, KEY) + "\"}").getBytes();
        // Port 0 lets the system pick a free loopback port, read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        APIConstant.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static Object[] await(Answer answer) throws InterruptedException {
        // Returns on success or error alike; MainLooper fails the test after 20 seconds without an
        // answer.
        MainLooper.await(() -> answer.values != null, () -> "no answer from the server");
        return answer.values;
    }

    private static Object[] ok(Answer answer) throws InterruptedException {
        Object[] values = await(answer);
        assertEquals(null, answer.error);
        return values;
    }

    // A ramp from left to right, grey or red.
    private static Bitmap ramp(boolean red) {
        return ramp(red, 0);
    }

    private static Bitmap ramp(boolean red, int shift) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Brightness rises 4 per column, from 0 at x=0 to 252 at x=63; shift rotates it,
                // so shift 8 starts at 32 and wraps to 0 at x=56. Grey sets all three channels,
                // red only the top one.
                int v = (x + shift) % 64 * 4;
                bitmap.setPixel(x, y, 0xFF000000 | v << 16 | (red ? 0 : v << 8 | v));
            }
        }
        return bitmap;
    }

    private String upload(Bitmap bitmap) throws InterruptedException {
        ValvanoImage image = new ValvanoImage();
        image.APIKey = KEY;
        // Full quality in the base64 encoding; every upload uses file type 4 and onboarding
        // face-1.
        image.fileString = Utilities.getBase64String(bitmap, 100);
        image.fileType = 4;
        image.onBoardingID = "face-1";
        Answer answer = new Answer();
        requests.createImage(image, answer);
        // The first value is the image reference from completeCreateImageSuccess.
        return (String) ok(answer)[0];
    }

    private Object[] save(String onboardingID, String name, String number, String backNumber) throws InterruptedException {
        XCardResult card = new XCardResult();
        card.mFrontName = name;
        card.mDocumentNumber = number;
        card.mBackDocumentNumber = backNumber;
        card.mDateOfBirth = "1990-01-01";
        card.mGender = "LELAKI";
        card.mAddress = "1 JALAN\nSATU";
        Answer answer = new Answer();
        // Each save is compared with the first data saved under the same onboardingID.
        requests.saveData(card, null, onboardingID, answer);
        return ok(answer);
    }

    @Test
    public void faceMatchComparesTheUploadedImages() throws Exception {
        String first = upload(ramp(false));
        String same = upload(ramp(false));
        String other = upload(ramp(true));
        // Identical bitmaps still get distinct references.
        assertNotEquals(first, same);

        Answer match = new Answer();
        requests.uploadFaceMatch(first, same, 0, match);
        assertEquals(true, ok(match)[0]);
        // Identical images score 100 within 0.01; the red ramp scores under 50 and does not match.
        assertEquals(100.0, (double) match.values[1], 0.01);

        Answer mismatch = new Answer();
        requests.uploadFaceMatch(first, other, 0, mismatch);
        assertEquals(false, ok(mismatch)[0]);
        assertTrue((double) mismatch.values[1] < 50);
    }

    @Test
    public void saveDataComparesWithTheFirstDataOfTheOnboarding() throws Exception {
        Object[] first = save("ob-1", "Ali bin Abu", "900101-14-5555", "-");
        // Case, double spacing and missing dashes still count as equal to the first save: the
        // reference is reused and all three flags are true.
        Object[] scanned = save("ob-1", "ALI BIN  ABU", "900101145555", "900101-14-5555");
        assertEquals(first[0], scanned[0]);
        assertEquals(true, scanned[1]);
        assertEquals(true, scanned[2]);
        assertEquals(true, scanned[3]);

        // A different person on the same onboarding gets all three flags false.
        Object[] other = save("ob-1", "Siti binti Ahmad", "850505-10-1234", "850505101234");
        assertEquals(false, other[1]);
        assertEquals(false, other[2]);
        assertEquals(false, other[3]);
    }

    @Test
    public void idVerificationAndKBAUseTheSavedRecord() throws Exception {
        save("ob-2", "Ali bin Abu", "900101-14-5555", "900101-14-5555");
        Answer id = new Answer();
        requests.verifyID("ob-2", id);
        // Status 1 and a profile whose fullName is the name as saved.
        assertEquals(1, ok(id)[0]);
        assertEquals("Ali bin Abu", ((JSONObject) id.values[1]).getString("fullName"));

        Answer request = new Answer();
        requests.requestKBA("ob-2", "", request);
        JSONArray questions = (JSONArray) ok(request)[0];
        assertEquals(3, questions.length());
        AnswerKBA[] answers = new AnswerKBA[questions.length()];
        // Truths follow question order: birth date, gender, address with its newline as a space;
        // each answer is true when the question ends with a space, the truth and a question mark.
        String[] truth = {"1990-01-01", "LELAKI", "1 JALAN SATU"};
        for (int i = 0; i < answers.length; i++) {
            answers[i] = new AnswerKBA();
            answers[i].setQuestionID(questions.getJSONObject(i).getString("id"));
            answers[i].setAnswer(questions.getJSONObject(i).getString("question").endsWith(" " + truth[i] + "?"));
        }
        Answer verify = new Answer();
        requests.verifyKBA("ob-2", "", answers, verify);
        assertEquals(3, ok(verify)[0]);

        // getAnswer gives YES for a true answer, so this flips the second answer and leaves 2 of 3
        // right.
        answers[1].setAnswer(!"YES".equals(answers[1].getAnswer()));
        Answer wrong = new Answer();
        requests.verifyKBA("ob-2", "", answers, wrong);
        assertEquals(2, ok(wrong)[0]);
    }

    @Test
    public void hologramScoreRisesWithTheFramesOfTheOnboarding() throws Exception {
        // Hologram frames are grouped under the scanner's onboarding ID; the boolean marks the
        // first frame of the series.
        LocalData.mScannerOnBoardingID = "ob-5";
        double last = 0;
        for (int frame = 0; frame < 5; frame++) {
            Answer answer = new Answer();
            // Each frame shifts the ramp by 8 more columns so all five differ; the score must rise
            // every time and pass only at frame index 4.
            requests.uploadHologram(ramp(false, frame * 8), frame == 0, answer);
            HologramScore score = (HologramScore) ok(answer)[0];
            assertTrue(score.labelOverallPercent > last);
            assertEquals(frame == 4, score.labelOverallPass);
            last = score.labelOverallPercent;
        }
    }

    @Test
    public void licenceCallsAreRefused() throws Exception {
        Answer token = new Answer();
        // Both licence calls answer with an error starting 501-.
        requests.getAccessToken(KEY, APIConstant.SERVER_URL, token);
        assertTrue(await(token)[0].toString().startsWith("501-"));

        Answer subscription = new Answer();
        requests.getAPIAccess(subscription);
        assertTrue(await(subscription)[0].toString().startsWith("501-"));
    }

    @Test
    public void undecryptableAnswerGivesThe502Text() throws Exception {
        ValvanoImage image = new ValvanoImage();
        image.APIKey = KEY;
        image.fileString = Utilities.getBase64String(ramp(false), 100);
        Answer answer = new Answer();
        requests.createImage(image, answer);
        // The answer is encrypted with the key the request went with; the listener reads another.
        LocalData.getInstance(context).newSharedPreference("valvano_local_api_key", "another-key");
        assertEquals("502-Decrypted Response from Server is not JSON format.", await(answer)[0]);
    }

    @Test
    public void unreachableServerGivesThe500Text() throws Exception {
        // With the server stopped the request cannot connect, which is reported as the 500 text.
        ApiServer.stop();
        Answer answer = new Answer();
        requests.verifyKBA("ob-4", "", new AnswerKBA[0], answer);
        assertEquals("500-Server Response is Fatal.|Internal Server Error.", await(answer)[0]);
    }

    @Test
    public void saveDataReplyOfTrueIsASave() throws Exception {
        // A decrypted body of plain true counts as a successful save with an empty reference.
        replying("true");
        Answer answer = new Answer();
        requests.saveData(new XCardResult(), null, "ob-6", answer);
        assertEquals("", ok(answer)[0]);
    }

    @Test
    public void unknownMyKadTypeGivesThe411Text() throws Exception {
        // doc_type 0 leads to the 411 text rather than a version result.
        replying("{\"doc_type\":0}");
        Answer answer = new Answer();
        requests.uploadVersionCheck(ramp(false), answer);
        assertEquals("411-MyKad Type shown as unknown. Refer to Logs for further details.", await(answer)[0]);
    }
}
