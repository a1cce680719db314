/*
 * Runs a field-by-field scanning screen. Settings come from the launching Intent, and the activity
 * itself is the controller's result listener, so the overlay reports completion straight to
 * onScanningDone. The RecognizerRunnerFragment obtains the controller through getScanningOverlay.
 * There is no options menu or torch handling; the result is RESULT_CANCELED on back, or is set
 * from the success type when scanning ends.
 */
package com.microblink.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.FieldByFieldOverlayController;
import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.fragment.overlay.listener.FieldByFieldResultListener;
import com.microblink.library.R;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.uisettings.FieldByFieldUISettings;

public final class FieldByFieldScanActivity extends Activity
                                            implements RecognizerRunnerFragment.ScanningOverlayBinder,
                                                       FieldByFieldResultListener {

    private RecognizerRunnerFragment mRecognizerRunnerFragment;
    private FieldByFieldOverlayController overlayController;
    private FieldByFieldUISettings uiSettings;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        uiSettings = new FieldByFieldUISettings(intent);
        // Passing this makes onScanningDone the completion callback. The controller is created
        // before super.onCreate, so it exists whenever a restored fragment asks for it.
        overlayController = new FieldByFieldOverlayController(uiSettings, this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_activity_scan);

        if (savedInstanceState == null) {
            mRecognizerRunnerFragment = new RecognizerRunnerFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.recognizer_runner_view_container, mRecognizerRunnerFragment);
            fragmentTransaction.commit();
        } else {
            // On recreation the fragment is already attached, so the existing one is reused.
            mRecognizerRunnerFragment = (RecognizerRunnerFragment) getFragmentManager().findFragmentById(R.id.recognizer_runner_view_container);
        }
    }

    @Override
    public final void onBackPressed() {
        // Cancels with no data Intent before super.onBackPressed finishes the activity.
        setResult(Activity.RESULT_CANCELED, null);
        super.onBackPressed();
    }

    @NonNull
    @Override
    public final ScanningOverlay getScanningOverlay() {
        return overlayController;
    }

    /**
     * FieldByFieldResultListener callback, registered with the controller in onCreate; it pauses
     * scanning before setting the result.
     */
    @Override
    public final void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType) {
        mRecognizerRunnerFragment.getRecognizerRunnerView().pauseScanning();

        Intent data = new Intent();
        // SUCCESSFUL and PARTIAL return RESULT_OK with data, and UNSUCCESSFUL returns
        // RESULT_CANCELED without it. The field-by-field bundle is then written into data, the
        // same Intent passed in the OK cases.
        switch (recognitionSuccessType) {
            case SUCCESSFUL:
                setResult(Activity.RESULT_OK, data);
                break;
            case UNSUCCESSFUL:
                setResult(Activity.RESULT_CANCELED);
                break;
            case PARTIAL:
                setResult(Activity.RESULT_OK, data);
                break;
            default:
                break;
        }

        uiSettings.getFieldByFieldBundle().saveToIntent(data);

        finish();
    }
}
