/*
 * Runs a camera scanning overlay as an ordered list of steps: a document scan, which itself moves
 * from a first side to a second side, followed by an optional additional step that a subclass
 * supplies. The fragment must attach first, because that sets the application context, the
 * lifecycle observer and the camera error listener. View creation then builds the step list,
 * installs metadata callbacks, point overlays and the step overlay, and configures the recognizers
 * for the step at currentStepIndex. From there, firstSideRecognitionCallback switches document
 * sides without finishing the step, and onScanningDone either advances to the next step or reports
 * the final result through advanceOrFinish. The step index, document side, camera type and
 * high-res image bundle are shared by all these paths, and UI work coming from worker-thread
 * callbacks is posted to the main-thread handler.
 */
package com.microblink.fragment.overlay.verification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.microblink.entities.recognizers.HighResImagesBundle;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.CombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.CombinedResult;
import com.microblink.entities.recognizers.framegrabber.FrameGrabberRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.fragment.LifecycleObserver;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.geometry.Rectangle;
import com.microblink.hardware.camera.AutoFocusRequiredButNotSupportedException;
import com.microblink.hardware.camera.CameraResolutionTooSmallException;
import com.microblink.hardware.camera.CameraType;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.image.CurrentImageListener;
import com.microblink.image.DebugImageListener;
import com.microblink.image.highres.HighResImageWrapper;
import com.microblink.library.R;
import com.microblink.metadata.MetadataCallbacks;
import com.microblink.metadata.detection.FailedDetectionCallback;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsDetectionCallback;
import com.microblink.metadata.glare.GlareCallback;
import com.microblink.metadata.recognition.FirstSideRecognitionCallback;
import com.microblink.recognition.FeatureNotSupportedException;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.recognition.RecognizerError;
import com.microblink.uisettings.BaseVerificationUISettings;
import com.microblink.util.Log;
import com.microblink.view.BaseCameraEventsListener;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.NotSupportedReason;
import com.microblink.view.OnActivityFlipListener;
import com.microblink.view.OrientationAllowedListener;
import com.microblink.view.ocrResult.OcrResultDotsView;
import com.microblink.view.recognition.HighResImageListener;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.points.IDisplayablePointsView;
import com.microblink.view.viewfinder.points.PointSetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base implementation of {@link ScanningOverlay} that implements document scanning + some additional verification step.
 * Verification step that will be executed is defined by implementing class.
 */
public abstract class BaseVerificationOverlayController implements ScanningOverlay, GlareCallback {

    /**
     * Assigned in onRecognizerRunnerFragmentAttached and used for strings, views and the sound
     * pool. Attachment must therefore happen before view creation or before any camera error is
     * handled.
     */
    @NonNull
    protected Context mApplicationContext;

    /**
     * Full-size container holding only the current step's overlay view; reconfigureForCurrentStep
     * empties it and adds a new overlay when asked to replace it.
     */
    private FrameLayout stepOverlayContainer;

    /**
     * Both are created at view creation. pointsDetectionCallback sends OCR_RESULT detections to
     * the first and MRTD_DETECTION detections to the second, and every use is null-checked because
     * callbacks may arrive before the views exist.
     */
    private IDisplayablePointsView ocrPointsView, mrtdPointsView;

    /**
     * A null bundle means there is no DOCUMENT_SCAN step and documentSide stays unset. Document
     * results are always read from this original bundle's recognizers, not from the bundles built
     * per step.
     */
    @Nullable
    private RecognizerBundle documentRecognizerBundle;
    /**
     * Compared against the additional step's camera type; if the two differ, moving between steps
     * recreates the whole view instead of just reconfiguring it.
     */
    private CameraType documentCameraType;
    private BaseVerificationUISettings uiSettings;

    /**
     * Invoked by notifyStartStep when the ADDITIONAL step becomes current. fromScratch is true
     * when the step is entered by advancing, and false when scanning resumes on it.
     */
    protected interface AdditionalStepEventListener {
        void onStartAdditionalStep(boolean fromScratch);
    }

    /**
     * Called only from advanceOrFinish, once the last step has completed, with SUCCESSFUL or
     * PARTIAL.
     */
    private ScanResultListener scanResultListener;

    /**
     * When set, every bundle built by createRecognizerBundle ends with a FrameGrabberRecognizer
     * wrapping this listener.
     */
    private CurrentImageListener imageListener;

    /* individual steps */
    private enum VerificationStep {
        /**
         * The steps array is built in this order, so when both steps exist the document scan is
         * always step 0.
         */
        DOCUMENT_SCAN, ADDITIONAL
    }

    /**
     * Describes the step that follows the document scan: a single recognizer, its start listener,
     * its camera overlay and its camera type. A subclass returns one from
     * createAdditionalStepConfiguration.
     */
    public static abstract class AdditionalStepConfiguration {
        private Recognizer<?, ?> recognizer;
        private AdditionalStepEventListener eventListener;

        public AdditionalStepConfiguration(@NonNull Recognizer<?, ?> recognizer, @NonNull AdditionalStepEventListener eventListener) {
            this.recognizer = recognizer;
            this.eventListener = eventListener;
        }

        @NonNull
        public Recognizer<?, ?> getRecognizer() {
            return recognizer;
        }

        @NonNull
        public AdditionalStepEventListener getAdditionalStepEventListener() {
            return eventListener;
        }

        /**
         * Passed to setNumMsBeforeTimeout on the additional step's bundle; the default 0 is used
         * unless a subclass overrides this.
         */
        public int getNumMsBeforeTimeout() {
            return 0;
        }

        /**
         * Called whenever the additional step's overlay is shown, both at view creation and on
         * overlay replacement, and the returned view is added to the step container.
         */
        @NonNull
        public abstract View createStepCameraOverlay();

        /**
         * If this differs from the camera currently in use, reconfigureForCurrentStep recreates
         * the view rather than swapping recognizers.
         */
        @NonNull
        public abstract CameraType getCameraType();
    }

    /**
     * Called on every view creation; returning null leaves only the document step, and if the
     * document bundle is also null, view creation throws.
     */
    @Nullable
    protected abstract BaseVerificationOverlayController.AdditionalStepConfiguration createAdditionalStepConfiguration();

    /**
     * Supplies the overlay for the DOCUMENT_SCAN step; it is used for both document sides, since
     * switching sides does not replace the overlay.
     */
    @NonNull
    protected abstract View createDocumentStepCameraOverlay();

    /**
     * Both side hooks are called from notifyStartStep, before the external
     * VerificationStepListener is told about the same side.
     */
    protected abstract void onStartDocumentFirstSide(boolean fromScratch);
    protected abstract void onStartDocumentSecondSide(boolean fromScratch);
    @Override
    public abstract void onGlare(boolean glareDetected);
    /**
     * Called from onCameraPreviewStarted with the view's torch support flag each time the preview
     * starts.
     */
    protected abstract void onCameraTorchSupportStatusAvailable(boolean isSupported);

    /**
     * Replaced on every view creation from createAdditionalStepConfiguration; a null value means
     * no ADDITIONAL step.
     */
    private AdditionalStepConfiguration additionalStepConfiguration;

    /**
     * Holds one or two steps, rebuilt at view creation; currentStepIndex indexes into it.
     */
    private VerificationStep[] steps;
    /**
     * Restored from saved state in onCreate, incremented in advanceOrFinish, and reset to 0 when
     * the user rescans after a data mismatch.
     */
    private int currentStepIndex;

    // page scan sub-step
    private enum DocumentSide {
        FIRST_SIDE, SECOND_SIDE
    }

    /**
     * Set to FIRST_SIDE only when a document bundle exists, so it stays null in an additional-only
     * flow. firstSideRecognitionCallback switches it to SECOND_SIDE, and a resume or rescan
     * switches it back.
     */
    private DocumentSide documentSide;

    /**
     * Taken from the fragment at view creation; resumeScanning and pauseScanning tolerate null
     * here.
     */
    @Nullable
    protected RecognizerRunnerView mRecognizerRunnerView;

    /**
     * Bound to the main looper so orientation, overlay and view-recreation work triggered from
     * worker-thread callbacks runs on the UI thread.
     */
    @NonNull
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Created at most once per controller lifetime, when the settings give a non-zero beep
     * resource, and released in onDestroy.
     */
    private SoundPool beepSoundPool;
    /**
     * -1 means no sound is loaded, and playBeep then does nothing.
     */
    private int beepSoundId = -1;

    /**
     * Collects the high-res frames captured after each side or step; it is cleared when the flow
     * reconfigures at step 0.
     */
    @NonNull
    protected HighResImagesBundle mHighResImagesBundle = new HighResImagesBundle();

    /**
     * Mirrors the fragment lifecycle through lifecycleObserver. It decides whether an error dialog
     * can show at once, and whether metering areas are set when the preview starts.
     */
    protected enum OverlayState {
        DESTROYED,
        CREATED,
        STARTED,
        RESUMED
    }

    /**
     * The camera the current view was configured with. reconfigureForCurrentStep compares it with
     * the next step's camera to decide whether the view must be recreated.
     */
    private CameraType cameraType;

    /**
     * Only caches the settings; the steps themselves are not built until the recognizer view
     * exists.
     */
    protected BaseVerificationOverlayController(@NonNull BaseVerificationUISettings uiSettings, @NonNull ScanResultListener scanResultListener) {
        this.uiSettings = uiSettings;
        this.documentRecognizerBundle = uiSettings.getDocumentRecognizerBundle();
        this.scanResultListener = scanResultListener;
        this.imageListener = uiSettings.getCurrentImageListener();
        this.documentCameraType = uiSettings.getCameraTypeForDocumentScan();
    }

    /**
     * Holds an error dialog built while the overlay was neither STARTED nor RESUMED; onResume
     * shows it and clears the field.
     */
    private AlertDialog pendingDialog;

    /**
     * Set on attach and cleared in onDestroy; dialogs and onBackPressed use its activity.
     */
    @Nullable
    protected RecognizerRunnerFragment mRecognizerRunnerFragment;

    @NonNull
    protected OverlayState mOverlayState = OverlayState.DESTROYED;

    /**
     * The flip callback may arrive off the UI thread, so the orientation update for each point
     * view is posted to the main handler.
     */
    private final OnActivityFlipListener activityFlipListener = new OnActivityFlipListener() {
        @Override
        public void onActivityFlip() {
            if (mRecognizerRunnerView == null) {
                return;
            }
            if (ocrPointsView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ocrPointsView.setHostActivityOrientation(mRecognizerRunnerView.getHostScreenOrientation());
                    }
                });
            }
            if (mrtdPointsView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mrtdPointsView.setHostActivityOrientation(mRecognizerRunnerView.getHostScreenOrientation());
                    }
                });
            }
        }
    };

    /**
     * When detection fails, both point overlays are cleared so stale dots and points do not stay
     * on screen.
     */
    private final FailedDetectionCallback failedDetectionCallback =
            new FailedDetectionCallback() {
                @Override
                public void onDetectionFailed() {
                    // clear points containers UI elements
                    clearPointsOverlays();
                }
            };

    private final PointsDetectionCallback pointsDetectionCallback =
            new PointsDetectionCallback() {
                @Override
                public void onPointsDetection(@NonNull DisplayablePointsDetection displayablePointsDetection) {
                    // Only the two point types handled here are drawn; any other type is ignored.
                    switch (displayablePointsDetection.getPointsType()) {
                        case OCR_RESULT:
                            if (ocrPointsView != null) {
                                ocrPointsView.setDisplayablePointsDetection(displayablePointsDetection);
                            }
                            break;
                        case MRTD_DETECTION:
                            if (mrtdPointsView != null) {
                                mrtdPointsView.setDisplayablePointsDetection(displayablePointsDetection);
                            }
                            break;
                    }
                }
            };

    /**
     * Moves the document step from its first to its second side inside a single DOCUMENT_SCAN
     * step, without going through onScanningDone.
     */
    private final FirstSideRecognitionCallback firstSideRecognitionCallback = new FirstSideRecognitionCallback() {
        @Override
        public void onFirstSideRecognitionFinished() {
            // The callback is ignored unless the document step is current and its first side is
            // still active, so a repeat notification after the switch does nothing.
            if (steps[currentStepIndex] == VerificationStep.DOCUMENT_SCAN && documentSide == DocumentSide.FIRST_SIDE) {
                // Scanning is paused first so that no frames are processed while the high-res
                // capture and the recognizer swap take place.
                mRecognizerRunnerView.pauseScanning();

                /* if successFrameGrabber is active, we need to capture his high-res image before reconfigure otherwise its result is not available */
                if (uiSettings.isHighResSuccessFrameCaptureEnabled()) {
                    // first side processing is finished and recognizer runner is paused so we will
                    // capture high-res image only once
                    mRecognizerRunnerView.captureHighResImage(new HighResImageListener() {
                        @Override
                        public void onHighResImageAvailable(@NonNull HighResImageWrapper highResImage) {
                            // The image is stored before continuing, and the continuation matches
                            // the branch without capture: beep, switch side, reconfigure, clear
                            // points, notify, resume.
                            mHighResImagesBundle.addImage(highResImage);
                            // continue scanning flow
                            playBeep();
                            documentSide = DocumentSide.SECOND_SIDE;
                            // documentSide is already SECOND_SIDE here, so the bundle built keeps
                            // only combined recognizers whose first side is done.
                            mRecognizerRunnerView.reconfigureRecognizers(createRecognizerBundle(VerificationStep.DOCUMENT_SCAN));
                            clearPointsOverlays();
                            // Calls onStartDocumentSecondSide and the external listener with
                            // fromScratch true.
                            notifyStartStep(true);
                            // Passes false, the same flag that resumeScanning() uses whenever the
                            // document step is on its second side.
                            mRecognizerRunnerView.resumeScanning(false);
                        }
                    });
                } else {
                    // continue scanning
                    playBeep();
                    documentSide = DocumentSide.SECOND_SIDE;
                    // Same order as the capture branch: the side must change before the bundle is
                    // built, or the full first-side recognizer list would be installed again.
                    mRecognizerRunnerView.reconfigureRecognizers(createRecognizerBundle(VerificationStep.DOCUMENT_SCAN));
                    clearPointsOverlays();
                    notifyStartStep(true);
                    mRecognizerRunnerView.resumeScanning(false);
                }
            }
        }
    };

    /**
     * Turns camera and recognizer start-up errors into a blocking dialog whose OK button leaves
     * the scan screen; the preview-start event is forwarded to the overridable
     * onCameraPreviewStarted.
     */
    private final BaseCameraEventsListener cameraEventsListener = new BaseCameraEventsListener() {
        @Override
        public void onError(@NonNull Throwable exc) {
            // Every error dialog uses the same warning title; only the message depends on the
            // error type.
            String dialogTitle = mApplicationContext.getString(R.string.mb_warning_title);

            if (exc instanceof CameraResolutionTooSmallException) {
                Log.e(this, exc, "Camera resolution too low!");
                showErrorDialog(dialogTitle, mApplicationContext.getString(R.string.mb_feature_unsupported_device));
            } else if (exc instanceof RecognizerError) {
                Log.e(this, exc, "There was an error starting a native recognizer. Reason: {}", exc.getMessage());
                showErrorDialog(dialogTitle, mApplicationContext.getString(R.string.mb_error_initializing));
            } else if (exc instanceof UnsatisfiedLinkError) {
                Log.e(this, exc, "Native library not loaded!");
                showErrorDialog(dialogTitle, mApplicationContext.getString(R.string.mb_error_initializing));
            } else if (exc instanceof AutoFocusRequiredButNotSupportedException) {
                Log.e(this, exc, "Autofocus required, but not supported!");
                showErrorDialog(dialogTitle, mApplicationContext.getString(R.string.mb_feature_unsupported_autofocus));
            } else if (exc instanceof FeatureNotSupportedException) {
                // The message is picked by the unsupported reason; a reason not named in the
                // switch leaves the message null.
                FeatureNotSupportedException e = (FeatureNotSupportedException) exc;
                String message = null;
                switch (e.getReason()) {
                    case UNSUPPORTED_ANDROID_VERSION:
                        message = mApplicationContext.getString(R.string.mb_feature_unsupported_android_version);
                        break;
                    case UNSUPPORTED_PROCESSOR_ARCHITECTURE:
                    case BLACKLISTED_DEVICE:
                    case NO_CAMERA:
                        message = mApplicationContext.getString(R.string.mb_feature_unsupported_device);
                        break;
                    case INVALID_OR_MISSING_LICENSE:
                        message = mApplicationContext.getString(R.string.mb_invalid_license);
                        break;
                    case CUSTOM_UI_FORBIDDEN:
                        message = mApplicationContext.getString(R.string.mb_custom_ui_forbidden);
                        break;
                }
                showErrorDialog(dialogTitle, message);
            } else if (exc instanceof SecurityException) {
                Log.e(this, exc, "Camera permission not given!");
                showErrorDialog(dialogTitle, mApplicationContext.getString(R.string.mb_camera_not_allowed));
            } else {
                // Any other throwable falls through to the generic camera-not-ready message.
                showErrorDialog(dialogTitle, mApplicationContext.getString(R.string.mb_camera_not_ready));
            }
        }

        // Builds a non-cancelable dialog on the fragment's activity whose OK button dismisses it
        // and calls onBackPressed. It is shown at once only in STARTED or RESUMED; otherwise it
        // waits in pendingDialog until onResume, and a later error before then replaces it.
        private void showErrorDialog(String title, String message) {
            pendingDialog = new AlertDialog.Builder(mRecognizerRunnerFragment.getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setNeutralButton(mApplicationContext.getString(R.string.mb_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                            onBackPressed();
                        }
                    })
                    .setCancelable(false)
                    .create();

            if (mOverlayState == OverlayState.RESUMED || mOverlayState == OverlayState.STARTED) {
                pendingDialog.show();
                pendingDialog = null;
            }
        }

        @Override
        public void onCameraPreviewStarted() {
            // Forwards to the controller's own method so that subclasses can extend it through
            // super.
            BaseVerificationOverlayController.this.onCameraPreviewStarted();
        }

        @Override
        public void onCameraPreviewStopped() {

        }

        @Override
        public void onAutofocusFailed() {

        }

        @Override
        public void onAutofocusStarted(Rect[] rects) {

        }

        @Override
        public void onAutofocusStopped(Rect[] rects) {

        }
    };

    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @Override
        public void onCreate(@Nullable Bundle inState) {
            // Restores the step index so a recreated fragment continues at the same step; with no
            // saved state or no stored key, it starts at 0.
            if (inState != null) {
                // load saved state
                currentStepIndex = inState.getInt(STATE_CURRENT_STEP, 0);
            } else {
                currentStepIndex = 0;
            }
        }

        @Override
        public void onStart() {
            mOverlayState = OverlayState.STARTED;
        }

        @Override
        public void onResume() {
            mOverlayState = OverlayState.RESUMED;
            // Shows a dialog that was created while the overlay could not display it.
            if (pendingDialog != null) {
                pendingDialog.show();
                pendingDialog = null;
            }

            // Called after the state becomes RESUMED, so the resume hook and its step
            // notifications see the overlay as resumed.
            onRecognizerRunnerFragmentResume();
        }

        @Override
        public void onPause() {
            // Pausing drops back to STARTED, so error dialogs still show at once while the
            // fragment is paused.
            mOverlayState = OverlayState.STARTED;
        }

        @Override
        public void onStop() {
            // After stop the state is CREATED, and new error dialogs are kept in pendingDialog.
            mOverlayState = OverlayState.CREATED;
        }

        @Override
        public void onDestroy() {
            // Releasing the pool and resetting the id means playBeep does nothing afterwards, and
            // a later view creation loads the sound again.
            mOverlayState = OverlayState.DESTROYED;
            if (beepSoundPool != null) {
                try {
                    beepSoundPool.release();
                } catch (IllegalStateException e) {
                    // Ignore any issues during release.
                }
                beepSoundPool = null;
                beepSoundId = -1;
            }
            // Dropping the fragment here means onBackPressed and dialog creation cannot be used
            // after destroy.
            mRecognizerRunnerFragment = null;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // update orientation
            if (ocrPointsView != null) {
                // The point views follow the host screen orientation after a configuration change,
                // just as they do on an activity flip.
                ocrPointsView.setHostActivityOrientation(mRecognizerRunnerView.getHostScreenOrientation());
            }
            if (mrtdPointsView != null) {
                mrtdPointsView.setHostActivityOrientation(mRecognizerRunnerView.getHostScreenOrientation());
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Forwards to the overridable save hook, which stores the step index and the bundles'
            // state.
            onRecognizerRunnerFragmentSaveInstanceState(outState);
        }
    };

    /**
     * The first callback in the sequence: it stores the fragment and context, applies the window
     * and audio settings, and registers the lifecycle and camera listeners that the rest of the
     * class relies on.
     */
    @Override
    public void onRecognizerRunnerFragmentAttached(@NonNull final RecognizerRunnerFragment fragment, @NonNull final Activity activity) {
        mRecognizerRunnerFragment = fragment;
        // A splash resource of 0 is set on the fragment before anything else is configured.
        mRecognizerRunnerFragment.setSplashScreenResourceId(0);
        // FLAG_SECURE is added to the host window only when the settings' getUsingFlagSecure call
        // returns true.
        if (uiSettings.getUsingFlagSecure(false)) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The hardware volume keys then control STREAM_MUSIC, the stream the pre-Lollipop beep
        // pool plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mApplicationContext = activity.getApplicationContext();
        mRecognizerRunnerFragment.registerLifecycleObserver(lifecycleObserver);
        mRecognizerRunnerFragment.setCameraEventsListener(cameraEventsListener);
    }

    /**
     * Builds the step list and configures the view for steps[currentStepIndex], so a view created
     * while a later step is current starts directly on that step.
     */
    @Override
    public void onRecognizerRunnerViewCreated(@NonNull final RecognizerRunnerFragment fragment) {
        mRecognizerRunnerView = fragment.getRecognizerRunnerView();
        additionalStepConfiguration = createAdditionalStepConfiguration();
        ArrayList<VerificationStep> stepList = new ArrayList<VerificationStep>();
        // documentSide is reset to FIRST_SIDE on every view creation whenever a document bundle
        // exists.
        if (documentRecognizerBundle != null) {
            stepList.add(VerificationStep.DOCUMENT_SCAN);
            documentSide = DocumentSide.FIRST_SIDE;
        }
        if (additionalStepConfiguration != null) {
            stepList.add(VerificationStep.ADDITIONAL);
        }
        // With neither a document bundle nor an additional configuration there is nothing to scan,
        // so creation fails immediately.
        if (stepList.size() == 0) {
            throw new IllegalStateException("At least one step must be configured: document step or/and liveness step");
        }

        // For example, with both parts configured steps is [DOCUMENT_SCAN, ADDITIONAL]; with only
        // an additional configuration it is [ADDITIONAL], and index 0 is the additional step.
        steps = stepList.toArray(new VerificationStep[stepList.size()]);

        mRecognizerRunnerView.setOnActivityFlipListener(activityFlipListener);
        // camera settings
        mRecognizerRunnerView.setAspectMode(CameraAspectMode.ASPECT_FILL);

        // Installed before the recognizer bundle so that first-side, points and glare callbacks
        // are wired up from the first frame.
        mRecognizerRunnerView.setMetadataCallbacks(createMetadataCallbacks());
        mRecognizerRunnerView.setForceUseLegacyCamera(uiSettings.getUsingLegacyCameraAPI());
        mRecognizerRunnerView.setRecognizerBundle(createRecognizerBundle(steps[currentStepIndex]));
        mRecognizerRunnerView.setHighResFrameCaptureEnabled(uiSettings.isHighResSuccessFrameCaptureEnabled());
        // Remembered so that a later step needing a different camera can be detected.
        cameraType = getCameraTypeForStep(steps[currentStepIndex]);
        mRecognizerRunnerView.setCameraType(cameraType);
        mRecognizerRunnerView.setAspectMode(CameraAspectMode.ASPECT_FILL);
        mRecognizerRunnerView.setInitialOrientation(Orientation.ORIENTATION_PORTRAIT);
        mRecognizerRunnerView.setPinchToZoomAllowed(false);
        // Orientation changes are allowed only on API level N or later, and only while the
        // activity is in multi-window mode; in every other case the answer is false.
        mRecognizerRunnerView.setOrientationAllowedListener(new OrientationAllowedListener() {
            @Override
            public boolean isOrientationAllowed(@NonNull Orientation orientation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Activity activity = mRecognizerRunnerFragment.getActivity();
                    // orientation changes are allowed only in multi window mode
                    if (activity.isInMultiWindowMode()) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        // create UI that will show points and/or quadrilateral return by detection
        PointSetView pointSetView = new PointSetView(mApplicationContext, null, mRecognizerRunnerView.getHostScreenOrientation(), 7, ContextCompat.getColor(mApplicationContext, R.color.mb_mrz_point_color));
        // MRTD detection points are drawn by this PointSetView, and OCR dots by the
        // OcrResultDotsView added below.
        mRecognizerRunnerView.addChildView(pointSetView, false);
        mrtdPointsView = pointSetView;

        // The dots view is also registered as an orientation change listener of the recognizer
        // view, in addition to receiving the flip and configuration updates.
        OcrResultDotsView dotsView = new OcrResultDotsView(mApplicationContext, mRecognizerRunnerView.getHostScreenOrientation(), mRecognizerRunnerView.getInitialOrientation());
        mRecognizerRunnerView.addOrientationChangeListener(dotsView);
        ocrPointsView = dotsView;

        mRecognizerRunnerView.addChildView(ocrPointsView.getView(), false);

        // The container fills the view, and its child is replaced per step instead of adding a new
        // child to the recognizer view.
        stepOverlayContainer = new FrameLayout(mApplicationContext);
        stepOverlayContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View overlay = createStepOverlay(steps[currentStepIndex]);
        stepOverlayContainer.addView(overlay);
        mRecognizerRunnerView.addChildView(stepOverlayContainer, true);

        // A value of 0 disables the beep entirely.
        int beepSoundRes = uiSettings.getBeepSoundResourceID();

        // A resource ID of 0 means no beep: the pool stays null and playBeep does nothing. A view
        // created again (e.g. for another camera) keeps the pool already loaded until onDestroy.
        if (beepSoundRes != 0 && beepSoundPool == null) {
            // From Lollipop the pool is built with media-usage audio attributes; older versions
            // use the stream-type constructor. Both allow a single stream.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                beepSoundPool = new SoundPool.Builder()
                        .setMaxStreams(1)
                        .setAudioAttributes(audioAttributes)
                        .build();
            } else {
                this.beepSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }

            // load returns at once, so a beep requested before loading finishes may not be heard.
            beepSoundId = beepSoundPool.load(mApplicationContext, beepSoundRes, 1);
        }
    }


    /**
     * The returned callbacks are installed once per view creation; the glare callback is this
     * controller's own onGlare.
     */
    @NonNull
    protected MetadataCallbacks createMetadataCallbacks() {
        MetadataCallbacks metadataCallbacks = new MetadataCallbacks();
        metadataCallbacks.setFailedDetectionCallback(failedDetectionCallback);
        metadataCallbacks.setPointsDetectionCallback(pointsDetectionCallback);
        metadataCallbacks.setFirstSideRecognitionCallback(firstSideRecognitionCallback);
        // add glare callback
        metadataCallbacks.setGlareCallback(this);

        // The debug image callback is set only when the settings provide a listener.
        DebugImageListener debugImageListener = uiSettings.getDebugImageListener();
        if (debugImageListener != null) {
            metadataCallbacks.setDebugImageCallback(debugImageListener);
        }

        return metadataCallbacks;
    }

    /**
     * ADDITIONAL takes its overlay from the configuration; DOCUMENT_SCAN takes it from the
     * subclass hook.
     */
    private View createStepOverlay(VerificationStep step) {
        if (step == VerificationStep.ADDITIONAL) {
            return additionalStepConfiguration.createStepCameraOverlay();
        } else {
            return createDocumentStepCameraOverlay();
        }
    }

    /**
     * Builds a fresh bundle for a step. For example, a document bundle [C1, C2, R] on the first
     * side gives [C1, C2, R]. On the second side, with only C1 having finished its first side, it
     * gives [C1]. Each result gets a trailing frame grabber when an image listener is set.
     */
    private RecognizerBundle createRecognizerBundle(VerificationStep step) {
        int numMsBeforeTimeout = 0;

        // for the second document side only combined recognizers that finished the first side are used
        List<Recognizer<?, ?>> newRecognizerList = new ArrayList<>();

        switch (step) {
            case DOCUMENT_SCAN:
                // Both document sides use the document bundle's timeout.
                numMsBeforeTimeout = documentRecognizerBundle.getNumMsBeforeTimeout();

                if (documentSide == DocumentSide.FIRST_SIDE) {
                    Collections.addAll(newRecognizerList, documentRecognizerBundle.getRecognizers());
                } else if (documentSide == DocumentSide.SECOND_SIDE) {
                    // The filtered array keeps the recognizers as they were passed in, including
                    // any success-frame wrappers.
                    Collections.addAll(newRecognizerList, (Recognizer<?, ?>[]) filterCombinedRecognizers(documentRecognizerBundle.getRecognizers()));
                }
                break;
            case ADDITIONAL:
                newRecognizerList.add(additionalStepConfiguration.getRecognizer());
                numMsBeforeTimeout = additionalStepConfiguration.getNumMsBeforeTimeout();
                break;
        }

        // At most one existing FrameGrabberRecognizer is removed, and the loop stops right after
        // the removal. A new grabber for imageListener is then appended, so [A, FG] becomes [A,
        // FG'].
        if (imageListener != null) {
            for (Recognizer<?, ?> r : newRecognizerList) {
                if (r instanceof FrameGrabberRecognizer) {
                    newRecognizerList.remove(r);
                    break;
                }
            }
            newRecognizerList.add(new FrameGrabberRecognizer(imageListener));
        }

        // The step's timeout is copied onto the new bundle; it stays 0 if neither branch set it.
        RecognizerBundle bundle = new RecognizerBundle(newRecognizerList.toArray(new Recognizer<?, ?>[newRecognizerList.size()]));
        bundle.setNumMsBeforeTimeout(numMsBeforeTimeout);
        return bundle;
    }

    /**
     * Each entry is unwrapped to test its type and first-side state, but the entry as passed in is
     * what is kept. Non-combined recognizers and those whose first side is not done are dropped.
     */
    private static Recognizer[] filterCombinedRecognizers(Recognizer[] recognizers) {
        List<Recognizer> outArray = new ArrayList<Recognizer>();
        for (Recognizer r : recognizers) {
            Recognizer recognizer = unwrapRecognizer(r);
            if (recognizer instanceof CombinedRecognizer) {
                CombinedResult combinedResult = ((CombinedRecognizer) recognizer).getCombinedResult();
                if (combinedResult.isScanningFirstSideDone()) {
                    outArray.add(r);
                }
            }
        }
        return outArray.toArray(new Recognizer[outArray.size()]);
    }

    /**
     * Only one level of SuccessFrameGrabberRecognizer wrapping is removed; any other recognizer is
     * returned as it is.
     */
    @AnyThread
    private static Recognizer<?, ?> unwrapRecognizer(Recognizer<?, ?> recognizer) {
        if (recognizer instanceof SuccessFrameGrabberRecognizer) {
            return ((SuccessFrameGrabberRecognizer) recognizer).getSlaveRecognizer();
        }
        return recognizer;
    }

    /**
     * Any step other than ADDITIONAL uses the camera chosen in the settings for the document scan.
     */
    private CameraType getCameraTypeForStep(VerificationStep step) {
        if (step == VerificationStep.ADDITIONAL) {
            return additionalStepConfiguration.getCameraType();
        } else {
            return documentCameraType;
        }
    }

    /**
     * Does nothing when no sound pool exists or no sound id was loaded; otherwise it plays at full
     * volume with no loop.
     */
    @WorkerThread
    private void playBeep() {
        if (beepSoundPool != null && beepSoundId != -1) {
            beepSoundPool.play(beepSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    /**
     * Get the bundle containing all captured high-res image.
     */
    @AnyThread
    @NonNull
    public HighResImagesBundle getHighResImagesBundle() {
        // The same bundle instance is returned each time, and it is cleared when the flow returns
        // to step 0.
        return mHighResImagesBundle;
    }

    /**
     * An UNSUCCESSFUL result is ignored and scanning keeps going. Any other result pauses scanning
     * and beeps; for the document step it may stop at the data-match check, and otherwise it
     * continues through an optional high-res capture to advanceOrFinish.
     */
    @Override
    public void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType) {
        if (recognitionSuccessType == RecognitionSuccessType.UNSUCCESSFUL) {
            return;
        }
        pauseScanning();
        playBeep();

        VerificationStep currentStep = steps[currentStepIndex];
        if (currentStep == VerificationStep.DOCUMENT_SCAN) {
            boolean documentResultValid = true;
            CombinedResult bestResult = null;

            // stop at the first valid result; otherwise remember the first non-empty combined result
            for (Recognizer<?, ?> r : documentRecognizerBundle.getRecognizers()) {
                Recognizer<?, ?> recognizer = unwrapRecognizer(r);
                Recognizer.Result result = recognizer.getResult();

                // A Valid result ends the search. A Valid result that is not combined turns off
                // the match check, while a combined one replaces any earlier candidate. For
                // example, [combined Uncertain, combined Valid] checks the second one.
                if (result.getResultState() == Recognizer.Result.State.Valid) {
                    if (!(result instanceof CombinedResult)) {
                        documentResultValid = false;
                    } else {
                        bestResult = (CombinedResult) result;
                    }
                    break;
                } else if (result.getResultState() != Recognizer.Result.State.Empty && result instanceof CombinedResult) {
                    if (bestResult == null) {
                        bestResult = (CombinedResult) result;
                    }
                }
            }

            // The match check runs only when a combined candidate exists and no valid non-combined
            // result was found; a mismatch shows a blocking dialog and returns without advancing.
            if (documentResultValid && bestResult != null) {
                if (!bestResult.isDocumentDataMatch()) {
                    // show alert dialog to try again
                    AlertDialog.Builder builder = new AlertDialog.Builder(mRecognizerRunnerFragment.getActivity())
                            .setTitle(findString(uiSettings.getDialogNotMatchTitleResourceID(), uiSettings.getDialogNotMatchTitle(), R.string.mb_alert_title, mApplicationContext))
                            .setMessage(findString(uiSettings.getDialogNotMatchMessageResourceID(), uiSettings.getDialogNotMatchMessage(), R.string.mb_data_not_match_msg, mApplicationContext))
                            .setPositiveButton(findString(uiSettings.getDialogNotMatchButtonTextResourceID(), uiSettings.getDialogNotMatchButtonText(), R.string.mb_scan_again, mApplicationContext),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Rescanning restarts the whole flow at step 0 and the
                                            // first document side. reconfigureForCurrentStep also
                                            // clears the collected high-res images because the
                                            // index is 0.
                                            currentStepIndex = 0;
                                            if (documentSide != null) {
                                                documentSide = DocumentSide.FIRST_SIDE;
                                            }
                                            // The overlay is not replaced and scanning is not
                                            // resumed inside the call; resumeScanning runs right
                                            // after it.
                                            reconfigureForCurrentStep(true, false, false);
                                            resumeScanning();
                                        }
                                    });
                    builder.setCancelable(false)
                            .create()
                            .show();
                    return;
                }
            }
        }

        // The high-res frame is captured while scanning is paused, and advancing waits until the
        // image has been stored.
        if (uiSettings.isHighResSuccessFrameCaptureEnabled()) {
            // scanning is finished and recognizer runner is paused so we will
            // capture high-res image only once
            mRecognizerRunnerView.captureHighResImage(new HighResImageListener() {
                @Override
                public void onHighResImageAvailable(@NonNull HighResImageWrapper highResImage) {
                    mHighResImagesBundle.addImage(highResImage);
                    // continue scanning flow
                    advanceOrFinish();
                }
            });
        } else {
            // continue scanning flow
            advanceOrFinish();
        }
    }

    /**
     * Forwards to the host activity; it needs the fragment, which is cleared on destroy.
     */
    protected final void onBackPressed() {
        Activity activity = mRecognizerRunnerFragment.getActivity();
        activity.onBackPressed();
    }

    /**
     * Clears the document bundle's and the image bundle's saved state, resets glare and clears the
     * point overlays, then restarts or announces the current step. The CallSuper annotation marks
     * that overrides must call it.
     */
    @CallSuper
    protected void onRecognizerRunnerFragmentResume() {
        // clear any potential old state from recognizer bundle and high res imager before
        // we start using it
        if (documentRecognizerBundle != null) {
            documentRecognizerBundle.clearSavedState();
        }
        mHighResImagesBundle.clearSavedState();
        // reset glare
        onGlare(false);
        // clear points overlays
        clearPointsOverlays();
        // A resume during the document's second side restarts from the first side. The side is
        // reset before reconfiguring so the full recognizer list is installed, with fromScratch
        // false and no resume or overlay change.
        if (steps[currentStepIndex] == VerificationStep.DOCUMENT_SCAN && documentSide == DocumentSide.SECOND_SIDE) {
            // second side was in progress, so document scanning restarts from the first side
            documentSide = DocumentSide.FIRST_SIDE;
            reconfigureForCurrentStep(false, false, false);
        } else {
            // just notify step start
            notifyStartStep(false);
        }
    }

    /**
     * Bundle key for the step index, written on save and read in onCreate.
     */
    private static final String STATE_CURRENT_STEP = "STATE_CURRENT_STEP";

    /**
     * Stores the step index, and marks the document and image bundles for saving; these pair with
     * the clearSavedState calls made on resume.
     */
    @CallSuper
    protected void onRecognizerRunnerFragmentSaveInstanceState(@Nullable Bundle outState) {
        // save current step
        outState.putInt(STATE_CURRENT_STEP, currentStepIndex);

        if (documentRecognizerBundle != null) {
            documentRecognizerBundle.saveState();
        }
        mHighResImagesBundle.saveState();
    }

    /**
     * Reports torch support on every preview start, and sets one metering area only when the
     * overlay is RESUMED.
     */
    @CallSuper
    protected void onCameraPreviewStarted() {
        // report whether torch is supported
        onCameraTorchSupportStatusAvailable(mRecognizerRunnerView.isCameraTorchSupported());

        // set metering area
        if (mOverlayState == OverlayState.RESUMED) {
            mRecognizerRunnerView.setMeteringAreas(new RectF[]{new Rectangle(0.33f, 0.33f, 0.33f, 0.33f).toRectF()}, true);
        }
    }

    /**
     * Either view may still be null before view creation, so each is checked separately.
     */
    private void clearPointsOverlays() {
        if (ocrPointsView != null) {
            ocrPointsView.clearDisplayedContent();
        }
        if (mrtdPointsView != null) {
            mrtdPointsView.clearDisplayedContent();
        }
    }


    /**
     * If another step remains, the index moves on and the main thread reconfigures it with
     * fromScratch, resume and overlay replacement all true. Otherwise the final type starts as
     * SUCCESSFUL and becomes PARTIAL when no document recognizer is Valid or the additional
     * recognizer is not Valid; for example, a valid document with a failed additional step gives
     * PARTIAL.
     */
    @WorkerThread
    private void advanceOrFinish() {
        if (currentStepIndex < steps.length - 1) {
            currentStepIndex++;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    reconfigureForCurrentStep(true, true, true);
                }
            });
        } else {
            // check result states
            RecognitionSuccessType recognitionSuccessType = RecognitionSuccessType.SUCCESSFUL;

            if (documentRecognizerBundle != null) {
                // if no result has valid flag set, consider document partial success
                boolean documentResult = false;
                for (Recognizer<?, ?> r : documentRecognizerBundle.getRecognizers()) {
                    if (r.getResult().getResultState() == Recognizer.Result.State.Valid) {
                        documentResult = true;
                        break;
                    }
                }

                if (!documentResult) {
                    recognitionSuccessType = RecognitionSuccessType.PARTIAL;
                }
            }

            if (this.additionalStepConfiguration != null) {
                // check if additional step was scanned successfully
                if (this.additionalStepConfiguration.getRecognizer().getResult().getResultState() != Recognizer.Result.State.Valid) {
                    recognitionSuccessType = RecognitionSuccessType.PARTIAL;
                }
            }

            // The listener is told first, and scanning is resumed afterwards.
            scanResultListener.onScanningDone(recognitionSuccessType);
            resumeScanning();
        }
    }

    /**
     * fromScratch is passed to the start notification; resumeScanning and replaceOverlay control
     * whether scanning resumes and whether the step overlay is swapped.
     */
    private void reconfigureForCurrentStep(boolean fromScratch, final boolean resumeScanning, boolean replaceOverlay) {
        // Returning to the first step starts a new run, so previously captured high-res images are
        // dropped.
        if (currentStepIndex == 0) {
            mHighResImagesBundle.clearImages();
        }
        final VerificationStep step = steps[currentStepIndex];
        // A step that needs another camera cannot reuse the view, so the fragment recreates it and
        // the new view sets itself up for the current step. Nothing else in this method runs in
        // that case.
        if (getCameraTypeForStep(step) != cameraType) {
            // recreate whole RecognizerRunnerView from scratch
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRecognizerRunnerFragment.recreateRecognizerRunnerView();
                }
            });
            return;
        }
        // clear points overlays
        clearPointsOverlays();
        // Overlay replacement is posted to the main thread, while the recognizer swap and
        // notification below run immediately on the calling thread.
        if (replaceOverlay) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stepOverlayContainer.removeAllViews();
                    View overlay = createStepOverlay(step);
                    stepOverlayContainer.addView(overlay);
                }
            });
        }
        // The bundle is built from the current step and documentSide, so callers must set those
        // before calling this.
        mRecognizerRunnerView.reconfigureRecognizers(createRecognizerBundle(step));
        notifyStartStep(fromScratch);
        if (resumeScanning) {
            resumeScanning();
        }
    }

    /**
     * For the document step, the subclass side hook runs and then the optional external listener.
     * For the additional step, only the configuration's listener is told.
     */
    private void notifyStartStep(boolean fromScratch) {
        VerificationStep currentStep = steps[currentStepIndex];
        if (currentStep == VerificationStep.DOCUMENT_SCAN) {
            switch (documentSide) {
                case FIRST_SIDE:
                    onStartDocumentFirstSide(fromScratch);
                    if (verificationStepListener != null) {
                        verificationStepListener.onStartDocumentFirstSide();
                    }
                    break;
                case SECOND_SIDE:
                    onStartDocumentSecondSide(fromScratch);
                    if (verificationStepListener != null) {
                        verificationStepListener.onStartDocumentSecondSide();
                    }
                    break;
            }
        } else if (currentStep == VerificationStep.ADDITIONAL) {
            additionalStepConfiguration.getAdditionalStepEventListener().onStartAdditionalStep(fromScratch);
        }
    }

    /**
     * Resumes the scanning process
     */
    @AnyThread
    public void resumeScanning() {
        // Does nothing before the view exists. During the document's second side it passes false;
        // in every other case it passes true.
        if (mRecognizerRunnerView == null) {
            return;
        }
        if (steps[currentStepIndex] == VerificationStep.DOCUMENT_SCAN && documentSide == DocumentSide.SECOND_SIDE) {
            mRecognizerRunnerView.resumeScanning(false);
        } else {
            mRecognizerRunnerView.resumeScanning(true);
        }
    }

    /**
     * Pauses the scanning process
     */
    @AnyThread
    public void pauseScanning() {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        RecognizerRunnerView recognizerRunnerView = mRecognizerRunnerView;
        if (recognizerRunnerView != null) {
            recognizerRunnerView.pauseScanning();
        }
    }

    /**
     * Notified only of document side starts, after the subclass hooks, and never of the additional
     * step.
     */
    public interface VerificationStepListener {
        @AnyThread
        public void onStartDocumentFirstSide();

        @AnyThread
        public void onStartDocumentSecondSide();
    }

    /**
     * Set the verification step listener that will listen for verification step events.
     */
    @AnyThread
    public void setVerificationStepListener(@Nullable VerificationStepListener verificationStepListener) {
        // Null is accepted and stops notifications, because notifyStartStep checks it before each
        // call.
        this.verificationStepListener = verificationStepListener;
    }

    /**
     * Optional; it stays null unless setVerificationStepListener is called.
     */
    private VerificationStepListener verificationStepListener;

    /**
     * Finds a CharSequence for string resource identified with given resource ID or given String.
     * <p>
     * If resource ID is non-zero, the CharSequence for that resource will be returned. Otherwise,
     * if String is not null, that String will be returned. Otherwise, the CharSequence for the
     * default resource will be returned.
     *
     * @param resourceId                string resource identifier
     * @param stringVal                 string value
     * @param defaultResource           default resource identifier
     * @param context context
     */
    @AnyThread
    @NonNull
    protected CharSequence findString(int resourceId, @Nullable String stringVal, @StringRes int defaultResource, @NonNull Context context) {
        // For example, a resource ID of 0 with a null string falls back to the default resource,
        // while a non-zero ID wins even when a string is given.
        if (resourceId != 0) {
            return context.getText(resourceId);
        } else {
            if (stringVal != null) {
                return stringVal;
            } else {
                return context.getText(defaultResource);
            }
        }
    }
}
