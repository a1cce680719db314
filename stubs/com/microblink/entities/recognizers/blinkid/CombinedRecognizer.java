// Stand-in for the scanning engine's CombinedRecognizer: a recognizer that reads both sides of a document.
package com.microblink.entities.recognizers.blinkid;

import androidx.annotation.NonNull;

public interface CombinedRecognizer {
    @NonNull
    CombinedResult getCombinedResult();
}
