/*
 * Receives a face match's verdict and confidence, and the face image with its reference.
 */
package com.valvano.reader.Callback;

import android.graphics.Bitmap;

public interface ValvanoFaceCallback {
    void faceMatchResult(boolean isMatched, double confidence, String message);
    void faceMatchMetaResult(Bitmap faceImage, String imageReference);
}
