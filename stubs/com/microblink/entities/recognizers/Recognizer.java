// Stand-in for the scanning engine's recognizer base: settings and result live in a NativeEngine context.
package com.microblink.entities.recognizers;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.recognition.NativeEngine;

import java.util.Map;

public abstract class Recognizer<T extends Recognizer, R extends Recognizer.Result> implements Parcelable, Cloneable {
    private final long mNativeContext;
    private final R mResult;

    protected Recognizer(long nativeContext, R result) {
        mNativeContext = nativeContext;
        mResult = result;
    }

    protected Recognizer(long nativeContext, R result, Parcel source) {
        this(nativeContext, result);
        byte[] state = source.createByteArray();
        if (state != null)
            deserializeState(state);
        result.readFromParcel(source);
    }

    public final long getNativeContext() {
        return mNativeContext;
    }

    @NonNull
    public R getResult() {
        return mResult;
    }

    protected void destroyNativeContext(long nativeContext) {
        NativeEngine.destruct(nativeContext);
    }

    @Nullable
    protected byte[] serializeState() {
        return NativeEngine.serialize(mNativeContext);
    }

    protected void deserializeState(@NonNull byte[] state) {
        NativeEngine.deserialize(mNativeContext, state);
    }

    @Override
    public abstract T clone();

    public void consumeResultFrom(@NonNull T other) {
        if (this == other)
            return;
        NativeEngine.consumeResult(mNativeContext, other.getResult().getNativeContext());
    }

    /**
     * Stand-in input (no OCR, no camera): takes one recognition, named values as the result's
     * getters name them ("documentNumber", "fullDocumentImage" as a Bitmap, dates as text), into
     * the result as this recognizer's settings allow.
     */
    public void deliverRecognition(@NonNull Map<String, Object> values) {
        NativeEngine.deliver(mNativeContext, values);
    }

    /** Clears the result, as a scanning restart with a state reset does. */
    public void resetRecognitionState() {
        NativeEngine.reset(mNativeContext);
    }

    protected final void setSetting(String name, Object value) {
        NativeEngine.set(mNativeContext, name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(serializeState());
        mResult.writeToParcel(dest, flags);
    }

    public abstract static class Result<T extends Result> implements Parcelable, Cloneable {
        public enum State {
            Empty,
            Uncertain,
            Valid,
            StageValid
        }

        private final long mNativeContext;

        protected Result(long nativeContext) {
            mNativeContext = nativeContext;
        }

        public final long getNativeContext() {
            return mNativeContext;
        }

        @NonNull
        public State getResultState() {
            return State.valueOf(NativeEngine.getState(mNativeContext));
        }

        @Nullable
        protected byte[] serializeState() {
            return NativeEngine.serialize(mNativeContext);
        }

        protected void deserializeState(@NonNull byte[] state) {
            NativeEngine.deserialize(mNativeContext, state);
        }

        protected void destroyNativeContext(long nativeContext) {
            NativeEngine.destruct(nativeContext);
        }

        @Override
        public abstract T clone();

        protected void readFromParcel(Parcel in) {
            byte[] state = in.createByteArray();
            if (state != null)
                deserializeState(state);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(serializeState());
        }

        protected final String getString(String field) {
            return NativeEngine.getString(mNativeContext, field);
        }

        @Nullable
        protected final com.microblink.image.Image getImage(String field) {
            long image = NativeEngine.getImage(mNativeContext, field);
            return image == 0 ? null : com.microblink.image.ImageBuilder.buildImageFromNativeContext(image, true, this);
        }

        @NonNull
        protected final com.microblink.results.date.DateResult getDate(String field) {
            return new com.microblink.results.date.DateResult(getString(field));
        }
    }
}
