// Stand-in for the scanning engine's CurrentImageListener: receiver of the frames being processed (no frames in the stand-in).
package com.microblink.image;

import android.os.Parcelable;

public interface CurrentImageListener extends Parcelable {
}
