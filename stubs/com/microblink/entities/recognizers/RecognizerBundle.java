// Stand-in for the scanning engine's recognizer bundle: the recognizers a runner view uses, with their run settings.
package com.microblink.entities.recognizers;

import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class RecognizerBundle {
    private static final String INTENT_KEY = "com.microblink.entities.recognizers.RecognizerBundle";

    public enum FrameQualityEstimationMode {
        AUTOMATIC,
        ALWAYS_ON,
        ALWAYS_OFF
    }

    public enum RecognitionMode {
        RECOGNITION,
        RECOGNITION_TEST,
        DETECTION_TEST
    }

    private Recognizer<?, ?>[] mRecognizers;
    private RecognitionMode mRecognitionMode = RecognitionMode.RECOGNITION;
    private int mNumMsBeforeTimeout = 10000;

    public RecognizerBundle(@NonNull Recognizer<?, ?>... recognizers) {
        mRecognizers = recognizers;
    }

    @NonNull
    public Recognizer<?, ?>[] getRecognizers() {
        return mRecognizers;
    }

    public void setFrameQualityEstimationMode(@NonNull FrameQualityEstimationMode mode) {
    }

    @NonNull
    public RecognitionMode getRecognitionMode() {
        return mRecognitionMode;
    }

    public void setNumMsBeforeTimeout(int numMsBeforeTimeout) {
        mNumMsBeforeTimeout = numMsBeforeTimeout;
    }

    public int getNumMsBeforeTimeout() {
        return mNumMsBeforeTimeout;
    }

    public void saveToIntent(@NonNull Intent intent) {
        intent.putExtra(INTENT_KEY, mRecognizers);
    }

    public boolean existsInIntent(@NonNull Intent intent) {
        return intent.hasExtra(INTENT_KEY);
    }

    /** Takes the results of the recognizers saved in the intent into this bundle's recognizers (an empty bundle takes the recognizers). */
    @SuppressWarnings("unchecked")
    public void loadFromIntent(@NonNull Intent intent) {
        Parcelable[] saved = intent.getParcelableArrayExtra(INTENT_KEY);
        if (saved == null)
            return;
        if (mRecognizers.length == 0) {
            // an empty bundle (a screen reading its settings) takes the saved recognizers themselves
            mRecognizers = new Recognizer<?, ?>[saved.length];
            for (int i = 0; i < saved.length; i++)
                mRecognizers[i] = (Recognizer<?, ?>) saved[i];
            return;
        }
        for (int i = 0; i < saved.length && i < mRecognizers.length; i++)
            ((Recognizer) mRecognizers[i]).consumeResultFrom((Recognizer) saved[i]);
    }

    public void saveState() {
    }

    public void clearSavedState() {
    }
}
