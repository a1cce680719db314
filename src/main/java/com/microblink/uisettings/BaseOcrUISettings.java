package com.microblink.uisettings;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.uisettings.options.HelpIntentUIOptions;
import com.microblink.uisettings.options.OcrResultDisplayMode;
import com.microblink.uisettings.options.OcrResultDisplayUIOptions;

/**
 * Base class for UI settings of OCR scan activities.
 * It extends {@link BaseScanUISettings} and adds a help intent or help action and the
 * OCR result display mode.
 * <p/>
 * A help action cannot be saved to an intent, so saving to intent fails while a help
 * action is set.
 */
public abstract class BaseOcrUISettings extends BaseScanUISettings
        implements HelpIntentUIOptions, OcrResultDisplayUIOptions {
    private static final String ocrResultDisplayModeKey = buildOptionKeyConstant("BaseOcrOverlay", "showOcrResultMode");

    private static final String helpIntentKey = buildOptionKeyConstant("BaseOcrOverlay", "helpIntent");
    /**
     * Kept only in memory, outside the option store, so it is not carried by the intent and is
     * absent after the intent constructor.
     */
    private Runnable helpAction;

    public BaseOcrUISettings(@NonNull RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    public BaseOcrUISettings(@NonNull Intent intent) {
        super(intent);
    }

    @Override
    public final void saveToIntent(@NonNull Intent intent) {
        // The base options are written before the check, so when the exception is thrown the
        // intent already holds them.
        super.saveToIntent(intent);
        // A Runnable cannot be written to an intent, so a help action set on this object would be
        // silently lost. Clear it before saving.
        if (helpAction != null) {
            throw new IllegalStateException("Unable to save to intent while help action is set");
        }
    }

    @NonNull
    @Override
    public OcrResultDisplayMode getOcrResultDisplayMode() {
        // Falls back to ANIMATED_DOTS when no mode was stored.
        return readParcelable(ocrResultDisplayModeKey, OcrResultDisplayMode.ANIMATED_DOTS);
    }

    @Override
    public void setOcrResultDisplayMode(@Nullable OcrResultDisplayMode displayMode) {
        putParcelable(ocrResultDisplayModeKey, displayMode);
    }

    @Nullable
    @Override
    public final Intent getHelpIntent() {
        return readParcelable(helpIntentKey);
    }

    @Override
    public final void setHelpIntent(@Nullable Intent helpIntent) {
        putParcelable(helpIntentKey, helpIntent);
    }

    @Nullable
    @Override
    public Runnable getHelpAction() {
        return this.helpAction;
    }

    @Override
    public void setHelpAction(@Nullable Runnable helpAction) {
        this.helpAction = helpAction;
    }
}
