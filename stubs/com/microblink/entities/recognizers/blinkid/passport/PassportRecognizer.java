// Stand-in for the scanning engine's Passport recognizer: holds its settings and the delivered result.
package com.microblink.entities.recognizers.blinkid.passport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.recognition.NativeEngine;
import com.microblink.results.date.DateResult;

public final class PassportRecognizer extends Recognizer<PassportRecognizer, PassportRecognizer.Result> {
    public PassportRecognizer() {
        this(NativeEngine.constructRecognizer());
    }

    private PassportRecognizer(long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
    }

    @Override
    public PassportRecognizer clone() {
        return new PassportRecognizer(NativeEngine.copy(getNativeContext()));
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
            return "Passport";
        }

        @NonNull
        public String getDocumentNumber() {
            return getString("documentNumber");
        }

        @NonNull
        public String getPrimaryId() {
            return getString("primaryId");
        }

        @NonNull
        public String getSecondaryId() {
            return getString("secondaryId");
        }

        @NonNull
        public String getNationality() {
            return getString("nationality");
        }

        @NonNull
        public String getSex() {
            return getString("sex");
        }

        @NonNull
        public DateResult getDateOfBirth() {
            return getDate("dateOfBirth");
        }

        @NonNull
        public DateResult getDateOfExpiry() {
            return getDate("dateOfExpiry");
        }

        @Nullable
        public Image getFullDocumentImage() {
            return getImage("fullDocumentImage");
        }
    }
}
