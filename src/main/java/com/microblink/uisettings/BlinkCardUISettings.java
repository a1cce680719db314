package com.microblink.uisettings;

import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.microblink.activity.BlinkCardActivity;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.library.R;
import com.microblink.uisettings.options.ScanInstructionsUIOptions;
import com.microblink.uisettings.options.SplashScreenUIOptions;
import com.microblink.uisettings.options.TopButtonsUIOptions;

/**
 * {@link UISettings} implementation for {@link BlinkCardActivity}. It holds first and second
 * side scanning instructions, top button icons and a custom splash screen layout.
 */
public class BlinkCardUISettings extends BaseVerificationUISettings implements ScanInstructionsUIOptions, SplashScreenUIOptions, TopButtonsUIOptions {
    /**
     * Keys are namespaced with "BlinkCardActivity". Options with the same name in
     * DocumentVerificationUISettings therefore use different keys and never collide in one intent.
     */
    private static final String firstSideInstructionsIdKey =  UISettings.buildOptionKeyConstant("BlinkCardActivity", "firstSideInstructions");
    /**
     * The resource ID and the literal string for each instruction are stored under separate keys
     * and do not overwrite each other.
     */
    private static final String firstSideInstructionsKey =  UISettings.buildOptionKeyConstant("BlinkCardActivity", "firstSideInstructionsString");
    private static final String secondSideInstructionsIdKey =  UISettings.buildOptionKeyConstant("BlinkCardActivity", "secondSideInstructions");
    private static final String secondSideInstructionsKey =  UISettings.buildOptionKeyConstant("BlinkCardActivity", "secondSideInstructionsString");

    /**
     * Icon getters fall back to a library drawable when unset, unlike the instruction getters,
     * which fall back to 0 or null.
     */
    private static final String backIconKey = buildOptionKeyConstant("BlinkCardActivity", "backIconResource");
    private static final String torchOnIconKey = buildOptionKeyConstant("BlinkCardActivity", "torchOnIconResource");
    private static final String torchOffIconKey = buildOptionKeyConstant("BlinkCardActivity", "torchOffIconResource");

    private static final String splashKey = buildOptionKeyConstant("BlinkCardActivity", "splashResource");

    /**
     * Create settings object with custom {@link RecognizerBundle} for result verification.
     *
     * @param documentRecognizerBundle {@link RecognizerBundle} object that will be used to
     *            perform verification on scanned documents. May be null.
     */
    public BlinkCardUISettings(@Nullable RecognizerBundle documentRecognizerBundle) {
        // Null is allowed here, unlike the public constructor of DocumentVerificationUISettings,
        // which rejects it.
        super(documentRecognizerBundle);
    }

    /**
     * Create settings object by parsing given intent.
     * @param intent intent previously configured by {@link #saveToIntent(Intent)}
     */
    public BlinkCardUISettings(@NonNull Intent intent) {
        super(intent);
    }

    @NonNull
    @Override
    public Class<?> getTargetActivity() {
        // Tells the caller which activity these settings are meant to launch.
        return BlinkCardActivity.class;
    }

    /**
     * @return string resource ID for first side scanning instructions. Return 0 if no resource
     *         ID has been set.
     */
    @Override
    @StringRes
    public int getFirstSideInstructionsResourceID() {
        return readInteger(firstSideInstructionsIdKey, 0);
    }

    /**
     * Set string resource ID for first side scanning instructions.
     *
     * @param resourceID string resource ID for first side scanning instructions.
     */
    @Override
    public void setFirstSideInstructionsResourceID(@StringRes int resourceID) {
        putInteger(firstSideInstructionsIdKey, resourceID);
    }

    /**
     * @return string value for first side scanning instructions. Return null if no value
     *         has been set.
     */
    @Override
    @Nullable
    public String getFirstSideInstructions() {
        return readString(firstSideInstructionsKey);
    }

    /**
     * Set custom string value for first side scanning instructions.
     *
     * @param firstSideInstructions string value for first side scanning
     *            instructions
     */
    @Override
    public void setFirstSideInstructions(@Nullable String firstSideInstructions) {
        // This is the only instruction setter that accepts null. The second-side setter is
        // declared non-null.
        putString(firstSideInstructionsKey, firstSideInstructions);
    }

    /**
     * @return string resource ID for second side scanning instructions. Return 0 if no resource
     *         ID has been set.
     */
    @Override
    @StringRes
    public int getSecondSideInstructionsResourceID() {
        return readInteger(secondSideInstructionsIdKey, 0);
    }

    /**
     * Set string resource ID for second side scanning instructions.
     *
     * @param resourceID string resource ID for second side scanning instructions.
     */
    @Override
    public void setSecondSideInstructionsResourceID(@StringRes int resourceID) {
        putInteger(secondSideInstructionsIdKey, resourceID);
    }

    /**
     * @return string value for second side scanning instructions. Return null if no value
     *         has been set.
     */
    @Override
    @Nullable
    public String getSecondSideInstructions() {
        return readString(secondSideInstructionsKey);
    }

    /**
     * Set custom string value for second side scanning instructions.
     *
     * @param secondSideInstructions string value for second side scanning
     *            instructions
     */
    @Override
    public void setSecondSideInstructions(@NonNull String secondSideInstructions) {
        putString(secondSideInstructionsKey, secondSideInstructions);
    }

    @Override
    public int getBackIconResourceID() {
        // Falls back to the library exit icon when no back icon was set.
        return readInteger(backIconKey, R.drawable.mb_ic_exit);
    }

    @Override
    public void setBackIconResourceID(int resourceID) {
        putInteger(backIconKey, resourceID);
    }

    /**
     * @return the ID of the drawable resource to be used for torch on icon. Returns the default
     * torch on icon if no resource ID has been set.
     */
    @Override
    @DrawableRes
    public int getTorchOnIconResourceID() {
        return readInteger(torchOnIconKey, R.drawable.mb_ic_flash_on_24dp);
    }

    /**
     * Set ID of the drawable resource to be used for torch on icon.
     *
     * @param resourceID drawable resource ID for torch on icon.
     */
    @Override
    public void setTorchOnIconResourceID(@DrawableRes int resourceID) {
        putInteger(torchOnIconKey, resourceID);
    }

    /**
     * @return the ID of the drawable resource to be used for torch off icon. Returns the default
     * torch off icon if no resource ID has been set.
     */
    @Override
    @DrawableRes
    public int getTorchOffIconResourceID() {
        return readInteger(torchOffIconKey, R.drawable.mb_ic_flash_off_24dp);
    }

    /**
     * Set ID of the drawable resource to be used for torch off icon.
     *
     * @param resourceID drawable resource ID for torch off icon.
     */
    @Override
    public void setTorchOffIconResourceID(@DrawableRes int resourceID) {
        putInteger(torchOffIconKey, resourceID);
    }

    /**
     * @return the ID of the splash screen layout. If no ID has been set, this will
     * return 0.
     */
    @Override
    public final int getSplashScreenLayoutResourceID() {
        // Final, so subclasses cannot change the default. 0 means no custom splash layout was set.
        return readInteger(splashKey, 0);
    }

    /**
     * Set custom splash screen layout resource.
     * @param splashScreenLayout ID of the layout of custom splash screen
     */
    @Override
    public final void setSplashScreenLayoutResourceID(int splashScreenLayout) {
        // Final, so every subclass stores the splash layout under the same key.
        putInteger(splashKey, splashScreenLayout);
    }
}
