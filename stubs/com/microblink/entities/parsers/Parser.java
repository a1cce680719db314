// Stand-in for the scanning engine's field parser: holds its OCR options and the text delivered for its field (no OCR).
package com.microblink.entities.parsers;

import androidx.annotation.NonNull;

import com.microblink.entities.ocrengine.legacy.BlinkOCREngineOptions;

public abstract class Parser<R extends Parser.Result> {
    private final BlinkOCREngineOptions mOcrEngineOptions = new BlinkOCREngineOptions();
    private R mResult;

    protected Parser() {
        mResult = createResult("");
    }

    protected abstract R createResult(@NonNull String text);

    @NonNull
    public BlinkOCREngineOptions getOcrEngineOptions() {
        return mOcrEngineOptions;
    }

    public void setUseSieve(boolean useSieve) {
    }

    public void setRequired(boolean required) {
    }

    @NonNull
    public R getResult() {
        return mResult;
    }

    /** Stand-in input: the text read in this parser's region. */
    public void deliverText(@NonNull String text) {
        mResult = createResult(text.trim());
    }

    public static class Result {
        public enum State {
            Empty,
            Uncertain,
            Valid
        }

        private final String mText;

        public Result(@NonNull String text) {
            mText = text;
        }

        @NonNull
        public State getResultState() {
            return mText.isEmpty() ? State.Empty : State.Valid;
        }

        @Override
        public String toString() {
            return mText;
        }
    }
}
