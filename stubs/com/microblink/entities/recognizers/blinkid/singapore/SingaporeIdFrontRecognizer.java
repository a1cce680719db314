// Stand-in for the scanning engine's Singapore ID front side recognizer: holds its settings and the delivered result.
package com.microblink.entities.recognizers.blinkid.singapore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.recognition.NativeEngine;
import com.microblink.results.date.DateResult;

public final class SingaporeIdFrontRecognizer extends Recognizer<SingaporeIdFrontRecognizer, SingaporeIdFrontRecognizer.Result> {
    public SingaporeIdFrontRecognizer() {
        this(NativeEngine.constructRecognizer());
    }

    private SingaporeIdFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
    }

    @Override
    public SingaporeIdFrontRecognizer clone() {
        return new SingaporeIdFrontRecognizer(NativeEngine.copy(getNativeContext()));
    }

    public void setExtractName(boolean enabled) {
        setSetting("extractName", enabled);
    }

    public void setExtractSex(boolean enabled) {
        setSetting("extractSex", enabled);
    }

    public void setExtractRace(boolean enabled) {
        setSetting("extractRace", enabled);
    }

    public void setExtractCountryOfBirth(boolean enabled) {
        setSetting("extractCountryOfBirth", enabled);
    }

    public void setExtractDateOfBirth(boolean enabled) {
        setSetting("extractDateOfBirth", enabled);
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
            return "Singapore ID front side";
        }

        @NonNull
        public String getIdentityCardNumber() {
            return getString("identityCardNumber");
        }

        @NonNull
        public String getName() {
            return getString("name");
        }

        @NonNull
        public String getSex() {
            return getString("sex");
        }

        @NonNull
        public String getRace() {
            return getString("race");
        }

        @NonNull
        public String getCountryOfBirth() {
            return getString("countryOfBirth");
        }

        @NonNull
        public DateResult getDateOfBirth() {
            return getDate("dateOfBirth");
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
