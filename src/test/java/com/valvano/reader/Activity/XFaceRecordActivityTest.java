/*
 * Drives the face-record liveness screen under Robolectric, with the camera and recorder shadowed
 * by FaceScreens and a subclass whose overridden hooks log each stage. Each test gets fresh
 * Results from setUp and a screen launched with a ScanningCounter of 1. It then feeds camera
 * frames or taps buttons, and checks the recorder state, the hook log and what the callback put in
 * Results. The full path runs blink, then smile, then a capped recording whose clip is written and
 * reported finished, after which the upload is matched against the stored selfie.
 */
package com.valvano.reader.Activity;

import static com.valvano.reader.Activity.FaceScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Liveness, started as deployFaceRecord starts it after its licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FaceScreens.Cam.class, FaceScreens.Rec.class})
public class XFaceRecordActivityTest {

    // Each hook only appends its name and does not call the screen's own hook, so tests can assert
    // the order the stages ran in; the list starts empty for every new screen.
    public static class Liveness extends XFaceRecordActivity {
        final List<String> hooks = new ArrayList<>();
        @Override protected void preBlinkDetection() { hooks.add("pre"); }
        @Override protected void blinkDetected() { hooks.add("blink"); }
        @Override protected void smileDetected() { hooks.add("smile"); }
        @Override protected void startRecording() { hooks.add("record"); }
        @Override protected void processingRecording() { hooks.add("processing"); }
        @Override protected void completingProcess() { hooks.add("complete"); }
    }

    // Receives what the flow reports: the event names, the final message, the match flag and the
    // confidence.
    private Results results;
    private ActivityController<Liveness> controller;
    private Liveness screen;

    @Before
    public void start() throws Exception {
        results = setUp();
        // setup() runs create, start and resume, so the camera is live before any frame is fed.
        controller = Robolectric.buildActivity(Liveness.class, intent(Liveness.class).putExtra("ScanningCounter", 1)).setup();
        screen = controller.get();
        // Must come after setup(), since the decor view only exists once the activity has been
        // created.
        showSurfaces(screen.getWindow().getDecorView());
    }

    /** The recorder reaches its limit with the clip (a few bytes round a JPEG frame) written. */
    private void finishClip() throws Exception {
        // Writes the bytes to the path the recorder was given before firing the info event;
        // without the file, reading the clip fails and the flow ends with a 314 message.
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        clip.write("....ftypisom".getBytes());
        clip.write(jpeg(face(true, true)));
        try (FileOutputStream out = new FileOutputStream(Rec.last.getOutputPath())) {
            clip.writeTo(out);
        }
        Rec.last.getInfoListener().onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
    }

    @Test
    public void blinkThenSmileRecordsAndUploadsTheClip() throws Exception {
        // The face the server holds for this onboarding (the selfie, file type 4).
        assertTrue(store(face(true, false), 4).startsWith("IMG"));

        // A smile before the blink starts nothing.
        frame(face(true, true));
        // Idling 1500 ms lets any delayed start run; Rec.last still being null proves the early
        // smile was ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(Rec.last);
        // These three frames make up the blink, after which only the pre and blink hooks have run.
        frame(face(true, false));
        frame(face(false, false));
        frame(face(true, false));
        assertEquals(Arrays.asList("pre", "blink"), screen.hooks);
        frame(face(true, true));
        // The recorder starts only after a delay following the smile, which 1500 ms of idling
        // covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Rec.last.getState());
        // The clip is capped at 3000 ms, which is why finishClip signals the max-duration event
        // rather than stopping the recorder.
        assertEquals(3000, Rec.last.getMaxDuration());
        assertTrue(screen.hooks.contains("record"));

        finishClip();
        // The upload answers asynchronously, so poll until a message arrives; meta must then
        // precede result, with a match at confidence 80 or above.
        await(() -> results.message != null);
        assertEquals(Arrays.asList("meta", "result"), results.events);
        assertTrue(results.matched);
        assertTrue("confidence " + results.confidence, results.confidence >= 80);
        // After success the counter reads 0 and the static face callback is cleared.
        assertEquals(0, counter());
        assertNull(LocalData.mFaceCallback);
        assertTrue(screen.isFinishing());
        assertTrue(screen.hooks.contains("complete"));
    }

    @Test
    public void backButtonClosesAndReleasesTheCamera() {
        // Back must finish the screen and release the camera without reporting any event.
        screen.findViewById(R.id.valvano_face_record_back_button).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(Cam.last.isReleased());
        assertTrue(results.events.isEmpty());
    }

    @Test
    public void pauseDropsTheClipAndTheNextCaptureRecordsAgain() {
        View start = screen.findViewById(R.id.valvano_face_record_start_capture);
        // Tapping start records straight away, without waiting for a blink or smile.
        start.performClick();
        Rec first = Rec.last;
        // Pausing must drop the recorder; after resuming, a second tap must build a new one, which
        // assertNotSame checks.
        controller.pause().resume();
        start.performClick();
        assertNotSame(first, Rec.last);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Rec.last.getState());
    }

    @Test
    public void recorderThatCannotPrepareClosesTheScreen() {
        // With the recorder unable to prepare, no recorder is kept and the screen closes.
        Rec.busy = true;
        screen.findViewById(R.id.valvano_face_record_start_capture).performClick();
        assertNull(Rec.last);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unreadableClipGives314() throws Exception {
        screen.findViewById(R.id.valvano_face_record_start_capture).performClick();
        // The event fires with no clip written, so reading the output fails and the message starts
        // with 314.
        Rec.last.getInfoListener().onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertTrue(results.message, results.message.startsWith("314-"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uploadErrorGives314() throws Exception {
        // No face is held for this onboarding, so the server refuses the clip.
        LocalData.mFaceOnBoardingID = "OB-without-face";
        screen.findViewById(R.id.valvano_face_record_start_capture).performClick();
        finishClip();
        await(() -> results.message != null);
        // A refused upload still closes the screen, with matched false.
        assertFalse(results.matched);
        assertTrue(results.message, results.message.startsWith("314-"));
        assertTrue(screen.isFinishing());
    }
}
