// Stand-in for the scanning engine's camera scanning view: no camera, no OCR; a delivered recognition goes to its recognizers and listeners.
package com.microblink.view.recognition;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.CombinedRecognizer;
import com.microblink.recognition.RecognizerError;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.hardware.camera.CameraType;
import com.microblink.hardware.camera.VideoResolutionPreset;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.image.ImageBuilder;
import com.microblink.image.highres.HighResImageWrapper;
import com.microblink.metadata.MetadataCallbacks;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.OnActivityFlipListener;
import com.microblink.view.OrientationAllowedListener;
import com.microblink.view.OrientationChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle as the engine's view: create (after settings), start, resume, pause, stop, destroy.
 * The camera preview runs while resumed with the camera permission granted; recognitions are
 * taken while the preview runs and scanning is not paused.
 */
public class RecognizerRunnerView extends FrameLayout {
    private enum State { DESTROYED, CREATED, STARTED, RESUMED }

    private State mState = State.DESTROYED;
    private boolean mPreviewRunning;
    private boolean mScanningPaused;
    private RecognizerBundle mRecognizerBundle;
    private ScanResultListener mScanResultListener;
    private CameraEventsListener mCameraEventsListener;
    private MetadataCallbacks mMetadataCallbacks = new MetadataCallbacks();
    private OrientationAllowedListener mOrientationAllowedListener;
    private OnActivityFlipListener mOnActivityFlipListener;
    private final List<OrientationChangeListener> mOrientationChangeListeners = new ArrayList<>();
    private Orientation mInitialOrientation = Orientation.ORIENTATION_PORTRAIT;
    private Orientation mCurrentOrientation = Orientation.ORIENTATION_PORTRAIT;
    private boolean mHighResFrameCaptureEnabled;
    private Bitmap mLastFrame;

    public RecognizerRunnerView(@NonNull Context context) {
        super(context);
    }

    public RecognizerRunnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void requireState(State state, String call) {
        if (mState != state)
            throw new IllegalStateException(call + " called in state " + mState + ", expected " + state);
    }

    private void requireBeforeCreate(String call) {
        if (mState != State.DESTROYED)
            throw new IllegalStateException(call + " must be called before create()");
    }

    public void setRecognizerBundle(@NonNull RecognizerBundle recognizerBundle) {
        requireBeforeCreate("setRecognizerBundle");
        mRecognizerBundle = recognizerBundle;
    }

    public void setScanResultListener(@Nullable ScanResultListener listener) {
        mScanResultListener = listener;
    }

    public void setCameraEventsListener(@Nullable CameraEventsListener listener) {
        mCameraEventsListener = listener;
    }

    public void setMetadataCallbacks(@NonNull MetadataCallbacks callbacks) {
        mMetadataCallbacks = callbacks;
    }

    public void setOrientationAllowedListener(@Nullable OrientationAllowedListener listener) {
        mOrientationAllowedListener = listener;
    }

    public void setOnActivityFlipListener(@Nullable OnActivityFlipListener listener) {
        mOnActivityFlipListener = listener;
    }

    public void addOrientationChangeListener(@NonNull OrientationChangeListener listener) {
        mOrientationChangeListeners.add(listener);
    }

    /**
     * The preset is only checked against the lifecycle state and then dropped, whereas the
     * library's view uses it to pick the camera's video resolution.
     */
    public void setVideoResolutionPreset(@NonNull VideoResolutionPreset preset) {
        requireBeforeCreate("setVideoResolutionPreset");
    }

    /**
     * Empty in this stub, so fit or fill is never applied, unlike the library's view, which lays
     * out its camera preview by it.
     */
    public void setAspectMode(@NonNull CameraAspectMode aspectMode) {
    }

    /**
     * The camera type is ignored after the state check, while the library's view opens the front
     * or back camera by it.
     */
    public void setCameraType(@NonNull CameraType cameraType) {
        requireBeforeCreate("setCameraType");
    }

    public void setInitialOrientation(@NonNull Orientation orientation) {
        requireBeforeCreate("setInitialOrientation");
        mInitialOrientation = orientation;
        mCurrentOrientation = orientation;
    }

    @NonNull
    public Orientation getInitialOrientation() {
        return mInitialOrientation;
    }

    public void setHighResFrameCaptureEnabled(boolean enabled) {
        mHighResFrameCaptureEnabled = enabled;
    }

    /**
     * The flag is ignored after the state check, while the library's view uses it to choose the
     * older camera API.
     */
    public void setForceUseLegacyCamera(boolean force) {
        requireBeforeCreate("setForceUseLegacyCamera");
    }

    /**
     * Empty in this stub: no zoom gesture is handled, whereas the library's view lets the user
     * pinch to zoom the camera when allowed.
     */
    public void setPinchToZoomAllowed(boolean allowed) {
    }

    public void setAnimateRotation(boolean animate) {
    }

    /** The stand-in has no camera to meter; the areas are accepted and unused. */
    public void setMeteringAreas(@Nullable RectF[] areas, boolean rotateWithDevice) {
    }

    /** The device's camera has a torch when the device reports a camera flash. */
    public boolean isCameraTorchSupported() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** The host activity's screen orientation (ActivityInfo.SCREEN_ORIENTATION_*). */
    public int getHostScreenOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * The rotatable flag is ignored and the child is never turned with the device, unlike the
     * library's view, which rotates rotatable children as the orientation changes.
     */
    public void addChildView(@NonNull View view, boolean rotatable) {
        addView(view);
    }

    public void create() {
        requireState(State.DESTROYED, "create");
        if (mRecognizerBundle == null)
            throw new IllegalStateException("A recognizer bundle must be set before create()");
        mState = State.CREATED;
    }

    public void start() {
        requireState(State.CREATED, "start");
        mState = State.STARTED;
    }

    public void resume() {
        requireState(State.STARTED, "resume");
        mState = State.RESUMED;
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (mCameraEventsListener != null)
                mCameraEventsListener.onCameraPermissionDenied();
            return;
        }
        if (mRecognizerBundle.getRecognizers().length == 0) {
            // nothing to start scanning with
            if (mCameraEventsListener != null)
                mCameraEventsListener.onError(new RecognizerError("The recognizer bundle holds no recognizer."));
            return;
        }
        mPreviewRunning = true;
        if (mCameraEventsListener != null)
            mCameraEventsListener.onCameraPreviewStarted();
    }

    public void pause() {
        requireState(State.RESUMED, "pause");
        mState = State.STARTED;
        if (mPreviewRunning) {
            mPreviewRunning = false;
            if (mCameraEventsListener != null)
                mCameraEventsListener.onCameraPreviewStopped();
        }
    }

    public void stop() {
        requireState(State.STARTED, "stop");
        mState = State.CREATED;
    }

    public void destroy() {
        requireState(State.CREATED, "destroy");
        mState = State.DESTROYED;
    }

    public void changeConfiguration(@NonNull Configuration newConfig) {
        Orientation orientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.ORIENTATION_LANDSCAPE_RIGHT : Orientation.ORIENTATION_PORTRAIT;
        if (orientation == mCurrentOrientation)
            return;
        if (mOrientationAllowedListener != null && !mOrientationAllowedListener.isOrientationAllowed(orientation))
            return;
        mCurrentOrientation = orientation;
        for (OrientationChangeListener listener : mOrientationChangeListeners)
            listener.onOrientationChange(orientation);
        if (mOnActivityFlipListener != null)
            mOnActivityFlipListener.onActivityFlip();
    }

    public void pauseScanning() {
        mScanningPaused = true;
    }

    /** resetState clears what the recognizers have gathered so far. */
    public void resumeScanning(boolean resetState) {
        mScanningPaused = false;
        if (resetState && mRecognizerBundle != null)
            for (Recognizer<?, ?> recognizer : mRecognizerBundle.getRecognizers())
                recognizer.resetRecognitionState();
    }

    /** Swaps the recognizers while the view runs. */
    public void reconfigureRecognizers(@NonNull RecognizerBundle recognizerBundle) {
        if (mState == State.DESTROYED)
            throw new IllegalStateException("reconfigureRecognizers called before create()");
        mRecognizerBundle = recognizerBundle;
    }

    /** The last delivered frame as a high resolution image, when high resolution capture is on. */
    public void captureHighResImage(@NonNull HighResImageListener listener) {
        // Nothing comes from a camera here: the last fullDocumentImage bitmap is reused, and the
        // listener is not called when capture is off or no bitmap came yet, while the library's
        // view takes a fresh camera frame.
        if (mHighResFrameCaptureEnabled && mLastFrame != null)
            listener.onHighResImageAvailable(new HighResImageWrapper(ImageBuilder.buildImageFromBitmap(mLastFrame)));
    }

    /**
     * Stand-in input (no camera, no OCR): one recognition, as named values (see
     * Recognizer.deliverRecognition), handed to every recognizer of the bundle. The outcome:
     * SUCCESSFUL when every recognizer's result is Valid, PARTIAL when some are, else
     * UNSUCCESSFUL; the ScanResultListener hears of the first two. Returns null, taking nothing,
     * when the view is not scanning (preview not running, or scanning paused).
     */
    @Nullable
    public RecognitionSuccessType deliverRecognition(@NonNull Map<String, Object> values) {
        if (!mPreviewRunning || mScanningPaused || mRecognizerBundle == null)
            return null;
        if (values.get("fullDocumentImage") instanceof Bitmap)
            mLastFrame = (Bitmap) values.get("fullDocumentImage");
        int valid = 0;
        boolean seen = false;
        for (Recognizer<?, ?> recognizer : mRecognizerBundle.getRecognizers()) {
            recognizer.deliverRecognition(values);
            Recognizer.Result.State state = recognizer.getResult().getResultState();
            if (state == Recognizer.Result.State.Valid)
                valid++;
            seen |= state != Recognizer.Result.State.Empty;
        }
        if (!seen && mMetadataCallbacks.getFailedDetectionCallback() != null)
            mMetadataCallbacks.getFailedDetectionCallback().onDetectionFailed();
        RecognitionSuccessType type = valid == 0 ? RecognitionSuccessType.UNSUCCESSFUL
                : valid == mRecognizerBundle.getRecognizers().length ? RecognitionSuccessType.SUCCESSFUL : RecognitionSuccessType.PARTIAL;
        if (type == RecognitionSuccessType.UNSUCCESSFUL && firstSideDone() && mMetadataCallbacks.getFirstSideRecognitionCallback() != null)
            mMetadataCallbacks.getFirstSideRecognitionCallback().onFirstSideRecognitionFinished();
        if (type != RecognitionSuccessType.UNSUCCESSFUL && mScanResultListener != null)
            mScanResultListener.onScanningDone(type);
        return type;
    }

    /** Whether a two-sided recognizer of the bundle has read its first side but not the whole document. */
    private boolean firstSideDone() {
        for (Recognizer<?, ?> recognizer : mRecognizerBundle.getRecognizers()) {
            Recognizer<?, ?> r = recognizer instanceof SuccessFrameGrabberRecognizer
                    ? ((SuccessFrameGrabberRecognizer<?>) recognizer).getSlaveRecognizer() : recognizer;
            if (r instanceof CombinedRecognizer && ((CombinedRecognizer) r).getCombinedResult().isScanningFirstSideDone()
                    && r.getResult().getResultState() != Recognizer.Result.State.Valid)
                return true;
        }
        return false;
    }

    /** Switches the torch of the running preview; false when the camera has no torch. */
    public boolean setTorchState(boolean on) {
        // Nothing is switched; the result only tells whether the preview runs and the device
        // reports a flash, whereas the library's view drives the camera torch.
        return mPreviewRunning && isCameraTorchSupported();
    }

    /** Stand-in input: glare seen (or no longer seen) on the document, while scanning. */
    public void deliverGlare(boolean glareDetected) {
        if (mPreviewRunning && !mScanningPaused && mMetadataCallbacks.getGlareCallback() != null)
            mMetadataCallbacks.getGlareCallback().onGlare(glareDetected);
    }

    /** Stand-in input: points a detector found in a frame, while scanning. */
    public void deliverPointsDetection(@NonNull DisplayablePointsDetection detection) {
        if (mPreviewRunning && !mScanningPaused && mMetadataCallbacks.getPointsDetectionCallback() != null)
            mMetadataCallbacks.getPointsDetectionCallback().onPointsDetection(detection);
    }
}
