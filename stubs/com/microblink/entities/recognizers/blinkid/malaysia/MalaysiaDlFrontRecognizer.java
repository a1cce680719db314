// Stand-in for the scanning engine's Malaysian driving licence front side recognizer: holds its settings and the delivered result.
package com.microblink.entities.recognizers.blinkid.malaysia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.recognition.NativeEngine;
import com.microblink.results.date.DateResult;

public final class MalaysiaDlFrontRecognizer extends Recognizer<MalaysiaDlFrontRecognizer, MalaysiaDlFrontRecognizer.Result> {
    public MalaysiaDlFrontRecognizer() {
        this(NativeEngine.constructRecognizer());
    }

    private MalaysiaDlFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
    }

    @Override
    public MalaysiaDlFrontRecognizer clone() {
        return new MalaysiaDlFrontRecognizer(NativeEngine.copy(getNativeContext()));
    }

    public void setExtractName(boolean enabled) {
        setSetting("extractName", enabled);
    }

    public void setExtractAddress(boolean enabled) {
        setSetting("extractAddress", enabled);
    }

    public void setExtractClass(boolean enabled) {
        setSetting("extractClass", enabled);
    }

    public void setExtractNationality(boolean enabled) {
        setSetting("extractNationality", enabled);
    }

    public void setExtractValidFrom(boolean enabled) {
        setSetting("extractValidFrom", enabled);
    }

    public void setExtractValidUntil(boolean enabled) {
        setSetting("extractValidUntil", enabled);
    }

    public void setReturnFaceImage(boolean enabled) {
        setSetting("returnFaceImage", enabled);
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
            return "Malaysian driving licence front side";
        }

        @NonNull
        public String getIdentityNumber() {
            return getString("identityNumber");
        }

        @NonNull
        public String getName() {
            return getString("name");
        }

        @NonNull
        public String getFullAddress() {
            return getString("fullAddress");
        }

        @NonNull
        public String getCity() {
            return getString("city");
        }

        @NonNull
        public String getNationality() {
            return getString("nationality");
        }

        @NonNull
        public String getDlClass() {
            return getString("dlClass");
        }

        @NonNull
        public DateResult getValidFrom() {
            return getDate("validFrom");
        }

        @NonNull
        public DateResult getValidUntil() {
            return getDate("validUntil");
        }

        @Nullable
        public Image getFaceImage() {
            return getImage("faceImage");
        }

        @Nullable
        public Image getFullDocumentImage() {
            return getImage("fullDocumentImage");
        }
    }
}
