// Stand-in for the scanning engine's Malaysian MyKad back side recognizer: holds its settings and the delivered result.
package com.microblink.entities.recognizers.blinkid.malaysia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.recognition.NativeEngine;
import com.microblink.results.date.DateResult;

public final class MalaysiaMyKadBackRecognizer extends Recognizer<MalaysiaMyKadBackRecognizer, MalaysiaMyKadBackRecognizer.Result> {
    public MalaysiaMyKadBackRecognizer() {
        this(NativeEngine.constructRecognizer());
    }

    private MalaysiaMyKadBackRecognizer(long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
    }

    @Override
    public MalaysiaMyKadBackRecognizer clone() {
        return new MalaysiaMyKadBackRecognizer(NativeEngine.copy(getNativeContext()));
    }

    public void setReturnFullDocumentImage(boolean enabled) {
        setSetting("returnFullDocumentImage", enabled);
    }

    public static final class Result extends Recognizer.Result<Result> {
        Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public Result clone() {
            return new Result(NativeEngine.copy(getNativeContext()));
        }

        @Override
        public String toString() {
            return "Malaysian MyKad back side";
        }

        @NonNull
        public String getNric() {
            return getString("nric");
        }

        @NonNull
        public String getOldNric() {
            return getString("oldNric");
        }

        @Nullable
        public Image getFullDocumentImage() {
            return getImage("fullDocumentImage");
        }
    }
}
