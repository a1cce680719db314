// Stand-in for the scanning engine's GlareCallback: told whether glare is on the document.
package com.microblink.metadata.glare;

public interface GlareCallback {
    void onGlare(boolean glareDetected);
}
