// Stand-in for the scanning engine's activity flip listener.
package com.microblink.view;

public interface OnActivityFlipListener {
    void onActivityFlip();
}
