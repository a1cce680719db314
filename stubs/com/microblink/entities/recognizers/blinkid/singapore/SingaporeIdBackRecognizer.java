// Stand-in for the scanning engine's Singapore ID back side recognizer: holds its settings and the delivered result.
package com.microblink.entities.recognizers.blinkid.singapore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.recognition.NativeEngine;
import com.microblink.results.date.DateResult;

public final class SingaporeIdBackRecognizer extends Recognizer<SingaporeIdBackRecognizer, SingaporeIdBackRecognizer.Result> {
    public SingaporeIdBackRecognizer() {
        this(NativeEngine.constructRecognizer());
    }

    private SingaporeIdBackRecognizer(long nativeContext) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
    }

    @Override
    public SingaporeIdBackRecognizer clone() {
        return new SingaporeIdBackRecognizer(NativeEngine.copy(getNativeContext()));
    }

    public void setExtractAddress(boolean enabled) {
        setSetting("extractAddress", enabled);
    }

    public void setExtractAddressChangeDate(boolean enabled) {
        setSetting("extractAddressChangeDate", enabled);
    }

    public void setExtractBloodGroup(boolean enabled) {
        setSetting("extractBloodGroup", enabled);
    }

    public void setExtractDateOfIssue(boolean enabled) {
        setSetting("extractDateOfIssue", enabled);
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
            return "Singapore ID back side";
        }

        @NonNull
        public String getCardNumber() {
            return getString("cardNumber");
        }

        @NonNull
        public String getAddress() {
            return getString("address");
        }

        @NonNull
        public DateResult getAddressChangeDate() {
            return getDate("addressChangeDate");
        }

        @NonNull
        public String getBloodGroup() {
            return getString("bloodGroup");
        }

        @NonNull
        public DateResult getDateOfIssue() {
            return getDate("dateOfIssue");
        }

        @Nullable
        public Image getFullDocumentImage() {
            return getImage("fullDocumentImage");
        }
    }
}
