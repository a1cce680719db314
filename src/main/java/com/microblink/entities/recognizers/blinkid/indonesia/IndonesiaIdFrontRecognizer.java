/*
 * Configures native recognition of the front of an Indonesian identity card and exposes what it
 * reads, while holding no field data in Java. Every setting and every result value lives behind a
 * long native context handle, passed to static native methods. The outer recognizer creates that
 * context, asks it for the handle of its result, and wraps that handle in the nested Result.
 * Settings go through the recognizer, and read values come back through its Result getters. Both
 * classes override the serialize, deserialize, copy and destroy hooks of their Recognizer base
 * types. Their Parcelable creators build a fresh native context before restoring state from the
 * parcel.
 */
package com.microblink.entities.recognizers.blinkid.indonesia;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.imageoptions.FaceImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.SignatureImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.DpiOptionsUtils;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.FaceImageDpiOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.FullDocumentImageDpiOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.SignatureImageDpiOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.encode.EncodeFaceImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.encode.EncodeFullDocumentImagesOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.encode.EncodeSignatureImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.extension.FullDocumentImageExtensionOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.extension.ImageExtensionFactors;
import com.microblink.entities.recognizers.blinkid.imageresult.EncodedFaceImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.EncodedFullDocumentImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.EncodedSignatureImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.FaceImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.FullDocumentImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.SignatureImageResult;
import com.microblink.entities.settings.GlareDetectorOptions;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.results.date.DateResult;

/**
 * A recognizer for scanning Indonesia issued Id front side.<br/>
 * The result of this recognizer is {@link IndonesiaIdFrontRecognizer.Result} class and it contains various fields of Indonesia Id front side
 * <br/> { {@link IndonesiaIdFrontRecognizer.Result#getDocumentNumber()}, {@link IndonesiaIdFrontRecognizer.Result#getProvince()}, {@link IndonesiaIdFrontRecognizer.Result#getCity()}, {@link IndonesiaIdFrontRecognizer.Result#getDistrict()},
 * {@link IndonesiaIdFrontRecognizer.Result#getName()},   {@link IndonesiaIdFrontRecognizer.Result#getPlaceOfBirth()},  {@link IndonesiaIdFrontRecognizer.Result#getDateOfBirth()}, {@link IndonesiaIdFrontRecognizer.Result#getSex()},{@link IndonesiaIdFrontRecognizer.Result#getBloodType()},
 * {@link IndonesiaIdFrontRecognizer.Result#getAddress()},{@link IndonesiaIdFrontRecognizer.Result#getRt()},{@link IndonesiaIdFrontRecognizer.Result#getRw()},{@link IndonesiaIdFrontRecognizer.Result#getKelDesa()},
 * {@link IndonesiaIdFrontRecognizer.Result#getReligion()},{@link IndonesiaIdFrontRecognizer.Result#getMaritalStatus()},{@link IndonesiaIdFrontRecognizer.Result#getOccupation()},
 * {@link IndonesiaIdFrontRecognizer.Result#getCitizenship()},{@link IndonesiaIdFrontRecognizer.Result#getDateOfExpiry()}}<br/>
 */
public final class IndonesiaIdFrontRecognizer extends Recognizer<IndonesiaIdFrontRecognizer, IndonesiaIdFrontRecognizer.Result>
        implements FaceImageOptions, FullDocumentImageOptions, SignatureImageOptions, FaceImageDpiOptions,
        FullDocumentImageDpiOptions, SignatureImageDpiOptions, EncodeFaceImageOptions, EncodeFullDocumentImagesOptions,
        EncodeSignatureImageOptions, FullDocumentImageExtensionOptions, GlareDetectorOptions {

    /**
     * Result contains various fields of Indonesia Id
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result<IndonesiaIdFrontRecognizer.Result>
            implements EncodedFaceImageResult, EncodedFullDocumentImageResult, EncodedSignatureImageResult,
            FaceImageResult, FullDocumentImageResult, SignatureImageResult {

        /**
         * Rebuilds a Result from a parcel in two steps: nativeConstruct allocates an empty native
         * result, then readFromParcel fills it. The order matters because every getter and state
         * hook here reaches its data only through getNativeContext, so a handle must exist before
         * state is restored.
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel in) {
                // The native handle is created here, not taken from a recognizer, so this Result
                // stands alone rather than being tied to a recognizer's context.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(in);
                return result;
            }
            // Standard Parcelable array factory; the slots stay null until the framework fills
            // them.
            @Override
            public final Result[] newArray(int size) {
                return new Result[size];
            }
        };

        /**
         * Takes a handle that already exists, either from nativeConstruct, nativeCopy or a
         * recognizer's nativeGetNativeResultContext; this constructor never allocates native
         * memory itself.
         */
        protected Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * Returns the opaque byte array produced natively for this handle; it may be null per its
         * annotation, and deserializeState expects bytes in the same native format.
         */
        @Override
        @Nullable
        protected byte[] serializeState() {
            return nativeSerialize(getNativeContext());
        }

        /**
         * Writes the given bytes into the existing native context in place, so the handle must
         * already be live when this runs.
         */
        @Override
        protected void deserializeState(@NonNull byte[] state) {
            nativeDeserialize(getNativeContext(), state);
        }

        /**
         * Wraps the handle returned by nativeCopy in a new Result, so the clone holds its own
         * handle instead of sharing this one and is destroyed through its own destroyNativeContext
         * call.
         */
        @Override
        public IndonesiaIdFrontRecognizer.Result clone() {
            return new Result(nativeCopy(getNativeContext()));
        }

        /**
         * Uses the handle passed in rather than getNativeContext, so it works with whatever
         * context the base class hands over for release.
         */
        @Override
        protected void destroyNativeContext(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        /**
         * Returns a fixed label only; no scanned values appear here, so logging a Result never
         * prints holder data.
         */
        @Override
        public String toString() {
            return "Indonesia Id Front Recognizer";
        }

        /**
         * The DateResult object comes straight from the native getter; it is marked non-null, so
         * callers do not need a null check.
         */
        @NonNull
        public DateResult getDateOfBirth() {
            return dateOfBirthNativeGet(getNativeContext());
        }

        @Nullable
        @Override
        public Image getFaceImage() {
            // The native getter returns a raw image handle, and 0 stands for no face image. For
            // example, a handle of 0 skips the builder and the method returns null. Any other
            // value is wrapped by ImageBuilder together with this Result.
            long nativeImage = faceImageNativeGet(getNativeContext());
            Image image = null;
            if (nativeImage != 0) {
                image = ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            }
            return image;
        }

        //address of holder
        @NonNull
        public String getAddress(){
            // Like the other string getters, this reads the native context again on each call;
            // nothing is cached in Java, so the value tracks the current native result.
            return addressNativeGet(getNativeContext());
        }
        //kecamatan of holder
        @Deprecated
        @NonNull
        public String getDistrict(){
            // Still reads live data from the native result; @Deprecated only makes the compiler
            // warn callers that use it.
            return districtNativeGet(getNativeContext());
        }

        @NonNull
        @Override
        public byte[] getEncodedSignatureImage() {
            // Returns the native byte array as is with no zero or null check, unlike the image
            // getters, relying on the native side to honour the @NonNull contract.
            return encodedSignatureImageNativeGet(getNativeContext());
        }
        //name of holder
        @NonNull
        public String getName(){
            return nameNativeGet(getNativeContext());
        }
        //Document number
        @NonNull
        public String getDocumentNumber(){
            // Non-null per annotation, so code that checks for a missing number must test the
            // string's content rather than compare it with null.
            return documentNumberNativeGet(getNativeContext());
        }
        //place of birth
        @NonNull
        public String getPlaceOfBirth(){
            return placeOfBirthNativeGet(getNativeContext());
        }
        //sex of holder
        @NonNull
        public String getSex(){
            return sexNativeGet(getNativeContext());
        }

        //citizenship of card holder
        @NonNull
        public String getCitizenship(){
            return citizenshipNativeGet(getNativeContext());
        }
        //province of holder
        @NonNull
        public String getProvince(){
            return provinceNativeGet(getNativeContext());
        }
        //city of holder
        @NonNull
        public String getCity(){
            return cityNativeGet(getNativeContext());
        }
        //religion of holder
        @NonNull
        public String getReligion(){
            return religionNativeGet(getNativeContext());
        }
        //marital status of holder
        @NonNull
        public String getMaritalStatus(){
            return maritalStatusNativeGet(getNativeContext());
        }
        //occupation of holder
        @NonNull
        public String getOccupation(){
            return occupationNativeGet(getNativeContext());
        }
        //blood type of holder
        @Deprecated
        @NonNull
        public String getBloodType(){
            // Deprecated like district, rt, rw and kelDesa, yet the recognizer still offers
            // setExtractBloodType to toggle this field natively.
            return bloodTypeNativeGet(getNativeContext());
        }

        //rt number
        @Deprecated
        @NonNull
        public String getRt(){
            return rtNativeGet(getNativeContext());
        }
        //rw number
        @Deprecated
        @NonNull
        public String getRw(){
            return rwNativeGet(getNativeContext());
        }
        //kelurahan desa number
        @Deprecated
        @NonNull
        public String getKelDesa(){
            return kelDesaNativeGet(getNativeContext());
        }


        //date of expiry
        @NonNull
        public DateResult getDateOfExpiry() {
            // Expiry is returned as a DateResult from native code, separate from the permanence
            // flag below; a caller needs both to interpret expiry.
            return dateOfExpiryNativeGet(getNativeContext());
        }
        //return true  only if the document is permanent
        public boolean isDateOfExpiryPermanent() {
            // Read from its own native getter, independent of getDateOfExpiry, so it holds even
            // when the date object carries no value worth reading.
            return dateOfExpiryPermanentNativeGet(getNativeContext());
        }
        @Nullable
        @Override
        public Image getFullDocumentImage() {
            // Same zero-handle rule as getFaceImage: a native handle of 0 gives null, and any
            // other value becomes an Image built with this Result passed along.
            long nativeImage = fullDocumentImageNativeGet(getNativeContext());
            Image image = null;
            if (nativeImage != 0) {
                image = ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            }
            return image;
        }

        @NonNull
        @Override
        public byte[] getEncodedFullDocumentImage() {
            // Raw encoded bytes as produced natively; the recognizer's setEncodeFullDocumentImage
            // toggles the matching native encode flag.
            return encodedFullDocumentImageNativeGet(getNativeContext());
        }

        @NonNull
        @Override
        public byte[] getEncodedFaceImage() {
            return encodedFaceImageNativeGet(getNativeContext());
        }

        @Nullable
        @Override
        public Image getSignatureImage() {
            // Mirrors the other image getters: it returns null for a zero handle and otherwise
            // wraps the handle, with this Result passed to ImageBuilder.
            long nativeImage = signatureImageNativeGet(getNativeContext());
            Image image = null;
            if (nativeImage != 0) {
                image = ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            }
            return image;
        }

        /* ************************************************ NATIVE METHODS ***********************************************/
        private static native long nativeConstruct();
        /**
         * Frees the native result for the given handle; after it runs, that handle must not be
         * passed to any other native method here.
         */
        private static native void nativeDestruct(long nativeContext);

        private static native void nativeDeserialize(long nativeContext, byte[] state);
        private static native byte[] nativeSerialize(long nativeContext);
        private static native long nativeCopy(long nativeContext);

        /**
         * Each getter takes the result handle and returns a value built natively. The three
         * long-returning image getters yield raw image handles, which is why the Java image
         * getters test for 0.
         */
        private static native String addressNativeGet(long nativeContext);
        private static native DateResult dateOfBirthNativeGet(long nativeContext);
        private static native String districtNativeGet(long nativeContext);
        private static native String documentNumberNativeGet(long nativeContext);
        private static native String citizenshipNativeGet(long nativeContext);
        private static native byte[] encodedFaceImageNativeGet(long nativeContext);
        private static native byte[] encodedFullDocumentImageNativeGet(long nativeContext);
        private static native byte[] encodedSignatureImageNativeGet(long nativeContext);
        private static native long faceImageNativeGet(long nativeContext);
        private static native String nameNativeGet(long nativeContext);
        private static native String placeOfBirthNativeGet(long nativeContext);
        private static native String cityNativeGet(long nativeContext);
        private static native String provinceNativeGet(long nativeContext);
        private static native long signatureImageNativeGet(long nativeContext);
        private static native String sexNativeGet(long nativeContext);
        private static native String religionNativeGet(long nativeContext);
        private static native String maritalStatusNativeGet(long nativeContext);
        private static native String occupationNativeGet(long nativeContext);
        private static native DateResult dateOfExpiryNativeGet(long nativeContext);
        private static native boolean dateOfExpiryPermanentNativeGet(long nativeContext);
        private static native String bloodTypeNativeGet(long nativeContext);
        private static native String rtNativeGet(long nativeContext);
        private static native String rwNativeGet(long nativeContext);
        private static native String kelDesaNativeGet(long nativeContext);
        private static native long fullDocumentImageNativeGet(long nativeContext);
    }

    /* ************************************************ NATIVE METHODS ***********************************************/
    private static native long nativeConstruct();
    /**
     * Recognizer-side counterparts of the Result natives; these take the recognizer's own context,
     * not a result context.
     */
    private static native void nativeDestruct(long nativeContext);

    private static native void nativeDeserialize(long nativeContext, byte[] state);
    private static native byte[] nativeSerialize(long nativeContext);
    private static native long nativeCopy(long nativeContext);
    /**
     * Takes this recognizer's context plus another recognizer's result context, which is why
     * consumeResultFrom passes other.getResult().getNativeContext().
     */
    private static native void nativeConsumeResult(long nativeContext, long nativeResultContext);
    /**
     * Maps a recognizer context to the handle of its result; both private constructors call it to
     * build the Result they pass to the base class.
     */
    private static native long nativeGetNativeResultContext(long nativeContext);

    /**
     * DPI values cross as plain ints; range checks happen in the Java setters before these are
     * called, not here.
     */
    private static native int faceImageDpiNativeGet(long nativeContext);
    private static native void faceImageDpiNativeSet(long nativeContext, int dpi);
    private static native int fullDocumentImageDpiNativeGet(long nativeContext);
    private static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);
    /**
     * Extension factors travel as a float array; the Java side converts with serializeToArray and
     * createFromArray.
     */
    private static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);
    private static native float[] fullDocumentImageExtensionFactorsNativeGet(long nativeContext);
    private static native int signatureImageDpiNativeGet(long nativeContext);
    private static native void signatureImageDpiNativeSet(long nativeContext, int dpi);
    private static native boolean returnFaceImageNativeGet(long nativeContext);
    private static native void returnFaceImageNativeSet(long nativeContext, boolean enabled);

    /**
     * Extract flags come in get and set pairs, so each Java setter stores its value only natively
     * and the matching should method reads it back.
     */
    private static native boolean extractBloodTypeNativeGet(long nativeContext);
    private static native void extractBloodTypeNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractOccupationNativeGet(long nativeContext);
    private static native void extractOccupationNativeSet(long nativeContext, boolean enabled);

    private static native boolean returnFullDocumentImageNativeGet(long nativeContext);
    private static native void returnFullDocumentImageNativeSet(long nativeContext, boolean enabled);
    private static native boolean encodeFaceImageNativeGet(long nativeContext);
    private static native void encodeFaceImageNativeSet(long nativeContext, boolean enabled);
    private static native boolean encodeFullDocumentImageNativeGet(long nativeContext);
    private static native void encodeFullDocumentImageNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractDistrictNativeGet(long nativeContext);
    private static native void extractDistrictNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractMaritalStatusNativeGet(long nativeContext);
    private static native void extractMaritalStatusNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractRwNativeGet(long nativeContext);
    private static native void extractRwNativeSet(long nativeContext, boolean enabled);

    private static native boolean returnSignatureImageNativeGet(long nativeContext);
    private static native void returnSignatureImageNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractDateOfExpiryNativeGet(long nativeContext);
    private static native void extractDateOfExpiryNativeSet(long nativeContext, boolean enabled);

    private static native boolean extractRtNativeGet(long nativeContext);
    private static native void extractRtNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractNameNativeGet(long nativeContext);
    private static native void extractNameNativeSet(long nativeContext, boolean enabled);

    private static native boolean encodeSignatureImageNativeGet(long nativeContext);
    private static native void encodeSignatureImageNativeSet(long nativeContext, boolean enabled);
    private static native boolean detectGlareNativeGet(long nativeContext);
    private static native void detectGlareNativeSet(long nativeContext, boolean detect);

    private static native boolean extractCityNativeGet(long nativeContext);
    private static native void extractCityNativeSet(long nativeContext, boolean enabled);


    private static native boolean extractKelDesaNativeGet(long nativeContext);
    private static native void extractKelDesaNativeSet(long nativeContext, boolean enabled);


    private static native boolean extractAddressNativeGet(long nativeContext);
    private static native void extractAddressNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractReligionNativeGet(long nativeContext);
    private static native void extractReligionNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractCitizenshipNativeGet(long nativeContext);
    private static native void extractCitizenshipNativeSet(long nativeContext, boolean enabled);
    private static native boolean extractPlaceOfBirthNativeGet(long nativeContext);
    private static native void extractPlaceOfBirthNativeSet(long nativeContext, boolean enabled);

    /* ******************************************** NATIVE METHODS END *********************************************/
    static {
        // Runs once at class initialization, so the native library is loaded before either
        // constructor below calls nativeConstruct or nativeGetNativeResultContext.
        NativeLibraryLoader.ensureLoaded();
    }
    /**
     * Builds the Result from the result handle that this recognizer's native context reports, so
     * the Result reads whatever that native context designates as its result.
     */
    private IndonesiaIdFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * Allocates a fresh native recognizer with nativeConstruct; settings start at whatever
     * defaults the native side assigns.
     */
    public IndonesiaIdFrontRecognizer() {
        this(nativeConstruct());
    }

    @Override
    protected void destroyNativeContext(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Returns the native byte form of the recognizer's settings; nullable per annotation.
     */
    @Override
    @Nullable
    protected byte[] serializeState() {
        return nativeSerialize(getNativeContext());
    }

    @Override
    protected void deserializeState(@NonNull byte[] state) {
        nativeDeserialize(getNativeContext(), state);
    }

    /**
     * The copy gets its own native context from nativeCopy and, through the private constructor,
     * its own Result wrapping that copy's result handle.
     */
    @Override
    public IndonesiaIdFrontRecognizer clone() {
        return new IndonesiaIdFrontRecognizer(nativeCopy(getNativeContext()));
    }

    @Override
    public void consumeResultFrom(@NonNull IndonesiaIdFrontRecognizer other) {
        // Returns early when given itself, so the native call never receives this recognizer's own
        // result as the source to consume from.
        if (this == other) {
            return;
        }

        // Passes other's result context, not other's recognizer context, and writes into this
        // recognizer's native context.
        nativeConsumeResult(getNativeContext(), other.getResult().getNativeContext());
    }


    //return face image
    @Override
    public void setReturnFaceImage(boolean returnFaceImage) {
        // Setters like this store nothing in Java; the flag goes straight to native code, so
        // shouldReturnFaceImage always reports the native value.
        returnFaceImageNativeSet(getNativeContext(), returnFaceImage);
    }

    @Override
    public boolean shouldReturnFaceImage() {
        return returnFaceImageNativeGet(getNativeContext());
    }

    //extract blood
    public void setExtractBloodType(boolean extract){
        // Toggles native extraction of the field read by Result.getBloodType;
        // shouldExtractBloodType reads the same native flag back.
        extractBloodTypeNativeSet(getNativeContext(), extract);
    }
    public boolean shouldExtractBloodType(){
        return extractBloodTypeNativeGet(getNativeContext());
    }

    //extract occupation
    public void setExtractOccupation(boolean extract){
        // Native-only flag like the others; there is no Java field to keep in sync when adding or
        // changing extract options.
        extractOccupationNativeSet(getNativeContext(), extract);
    }
    public boolean shouldExtractOccupation() {
        return extractOccupationNativeGet(getNativeContext());
    }

    //encode full document image
    @Override
    public void setEncodeFullDocumentImage(boolean encodeFullDocumentImage) {
        // Writes the native encode flag for full-document images; the bytes surface through
        // Result.getEncodedFullDocumentImage.
        encodeFullDocumentImageNativeSet(getNativeContext(), encodeFullDocumentImage);
    }
    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }

    //encode face image
    @Override
    public void setEncodeFaceImage(boolean encodeFaceImage) {
        encodeFaceImageNativeSet(getNativeContext(), encodeFaceImage);
    }
    @Override
    public boolean shouldEncodeFaceImage() {
        return encodeFaceImageNativeGet(getNativeContext());
    }

    //extract district
    public void setExtractDistrict(boolean extractDistrict){
        // Paired with Result.getDistrict; the flag itself is not marked deprecated even though
        // that getter is.
        extractDistrictNativeSet(getNativeContext(), extractDistrict);
    }
    public boolean shouldExtractDistrict() {
        return extractDistrictNativeGet(getNativeContext());
    }
    //extract marital status
    public void setExtractMaritalStatus(boolean extractMaritalStatus) {
        extractMaritalStatusNativeSet(getNativeContext(), extractMaritalStatus);
    }
    public boolean shouldExtractMaritalStatus() {
        return extractMaritalStatusNativeGet(getNativeContext());
    }
    //extract rw
    public void setExtractRw(boolean extractRw) {
        extractRwNativeSet(getNativeContext(), extractRw);
    }
    public boolean shouldExtractRw() {
        return extractRwNativeGet(getNativeContext());
    }

    //return signature image
    @Override
    public void setReturnSignatureImage(boolean returnSignatureImage) {
        returnSignatureImageNativeSet(getNativeContext(), returnSignatureImage);
    }
    @Override
    public boolean shouldReturnSignatureImage() {
        return returnSignatureImageNativeGet(getNativeContext());
    }
    //extract date of expiry
    public void setExtractDateOfExpiry(boolean extractDateOfExpiry) {
        // Controls native extraction of expiry; Result exposes both getDateOfExpiry and
        // isDateOfExpiryPermanent for that field.
        extractDateOfExpiryNativeSet(getNativeContext(), extractDateOfExpiry);
    }
    public boolean shouldExtractDateOfExpiry(){
        return extractDateOfExpiryNativeGet(getNativeContext());
    }
    //extract rt
    public void setExtractRt(boolean extractRt) {
        extractRtNativeSet(getNativeContext(), extractRt);
    }
    public boolean shouldExtractRt() {
        return extractRtNativeGet(getNativeContext());
    }
    //extract name
    public void setExtractName(boolean extractName) {
        extractNameNativeSet(getNativeContext(), extractName);
    }
    public boolean shouldExtractName() {
        return extractNameNativeGet(getNativeContext());
    }
    //encode signature image
    @Override
    public void setEncodeSignatureImage(boolean encodeSignatureImage) {
        encodeSignatureImageNativeSet(getNativeContext(), encodeSignatureImage);
    }
    @Override
    public boolean shouldEncodeSignatureImage() {
        return encodeSignatureImageNativeGet(getNativeContext());
    }
    //detect glare
    @Override
    public void setDetectGlare(boolean detectGlare) {
        // Glare detection is one more native boolean, with get and set handled the same way as the
        // extract flags.
        detectGlareNativeSet(getNativeContext(), detectGlare);
    }
    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }

    //extract city
    public void setExtractCity(boolean extractCity) {
        extractCityNativeSet(getNativeContext(), extractCity);
    }
    public boolean shouldExtractCity() {
        return extractCityNativeGet(getNativeContext());
    }
    //extract kelurahan desa
    public void setExtractKelDesa(boolean extractKelDesa) {
        extractKelDesaNativeSet(getNativeContext(), extractKelDesa);
    }
    public boolean shouldExtractKelDesa() {
        return extractKelDesaNativeGet(getNativeContext());
    }

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        // Writes the native flag behind full-document images, which Result.getFullDocumentImage
        // returns as null when its native handle is 0.
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }
    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    //extract address
    public void setExtractAddress(boolean extractAddress){
        extractAddressNativeSet(getNativeContext(), extractAddress);
    }
    public boolean shouldExtractAddress(){
        return extractAddressNativeGet(getNativeContext());
    }
    //extract religion
    public void setExtractReligion(boolean extractReligion){
        extractReligionNativeSet(getNativeContext(), extractReligion);
    }
    public boolean shouldExtractReligion(){
        return extractReligionNativeGet(getNativeContext());
    }
    //extract citizenship
    public void setExtractCitizenship(boolean extractCitizenship){
        extractCitizenshipNativeSet(getNativeContext(), extractCitizenship);
    }
    public boolean shouldExtractCitizenship(){
        return extractCitizenshipNativeGet(getNativeContext());
    }
    //extract place of birth
    public void setExtractPlaceOfBirth(boolean extractPlaceOfBirth) {
        extractPlaceOfBirthNativeSet(getNativeContext(), extractPlaceOfBirth);
    }
    public boolean shouldExtractPlaceOfBirth(){
        return extractPlaceOfBirthNativeGet(getNativeContext());
    }

    /*DPI related setters and getters*/
    @Override
    public int getFaceImageDpi() {
        // Reads the stored DPI back without validation; values only reach native code through the
        // checked setter below.
        return faceImageDpiNativeGet(getNativeContext());
    }
    @Override
    public void setFaceImageDpi(@IntRange(from = DpiOptionsUtils.MIN_DPI, to = DpiOptionsUtils.MAX_DPI) int dpi) {
        // checkDpiRange runs before the native setter, so a value outside MIN_DPI to MAX_DPI is
        // rejected only if that check throws; @IntRange itself is a lint hint, not a runtime
        // guard.
        DpiOptionsUtils.checkDpiRange(dpi);
        faceImageDpiNativeSet(getNativeContext(), dpi);
    }
    @Override
    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }
    @Override
    public void setFullDocumentImageDpi(@IntRange(from = DpiOptionsUtils.MIN_DPI, to = DpiOptionsUtils.MAX_DPI) int dpi) {
        // Same order as the face DPI setter: validate first, then write natively, so the native
        // setter only runs after checkDpiRange returns normally.
        DpiOptionsUtils.checkDpiRange(dpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), dpi);
    }
    @Override
    public void setFullDocumentImageExtensionFactors(@NonNull ImageExtensionFactors fullDocumentImageExtensionFactors) {
        // Flattens the factors into a float array with serializeToArray; the native side keeps the
        // array form, not the Java object.
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), fullDocumentImageExtensionFactors.serializeToArray());
    }
    @NonNull
    @Override
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
        // Builds a new ImageExtensionFactors from the native array on each call, so changing the
        // returned object has no effect until it is passed back to the setter.
        return ImageExtensionFactors.createFromArray(fullDocumentImageExtensionFactorsNativeGet(getNativeContext()));
    }
    @Override
    public int getSignatureImageDpi() {
        return signatureImageDpiNativeGet(getNativeContext());
    }
    @Override
    public void setSignatureImageDpi(@IntRange(from = DpiOptionsUtils.MIN_DPI, to = DpiOptionsUtils.MAX_DPI) int dpi) {
        // Validated like the other DPI setters before the native write.
        DpiOptionsUtils.checkDpiRange(dpi);
        signatureImageDpiNativeSet(getNativeContext(), dpi);
    }

    /**
     * Parcel path for the recognizer: nativeConstruct allocates a context first, then the parcel
     * constructor hands the source to the base class to restore state into it.
     */
    public static final Parcelable.Creator<IndonesiaIdFrontRecognizer> CREATOR = new Parcelable.Creator<IndonesiaIdFrontRecognizer>() {
        @Override
        public IndonesiaIdFrontRecognizer createFromParcel(Parcel source) {
            // The fresh context is created before the constructor runs, because the constructor
            // needs it to fetch the result handle.
            return new IndonesiaIdFrontRecognizer(source, nativeConstruct());
        }

        @Override
        public IndonesiaIdFrontRecognizer[] newArray(int size) {
            return new IndonesiaIdFrontRecognizer[size];
        }
    };

    /**
     * Same as the plain private constructor, except the parcel is passed to the base constructor
     * along with the context and its wrapped Result.
     */
    private IndonesiaIdFrontRecognizer(Parcel source, long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), source);
    }

}
