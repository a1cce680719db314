// Stand-in for the scanning engine's OverlayTorchStateListener: told whether a torch exists and when it turns on or off.
package com.microblink.fragment.overlay.listener.verification;

public interface OverlayTorchStateListener {
    void onTorchStateInitialised(boolean torchPresent);

    void onTorchStateChanged(boolean isOn);
}
