/*
 * Runs a portrait camera scanner on a Microblink RecognizerRunnerView and passes each step of a
 * multi-step document scan (hologram, font size, front, back), driven by LocalData.mScanner, to
 * abstract UI hooks that subclasses implement. onCreate builds a RecognizerBundle from the
 * scanner's current recognizer, wires the result, camera and metadata listeners, creates the view
 * and then registers mScanProcessListener with the scanner. When the view reports a successful or
 * partial result, scanning pauses and the scanner processes it. The scanner then calls back
 * through the listener, which moves onto the UI thread before calling a subclass hook, rebuilding
 * the recognizers or resuming scanning. The lifecycle methods forward start, resume, pause, stop,
 * destroy and configuration changes to the view, and a MediaPlayer plays a sound when the
 * hologram, font size and back steps complete.
 */
package com.valvano.reader.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.camera.VideoResolutionPreset;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.MetadataCallbacks;
import com.microblink.metadata.detection.FailedDetectionCallback;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsDetectionCallback;
import com.microblink.metadata.detection.points.PointsType;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.OrientationAllowedListener;
import com.microblink.view.ocrResult.OcrResultDotsView;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.points.PointSetView;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.Dialog.XLoadingDialog;
import com.valvano.reader.Dialog.XLoadingLandmarkDialog;
import com.valvano.reader.Dialog.XLoadingUploadDialog;
import com.valvano.reader.Listener.ScannerProcessListener;
import com.valvano.reader.R;
import com.valvano.reader.ValvanoSDK;

public abstract class XScannerActivity extends Activity
{
    // For controlling and viewing scanning
    private static final String TAG = "XScannerActivity";
    /**
     * Shared by onCreate and reconfigureRecognizerConfig, so every bundle this activity builds
     * uses the same frame quality mode.
     */
    private static final RecognizerBundle.FrameQualityEstimationMode FRAME_QUALITY_ESTIMATION =
            RecognizerBundle.FrameQualityEstimationMode.AUTOMATIC;
    /**
     * Replaced with a new bundle each time the scanner asks for reconfiguration; always built from
     * whatever LocalData.mScanner.getRecognizer() returns at that moment.
     */
    private RecognizerBundle mRecognizerBundle;
    private RecognizerRunnerView mRecognizerRunnerView;
    /**
     * Null until a subclass calls addChildView; the detection callback checks for null, so no
     * points are drawn before then.
     */
    private PointSetView mMrzPointSetView;
    private OcrResultDotsView mOcrView;
    /**
     * Created in onCreate, released and set to null in onPause, and created again in the next
     * onResume. soundNotification uses whichever player is current.
     */
    private MediaPlayer mMediaPlayer = null;

    // For accessing data
    private int mScanningCounter = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The layout must be set before findViewById can return the recognizer view used by every
        // later step.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xscanner);

        // Get the scanning state
        mScanningCounter = getIntent().getIntExtra("ScanCounter", 0);

        // Initialize for Microblink
        mRecognizerRunnerView = findViewById(R.id.scanner_recognizer_view);
        // The first player comes from here; onResume creates one only when the field is null, so
        // the first resume does not make a second player.
        mMediaPlayer = MediaPlayer.create(this, ValvanoSDK.ScanningSound);

        // Attach the recognizers to the recognizerRunnerView
        mRecognizerBundle = new RecognizerBundle(LocalData.mScanner.getRecognizer());
        // The bundle is configured before it is handed to the view, in the same order the
        // reconfigure path uses.
        mRecognizerBundle.setFrameQualityEstimationMode(FRAME_QUALITY_ESTIMATION);
        mRecognizerRunnerView.setRecognizerBundle(mRecognizerBundle);

        // Only the result listener moves the flow forward; the camera events listener below has
        // empty bodies and ignores every camera event.
        mRecognizerRunnerView.setScanResultListener(mScanResultListener);
        mRecognizerRunnerView.setCameraEventsListener(mCameraEventsListener);
        mRecognizerRunnerView.setVideoResolutionPreset(VideoResolutionPreset.VIDEO_RESOLUTION_DEFAULT);
        mRecognizerRunnerView.setHighResFrameCaptureEnabled(false);
        mRecognizerRunnerView.setAspectMode(CameraAspectMode.ASPECT_FILL);
        // The listener below returns false for every orientation, so the view keeps this initial
        // portrait orientation.
        mRecognizerRunnerView.setInitialOrientation(Orientation.ORIENTATION_PORTRAIT);
        mRecognizerRunnerView.setOrientationAllowedListener(new OrientationAllowedListener()
        {
            @Override
            public boolean isOrientationAllowed(@NonNull Orientation orientation)
            {
                return false;
            }
        });
        // Metadata callbacks and all listeners are set before create(), so the view starts with
        // its full configuration.
        setupMetaDataCallbacks();
        mRecognizerRunnerView.create();
        // Registered last, after the view is created, so any callback from the scanner finds
        // mRecognizerRunnerView already set up.
        LocalData.mScanner.setProcessorCallback(mScanProcessListener);
    }

    /**
     * Receives recognition outcomes from the view and hands usable ones to the scanner.
     */
    private final ScanResultListener mScanResultListener = new ScanResultListener()
    {
        @Override
        public void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType)
        {
            // Any other success type is ignored, and the view keeps scanning.
            if (recognitionSuccessType == RecognitionSuccessType.SUCCESSFUL || recognitionSuccessType == RecognitionSuccessType.PARTIAL)
            {
                // Pausing first stops further results from arriving while the scanner processes
                // this one; scanning restarts only when the scanner calls resumeDocumentScanning.
                mRecognizerRunnerView.pauseScanning();
                LocalData.mScanner.processScanResult(XScannerActivity.this);
            }
        }
    };

    /**
     * The scanner may call these methods from any thread, so each one except completeScanActivity
     * posts its work with runOnUiThread before it touches views or subclass hooks.
     */
    private final ScannerProcessListener mScanProcessListener = new ScannerProcessListener()
    {
        @Override
        public void reconfigureRecognizerConfig()
        {
            // Set recognizer processing
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // this method will reconfigure recognizers in recognizerRunnerView
                    mRecognizerBundle = new RecognizerBundle(LocalData.mScanner.getRecognizer());
                    mRecognizerBundle.setFrameQualityEstimationMode(FRAME_QUALITY_ESTIMATION);
                    // Swaps the recognizers on the running view without recreating it.
                    mRecognizerRunnerView.reconfigureRecognizers(mRecognizerBundle);
                }
            });
        }

        @Override
        public void resumeDocumentScanning(final boolean resetState)
        {
            // Scan processing resume
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // resetState is passed straight to the view; the pause from onScanningDone
                    // lasts until this runs.
                    mRecognizerRunnerView.resumeScanning(resetState);
                }
            });
        }

        @Override
        public void initiateScanHologram()
        {
            // Start the hologram scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    startScanHologram();
                }
            });
        }

        @Override
        public void progressScanHologram(final double progress)
        {
            // Progress the hologram scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    setHologramProgress(progress);
                }
            });
        }

        @Override
        public void hologramICCheckComplete()
        {
            // Note the IC is a match
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    passHologramICCheck();
                }
            });
        }

        @Override
        public void hologramNameCheckComplete()
        {
            // Note the hologram name is a match
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    passHologramNameCheck();
                }
            });
        }

        @Override
        public void hologramGhostCheckComplete()
        {
            // Note the hologram ghost is a match
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    passHologramGhostCheck();
                }
            });
        }

        @Override
        public void completeScanHologram()
        {
            // Complete the hologram scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // The sound plays before the subclass hook, which is the same order used for
                    // the font size and back steps.
                    soundNotification();
                    hasScanHologram();
                }
            });
        }

        @Override
        public void initiateScanFontSize()
        {
            // Start the font size scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    startScanFontSize();
                }
            });
        }

        @Override
        public void completeScanFontSize()
        {
            // Complete the font size scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    soundNotification();
                    hasScanFontSize();
                }
            });
        }

        @Override
        public void initiateScanFront()
        {
            // Start the front scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Unlike the hologram, font size and back steps, completing the front step
                    // plays no sound.
                    startScanFront();
                }
            });
        }

        @Override
        public void completeScanFront(final Bitmap frontBitmap)
        {
            // Complete the front scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    hasScanFront(frontBitmap);
                }
            });
        }

        @Override
        public void initiateScanBack()
        {
            // Start the back scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    startScanBack();
                }
            });
        }

        @Override
        public void completeScanBack(final Bitmap backBitmap)
        {
            // Complete the back scan
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    soundNotification();
                    hasScanBack(backBitmap);
                }
            });
        }

        // Calls finish() directly without runOnUiThread; the activity then passes through onPause,
        // onStop and onDestroy, which release the camera and the player.
        @Override
        public void completeScanActivity()
        {
            // Close the scanner
            finish();
        }

        // Reads mMediaPlayer at call time, so while the activity is paused the field is null and
        // no sound plays.
        private void soundNotification()
        {
            // Control the notification sound
            if (mMediaPlayer != null)
            {
                mMediaPlayer.start();
                // The completion listener is set again on each notification; it compares the
                // finished player with the current field to decide whether to release it.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        // A player is released here only after onPause has dropped the field (a
                        // resume may already hold a new one). A player the activity still holds is
                        // kept for the next notification.
                        if (mMediaPlayer != mp)
                            mp.release();
                    }
                });
            }
        }
    };

    private final CameraEventsListener mCameraEventsListener = new CameraEventsListener()
    {
        @Override
        public void onCameraPreviewStarted()
        {
        }

        @Override
        public void onCameraPreviewStopped()
        {
        }

        @Override
        public void onError(@NonNull Throwable exc)
        {
        }

        @Override
        public void onAutofocusFailed()
        {
        }

        @Override
        public void onAutofocusStarted(@Nullable Rect[] areas)
        {
        }

        @Override
        public void onAutofocusStopped(@Nullable Rect[] areas)
        {
        }

        @Override
        public void onCameraPermissionDenied()
        {
            // Unable to process the scanner
        }
    };

    // MARK: - Abstraction
    protected void addChildView(View view)
    {
        // add some child views which will be part of the camera overlay
        mRecognizerRunnerView.addChildView(view, false);

        // The MRZ point view and the OCR dots view are built here, so each call adds a new pair of
        // overlay views and replaces both fields.
        mMrzPointSetView = new PointSetView(this, null, mRecognizerRunnerView.getHostScreenOrientation(), 7, getResources().getColor(R.color.mb_mrz_point_color));
        mRecognizerRunnerView.addChildView(mMrzPointSetView, false);

        mOcrView = new OcrResultDotsView(this, mRecognizerRunnerView.getHostScreenOrientation(), mRecognizerRunnerView.getInitialOrientation());
        // The OCR dots view is registered for orientation changes, so its dots follow the view's
        // orientation.
        mRecognizerRunnerView.addOrientationChangeListener(mOcrView);
        mRecognizerRunnerView.addChildView(mOcrView.getView(), false);
    }

    /**
     * Each of the following hooks is called on the UI thread through mScanProcessListener.
     */
    protected abstract void startScanHologram();

    protected abstract void setHologramProgress(double progress);

    protected abstract void passHologramICCheck();

    protected abstract void passHologramNameCheck();

    protected abstract void passHologramGhostCheck();

    protected abstract void hasScanHologram();

    protected abstract void startScanFontSize();

    protected abstract void hasScanFontSize();

    protected abstract void startScanFront();

    protected abstract void hasScanFront(Bitmap frontBitmap);

    protected abstract void startScanBack();

    protected abstract void hasScanBack(Bitmap backBitmap);

    /**
     * Tells the scanner to skip the hologram step; what happens next is decided by the scanner's
     * callbacks.
     */
    protected void bypassHologramScan()
    {
        // Bypass the hologram scan
        LocalData.mScanner.bypassHologramScan();
    }

    private void setupMetaDataCallbacks()
    {
        // set metadata callback listener
        /** In order to be able to display detection points on camera view, you have to attach {@link MetadataCallbacks}
         * object to {@link RecognizerRunnerView} view. Field of interest for detection points are:
         * {@link PointsDetectionCallback#onPointsDetection(DisplayablePointsDetection)} and {@link FailedDetectionCallback#onDetectionFailed()}*/
        MetadataCallbacks callbacks = new MetadataCallbacks();
        // A single object serves as both the points callback and the failed detection callback, so
        // both paths update the same two overlay views.
        PointsAndFailedDetectionCallback detectionCallback = new PointsAndFailedDetectionCallback();
        callbacks.setPointsDetectionCallback(detectionCallback);
        callbacks.setFailedDetectionCallback(detectionCallback);
        mRecognizerRunnerView.setMetadataCallbacks(callbacks);
    }

    private class PointsAndFailedDetectionCallback implements PointsDetectionCallback, FailedDetectionCallback
    {
        @Override
        public void onPointsDetection(@NonNull DisplayablePointsDetection pointsDetection)
        {
            if (mMrzPointSetView != null)
            {
                // MRTD points are drawn in the MRZ view; any other point type clears it, so at
                // most one kind of points shows in this view.
                if (pointsDetection.getPointsType() == PointsType.MRTD_DETECTION)
                {
                    mMrzPointSetView.setDisplayablePointsDetection(pointsDetection);
                }
                else
                {
                    mMrzPointSetView.clearDisplayedContent();
                }
            }

            if (mOcrView != null)
            {
                // OCR result points are added to the dots view; any other type clears it. A single
                // detection therefore updates at most one of the two views and clears the other.
                if (pointsDetection.getPointsType() == PointsType.OCR_RESULT)
                {
                    mOcrView.addDisplayablePointsDetection(pointsDetection);
                }
                else
                {
                    mOcrView.clearDisplayedContent();
                }
            }
        }

        @Override
        public void onDetectionFailed()
        {
            // A failed detection clears both overlays, so stale points do not stay on screen.
            if (mMrzPointSetView != null)
                mMrzPointSetView.clearDisplayedContent();
            if (mOcrView != null)
                mOcrView.clearDisplayedContent();
        }
    }

    @Override
    protected void onStart()
    {
        // The scanner's initial UI step runs before the camera starts.
        super.onStart();

        // Start the camera
        LocalData.mScanner.processInitialUIScanning();
        mRecognizerRunnerView.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // resume scanning. Camera preview is restarted, if needed, and recognition is enabled
        mRecognizerRunnerView.resume();
        // The player released in onPause is made again with the SDK's scanning sound.
        if (mMediaPlayer == null)
            mMediaPlayer = MediaPlayer.create(this, ValvanoSDK.ScanningSound);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Any open loading dialog is dismissed whenever the activity leaves the foreground; onStop
        // does the same again.
        XLoadingDialog.dismissDialog();
        XLoadingUploadDialog.dismissDialog();
        XLoadingLandmarkDialog.dismissDialog();

        // pause scanning. Camera preview is paused and recognition is disabled
        mRecognizerRunnerView.pause();

        // A player that is still playing is released by its completion listener once playback
        // ends; any other is released here.
        if(mMediaPlayer != null)
        {
            // A player that is still playing is left for its completion listener to release.
            if (!mMediaPlayer.isPlaying())
                mMediaPlayer.release();
            // The field is cleared in both cases, so a completion listener that fires later sees a
            // different player and releases its own, and onResume creates a new one.
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Dismissed again here in case a dialog was shown after onPause.
        XLoadingDialog.dismissDialog();
        XLoadingUploadDialog.dismissDialog();
        XLoadingLandmarkDialog.dismissDialog();

        // Stop the camera
        mRecognizerRunnerView.stop();
    }

    @Override
    protected void onDestroy()
    {
        // The view is destroyed last, after the stop call in onStop.
        super.onDestroy();

        // Destroy the camera
        mRecognizerRunnerView.destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Forwarded to the view; orientation itself stays portrait because the allowed-orientation
        // listener rejects every change.
        super.onConfigurationChanged(newConfig);

        // notify RecognizerRunnerView about orientation change
        mRecognizerRunnerView.changeConfiguration(newConfig);
    }
}
