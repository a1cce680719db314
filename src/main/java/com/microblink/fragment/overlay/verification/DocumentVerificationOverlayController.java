package com.microblink.fragment.overlay.verification;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.components.TorchController;
import com.microblink.fragment.overlay.listener.verification.OverlayTitleUpdateListener;
import com.microblink.fragment.overlay.listener.verification.OverlayTorchStateListener;
import com.microblink.library.R;
import com.microblink.uisettings.DocumentVerificationUISettings;
import com.microblink.util.Log;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.ViewfinderShapeView;
import com.microblink.view.viewfinder.managers.DocumentViewfinderManager;

/**
 * <p>Overlay controller separates the look and feel of the UI (CameraOverlay) from the
 * workflow. Overlay is then responsible only for setting the correct state in the UI.</p>
 */
public class DocumentVerificationOverlayController extends BaseVerificationOverlayController {

    protected boolean showTopButtons = true;
    private DocumentVerificationUISettings uiSettings;

    TextView instructionsView;
    private TextView glareMessageView;

    private DocumentViewfinderManager viewfinderManager;

    private OverlayTitleUpdateListener overlayTitleListener;

    private View.OnClickListener instructionsClickListener;

    private TorchController torchController = new TorchController();

    /**
     * Hides the glare warning 1500 ms after the last onGlare(true). onGlare cancels and restarts
     * this timer, so repeated warnings keep the message up. The interval equals the duration, so
     * onTick does no useful work.
     */
    private CountDownTimer glareTimer = new CountDownTimer(1500, 1500) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The warning is only hidden while the overlay is RESUMED. If the timer ends in
            // another state, the message stays as it is.
            if (mOverlayState == OverlayState.RESUMED) {
                if (glareMessageView != null) {
                    // The visibility change goes through mHandler, like every other view update in
                    // this class.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // reset glare warning
                            glareMessageView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }
    };

    /**
     * Create document verification overlay controller
     *
     * @param uiSettings      UI settings that configure how this overlay looks and behaves
     * @param scanResultListener scan result listener that will be notified on scan result
     */
    public DocumentVerificationOverlayController(@NonNull DocumentVerificationUISettings uiSettings,
                                                 @NonNull ScanResultListener scanResultListener) {
        super(uiSettings, scanResultListener);
        // Keeps a reference typed to the document settings, for their document-specific getters.
        this.uiSettings = uiSettings;
    }

    @Override
    public void onRecognizerRunnerFragmentAttached(@NonNull RecognizerRunnerFragment recognizerRunnerFragment, @NonNull final Activity activity) {
        super.onRecognizerRunnerFragmentAttached(recognizerRunnerFragment, activity);
    }

    /**
     * Sets the listener that will be notified on torch state change.
     *
     * @param torchStateListener torch state listener to set
     */
    public void setTorchStateListener(@Nullable OverlayTorchStateListener torchStateListener) {
        torchController.setTorchStateListener(torchStateListener);
    }

    /**
     * Sets if buttons on top of the camera  preview will be shown, if they are predefined buttons.
     * These are torch button and back button.
     *
     * @param showTopButtons if predefined buttons on top of the camera preview should be shown
     */
    public void setShowTopButtons(boolean showTopButtons) {
        // This value is read only in createDocumentStepCameraOverlay. Set it before the overlay
        // view is created, or it has no effect on the current view.
        this.showTopButtons = showTopButtons;
    }

    /**
     * Sets the torch state that should be used by this overlay.
     *
     * @param torchState the torch state to set
     */
    public void setTorchState(boolean torchState) {
        torchController.updateTorchState(torchState);
    }

    /**
     * Set the listener that will get notified when overlay title should be updated
     *
     * @param overlayTitleListener listener to set
     */
    public void setOverlayTitleUpdateListener(@Nullable OverlayTitleUpdateListener overlayTitleListener) {
        this.overlayTitleListener = overlayTitleListener;
    }

    /**
     * Sets document scan instructions click listener
     *
     * @param onClickListener listener to set
     */
    public void setDocumentInstructionsClickListener(@Nullable View.OnClickListener onClickListener) {
        // The listener is stored so a view created later picks it up. It is also applied at once
        // if the view already exists.
        this.instructionsClickListener = onClickListener;
        if (this.instructionsView != null) {
            this.instructionsView.setOnClickListener(instructionsClickListener);
        }
    }

    @Override
    public void onCameraPreviewStarted() {
        super.onCameraPreviewStarted();

        // Scanning stays paused until the splash has been cleared. The 500 ms delay keeps the
        // splash on screen before clearSplash starts scanning again.
        pauseScanning();
        // pause the splash for a while and then start scanning
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearSplash();
            }
        }, 500);
    }

    @Override
    protected void onCameraTorchSupportStatusAvailable(boolean isSupported) {
        torchController.onTorchSupportStatusAvailable();
    }

    @Override
    @NonNull()
    protected View createDocumentStepCameraOverlay() {
        View view = mRecognizerRunnerFragment.getActivity()
                .getLayoutInflater().inflate(R.layout.mb_verification_document_camera_overlay, mRecognizerRunnerView,
                        false);

        instructionsView = view.findViewById(R.id.documentScanInstructions);
        if (instructionsClickListener != null) {
            instructionsView.setOnClickListener(instructionsClickListener);
        }
        glareMessageView = view.findViewById(R.id.tvGlareMessage);

        glareMessageView.setText(findString(uiSettings.getGlareMessageResourceID(), uiSettings.getGlareMessage(),
                R.string.mb_tooltip_glare, mApplicationContext));

        ImageView backButton = view.findViewById(R.id.defaultBackButton);

        int backIconID = uiSettings.getBackIconResourceID();
        // The back button is shown only when a non-zero icon ID is configured and top buttons are
        // enabled. Otherwise it is removed from layout.
        if (backIconID != 0 && showTopButtons) {
            backButton.setImageResource(backIconID);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity parentActivity = mRecognizerRunnerFragment.getActivity();
                    // forward back press to the Activity so it can decide how back should be handled
                    parentActivity.onBackPressed();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        View torchContainer = view.findViewById(R.id.torchContainer);
        // The torch is still set up with no button, so the controller gets the preview view and
        // icons even when the button is hidden.
        if (!showTopButtons) {
            torchContainer.setVisibility(View.GONE);
            setupTorch(null);
        } else {
            View viewFinderTopMargin = view.findViewById(R.id.viewfinderMarginTop);
            // The margin view may be absent from the layout, so it is looked up and checked for
            // null.
            if (viewFinderTopMargin != null) {
                viewFinderTopMargin.setVisibility(View.GONE);
            }
            ImageView torchButton = torchContainer.findViewById(R.id.defaultTorchButton);
            setupTorch(torchButton);
        }

        ViewfinderShapeView viewfinderRectangle = view.findViewById(R.id.viewfinderRectangle);
        // viewfinderManager stays null until this view is created. Splash show and clear calls
        // before that do nothing.
        viewfinderManager = new DocumentViewfinderManager(viewfinderRectangle,
                view.findViewById(R.id.tvCardMessage),
                view.findViewById(R.id.ivCardIcon));

        return view;
    }

    @Nullable
    @Override
    protected AdditionalStepConfiguration createAdditionalStepConfiguration() {
        // This overlay has no additional step.
        return null;
    }

    @Override
    protected void onStartDocumentFirstSide(boolean fromScratch) {
        // This pause pairs with the delayed clearSplash below. Both happen only when fromScratch
        // is true, so scanning resumes after 1000 ms plus the clear animation.
        if (fromScratch) {
            pauseScanning();
        }

        // The splash message is posted whether or not fromScratch is set. It hides
        // instructionsView until clearSplash shows it again.
        showSplashMessage(findString(uiSettings.getFirstSideSplashMessageResourceID(0),
                uiSettings.getFirstSideSplashMessage(), R.string.mb_splash_msg_id_front, mApplicationContext),
                uiSettings.getFirstSideSplashIconResourceID(R.drawable.mb_frontid_white));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                instructionsView.setText(findString(uiSettings.getFirstSideInstructionsResourceID(),
                        uiSettings.getFirstSideInstructions(), R.string.mb_tooltip_front_id, mApplicationContext));
                Drawable statusDrawable = null;
                int instructionsStatusDrawableResID = uiSettings.getFirstSideInstructionsIconResourceID();
                // An unknown resource ID throws Resources.NotFoundException. It is caught so the
                // instruction text is still set, just without an icon.
                try {
                    statusDrawable = ContextCompat.getDrawable(mApplicationContext, instructionsStatusDrawableResID);
                } catch (Resources.NotFoundException e) {
                    Log.w(DocumentVerificationOverlayController.this, "Status drawable cannot be found: " + e.getMessage());
                }
                // A null drawable clears the right-hand icon rather than keeping the previous
                // step's one.
                instructionsView.setCompoundDrawablesWithIntrinsicBounds(null, null, statusDrawable, null);

                setOverlayTitle(findString(uiSettings.getFirstSideTitleResourceID(),
                        uiSettings.getFirstSideTitle(), R.string.mb_activity_title_step_front_side, mApplicationContext));
            }
        });

        if (fromScratch) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearSplash();
                }
            }, 1000);
        }
    }

    @Override
    protected void onStartDocumentSecondSide(boolean fromScratch) {
        if (fromScratch) {
            pauseScanning();
        }

        showSplashMessage(findString(uiSettings.getSecondSideSplashMessageResourceID(0),
                uiSettings.getSecondSideSplashMessage(), R.string.mb_splash_msg_id_back, mApplicationContext),
                uiSettings.getSecondSideSplashIconResourceID(R.drawable.mb_backid_white));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                instructionsView.setText(findString(uiSettings.getSecondSideInstructionsResourceID(),
                        uiSettings.getSecondSideInstructions(), R.string.mb_tooltip_back_id, mApplicationContext));
                Drawable statusDrawable = null;
                int instructionsStatusDrawableResID = uiSettings.getSecondSideInstructionsIconResourceID();
                // Same fallback as the first side: a missing icon is logged and the text is shown
                // without it.
                try {
                    statusDrawable = ContextCompat.getDrawable(mApplicationContext, instructionsStatusDrawableResID);
                } catch (Resources.NotFoundException e) {
                    Log.w(DocumentVerificationOverlayController.this, "Status drawable cannot be found: " + e.getMessage());
                }
                instructionsView.setCompoundDrawablesWithIntrinsicBounds(null, null, statusDrawable, null);

                setOverlayTitle(findString(uiSettings.getSecondSideTitleResourceID(0),
                        uiSettings.getSecondSideTitle(), R.string.mb_activity_title_step_back_side, mApplicationContext));
            }
        });

        if (fromScratch) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearSplash();
                }
            }, 1000);
        }
    }

    /**
     * Title updates are dropped when no listener is set.
     */
    protected final void setOverlayTitle(@NonNull CharSequence title) {
        if (overlayTitleListener != null) {
            overlayTitleListener.onOverlayTitleUpdated(title);
        }
    }

    @AnyThread
    private void setupTorch(@Nullable ImageView torchButton) {
        torchController.setup(torchButton, mRecognizerRunnerView,
                uiSettings.getTorchOffIconResourceID(), uiSettings.getTorchOnIconResourceID());
    }

    @Override
    public void onGlare(boolean glareDetected) {
        // A false value is ignored here. The warning is hidden only when glareTimer finishes,
        // never straight away.
        if (glareMessageView != null && glareDetected) {
            // Cancel before start so each new warning restarts the full 1500 ms countdown instead
            // of keeping an earlier deadline.
            glareTimer.cancel();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    glareMessageView.setVisibility(View.VISIBLE);
                }
            });
            glareTimer.start();
        }
    }

    /**
     * Runs on mHandler, so it can be called from any thread. The icon and message are captured as
     * final for the posted task.
     */
    private void showSplashMessage(final CharSequence message, @DrawableRes final int idDrawableRes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // do not ever show instructions over ID splash
                instructionsView.setVisibility(View.INVISIBLE);
                if (viewfinderManager != null) {
                    viewfinderManager.showSplashScreen(message, idDrawableRes, R.color.mb_viewfinder_inner_splash);
                }
            }
        });
    }

    protected final void clearSplash() {
        // remove the splash, then show the instructions and start scanning
        if (viewfinderManager != null) {
            // Instructions show and scanning resumes only once the clear animation finishes. If
            // viewfinderManager is null, nothing here resumes scanning after a pause.
            viewfinderManager.clearSplashScreen(0L, 500, new AnimationListener() {
                @Override
                void onAnimationFinished() {
                    instructionsView.setVisibility(View.VISIBLE);
                    mRecognizerRunnerView.resumeScanning(false);
                }
            });
        }
    }
}
