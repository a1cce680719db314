/*
 * Robolectric tests for the barcode and signature screens, with results read from the static
 * callbacks on XBarcodeActivity and XSignatureActivity. setUp starts ApiServer, points
 * APIConstant.SERVER_URL at it, stores an API key, and installs callbacks that append each result
 * to the shared results list. Barcode tests push a decoded result into the scanner's own handler,
 * and signature tests dispatch touch strokes onto the pad. Both then wait on the main looper until
 * a result arrives. The error tests stop the server before acting, so the upload fails and the
 * reported message carries a numeric prefix.
 */
package com.valvano.reader.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.SourceData;
import com.valvano.apiserver.ApiServer;
import com.valvano.reader.MainLooper;
import com.valvano.reader.Callback.ValvanoBarcodeCallback;
import com.valvano.reader.Callback.ValvanoSignatureCallback;
import com.valvano.reader.DataAccess.APIConstant;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.R;
import com.valvano.reader.Sounds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Barcode and signature capture, started as deployBarcodeScanner / deploySignatureScanner start
 * them after their licence check, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureScreensTest {

    public static class BarcodeScreen extends XBarcodeActivity {
    }

    public static class SignatureScreen extends XSignatureActivity {
        LinearLayout pad;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // super.onCreate runs before the pad is made, and initSignature receives the pad once
            // it is the content view; the tests then read the pad's first child as the signature
            // view.
            super.onCreate(savedInstanceState);
            pad = new LinearLayout(this);
            setContentView(pad);
            initSignature(pad);
        }
    }

    /**
     * Barcode results are stored as [text, image, id, message] and signature results as [image,
     * id, message]; the tests index into these arrays by those positions.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The URL must be set before any screen is built, so every request from these tests
        // reaches the local server.
        APIConstant.SERVER_URL = ApiServer.start();
        LocalData.getInstance(RuntimeEnvironment.getApplication()).newSharedPreference("valvano_local_api_key", "capture-test-key");
        // The callbacks are static fields, so setUp installs them again before each test, pointing
        // at this test instance's list.
        XBarcodeActivity.callback = new ValvanoBarcodeCallback() {
            @Override
            public void barcodeResults(String text, Bitmap image, String id, String message) {
                results.add(new Object[]{text, image, id, message});
            }
        };
        XSignatureActivity.callback = new ValvanoSignatureCallback() {
            @Override
            public void signatureResult(Bitmap image, String id, String message) {
                results.add(new Object[]{image, id, message});
            }
        };
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Waits until done holds; "no result" is the description passed along with it.
        MainLooper.await(done, () -> "no result");
    }

    /** A decoded code, handed to the screen's scanner as its decoder thread hands it on. */
    private static void decode(BarcodeScreen screen, String text) throws Exception {
        BarcodeView barcodeView = ((DecoratedBarcodeView) screen.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // resultHandler is the Handler that BarcodeView uses to receive messages from its decoder
        // thread; the field is read by reflection.
        Field handlerField = BarcodeView.class.getDeclaredField("resultHandler");
        handlerField.setAccessible(true);
        // An NV21 frame holds a full-size luma plane plus half as many chroma bytes: 64*48 = 3072
        // plus 1536, giving 4608 bytes.
        byte[] frame = new byte[64 * 48 * 3 / 2];
        SourceData sourceData = new SourceData(frame, 64, 48, ImageFormat.NV21, 0);
        // The crop rectangle covers the whole 64x48 frame, so the frame can be cut for the result
        // image.
        sourceData.setCropRect(new android.graphics.Rect(0, 0, 64, 48));
        Result result = new Result(text, null, new ResultPoint[]{new ResultPoint(10, 10)}, BarcodeFormat.QR_CODE);
        ((Handler) handlerField.get(barcodeView)).obtainMessage(
                com.google.zxing.client.android.R.id.zxing_decode_succeeded, new BarcodeResult(result, sourceData)).sendToTarget();
        // The message is only queued by sendToTarget; idling the main looper runs the screen's
        // handling of it before decode returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void barcodeIsUploadedOnceAndReported() throws Exception {
        List<ShadowMediaPlayer> players = Sounds.players();
        ActivityController<BarcodeScreen> controller = Robolectric.buildActivity(BarcodeScreen.class).setup();
        BarcodeScreen screen = controller.get();
        // Three decodes arrive (the first two differ only in case), but only the first is expected
        // to produce a result.
        decode(screen, "Valvano-123");
        decode(screen, "VALVANO-123");
        decode(screen, "Other-456");
        await(() -> !results.isEmpty());
        // The short sleep and the second idle give any later upload time to report, so the size
        // check below would catch a second result.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        Object[] got = results.get(0);
        assertEquals("Valvano-123", got[0]);
        assertNotNull(got[1]);
        assertFalse(((String) got[2]).isEmpty());
        // On success the message is empty and the id is non-empty.
        assertEquals("", got[3]);
        assertTrue(screen.isFinishing());

        // The beep's player is released once the screen is gone and the beep has played.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, players.size());
        assertTrue(Sounds.released(players));
    }

    @Test
    public void barcodeUploadErrorGives316() throws Exception {
        BarcodeScreen screen = Robolectric.buildActivity(BarcodeScreen.class).setup().get();
        // Stopping the server before the decode makes the upload fail. The result then has empty
        // text, no image, and a message starting "316-".
        ApiServer.stop();
        decode(screen, "4006381333931");
        await(() -> !results.isEmpty());
        Object[] got = results.get(0);
        assertEquals("", got[0]);
        assertNull(got[1]);
        assertTrue((String) got[3], ((String) got[3]).startsWith("316-"));
    }

    /**
     * Takes x, y pairs and needs an even count of at least four. The first pair becomes
     * ACTION_DOWN, the last ACTION_UP and the rest ACTION_MOVE. For (20,20, 60,40, 100,80) this
     * gives DOWN at 20,20, MOVE at 60,40 and UP at 100,80, with event times t, t+2 and t+4.
     */
    private static void stroke(View pad, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    /**
     * Samples every second pixel in each direction, a quarter of the bitmap, and counts those
     * whose red channel is below 128.
     */
    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2)
            for (int x = 0; x < bitmap.getWidth(); x += 2)
                if (Color.red(bitmap.getPixel(x, y)) < 128) dark++;
        return dark;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signatureIsDrawnClearedAndUploaded() throws Exception {
        SignatureScreen screen = Robolectric.buildActivity(SignatureScreen.class).setup().get();
        View pad = screen.pad.getChildAt(0);
        // The pad must be wider than 100 pixels so the stroke's last point, at x = 100, lands
        // inside it.
        assertTrue(pad.getWidth() > 100);

        stroke(pad, 20, 20, 60, 40, 100, 80);
        // Clearing after the first stroke must leave no sampled dark pixel. Drawing the same
        // stroke again must leave some.
        screen.clearSignature();
        assertEquals(0, darkPixels(screenBitmap(pad)));
        stroke(pad, 20, 20, 60, 40, 100, 80);
        assertTrue(darkPixels(screenBitmap(pad)) > 0);

        screen.submitSignature();
        await(() -> !results.isEmpty());
        Object[] got = results.get(0);
        // The uploaded bitmap must carry the drawing, with a non-empty id and an empty message.
        assertTrue(darkPixels((Bitmap) got[0]) > 0);
        assertNotEquals("", got[1]);
        assertEquals("", got[2]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signatureUploadErrorGives317() throws Exception {
        SignatureScreen screen = Robolectric.buildActivity(SignatureScreen.class).setup().get();
        // With the server stopped, submitting is expected to report no image, an empty id and a
        // message starting "317-".
        ApiServer.stop();
        screen.submitSignature();
        await(() -> !results.isEmpty());
        Object[] got = results.get(0);
        assertNull(got[0]);
        assertEquals("", got[1]);
        assertTrue((String) got[2], ((String) got[2]).startsWith("317-"));
    }

    private static Bitmap screenBitmap(View pad) {
        // The pad's first child is cast to XSignatureView to read the bitmap that has been drawn
        // so far.
        return ((com.valvano.reader.View.XSignatureView) pad).getSignatureBitmap();
    }
}
