package com.valvano.reader.Template;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.detectors.quad.document.DocumentDetector;
import com.microblink.entities.detectors.quad.document.DocumentSpecification;
import com.microblink.entities.detectors.quad.document.DocumentSpecificationPreset;
import com.microblink.entities.ocrengine.legacy.BlinkOCREngineOptions;
import com.microblink.entities.parsers.Parser;
import com.microblink.entities.parsers.date.DateFormat;
import com.microblink.entities.parsers.date.DateParser;
import com.microblink.entities.parsers.regex.RegexParser;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.processors.parserGroup.ParserGroupProcessor;
import com.microblink.entities.recognizers.detector.DetectorRecognizer;
import com.microblink.entities.recognizers.templating.ProcessorGroup;
import com.microblink.entities.recognizers.templating.TemplatingClass;
import com.microblink.entities.recognizers.templating.TemplatingClassifier;
import com.microblink.entities.recognizers.templating.dewarpPolicies.DPIBasedDewarpPolicy;
import com.microblink.entities.recognizers.templating.dewarpPolicies.FixedDewarpPolicy;
import com.microblink.entities.recognizers.templating.parcelization.ParserParcelization;
import com.microblink.geometry.Rectangle;
import com.microblink.results.ocr.OcrFont;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.ScanConfig.SingaporeVPConfig;
import com.valvano.reader.Model.XCardResult;

import java.util.ArrayList;

public class SingaporeVPTemplate extends BaseTemplate {

    /**
     * The scan flags and stable frame count here decide which parsers are built and read.
     */
    SingaporeVPConfig mConfig;
    private ImageReturnProcessor mDocumentImage;
    private ImageReturnProcessor mFaceImage;
    private ProcessorGroup mDocumentProcessor;
    private DetectorRecognizer mDetectorRecognizer;
    private TemplatingClass mTemplateID;
    private RegexParser mDocumentParser, mForeignIdentificationNoParser,
            mNameParser, mGenderParser, mNationalityParser;
    private DateParser mDateOfBirthParser, mDateIssuedParser, mDateExpiryParser;

    /**
     * Collects the non-classification groups as the configure methods run, and configureClasses
     * copies it into an array.
     */
    private ArrayList<ProcessorGroup> processorGroups;

    public SingaporeVPTemplate(SingaporeVPConfig config) {
        this.mConfig = config;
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

    /**
     * Order matters here. Every field and image group must be in processorGroups before
     * configureClasses copies the list. mDocumentProcessor must exist before configureClasses uses
     * it. mTemplateID must exist before configureDetectorRecognizer attaches it. For example,
     * useBack=true with both date flags set gives groups for ID number, issue date, expiry date,
     * document image and face image, five in total.
     */
    public void configureTemplate(boolean useBack) {

        // The identification number is read on both sides, only from a different region per side.
        configureForeignIdentificationNoParser(useBack);

        if (useBack) {
            if (mConfig.isScanDateIssued()) configureDateIssuedParser();
            if (mConfig.isScanDateExpiry()) configureDateExpiryParser();
        } else {
            if (mConfig.isScanName()) configureNameParser();
            if (mConfig.isScanDateOfBirth()) configureDateOfBirthParser();
            if (mConfig.isScanGender()) configureGenderParser();
            if (mConfig.isScanNationality()) configureNationalityParser();
        }

        configureDocumentParser(useBack);
        configureImageProcessors();
        configureClasses();
        configureDetectorRecognizer();
    }

    /**
     * Reads the identification number with a sieved regex parser whose OCR whitelist holds digits
     * and upper-case letters. On the back, the region starts 40% across and about 29% down, and
     * spans a third of the width and about 8.6% of the height. On the front, it is the top-left
     * quarter: half the width and a quarter of the height.
     */
    private void configureForeignIdentificationNoParser(boolean useBack) {
        mForeignIdentificationNoParser = new RegexParser("");
        mForeignIdentificationNoParser.setUseSieve(true);
        // The cast assumes the parser's engine options are BlinkOCREngineOptions, which the
        // BaseTemplate whitelist helpers take.
        addDigitsToWhiteList((BlinkOCREngineOptions)mForeignIdentificationNoParser.getOcrEngineOptions(), new OcrFont[] {OcrFont.OCR_FONT_ANY}, 0);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mForeignIdentificationNoParser.getOcrEngineOptions(), new OcrFont[] {OcrFont.OCR_FONT_ANY}, 0);

        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mForeignIdentificationNoParser);
        Rectangle rect = useBack ? new Rectangle(0.4f, 0.29310346f, 0.33333334f, 0.0862069f)
                : new Rectangle(0.00f, 0.00f, 0.50f, 0.250f);
        processorGroups.add(new ProcessorGroup(
                        rect,
                        new FixedDewarpPolicy(120),
                        parserGroupProcessor));
    }

    /**
     * The name is whitelisted to upper-case letters only. Its region begins a third of the way
     * across and spans 60% of the width and 20% of the height, from 32% down.
     */
    private void configureNameParser() {
        mNameParser = new RegexParser("");
        mNameParser.setUseSieve(true);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mNameParser.getOcrEngineOptions(), new OcrFont[] {OcrFont.OCR_FONT_ANY}, 35);
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mNameParser);

        processorGroups.add(new ProcessorGroup(
                        new Rectangle(0.33f, 0.32f, 0.6f, 0.2f),
                        new FixedDewarpPolicy(120),
                        parserGroupProcessor));
    }

    /**
     * The date of birth is parsed only as day, month, four-digit year, with an empty separator
     * set. Its region is the narrow strip from 60% to 65% of the height.
     */
    private void configureDateOfBirthParser() {
        mDateOfBirthParser = new DateParser();
        mDateOfBirthParser.setDateFormats(new DateFormat[] {DateFormat.DATE_FORMAT_DDMMYYYY});
        mDateOfBirthParser.setDateSeparatorChars(new char[]{});

        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mDateOfBirthParser);

        processorGroups.add(new ProcessorGroup(
                        new Rectangle(0.33f, 0.6f, 0.2f, 0.05f),
                        new FixedDewarpPolicy(120),
                        parserGroupProcessor));
    }

    /**
     * Gender uses the smallest region, 7.5% wide, placed just right of the date of birth strip.
     * Unlike the other field groups, it is dewarped at 100 rather than 120.
     */
    private void configureGenderParser() {
        mGenderParser = new RegexParser("");
        mGenderParser.setUseSieve(true);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mGenderParser.getOcrEngineOptions(), new OcrFont[] {OcrFont.OCR_FONT_ANY}, 15);
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mGenderParser);

        processorGroups.add(new ProcessorGroup(
                        new Rectangle(0.525f, 0.6f, 0.075f, 0.05f), // The area that contains sex
                        new FixedDewarpPolicy(100),
                        parserGroupProcessor));
    }

    /**
     * Nationality sits in the strip below the date of birth, 70% to 75% down, with an
     * upper-case-only whitelist.
     */
    private void configureNationalityParser() {
        mNationalityParser = new RegexParser("");
        mNationalityParser.setUseSieve(true);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mNationalityParser.getOcrEngineOptions(), new OcrFont[] {OcrFont.OCR_FONT_ANY}, 35);
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mNationalityParser);

        processorGroups.add(new ProcessorGroup(
                        new Rectangle(0.33f, 0.7f, 0.2f, 0.05f),
                        new FixedDewarpPolicy(120),
                        parserGroupProcessor));
    }

    /**
     * This and configureDateExpiryParser run only for the back side. The two share the strip from
     * 65% to 70% down, with issue starting at 33% and expiry at 50% of the width.
     */
    private void configureDateIssuedParser() {
        mDateIssuedParser = new DateParser();
        mDateIssuedParser.setDateFormats(new DateFormat[] {DateFormat.DATE_FORMAT_DDMMYYYY});
        mDateIssuedParser.setDateSeparatorChars(new char[]{});

        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mDateIssuedParser);

        // the area occupied by date of issue
        processorGroups.add(new ProcessorGroup(
                        new Rectangle(0.33f, 0.65f, 0.2f, 0.05f),
                        new FixedDewarpPolicy(120),
                        parserGroupProcessor));
    }

    private void configureDateExpiryParser() {
        mDateExpiryParser = new DateParser();
        mDateExpiryParser.setDateFormats(new DateFormat[] {DateFormat.DATE_FORMAT_DDMMYYYY});
        mDateExpiryParser.setDateSeparatorChars(new char[]{});

        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mDateExpiryParser);

        processorGroups.add(new ProcessorGroup(
                        new Rectangle(0.5f, 0.65f, 0.2f, 0.05f),
                        new FixedDewarpPolicy(120),
                        parserGroupProcessor));
    }

    /**
     * Builds the classification group from the same region and whitelist as the identification
     * number parser, but with its own RegexParser instance. The group is kept in
     * mDocumentProcessor rather than processorGroups, so configureClasses can pass it separately
     * as the only classification group.
     */
    private void configureDocumentParser(boolean useBack) {
        mDocumentParser = new RegexParser("");
        mDocumentParser.setUseSieve(true);
        addDigitsToWhiteList((BlinkOCREngineOptions)mDocumentParser.getOcrEngineOptions(), new OcrFont[] {OcrFont.OCR_FONT_ANY}, 0);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mDocumentParser.getOcrEngineOptions(), new OcrFont[] {OcrFont.OCR_FONT_ANY}, 0);

        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mDocumentParser);
        Rectangle rect = useBack ? new Rectangle(0.4f, 0.29310346f, 0.33333334f, 0.0862069f) :new Rectangle(0.00f, 0.00f, 0.50f, 0.250f);
        mDocumentProcessor = new ProcessorGroup(
                rect,
                new FixedDewarpPolicy(120),
                parserGroupProcessor);
    }

    /**
     * Adds two image-return groups, both dewarped by DPI rather than to a fixed size. One covers
     * the full document rectangle at 300 DPI. The other is the face photo at 250 DPI: a box
     * starting about 4.5% across and 20.5% down, spanning about 28% of the width and 59% of the
     * height.
     */
    private void configureImageProcessors() {
        mDocumentImage = new ImageReturnProcessor();
        ProcessorGroup imageProcessorGroup = new ProcessorGroup(
                new Rectangle(0.00f, 0.00f, 1.00f, 1.00f),
                new DPIBasedDewarpPolicy(300),
                mDocumentImage);
        processorGroups.add(imageProcessorGroup);

        mFaceImage = new ImageReturnProcessor();
        ProcessorGroup faceImageProcessorGroup = new ProcessorGroup(
                new Rectangle(0.04494382f, 0.20535715f, 0.28089887f, 0.58928573f),
                new DPIBasedDewarpPolicy(250),
                mFaceImage);
        processorGroups.add(faceImageProcessorGroup);
    }

    /**
     * The classifier reads mDocumentParser, which is in the classification group, and accepts this
     * class only when that parser's result is valid. The remaining groups, from the array
     * snapshot, are then processed for the accepted class.
     */
    private void configureClasses() {
        mTemplateID = new TemplatingClass();
        mTemplateID.setTemplatingClassifier(new SingaporeVPTemplateClassifier(mTemplateID, mDocumentParser));
        mTemplateID.setClassificationProcessorGroups(mDocumentProcessor);
        // This is a snapshot, so groups added to processorGroups after this call do not reach the
        // class.
        mTemplateID.setNonClassificationProcessorGroups(processorGroups.toArray(new ProcessorGroup[processorGroups.size()]));
    }

    /**
     * The detector uses the ID1 card preset and waits for the config's stable frame count of
     * consecutive stable detections before recognition proceeds. Flipped recognition is turned
     * off, so only the upright orientation is tried.
     */
    private void configureDetectorRecognizer() {
        DocumentSpecification documentSpecification = DocumentSpecification.createFromPreset(DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD);
        DocumentDetector documentDetector = new DocumentDetector(documentSpecification);
        documentDetector.setNumStableDetectionsThreshold(mConfig.getStableFrame());

        mDetectorRecognizer = new DetectorRecognizer(documentDetector);
        mDetectorRecognizer.setTemplatingClasses(mTemplateID);
        mDetectorRecognizer.setAllowFlippedRecognition(false);
    }

    /**
     * Must be called after recognition, with isBack equal to the useBack given to
     * configureTemplate and with unchanged config flags. The front and back parsers are only
     * assigned on their own side, and optional parsers only when their flag was set.
     */
    public void getCustomScanResults(XCardResult result, boolean isBack) {
        if (isBack) {
            // The same identification number parser fills the back number here and the front
            // document number below.
            result.mBackDocumentNumber = mForeignIdentificationNoParser.getResult().toString().trim();
            if (mConfig.isScanDateIssued())
                result.mBackDateIssued = Utilities.generateDateStringByString(
                        mDateIssuedParser.getResult().getDate().getStringResult(),
                        "dd-MM-yyyy", "yyyy-MM-dd");

            if (mConfig.isScanDateExpiry())
                result.mBackExpiry = Utilities.generateDateStringByString(
                        mDateExpiryParser.getResult().getDate().getStringResult(),
                        "dd-MM-yyyy", "yyyy-MM-dd");
        } else {
            // The type is a fixed label here, whereas the identity card and licence templates take
            // it from the recognizer result.
            result.mDocumentType = "Singapore Visit Pass Document";
            result.mDocumentNumber = mForeignIdentificationNoParser.getResult().toString().trim();

            if (mConfig.isScanName()) result.mFrontName = mNameParser.getResult().toString().trim();
            if (mConfig.isScanDateOfBirth())
                result.mDateOfBirth = Utilities.generateDateStringByString(
                        mDateOfBirthParser.getResult().getDate().getStringResult(),
                        "dd-MM-yyyy", "yyyy-MM-dd");

            if (mConfig.isScanGender()) result.mGender = mGenderParser.getResult().toString().trim();
            if (mConfig.isScanNationality()) result.mNationality = mNationalityParser.getResult().toString().trim();
        }
    }

    /**
     * Lets a TemplatingClass accept a frame only when its document number parser produced a valid
     * result. It has two construction paths. The normal constructor holds the class and parser
     * directly. The Parcel constructor holds only a ParserParcelization and leaves
     * mMyTemplatingClass null.
     */
    private static final class SingaporeVPTemplateClassifier implements TemplatingClassifier {
        private TemplatingClass mMyTemplatingClass;
        private @Nullable
        RegexParser mDocumentNumberParser;
        private ParserParcelization mParcelizedDocumentNumberParser;

        SingaporeVPTemplateClassifier(@NonNull TemplatingClass templatingClass, @Nullable RegexParser documentNumberParser) {
            mMyTemplatingClass = templatingClass;
            mDocumentNumberParser = documentNumberParser;
        }

        @Override
        public boolean classify(@NonNull TemplatingClass templatingClass) {
            // For a classifier rebuilt from a Parcel, mMyTemplatingClass is null, so the
            // comparison fails and the parser is looked up in the parcelized mapping for the class
            // being classified.
            RegexParser documentNumberParser =
                    templatingClass == mMyTemplatingClass ? mDocumentNumberParser
                            : (RegexParser) mParcelizedDocumentNumberParser.getParser(templatingClass);
            // Any state other than Valid rejects the class, so then no non-classification groups
            // are processed.
            return documentNumberParser.getResult().getResultState() == Parser.Result.State.Valid;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writes the parser together with its owning class, which lets the Parcel
            // constructor's ParserParcelization look the parser up again by class.
            ParserParcelization parcelization = new ParserParcelization(mDocumentNumberParser, mMyTemplatingClass);
            parcelization.writeToParcel(out, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        SingaporeVPTemplateClassifier(Parcel source) {
            mParcelizedDocumentNumberParser = ParserParcelization.CREATOR.createFromParcel(source);
        }

        /**
         * Android's Parcelable pattern requires this static CREATOR for the classifier to be
         * rebuilt, and it routes through the Parcel constructor.
         */
        public static final Parcelable.Creator<SingaporeVPTemplateClassifier> CREATOR = new Parcelable.Creator<SingaporeVPTemplateClassifier>() {
            public SingaporeVPTemplateClassifier createFromParcel(Parcel in) {
                return new SingaporeVPTemplateClassifier(in);
            }

            public SingaporeVPTemplateClassifier[] newArray(int size) {
                return new SingaporeVPTemplateClassifier[size];
            }
        };
    }
}
