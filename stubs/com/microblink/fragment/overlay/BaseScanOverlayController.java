// Stand-in for the scanning engine's BaseScanOverlayController: the scan overlay's workflow (camera view set-up, lifecycle, detection and camera events); subclasses build the views.
package com.microblink.fragment.overlay;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.LifecycleObserver;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.components.TorchController;
import com.microblink.library.R;
import com.microblink.metadata.MetadataCallbacks;
import com.microblink.metadata.detection.FailedDetectionCallback;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsDetectionCallback;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.uisettings.BaseScanUISettings;
import com.microblink.util.Log;
import com.microblink.view.BaseCameraEventsListener;
import com.microblink.view.OnActivityFlipListener;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.FocusRectangleView;
import com.microblink.view.viewfinder.points.PointSetView;
import com.microblink.view.viewfinder.quadview.QuadViewManager;

public abstract class BaseScanOverlayController implements ScanningOverlay, LifecycleObserver, BaseCameraEventsListener,
        OnActivityFlipListener, FailedDetectionCallback, PointsDetectionCallback {

    @NonNull
    protected final BaseScanUISettings uiSettings;
    @NonNull
    protected final RecognizerBundle recognizerSettings;
    @NonNull
    private final ScanResultListener scanResultListener;
    @NonNull
    protected final MetadataCallbacks mMetadataCallbacks = new MetadataCallbacks();

    @Nullable
    protected RecognizerRunnerFragment mRecognizerRunnerFragment;
    @Nullable
    protected ViewGroup viewfinderLayout;
    @Nullable
    protected QuadViewManager quadViewManager;
    @Nullable
    protected View overlayView;
    @Nullable
    protected View backButton;
    protected boolean showFocusRectangle;
    @Nullable
    protected FocusRectangleView focusRectangleView;
    /** Draws points of detections the subclasses do not take themselves; set up by initDetectionViews. */
    @Nullable
    protected PointSetView pointsView;

    private final TorchController torchController = new TorchController();

    protected BaseScanOverlayController(@NonNull BaseScanUISettings uiSettings, @NonNull ScanResultListener scanResultListener) {
        this.uiSettings = uiSettings;
        this.recognizerSettings = uiSettings.getRecognizerBundle();
        this.scanResultListener = scanResultListener;
        this.showFocusRectangle = uiSettings.getShowFocusRectangle();
        mMetadataCallbacks.setFailedDetectionCallback(this);
        mMetadataCallbacks.setPointsDetectionCallback(this);
    }

    /** Builds the overlay views and adds them to the view. */
    protected abstract void initOverlayViews(@NonNull RecognizerRunnerView view);

    /** ID of the torch button in viewfinderLayout. */
    protected abstract int getTorchButtonId();

    /** The subclass's own overlay view, or null for none. */
    @Nullable
    protected View createOverlayView(@NonNull RecognizerRunnerView view) {
        return null;
    }

    @Override
    public void onRecognizerRunnerFragmentAttached(@NonNull RecognizerRunnerFragment fragment, @NonNull Activity activity) {
        mRecognizerRunnerFragment = fragment;
        fragment.registerLifecycleObserver(this);
        fragment.setCameraEventsListener(this);
    }

    @Override
    public void onRecognizerRunnerViewCreated(@NonNull RecognizerRunnerFragment fragment) {
        RecognizerRunnerView view = fragment.getRecognizerRunnerView();
        view.setRecognizerBundle(recognizerSettings);
        view.setMetadataCallbacks(mMetadataCallbacks);
        view.setOnActivityFlipListener(this);
        initOverlayViews(view);
        ImageView torchButton = viewfinderLayout != null ? viewfinderLayout.findViewById(getTorchButtonId()) : null;
        torchController.setup(torchButton, view, R.drawable.mb_ic_flash_off_24dp, R.drawable.mb_ic_flash_on_24dp);
    }

    @Nullable
    protected RecognizerRunnerView getRecognizerRunnerView() {
        return mRecognizerRunnerFragment != null ? mRecognizerRunnerFragment.getRecognizerRunnerView() : null;
    }

    /** Views for the detection modes: the quad view and the points view. */
    protected void initDetectionViews() {
        RecognizerRunnerView view = getRecognizerRunnerView();
        if (quadViewManager != null) {
            view.addChildView(quadViewManager.getQuadView(), false);
        }
        pointsView = new PointSetView(view.getContext(), null, view.getHostScreenOrientation(), 7,
                ContextCompat.getColor(view.getContext(), R.color.mb_mrz_point_color));
        view.addChildView(pointsView, false);
    }

    protected void onBackPressed() {
        if (mRecognizerRunnerFragment != null && mRecognizerRunnerFragment.getActivity() != null) {
            mRecognizerRunnerFragment.getActivity().onBackPressed();
        }
    }

    @Override
    public void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType) {
        scanResultListener.onScanningDone(recognitionSuccessType);
    }

    @Override
    public void onDetectionFailed() {
        if (pointsView != null) {
            pointsView.clearDisplayedContent();
        }
        if (quadViewManager != null) {
            quadViewManager.setQuad(null);
        }
    }

    @Override
    public void onPointsDetection(@NonNull DisplayablePointsDetection displayablePointsDetection) {
        if (pointsView != null) {
            pointsView.setDisplayablePointsDetection(displayablePointsDetection);
        }
    }

    @Override
    public void onActivityFlip() {
        RecognizerRunnerView view = getRecognizerRunnerView();
        if (pointsView != null && view != null) {
            pointsView.setHostActivityOrientation(view.getHostScreenOrientation());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle inState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        mRecognizerRunnerFragment = null;
    }

    @Override
    public void onConfigurationChanged(@Nullable Configuration newConfig) {
        onActivityFlip();
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
    }

    @Override
    public void onCameraPreviewStarted() {
        torchController.onTorchSupportStatusAvailable();
    }

    @Override
    public void onCameraPreviewStopped() {
    }

    @Override
    public void onError(@NonNull Throwable exc) {
        Log.e(this, exc, "Scanning cannot go on");
        onBackPressed();
    }

    @Override
    public void onAutofocusFailed() {
    }

    @Override
    public void onAutofocusStarted(@Nullable Rect[] areas) {
    }

    @Override
    public void onAutofocusStopped(@Nullable Rect[] areas) {
    }
}
