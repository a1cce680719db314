// Stand-in for the scanning engine's FirstSideRecognitionCallback: told when the first side of a two-sided document is read.
package com.microblink.metadata.recognition;

public interface FirstSideRecognitionCallback {
    void onFirstSideRecognitionFinished();
}
