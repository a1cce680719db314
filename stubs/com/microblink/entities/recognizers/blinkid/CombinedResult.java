// Stand-in for the scanning engine's CombinedResult: the result of a recognizer reading both sides of a document.
package com.microblink.entities.recognizers.blinkid;

public interface CombinedResult {
    boolean isScanningFirstSideDone();

    boolean isDocumentDataMatch();
}
