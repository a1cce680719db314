// Stand-in for the scanning engine's overlay view that shows OCR results.
package com.microblink.view.ocrResult;

import android.view.View;

import androidx.annotation.NonNull;

import com.microblink.metadata.ocr.DisplayableOcrResult;

public interface IOcrResultView {
    void addOcrResult(@NonNull DisplayableOcrResult ocrResult);

    void clearDisplayedContent();

    void setHostActivityOrientation(int hostActivityOrientation);

    @NonNull
    View getView();
}
