// Stand-in for the mobile vision Detector (not served): runs detect() on each frame it receives and hands the results to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private final Object mProcessorLock = new Object();
    private Processor<T> mProcessor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    /** Focusing on one item is not supported by this stand-in. */
    public boolean setFocus(int id) {
        return false;
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (mProcessorLock) {
            if (mProcessor != null) {
                mProcessor.release();
            }
            mProcessor = processor;
        }
    }

    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        synchronized (mProcessorLock) {
            if (mProcessor != null) {
                mProcessor.receiveDetections(new Detections<T>(items));
            }
        }
    }

    public void release() {
        synchronized (mProcessorLock) {
            if (mProcessor != null) {
                mProcessor.release();
                mProcessor = null;
            }
        }
    }

    public static class Detections<T> {
        private final SparseArray<T> mItems;

        public Detections(SparseArray<T> items) {
            mItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return mItems;
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }
}
