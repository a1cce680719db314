package com.valvano.reader.Processor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.indonesia.IndonesiaIdFrontRecognizer;
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaDlFrontRecognizer;
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaMyKadBackRecognizer;
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaMyKadFrontRecognizer;
import com.microblink.entities.recognizers.blinkid.passport.PassportRecognizer;
import com.microblink.entities.recognizers.blinkid.singapore.SingaporeDlFrontRecognizer;
import com.microblink.entities.recognizers.blinkid.singapore.SingaporeIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.singapore.SingaporeIdFrontRecognizer;
import com.valvano.reader.Callback.ValvanoScannerCallback;
import com.valvano.reader.Callback.ValvanoWhitelabelCallback;
import com.valvano.reader.DataAccess.APIConstant;
import com.valvano.reader.DataAccess.Callback.RequestDataCallback;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.DataAccess.RequestData;
import com.valvano.reader.Dialog.XLoadingDialog;
import com.valvano.reader.Dialog.XLoadingLandmarkDialog;
import com.valvano.reader.Dialog.XLoadingUploadDialog;
import com.valvano.reader.Listener.ScannerProcessListener;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.Enum.ScanType;
import com.valvano.reader.Model.HologramScore;
import com.valvano.reader.Model.ScanConfig.CardConfig;
import com.valvano.reader.Model.ScanConfig.EKTPConfig;
import com.valvano.reader.Model.ScanConfig.MyDLConfig;
import com.valvano.reader.Model.ScanConfig.MyKadConfig;
import com.valvano.reader.Model.ScanConfig.PassportConfig;
import com.valvano.reader.Model.ScanConfig.SingaporeDLConfig;
import com.valvano.reader.Model.ScanConfig.SingaporeIDConfig;
import com.valvano.reader.Model.ScanConfig.SingaporeVPConfig;
import com.valvano.reader.Model.ScanConfig.SingaporeWPConfig;
import com.valvano.reader.Model.XCardResult;
import com.valvano.reader.Model.ValvanoImage;
import com.valvano.reader.Template.BaseTemplate;
import com.valvano.reader.Template.EKTPTemplate;
import com.valvano.reader.Template.MyDLTemplate;
import com.valvano.reader.Template.MyKadTemplate;
import com.valvano.reader.Template.PassportTemplate;
import com.valvano.reader.Template.SingaporeDLTemplate;
import com.valvano.reader.Template.SingaporeIDTemplate;
import com.valvano.reader.Template.SingaporeVPTemplate;
import com.valvano.reader.Template.SingaporeWPTemplate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of a single session. The stage flags and the hologram history start in
 * InitiateValues and nothing in this class resets them, so a new scan needs a new instance.
 * setProcessorCallback must be called before any method that drives stages, because those call the
 * listener without a null check.
 */
public class ScannerProcessor {
    /**
     * Document configuration. Its getScanType selects the branch in every switch below, and its
     * check flags decide which stages run. It is set by the first constructor or by
     * setPreDataTransaction; the second constructor leaves it null until then.
     */
    private CardConfig mConfig;
    /**
     * Recognizer currently handed to the scanner through getRecognizer. It is replaced when
     * setupFrontRecognizer or setupBackRecognizer has a case for the scan type. The result readers
     * cast its result to the recognizer type that setup picked for the same scan type and stage.
     */
    private Recognizer mRecognizer;
    /**
     * Text fields read from the card. The template helpers write into it in place, the front first
     * and the back later, and completePreTransaction refuses to continue while mDocumentNumber is
     * empty.
     */
    private XCardResult mCardResult;
    /**
     * Template used for template-based scans; it stays null on recognizer-only paths.
     * processScanResult uses a non-null value to pick the custom back reader.
     */
    private BaseTemplate mCardTemplate;
    /**
     * Images and server references shared by the reading, upload and landmark steps. Bitmaps go
     * under idFrontImage, idFaceImage and idBackImage, and the upload steps add the returned IDs
     * under refFrontID, refFace and refBackID. Readers use opt and optString, so a missing key
     * gives null or an empty string.
     */
    private JSONObject mMetaCardResult;
    /**
     * Scores returned by the landmark upload. It stays an empty object when that step is skipped
     * and is passed to scanLandmarkInformation.
     */
    private JSONObject mLandmarkScores;
    private final String TAG = "ScannerProcessor";
    /**
     * Scan count passed in by processPreInitTransaction. It is forwarded as the ScanCounter extra
     * on API version 2 and decides the starting value of isRescanHologram.
     */
    private int mScanningCounter = 0;
    /**
     * Sent with every hologram upload. processPreInitTransaction sets it to true only when the
     * scan count is above 0, and the first completed upload sets it to false, so later uploads in
     * the same session send false.
     */
    private boolean isRescanHologram = true;
    /**
     * Stage flags, listed in the order processScanResult checks them. A stage is pending only
     * while its flag is false; hologram and font size are also pending only when the config asks
     * for them.
     */
    private boolean hasScanHologram = false;
    private boolean hasScanFontSize = false;
    private boolean hasScanFront = false;
    private boolean hasScanBack = false;

    private ScannerProcessListener processorCallback;

    private FaceImageProcessor faceProcessor;

    private ValvanoScannerCallback mScannerCallback;
    private ValvanoWhitelabelCallback mWhitelabelCallback;

    /**
     * Remaining hologram uploads allowed in this session; InitiateValues sets the starting value.
     */
    private int hologramCounter;
    /**
     * Non-empty reference IDs from hologram uploads, sent as a JSON array with the landmark
     * request.
     */
    private ArrayList<String> mHologramRefs;
    /**
     * Scores from the hologram uploads that returned one, in arrival order; they are also
     * serialised into the landmark request.
     */
    private ArrayList<HologramScore> mHologramScores;
    /**
     * Start time of the latest hologram upload in milliseconds since the epoch. Each completion
     * subtracts it to append a duration to hologramUploadTimes.
     */
    private long hologramStartTime;
    private ArrayList<Long> hologramUploadTimes;
    /**
     * Count of hologram uploads that completed outside the old-card branch; it drives the fallback
     * progress value when no score comes back.
     */
    private int numbOfHologram;

    /**
     * Builds a processor for a known config and prepares the first stage's recognizer at once. The
     * UI signal inside setupFrontRecognizer does nothing here because no listener has been set
     * yet.
     */
    public ScannerProcessor(CardConfig config, ValvanoScannerCallback callback) {
        mConfig = config;
        mScannerCallback = callback;
        InitiateValues();
        setupFrontRecognizer();
    }

    /**
     * Builds a processor without a config, for use with processPreInitTransaction. mConfig stays
     * null until setPreDataTransaction supplies one, and the stage methods need it.
     */
    public ScannerProcessor(ValvanoScannerCallback callback) {
        mScannerCallback = callback;
        InitiateValues();
    }

    /**
     * Creates empty result containers and hologram bookkeeping so later steps can add to them
     * without null checks; both constructors call it first.
     */
    private void InitiateValues() {
        mCardResult = new XCardResult();
        mMetaCardResult = new JSONObject();
        mLandmarkScores = new JSONObject();
        mHologramRefs = new ArrayList<>();
        mHologramScores = new ArrayList<>();
        hologramStartTime = 0;
        hologramUploadTimes = new ArrayList<>();
        // Hologram uploads happen only while this counter is above 0; each upload takes one.
        hologramCounter = 5;
        numbOfHologram = 0;
    }

    /**
     * Starts a session before the scanning screen opens. It works out the billing domain. When
     * that domain differs from the built-in server, it fetches a token and records an init
     * transaction there before processInitTransaction records or skips its own and launches
     * returnClass. The loading dialog shown here is closed on every path out: by
     * processInitTransaction, or by the error callbacks, which report code 407 or 300.
     */
    public void processPreInitTransaction(int scanningCounter, Activity activity, Class returnClass) {
        mScanningCounter = scanningCounter;
        // Example: a scan count of 0 gives false and a count of 2 gives true; the value is sent
        // with the first hologram upload.
        isRescanHologram = mScanningCounter > 0;
        // FaceImageProcessor is built off the calling thread and assigned to faceProcessor when
        // done, so it may still be null when a front result is read; the default front reader
        // checks for that before cropping a face.
        new Thread(new Runnable() {
            @Override
            public void run() {
                faceProcessor = new FaceImageProcessor(activity);
            }
        }).start();

        // The saved billing domain is used when set; an empty preference falls back to the
        // built-in server URL.
        String BillingDomain = LocalData.getInstance(activity).getStringSharedPreference("valvano_local_billing_domain").isEmpty() ? APIConstant.SERVER_URL : LocalData.getInstance(activity).getStringSharedPreference("valvano_local_billing_domain");
        XLoadingDialog.showDialog(activity);
        // Both sides have "https" replaced with "http" and are compared without regard to case, so
        // URLs that differ only in that scheme or in letter case count as the same server. A match
        // means no separate billing call is needed.
        if (BillingDomain.replace("https", "http").equalsIgnoreCase(APIConstant.SERVER_URL.replace("https", "http"))) {
            processInitTransaction(activity, returnClass);
            return;
        }
        // Token request against the billing domain using the stored API key. Its success starts
        // the billing init transaction, and only that transaction's success reaches
        // processInitTransaction.
        RequestData.getInstance(activity).getAccessToken(LocalData.getInstance(activity).getStringSharedPreference("valvano_local_api_key"), BillingDomain, new RequestDataCallback() {
            @Override
            public void completeGetTokenSuccess(String Token) {
                RequestData.getInstance(activity).ocrInitTransaction(BillingDomain, Token, new RequestDataCallback() {
                    @Override
                    public void completeOCRInitSuccess(String message) {
                        processInitTransaction(activity, returnClass);
                    }

                    @Override
                    public void completeRequestDataError(String error) {
                        // Both failure callbacks close the loading dialog themselves, because
                        // processInitTransaction, which would normally close it, is not reached.
                        XLoadingDialog.dismissDialog();
                        errorOnScannerProcessor(String.format("407-Unable to record %s Transaction. Please try again later.", "Scanner") + "\n" + error);
                    }
                });
            }

            @Override
            public void completeRequestDataError(String error) {
                XLoadingDialog.dismissDialog();
                errorOnScannerProcessor("300-Unable to Require Access Token. Please try again later.");
            }
        });
    }

    /**
     * Opens returnClass after the main init step. With API version 2 no request is made and the
     * scan count travels as the ScanCounter extra. Otherwise an init transaction is first recorded
     * on the built-in server with the stored token, and the activity starts without that extra.
     */
    private void processInitTransaction(Activity activity, Class returnClass) {
        if (APIConstant.API_VERSION == 2) {
            XLoadingDialog.dismissDialog();
            Intent intent = new Intent(activity, returnClass);
            intent.putExtra("ScanCounter", mScanningCounter);
            activity.startActivity(intent);
        } else {
            RequestData.getInstance(activity).ocrInitTransaction(APIConstant.SERVER_URL, LocalData.getInstance(activity).getStringSharedPreference("valvano_local_token"), new RequestDataCallback() {
                @Override
                public void completeOCRInitSuccess(String message) {
                    XLoadingDialog.dismissDialog();
                    Intent intent = new Intent(activity, returnClass);
                    activity.startActivity(intent);
                }

                @Override
                public void completeRequestDataError(String error) {
                    XLoadingDialog.dismissDialog();
                    errorOnScannerProcessor(String.format("407-Unable to record %s Transaction. Please try again later.", "Scanner") + "\n" + error);
                }
            });
        }
    }

    /**
     * Public entry point that stores the onboarding ID and then runs the private overload. That
     * overload sets LocalData.mScannerOnBoardingID back to an empty string before it reports.
     */
    public void completeSaveData(Activity activity, String onBoardingID, ValvanoWhitelabelCallback handler) {
        LocalData.mScannerOnBoardingID = onBoardingID;
        completeSaveData(activity, handler);
    }

    /**
     * Ends a preview OCR session. It clears the onboarding ID and writes 0 to the
     * valvano_local_counter preference. When preview OCR is on it sends the landmark scores and
     * the image map, then it reports success through scanCompleteDeployment(true, "").
     */
    private void completeSaveData(Activity activity, ValvanoWhitelabelCallback handler) {
        LocalData.mScannerOnBoardingID = "";
        LocalData.getInstance(activity).newSharedPreference("valvano_local_counter", 0);
        if (LocalData.mUsePreviewOCR) {
            mScannerCallback.scanLandmarkInformation(mLandmarkScores);
            mScannerCallback.scanMetaResults(mMetaCardResult);
        }
        mScannerCallback.scanCompleteDeployment(true, "");
    }

    /**
     * Delivers results to the caller. With on-premise saving, the card result and image map are
     * posted first, and the returned reference ID is stored in LocalData before the listener
     * closes the scan and results are sent. Without it, results go out at once with whatever
     * reference ID LocalData already holds. A failed save reports code 311.
     */
    private void completeProcessScannerData(Activity activity) {
        if (LocalData.mOnPremiseSaveData) {
            XLoadingDialog.showDialog(activity);
            RequestData.getInstance(activity).saveData(mCardResult, mMetaCardResult, LocalData.mScannerOnBoardingID, new RequestDataCallback() {
                @Override
                public void completeSaveDataSuccess(String refID, boolean nameSimilarity, boolean documentNumberSimilarity, boolean frontBackNumberSimilarity) {
                    XLoadingDialog.dismissDialog();
                    LocalData.mReferenceID = refID;
                    processorCallback.completeScanActivity();
                    // Preview OCR sends the whole image map in one call; the other branch splits
                    // out each bitmap and its reference ID.
                    if (LocalData.mUsePreviewOCR) {
                        mScannerCallback.scanImageResults(mMetaCardResult);
                        mScannerCallback.scanResults(mCardResult, LocalData.mReferenceID, LocalData.mScannerOnBoardingID, "");
                    } else {
                        mScannerCallback.scanLandmarkInformation(mLandmarkScores);
                        // opt returns null for a missing image, which the Bitmap cast passes
                        // through, and optString returns an empty string for a missing reference.
                        // An upload that never happened therefore arrives as null and an empty
                        // string.
                        mScannerCallback.scanMetaResults((Bitmap) mMetaCardResult.opt("idFaceImage"), mMetaCardResult.optString("refFace"),
                                (Bitmap) mMetaCardResult.opt("idFrontImage"), mMetaCardResult.optString("refFrontID"),
                                (Bitmap) mMetaCardResult.opt("idBackImage"), mMetaCardResult.optString("refBackID"), "");
                        mScannerCallback.scanResults(mCardResult, LocalData.mReferenceID, LocalData.mScannerOnBoardingID, "");
                    }
                }

                @Override
                public void completeRequestDataError(String error) {
                    XLoadingDialog.dismissDialog();
                    errorOnScannerProcessor("311-Unable to commit Scanner Result to Server.\n" + error);
                }
            });
        } else {
            processorCallback.completeScanActivity();
            mScannerCallback.scanLandmarkInformation(mLandmarkScores);
            mScannerCallback.scanMetaResults((Bitmap) mMetaCardResult.opt("idFaceImage"), mMetaCardResult.optString("refFace"),
                    (Bitmap) mMetaCardResult.opt("idFrontImage"), mMetaCardResult.optString("refFrontID"),
                    (Bitmap) mMetaCardResult.opt("idBackImage"), mMetaCardResult.optString("refBackID"), "");
            mScannerCallback.scanResults(mCardResult, LocalData.mReferenceID, LocalData.mScannerOnBoardingID, "");
        }
    }

    /**
     * Builds the recognizer for the current front-side stage of mConfig's scan type, after first
     * telling the listener which stage comes next. The passport, Malaysian licence and e-KTP
     * recognizers use fixed extraction settings, and the Singapore licence and ID recognizers
     * follow the config's field flags. Work and visit pass types use their templates in front
     * mode. A scan type with no case leaves mRecognizer and mCardTemplate as they were.
     */
    private void setupFrontRecognizer() {
        processInitialUIScanning();
        switch (mConfig.getScanType()) {
            case ScanType.ID_PSP_MRTD: // passport
                PassportConfig passportConfiguration = (PassportConfig) mConfig;
                PassportRecognizer passportRecognizer = new PassportRecognizer();
                // Only the full document image is requested; the front reader crops the face from
                // it with faceProcessor.
                passportRecognizer.setReturnFullDocumentImage(true);
                mRecognizer = passportRecognizer;
                break;
            case ScanType.ID_MYS_MYKAD: // MyKad
                MyKadConfig myKadConfig = (MyKadConfig) mConfig;
                // MyKad picks its setup by the first pending stage. It uses the template while
                // hologram checking is on and not done, then the template for the font-size stage,
                // then the built-in front recognizer for the default config, and the front
                // template otherwise. The first two pass the current flags to configureTemplate so
                // the template knows which stage it serves.
                if (myKadConfig.isCheckHologram() && !hasScanHologram) {
                    MyKadTemplate myKadTemplate = new MyKadTemplate(myKadConfig);
                    myKadTemplate.configureTemplate(hasScanHologram, hasScanFontSize, false);
                    mCardTemplate = myKadTemplate;
                    mRecognizer = myKadTemplate.getDetectorRecognizer();
                } else if (myKadConfig.isCheckFontSize() && !hasScanFontSize) {
                    MyKadTemplate myKadTemplate = new MyKadTemplate(myKadConfig);
                    myKadTemplate.configureTemplate(hasScanHologram, hasScanFontSize, false);
                    mCardTemplate = myKadTemplate;
                    mRecognizer = myKadTemplate.getDetectorRecognizer();
                } else if (myKadConfig.isScanDefaultConfig()) {
                    MalaysiaMyKadFrontRecognizer malaysiaMyKadRecognizer = new MalaysiaMyKadFrontRecognizer();
                    // One flag covers both name and address, so asking for either field turns on
                    // both.
                    malaysiaMyKadRecognizer.setExtractFullNameAndAddress(myKadConfig.isScanName() || myKadConfig.isScanAddress());
                    malaysiaMyKadRecognizer.setExtractReligion(myKadConfig.isScanReligion());
                    malaysiaMyKadRecognizer.setExtractSex(myKadConfig.isScanGender());
                    malaysiaMyKadRecognizer.setReturnFaceImage(true);
                    malaysiaMyKadRecognizer.setReturnFullDocumentImage(true);
                    mRecognizer = malaysiaMyKadRecognizer;
                } else {
                    MyKadTemplate myKadTemplate = new MyKadTemplate(myKadConfig);
                    // Both earlier stages are passed as done, and the last argument false selects
                    // the front side.
                    myKadTemplate.configureTemplate(true, true, false);
                    mCardTemplate = myKadTemplate;
                    mRecognizer = myKadTemplate.getDetectorRecognizer();
                }
                break;
            case ScanType.ID_MYS_MYDL: // Malaysia driving licence
                MyDLConfig myDLConfig = (MyDLConfig) mConfig;
                // The licence extraction settings below are fixed and not taken from the config.
                MalaysiaDlFrontRecognizer malaysiaDLRecognizer = new MalaysiaDlFrontRecognizer();
                malaysiaDLRecognizer.setReturnFullDocumentImage(true);
                malaysiaDLRecognizer.setReturnFaceImage(true);
                malaysiaDLRecognizer.setExtractName(true);
                malaysiaDLRecognizer.setExtractAddress(true);
                malaysiaDLRecognizer.setExtractClass(true);
                malaysiaDLRecognizer.setExtractNationality(true);
                malaysiaDLRecognizer.setExtractValidFrom(true);
                malaysiaDLRecognizer.setExtractValidUntil(true);
                mRecognizer = malaysiaDLRecognizer;
                break;
            case ScanType.ID_SGP_DLC: // Singapore driving licence
                SingaporeDLConfig singaporeDLConfig = (SingaporeDLConfig) mConfig;
                SingaporeDlFrontRecognizer singaporeDLRecognizer = new SingaporeDlFrontRecognizer();
                singaporeDLRecognizer.setExtractName(singaporeDLConfig.isScanName());
                singaporeDLRecognizer.setExtractBirthDate(singaporeDLConfig.isScanDateOfBirth());
                singaporeDLRecognizer.setExtractIssueDate(singaporeDLConfig.isScanDateIssued());
                singaporeDLRecognizer.setExtractValidTill(singaporeDLConfig.isScanDateExpiry());
                singaporeDLRecognizer.setReturnFaceImage(true);
                singaporeDLRecognizer.setReturnFullDocumentImage(true);
                mRecognizer = singaporeDLRecognizer;
                break;
            case ScanType.ID_SGP_NRIC: // Singapore ID
                SingaporeIDConfig singaporeIDConfig = (SingaporeIDConfig) mConfig;
                SingaporeIdFrontRecognizer singaporeFrontIDRec = new SingaporeIdFrontRecognizer();
                singaporeFrontIDRec.setExtractName(singaporeIDConfig.isScanName());
                singaporeFrontIDRec.setExtractSex(singaporeIDConfig.isScanGender());
                singaporeFrontIDRec.setExtractRace(singaporeIDConfig.isScanRace());
                singaporeFrontIDRec.setExtractCountryOfBirth(singaporeIDConfig.isScanCountryOfBirth());
                singaporeFrontIDRec.setExtractDateOfBirth(singaporeIDConfig.isScanDateOfBirth());
                singaporeFrontIDRec.setReturnFaceImage(true);
                singaporeFrontIDRec.setReturnFullDocumentImage(true);
                mRecognizer = singaporeFrontIDRec;
                break;
            case ScanType.ID_SGP_WPC: // Singapore WP
                SingaporeWPConfig singaporeWPConfig = (SingaporeWPConfig) mConfig;
                SingaporeWPTemplate singaporeWPTemplate = new SingaporeWPTemplate(singaporeWPConfig);
                // false selects the front side; setupBackRecognizer passes true for the back.
                singaporeWPTemplate.configureTemplate(false);
                mCardTemplate = singaporeWPTemplate;
                mRecognizer = singaporeWPTemplate.getDetectorRecognizer();
                break;
            case ScanType.ID_SGP_VPC: // Singapore VP
                SingaporeVPConfig singaporeVPConfig = (SingaporeVPConfig) mConfig;
                SingaporeVPTemplate singaporeVPTemplate = new SingaporeVPTemplate(singaporeVPConfig);
                singaporeVPTemplate.configureTemplate(false);
                mCardTemplate = singaporeVPTemplate;
                mRecognizer = singaporeVPTemplate.getDetectorRecognizer();
                break;
            case ScanType.ID_IDN_EKTP: // Indonesia e-KTP
                EKTPConfig ektpConfig = (EKTPConfig) mConfig;
                IndonesiaIdFrontRecognizer indonesiaIdFrontRecognizer = new IndonesiaIdFrontRecognizer();
                // Every e-KTP field is switched on, whatever EKTPConfig holds.
                indonesiaIdFrontRecognizer.setExtractAddress(true);
                indonesiaIdFrontRecognizer.setExtractBloodType(true);
                indonesiaIdFrontRecognizer.setExtractCitizenship(true);
                indonesiaIdFrontRecognizer.setExtractCity(true);
                indonesiaIdFrontRecognizer.setExtractDateOfExpiry(true);
                indonesiaIdFrontRecognizer.setExtractDistrict(true);
                indonesiaIdFrontRecognizer.setExtractKelDesa(true);
                indonesiaIdFrontRecognizer.setExtractMaritalStatus(true);
                indonesiaIdFrontRecognizer.setExtractName(true);
                indonesiaIdFrontRecognizer.setExtractOccupation(true);
                indonesiaIdFrontRecognizer.setExtractPlaceOfBirth(true);
                indonesiaIdFrontRecognizer.setExtractReligion(true);
                indonesiaIdFrontRecognizer.setExtractRw(true);
                indonesiaIdFrontRecognizer.setExtractRt(true);
                indonesiaIdFrontRecognizer.setReturnFaceImage(true);
                indonesiaIdFrontRecognizer.setReturnFullDocumentImage(true);
                mRecognizer = indonesiaIdFrontRecognizer;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the recognizer for the back side; processScanResult calls it once the front has been
     * read and the config asks for both sides. MyKad uses its template with every stage passed as
     * done and the back side selected; this sets mCardTemplate, so the back goes to the custom
     * reader. Singapore ID uses a back recognizer and does not set mCardTemplate, so its back goes
     * to the default reader. Other scan types leave mRecognizer unchanged.
     */
    private void setupBackRecognizer() {
        processInitialUIScanning();
        switch (mConfig.getScanType()) {
            case ScanType.ID_MYS_MYKAD:
                MyKadConfig myKadConfig = (MyKadConfig) mConfig;
                MyKadTemplate backMyKadTemplate = new MyKadTemplate(myKadConfig);
                backMyKadTemplate.configureTemplate(true, true, true);
                mCardTemplate = backMyKadTemplate;
                mRecognizer = backMyKadTemplate.getDetectorRecognizer();
                break;
            case ScanType.ID_SGP_NRIC:
                SingaporeIDConfig singaporeIDConfig = (SingaporeIDConfig) mConfig;
                SingaporeIdBackRecognizer singaporeBackIDRec = new SingaporeIdBackRecognizer();
                singaporeBackIDRec.setExtractAddress(singaporeIDConfig.isScanAddress());
                singaporeBackIDRec.setExtractAddressChangeDate(singaporeIDConfig.isScanAddressChangeDate());
                singaporeBackIDRec.setExtractBloodGroup(singaporeIDConfig.isScanBloodType());
                singaporeBackIDRec.setExtractDateOfIssue(singaporeIDConfig.isScanDateOfIssue());
                singaporeBackIDRec.setReturnFullDocumentImage(true);
                mRecognizer = singaporeBackIDRec;
                break;
            case ScanType.ID_SGP_WPC:
                SingaporeWPConfig singaporeWPConfig = (SingaporeWPConfig) mConfig;
                SingaporeWPTemplate singaporeBackWPTemplate = new SingaporeWPTemplate(singaporeWPConfig);
                singaporeBackWPTemplate.configureTemplate(true);
                mCardTemplate = singaporeBackWPTemplate;
                mRecognizer = singaporeBackWPTemplate.getDetectorRecognizer();
                break;
            case ScanType.ID_SGP_VPC:
                SingaporeVPConfig singaporeVPConfig = (SingaporeVPConfig) mConfig;
                SingaporeVPTemplate singaporeBackVPTemplate = new SingaporeVPTemplate(singaporeVPConfig);
                singaporeBackVPTemplate.configureTemplate(true);
                mCardTemplate = singaporeBackVPTemplate;
                mRecognizer = singaporeBackVPTemplate.getDetectorRecognizer();
                break;
            default:
                break;
        }
    }

    public CardConfig getConfig() {
        return mConfig;
    }

    /**
     * Returns the recognizer built by the last setup call. It changes at stage transitions just
     * before the listener's reconfigureRecognizerConfig, so the scanner should fetch it again at
     * that point.
     */
    public Recognizer getRecognizer() {
        return mRecognizer;
    }

    /**
     * Hands data from an earlier step to this instance, and existing data wins. The image map is
     * replaced only while it is empty, the card result only while its mDocumentType is empty, and
     * the config only when a non-null one is given; the scanner callback is always replaced.
     * Example: on a processor built with the callback-only constructor, the empty map from
     * InitiateValues is swapped for image and the null config for configTemplate.
     */
    public void setPreDataTransaction(JSONObject image, XCardResult result, CardConfig configTemplate, ValvanoScannerCallback callback) {
        mMetaCardResult = mMetaCardResult.length() != 0 ? mMetaCardResult : image;
        mCardResult = !mCardResult.mDocumentType.isEmpty() ? mCardResult : result;
        mConfig = configTemplate == null ? mConfig : configTemplate;
        mScannerCallback = callback;
    }

    /**
     * Sets the listener that drives the scanning UI. processInitialUIScanning and
     * errorOnScannerProcessor tolerate a missing listener, but the stage handlers call it
     * directly, so it has to be set before scan results arrive.
     */
    public void setProcessorCallback(ScannerProcessListener listener) {
        processorCallback = listener;
    }

    /**
     * Tells the listener which stage to show, in the same order processScanResult uses: the first
     * pending of hologram, font size, front and back. Nothing is signalled when no listener is set
     * or when every stage is done.
     */
    public void processInitialUIScanning() {
        if (processorCallback == null)
            return;

        if (mConfig.isCheckHologram() && !hasScanHologram)
            processorCallback.initiateScanHologram();
        else if (mConfig.isCheckFontSize() && !hasScanFontSize)
            processorCallback.initiateScanFontSize();
        else if (!hasScanFront)
            processorCallback.initiateScanFront();
        else if (!hasScanBack)
            processorCallback.initiateScanBack();
    }

    /**
     * Handles a finished recognition and moves the session one stage on. Hologram and font-size
     * stages hand off to their own handlers and return. The first call past them reads the front;
     * if both sides are wanted it switches to the back recognizer and returns, and otherwise it
     * falls through to completion. The next call reads the back and then completes. Example: a
     * MyKad config with hologram checking and both sides needs at least three calls before the
     * final step.
     */
    public void processScanResult(Activity activity) {
        if (!hasScanHologram && mConfig.isCheckHologram()) {
            processHologramBitmap(activity);
            return;
        }
        if (!hasScanFontSize && mConfig.isCheckFontSize()) {
            processFontSize();
            return;
        }
        // hasScanFront is set before the read, so a later call never reads the front again, even
        // after a failed read.
        if (!hasScanFront && !hasScanBack) {
            hasScanFront = true;
            boolean read;
            if (mConfig.isScanDefaultConfig())
                read = getDefaultFrontRecognizerResult();
            else
                read = getCustomFrontRecognizerResult();
            // A result that could not be read has ended the scan with error 310.
            if (!read)
                return;
            // The front bitmap may be null here when the recognizer result was not valid; in that
            // case the non-preview upload chain later reports code 307.
            processorCallback.completeScanFront((Bitmap) mMetaCardResult.opt("idFrontImage"));
            if (!hasScanBack && mConfig.isScanFrontBack()) {
                // Order matters here. The back recognizer is built before the listener is asked to
                // reconfigure, so the scanner picks up the new mRecognizer, and the method returns
                // without completing the session.
                setupBackRecognizer();
                processorCallback.reconfigureRecognizerConfig();
                processorCallback.resumeDocumentScanning(true);
                return;
            }
        } else if (hasScanFront && !hasScanBack && mConfig.isScanFrontBack()) {
            // A back side read by a template goes through getCustomBackRecognizerResult, one read
            // by a card recognizer (no template set up) through getDefaultBackRecognizerResult.
            hasScanBack = true;
            boolean read;
            if (mCardTemplate != null)
                read = getCustomBackRecognizerResult();
            else
                read = getDefaultBackRecognizerResult();
            if (!read)
                return;
            processorCallback.completeScanBack((Bitmap) mMetaCardResult.opt("idBackImage"));
        }

        // Preview OCR skips the image uploads and goes straight to result delivery. Otherwise the
        // upload chain starts with the onboarding ID held in LocalData and the whitelabel callback
        // stored by an earlier processFrontCardImage call, if one was made.
        if (LocalData.mUsePreviewOCR)
            completeProcessScannerData(activity);
        else
            processFrontCardImage(LocalData.mScannerOnBoardingID, activity, mWhitelabelCallback);
    }

    /**
     * Sends the MyKad front image for an old-or-new version check. The image comes from the
     * built-in recognizer when the default config is used and its result is valid, and from the
     * template's document image otherwise. A new card marks the hologram stage done and resumes
     * scanning, an old one reports 4102 and a failed request reports 412; with no image, scanning
     * just resumes.
     */
    private void processMyKadVersion(Activity activity) {
        Log.d(TAG, "processMyKadVersion is running");
        Bitmap fullImage = null;
        switch (mConfig.getScanType()) {
            case ScanType.ID_MYS_MYKAD:
                if (mConfig.isScanDefaultConfig()) {
                    MalaysiaMyKadFrontRecognizer.Result malaysiaMyKadResult = (MalaysiaMyKadFrontRecognizer.Result) mRecognizer.getResult().clone();
                    if (malaysiaMyKadResult.getResultState() == Recognizer.Result.State.Valid && malaysiaMyKadResult.getFullDocumentImage() != null) {
                        fullImage = malaysiaMyKadResult.getFullDocumentImage().convertToBitmap();
                    }
                } else {
                    MyKadTemplate myKadTemplate = (MyKadTemplate) mCardTemplate;
                    ImageReturnProcessor myKadTemplateProcessor = myKadTemplate.getDocumentImage();
                    fullImage = myKadTemplateProcessor.getResult().getRawImage() != null ? myKadTemplateProcessor.getResult().getRawImage().convertToBitmap() : null;
                }
                break;
        }
        if (fullImage != null) {
            XLoadingUploadDialog.showDialog(activity);
            RequestData.getInstance(activity).uploadVersionCheck(fullImage, new RequestDataCallback() {
                @Override
                public void completeUploadVersionCheck(boolean isNewVersion) {
                    XLoadingUploadDialog.dismissDialog();
                    if (!isNewVersion) {
                        errorOnScannerProcessor("4102-MyKad Version Checks show high probability of Old MyKad being detected.");
                    } else {
                        hasScanHologram = true;
                        processorCallback.resumeDocumentScanning(true);
                    }
                }

                @Override
                public void completeRequestDataError(String error) {
                    XLoadingUploadDialog.dismissDialog();
                    errorOnScannerProcessor("412-Error Processing MyKad Version Check." + "\n" + error);
                }
            });
        } else {
            processorCallback.resumeDocumentScanning(true);
        }
    }

    /**
     * Skips the hologram stage. It marks the stage done and rebuilds the recognizer, which now
     * serves the next pending stage. The listener then closes the hologram step, reloads the
     * recognizer and resumes.
     */
    public void bypassHologramScan() {
        hasScanHologram = true;
        setupFrontRecognizer();
        processorCallback.completeScanHologram();
        processorCallback.reconfigureRecognizerConfig();
        processorCallback.resumeDocumentScanning(true);
    }

    /**
     * Uploads one hologram frame per call while uploads remain. Only MyKad yields a frame, taken
     * from the template's document image. Any other scan type, a missing frame or a used-up
     * counter just resumes scanning and leaves the stage pending. The upload response either ends
     * the stage through the old-card branch, advances it when the overall score passes, or records
     * the score and resumes for another frame.
     */
    private void processHologramBitmap(Activity activity) {
        Log.d(TAG, "processHologramBitmap is running");

        Bitmap fullImage = null;
        switch (mConfig.getScanType()) {
            case ScanType.ID_MYS_MYKAD:
                MyKadTemplate myKadTemplate = (MyKadTemplate) mCardTemplate;
                ImageReturnProcessor myKadTemplateProcessor = myKadTemplate.getDocumentImage();
                fullImage = myKadTemplateProcessor.getResult().getRawImage() != null ? myKadTemplateProcessor.getResult().getRawImage().convertToBitmap() : null;
                break;
        }
        if (fullImage != null && hologramCounter > 0) {
            hologramCounter -= 1;
            hologramStartTime = System.currentTimeMillis();
            RequestData.getInstance(activity).uploadHologram(fullImage, isRescanHologram, new RequestDataCallback() {
                @Override
                public void completeUploadHologram(String refID, HologramScore score, boolean useOldIC, String skipResponse) {
                    // Example: an upload started at 1000 ms and answered at 1850 ms appends 850.
                    hologramUploadTimes.add(System.currentTimeMillis() - hologramStartTime);
                    isRescanHologram = false;
                    if (useOldIC) {
                        // When old mykad showed during hologram scanning, we just bypass hologram detection and proceed to next step
                        // unless the MyKadConfig asks to reject an old MyKad
                        if(mConfig.getScanType() == ScanType.ID_MYS_MYKAD) {
                            MyKadConfig config = (MyKadConfig) mConfig;
                            if (config != null) {
                                if (config.isCheckOldIC()) {
                                    errorOnScannerProcessor("4102-MyKad Version Checks show high probability of Old MyKad being detected.");
                                    return;
                                }
                            }
                        }
                        bypassHologramScan();
                        return;
                    }
                    if (!refID.isEmpty())
                        mHologramRefs.add(refID);

                    // numbOfHologram counts every completed upload, scored or not, and feeds the
                    // fallback progress below.
                    numbOfHologram += 1;
                    if (score != null) {
                        mHologramScores.add(score);
                        processorCallback.progressScanHologram(score.labelOverallPercent);

                        // Each passed label signals its own check, and an overall pass signals all
                        // three, so one response can deliver the same signal twice.
                        if (score.labelLongICPass)
                            processorCallback.hologramICCheckComplete();
                        if (score.labelNamePass)
                            processorCallback.hologramNameCheckComplete();
                        if (score.labelGhostPass)
                            processorCallback.hologramGhostCheckComplete();

                        if (score.labelOverallPass) {
                            processorCallback.hologramICCheckComplete();
                            processorCallback.hologramNameCheckComplete();
                            processorCallback.hologramGhostCheckComplete();
                        }
                    } else {
                        // Fallback progress is numbOfHologram times 0.05, so a third completed
                        // upload that has no score reports 0.15.
                        processorCallback.progressScanHologram(numbOfHologram * 0.05d);
                    }

                    // Only an overall pass finishes the stage. The front recognizer is rebuilt
                    // before reconfigureRecognizerConfig so the scanner picks it up, and scanning
                    // resumes in either case.
                    if (score != null && score.labelOverallPass) {
                        hasScanHologram = true;
                        setupFrontRecognizer();
                        processorCallback.completeScanHologram();
                        processorCallback.reconfigureRecognizerConfig();
                    }
                    processorCallback.resumeDocumentScanning(true);
                }

                @Override
                public void completeRequestDataError(String error) {
                    // A failed upload ends the session with code 4101 and does not resume
                    // scanning.
                    errorOnScannerProcessor("4101-Error Processing Hologram Image." + "\n" + error);
                }
            });
            return;
        }
        processorCallback.resumeDocumentScanning(true);
    }

    /**
     * Completes the font-size stage without reading anything from the frame. It closes any loading
     * dialogs, marks the stage done, builds the next recognizer, and has the listener reload it
     * and resume.
     */
    private void processFontSize() {

        XLoadingDialog.dismissDialog();
        XLoadingUploadDialog.dismissDialog();
        hasScanFontSize = true;
        setupFrontRecognizer();
        processorCallback.completeScanFontSize();
        processorCallback.reconfigureRecognizerConfig();
        processorCallback.resumeDocumentScanning(true);
    }

    /**
     * Starts the upload chain: front, then face, then back, each step starting the next from its
     * success callback and writing the returned ID into the image map. The onboarding ID and
     * handler are stored first, because the later steps read them from LocalData and
     * mWhitelabelCallback. Without a front image the session ends with code 307. Front and back
     * are encoded with getStandardBase64String at 75 and the face with getBase64String at 100;
     * fileType is 1 for the front, 3 for the face and 2 for the back.
     */
    public void processFrontCardImage(String onBoardingID, Activity activity, ValvanoWhitelabelCallback handler) {
        LocalData.mScannerOnBoardingID = onBoardingID;
        mWhitelabelCallback = handler;
        XLoadingUploadDialog.dismissDialog();
        if (mMetaCardResult.opt("idFrontImage") == null) {
            errorOnScannerProcessor(String.format("307-%s Image was not captured correctly. Please try again.", "Front"));
            return;
        } else {
            ValvanoImage frontImage = new ValvanoImage();
            frontImage.APIKey = LocalData.getInstance(activity).getStringSharedPreference("valvano_local_api_key");
            frontImage.fileString = Utilities.getStandardBase64String((Bitmap) mMetaCardResult.opt("idFrontImage"), 75);
            frontImage.fileType = 1;
            frontImage.onBoardingID = LocalData.mScannerOnBoardingID;

            XLoadingUploadDialog.showDialog(activity);
            RequestData.getInstance(activity).createImage(frontImage, new RequestDataCallback() {
                @Override
                public void completeCreateImageSuccess(String refID, String imageUrl) {
                    try {
                        // If put throws, the exception is ignored and refFrontID stays unset, so
                        // later reads get an empty string.
                        mMetaCardResult.put("refFrontID", refID);
                    } catch (JSONException error) {
                    }
                    processFaceImage(activity);
                }

                @Override
                public void completeRequestDataError(String error) {
                    XLoadingUploadDialog.dismissDialog();
                    errorOnScannerProcessor(String.format("306-Unable to upload %s Image to server for processing.", "Front ID") + "\n" + error);
                }
            });
        }
    }

    /**
     * Face upload step. A missing face image skips straight to the back step, so refFace stays
     * unset and later reads get an empty string.
     */
    private void processFaceImage(Activity activity) {
        if (mMetaCardResult.opt("idFaceImage") == null) {
            processBackCardImage(activity);
        } else {
            ValvanoImage faceImage = new ValvanoImage();
            faceImage.APIKey = LocalData.getInstance(activity).getStringSharedPreference("valvano_local_api_key");
            faceImage.fileString = Utilities.getBase64String((Bitmap) mMetaCardResult.opt("idFaceImage"), 100);
            faceImage.fileType = 3;
            faceImage.onBoardingID = LocalData.mScannerOnBoardingID;

            XLoadingUploadDialog.showDialog(activity);
            RequestData.getInstance(activity).createImage(faceImage, new RequestDataCallback() {
                @Override
                public void completeCreateImageSuccess(String refID, String imageUrl) {
                    try {
                        mMetaCardResult.put("refFace", refID);
                    } catch (JSONException error) {
                    }
                    processBackCardImage(activity);
                }

                @Override
                public void completeRequestDataError(String error) {
                    XLoadingUploadDialog.dismissDialog();
                    errorOnScannerProcessor(String.format("306-Unable to upload %s Image to server for processing.", "Face ID") + "\n" + error);
                }
            });
        }
    }

    /**
     * Back upload step. Without a back image the landmark check is skipped even when it is
     * enabled, and the flow goes straight to completePreTransaction. With a back image, the
     * landmark step runs only when the config asks for it.
     */
    private void processBackCardImage(Activity activity) {
        if (mMetaCardResult.opt("idBackImage") == null) {
            XLoadingUploadDialog.dismissDialog();
            completePreTransaction(activity);
        } else {
            ValvanoImage backImage = new ValvanoImage();
            backImage.APIKey = LocalData.getInstance(activity).getStringSharedPreference("valvano_local_api_key");
            backImage.fileString = Utilities.getStandardBase64String((Bitmap) mMetaCardResult.opt("idBackImage"), 75);
            backImage.fileType = 2;
            backImage.onBoardingID = LocalData.mScannerOnBoardingID;

            XLoadingUploadDialog.showDialog(activity);
            RequestData.getInstance(activity).createImage(backImage, new RequestDataCallback() {
                @Override
                public void completeCreateImageSuccess(String refID, String imageUrl) {
                    XLoadingUploadDialog.dismissDialog();
                    try {
                        mMetaCardResult.put("refBackID", refID);
                    } catch (JSONException error) {
                    }
                    if (mConfig.isCheckLandmark()) {
                        preProcessLandmarkImage(activity);
                    } else {
                        completePreTransaction(activity);
                    }
                }

                @Override
                public void completeRequestDataError(String error) {
                    XLoadingUploadDialog.dismissDialog();
                    errorOnScannerProcessor(String.format("306-Unable to upload %s Image to server for processing.", "Back ID") + "\n" + error);
                }
            });
        }
    }

    /**
     * Routes into the landmark check. With landmark checking off, preview OCR ends through
     * completeSaveData and other modes go to completePreTransaction. Otherwise the landmark dialog
     * opens and the request is built.
     */
    private void preProcessLandmarkImage(Activity activity) {
        if(!mConfig.isCheckLandmark() && LocalData.mUsePreviewOCR) {
            completeSaveData(activity, mWhitelabelCallback);
            return;
        }

        if(!mConfig.isCheckLandmark()) {
            completePreTransaction(activity);
            return;
        }

        XLoadingLandmarkDialog.showDialog(activity);
        prepareLandmarkImage(activity);
    }

    /**
     * Builds the landmark request and sends it with a budget of three attempts. For API versions
     * other than 2 it adds: regions cropped from the front and back images, each encoded at
     * quality 75; the two image reference IDs; true/false flags for which text fields were read; a
     * face-detection flag; a grey-scale value for each side; and the hologram history. With
     * version 2 the map is sent empty.
     */
    private void prepareLandmarkImage(Activity activity) {
        HashMap<String, Object> landmarkParams = new HashMap<>();
        if (APIConstant.API_VERSION != 2) {
            landmarkParams.put("onboarding_id", LocalData.mScannerOnBoardingID);
            landmarkParams.put("f1", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.05, 0.03, 0.54D, 0.19D), 75));
            landmarkParams.put("f2", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.59, 0.02, 0.16D, 0.23D), 75));
            landmarkParams.put("f3", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.75, 0.02, 0.21D, 0.17D), 75));
            landmarkParams.put("f4", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.10, 0.34D, 0.15D, 0.22D), 75));
            landmarkParams.put("f5", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.35D, 0.21D, 0.14D, 0.29D), 75));
            landmarkParams.put("f6", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.44D, 0.70D, 0.21D, 0.30D), 75));
            landmarkParams.put("f7", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.03D, 0.04D, 0.20D, 0.26D), 75));
            landmarkParams.put("f8", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.15D, 0.30D, 0.09D, 0.37D), 75));
            landmarkParams.put("f9", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.34D, 0.30D, 0.36D, 0.31D), 75));
            landmarkParams.put("f10", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.81D, 0.42D, 0.14D, 0.37D), 75));
            landmarkParams.put("f11", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.05D, 0.76D, 0.16D, 0.17D), 75));
            landmarkParams.put("f12", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.23D, 0.76D, 0.10D, 0.13D), 75));
            landmarkParams.put("f13", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.16D, 0.81D, 0.53D, 0.15D), 75));
            landmarkParams.put("f14", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.67D, 0.77D, 0.11D, 0.15D), 75));
            landmarkParams.put("f15", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.46D, 0.22D, 0.23D, 0.38D), 75));
            landmarkParams.put("f16", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.28D, 0.6D, 0.42D, 0.08D), 75));
            landmarkParams.put("f17", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.6699762573, 0.9D, 0.23D, 0.1D), 75));
            landmarkParams.put("f18", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.66997625728,
                    0.76635670685, 0.11223829052, 0.15239382999), 75));
            landmarkParams.put("f20", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.69D, 0.8661870504, 0.2282608696, 0.03741007194), 75));
            landmarkParams.put("f21", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.655D, 0.8975, 0.1D, 0.03741007194), 75));
            landmarkParams.put("f22", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.79D, 0.8975D, 0.12D, 0.0375D), 75));
            landmarkParams.put("f23", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idFrontImage"), 0.80D, 0.8975D, 0.18D, 0.0375D), 75));
            landmarkParams.put("f24", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.28D, 0.59D, 0.42D, 0.04D), 75));
            landmarkParams.put("f25", Utilities.getBase64String(Utilities.cropBitmap((Bitmap) mMetaCardResult.opt("idBackImage"), 0.28D, 0.63D, 0.42D, 0.04D), 75));
            // The dialog shows 50 once the crops are encoded, 75 when the upload starts and 100 on
            // success.
            XLoadingLandmarkDialog.setProgress(50);
            landmarkParams.put("front_img", mMetaCardResult.optString("refFrontID"));
            landmarkParams.put("back_img", mMetaCardResult.optString("refBackID"));
            // Each ocr flag is the string "True" when that field of the card result is non-empty
            // and "False" otherwise; for example, an unread address sends ocr3 as "False".
            landmarkParams.put("ocr1", mCardResult.mFrontName.isEmpty() ? "False" : "True");
            landmarkParams.put("ocr2", mCardResult.mDocumentNumber.isEmpty() ? "False" : "True");
            landmarkParams.put("ocr3", mCardResult.mAddress.isEmpty() ? "False" : "True");
            landmarkParams.put("ocr4", mCardResult.mReligion.isEmpty() ? "False" : "True");
            landmarkParams.put("ocr5", mCardResult.mCitizenship.isEmpty() ? "False" : "True");
            landmarkParams.put("ocr6", mCardResult.mGender.isEmpty() ? "False" : "True");
            landmarkParams.put("ocr7", mCardResult.mBackDocumentNumber.isEmpty() ? "False" : "True");

            // fd is "True" when cropFace returns a non-null bitmap for the front image.
            boolean faceDetected = faceProcessor.cropFace((Bitmap) mMetaCardResult.opt("idFrontImage")) != null;
            landmarkParams.put("fd", faceDetected ? "True" : "False");
            landmarkParams.put("rbg1", Float.toString(Utilities.checkGreyScale((Bitmap) mMetaCardResult.opt("idFrontImage"))));
            landmarkParams.put("rbg2", Float.toString(Utilities.checkGreyScale((Bitmap) mMetaCardResult.opt("idBackImage"))));

            // Gson turns the two hologram lists into JSON array strings; with no uploads, each is
            // "[]".
            Gson gson = new Gson();
            String refIDs = gson.toJson(mHologramRefs);
            String scores = gson.toJson(mHologramScores);

            landmarkParams.put("hologramImageID", refIDs);
            landmarkParams.put("hologram_score", scores);
        }
        // 3 is the attempt budget, and processLandmarkImage spends one attempt per failure.
        processLandmarkImage(activity, landmarkParams, 3);
    }

    /**
     * Uploads the landmark map and retries on error until the counter runs out. Example with
     * counter 3: the first two failures leave 2 and then 1 and retry. The third failure leaves 0,
     * which is below 1, so code 308 is reported and no fourth upload is made. Success stores the
     * returned scores and continues with completePreTransaction.
     */
    private void processLandmarkImage(Activity activity, HashMap<String, Object> landmarkParams, int counter) {
        XLoadingLandmarkDialog.setProgress(75);
        RequestData.getInstance(activity).uploadLandmark(landmarkParams, new RequestDataCallback() {
            @Override
            public void completeUploadLandmark(JSONObject landmarkScores) {
                XLoadingLandmarkDialog.setProgress(100);
                XLoadingLandmarkDialog.dismissDialog();
                mLandmarkScores = landmarkScores;
                completePreTransaction(activity);
            }

            @Override
            public void completeRequestDataError(String error) {
                XLoadingLandmarkDialog.dismissDialog();
                int newCounter = counter - 1;
                if (newCounter < 1) {
                    // Preview OCR reports the failure through scanCompleteDeployment; other modes
                    // close the scan through errorOnScannerProcessor.
                    if(LocalData.mUsePreviewOCR)
                        mScannerCallback.scanCompleteDeployment(false,"308-Unable to process Landmark Details from ID Card." + "\n" + error);
                    else
                        errorOnScannerProcessor("308-Unable to process Landmark Details from ID Card." + "\n" + error);
                    return;
                }
                processLandmarkImage(activity, landmarkParams, newCounter);
            }
        });
    }

    /**
     * Checks the card result, then records the OCR commit on the billing domain if that domain
     * differs from the built-in server. An empty mDocumentNumber stops the session with code 309.
     * A separate billing domain needs a token and a commit carrying the front and face reference
     * IDs before completeTransaction runs; a matching domain goes straight to it. Each failure is
     * routed by preview mode, as in the landmark step.
     */
    private void completePreTransaction(Activity activity) {
        if (mCardResult.mDocumentNumber.isEmpty()) {
            if(LocalData.mUsePreviewOCR)
                mScannerCallback.scanCompleteDeployment(false, "309-Unable to capture IC Number. Please scan again.");
            else
                errorOnScannerProcessor("309-Unable to capture IC Number. Please scan again.");
            return;
        }
        String BillingDomain = LocalData.getInstance(activity).getStringSharedPreference("valvano_local_billing_domain").isEmpty() ? APIConstant.SERVER_URL : LocalData.getInstance(activity).getStringSharedPreference("valvano_local_billing_domain");
        if (BillingDomain.replace("https", "http").equalsIgnoreCase(APIConstant.SERVER_URL.replace("https", "http"))) {
            completeTransaction(activity);
            return;
        }
        // The dialog is shown only on the billing path, and each of that path's callbacks closes
        // it.
        XLoadingDialog.showDialog(activity);
        RequestData.getInstance(activity).getAccessToken(LocalData.getInstance(activity).getStringSharedPreference("valvano_local_api_key"), BillingDomain, new RequestDataCallback() {
            @Override
            public void completeGetTokenSuccess(String Token) {
                RequestData.getInstance(activity).ocrCommitTransaction(mMetaCardResult.optString("refFrontID"), mMetaCardResult.optString("refFace"), BillingDomain, Token, new RequestDataCallback() {
                    @Override
                    public void completeOCRCommitSuccess(String serviceReferenceID) {
                        XLoadingDialog.dismissDialog();
                        completeTransaction(activity);
                    }

                    @Override
                    public void completeRequestDataError(String error) {
                        XLoadingDialog.dismissDialog();
                        Log.d(TAG, "completePreTransaction: " + error);
                        if(LocalData.mUsePreviewOCR)
                            mScannerCallback.scanCompleteDeployment(false,String.format("407-Unable to record %s Transaction. Please try again later.", "Complete Scanner") + "\n" + error);
                        else
                            errorOnScannerProcessor(String.format("407-Unable to record %s Transaction. Please try again later.", "Complete Scanner") + "\n" + error);
                    }
                });
            }

            @Override
            public void completeRequestDataError(String error) {
                XLoadingDialog.dismissDialog();
                if(LocalData.mUsePreviewOCR)
                    mScannerCallback.scanCompleteDeployment(false,"300-Unable to Require Access Token. Please try again later." + "\n" + error);
                else
                    errorOnScannerProcessor("300-Unable to Require Access Token. Please try again later." + "\n" + error);
            }
        });
    }

    /**
     * Finishes the transaction on the built-in server and hands off to result delivery. API
     * version 2 makes no request; other versions first commit with the front and face reference
     * IDs and the stored token. In both cases the scanner onboarding ID is copied to
     * LocalData.mFaceOnBoardingID, then preview OCR goes to completeSaveData and other modes go to
     * completeProcessScannerData.
     */
    private void completeTransaction(Activity activity) {
        XLoadingDialog.showDialog(activity);
        // On the version 2 path the dialog is closed straight away, because no request follows.
        if (APIConstant.API_VERSION == 2) {
            XLoadingDialog.dismissDialog();
            LocalData.mFaceOnBoardingID = LocalData.mScannerOnBoardingID;
            if(LocalData.mUsePreviewOCR)
                completeSaveData(activity, mWhitelabelCallback);
            else
                completeProcessScannerData(activity);
        } else {
            RequestData.getInstance(activity).ocrCommitTransaction(mMetaCardResult.optString("refFrontID"), mMetaCardResult.optString("refFace"), APIConstant.SERVER_URL, LocalData.getInstance(activity).getStringSharedPreference("valvano_local_token"), new RequestDataCallback() {
                @Override
                public void completeOCRCommitSuccess(String serviceReferenceID) {
                    XLoadingDialog.dismissDialog();
                    LocalData.mFaceOnBoardingID = LocalData.mScannerOnBoardingID;
                    if(LocalData.mUsePreviewOCR)
                        completeSaveData(activity, mWhitelabelCallback);
                    else
                        completeProcessScannerData(activity);
                }

                @Override
                public void completeRequestDataError(String error) {
                    XLoadingDialog.dismissDialog();
                    Log.d(TAG, "completeTransaction: " + error);
                    if(LocalData.mUsePreviewOCR)
                        mScannerCallback.scanCompleteDeployment(false,String.format("407-Unable to record %s Transaction. Please try again later.", "Complete Scanner") + "\n" + error);
                    else
                        errorOnScannerProcessor(String.format("407-Unable to record %s Transaction. Please try again later.", "Complete Scanner") + "\n" + error);
                }
            });
        }
    }

    /**
     * Reads the front result from the built-in recognizer for the scan type, working on a clone of
     * its result. Only a Valid result fills the card result and images; any other state leaves
     * them untouched and still returns true, so the front stage ends without an image. Scan types
     * without a case also return true unchanged. Any exception, including a failed cast when
     * mRecognizer is not the expected type, reports 310 and returns false.
     */
    private boolean getDefaultFrontRecognizerResult() {
        try {
            switch (mConfig.getScanType()) {
                case ScanType.ID_PSP_MRTD:
                    PassportRecognizer.Result passportResult = (PassportRecognizer.Result) mRecognizer.getResult().clone();
                    if (passportResult.getResultState() == Recognizer.Result.State.Valid) {
                        PassportTemplate.getDefaultScanResults(mCardResult, passportResult);
                        if (passportResult.getFullDocumentImage() != null)
                            mMetaCardResult.put("idFrontImage", passportResult.getFullDocumentImage().convertToBitmap());
                        // For passport and e-KTP the face is cropped from the full document image,
                        // and only once faceProcessor exists and a document image was stored.
                        if (mMetaCardResult.opt("idFrontImage") != null && faceProcessor != null)
                            mMetaCardResult.put("idFaceImage", faceProcessor.cropFace((Bitmap) mMetaCardResult.opt("idFrontImage")));
                    }
                    break;
                case ScanType.ID_MYS_MYKAD:
                    MalaysiaMyKadFrontRecognizer.Result malaysiaMyKadResult = (MalaysiaMyKadFrontRecognizer.Result) mRecognizer.getResult().clone();
                    if (malaysiaMyKadResult.getResultState() == Recognizer.Result.State.Valid) {
                        MyKadTemplate.getDefaultScanResults(mCardResult, malaysiaMyKadResult);
                        if (malaysiaMyKadResult.getFullDocumentImage() != null)
                            mMetaCardResult.put("idFrontImage", malaysiaMyKadResult.getFullDocumentImage().convertToBitmap());
                        if (malaysiaMyKadResult.getFaceImage() != null)
                            mMetaCardResult.put("idFaceImage", malaysiaMyKadResult.getFaceImage().convertToBitmap());
                    }
                    break;
                case ScanType.ID_MYS_MYDL:
                    MalaysiaDlFrontRecognizer.Result malaysiaDLResult = (MalaysiaDlFrontRecognizer.Result) mRecognizer.getResult().clone();
                    if (malaysiaDLResult.getResultState() == Recognizer.Result.State.Valid) {
                        MyDLTemplate.getDefaultScanResults(mCardResult, malaysiaDLResult);
                        if (malaysiaDLResult.getFullDocumentImage() != null)
                            mMetaCardResult.put("idFrontImage", malaysiaDLResult.getFullDocumentImage().convertToBitmap());
                        if (malaysiaDLResult.getFaceImage() != null)
                            mMetaCardResult.put("idFaceImage", malaysiaDLResult.getFaceImage().convertToBitmap());
                    }
                    break;
                case ScanType.ID_SGP_DLC:
                    SingaporeDlFrontRecognizer.Result singaporeDLResult = (SingaporeDlFrontRecognizer.Result) mRecognizer.getResult().clone();
                    if (singaporeDLResult.getResultState() == Recognizer.Result.State.Valid) {
                        SingaporeDLTemplate.getDefaultScanResults(mCardResult, singaporeDLResult);
                        if (singaporeDLResult.getFullDocumentImage() != null)
                            mMetaCardResult.put("idFrontImage", singaporeDLResult.getFullDocumentImage().convertToBitmap());
                        if (singaporeDLResult.getFaceImage() != null)
                            mMetaCardResult.put("idFaceImage", singaporeDLResult.getFaceImage().convertToBitmap());
                    }
                    break;
                case ScanType.ID_SGP_NRIC:
                    SingaporeIdFrontRecognizer.Result singaporeIDResult = (SingaporeIdFrontRecognizer.Result) mRecognizer.getResult().clone();
                    if (singaporeIDResult.getResultState() == Recognizer.Result.State.Valid) {
                        SingaporeIDTemplate.getDefaultScanResults(mCardResult, singaporeIDResult, false);
                        if (singaporeIDResult.getFullDocumentImage() != null)
                            mMetaCardResult.put("idFrontImage", singaporeIDResult.getFullDocumentImage().convertToBitmap());
                        if (singaporeIDResult.getFaceImage() != null)
                            mMetaCardResult.put("idFaceImage", singaporeIDResult.getFaceImage().convertToBitmap());
                    }
                    break;
                case ScanType.ID_IDN_EKTP:
                    IndonesiaIdFrontRecognizer.Result ektpResult = (IndonesiaIdFrontRecognizer.Result) mRecognizer.getResult().clone();
                    if (ektpResult.getResultState() == Recognizer.Result.State.Valid) {
                        EKTPTemplate.getDefaultScanResults(mCardResult, ektpResult);
                        if (ektpResult.getFullDocumentImage() != null)
                            mMetaCardResult.put("idFrontImage", ektpResult.getFullDocumentImage().convertToBitmap());
                        if (mMetaCardResult.opt("idFrontImage") != null && faceProcessor != null)
                            mMetaCardResult.put("idFaceImage", faceProcessor.cropFace((Bitmap) mMetaCardResult.opt("idFrontImage")));
                    }
                    break;
            }
        } catch (Exception error) {
            Log.d(TAG, "getDefaultFrontRecognizerResult: Unable to query results from Scanner.", error);
            errorOnScannerProcessor("310-Unable to process Scanning Results from SDKs.");
            return false;
        }
        return true;
    }

    /**
     * Reads the front through the MyKad, work pass or visit pass template. The template writes the
     * text fields into mCardResult in front mode, and its image-return processors supply the
     * document and face images when present. Other scan types change nothing and return true; any
     * exception reports 310 and returns false.
     */
    private boolean getCustomFrontRecognizerResult() {
        try {
            switch (mConfig.getScanType()) {
                case ScanType.ID_MYS_MYKAD:
                    MyKadTemplate myKadTemplate = (MyKadTemplate) mCardTemplate;
                    myKadTemplate.getCustomScanResults(mCardResult, false);
                    ImageReturnProcessor docImageProcessor = myKadTemplate.getDocumentImage();
                    if (docImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idFrontImage", docImageProcessor.getResult().getRawImage().convertToBitmap());
                    ImageReturnProcessor faceImageProcessor = myKadTemplate.getFaceImage();
                    if (faceImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idFaceImage", faceImageProcessor.getResult().getRawImage().convertToBitmap());
                    break;
                case ScanType.ID_SGP_WPC:
                    SingaporeWPTemplate singaporeWPTemplate = (SingaporeWPTemplate) mCardTemplate;
                    singaporeWPTemplate.getCustomScanResults(mCardResult, false);
                    ImageReturnProcessor docWPImageProcessor = singaporeWPTemplate.getDocumentImage();
                    if (docWPImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idFrontImage", docWPImageProcessor.getResult().getRawImage().convertToBitmap());
                    ImageReturnProcessor wpFaceImageProcessor = singaporeWPTemplate.getFaceImage();
                    if (wpFaceImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idFaceImage", wpFaceImageProcessor.getResult().getRawImage().convertToBitmap());
                    break;
                case ScanType.ID_SGP_VPC:
                    SingaporeVPTemplate singaporeVPTemplate = (SingaporeVPTemplate) mCardTemplate;
                    singaporeVPTemplate.getCustomScanResults(mCardResult, false);
                    ImageReturnProcessor docVPImageProcessor = singaporeVPTemplate.getDocumentImage();
                    if (docVPImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idFrontImage", docVPImageProcessor.getResult().getRawImage().convertToBitmap());
                    ImageReturnProcessor vpFaceImageProcessor = singaporeVPTemplate.getFaceImage();
                    if (vpFaceImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idFaceImage", vpFaceImageProcessor.getResult().getRawImage().convertToBitmap());
                    break;
            }
        } catch (Exception error) {
            Log.d(TAG, "getCustomFrontRecognizerResult: Unable to query results from Scanner.", error);
            errorOnScannerProcessor("310-Unable to process Scanning Results from SDKs.");
            return false;
        }
        return true;
    }

    /**
     * Reads the back from a built-in recognizer, which processScanResult does when mCardTemplate
     * is null; setupBackRecognizer leaves it unset only in the Singapore ID case. A valid result
     * fills the back fields and image, and other states return true without changes.
     */
    private boolean getDefaultBackRecognizerResult() {
        try {
            switch (mConfig.getScanType()) {
                case ScanType.ID_MYS_MYKAD:
                    MalaysiaMyKadBackRecognizer.Result malaysiaMyKadResult = (MalaysiaMyKadBackRecognizer.Result) mRecognizer.getResult().clone();
                    if (malaysiaMyKadResult.getResultState() == Recognizer.Result.State.Valid) {
                        // The old NRIC is used when present; an empty old NRIC falls back to the
                        // value of getNric.
                        mCardResult.mBackDocumentNumber = malaysiaMyKadResult.getOldNric().isEmpty() ? malaysiaMyKadResult.getNric() : malaysiaMyKadResult.getOldNric();
                        if (malaysiaMyKadResult.getFullDocumentImage() != null)
                            mMetaCardResult.put("idBackImage", malaysiaMyKadResult.getFullDocumentImage().convertToBitmap());
                    }
                    break;
                case ScanType.ID_SGP_NRIC:
                    SingaporeIdBackRecognizer.Result singaporeIDResult = (SingaporeIdBackRecognizer.Result) mRecognizer.getResult().clone();
                    if (singaporeIDResult.getResultState() == Recognizer.Result.State.Valid) {
                        SingaporeIDTemplate.getDefaultScanResults(mCardResult, singaporeIDResult, true);
                        if (singaporeIDResult.getFullDocumentImage() != null)
                            mMetaCardResult.put("idBackImage", singaporeIDResult.getFullDocumentImage().convertToBitmap());
                    }
                    break;
            }
        } catch (Exception error) {
            Log.d(TAG, "getDefaultBackRecognizerResult: Unable to query results from Scanner.", error);
            errorOnScannerProcessor( "310-Unable to process Scanning Results from SDKs.");
            return false;
        }
        return true;
    }

    /**
     * Reads the back through the template set up by setupBackRecognizer. The text fields are
     * filled in back mode, then the document image is stored as idBackImage, and no face image is
     * taken from the back. Other scan types return true unchanged; any exception reports 310 and
     * returns false.
     */
    private boolean getCustomBackRecognizerResult() {
        try {
            switch (mConfig.getScanType()) {
                case ScanType.ID_MYS_MYKAD:
                    MyKadTemplate backMyKadTemplate = (MyKadTemplate) mCardTemplate;
                    backMyKadTemplate.getCustomScanResults(mCardResult, true);
                    ImageReturnProcessor docImageProcessor = backMyKadTemplate.getDocumentImage();
                    if (docImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idBackImage", docImageProcessor.getResult().getRawImage().convertToBitmap());
                    break;
                case ScanType.ID_SGP_WPC:
                    SingaporeWPTemplate backSingaporeWPTemplate = (SingaporeWPTemplate) mCardTemplate;
                    backSingaporeWPTemplate.getCustomScanResults(mCardResult, true);
                    ImageReturnProcessor docWPImageProcessor = backSingaporeWPTemplate.getDocumentImage();
                    if (docWPImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idBackImage", docWPImageProcessor.getResult().getRawImage().convertToBitmap());
                    break;
                case ScanType.ID_SGP_VPC:
                    SingaporeVPTemplate backSingaporeVPTemplate = (SingaporeVPTemplate) mCardTemplate;
                    backSingaporeVPTemplate.getCustomScanResults(mCardResult, true);
                    ImageReturnProcessor docVPImageProcessor = backSingaporeVPTemplate.getDocumentImage();
                    if (docVPImageProcessor.getResult().getRawImage() != null)
                        mMetaCardResult.put("idBackImage", docVPImageProcessor.getResult().getRawImage().convertToBitmap());
                    break;
            }
        } catch (Exception error) {
            Log.d(TAG, "getCustomFrontRecognizerResult: Unable to query results from Scanner.", error);
            errorOnScannerProcessor("310-Unable to process Scanning Results from SDKs.");
            return false;
        }
        return true;
    }

    /**
     * Ends the session with an error. The listener, when set, closes the scan activity. The
     * scanner callback then gets scanResults with a null result, empty reference and onboarding
     * IDs, and the message, which starts with a numeric code and a dash, such as 310-.
     */
    public void errorOnScannerProcessor(String error) {
        if (processorCallback != null)
            processorCallback.completeScanActivity();
        mScannerCallback.scanResults(null, "", "", error);

    }
}
