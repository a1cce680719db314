/*
 * Shared fixture for the face screen tests: Robolectric shadows for Camera and MediaRecorder, a
 * callback that records results, and helpers that make synthetic face pictures. setUp must run
 * before a screen is launched. It registers the camera info and the 480p profile, grants
 * permissions, starts the API server, seeds LocalData and resets the shadows' static fields.
 * Cam.last and Rec.last are filled in only once the screen registers a preview callback or starts
 * recording. frame() then turns an upright picture into the sensor's rotated NV21 bytes and hands
 * them to the camera that was remembered last. Cam.picture must be set before the screen takes a
 * picture, because takePicture hands back exactly those bytes.
 */
package com.valvano.reader.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.valvano.apiserver.ApiServer;
import com.valvano.reader.MainLooper;
import com.valvano.reader.Callback.ValvanoFaceCallback;
import com.valvano.reader.DataAccess.APIConstant;
import com.valvano.reader.DataAccess.Callback.RequestDataCallback;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.DataAccess.RequestData;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.ValvanoImage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's devices for the face screens' tests (camera, recorder, display) and the API server. */
final class FaceScreens {

    /**
     * The same key is stored as the local API key in setUp and put on each image that store
     * uploads.
     */
    static final String API_KEY = "face-test-key";

    /** The host's camera: remembers the one delivering preview frames, and takes the picture held up to it. */
    @Implements(Camera.class)
    public static class Cam extends ShadowCamera {
        /**
         * Set only when a non-null preview callback is registered, so clearing the callback later
         * does not forget the camera; frame() needs it to be non-null.
         */
        static Cam last;
        /**
         * Returned as-is to the JPEG callback; it stays null unless a test assigns it.
         */
        static byte[] picture;

        @Implementation protected void setPreviewCallback(Camera.PreviewCallback cb) {
            super.setPreviewCallback(cb);
            if (cb != null) last = this;
        }

        /** A real camera keeps its mounting orientation (the plain shadow writes the display's into it). */
        @Implementation protected void setDisplayOrientation(int degrees) { }

        /**
         * The JPEG callback is invoked synchronously, with a null camera argument; the shutter and
         * raw callbacks are never called.
         */
        @Implementation protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    /** The host's recorder: remembers the one recording; fails to prepare while busy, and starts only once prepared. */
    @Implements(MediaRecorder.class)
    public static class Rec extends ShadowMediaRecorder {
        /**
         * Recorded only after a successful start, so a recorder that failed to prepare or start is
         * never remembered.
         */
        static Rec last;
        /**
         * While true, prepare throws IllegalStateException; setUp resets it to false.
         */
        static boolean busy;

        @Implementation protected void prepare() {
            if (busy) throw new IllegalStateException("camera busy");
            super.prepare();
        }

        @Implementation protected void start() {
            if (getState() != STATE_PREPARED) throw new IllegalStateException("start in state " + getState());
            super.start();
            last = this;
        }
    }

    /** Results reaching the face callback, in order ("meta", "result"). */
    static class Results implements ValvanoFaceCallback {
        /**
         * "meta" is added when a face image came with the meta result and "meta-null" when it did
         * not; "result" is added once per final result.
         */
        final List<String> events = new ArrayList<>();
        boolean matched;
        double confidence;
        /**
         * Null until the first result arrives; the tests poll it to know that the screen has
         * finished.
         */
        String message;

        @Override public void faceMatchResult(boolean isMatched, double conf, String msg) {
            events.add("result");
            matched = isMatched;
            confidence = conf;
            message = msg;
        }

        @Override public void faceMatchMetaResult(Bitmap faceImage, String imageReference) {
            events.add(faceImage != null ? "meta" : "meta-null");
        }
    }

    /** Cameras (front one mounted at 270), a 480p profile, permissions, the server; the session as deploy* leaves it. */
    static Results setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Facing 0 is the back camera, mounted at 90 degrees, and facing 1 is the front one,
        // mounted at 270.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Camera 0 gets a 480p profile with a duration of 3: MPEG-4 output, 720x480 H.264 video at
        // 2,000,000 bps and 30 fps, and mono AAC audio at 96,000 bps and 44,100 Hz.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                3, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        APIConstant.SERVER_URL = ApiServer.start();
        LocalData.getInstance(app).newSharedPreference("valvano_local_api_key", API_KEY);
        // The counter starts at 1. The tests later expect 0 after a successful match and an
        // unchanged 1 after an on-premise failure.
        LocalData.getInstance(app).newSharedPreference("valvano_local_counter", 1);
        // The nanosecond suffix gives each setup a different onboarding ID; a successful match is
        // expected to clear it to "".
        LocalData.mFaceOnBoardingID = "OB-" + System.nanoTime();
        LocalData.mOnPremiseSaveData = false;
        LocalData.mFaceCallback = new Results();
        // The shadows' static fields are reset so that values left by an earlier test are not
        // used.
        Cam.last = null;
        Rec.last = null;
        Rec.busy = false;
        return (Results) LocalData.mFaceCallback;
    }

    static int counter() {
        return LocalData.getInstance(RuntimeEnvironment.getApplication()).getIntSharedPreference("valvano_local_counter");
    }

    /** The display creates the surfaces of the screen's SurfaceViews. */
    static void showSurfaces(View v) {
        // Walks the view tree depth-first and calls surfaceCreated on every SurfaceView holder's
        // callbacks. The list is copied first, so a callback that registers or removes callbacks
        // does not disturb the loop. surfaceChanged is never called.
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) showSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The display draws the view once (a frame of the screen). */
    static void render(View v) {
        // The bitmap is only a drawing target and is thrown away. The view must already have a
        // non-zero size, because createBitmap rejects zero dimensions.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        MainLooper.await(done, () -> "timed out");
    }

    /** An upright 480x640 picture of a face: eyes open or shut, mouth straight or smiling. */
    static Bitmap face(boolean eyesOpen, boolean smile) {
        return face(eyesOpen, smile, 1, 0, 0);
    }

    /** The same face drawn at another scale, moved by (dx, dy). */
    static Bitmap face(boolean eyesOpen, boolean smile, float scale, float dx, float dy) {
        // The canvas is translated before it is scaled, so a drawn point (x, y) lands at (dx +
        // scale*x, dy + scale*y). For example, with scale 0.8 and (30, 40) the oval's 120..360 x
        // 150..400 lands at 126..318 x 160..360.
        Bitmap b = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 60, 90));
        c.translate(dx, dy);
        c.scale(scale, scale);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(230, 180, 150));
        c.drawOval(new RectF(120, 150, 360, 400), p);
        p.setColor(Color.rgb(30, 20, 20));
        // Eyes sit at x = 190 and 290, y = 240. Open eyes are circles of radius 12; shut eyes are
        // 24x3 bars.
        for (int x : new int[]{190, 290}) {
            if (eyesOpen) c.drawCircle(x, 240, 12, p);
            else c.drawRect(x - 12, 238, x + 12, 241, p);
        }
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
        Path m = new Path();
        m.moveTo(195, 320);
        // The mouth runs from x = 195 to 285 at y = 320. For a smile, the control point at y = 360
        // bends it downward on screen.
        if (smile) m.quadTo(240, 360, 285, 320);
        else m.lineTo(285, 320);
        c.drawPath(m, p);
        return b;
    }

    /** As the front sensor (mounted at 270) sees the upright picture. */
    static Bitmap sensor(Bitmap upright) {
        Matrix mx = new Matrix();
        mx.postRotate(90);
        // The matrix rotates the picture by 90 degrees, so a 480x640 picture comes out 640x480
        // with filtering on.
        return Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), mx, true);
    }

    static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Pictures are compressed as JPEG at quality 95.
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The camera delivers one preview frame (NV21) of the upright picture. */
    static void frame(Bitmap upright) {
        Bitmap s = sensor(upright);
        int w = s.getWidth(), h = s.getHeight();
        int[] px = new int[w * h];
        s.getPixels(px, 0, w, 0, 0, w, h);
        // NV21 keeps a w*h luma plane followed by one interleaved V,U pair per 2x2 block. For
        // 640x480 that is 307,200 + 153,600 = 460,800 bytes, so both dimensions must be even.
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x], r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                // Luma is computed with BT.601 weights. For the background rgb(40, 60, 90): 11.96
                // + 35.22 + 10.26 = 57.44, which rounds to 57. The byte cast stores values above
                // 127 as negative bytes with the same bits.
                out[y * w + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                // Chroma is taken only from the top-left pixel of each 2x2 block. Because x is
                // even there, offset (y/2)*w + x gives each chroma row w bytes, that is w/2 V,U
                // pairs, with V first.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int i = w * h + (y / 2) * w + x;
                    out[i] = (byte) Math.round(0.5 * r - 0.419 * g - 0.081 * b + 128);
                    out[i + 1] = (byte) Math.round(-0.169 * r - 0.331 * g + 0.5 * b + 128);
                }
            }
        }
        // Needs a screen that has already registered a preview callback; otherwise Cam.last is
        // null.
        Cam.last.invokePreviewCallback(out);
    }

    /** Stores the picture on the server (as RequestData does for the SDK) and gives its reference. */
    static String store(Bitmap picture, int fileType) throws InterruptedException {
        ValvanoImage image = new ValvanoImage();
        image.APIKey = API_KEY;
        // The picture is sent as Base64 JPEG at quality 95, under the current onboarding ID.
        image.fileString = Utilities.getBase64String(picture, 95);
        image.fileType = fileType;
        image.onBoardingID = LocalData.mFaceOnBoardingID;
        final String[] ref = {null};
        // Only the success callback is handled. If the upload fails, ref[0] stays null and the
        // wait never sees done.
        RequestData.getInstance(RuntimeEnvironment.getApplication()).createImage(image, new RequestDataCallback() {
            @Override public void completeCreateImageSuccess(String imageRef, String imageUrl) { ref[0] = imageRef; }
        });
        await(() -> ref[0] != null);
        return ref[0];
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Only static helpers are used; the class is never instantiated.
     */
    private FaceScreens() {
    }
}
