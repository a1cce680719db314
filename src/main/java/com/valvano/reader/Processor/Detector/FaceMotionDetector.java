/*
 * Wraps the face Detector given at construction and forwards detect, isOperational and setFocus to
 * it unchanged, adding no state or processing of its own.
 */
package com.valvano.reader.Processor.Detector;

import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;

public class FaceMotionDetector extends Detector<Face> {

    /**
     * Must be non-null, since every override dereferences it without a check.
     */
    private Detector<Face> mDelegate;
    public FaceMotionDetector(Detector<Face> delegate) { mDelegate = delegate; }

    /**
     * Returns the delegate's SparseArray as is, keyed however the delegate keys it.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public SparseArray<Face> detect(Frame frame) {return mDelegate.detect(frame); }
    @Override
    public boolean isOperational() {
        return mDelegate.isOperational();
    }
    @Override
    public boolean setFocus(int id) {
        return mDelegate.setFocus(id);
    }
}
