// Stand-in for the scanning engine's FrameGrabberRecognizer: holds the CurrentImageListener the frames being processed go to (no frames in the stand-in); it reads nothing itself.
package com.microblink.entities.recognizers.framegrabber;

import androidx.annotation.NonNull;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.CurrentImageListener;
import com.microblink.recognition.NativeEngine;

public final class FrameGrabberRecognizer extends Recognizer<FrameGrabberRecognizer, FrameGrabberRecognizer.Result> {
    private final CurrentImageListener frameCallback;

    public FrameGrabberRecognizer(@NonNull CurrentImageListener frameCallback) {
        this(NativeEngine.constructRecognizer(), frameCallback);
    }

    private FrameGrabberRecognizer(long nativeContext, CurrentImageListener frameCallback) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
        this.frameCallback = frameCallback;
    }

    @Override
    public FrameGrabberRecognizer clone() {
        return new FrameGrabberRecognizer(NativeEngine.copy(getNativeContext()), frameCallback);
    }

    public static final class Result extends Recognizer.Result<Result> {
        Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public Result clone() {
            return new Result(NativeEngine.copy(getNativeContext()));
        }
    }
}
