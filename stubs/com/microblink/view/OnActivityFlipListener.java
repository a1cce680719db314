// Stand-in for the scanning engine's OnActivityFlipListener: told when the host activity turns by 180 degrees.
package com.microblink.view;

public interface OnActivityFlipListener {
    void onActivityFlip();
}
