/*
 * Receives the captured signature image, its reference and a message.
 */
package com.valvano.reader.Callback;

import android.graphics.Bitmap;

public interface ValvanoSignatureCallback {
    void signatureResult(Bitmap signatureImage, String imageReference, String message);
}
