// Stand-in for the mobile vision MultiProcessor (not served): one Tracker per item id, made by the factory.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiProcessor<T> implements Detector.Processor<T> {

    /** Frames an item may be missing before its tracker is done. */
    private static final int MAX_GAP_FRAMES = 3;

    private final Factory<T> mFactory;
    private final Map<Integer, Entry<T>> mTrackers = new HashMap<>();

    private MultiProcessor(Factory<T> factory) {
        mFactory = factory;
    }

    @Override
    public synchronized void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Entry<T> entry = mTrackers.get(id);
            if (entry == null) {
                Tracker<T> tracker = mFactory.create(item);
                if (tracker == null) {
                    continue;
                }
                entry = new Entry<>(tracker);
                mTrackers.put(id, entry);
                tracker.onNewItem(id, item);
            }
            entry.gap = 0;
            entry.tracker.onUpdate(detections, item);
        }
        List<Tracker<T>> done = new ArrayList<>();
        for (Iterator<Map.Entry<Integer, Entry<T>>> it = mTrackers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Entry<T>> e = it.next();
            if (items.indexOfKey(e.getKey()) >= 0) {
                continue;
            }
            Entry<T> entry = e.getValue();
            entry.gap++;
            // The gap limit stays at three frames in this stub, while the library's Builder lets
            // setMaxGapFrames change it.
            if (entry.gap > MAX_GAP_FRAMES) {
                it.remove();
                done.add(entry.tracker);
            } else {
                entry.tracker.onMissing(detections);
            }
        }
        for (Tracker<T> tracker : done) {
            tracker.onDone();
        }
    }

    @Override
    public synchronized void release() {
        for (Entry<T> entry : mTrackers.values()) {
            entry.tracker.onDone();
        }
        mTrackers.clear();
    }

    private static class Entry<T> {
        final Tracker<T> tracker;
        int gap;

        Entry(Tracker<T> tracker) {
            this.tracker = tracker;
        }
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> mFactory;

        public Builder(Factory<T> factory) {
            if (factory == null) {
                throw new IllegalArgumentException("No factory supplied.");
            }
            mFactory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(mFactory);
        }
    }
}
