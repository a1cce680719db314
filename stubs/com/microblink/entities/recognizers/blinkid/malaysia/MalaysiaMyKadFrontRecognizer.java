// Stand-in for the scanning engine's Malaysian MyKad front side recognizer: holds its settings and the delivered result.
package com.microblink.entities.recognizers.blinkid.malaysia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.recognition.NativeEngine;
import com.microblink.results.date.DateResult;

public final class MalaysiaMyKadFrontRecognizer extends Recognizer<MalaysiaMyKadFrontRecognizer, MalaysiaMyKadFrontRecognizer.Result> {
    public MalaysiaMyKadFrontRecognizer() {
        this(NativeEngine.constructRecognizer());
    }

    private MalaysiaMyKadFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
    }

    @Override
    public MalaysiaMyKadFrontRecognizer clone() {
        return new MalaysiaMyKadFrontRecognizer(NativeEngine.copy(getNativeContext()));
    }

    /** Name and address (with its city) are read together. */
    public void setExtractFullNameAndAddress(boolean enabled) {
        setSetting("extractFullName", enabled);
        setSetting("extractFullAddress", enabled);
        setSetting("extractCity", enabled);
    }

    public void setExtractReligion(boolean enabled) {
        setSetting("extractReligion", enabled);
    }

    public void setExtractSex(boolean enabled) {
        setSetting("extractSex", enabled);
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
            return "Malaysian MyKad front side";
        }

        @NonNull
        public String getNric() {
            return getString("nric");
        }

        @NonNull
        public String getFullName() {
            return getString("fullName");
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
        public String getReligion() {
            return getString("religion");
        }

        @NonNull
        public String getSex() {
            return getString("sex");
        }

        @NonNull
        public DateResult getBirthDate() {
            return getDate("birthDate");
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
