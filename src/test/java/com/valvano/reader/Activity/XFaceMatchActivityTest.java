/*
 * Robolectric tests that drive XFaceMatchActivity through Match, a subclass that records its UI
 * hooks in order and fixes the thresholds and wait time. Before each test, FaceScreens.setUp runs
 * and a plain host activity becomes LocalData.mCurrentActivity, and the retry screen's intent is
 * read from that host. A typical test stores a reference face on the server and launches Match
 * with the matching extras. It then creates the SurfaceView surfaces, feeds preview frames of a
 * blinking or smiling face through the Cam shadow, and waits for hooks or results. Error cases
 * vary the reference, the attempt count, the on-premise flag or the server's state, and check the
 * prefix of the final message.
 */
package com.valvano.reader.Activity;

import static com.valvano.reader.Activity.FaceScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.valvano.apiserver.ApiServer;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Processor.FaceImageProcessor;
import com.valvano.reader.R;
import com.valvano.reader.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Face match, started as deployFaceMatch starts it after its licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FaceScreens.Cam.class})
public class XFaceMatchActivityTest {

    // Both thresholds are 0.5 and the wait is 1000 ms; setupDefaultUI runs after super.onCreate
    // has set up the screen.
    public static class Match extends XFaceMatchActivity {
        final List<String> hooks = new ArrayList<>();
        @Override protected void onCreate(Bundle b) { super.onCreate(b); setupDefaultUI(); }
        @Override protected void processingBlink(float percent) { }
        @Override protected void processingSmile(float percent) { }
        @Override protected void hasSuccessBlink() { hooks.add("blinkOk"); }
        @Override protected void hasSuccessSmile() { hooks.add("smileOk"); }
        @Override protected void hasFailFaceMatch() { hooks.add("fail"); }
        @Override protected void startScanFaceFeature() { hooks.add("scan"); }
        @Override protected float getBlinkThreshold() { return 0.5f; }
        @Override protected float getSmileThreshold() { return 0.5f; }
        @Override protected long getWaitTimeInMilliSecs() { return 1000; }
    }

    private Results results;
    private Activity host;

    @Before
    public void start() throws Exception {
        results = setUp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalData.mCurrentActivity = new WeakReference<>(host);
    }

    // Besides the reference and the attempt count, each launch allows access and sets
    // ScanningCounter to 1.
    private static Intent extras(String imageRef, int attempts) {
        return intent(Match.class).putExtra("image_ref", imageRef).putExtra("allowed_access", true)
                .putExtra("face_match_attempt", attempts).putExtra("ScanningCounter", 1);
    }

    private static Match launch(Intent intent) {
        Match screen = Robolectric.buildActivity(Match.class, intent).setup().get();
        // Launching alone does not create the screen's surfaces; they are created here, through
        // every SurfaceView in the decor view.
        showSurfaces(screen.getWindow().getDecorView());
        return screen;
    }

    /** The face that a scan cuts from an ID card showing the drawn face, as the reference image. */
    private String reference(boolean negative) throws Exception {
        // The 480x640 face is drawn into a 240x320 rectangle at (40, 110) on an 856x540 card, at
        // half scale. cropFace then cuts the face out of the card.
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.rgb(200, 220, 240));
        canvas.drawBitmap(face(true, false), null, new RectF(40, 110, 280, 430), null);
        Bitmap crop = new FaceImageProcessor(host).cropFace(card);
        if (negative) {
            Bitmap neg = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
            Paint p = new Paint();
            // The colour matrix maps each RGB channel c to 255 - c and keeps alpha, so the
            // negative is a different-looking face for the mismatch tests.
            p.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})));
            new Canvas(neg).drawBitmap(crop, 0, 0, p);
            crop = neg;
        }
        // The crop is uploaded with file type 3, and its server reference is returned.
        return store(crop, 3);
    }

    /** The user before the camera: the reference's face, further away and off the centre. */
    private static Bitmap selfie(boolean eyesOpen, boolean smile) {
        return face(eyesOpen, smile, 0.8f, 30, 40);
    }

    /** The user blinks (open, shut, open) before the camera; the screen is drawn after each frame. */
    private static void blink(Match screen) {
        View overlay = screen.findViewById(R.id.face_match_graphic_overlay);
        // The picture is set before the frames, so a photo taken during the blink is the open-eyed
        // selfie in sensor orientation.
        Cam.picture = jpeg(sensor(selfie(true, false)));
        for (boolean open : new boolean[]{true, false, true}) {
            frame(selfie(open, false));
            render(overlay);
        }
    }

    @Test
    public void blinkThenSmileMatches() throws Exception {
        Match screen = launch(extras(reference(false), 1));
        // 1200 ms is past the 1000 ms that Match returns as its wait time. By then
        // startScanFaceFeature is expected to be the only hook called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(Arrays.asList("scan"), screen.hooks);
        blink(screen);
        await(() -> screen.hooks.contains("blinkOk"));
        // The blink yields one meta event and no result yet, and the second instruction becomes
        // visible.
        assertEquals(Arrays.asList("meta"), results.events);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.face_match_action_txt2).getVisibility());

        // The smiling photo and frame complete the sequence. The events are expected to be two
        // metas and then one result, a match with confidence of at least 80, the counter at 0 and
        // the onboarding ID cleared.
        Cam.picture = jpeg(sensor(selfie(true, true)));
        frame(selfie(true, true));
        render(screen.findViewById(R.id.face_match_graphic_overlay));
        await(() -> results.message != null);
        assertEquals(Arrays.asList("meta", "meta", "result"), results.events);
        assertTrue(results.matched);
        assertTrue("confidence " + results.confidence, results.confidence >= 80);
        assertEquals(0, counter());
        assertEquals("", LocalData.mFaceOnBoardingID);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mismatchShowsRetryThenTheLastAttemptEndsWith404() throws Exception {
        // The negative reference cannot match the selfie, and allowing 2 attempts means the first
        // failure offers a retry instead of a result.
        String other = reference(true);
        Match screen = launch(extras(other, 2));
        blink(screen);
        await(() -> screen.hooks.contains("fail"));
        assertNull(results.message);
        View retry = screen.findViewById(R.id.face_match_btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        // The retry intent counts 1 retry and passes the allowed attempt count on unchanged, 2, so
        // this second screen is expected to give the final mismatch with "404-".
        assertEquals(1, next.getIntExtra("retry_attempt", -1));
        assertEquals(2, next.getIntExtra("face_match_attempt", -1));
        Match second = launch(next);
        blink(second);
        await(() -> results.message != null);
        assertFalse(results.matched);
        assertTrue(results.message, results.message.startsWith("404-"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void cameraStartsWhenThePermissionIsGrantedAtThePromptAndSoundsAreReleasedAtTheEnd() {
        List<ShadowMediaPlayer> players = Sounds.players();
        // The camera permission is denied at create and start, then granted before the permission
        // result, which uses request code 2, is delivered. Scanning must still start after resume.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<Match> controller = Robolectric.buildActivity(Match.class, extras("IMG-1", 1)).create().start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(Arrays.asList("scan"), controller.get().hooks);

        controller.pause().stop().destroy();
        // The screen is expected to create three sound players and to release each of them on
        // destroy.
        assertEquals(3, players.size());
        assertTrue(Sounds.released(players));
    }

    @Test
    public void missingReferenceEndsWith312() {
        // Without a reference, the result arrives during launch with no meta event, and the
        // message starts "312-".
        launch(extras(null, 1));
        assertEquals(Arrays.asList("result"), results.events);
        assertTrue(results.message, results.message.startsWith("312-"));
    }

    @Test
    public void requestErrorEndsWith313() throws Exception {
        // The server has no image under this reference. With 2 attempts allowed, the failure is
        // reported as "313-" and the fail hook still runs.
        Match screen = launch(extras("IMG-unknown", 2));
        blink(screen);
        await(() -> results.message != null);
        assertTrue(results.message, results.message.startsWith("313-"));
        assertEquals(Arrays.asList("meta", "result"), results.events);
        assertTrue(screen.hooks.contains("fail"));
    }

    @Test
    public void requestErrorOnTheLastAttemptEndsWith404Alone() throws Exception {
        // With only one attempt, the same request error ends with "404-" instead of "313-".
        Match screen = launch(extras("IMG-unknown", 1));
        blink(screen);
        await(() -> results.message != null);
        assertTrue(results.message, results.message.startsWith("404-"));
        assertEquals(Arrays.asList("meta", "result"), results.events);
    }

    @Test
    public void onPremiseWithoutAccessEndsAtOnce() throws Exception {
        LocalData.mOnPremiseSaveData = true;
        // Only create runs. Without access in on-premise mode the screen finishes at once, and the
        // message contains "401-".
        Match screen = Robolectric.buildActivity(Match.class, extras("IMG-1", 1).putExtra("allowed_access", false)).create().get();
        assertTrue(screen.isFinishing());
        await(() -> results.message != null);
        assertTrue(results.message, results.message.contains("401-"));
    }

    @Test
    public void onPremiseResultGoesThroughSaveFace() throws Exception {
        // The server is gone when save-face is called: its failure replaces the result.
        LocalData.mOnPremiseSaveData = true;
        ApiServer.stop();
        // An empty reference gives the "312-" result, and the failed save-face adds a "315-"
        // prefix. The counter stays at the 1 set up in FaceScreens.setUp.
        Match screen = launch(extras("", 1));
        await(() -> results.message != null);
        assertTrue(results.message, results.message.startsWith("315-") && results.message.contains("312-"));
        assertEquals(1, counter());
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void blinkWithinTheBottom200dpIsNotTakenOnADenseScreen() {
        // At xhdpi (2 pixels per dp) 200dp is 400px. Shifting the selfie down by 200 puts the face
        // oval at y 320..520 and the eyes at y 392 in the 640-high picture.
        Match screen = launch(extras("IMG-unknown", 1));
        View overlay = screen.findViewById(R.id.face_match_graphic_overlay);
        Cam.picture = jpeg(sensor(selfie(true, false)));
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (boolean open : new boolean[]{true, false, true}) {
            frame(face(open, false, 0.8f, 30, 200));
            render(overlay);
        }
        // no blink photo, so no upload and no loading dialog
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void portraitFrameFitsTheSquareTheSelfieIsCutFrom() {
        // Fitting a 480x640 bitmap into 300x300 scales by the tighter ratio 300/640 = 0.46875,
        // giving 225x300.
        Bitmap fitted = Utilities.resizedBitmap(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888), 300, 300);
        assertEquals(225, fitted.getWidth());
        assertEquals(300, fitted.getHeight());
    }
}
