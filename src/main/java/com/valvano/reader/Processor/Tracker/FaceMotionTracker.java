/*
 * Connects per-face tracking callbacks to one FaceMotionProcessor drawn on an overlay view. The
 * constructor creates the processor. onNewItem passes it the tracking id, each onUpdate puts it on
 * the overlay and hands it the latest Face, and onMissing or onDone take it off. The same
 * processor instance serves every callback, so its state carries over between updates.
 */
package com.valvano.reader.Processor.Tracker;

import android.app.Activity;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.valvano.reader.Listener.FaceMotionListener;
import com.valvano.reader.Processor.FaceMotionProcessor;
import com.valvano.reader.View.ValvanoGraphicOverlayView;

public class FaceMotionTracker extends Tracker<Face> {

    private ValvanoGraphicOverlayView mOverlayView;
    private FaceMotionProcessor mFaceMotion;
    public FaceMotionTracker(ValvanoGraphicOverlayView overlay, Activity context, FaceMotionListener listener) {
        mOverlayView = overlay;
        mFaceMotion = new FaceMotionProcessor(overlay, 0.85f, 0.75f, context, listener);
    }

    /**
     * Only records the id; the processor is not put on the overlay until the first onUpdate.
     */
    @Override
    public void onNewItem(int id, Face face) { mFaceMotion.setId(id); }
    @Override
    public void onUpdate(Detector.Detections<Face> detection, Face face) {
        // Added on every update rather than once, so the graphic returns after onMissing has
        // removed it.
        mOverlayView.add(mFaceMotion);
        mFaceMotion.updateFace(face);
    }
    @Override
    public void onMissing(Detector.Detections<Face> detection) { mOverlayView.remove(mFaceMotion); }
    @Override
    public void onDone() { mOverlayView.remove(mFaceMotion); }
}
