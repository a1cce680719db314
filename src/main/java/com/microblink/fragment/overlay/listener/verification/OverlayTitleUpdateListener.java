package com.microblink.fragment.overlay.listener.verification;

import androidx.annotation.NonNull;

/**
 * OverlayTitleUpdateListener lets you find out when Verification step changes.
 * <p>
 * You can use this interface to update the title of the Activity that hosts the overlay.
 */
public interface OverlayTitleUpdateListener {

    /**
     * Called when the scan step changes
     *
     * @param titleText title text for the new step
     */
    void onOverlayTitleUpdated(@NonNull CharSequence titleText);

}
