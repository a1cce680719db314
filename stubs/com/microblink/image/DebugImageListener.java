// Stand-in for the scanning engine's debug image listener.
package com.microblink.image;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public interface DebugImageListener extends Parcelable {
    void onImageAvailable(@NonNull Image image);
}
