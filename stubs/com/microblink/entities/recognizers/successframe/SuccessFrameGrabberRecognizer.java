// Stand-in for the scanning engine's SuccessFrameGrabberRecognizer: wraps a recognizer and shares its result state.
package com.microblink.entities.recognizers.successframe;

import androidx.annotation.NonNull;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeEngine;

public final class SuccessFrameGrabberRecognizer<T extends Recognizer> extends Recognizer<SuccessFrameGrabberRecognizer<T>, SuccessFrameGrabberRecognizer.Result> {
    private final T slaveRecognizer;

    public SuccessFrameGrabberRecognizer(@NonNull T slaveRecognizer) {
        this(NativeEngine.constructRecognizer(), slaveRecognizer);
    }

    private SuccessFrameGrabberRecognizer(long nativeContext, T slaveRecognizer) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext), slaveRecognizer.getResult()));
        this.slaveRecognizer = slaveRecognizer;
    }

    @NonNull
    public T getSlaveRecognizer() {
        return slaveRecognizer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public SuccessFrameGrabberRecognizer<T> clone() {
        return new SuccessFrameGrabberRecognizer<>(NativeEngine.copy(getNativeContext()), (T) slaveRecognizer.clone());
    }

    /**
     * Unlike the engine's result, this stub's result keeps no success frame (the camera frame on
     * which the slave recognizer succeeded); it only passes on the slave's state.
     */
    public static final class Result extends Recognizer.Result<Result> {
        private final Recognizer.Result slaveResult;

        Result(long nativeContext, @NonNull Recognizer.Result slaveResult) {
            super(nativeContext);
            this.slaveResult = slaveResult;
        }

        @NonNull
        @Override
        public State getResultState() {
            return slaveResult.getResultState();
        }

        @Override
        public Result clone() {
            return new Result(NativeEngine.copy(getNativeContext()), slaveResult);
        }
    }
}
