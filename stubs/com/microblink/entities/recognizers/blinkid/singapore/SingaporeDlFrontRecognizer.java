// Stand-in for the scanning engine's Singapore driving licence front side recognizer: holds its settings and the delivered result.
package com.microblink.entities.recognizers.blinkid.singapore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.recognition.NativeEngine;
import com.microblink.results.date.DateResult;

public final class SingaporeDlFrontRecognizer extends Recognizer<SingaporeDlFrontRecognizer, SingaporeDlFrontRecognizer.Result> {
    public SingaporeDlFrontRecognizer() {
        this(NativeEngine.constructRecognizer());
    }

    private SingaporeDlFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
    }

    @Override
    public SingaporeDlFrontRecognizer clone() {
        return new SingaporeDlFrontRecognizer(NativeEngine.copy(getNativeContext()));
    }

    public void setExtractName(boolean enabled) {
        setSetting("extractName", enabled);
    }

    public void setExtractBirthDate(boolean enabled) {
        setSetting("extractBirthDate", enabled);
    }

    public void setExtractIssueDate(boolean enabled) {
        setSetting("extractIssueDate", enabled);
    }

    public void setExtractValidTill(boolean enabled) {
        setSetting("extractValidTill", enabled);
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
            return "Singapore driving licence front side";
        }

        @NonNull
        public String getLicenceNumber() {
            return getString("licenceNumber");
        }

        @NonNull
        public String getName() {
            return getString("name");
        }

        @NonNull
        public DateResult getBirthDate() {
            return getDate("birthDate");
        }

        @NonNull
        public DateResult getIssueDate() {
            return getDate("issueDate");
        }

        @NonNull
        public DateResult getValidTill() {
            return getDate("validTill");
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
