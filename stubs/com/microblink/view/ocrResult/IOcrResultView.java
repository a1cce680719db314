// Stand-in for the scanning engine's IOcrResultView: a view drawing OCR results over the preview.
package com.microblink.view.ocrResult;

import android.view.View;

import androidx.annotation.NonNull;

import com.microblink.metadata.ocr.DisplayableOcrResult;

public interface IOcrResultView {
    void addOcrResult(@NonNull DisplayableOcrResult displayableOcrResult);

    void clearDisplayedContent();

    void setHostActivityOrientation(int hostActivityOrientation);

    @NonNull
    View getView();
}
