// Stand-in for the scanning engine's TorchController: the torch button of an overlay, in step with the camera's torch.
package com.microblink.fragment.overlay.components;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.microblink.fragment.overlay.listener.verification.OverlayTorchStateListener;
import com.microblink.view.recognition.RecognizerRunnerView;

public class TorchController {
    @Nullable
    private OverlayTorchStateListener torchStateListener;
    @Nullable
    private ImageView torchButton;
    @Nullable
    private RecognizerRunnerView recognizerRunnerView;
    private int torchOffIcon;
    private int torchOnIcon;
    private boolean torchOn;

    public void setTorchStateListener(@Nullable OverlayTorchStateListener torchStateListener) {
        this.torchStateListener = torchStateListener;
    }

    /** Binds the (optional) button and the view whose camera torch it switches; the button shows once torch support is known. */
    public void setup(@Nullable ImageView torchButton, @Nullable RecognizerRunnerView recognizerRunnerView,
                      @DrawableRes int torchOffIcon, @DrawableRes int torchOnIcon) {
        this.torchButton = torchButton;
        this.recognizerRunnerView = recognizerRunnerView;
        this.torchOffIcon = torchOffIcon;
        this.torchOnIcon = torchOnIcon;
        torchOn = false;
        if (torchButton != null) {
            torchButton.setVisibility(View.GONE);
            torchButton.setImageResource(torchOffIcon);
            torchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTorchState(!torchOn);
                }
            });
        }
    }

    /** Called once the camera runs: shows the button if the camera has a torch, and reports it. */
    public void onTorchSupportStatusAvailable() {
        boolean supported = recognizerRunnerView != null && recognizerRunnerView.isCameraTorchSupported();
        torchOn = false;
        if (torchButton != null) {
            torchButton.setImageResource(torchOffIcon);
            torchButton.setVisibility(supported ? View.VISIBLE : View.GONE);
        }
        if (torchStateListener != null) {
            torchStateListener.onTorchStateInitialised(supported);
        }
    }

    /** Asks the camera to switch the torch; the button and the listener follow only if it did. */
    public void updateTorchState(boolean on) {
        if (recognizerRunnerView == null || !recognizerRunnerView.setTorchState(on)) {
            return;
        }
        torchOn = on;
        if (torchButton != null) {
            torchButton.setImageResource(on ? torchOnIcon : torchOffIcon);
        }
        if (torchStateListener != null) {
            torchStateListener.onTorchStateChanged(on);
        }
    }
}
