// Stand-in for the scanning engine's FeatureNotSupportedException: scanning is not available, with its reason.
package com.microblink.recognition;

import androidx.annotation.NonNull;

import com.microblink.view.NotSupportedReason;

public class FeatureNotSupportedException extends RuntimeException {
    private final NotSupportedReason reason;

    public FeatureNotSupportedException(@NonNull NotSupportedReason reason) {
        super("Feature not supported: " + reason);
        this.reason = reason;
    }

    @NonNull
    public NotSupportedReason getReason() {
        return reason;
    }
}
