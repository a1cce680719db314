/*
 * Callback interface for a document scan flow. It has initiate and complete calls for the front,
 * back, hologram and font-size stages, hologram progress, three hologram check completions, and
 * resume and reconfigure hooks.
 */
package com.valvano.reader.Listener;

import android.graphics.Bitmap;

public interface ScannerProcessListener {
    void resumeDocumentScanning(boolean resetState);
    void reconfigureRecognizerConfig();

    void progressScanHologram(double progress);
    void completeScanBack(Bitmap backBitmap);
    void completeScanFront(Bitmap frontBitmap);
    void completeScanFontSize();

    void hologramICCheckComplete();
    void hologramNameCheckComplete();
    void hologramGhostCheckComplete();

    void initiateScanFront();
    void initiateScanBack();
    void initiateScanHologram();
    void initiateScanFontSize();

    void completeScanHologram();
    void completeScanActivity();
}
