// Stand-in for the scanning engine's RecognizerRunnerFragment: hosts a RecognizerRunnerView and drives the overlay its activity binds through its lifecycle.
package com.microblink.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.view.BaseCameraEventsListener;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.recognition.RecognizerRunnerView;

import java.util.ArrayList;
import java.util.List;

public class RecognizerRunnerFragment extends Fragment {

    /** Implemented by the activity that hosts the fragment: hands the fragment its overlay. */
    public interface ScanningOverlayBinder {
        @NonNull
        ScanningOverlay getScanningOverlay();
    }

    private ScanningOverlay overlay;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private BaseCameraEventsListener cameraEventsListener;
    private FrameLayout container;
    private RecognizerRunnerView recognizerRunnerView;
    private int splashScreenResourceId;
    private View splashView;
    private boolean started;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ScanningOverlayBinder)) {
            throw new IllegalStateException("Host activity must implement RecognizerRunnerFragment.ScanningOverlayBinder");
        }
        observers.clear();
        overlay = ((ScanningOverlayBinder) context).getScanningOverlay();
        overlay.onRecognizerRunnerFragmentAttached(this, (Activity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleObserver o : observers) {
            o.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(getActivity());
        createRecognizerRunnerView();
        return container;
    }

    private void createRecognizerRunnerView() {
        recognizerRunnerView = new RecognizerRunnerView(getActivity());
        recognizerRunnerView.setScanResultListener(overlay);
        recognizerRunnerView.setCameraEventsListener(cameraEvents);
        overlay.onRecognizerRunnerViewCreated(this);
        container.addView(recognizerRunnerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recognizerRunnerView.create();
        if (splashScreenResourceId != 0) {
            // shown over the camera view until its preview runs
            splashView = LayoutInflater.from(getActivity()).inflate(splashScreenResourceId, container, false);
            container.addView(splashView);
        }
    }

    /** Replaces the view with a new one (e.g. for another camera), brought to the fragment's current state. */
    public void recreateRecognizerRunnerView() {
        RecognizerRunnerView old = recognizerRunnerView;
        if (isResumed()) {
            old.pause();
        }
        if (started) {
            old.stop();
        }
        old.destroy();
        container.removeView(old);
        createRecognizerRunnerView();
        if (started) {
            recognizerRunnerView.start();
        }
        if (isResumed()) {
            recognizerRunnerView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        recognizerRunnerView.start();
        started = true;
        for (LifecycleObserver o : observers) {
            o.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recognizerRunnerView.resume();
        for (LifecycleObserver o : observers) {
            o.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        recognizerRunnerView.pause();
        for (LifecycleObserver o : observers) {
            o.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        recognizerRunnerView.stop();
        started = false;
        for (LifecycleObserver o : observers) {
            o.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recognizerRunnerView.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifecycleObserver o : new ArrayList<>(observers)) {
            o.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recognizerRunnerView != null) {
            recognizerRunnerView.changeConfiguration(newConfig);
        }
        for (LifecycleObserver o : observers) {
            o.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (LifecycleObserver o : observers) {
            o.onSaveInstanceState(outState);
        }
    }

    @Nullable
    public RecognizerRunnerView getRecognizerRunnerView() {
        return recognizerRunnerView;
    }

    public void registerLifecycleObserver(@NonNull LifecycleObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void setCameraEventsListener(@Nullable BaseCameraEventsListener listener) {
        cameraEventsListener = listener;
    }

    public void setSplashScreenResourceId(int splashScreenResourceId) {
        this.splashScreenResourceId = splashScreenResourceId;
    }

    /** Hands the view's camera events to the overlay's listener; a refused camera permission is an error. */
    private final CameraEventsListener cameraEvents = new CameraEventsListener() {
        @Override
        public void onCameraPreviewStarted() {
            if (splashView != null) {
                container.removeView(splashView);
                splashView = null;
            }
            if (cameraEventsListener != null) {
                cameraEventsListener.onCameraPreviewStarted();
            }
        }

        @Override
        public void onCameraPreviewStopped() {
            if (cameraEventsListener != null) {
                cameraEventsListener.onCameraPreviewStopped();
            }
        }

        @Override
        public void onError(@NonNull Throwable exc) {
            if (cameraEventsListener != null) {
                cameraEventsListener.onError(exc);
            }
        }

        @Override
        public void onCameraPermissionDenied() {
            onError(new SecurityException("Camera permission not given"));
        }

        @Override
        public void onAutofocusFailed() {
            if (cameraEventsListener != null) {
                cameraEventsListener.onAutofocusFailed();
            }
        }

        @Override
        public void onAutofocusStarted(@Nullable Rect[] areas) {
            if (cameraEventsListener != null) {
                cameraEventsListener.onAutofocusStarted(areas);
            }
        }

        @Override
        public void onAutofocusStopped(@Nullable Rect[] areas) {
            if (cameraEventsListener != null) {
                cameraEventsListener.onAutofocusStopped(areas);
            }
        }
    };
}
