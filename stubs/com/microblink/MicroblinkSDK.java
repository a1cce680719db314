// Stand-in for the scanning engine's SDK entry: its licence check stays in force and refuses every key.
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;

public final class MicroblinkSDK {
    private MicroblinkSDK() {}

    public static void setShowTimeLimitedLicenseWarning(boolean show) {
    }

    /** No key is valid for the stand-in engine. */
    public static void setLicenseKey(@NonNull String licenseKey, @NonNull Context context) {
        throw new IllegalArgumentException("Licence key refused: it is not valid for this engine.");
    }
}
