// Stand-in for the scanning engine's DebugImageListener: receiver of debug images (none in the stand-in).
package com.microblink.image;

import android.os.Parcelable;

public interface DebugImageListener extends Parcelable {
}
