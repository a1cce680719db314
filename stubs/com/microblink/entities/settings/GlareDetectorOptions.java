// Stand-in for the scanning engine's glare detection option.
package com.microblink.entities.settings;

public interface GlareDetectorOptions {
    void setDetectGlare(boolean detectGlare);

    boolean shouldDetectGlare();
}
