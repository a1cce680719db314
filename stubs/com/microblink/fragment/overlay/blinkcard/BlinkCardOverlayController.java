// Stand-in for the scanning engine's BlinkCardOverlayController: the card scanning overlay (back and torch buttons, side instructions).
package com.microblink.fragment.overlay.blinkcard;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.components.TorchController;
import com.microblink.fragment.overlay.listener.verification.OverlayTorchStateListener;
import com.microblink.fragment.overlay.verification.BaseVerificationOverlayController;
import com.microblink.library.R;
import com.microblink.uisettings.BlinkCardUISettings;
import com.microblink.view.recognition.ScanResultListener;

public class BlinkCardOverlayController extends BaseVerificationOverlayController {
    private final BlinkCardUISettings settings;
    private final TorchController torchController = new TorchController();
    private boolean showButtons = true;
    private TextView instructionsView;

    public BlinkCardOverlayController(@NonNull BlinkCardUISettings uiSettings, @NonNull ScanResultListener scanResultListener) {
        super(uiSettings, scanResultListener);
        settings = uiSettings;
    }

    /** Whether the overlay shows its own back and torch buttons; read when the overlay view is built. */
    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }

    public void setTorchStateListener(@Nullable OverlayTorchStateListener torchStateListener) {
        torchController.setTorchStateListener(torchStateListener);
    }

    public void setTorchState(boolean on) {
        torchController.updateTorchState(on);
    }

    @Override
    public void onRecognizerRunnerFragmentAttached(@NonNull RecognizerRunnerFragment fragment, @NonNull Activity activity) {
        super.onRecognizerRunnerFragmentAttached(fragment, activity);
        fragment.setSplashScreenResourceId(settings.getSplashScreenLayoutResourceID());
    }

    @Nullable
    @Override
    protected AdditionalStepConfiguration createAdditionalStepConfiguration() {
        return null;
    }

    @NonNull
    @Override
    protected View createDocumentStepCameraOverlay() {
        RelativeLayout view = (RelativeLayout) mRecognizerRunnerFragment.getActivity().getLayoutInflater()
                .inflate(R.layout.mb_default_viewfinder, mRecognizerRunnerView, false);
        ImageView backButton = view.findViewById(R.id.defaultBackButton);
        ImageView torchButton = view.findViewById(R.id.defaultTorchButton);
        if (showButtons) {
            backButton.setImageResource(settings.getBackIconResourceID());
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
            torchButton.setVisibility(View.GONE);
            torchButton = null;
        }
        torchController.setup(torchButton, mRecognizerRunnerView,
                settings.getTorchOffIconResourceID(), settings.getTorchOnIconResourceID());

        instructionsView = new TextView(mApplicationContext);
        instructionsView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.addView(instructionsView, lp);
        return view;
    }

    @Override
    protected void onStartDocumentFirstSide(boolean fromScratch) {
        showInstructions(findString(settings.getFirstSideInstructionsResourceID(), settings.getFirstSideInstructions(),
                R.string.mb_tooltip_front_id, mApplicationContext));
    }

    @Override
    protected void onStartDocumentSecondSide(boolean fromScratch) {
        showInstructions(findString(settings.getSecondSideInstructionsResourceID(), settings.getSecondSideInstructions(),
                R.string.mb_tooltip_back_id, mApplicationContext));
    }

    private void showInstructions(final CharSequence text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (instructionsView != null) {
                    instructionsView.setText(text);
                }
            }
        });
    }

    @Override
    public void onGlare(boolean glareDetected) {
        // the card overlay shows no glare warning
    }

    @Override
    protected void onCameraTorchSupportStatusAvailable(boolean isSupported) {
        torchController.onTorchSupportStatusAvailable();
    }

}
