// Stand-in for the scanning engine's SuccessfulImageListener: receiver of the frame of a successful scan.
package com.microblink.image;

import android.os.Parcelable;

public interface SuccessfulImageListener extends Parcelable {
}
