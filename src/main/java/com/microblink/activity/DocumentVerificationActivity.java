/*
 * Runs a document-verification scanning screen with the same setup as the card screen. UI settings
 * come from the launching Intent, a DocumentVerificationOverlayController is handed to the
 * RecognizerRunnerFragment through getScanningOverlay, and the fragment is placed in the layout
 * container. Besides torch state, the controller reports overlay title changes, which are shown as
 * the action bar title when there is one. The torch menu item only requests changes, while torchOn
 * and the icon follow the controller's callbacks. When scanning ends, the result code is set and
 * saveResultBundles writes the image and recognizer bundles into the result Intent before the
 * activity finishes.
 */
package com.microblink.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.fragment.overlay.listener.verification.OverlayTitleUpdateListener;
import com.microblink.fragment.overlay.listener.verification.OverlayTorchStateListener;
import com.microblink.fragment.overlay.verification.DocumentVerificationOverlayController;
import com.microblink.library.R;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.uisettings.DocumentVerificationUISettings;
import com.microblink.view.recognition.ScanResultListener;

public class DocumentVerificationActivity extends Activity implements RecognizerRunnerFragment.ScanningOverlayBinder {
    /**
     * Created on first launch or looked up after recreation; the scan listener pauses scanning
     * through it.
     */
    private RecognizerRunnerFragment mRecognizerRunnerFragment;
    private MenuItem torchMenuItem = null;
    /**
     * Last torch state reported by the controller; a menu tap asks for its opposite.
     */
    private boolean torchOn = false;

    private DocumentVerificationOverlayController overlayController;
    private DocumentVerificationUISettings uiSettings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        uiSettings = new DocumentVerificationUISettings(intent);

        // scanResultListener is built by a field initializer, so it is already non-null when
        // passed here.
        overlayController = new DocumentVerificationOverlayController(uiSettings, scanResultListener);

        // With an action bar present, the overlay's top buttons are hidden; the up arrow and the
        // torch menu item replace them.
        if (getActionBar() != null) {
            overlayController.setShowTopButtons(false);
        }

        overlayController.setTorchStateListener(new OverlayTorchStateListener() {
            @Override
            public void onTorchStateInitialised(boolean torchPresent) {
                // Hides the torch item on devices without a torch, if the menu exists yet, and in
                // every case resets the stored state to off.
                if (torchMenuItem != null && !torchPresent) {
                    torchMenuItem.setVisible(false);
                }

                torchOn = false;
                updateTorchIcon(torchOn);
            }

            @Override
            public void onTorchStateChanged(boolean isOn) {
                torchOn = isOn;
                updateTorchIcon(torchOn);
            }
        });

        // Overlay title changes are forwarded to the action bar; without an action bar they are
        // dropped.
        overlayController.setOverlayTitleUpdateListener(new OverlayTitleUpdateListener() {
            @Override
            public void onOverlayTitleUpdated(@NonNull CharSequence titleText) {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(titleText);
                }
            }
        });

        // Everything the fragment can reach through getScanningOverlay is set up before
        // super.onCreate, which may restore a saved fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_activity_document_verification);

        // The up arrow is enabled after the content view is set; onOptionsItemSelected routes it
        // to onBackPressed.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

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
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        torchMenuItem = menu.add(0, 37, 0, R.string.mb_light);
        torchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Shows the torch state the listener has reported so far; later changes arrive through it.
        updateTorchIcon(torchOn);

        // Returns true directly instead of calling super, which makes the menu with the torch item
        // shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 37) {
            // Only requests the toggle; torchOn changes when onTorchStateChanged comes back.
            overlayController.setTorchState(!torchOn);
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does nothing until the menu exists. The icon change runs through runOnUiThread with the
     * value captured at call time, so callers on any thread are handled.
     */
    private void updateTorchIcon(final boolean torchOn) {
        if (torchMenuItem == null) {
            return;
        }

        final int torchOnID = uiSettings.getTorchOnIconResourceID();
        final int torchOffID = uiSettings.getTorchOffIconResourceID();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                torchMenuItem.setIcon(torchOn ? torchOnID : torchOffID);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super.onBackPressed finishes the activity; the up arrow ends here
        // too.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Writes the high-res image bundle every time and the recognizer bundle only when the settings
     * hold one; being protected and final, subclasses can call it but not override it.
     */
    protected final void saveResultBundles(@NonNull Intent dataIntent) {
        overlayController.getHighResImagesBundle().saveToIntent(dataIntent);

        RecognizerBundle recognizerBundle = uiSettings.getDocumentRecognizerBundle();
        if (recognizerBundle != null) {
            recognizerBundle.saveToIntent(dataIntent);
        }
    }

    @NonNull
    @Override
    public ScanningOverlay getScanningOverlay() {
        return overlayController;
    }

    /**
     * Protected so subclasses can reach it; it is created with the field initializers, before
     * onCreate uses it.
     */
    @NonNull
    protected ScanResultListener scanResultListener = new ScanResultListener() {
        @Override
        public void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType) {
            mRecognizerRunnerFragment.getRecognizerRunnerView().pauseScanning();

            Intent extras = new Intent();
            // SUCCESSFUL and PARTIAL return RESULT_OK with extras. UNSUCCESSFUL returns
            // RESULT_CANCELED with no Intent, and other values leave the existing result.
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

            // Bundles are added to extras after setResult, into the same Intent object passed in
            // the OK cases, and then the activity finishes.
            saveResultBundles(extras);
            finish();
        }
    };
}
