/*
 * Supplies the concrete screen classes that the example hands to the SDK's deploy calls. Each one
 * subclasses an abstract SDK activity and gives its progress hooks empty bodies, so the SDK's flow
 * runs without any feedback of the app's own. The face-match screen fixes its blink and smile
 * thresholds and its wait time. The signature screen builds a plain pad layout in onCreate and
 * passes it to the SDK.
 */
package com.valvano.example;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valvano.reader.Activity.XBarcodeActivity;
import com.valvano.reader.Activity.XFaceMatchActivity;
import com.valvano.reader.Activity.XFaceRecordActivity;
import com.valvano.reader.Activity.XScannerActivity;
import com.valvano.reader.Activity.XSignatureActivity;

/** The example host app's screens: the SDK's abstract screens with the app's hooks, here left empty. */
public final class ExampleScreens {
    /**
     * Private constructor: the class only groups the nested screens and is never instantiated.
     */
    private ExampleScreens() {
    }

    /**
     * All hologram, font-size, front and back hooks are no-ops; the front and back bitmaps passed
     * to them are ignored.
     */
    public static class Scanner extends XScannerActivity {
        @Override protected void startScanHologram() { }
        @Override protected void setHologramProgress(double progress) { }
        @Override protected void passHologramICCheck() { }
        @Override protected void passHologramNameCheck() { }
        @Override protected void passHologramGhostCheck() { }
        @Override protected void hasScanHologram() { }
        @Override protected void startScanFontSize() { }
        @Override protected void hasScanFontSize() { }
        @Override protected void startScanFront() { }
        @Override protected void hasScanFront(Bitmap frontBitmap) { }
        @Override protected void startScanBack() { }
        @Override protected void hasScanBack(Bitmap backBitmap) { }
    }

    public static class FaceRecord extends XFaceRecordActivity {
        @Override protected void preBlinkDetection() { }
        @Override protected void blinkDetected() { }
        @Override protected void smileDetected() { }
        @Override protected void startRecording() { }
        @Override protected void processingRecording() { }
        @Override protected void completingProcess() { }
    }

    public static class FaceMatch extends XFaceMatchActivity {
        @Override protected void processingBlink(float percent) { }
        @Override protected void processingSmile(float percent) { }
        @Override protected void hasSuccessBlink() { }
        @Override protected void hasSuccessSmile() { }
        @Override protected void hasFailFaceMatch() { }
        @Override protected void startScanFaceFeature() { }
        /**
         * Returns 0.5 for both the blink and the smile threshold; getWaitTimeInMilliSecs gives
         * 10000 ms, that is ten seconds.
         */
        @Override protected float getBlinkThreshold() { return 0.5f; }
        @Override protected float getSmileThreshold() { return 0.5f; }
        @Override protected long getWaitTimeInMilliSecs() { return 10000; }
    }

    /**
     * Adds nothing to XBarcodeActivity.
     */
    public static class Barcode extends XBarcodeActivity {
    }

    public static class Signature extends XSignatureActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The pad is created after super.onCreate and set as the content view before
            // initSignature receives it, so it is already part of this window.
            LinearLayout pad = new LinearLayout(this);
            setContentView(pad);
            initSignature(pad);
        }
    }
}
