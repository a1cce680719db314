package com.valvano.reader.Template;

import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.singapore.SingaporeIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.singapore.SingaporeIdFrontRecognizer;
import com.microblink.entities.recognizers.detector.DetectorRecognizer;
import com.microblink.entities.recognizers.templating.ProcessorGroup;
import com.microblink.entities.recognizers.templating.TemplatingClass;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.ScanConfig.SingaporeIDConfig;
import com.valvano.reader.Model.XCardResult;

import java.util.ArrayList;

public class SingaporeIDTemplate extends BaseTemplate {

    private ImageReturnProcessor mDocumentImage;
    private ImageReturnProcessor mFaceImage;
    private ProcessorGroup mDocumentProcessor;
    private DetectorRecognizer mDetectorRecognizer;
    private TemplatingClass mTemplateID;

    private ArrayList<ProcessorGroup> processorGroups;
    private SingaporeIDConfig mConfig;

    public SingaporeIDTemplate(SingaporeIDConfig config) {
        this.mConfig = config;

        // The list starts empty, and nothing in this class adds to it.
        processorGroups = new ArrayList<ProcessorGroup>();
    }

    public DetectorRecognizer getDetectorRecognizer() {
        return mDetectorRecognizer;
    }

    public ImageReturnProcessor getDocumentImage() {
        return mDocumentImage;
    }

    public ImageReturnProcessor getFaceImage() {
        return mFaceImage;
    }

    public void configureTemplate(boolean useBack) {

    }

    /**
     * The caller must pass a SingaporeIdBackRecognizer.Result when isBack is true and a
     * SingaporeIdFrontRecognizer.Result otherwise, because the branches cast to those types and
     * any other type throws ClassCastException. Each branch fills only its own side's fields, so
     * one XCardResult can be filled by a front call and then by a back call.
     */
    public static void getDefaultScanResults(XCardResult result, Recognizer.Result scanResult, boolean isBack) {

        if (isBack) {
            SingaporeIdBackRecognizer.Result backScanResult = (SingaporeIdBackRecognizer.Result) scanResult;
            result.mBackDocumentNumber = backScanResult.getCardNumber().trim();
            result.mAddress = backScanResult.getAddress().trim();
            // Dates go through Utilities.generateDateStringByString with an empty source pattern
            // and "yyyy-MM-dd" as the target pattern.
            result.mDateUpdated = Utilities.generateDateStringByString(backScanResult.getAddressChangeDate().getStringResult(), "", "yyyy-MM-dd");
            result.mBloodType = backScanResult.getBloodGroup().trim();
            // The back's issue date is written to the front issue field, mFrontDateIssued, not to
            // a back field.
            result.mFrontDateIssued = Utilities.generateDateStringByString(backScanResult.getDateOfIssue().getStringResult(), "", "yyyy-MM-dd");

        } else {
            SingaporeIdFrontRecognizer.Result scanFrontResult = (SingaporeIdFrontRecognizer.Result) scanResult;
            result.mDocumentType = scanFrontResult.toString().trim();
            result.mDocumentNumber = scanFrontResult.getIdentityCardNumber().trim();
            result.mFrontName = scanFrontResult.getName().trim();
            result.mGender = scanFrontResult.getSex().trim();
            result.mRace = scanFrontResult.getRace().trim();
            result.mCountryOfBirth = scanFrontResult.getCountryOfBirth().trim();
            result.mDateOfBirth = Utilities.generateDateStringByString(scanFrontResult.getDateOfBirth().getStringResult(), "", "yyyy-MM-dd");
        }

    }

}
