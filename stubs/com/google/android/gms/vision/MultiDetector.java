// Stand-in for the mobile vision MultiDetector (not served): passes every frame to each of its detectors.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MultiDetector extends Detector<Object> {

    private final List<Detector<?>> mDetectors;

    private MultiDetector(List<Detector<?>> detectors) {
        mDetectors = detectors;
    }

    /** The items of all detectors; a later detector's item replaces an earlier one with its id. */
    @Override
    public SparseArray<Object> detect(Frame frame) {
        SparseArray<Object> all = new SparseArray<>();
        for (Detector<?> detector : mDetectors) {
            SparseArray<?> items = detector.detect(frame);
            for (int i = 0; i < items.size(); i++) {
                all.put(items.keyAt(i), items.valueAt(i));
            }
        }
        return all;
    }

    @Override
    public void receiveFrame(Frame frame) {
        for (Detector<?> detector : mDetectors) {
            detector.receiveFrame(frame);
        }
    }

    @Override
    public void release() {
        for (Detector<?> detector : mDetectors) {
            detector.release();
        }
        mDetectors.clear();
    }

    public static class Builder {
        private final List<Detector<?>> mDetectors = new ArrayList<>();

        public Builder add(Detector<?> detector) {
            mDetectors.add(detector);
            return this;
        }

        public MultiDetector build() {
            if (mDetectors.isEmpty()) {
                throw new RuntimeException("No underlying detectors added to MultiDetector.");
            }
            return new MultiDetector(mDetectors);
        }
    }
}
