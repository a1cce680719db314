package com.microblink.uisettings;

import android.content.Intent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.camera.CameraType;
import com.microblink.hardware.camera.VideoResolutionPreset;
import com.microblink.image.CurrentImageListener;
import com.microblink.image.DebugImageListener;
import com.microblink.uisettings.options.BeepSoundUIOptions;
import com.microblink.uisettings.options.CameraSettingsUIOptions;
import com.microblink.uisettings.options.CurrentImageListenerUIOptions;
import com.microblink.uisettings.options.DebugImageListenerUIOptions;
import com.microblink.uisettings.options.HighResSuccessFrameCaptureUIOptions;

/**
 * Base class for UI settings for activities which support verification.
 * <p/>
 * Holds the {@link RecognizerBundle} used to verify scanned documents and options for
 * the beep sound played on successful scan, camera video preset and camera type,
 * legacy camera API usage, title, message and button text of the "Documents do not match"
 * dialog, debug and current image listeners and high resolution success frame capture.
 */
public abstract class BaseVerificationUISettings extends UISettings implements
        BeepSoundUIOptions, CameraSettingsUIOptions, DebugImageListenerUIOptions, CurrentImageListenerUIOptions, HighResSuccessFrameCaptureUIOptions {

    /**
     * Each key is namespaced with "BaseVerificationActivity". Writer and reader must build the
     * same key, so renaming one means values already saved under the old name are no longer read
     * back.
     */
    private static final String usingLegacyCameraApiKey = buildOptionKeyConstant("BaseVerificationActivity", "usingLegacyCameraAPI");
    private static final String cameraVideoPresetKey = buildOptionKeyConstant("BaseVerificationActivity", "cameraVideoPreset");
    private static final String beepResourceKey = buildOptionKeyConstant("BaseVerificationActivity", "beepResource");
    private static final String documentScanCameraTypeKey = buildOptionKeyConstant("BaseVerificationActivity", "documentScanCameraType");

    /**
     * Every dialog text has two keys: one for a string resource ID and one, with the "String"
     * suffix, for a literal string. They are stored independently, and setting one does not clear
     * the other.
     */
    private static final String dialogNotMatchTitleIdKey = buildOptionKeyConstant("BaseVerificationActivity", "dialogNotMatchTitle");
    private static final String dialogNotMatchTitleKey = buildOptionKeyConstant("BaseVerificationActivity", "dialogNotMatchTitleString");
    private static final String dialogNotMatchMessageIdKey = buildOptionKeyConstant("BaseVerificationActivity", "dialogNotMatchMessage");
    private static final String dialogNotMatchMessageKey = buildOptionKeyConstant("BaseVerificationActivity", "dialogNotMatchMessageString");
    private static final String dialogNotMatchButtonTextIdKey = buildOptionKeyConstant("BaseVerificationActivity", "dialogNotMatchButtonText");
    private static final String dialogNotMatchButtonTextKey = buildOptionKeyConstant("BaseVerificationActivity", "dialogNotMatchButtonTextString");

    private static final String debugImageListenerKey = buildOptionKeyConstant("BaseVerificationActivity", "debugImageListener");
    private static final String currentImageListenerKey = buildOptionKeyConstant("BaseVerificationActivity", "currentImageListener");

    private static final String highResCaptureKey = buildOptionKeyConstant("BaseVerificationActivity", "highResCapture");

    /**
     * Not kept in the option store. saveToIntent writes it separately and the intent constructor
     * rebuilds it.
     */
    private RecognizerBundle documentRecognizerBundle;

    /**
     * Create settings object with given {@link RecognizerBundle} used for verification.
     *
     * @param documentRecognizerBundle {@link RecognizerBundle} object that will be used to
     *            perform verification on scanned documents. May be null.
     */
    protected BaseVerificationUISettings(@Nullable RecognizerBundle documentRecognizerBundle) {
        // Null is accepted here. saveToIntent then writes no bundle, and a settings object read
        // back from that intent also has a null bundle.
        this.documentRecognizerBundle = documentRecognizerBundle;
    }

    /**
     * Create settings object by parsing given intent.
     * @param intent intent previously configured by {@link #saveToIntent(Intent)}
     */
    protected BaseVerificationUISettings(@NonNull Intent intent) {
        super(intent);

        // A fresh bundle is adopted only if the intent holds one. Otherwise the field stays null,
        // which matches a save made with a null bundle.
        RecognizerBundle bundle = new RecognizerBundle();
        if (bundle.existsInIntent(intent)) {
            bundle.loadFromIntent(intent);
            documentRecognizerBundle = bundle;
        }
    }

    /**
     * @return {@link RecognizerBundle} object that will be used to perform verification
     *         on scanned documents. If supplied {@link RecognizerBundle} was null,
     *         return value will also be null.
     */
    @Nullable
    public RecognizerBundle getDocumentRecognizerBundle() {
        return documentRecognizerBundle;
    }

    @Override
    @CallSuper
    public void saveToIntent(@NonNull Intent intent) {
        super.saveToIntent(intent);
        // Skipped when null, so a null bundle survives a save-and-load round trip as null.
        if (documentRecognizerBundle != null) {
            documentRecognizerBundle.saveToIntent(intent);
        }
    }

    /**
     * @return value for configured raw resource ID for playing beep sound. If no resource ID has been set,
     * 0 is returned.
     */
    @Override
    @RawRes
    public int getBeepSoundResourceID() {
        // 0 means no beep resource was set, because 0 is never a valid Android resource ID.
        return readInteger(beepResourceKey, 0);
    }

    /**
     * Set raw resource ID for raw resource containing beep sound.
     * @param resourceID raw resource ID
     */
    @Override
    public void setBeepSoundResourceID(@RawRes int resourceID) {
        putInteger(beepResourceKey, resourceID);
    }
    /**
     * @return desired video capture preset for camera, Default is VIDEO_RESOLUTION_DEFAULT
     */
    @Override
    @NonNull
    public VideoResolutionPreset getCameraVideoPreset() {
        return readParcelable(cameraVideoPresetKey, VideoResolutionPreset.VIDEO_RESOLUTION_DEFAULT);
    }

    /**
     * Set preferred camera video capture resolution preset.
     *
     * @param preset video capture preset
     */
    @Override
    public void setCameraVideoPreset(@NonNull VideoResolutionPreset preset) {
        putParcelable(cameraVideoPresetKey, preset);
    }

    /**
     * @return whether legacy camera API is used. Default is false.
     */
    @Override
    public boolean getUsingLegacyCameraAPI() {
        return readBoolean(usingLegacyCameraApiKey, false);
    }

    /**
     * Set whether or not to use legacy camera API.
     * @param usingLegacyCameraAPI if true, the legacy camera API is used.
     */
    @Override
    public void setUsingLegacyCameraAPI(boolean usingLegacyCameraAPI) {
        putBoolean(usingLegacyCameraApiKey, usingLegacyCameraAPI);
    }

    /**
     * @return which camera type is used to scan documents (front side or back side
     *         camera). Default is CAMERA_BACKFACE.
     */
    @NonNull
    public CameraType getCameraTypeForDocumentScan() {
        // Stored as a parcelable, so the enum value is carried in the intent together with the
        // other options.
        return readParcelable(documentScanCameraTypeKey, CameraType.CAMERA_BACKFACE);
    }

    /**
     * Set which camera will be used for document scans.
     * @param documentScanCameraType camera type for document scans
     */
    public void setCameraTypeForDocumentScan(@NonNull CameraType documentScanCameraType) {
        putParcelable(documentScanCameraTypeKey, documentScanCameraType);
    }

    /**
     * @return string resource ID for title text for "Documents do not match"
     *         dialog. Return 0 if no resource ID has been set.
     */
    @StringRes
    public int getDialogNotMatchTitleResourceID() {
        // Resource-ID getters default to 0 and string getters default to null, so a caller can
        // tell which of the two forms was set.
        return readInteger(dialogNotMatchTitleIdKey, 0);
    }

    /**
     * Set custom string resource ID for title text for "Documents do not match"
     * dialog.
     *
     * @param resourceID string resource ID for title text for "Documents do not match"
     *            dialog.
     */
    public void setDialogNotMatchTitleResourceID(@StringRes int resourceID) {
        putInteger(dialogNotMatchTitleIdKey, resourceID);
    }

    /**
     * @return string value to be used for title text for "Documents do not match"
     *         dialog. Return null if no value has been set.
     */
    @Nullable
    public String getDialogNotMatchTitle() {
        return readString(dialogNotMatchTitleKey);
    }

    /**
     * Set custom string value to be used for title text for "Documents do not match" dialog.
     *
     * @param dialogNotMatchTitle string value for title text for "Documents do not match"
     *            dialog.
     */
    public void setDialogNotMatchTitle(@NonNull String dialogNotMatchTitle) {
        putString(dialogNotMatchTitleKey, dialogNotMatchTitle);
    }

    /**
     * @return string resource ID for message for "Documents do not match"
     *         dialog. Return 0 if no resource ID has been set.
     */
    @StringRes
    public int getDialogNotMatchMessageResourceID() {
        return readInteger(dialogNotMatchMessageIdKey, 0);
    }

    /**
     * Set string resource ID for message for "Documents do not match"
     * dialog.
     *
     * @param resourceID string resource ID for message for "Documents do not match"
     *            dialog.
     */
    public void setDialogNotMatchMessageResourceID(@StringRes int resourceID) {
        putInteger(dialogNotMatchMessageIdKey, resourceID);
    }

    /**
     * @return string value to be used for message for "Documents do not match"
     *         dialog. Return null if no value has been set.
     */
    @Nullable
    public String getDialogNotMatchMessage() {
        return readString(dialogNotMatchMessageKey);
    }

    /**
     * Set custom string value to be used for message for "Documents do not match"
     * dialog.
     *
     * @param dialogNotMatchMessage string value for message for "Documents do not match"
     *            dialog.
     */
    public void setDialogNotMatchMessage(@NonNull String dialogNotMatchMessage) {
        putString(dialogNotMatchMessageKey, dialogNotMatchMessage);
    }
    /**
     * @return string resource ID for positive button text for "Documents do not match"
     *         dialog. Return 0 if no resource ID has been set.
     */
    @StringRes
    public int getDialogNotMatchButtonTextResourceID() {
        return readInteger(dialogNotMatchButtonTextIdKey, 0);
    }

    /**
     * Set string resource ID for positive button text for "Documents do not match"
     * dialog.
     *
     * @param resourceID string resource ID for positive button text for "Documents do not match"
     *            dialog.
     */
    public void setDialogNotMatchButtonTextResourceID(@StringRes int resourceID) {
        putInteger(dialogNotMatchButtonTextIdKey, resourceID);
    }

    /**
     * @return string value to be used for positive button text for "Documents do not match"
     *         dialog. Return null if no value has been set.
     */
    @Nullable
    public String getDialogNotMatchButtonText() {
        return readString(dialogNotMatchButtonTextKey);
    }

    /**
     * Set custom string value to be used for positive button text for "Documents do not match"
     * dialog.
     *
     * @param dialogNotMatchButtonText string value for positive button text for "Documents do not match"
     *            dialog.
     */
    public void setDialogNotMatchButtonText(@NonNull String dialogNotMatchButtonText) {
        putString(dialogNotMatchButtonTextKey, dialogNotMatchButtonText);
    }

    /**
     * @return registered DebugImageListener object.
     */
    @Override
    @Nullable
    public final DebugImageListener getDebugImageListener() {
        // Final, so subclasses cannot route the listener around the option store. It is read back
        // from the same store it was written to.
        return readParcelable(debugImageListenerKey);
    }

    /**
     * Set object that implements {@link DebugImageListener}. Set {@code null} if you want
     * to disable this feature.
     * @param debugImageListener instance of debug image listener object.
     */
    @Override
    public final void setDebugImageListener(@Nullable DebugImageListener debugImageListener) {
        // Passing null stores null, which the getter returns and which turns the feature off.
        putParcelable(debugImageListenerKey, debugImageListener);
    }

    /**
     * @return registered {@link CurrentImageListener}.
     */
    @Override
    @Nullable
    public CurrentImageListener getCurrentImageListener() {
        return readParcelable(currentImageListenerKey);
    }

    /**
     * Set listener that receives the frames being processed. Set {@code null} if you want
     * to disable this feature.
     * @param currentImageListener current image listener for forwarding frames for processing
     */
    @Override
    public void setCurrentImageListener(@Nullable CurrentImageListener currentImageListener) {
        // Unlike the debug listener accessors, these are not final and may be overridden by
        // subclasses.
        putParcelable(currentImageListenerKey, currentImageListener);
    }

    @Override
    public void enableHighResSuccessFrameCapture(boolean enable) {
        putBoolean(highResCaptureKey, enable);
    }

    @Override
    public boolean isHighResSuccessFrameCaptureEnabled() {
        // Defaults to false when enableHighResSuccessFrameCapture was never called.
        return readBoolean(highResCaptureKey, false);
    }
}
