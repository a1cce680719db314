// Stand-in for the scanning engine's first side callback of two-sided recognizers.
package com.microblink.metadata.recognition;

public interface FirstSideRecognitionCallback {
    void onFirstSideRecognitionFinished();
}
