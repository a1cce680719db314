package com.valvano.reader.Listener;

import android.graphics.Bitmap;

public interface ScannerProcessListener {
    void resumeDocumentScanning(boolean resume);
    void reconfigureRecognizerConfig();

    void progressScanHologram(double progress);
    void completeScanBack(Bitmap bitmap);
    void completeScanFront(Bitmap bitmap);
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
