/*
 * Gathers fixed error messages as string constants. Each message starts with a numeric code and a
 * hyphen, then the text, so splitting at the first hyphen separates code from message. Every
 * numeric code in this class is distinct. Messages holding %s are templates for String.format, and
 * some hold a "|" between a summary and a detail.
 */
package com.valvano.reader.Model.Enum;

/**
 * Holds only static constants and no instance state; other code uses the fields directly by name.
 */
public class ErrorCode {

    /**
     * Per their text, the 3xx messages cover SDK start-up and the capture and processing steps.
     * They are not declared in numeric order; for example, 306 comes after 307.
     */
    public final static String  SDK_RESPONSE_LICENSE_ERROR              = "301-Unable to initialise SDK License based on the inputted License.";
    public final static String  SDK_RESPONSE_TOKEN_ERROR                = "300-Unable to Require Access Token. Please try again later.";
    public final static String  SDK_RESPONSE_NO_AUTO_FOCUS              = "302-Camera Hardware has not Auto Focus Supported.";
    public final static String  SDK_RESPONSE_NO_CAMERA_SUPPORT          = "303-No Access to Camera is detected.";
    public final static String  SDK_RESPONSE_UNKNOWN_ERROR              = "304-Unknown Error in initialising SDK.";
    public final static String  SDK_RESPONSE_PRE_DEPLOY_ERROR           = "305-Unable to submit initial data for text similarity.";
    /**
     * Template with one %s: String.format(SDK_RESPONSE_IMAGE_MISSING, "Front") gives "307-Front
     * Image was not captured correctly. Please try again."
     */
    public final static String  SDK_RESPONSE_IMAGE_MISSING              = "307-%s Image was not captured correctly. Please try again.";
    /**
     * Also takes one %s argument, which String.format fills before the message is shown.
     */
    public final static String  SDK_RESPONSE_IMAGE_CREATION             = "306-Unable to upload %s Image to server for processing.";
    public final static String  SDK_RESPONSE_LANDMARK_ERROR             = "308-Unable to process Landmark Details from ID Card.";
    public final static String  SDK_RESPONSE_IC_NUMBER_MISSING          = "309-Unable to capture IC Number. Please scan again.";
    public final static String  SDK_RESPONSE_SCANNER_RESULTS_ERROR      = "310-Unable to process Scanning Results from SDKs.";
    public final static String  SDK_RESPONSE_SAVE_DATA_ERROR            = "311-Unable to commit Scanner Result to Server.";
    public final static String  SDK_RESPONSE_FACE_REFERENCE_MISSING     = "312-Missing Reference Image to be compared against Selfie.";
    public final static String  SDK_RESPONSE_FACE_MATCH_ERROR           = "313-Unable to process Selfie Image for Face Match.";
    public final static String  SDK_RESPONSE_FACE_LIVENESS_ERROR        = "314-Unable to process Face Liveness.";
    public final static String  SDK_RESPONSE_SAVE_FACE_ERROR            = "315-Unable to commit Face Match Result to Server.";
    public final static String  SDK_RESPONSE_BARCODE_ERROR              = "316-Unable to process Barcode Image.";
    public final static String  SDK_RESPONSE_SIGNATURE_ERROR            = "317-Unable to process Signature Image.";

    public final static String  SDK_RESPONSE_VERIFY_ID_ERROR            = "318-Unable to Verify ID in the Server. Please try again later.";
    public final static String  SDK_RESPONSE_KBA_REQUEST_ERROR          = "319-Unable to Request KBA from the Server. Please try again later.";
    public final static String  SDK_RESPONSE_KBA_VERIFY_ERROR           = "320-Unable to Verify KBA in the Server. Please try again later.";



    /**
     * NO_ACCESS and CLASS_ERROR each take one %s argument and must go through String.format;
     * LICENSE_EXPIRY has no placeholder.
     */
    public final static String  SDK_RESPONSE_NO_ACCESS                  = "401-No Access Granted to %s. Please contact Xendity Admin.";
    public final static String  SDK_RESPONSE_LICENSE_EXPIRY             = "402-API Key License Expired. Please contact Xendity Admin.";
    public final static String  SDK_RESPONSE_CLASS_ERROR                = "400-Inputted Class is not Instance of %s.";

    /**
     * One %s argument, filled by String.format.
     */
    public final static String  SDK_RESPONSE_BILLING_ERROR              = "407-Unable to record %s Transaction. Please try again later.";

    /**
     * These three use four-digit codes, so code length is not fixed at three digits. Read up to
     * the hyphen rather than a fixed number of characters.
     */
    public final static String  SDK_RESPONSE_HOLOGRAM_ERROR             = "4101-Error Processing Hologram Image.";
    public final static String  SDK_RESPONSE_FACE_NOT_COMPARABLE        = "4103-MyKad's Photo image is not clear.";
    public final static String  SDK_RESPONSE_POSSIBLE_OLD               = "4102-MyKad Version Checks show high probability of Old MyKad being detected.";

    public final static String  SDK_RESPONSE_MYKAD_VERSION_UNKNOWN      = "411-MyKad Type shown as unknown. Refer to Logs for further details.";
    public final static String  SDK_RESPONSE_MYKAD_VERSION_ERROR        = "412-Error Processing MyKad Version Check.";


    public final static String  SDK_RESPONSE_RETRY_REACHED              = "404-Maximum Number of Retry for this feature has been reached.";

    /**
     * A single code with no %s and no "|" part, kept apart from the server messages below.
     */
    public final static String  SDK_RESPONSE_POSSIBLE_ROOT              = "525-Possible Root Device.";

    /**
     * Three of these four server messages put a "|" between summary and detail. Splitting 501 on
     * "|" gives "501-Fail Response by Server." and "Refer to Debug Logs."; 502 has no "|".
     */
    public final static String  SERVER_RESPONSE_FAIL_MESSAGE            = "501-Fail Response by Server.|Refer to Debug Logs.";
    public final static String  SERVER_RESPONSE_FAIL_JSON               = "502-Decrypted Response from Server is not JSON format.";
    public final static String  SERVER_RESPONSE_NETWORK_FAIL            = "500-Server Response is Fatal.|Internal Server Error.";
    public final static String  SERVER_REQUEST_FAIL_JSON                = "503-Unable to create JSON Request.|Unable to encrypt request body.";

    /**
     * The hologram server messages sit in the 4xx range next to the SDK ones; 406, 408 and 409
     * don't clash with any other code here.
     */
    public final static String  SERVER_RESPONSE_HOLOGRAM_MISMATCHED     = "406-Hologram Server have detected possible different MyKad submitted for this Session.";
    public final static String  SERVER_RESPONSE_HOLOGRAM_EXPIRED        = "408-Hologram Server Session Expired.";
    public final static String  SERVER_RESPONSE_HOLOGRAM_UNKNOWN_ERROR  = "409-Hologram Server Produce Unknown Error. ";



}
