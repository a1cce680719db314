// Stand-in for the scanning engine's OcrResultDisplayUIOptions: how OCR results are drawn.
package com.microblink.uisettings.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OcrResultDisplayUIOptions {
    void setOcrResultDisplayMode(@Nullable OcrResultDisplayMode displayMode);

    @NonNull
    OcrResultDisplayMode getOcrResultDisplayMode();
}
