/*
 * Adds an optional layer of MRZ detection points to the OCR document overlay. The constructor
 * reads the MRZ flag from the settings, and initOverlayViews builds the base overlay before adding
 * the points view. Detection callbacks draw only MRTD_DETECTION points in that view and clear it
 * otherwise, then always pass control to the base class. The quad view comes from a fixed
 * document-scan preset.
 */
package com.microblink.fragment.overlay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.library.R;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsType;
import com.microblink.uisettings.DocumentUISettings;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.points.PointSetView;
import com.microblink.view.viewfinder.quadview.QuadViewManager;
import com.microblink.view.viewfinder.quadview.QuadViewManagerFactory;
import com.microblink.view.viewfinder.quadview.QuadViewPreset;

/**
 * Helper class for controlling overlay on top of {@link RecognizerRunnerView}.
 *
 * This is default Document Scanning overlay which is used by recognizers that scan documents.
 */
public class DocumentOverlayController extends BaseOcrOverlayController{

    /**
     * Read once in the constructor; only decides whether mrzPointsView is created.
     */
    private boolean showMrzDetection;

    /**
     * Stays null when MRZ detection is off, so every callback checks it before use.
     */
    private PointSetView mrzPointsView;

    public DocumentOverlayController(@NonNull DocumentUISettings uiSettings,
                                     @NonNull ScanResultListener scanResultListener) {
        super(uiSettings, scanResultListener);
        showMrzDetection = uiSettings.getShowMrzDetection();
    }

    @Override
    protected final void initOverlayViews(@NonNull RecognizerRunnerView recognizerRunnerView) {
        // The base views and the quad view manager are set up first; the MRZ view is added to the
        // runner view after them.
        super.initOverlayViews(recognizerRunnerView);

        if (showMrzDetection) {
            mrzPointsView = new PointSetView(mRecognizerRunnerFragment.getActivity(), null, recognizerRunnerView.getHostScreenOrientation(), 0x7,
                    mRecognizerRunnerFragment.getActivity().getResources().getColor(R.color.mb_mrz_point_color));
            recognizerRunnerView.addChildView(mrzPointsView, false);
        }
    }

    /**
     * Method called when no detection result is available so far for current frame.
     */
    @Override
    public void onDetectionFailed() {
        // The base class clears the OCR result view; the MRZ points are cleared here as well.
        super.onDetectionFailed();

        if (mrzPointsView != null) {
            mrzPointsView.clearDisplayedContent();
        }
    }

    /**
     * Method called when new detection points results are available.
     *
     * @param displayablePointsDetection
     * displayable points detection which holds information about detection points.
     */
    @Override
    public void onPointsDetection(@NonNull DisplayablePointsDetection displayablePointsDetection) {
        if (mrzPointsView != null) {
            // Points of any other type clear the MRZ view, so earlier MRZ points are not left on
            // screen.
            if (displayablePointsDetection.getPointsType() == PointsType.MRTD_DETECTION) {
                mrzPointsView.setDisplayablePointsDetection(displayablePointsDetection);
            } else {
                mrzPointsView.clearDisplayedContent();
            }
        }

        // Every detection, MRZ or not, still reaches the base handler.
        super.onPointsDetection(displayablePointsDetection);
    }

    @Nullable
    @Override
    protected final QuadViewManager createQuadViewManager(@NonNull RecognizerRunnerView recognizerRunnerView) {
        return QuadViewManagerFactory.createQuadViewFromPreset(recognizerRunnerView, QuadViewPreset.DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY);
    }

}
