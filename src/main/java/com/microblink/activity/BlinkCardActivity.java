/*
 * Runs a card-scanning screen. It reads UI settings from the launching Intent and builds an
 * overlay controller, which the RecognizerRunnerFragment obtains through getScanningOverlay. It
 * then hosts that fragment in the layout container. The torch is driven from the options menu: a
 * tap asks the controller to toggle, and the controller's torch listener reports the new state
 * back, which updates torchOn and the menu icon. When scanning ends, the listener pauses scanning,
 * sets the activity result, writes the recognizer and high-res image bundles into the result
 * Intent and finishes.
 */
package com.microblink.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayController;
import com.microblink.fragment.overlay.listener.verification.OverlayTorchStateListener;
import com.microblink.library.R;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.uisettings.BlinkCardUISettings;
import com.microblink.view.recognition.ScanResultListener;

public class BlinkCardActivity extends Activity implements RecognizerRunnerFragment.ScanningOverlayBinder {

    /**
     * Set once in onCreate, either newly created or looked up after recreation; onScanningDone
     * uses it to pause scanning.
     */
    private RecognizerRunnerFragment recognizerRunnerFragment;
    /**
     * Null until onCreateOptionsMenu runs, so torch callbacks that arrive earlier only record the
     * state and skip the icon.
     */
    private MenuItem torchMenuItem = null;
    /**
     * Mirrors the torch state last reported by the overlay controller, not the last tap;
     * onOptionsItemSelected requests the opposite of this value.
     */
    private boolean torchOn = false;
    private BlinkCardOverlayController overlayController;
    private BlinkCardUISettings uiSettings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Lets the layout draw behind the system bars while keeping insets stable; the flags are
        // applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        Intent intent = getIntent();
        uiSettings = new BlinkCardUISettings(intent);

        // create new controller that will be used to build overlay UI
        overlayController = new BlinkCardOverlayController(uiSettings, scanResultListener);

        // When the window has an action bar, the overlay hides its own buttons, and the action
        // bar's up arrow takes over, routed to onBackPressed in onOptionsItemSelected.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            overlayController.setShowButtons(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        overlayController.setTorchStateListener(new OverlayTorchStateListener() {
            @Override
            public void onTorchStateInitialised(boolean torchPresent) {
                // Hides the torch item on a device without a torch, but only if the menu already
                // exists; in every case the state starts as off.
                if (torchMenuItem != null && !torchPresent) {
                    torchMenuItem.setVisible(false);
                }
                setTorchState(false);
            }

            @Override
            public void onTorchStateChanged(boolean isOn) {
                setTorchState(isOn);
            }
        });

        // The controller and its listeners are set up before super.onCreate, so getScanningOverlay
        // already returns a non-null controller while super.onCreate restores any saved fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_activity_scan);

        // Get the RecognizerRunnerFragment, which will control actual scanning.
        if (savedInstanceState == null) {
            recognizerRunnerFragment = new RecognizerRunnerFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.recognizer_runner_view_container, recognizerRunnerFragment);
            fragmentTransaction.commit();
        } else {
            // On recreation the fragment is already attached, so the existing one is reused.
            recognizerRunnerFragment = (RecognizerRunnerFragment) getFragmentManager().findFragmentById(R.id.recognizer_runner_view_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        // Id 37 is the value onOptionsItemSelected matches for the torch toggle. The icon is set
        // right away from torchOn because torch callbacks may have arrived before the menu
        // existed.
        torchMenuItem = menu.add(0, 37, 0, R.string.mb_light);
        torchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        updateTorchIcon(torchOn);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 37) {
            // Only requests the change; torchOn and the icon are updated when the controller calls
            // onTorchStateChanged.
            overlayController.setTorchState(!torchOn);
            return true;
        } else if (itemId == android.R.id.home) {
            // Up navigation goes through onBackPressed, so it also sets RESULT_CANCELED.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private void setTorchState(boolean on) {
        torchOn = on;

        updateTorchIcon(torchOn);
    }

    private void updateTorchIcon(final boolean torchOn) {
        if (torchMenuItem == null) {
            return;
        }

        final int torchOnID = uiSettings.getTorchOnIconResourceID();
        final int torchOffID = uiSettings.getTorchOffIconResourceID();

        // Posted with runOnUiThread so the icon is changed on the UI thread whichever thread calls
        // this; the Runnable uses the parameter value captured at call time, not the field.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                torchMenuItem.setIcon(torchOn ? torchOnID : torchOffID);
            }
        });
    }

    @NonNull
    @Override
    public ScanningOverlay getScanningOverlay() {
        return overlayController;
    }

    /**
     * Created with the field initializers, before onCreate runs, so it is already non-null when
     * handed to the controller there.
     */
    private ScanResultListener scanResultListener = new ScanResultListener() {
        @Override
        public void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType) {
            recognizerRunnerFragment.getRecognizerRunnerView().pauseScanning();

            Intent extras = new Intent();

            // SUCCESSFUL and PARTIAL both return RESULT_OK with the extras Intent. UNSUCCESSFUL
            // returns RESULT_CANCELED with no data, and any other value leaves the earlier result
            // in place.
            switch (recognitionSuccessType) {
                case SUCCESSFUL:
                    setResult(Activity.RESULT_OK, extras);
                    break;
                case UNSUCCESSFUL:
                    setResult(Activity.RESULT_CANCELED);
                    break;
                case PARTIAL:
                    setResult(Activity.RESULT_OK, extras);
                    break;
                default:
                    break;
            }

            // Both bundles are written into extras after setResult, into the same Intent object
            // that was passed in the OK cases.
            uiSettings.getDocumentRecognizerBundle().saveToIntent(extras);
            overlayController.getHighResImagesBundle().saveToIntent(extras);

            finish();
        }
    };
}
