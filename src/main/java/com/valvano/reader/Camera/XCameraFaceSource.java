/*
 * Wraps one android.hardware.Camera for face detection. A Builder fixes the facing, preview size
 * and frame rate. start opens the first camera with that facing, picks the nearest supported size
 * and fps range, forces NV21 and begins a preview on the given surface. Each preview frame is
 * wrapped as a vision Frame, carrying the quarter-turn rotation computed at start, and passed to
 * the detector. mCameraLock guards mCamera across start, stop, takePicture and the picture
 * callback. stop can be followed by another start, while release also releases the detector.
 * CameraMotionPreview reuses the static helpers for rotation, camera lookup and size choice.
 */
package com.valvano.reader.Camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens the requested camera, shows its preview on the given surface and hands every preview
 * frame (NV21, with the rotation that makes it upright) to the detector. Pictures are taken as
 * JPEG bytes.
 */
public class XCameraFaceSource {

    private static final String TAG = "XCameraFaceSource";

    /**
     * Guards mCamera: start, stop, takePicture and the preview restart after a picture all read or
     * replace it under this lock.
     */
    private final Object mCameraLock = new Object();
    private final Context mContext;
    private final Detector<?> mDetector;
    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Defaults used when the Builder does not override them: 640 by 480 at 30 fps. start treats
     * them only as targets for the nearest supported values.
     */
    private int mRequestedWidth = 640;
    private int mRequestedHeight = 480;
    private float mRequestedFps = 30.0f;
    /**
     * The size the camera actually accepted, read back after setParameters. processFrame and the
     * preview view use it, and it stays null until start assigns it.
     */
    private Camera.Size mPreviewSize;
    /**
     * Quarter turns, always 0 to 3, handed to every Frame so the detector sees upright images.
     */
    private int mRotation;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    private XCameraFaceSource(Context context, Detector<?> detector) {
        mContext = context;
        mDetector = detector;
    }

    /**
     * Opens the camera and starts its preview on the holder. Does nothing when already started.
     */
    public XCameraFaceSource start(SurfaceHolder holder) throws IOException {
        synchronized (mCameraLock) {
            // A second start while running returns early, keeping the open camera and its
            // callbacks.
            if (mCamera != null) {
                return this;
            }
            int id = findCamera(mFacing);
            // No camera has the requested facing, so start fails before anything is opened.
            if (id == -1) {
                throw new IOException("Could not find requested camera.");
            }
            Camera camera = Camera.open(id);
            try {
                Camera.Parameters parameters = camera.getParameters();
                // The nearest size is the one with the smallest summed width and height gap. For
                // example, wanting 640x480 with 640x360 and 800x600 on offer gives gaps of 120 and
                // 280, so 640x360 wins.
                mPreviewSize = closestSize(parameters.getSupportedPreviewSizes(), mRequestedWidth, mRequestedHeight);
                if (mPreviewSize != null) {
                    parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                }
                // If the camera lists no fps ranges, its own default range is left untouched.
                int[] fps = closestFpsRange(parameters.getSupportedPreviewFpsRange(), mRequestedFps);
                if (fps != null) {
                    parameters.setPreviewFpsRange(fps[0], fps[1]);
                }
                // NV21 is set explicitly because processFrame labels the frame bytes as NV21 and
                // checks their length against that layout.
                parameters.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(parameters);
                // Read back so that mPreviewSize holds the size the camera really uses, even when
                // closestSize found nothing.
                mPreviewSize = camera.getParameters().getPreviewSize();
                mRotation = setRotation(camera, id);
                camera.setPreviewDisplay(holder);
                // The callback is registered before startPreview, so the first frames already
                // reach processFrame.
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera cam) {
                        processFrame(data);
                    }
                });
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                // On any failure the partly configured camera is released and mCamera stays null,
                // so a later start can try again.
                camera.release();
                throw e;
            }
            // mCamera is assigned only after the preview has started, so a non-null mCamera always
            // means a fully started source.
            mCamera = camera;
        }
        return this;
    }

    /** Stops the preview and gives the camera back; the source can be started again. */
    public void stop() {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                mCamera.stopPreview();
                // The callback is cleared before release, so processFrame is not called for a
                // camera being released.
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /** Stops the source and releases its detector. */
    public void release() {
        stop();
        // The detector is released even if the camera was never started.
        mDetector.release();
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Takes a JPEG picture; the callback gets its bytes, then the preview (which stops for the
     * picture) goes on.
     */
    public void takePicture(final ShutterCallback shutter, final PictureCallback jpeg) {
        synchronized (mCameraLock) {
            // Without a started camera the request is dropped and neither callback runs.
            if (mCamera == null) {
                return;
            }
            // A null shutter callback passes null to the camera; the raw-data slot is always null,
            // so only JPEG bytes come back.
            mCamera.takePicture(shutter == null ? null : new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    shutter.onShutter();
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    if (jpeg != null) {
                        jpeg.onPictureTaken(data);
                    }
                    // Taking the picture stops the preview, so it is restarted under the lock, but
                    // only if stop has not cleared mCamera in the meantime.
                    synchronized (mCameraLock) {
                        if (mCamera != null) {
                            mCamera.startPreview();
                        }
                    }
                }
            });
        }
    }

    private void processFrame(byte[] data) {
        Camera.Size size = mPreviewSize;
        // A frame shorter than the NV21 size of width times height times 3/2 is dropped; for
        // example, 640x480 needs 460800 bytes.
        if (data == null || size == null || data.length < size.width * size.height * 3 / 2) {
            return;
        }
        try {
            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                    .setRotation(mRotation)
                    .build();
            mDetector.receiveFrame(frame);
        } catch (RuntimeException e) {
            Log.e(TAG, "processFrame: ", e);
        }
    }

    /** Sets the preview's display orientation; answers the frames' rotation in quarter turns. */
    private int setRotation(Camera camera, int cameraId) {
        Pair<Integer, Integer> rotation = cameraRotation(mContext, cameraId);
        camera.setDisplayOrientation(rotation.first);
        // Converts degrees to quarter turns by integer division; for example, 270 becomes 3.
        return rotation.second / 90;
    }

    /**
     * first: the preview's display orientation in degrees; second: the degrees that bring the
     * camera's images upright on the current display. A camera id of -1 reads as an unrotated back
     * camera.
     */
    static Pair<Integer, Integer> cameraRotation(Context context, int cameraId) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        // Maps the display's rotation constant to degrees; any other value counts as 0.
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (cameraId != -1) {
            Camera.getCameraInfo(cameraId, info);
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored, so the display orientation is the complement of
            // the angle. For example, a sensor at 270 with the display at 90 gives an angle of 0
            // and an orientation of 0. The same sensor with the display at 0 gives an angle of 270
            // and an orientation of 90.
            int angle = (info.orientation + degrees) % 360;
            return new Pair<>((360 - angle) % 360, angle);
        }
        // A back camera subtracts the display rotation, and both values are equal. For example, a
        // sensor at 90 gives 0 with the display at 90, and 90 with the display at 0.
        int angle = (info.orientation - degrees + 360) % 360;
        return new Pair<>(angle, angle);
    }

    static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera id with the given facing, or -1 when there is none. start
        // throws on -1, and CameraMotionPreview logs it and returns.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On a tie the earlier size is kept, because only a strictly smaller gap replaces best; a null
     * list gives null.
     */
    static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private static int[] closestFpsRange(List<int[]> ranges, float fps) {
        // Camera fps ranges are in thousandths of a frame per second, so 30.0 becomes 30000. Each
        // range scores the gap at both of its ends; for example, [15000,30000] scores 15000 and
        // [30000,30000] scores 0.
        int wanted = (int) (fps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    public static class Builder {
        private final XCameraFaceSource mSource;

        public Builder(Context context, Detector<?> detector) {
            // A null context or detector fails here, at construction, rather than later at start.
            if (context == null || detector == null) {
                throw new IllegalArgumentException("No context or detector supplied.");
            }
            // The setters change this one source directly, so build returns the same instance
            // every time.
            mSource = new XCameraFaceSource(context, detector);
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mSource.mRequestedWidth = width;
            mSource.mRequestedHeight = height;
            return this;
        }

        /** Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1). */
        public Builder setFacing(int facing) {
            mSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mSource.mRequestedFps = fps;
            return this;
        }

        public XCameraFaceSource build() {
            return mSource;
        }
    }
}
