// Stand-in for the scanning engine's signature image DPI option.
package com.microblink.entities.recognizers.blinkid.imageoptions.dpi;

public interface SignatureImageDpiOptions {
    int getSignatureImageDpi();

    void setSignatureImageDpi(int dpi);
}
