/*
 * Receives a barcode scan's decoded text, image, image reference and message.
 */
package com.valvano.reader.Callback;

import android.graphics.Bitmap;

public interface ValvanoBarcodeCallback {
    void barcodeResults(String barcodeText, Bitmap barcodeImage, String imageReference, String message);
}
