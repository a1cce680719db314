// Stand-in for the scanning engine's native library, part recognizer: a Robolectric shadow taking IndonesiaIdFrontRecognizer's native calls to NativeEngine.
package com.microblink.recognition;

import com.microblink.entities.recognizers.blinkid.indonesia.IndonesiaIdFrontRecognizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Settings and fields are kept under the native method's name without NativeGet/NativeSet. */
@Implements(value = IndonesiaIdFrontRecognizer.class, isInAndroidSdk = false)
public class ShadowIndonesiaIdFrontRecognizer {
    /** Image DPI until one is set. */
    private static final int DEFAULT_DPI = 250;

    @Implementation
    protected static long nativeConstruct() {
        return NativeEngine.constructRecognizer();
    }

    @Implementation
    protected static void nativeDestruct(long nativeContext) {
        NativeEngine.destruct(nativeContext);
    }

    @Implementation
    protected static void nativeDeserialize(long nativeContext, byte[] state) {
        NativeEngine.deserialize(nativeContext, state);
    }

    @Implementation
    protected static byte[] nativeSerialize(long nativeContext) {
        return NativeEngine.serialize(nativeContext);
    }

    @Implementation
    protected static long nativeCopy(long nativeContext) {
        return NativeEngine.copy(nativeContext);
    }

    @Implementation
    protected static void nativeConsumeResult(long nativeContext, long nativeResultContext) {
        NativeEngine.consumeResult(nativeContext, nativeResultContext);
    }

    @Implementation
    protected static long nativeGetNativeResultContext(long nativeContext) {
        return NativeEngine.resultOf(nativeContext);
    }

    @Implementation
    protected static int faceImageDpiNativeGet(long nativeContext) {
        return NativeEngine.getInt(nativeContext, "faceImageDpi", DEFAULT_DPI);
    }

    @Implementation
    protected static void faceImageDpiNativeSet(long nativeContext, int dpi) {
        NativeEngine.set(nativeContext, "faceImageDpi", dpi);
    }

    @Implementation
    protected static int fullDocumentImageDpiNativeGet(long nativeContext) {
        return NativeEngine.getInt(nativeContext, "fullDocumentImageDpi", DEFAULT_DPI);
    }

    @Implementation
    protected static void fullDocumentImageDpiNativeSet(long nativeContext, int dpi) {
        NativeEngine.set(nativeContext, "fullDocumentImageDpi", dpi);
    }

    @Implementation
    protected static void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors) {
        NativeEngine.set(nativeContext, "fullDocumentImageExtensionFactors", factors);
    }

    @Implementation
    protected static float[] fullDocumentImageExtensionFactorsNativeGet(long nativeContext) {
        return (float[]) NativeEngine.get(nativeContext, "fullDocumentImageExtensionFactors");
    }

    @Implementation
    protected static int signatureImageDpiNativeGet(long nativeContext) {
        return NativeEngine.getInt(nativeContext, "signatureImageDpi", DEFAULT_DPI);
    }

    @Implementation
    protected static void signatureImageDpiNativeSet(long nativeContext, int dpi) {
        NativeEngine.set(nativeContext, "signatureImageDpi", dpi);
    }

    @Implementation
    protected static boolean returnFaceImageNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "returnFaceImage");
    }

    @Implementation
    protected static void returnFaceImageNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "returnFaceImage", enabled);
    }

    /**
     * Until an extract setter has run, every extract getter in this shadow reads false, because
     * NativeEngine.getBoolean treats a missing key as false. The BlinkID recognizer instead
     * reports extraction as on by default. NativeEngine.deliver drops a text field only on an
     * explicit false, so an unset field is still delivered even though its getter says false.
     */
    @Implementation
    protected static boolean extractBloodTypeNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractBloodType");
    }

    @Implementation
    protected static void extractBloodTypeNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractBloodType", enabled);
    }

    @Implementation
    protected static boolean extractOccupationNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractOccupation");
    }

    @Implementation
    protected static void extractOccupationNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractOccupation", enabled);
    }

    @Implementation
    protected static boolean returnFullDocumentImageNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "returnFullDocumentImage");
    }

    @Implementation
    protected static void returnFullDocumentImageNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "returnFullDocumentImage", enabled);
    }

    @Implementation
    protected static boolean encodeFaceImageNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "encodeFaceImage");
    }

    @Implementation
    protected static void encodeFaceImageNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "encodeFaceImage", enabled);
    }

    @Implementation
    protected static boolean encodeFullDocumentImageNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "encodeFullDocumentImage");
    }

    @Implementation
    protected static void encodeFullDocumentImageNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "encodeFullDocumentImage", enabled);
    }

    @Implementation
    protected static boolean extractDistrictNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractDistrict");
    }

    @Implementation
    protected static void extractDistrictNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractDistrict", enabled);
    }

    @Implementation
    protected static boolean extractMaritalStatusNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractMaritalStatus");
    }

    @Implementation
    protected static void extractMaritalStatusNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractMaritalStatus", enabled);
    }

    @Implementation
    protected static boolean extractRwNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractRw");
    }

    @Implementation
    protected static void extractRwNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractRw", enabled);
    }

    @Implementation
    protected static boolean returnSignatureImageNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "returnSignatureImage");
    }

    @Implementation
    protected static void returnSignatureImageNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "returnSignatureImage", enabled);
    }

    @Implementation
    protected static boolean extractDateOfExpiryNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractDateOfExpiry");
    }

    @Implementation
    protected static void extractDateOfExpiryNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractDateOfExpiry", enabled);
    }

    @Implementation
    protected static boolean extractRtNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractRt");
    }

    @Implementation
    protected static void extractRtNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractRt", enabled);
    }

    @Implementation
    protected static boolean extractNameNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractName");
    }

    @Implementation
    protected static void extractNameNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractName", enabled);
    }

    @Implementation
    protected static boolean encodeSignatureImageNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "encodeSignatureImage");
    }

    @Implementation
    protected static void encodeSignatureImageNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "encodeSignatureImage", enabled);
    }

    @Implementation
    protected static boolean detectGlareNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "detectGlare");
    }

    @Implementation
    protected static void detectGlareNativeSet(long nativeContext, boolean detect) {
        NativeEngine.set(nativeContext, "detectGlare", detect);
    }

    @Implementation
    protected static boolean extractCityNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractCity");
    }

    @Implementation
    protected static void extractCityNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractCity", enabled);
    }

    @Implementation
    protected static boolean extractKelDesaNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractKelDesa");
    }

    @Implementation
    protected static void extractKelDesaNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractKelDesa", enabled);
    }

    @Implementation
    protected static boolean extractAddressNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractAddress");
    }

    @Implementation
    protected static void extractAddressNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractAddress", enabled);
    }

    @Implementation
    protected static boolean extractReligionNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractReligion");
    }

    @Implementation
    protected static void extractReligionNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractReligion", enabled);
    }

    @Implementation
    protected static boolean extractCitizenshipNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractCitizenship");
    }

    @Implementation
    protected static void extractCitizenshipNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractCitizenship", enabled);
    }

    @Implementation
    protected static boolean extractPlaceOfBirthNativeGet(long nativeContext) {
        return NativeEngine.getBoolean(nativeContext, "extractPlaceOfBirth");
    }

    @Implementation
    protected static void extractPlaceOfBirthNativeSet(long nativeContext, boolean enabled) {
        NativeEngine.set(nativeContext, "extractPlaceOfBirth", enabled);
    }
}
