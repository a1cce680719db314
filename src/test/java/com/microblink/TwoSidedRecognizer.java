/*
 * Recognizer whose state lives in NativeEngine under a "front" entry. The first delivery is stored
 * there and moves the result to StageValid. Every later delivery is merged with that stored front
 * before the base class sees it, so the final result holds the fields of both sides.
 * isScanningFirstSideDone reads the same entry.
 */
package com.microblink;

import androidx.annotation.NonNull;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.CombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.CombinedResult;
import com.microblink.recognition.NativeEngine;

import java.util.HashMap;
import java.util.Map;

/** Test recognizer for a two-sided document: the first delivery reads the front, the next the back. */
public final class TwoSidedRecognizer extends Recognizer<TwoSidedRecognizer, TwoSidedRecognizer.Result> implements CombinedRecognizer {
    public TwoSidedRecognizer() {
        this(NativeEngine.constructRecognizer());
    }

    private TwoSidedRecognizer(long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void deliverRecognition(@NonNull Map<String, Object> values) {
        long result = getResult().getNativeContext();
        Map<String, Object> front = (Map<String, Object>) NativeEngine.get(result, "front");
        // putAll runs after the copy, so on a duplicate key the front value wins: with front
        // {fullDocumentImage: A} and a back delivery {fullDocumentImage: B, address: x}, the base
        // class gets A and x.
        Map<String, Object> all = new HashMap<>(values);
        if (front != null) {
            all.putAll(front);
        }
        super.deliverRecognition(all);
        // Only the first delivery, when no front exists yet, stores one; StageValid marks that one
        // side is done.
        if (front == null) {
            NativeEngine.set(result, "front", new HashMap<>(values));
            NativeEngine.setState(result, "StageValid");
        } else {
            // A later delivery writes the same front back after the base call, so the entry is
            // still set when deliverRecognition returns, whatever that call stored.
            NativeEngine.set(result, "front", front);
        }
    }

    @NonNull
    @Override
    public CombinedResult getCombinedResult() {
        return getResult();
    }

    @Override
    public TwoSidedRecognizer clone() {
        // The clone is built from NativeEngine.copy of the context rather than sharing this one.
        return new TwoSidedRecognizer(NativeEngine.copy(getNativeContext()));
    }

    public static final class Result extends Recognizer.Result<Result> implements CombinedResult {
        Result(long nativeContext) {
            super(nativeContext);
        }

        public String get(String field) {
            return getString(field);
        }

        @Override
        public boolean isScanningFirstSideDone() {
            return NativeEngine.get(getNativeContext(), "front") != null;
        }

        @Override
        public boolean isDocumentDataMatch() {
            // A missing match field counts as a match; only the exact string "no" fails.
            return !"no".equals(getString("match"));
        }

        @Override
        public Result clone() {
            return new Result(NativeEngine.copy(getNativeContext()));
        }
    }
}
