package com.microblink.fragment.overlay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.library.R;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsType;
import com.microblink.metadata.ocr.DisplayableOcrResult;
import com.microblink.metadata.ocr.OcrCallback;
import com.microblink.uisettings.BaseOcrUISettings;
import com.microblink.uisettings.options.OcrResultDisplayMode;
import com.microblink.uisettings.options.OverlayOrientation;
import com.microblink.util.Log;
import com.microblink.view.ocrResult.IOcrResultView;
import com.microblink.view.ocrResult.OcrResultCharsView;
import com.microblink.view.ocrResult.OcrResultDotsView;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.FocusRectangleView;
import com.microblink.view.viewfinder.points.IDisplayablePointsView;
import com.microblink.view.viewfinder.quadview.QuadViewManager;

/**
 * Base controller for the overlay on top of {@link RecognizerRunnerView}.
 * This controller assumes recognizer performing OCR operation.
 */
public abstract class BaseOcrOverlayController extends BaseScanOverlayController implements OcrCallback {

    // details about Help button
    @Nullable
    protected ImageButton helpButton = null;
    @Nullable
    protected Intent helpIntent;
    @Nullable
    protected Runnable helpAction;

    /**
     * how to display OCR results
     */
    @NonNull
    protected OcrResultDisplayMode ocrResultDisplayMode;

    /**
     * way how OCR results will be rendered
     */
    @Nullable
    protected IOcrResultView ocrResultView;

    /**
     * The OCR callback is registered only when results are to be shown, so the NOTHING mode never
     * receives OCR results. initOverlayViews registers it again under the same condition.
     */
    public BaseOcrOverlayController(@NonNull BaseOcrUISettings settings,
                                    @NonNull ScanResultListener scanResultListener) {
        super(settings, scanResultListener);

        helpIntent = settings.getHelpIntent();
        helpAction = settings.getHelpAction();
        ocrResultDisplayMode = settings.getOcrResultDisplayMode();

        if (ocrResultDisplayMode != OcrResultDisplayMode.NOTHING) {
            // bind ocr callback
            mMetadataCallbacks.setOcrCallback(this);
        }
    }


    @Override
    @SuppressLint("InflateParams")
    protected void initOverlayViews(@NonNull final RecognizerRunnerView view) {
        // Inflated without a parent, so the root's layout params are ignored. The layout is
        // attached later through addChildView.
        viewfinderLayout = (ViewGroup) mRecognizerRunnerFragment.getActivity().getLayoutInflater().inflate(R.layout.mb_default_viewfinder, null);

        // first, create quad view that might be displayed
        QuadViewManager qvm = createQuadViewManager(view);
        // The forced orientation is applied before quadViewManager is assigned, so the manager
        // starts with the host orientation the activity will actually use.
        OverlayOrientation forcedOrientation = uiSettings.getForcedOrientation();
        if (qvm != null && forcedOrientation != null) {
            qvm.setInitialHostActivityOrientation(forcedOrientation.toActivityInfoOrientation());
        }
        // This must be assigned before createOverlayView, because the overlay may need the quad
        // view.
        quadViewManager = qvm;

        // then, create overlay view that also might require the quad view
        overlayView = createOverlayView(view);

        backButton = viewfinderLayout.findViewById(R.id.defaultBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // createOverlayView may return null, in which case no overlay is added.
        if (overlayView != null) {
            view.addChildView(overlayView, false);
        }

        if (showFocusRectangle) {
            Log.i(this, "Enabling focus rectangle view");

            focusRectangleView = new FocusRectangleView(view.getContext());
            view.addChildView(focusRectangleView, false);
        }

        view.addChildView(viewfinderLayout, true);
        view.setAnimateRotation(true);

        // The help button starts GONE. onResume switches it to VISIBLE or INVISIBLE, so it stays
        // hidden until the first resume.
        helpButton = viewfinderLayout.findViewById(R.id.defaultHelpButton);
        helpButton.setVisibility(View.GONE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom action takes precedence over the intent. The button is visible only
                // when at least one of the two is set.
                if (helpAction != null) {
                    // run custom action
                    helpAction.run();
                } else {
                    mRecognizerRunnerFragment.startActivity(helpIntent);
                }
            }
        });

        // Quad animation lasts 0 ms in DETECTION_TEST so each detection is drawn immediately, and
        // 300 ms in every other mode.
        RecognizerBundle.RecognitionMode mode = recognizerSettings.getRecognitionMode();
        if (quadViewManager != null) {
            if (mode == RecognizerBundle.RecognitionMode.DETECTION_TEST) {
                // use no animation in detection test mode
                quadViewManager.setAnimationDuration(0);
            } else {
                quadViewManager.setAnimationDuration(300);
            }
        }

        // Detection views are set up for every mode except RECOGNITION.
        if (mode != RecognizerBundle.RecognitionMode.RECOGNITION) {
            // in detection mode and in detection test mode additional views are initialized
            initDetectionViews();
        }

        if (ocrResultDisplayMode != OcrResultDisplayMode.NOTHING) {
            Log.i(this, "Enabling OCR result view");
            // The dots view follows orientation changes through its own listener. The chars view
            // instead receives the host orientation from onConfigurationChanged and
            // onActivityFlip.
            if (ocrResultDisplayMode == OcrResultDisplayMode.ANIMATED_DOTS) {
                OcrResultDotsView dotView = new OcrResultDotsView(mRecognizerRunnerFragment.getActivity(),
                        view.getHostScreenOrientation(), view.getInitialOrientation());
                view.addOrientationChangeListener(dotView);
                ocrResultView = dotView;
            } else {
                ocrResultView = new OcrResultCharsView(mRecognizerRunnerFragment.getActivity(),
                        null, view.getHostScreenOrientation());
            }
            view.addChildView(ocrResultView.getView(), false);
            // bind ocr callback
            mMetadataCallbacks.setOcrCallback(this);
        }

        // The focus rectangle is added once; a second one would stay drawn but unreferenced.
        if (showFocusRectangle && focusRectangleView == null) {
            Log.i(this, "Enabling focus rectangle view");

            focusRectangleView = new FocusRectangleView(mRecognizerRunnerFragment.getActivity());
            view.addChildView(focusRectangleView, false);
        }
    }


    /**
     * This ID must exist in the inflated mb_default_viewfinder layout.
     */
    @Override
    protected final int getTorchButtonId() {
        return R.id.defaultTorchButton;
    }

    @Override
    public void onResume() {
        super.onResume();

        // helpButton stays null until initOverlayViews has run.
        if (helpButton != null) {
            // show help button
            boolean helpAvailable = helpIntent != null || helpAction != null;
            if (helpAvailable) {
                helpButton.setVisibility(View.VISIBLE);
            } else {
                helpButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the OCR result view drawing in the current host orientation after a configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(@Nullable Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (ocrResultView != null) {
            ocrResultView.setHostActivityOrientation(getRecognizerRunnerView().getHostScreenOrientation());
        }
    }

    /**
     * Method called when auto-focusing has failed.
     */
    @Override
    public void onAutofocusFailed() {
        // Clears OCR results left over from frames before the failed focus.
        super.onAutofocusFailed();

        if (ocrResultView != null) {
            ocrResultView.clearDisplayedContent();
        }
    }

    @Override
    public void onActivityFlip() {
        super.onActivityFlip();

        if (ocrResultView != null) {
            ocrResultView.setHostActivityOrientation(getRecognizerRunnerView().getHostScreenOrientation());
        }
    }

    @Override
    public void onDetectionFailed() {
        super.onDetectionFailed();

        if (ocrResultView != null) {
            ocrResultView.clearDisplayedContent();
        }
    }

    /**
     * OCR_RESULT points go to the OCR result view only when that view can draw points. All other
     * points use the superclass drawing.
     */
    @Override
    public void onPointsDetection(@NonNull DisplayablePointsDetection displayablePointsDetection) {
        // OCR result points go to the OCR result view if it can display points
        if (displayablePointsDetection.getPointsType() == PointsType.OCR_RESULT && ocrResultView instanceof IDisplayablePointsView) {
            // set points to the OCR result view
            ((IDisplayablePointsView) ocrResultView).addDisplayablePointsDetection(displayablePointsDetection);
        } else {
            // otherwise use normal points drawing approach
            super.onPointsDetection(displayablePointsDetection);
        }
    }

    /**
     * Results are dropped when there is no OCR result view, which is the case in NOTHING mode or
     * before initOverlayViews.
     */
    @Override
    public void onOcrResult(@NonNull DisplayableOcrResult displayableOcrResult) {
        if (ocrResultView != null) {
            // show OCR result in the OCR result view
            ocrResultView.addOcrResult(displayableOcrResult);
        }
    }

    /**
     * Creates the quad view manager that will be used.  If no points view
     * is to be used, the <code>null</code> should be returned.
     *
     * @param recognizerRunnerView the target view that will be used to show the camera stream and the overlays to be created.
     * @return {@link QuadViewManager} to be used or <code>null</code> if quad view is not needed.
     */
    @Nullable
    protected abstract QuadViewManager createQuadViewManager(@NonNull RecognizerRunnerView recognizerRunnerView);

}
