package com.microblink.uisettings;

import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.microblink.activity.DocumentVerificationActivity;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.library.R;
import com.microblink.uisettings.options.ScanInstructionsUIOptions;
import com.microblink.uisettings.options.TopButtonsUIOptions;

/**
 * {@link UISettings} implementation for {@link DocumentVerificationActivity}. It holds titles,
 * splash messages and icons, scanning instructions and instruction icons for the first and the
 * second side of the document, top button icons and the glare warning message.
 */
public class DocumentVerificationUISettings extends BaseVerificationUISettings
                implements ScanInstructionsUIOptions, TopButtonsUIOptions {
    /**
     * Keys are namespaced with "DocumentVerificationActivity", so they stay apart from the
     * BlinkCardActivity keys even for options with the same name.
     */
    private static final String firstSideTitleIdKey = buildOptionKeyConstant("DocumentVerificationActivity", "firstSideTitle");
    /**
     * The resource ID and the literal string for a text are separate entries, and setting one
     * leaves the other unchanged.
     */
    private static final String firstSideTitleKey = buildOptionKeyConstant("DocumentVerificationActivity", "firstSideTitleString");
    private static final String firstSideSplashMessageIdKey = buildOptionKeyConstant("DocumentVerificationActivity", "firstSideSplashMessage");
    private static final String firstSideSplashMessageKey = buildOptionKeyConstant("DocumentVerificationActivity", "firstSideSplashMessageString");
    private static final String firstSideSplashIconKey = buildOptionKeyConstant("DocumentVerificationActivity", "firstSideSplashIcon");
    private static final String firstSideInstructionsIdKey = buildOptionKeyConstant("DocumentVerificationActivity", "firstSideInstructions");
    private static final String firstSideInstructionsKey = buildOptionKeyConstant("DocumentVerificationActivity", "firstSideInstructionsString");
    private static final String firstSideInstructionsIconKey = buildOptionKeyConstant("DocumentVerificationActivity", "firstSideInstructionsIcon");
    private static final String secondSideTitleIdKey = buildOptionKeyConstant("DocumentVerificationActivity", "secondSideTitle");
    private static final String secondSideTitleKey = buildOptionKeyConstant("DocumentVerificationActivity", "secondSideTitleString");
    private static final String secondSideSplashMessageIdKey = buildOptionKeyConstant("DocumentVerificationActivity", "secondSideSplashMessage");
    private static final String secondSideSplashMessageKey = buildOptionKeyConstant("DocumentVerificationActivity", "secondSideSplashMessageString");
    private static final String secondSideSplashIconKey = buildOptionKeyConstant("DocumentVerificationActivity", "secondSideSplashIcon");
    private static final String secondSideInstructionsIdKey =  buildOptionKeyConstant("DocumentVerificationActivity", "secondSideInstructions");
    private static final String secondSideInstructionsKey =  buildOptionKeyConstant("DocumentVerificationActivity", "secondSideInstructionsString");
    private static final String secondSideInstructionsIconKey = buildOptionKeyConstant("DocumentVerificationActivity", "secondSideInstructionsIcon");
    private static final String torchOnIconKey = buildOptionKeyConstant("DocumentVerificationActivity", "torchOnIconResource");
    private static final String torchOffIconKey = buildOptionKeyConstant("DocumentVerificationActivity", "torchOffIconResource");
    private static final String backIconKey = buildOptionKeyConstant("DocumentVerificationActivity", "backIconResource");
    private static final String glareMessageIdKey = buildOptionKeyConstant("DocumentVerificationActivity", "glareMessage");
    private static final String glareMessageKey = buildOptionKeyConstant("DocumentVerificationActivity", "glareMessageString");

    /**
     * Lets subclasses start with no bundle, bypassing the null check in the public constructor.
     * The cast is needed because a bare null would match both the RecognizerBundle and the Intent
     * constructors.
     */
    protected DocumentVerificationUISettings() {
        super((RecognizerBundle) null);
    }

    /**
     * Create settings object with custom {@link RecognizerBundle} for
     * result verification.
     *
     * @param documentRecognizerBundle {@link RecognizerBundle} object that will be used to
     *            perform verification on scanned documents. Must not be null.
     * @throws IllegalArgumentException if given {@link RecognizerBundle} is null
     */
    public DocumentVerificationUISettings(@NonNull RecognizerBundle documentRecognizerBundle) {
        // The super call must come first, so the bundle is already stored before it is checked.
        super(documentRecognizerBundle);

        // A null bundle is rejected even though the base class accepts it. The intent constructor
        // does not repeat this check.
        if (documentRecognizerBundle == null) {
            throw new IllegalArgumentException("Document RecognizerBundle must not be null!");
        }
    }

    /**
     * Create settings object by parsing given intent.
     * @param intent intent previously configured by {@link #saveToIntent(Intent)}
     */
    public DocumentVerificationUISettings(@NonNull Intent intent) {
        super(intent);
    }

    /**
     * @return string resource ID for first side title text. Return 0 if no resource
     *          ID has been set.
     */
    @StringRes
    public int getFirstSideTitleResourceID() {
        // Defaults to 0, while the second-side title getter takes its default from the caller.
        return readInteger(firstSideTitleIdKey, 0);
    }

    /**
     * Set string resource ID for first side title text.
     *
     * @param resourceID string resource ID for first side title text.
     */
    public void setFirstSideTitleResourceID(@StringRes int resourceID) {
        putInteger(firstSideTitleIdKey, resourceID);
    }

    /**
     * @return string value for first side title text. Return null if no value
     *         has been set.
     */
    @Nullable
    public String getFirstSideTitle() {
        return readString(firstSideTitleKey);
    }

    /**
     * Set custom string value for first side title text.
     *
     * @param firstSideTitle string value for first side title text.
     */
    public void setFirstSideTitle(@NonNull String firstSideTitle) {
        putString(firstSideTitleKey, firstSideTitle);
    }

    /**
     * @return string resource ID for first side splash message text. If no resource
     * ID has been set, parameter will be returned.
     */
    @StringRes
    public int getFirstSideSplashMessageResourceID(@StringRes int defaultValueResourceID) {
        // The caller supplies the fallback, so an unset value returns that argument rather than 0.
        // For example, passing 42 returns 42 until a value is set.
        return readInteger(firstSideSplashMessageIdKey, defaultValueResourceID);
    }

    /**
     * Set string resource ID for first side splash message text.
     *
     * @param resourceID string resource ID for first side splash message text.
     */
    public void setFirstSideSplashMessageResourceID(@StringRes int resourceID) {
        putInteger(firstSideSplashMessageIdKey, resourceID);
    }

    /**
     * @return string value for first side splash message text. Return null if no value
     *         has been set.
     */
    @Nullable
    public String getFirstSideSplashMessage() {
        return readString(firstSideSplashMessageKey);
    }

    /**
     * Set custom string value for first side splash message text.
     *
     * @param firstSideSplashMessage string value for first side splash message text.
     */
    public void setFirstSideSplashMessage(@NonNull String firstSideSplashMessage) {
        putString(firstSideSplashMessageKey, firstSideSplashMessage);
    }

    /**
     * @return string resource ID for second side title text. If no resource
     * ID has been set, parameter will be returned.
     */
    @StringRes
    public int getSecondSideTitleResourceID(@StringRes int defaultValueResourceID) {
        // An unset value returns the argument. A stored 0 is returned as 0 and does not fall back.
        return readInteger(secondSideTitleIdKey, defaultValueResourceID);
    }

    /**
     * Set string resource ID for second side title text.
     *
     * @param resourceID string resource ID for second side title text.
     */
    public void setSecondSideTitleResourceID(@StringRes int resourceID) {
        putInteger(secondSideTitleIdKey, resourceID);
    }

    /**
     * @return string value for second side title text. Return null if no value
     *         has been set.
     */
    @Nullable
    public String getSecondSideTitle() {
        return readString(secondSideTitleKey);
    }

    /**
     * Set custom string value for second side title text.
     *
     * @param secondSideTitle string value for second side title text.
     */
    public void setSecondSideTitle(@NonNull String secondSideTitle) {
        putString(secondSideTitleKey, secondSideTitle);
    }

    /**
     * @return string resource ID for second side splash message text. If no resource
     * ID has been set, parameter will be returned.
     */
    @StringRes
    public int getSecondSideSplashMessageResourceID(@StringRes int defaultValueResourceID) {
        return readInteger(secondSideSplashMessageIdKey, defaultValueResourceID);
    }

    /**
     * Set string resource ID for second side splash message text.
     *
     * @param resourceID string resource ID for second side splash message text.
     */
    public void setSecondSideSplashMessageResourceID(@StringRes int resourceID) {
        putInteger(secondSideSplashMessageIdKey, resourceID);
    }

    /**
     * @return string value for second side splash message text. Return null if no value
     *         has been set.
     */
    @Nullable
    public String getSecondSideSplashMessage() {
        return readString(secondSideSplashMessageKey);
    }

    /**
     * Set custom string value for second side splash message text.
     *
     * @param secondSideSplashMessage string value for second side splash message text.
     */
    public void setSecondSideSplashMessage(@NonNull String secondSideSplashMessage) {
        putString(secondSideSplashMessageKey, secondSideSplashMessage);
    }

    /**
     * Returns the first side splash icon
     *
     * @param defaultResourceID ID of the drawable resource that will be returned if no
     *                          drawable resource was set for the first side splash icon
     * @return resource ID of first side splash icon
     */
    @DrawableRes
    public int getFirstSideSplashIconResourceID(@DrawableRes int defaultResourceID) {
        // No library default is built in. The caller decides which icon to show when none was set.
        return readInteger(firstSideSplashIconKey, defaultResourceID);
    }

    /**
     * Sets the first side splash icon
     *
     * @param firstSideSplashIconResourceID ID of the drawable resource that will be displayed as first side
     *                                      splash icon
     */
    public void setFirstSideSplashIconResourceID(@DrawableRes int firstSideSplashIconResourceID) {
        putInteger(firstSideSplashIconKey, firstSideSplashIconResourceID);
    }

    /**
     * Returns the second side splash icon
     *
     * @param defaultResourceID ID of the drawable resource that will be returned if no
     *                          drawable resource was set for the second side splash icon
     * @return resource ID of second side splash icon
     */
    @DrawableRes
    public int getSecondSideSplashIconResourceID(@DrawableRes int defaultResourceID) {
        return readInteger(secondSideSplashIconKey, defaultResourceID);
    }

    /**
     * Sets the second side splash icon
     *
     * @param secondSideSplashIconResourceID ID of the drawable resource that will be displayed as second side
     *                                      splash icon
     */
    public void setSecondSideSplashIconResourceID(@DrawableRes int secondSideSplashIconResourceID) {
        putInteger(secondSideSplashIconKey, secondSideSplashIconResourceID);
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
    public void setFirstSideInstructions(@NonNull String firstSideInstructions) {
        putString(firstSideInstructionsKey, firstSideInstructions);
    }

    /**
     * Returns the first side instructions icon
     *
     * @return resource ID of first side instructions icon
     */
    @DrawableRes
    public int getFirstSideInstructionsIconResourceID() {
        // Falls back to the library front-side icon, unlike the splash icons, which use a
        // caller-supplied default.
        return readInteger(firstSideInstructionsIconKey, R.drawable.mb_frontid_white);
    }

    /**
     * Sets the first side instructions icon
     *
     * @param firstSideInstructionsIconResourceID ID of the drawable resource that will be displayed as first side
     *                                      instructions icon
     */
    public void setFirstSideInstructionsIconResourceID(@DrawableRes int firstSideInstructionsIconResourceID) {
        putInteger(firstSideInstructionsIconKey, firstSideInstructionsIconResourceID);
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

    /**
     * Returns the second side instructions icon
     *
     * @return resource ID of second side instructions icon
     */
    @DrawableRes
    public int getSecondSideInstructionsIconResourceID() {
        // Falls back to the library back-side icon when none was set.
        return readInteger(secondSideInstructionsIconKey, R.drawable.mb_backid_white);
    }

    /**
     * Sets the second side instructions icon
     *
     * @param secondSideInstructionsIconResourceID ID of the drawable resource that will be displayed as second side
     *                                      instructions icon
     */
    public void setSecondSideInstructionsIconResourceID(@DrawableRes int secondSideInstructionsIconResourceID) {
        putInteger(secondSideInstructionsIconKey, secondSideInstructionsIconResourceID);
    }

    @Override
    @DrawableRes
    public int getBackIconResourceID() {
        // Falls back to the library exit icon, the same default BlinkCardUISettings uses.
        return readInteger(backIconKey, R.drawable.mb_ic_exit);
    }

    @Override
    public void setBackIconResourceID(@DrawableRes int backIconResourceID) {
        putInteger(backIconKey, backIconResourceID);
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
     * @return ID of the string resource used for glare warning.
     * If no ID has been set, this will return 0.
     */
    @StringRes
    public int getGlareMessageResourceID() {
        // 0 means no resource was set. A literal glare message is stored separately under its own
        // key.
        return readInteger(glareMessageIdKey, 0);
    }

    /**
     * Set custom string resource for glare warning.
     *
     * @param glareMessageResourceID ID of a resource that contains the string for the glare warning.
     */
    public void setGlareMessageResourceID(@StringRes int glareMessageResourceID) {
        putInteger(glareMessageIdKey, glareMessageResourceID);
    }

    /**
     * @return custom string for glare warning. Return null if no value has been set.
     */
    @Nullable
    public String getGlareMessage() {
        return readString(glareMessageKey);
    }

    /**
     * Set custom string for glare warning.
     *
     * @param glareMessage string for the glare warning.
     */
    public void setGlareMessage(@NonNull String glareMessage) {
        putString(glareMessageKey, glareMessage);
    }

    @Override
    @NonNull
    public Class<?> getTargetActivity() {
        // Tells the caller which activity these settings are meant to launch.
        return DocumentVerificationActivity.class;
    }
}
