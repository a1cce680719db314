// Stand-in for the scanning engine's full document image DPI option.
package com.microblink.entities.recognizers.blinkid.imageoptions.dpi;

public interface FullDocumentImageDpiOptions {
    int getFullDocumentImageDpi();

    void setFullDocumentImageDpi(int dpi);
}
