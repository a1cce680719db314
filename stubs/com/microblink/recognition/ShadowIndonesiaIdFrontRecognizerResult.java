// Stand-in for the scanning engine's native library, part result: a Robolectric shadow taking IndonesiaIdFrontRecognizer.Result's native calls to NativeEngine.
package com.microblink.recognition;

import com.microblink.entities.recognizers.blinkid.indonesia.IndonesiaIdFrontRecognizer;
import com.microblink.results.date.DateResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Settings and fields are kept under the native method's name without NativeGet/NativeSet. */
@Implements(value = IndonesiaIdFrontRecognizer.Result.class, isInAndroidSdk = false)
public class ShadowIndonesiaIdFrontRecognizerResult {

    @Implementation
    protected static long nativeConstruct() {
        // Unlike the real result, which the native scanning library fills from a scanned document,
        // each getter here only returns what a test has stored in NativeEngine under the field's
        // key, and a new context starts in the state "Empty".
        long context = NativeEngine.construct();
        NativeEngine.setState(context, "Empty");
        return context;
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
    protected static String addressNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "address");
    }

    @Implementation
    protected static DateResult dateOfBirthNativeGet(long nativeContext) {
        return new DateResult(NativeEngine.getString(nativeContext, "dateOfBirth"));
    }

    @Implementation
    protected static String districtNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "district");
    }

    @Implementation
    protected static String documentNumberNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "documentNumber");
    }

    @Implementation
    protected static String citizenshipNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "citizenship");
    }

    @Implementation
    protected static byte[] encodedFaceImageNativeGet(long nativeContext) {
        Object encoded = NativeEngine.get(nativeContext, "encodedFaceImage");
        // A null or non-byte-array value under the key comes back as an empty array, not as
        // encoded image bytes from a scan.
        return encoded instanceof byte[] ? (byte[]) encoded : new byte[0];
    }

    @Implementation
    protected static byte[] encodedFullDocumentImageNativeGet(long nativeContext) {
        Object encoded = NativeEngine.get(nativeContext, "encodedFullDocumentImage");
        return encoded instanceof byte[] ? (byte[]) encoded : new byte[0];
    }

    @Implementation
    protected static byte[] encodedSignatureImageNativeGet(long nativeContext) {
        Object encoded = NativeEngine.get(nativeContext, "encodedSignatureImage");
        return encoded instanceof byte[] ? (byte[]) encoded : new byte[0];
    }

    @Implementation
    protected static long faceImageNativeGet(long nativeContext) {
        return NativeEngine.getImage(nativeContext, "faceImage");
    }

    @Implementation
    protected static String nameNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "name");
    }

    @Implementation
    protected static String placeOfBirthNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "placeOfBirth");
    }

    @Implementation
    protected static String cityNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "city");
    }

    @Implementation
    protected static String provinceNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "province");
    }

    @Implementation
    protected static long signatureImageNativeGet(long nativeContext) {
        return NativeEngine.getImage(nativeContext, "signatureImage");
    }

    @Implementation
    protected static String sexNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "sex");
    }

    @Implementation
    protected static String religionNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "religion");
    }

    @Implementation
    protected static String maritalStatusNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "maritalStatus");
    }

    @Implementation
    protected static String occupationNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "occupation");
    }

    @Implementation
    protected static DateResult dateOfExpiryNativeGet(long nativeContext) {
        return new DateResult(NativeEngine.getString(nativeContext, "dateOfExpiry"));
    }

    @Implementation
    protected static boolean dateOfExpiryPermanentNativeGet(long nativeContext) {
        // The native library returns its own flag, while here the stored text is parsed:
        // Boolean.parseBoolean gives true only for "true" in any letter case, so null or any other
        // text reads as false.
        return Boolean.parseBoolean(NativeEngine.getString(nativeContext, "dateOfExpiryPermanent"));
    }

    @Implementation
    protected static String bloodTypeNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "bloodType");
    }

    @Implementation
    protected static String rtNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "rt");
    }

    @Implementation
    protected static String rwNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "rw");
    }

    @Implementation
    protected static String kelDesaNativeGet(long nativeContext) {
        return NativeEngine.getString(nativeContext, "kelDesa");
    }

    @Implementation
    protected static long fullDocumentImageNativeGet(long nativeContext) {
        return NativeEngine.getImage(nativeContext, "fullDocumentImage");
    }
}
