// Stand-in for the scanning engine's glare callback.
package com.microblink.metadata.glare;

public interface GlareCallback {
    void onGlare(boolean glareDetected);
}
