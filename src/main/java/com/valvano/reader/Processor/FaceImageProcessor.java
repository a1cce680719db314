package com.valvano.reader.Processor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

/**
 * Cuts the face out of a still image (e.g. the front of an ID card). Detection runs without
 * tracking; with several faces the largest one is taken.
 */
public class FaceImageProcessor {

    private final FaceDetector mDetector;

    public FaceImageProcessor(Activity activity) {
        mDetector = new FaceDetector.Builder(activity.getApplicationContext())
                .setTrackingEnabled(false)
                .build();
    }

    /** The detected face's box cut from the bitmap, or null when the bitmap holds no face. */
    public Bitmap cropFace(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        SparseArray<Face> faces;
        synchronized (mDetector) {
            faces = mDetector.detect(new Frame.Builder().setBitmap(bitmap).build());
        }
        Face largest = null;
        for (int i = 0; i < faces.size(); i++) {
            Face face = faces.valueAt(i);
            if (largest == null || face.getWidth() * face.getHeight() > largest.getWidth() * largest.getHeight()) {
                largest = face;
            }
        }
        if (largest == null) {
            return null;
        }
        Rect box = new Rect((int) largest.getPosition().x, (int) largest.getPosition().y,
                (int) (largest.getPosition().x + largest.getWidth()), (int) (largest.getPosition().y + largest.getHeight()));
        if (!box.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || box.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, box.left, box.top, box.width(), box.height());
    }
}
