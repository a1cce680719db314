// Stand-in for the scanning engine's OCR result callback.
package com.microblink.metadata.ocr;

import androidx.annotation.NonNull;

public interface OcrCallback {
    void onOcrResult(@NonNull DisplayableOcrResult displayableOcrResult);
}
