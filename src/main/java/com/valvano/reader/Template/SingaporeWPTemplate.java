/*
 * Builds a card-detection and templating setup that reads the fields of one side of a Singapore
 * work permit card and copies the recognized text into an XCardResult. configureTemplate picks the
 * front or back field set from the SingaporeWPConfig flags. Each chosen field gets its own parser,
 * wrapped in a ProcessorGroup with a region given as fractions of the card and a dewarp policy,
 * and appended to a shared list. A date parser over a fixed region forms the classification group,
 * and the nested classifier accepts the card only when that date reads as valid. The groups and
 * the classifier are bound into one TemplatingClass, which is handed to a DetectorRecognizer for
 * an ID1-sized card, and getCustomScanResults later reads the same parsers back.
 */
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
import com.valvano.reader.Model.ScanConfig.SingaporeWPConfig;
import com.valvano.reader.Model.XCardResult;

import java.util.ArrayList;

/**
 * The constructor only stores the config and an empty group list. Every parser, processor group
 * and recognizer field stays null until configureTemplate runs.
 */
public class SingaporeWPTemplate extends BaseTemplate {

    /**
     * Returns null before configureTemplate has run. Afterwards it is the recognizer that carries
     * this template's single templating class.
     */
    public DetectorRecognizer getDetectorRecognizer() {
        return mDetectorRecognizer;
    }
    /**
     * The two image processors cover the whole card and the face region. Both stay null until
     * configureImageProcessors runs.
     */
    public ImageReturnProcessor getDocumentImage() {
        return mDocumentImage;
    }
    public ImageReturnProcessor getFaceImage() {
        return mFaceImage;
    }

    /**
     * Front-side parsers. The name, issue-date and expiry parsers are reused by the back side with
     * different regions. Each parser is created only when its side is configured and its config
     * flag is set, so the others stay null.
     */
    private RegexParser mEmploymentPassNoParser;
    private RegexParser mNameParser;
    private DateParser mDateIssuedParser;
    private DateParser mDateExpiryParser;
    private RegexParser mEmployerParser;
    private RegexParser mSectorParser;
    private RegexParser mEmploymentOccupationParser;
    private DateParser mDateApplicationParser;

    /**
     * Back-only parsers, created under the same rule as the front ones.
     */
    private RegexParser mForeignIdentificationNoParser;
    private DateParser mDateOfBirthParser;
    private RegexParser mGenderParser;
    private RegexParser mNationalityParser;

    /**
     * Parser for the classification region. It is not added to processorGroups; it is reached
     * through mDocumentProcessor and read by the classifier.
     */
    private DateParser mDocumentParser;

    private TemplatingClass mTemplateID;
    /**
     * Collects every non-classification group in the order the configure methods run. It is copied
     * to an array once, in configureClasses, so a group added after that point does not reach the
     * templating class.
     */
    private ArrayList<ProcessorGroup> processorGroups;
    private ProcessorGroup mDocumentProcessor;

    private DetectorRecognizer mDetectorRecognizer;
    private ImageReturnProcessor mDocumentImage;
    private ImageReturnProcessor mFaceImage;

    private SingaporeWPConfig mConfig;

    /**
     * configureTemplate must be called before any getter or getCustomScanResults gives usable
     * objects.
     */
    public SingaporeWPTemplate(
            SingaporeWPConfig config) {
        mConfig = config;
        processorGroups = new ArrayList<>();
    }

    /**
     * The identification number parser is always configured: the employment pass number on the
     * front and the foreign identification number on the back. Every other field depends on its
     * flag. Date of birth, gender and nationality have back-only flags, while name, issue date and
     * expiry have separate front and back flags.
     */
    public void configureTemplate(boolean isBackTemplate) {
        if (isBackTemplate) {
            configureForeignIdentificationNoParser();

            if (mConfig.isScanBackName()) {
                configureNameParser(true);
            }
            if (mConfig.isScanBackDateIssued()) {
                configureDateIssuedParser(true);
            }
            if (mConfig.isScanBackDateExpiry()) {
                configureDateExpiryParser(true);
            }
            if (mConfig.isScanDateOfBirth()) {
                configureDateOfBirthParser();
            }
            if (mConfig.isScanGender()) {
                configureGenderParser();
            }
            if (mConfig.isScanNationality()) {
                configureNationalityParser();
            }
        }
        else {
            configureEmploymentPassNoParser();

            if (mConfig.isScanFrontName()) {
                configureNameParser(false);
            }
            if (mConfig.isScanFrontDateIssued()) {
                configureDateIssuedParser(false);
            }
            if (mConfig.isScanFrontDateExpiry()) {
                configureDateExpiryParser(false);
            }
            if (mConfig.isScanEmployer()) {
                configureEmployerParser();
            }
            if (mConfig.isScanSector()) {
                configureSectorParser();
            }
            if (mConfig.isScanEmploymentOccupation()) {
                configureEmployerOccupationParser();
            }
            if (mConfig.isScanDateApplication()) {
                configureDateApplicationParser();
            }
        }

        // These four calls must keep this order. configureClasses reads both the classification
        // group and the image groups, and configureDetectorRecognizer needs the class that
        // configureClasses creates.
        configureDocumentParser(isBackTemplate);
        configureImageProcessors();
        configureClasses();
        configureDetectorRecognizer();
    }

    /**
     * Reads the front identification number from a box spanning x 0.247 to 0.472 (0.24719101 +
     * 0.2247191). That box ends exactly where the date-of-application box begins. Digits,
     * upper-case letters and the special-character list are whitelisted through the inherited
     * helpers for any font, each with the value 35.
     */
    private void configureEmploymentPassNoParser() {
        mEmploymentPassNoParser = new RegexParser("");
        mEmploymentPassNoParser.setUseSieve(true);
        addDigitsToWhiteList((BlinkOCREngineOptions)mEmploymentPassNoParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mEmploymentPassNoParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);
        addSpecialCharToWhiteList((BlinkOCREngineOptions)mEmploymentPassNoParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35, new char[] {});

        ParserGroupProcessor employmentPassNoParserGroupProcessor = new ParserGroupProcessor(mEmploymentPassNoParser);

        Rectangle employmentPassNoParserRecognitionRegion = new Rectangle(0.24719101f, 0.58928573f, 0.2247191f, 0.071428575f);
        // Its fixed dewarp value is 150. The name and occupation groups use 100, and the date
        // groups use 120.
        ProcessorGroup employmentPassNoProcessorGroup = new ProcessorGroup(employmentPassNoParserRecognitionRegion, new FixedDewarpPolicy(150), employmentPassNoParserGroupProcessor);
        processorGroups.add(employmentPassNoProcessorGroup);
    }

    /**
     * Only upper-case letters are whitelisted. The back region starts at the left edge (x 0). The
     * front region starts at x 0.247, which is where the face region spanning x 0 to 0.247 ends.
     */
    private void configureNameParser(boolean isBackTemplate) {
        mNameParser = new RegexParser("");
        mNameParser.setUseSieve(true);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mNameParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);

        ParserGroupProcessor nameParserGroupProcessor = new ParserGroupProcessor(mNameParser);

        Rectangle nameParserRecognitionRegion;
        if (isBackTemplate) {
            nameParserRecognitionRegion = new Rectangle(0.0f, 0.16071428f, 0.505618f, 0.071428575f);
        }
        else {
            nameParserRecognitionRegion = new Rectangle(0.24719101f, 0.36607143f, 0.48314607f, 0.05357143f);
        }

        ProcessorGroup nameProcessorGroup = new ProcessorGroup(nameParserRecognitionRegion, new FixedDewarpPolicy(100), nameParserGroupProcessor);
        processorGroups.add(nameProcessorGroup);
    }
    /**
     * Dates are parsed in DDMMYYYY form, with an empty separator array passed to the parser. On
     * the front, the issue box spans y 0.705 to 0.777 (0.70535713 + 0.071428575). The expiry box
     * below it starts at y 0.795, so the two boxes do not overlap.
     */
    private void configureDateIssuedParser(boolean isBackTemplate) {
        mDateIssuedParser = new DateParser();
        mDateIssuedParser.setDateFormats(new DateFormat[]{DateFormat.DATE_FORMAT_DDMMYYYY});
        mDateIssuedParser.setDateSeparatorChars(new char[] {});

        ParserGroupProcessor dateOfIssueParserGroupProcessor = new ParserGroupProcessor(mDateIssuedParser);

        Rectangle dateOfIssueParserRecognitionRegion;
        if (isBackTemplate) {
            dateOfIssueParserRecognitionRegion = new Rectangle(0.46067417f, 0.53571427f, 0.17977528f, 0.071428575f);
        }
        else {
            dateOfIssueParserRecognitionRegion = new Rectangle(0.47191012f, 0.70535713f, 0.2247191f, 0.071428575f);
        }

        ProcessorGroup dateOfIssueParserProcessorGroup = new ProcessorGroup(dateOfIssueParserRecognitionRegion, new FixedDewarpPolicy(120), dateOfIssueParserGroupProcessor);
        processorGroups.add(dateOfIssueParserProcessorGroup);
    }
    /**
     * Same parser setup as the issue date. On the back, the expiry box starts at x 0.652, just
     * right of the issue box, which ends at x 0.640 (0.46067417 + 0.17977528). Both boxes sit on
     * the same row at y 0.536.
     */
    private void configureDateExpiryParser(boolean isBackTemplate) {
        mDateExpiryParser = new DateParser();
        mDateExpiryParser.setDateFormats(new DateFormat[]{DateFormat.DATE_FORMAT_DDMMYYYY});
        mDateExpiryParser.setDateSeparatorChars(new char[] {});

        ParserGroupProcessor dateOfExpiryParserGroupProcessor = new ParserGroupProcessor(mDateExpiryParser);

        Rectangle dateOfExpiryParserRecognitionRegion;
        if (isBackTemplate) {
            dateOfExpiryParserRecognitionRegion = new Rectangle(0.6516854f, 0.53571427f, 0.17977528f, 0.071428575f);
        }
        else {
            dateOfExpiryParserRecognitionRegion = new Rectangle(0.47191012f, 0.79464287f, 0.2247191f, 0.071428575f);
        }

        ProcessorGroup dateOfExpiryParserProcessorGroup = new ProcessorGroup(dateOfExpiryParserRecognitionRegion, new FixedDewarpPolicy(120), dateOfExpiryParserGroupProcessor);
        processorGroups.add(dateOfExpiryParserProcessorGroup);
    }

    /**
     * The employer field uses the same whitelist as the front identification number. It reads a
     * wide box (width 0.561) near the top of the card, with a fixed dewarp of 220, the largest
     * fixed value in this class.
     */
    private void configureEmployerParser() {
        mEmployerParser = new RegexParser("");
        mEmployerParser.setUseSieve(true);
        addDigitsToWhiteList((BlinkOCREngineOptions)mEmployerParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mEmployerParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);
        addSpecialCharToWhiteList((BlinkOCREngineOptions)mEmployerParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35, new char[] {});

        ParserGroupProcessor employerParserGroupProcessor = new ParserGroupProcessor(mEmployerParser);

        Rectangle employerParserRecognitionRegion = new Rectangle(0.018691588f, 0.21481481f, 0.5607477f, 0.05185185f);
        ProcessorGroup employerProcessorGroup = new ProcessorGroup(employerParserRecognitionRegion, new FixedDewarpPolicy(220), employerParserGroupProcessor);
        processorGroups.add(employerProcessorGroup);
    }
    /**
     * The sector passes 0 as the last whitelist argument, where the other fields pass 35 or 15. It
     * shares the 220 dewarp value with the employer box just above it.
     */
    private void configureSectorParser() {
        mSectorParser = new RegexParser("");
        mSectorParser.setUseSieve(true);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mSectorParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 0);

        ParserGroupProcessor sectorParserGroupProcessor = new ParserGroupProcessor(mSectorParser);

        Rectangle sectorParserRecognitionRegion = new Rectangle(0.11214953f, 0.2888889f, 0.37383178f, 0.05185185f);
        ProcessorGroup sectorProcessorGroup = new ProcessorGroup(sectorParserRecognitionRegion, new FixedDewarpPolicy(220), sectorParserGroupProcessor);
        processorGroups.add(sectorProcessorGroup);
    }
    /**
     * The occupation box spans y 0.455 to 0.527. It sits between the front name box, which ends at
     * y 0.420 (0.36607143 + 0.05357143), and the identification number row, which starts at y
     * 0.589.
     */
    private void configureEmployerOccupationParser() {
        mEmploymentOccupationParser = new RegexParser("");
        mEmploymentOccupationParser.setUseSieve(true);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mEmploymentOccupationParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);

        ParserGroupProcessor employmentOccupationParserGroupProcessor = new ParserGroupProcessor(mEmploymentOccupationParser);

        Rectangle employmentOccupationParserRecognitionRegion = new Rectangle(0.24719101f, 0.45535713f, 0.48314607f, 0.071428575f);
        ProcessorGroup employmentOccupationProcessorGroup = new ProcessorGroup(employmentOccupationParserRecognitionRegion, new FixedDewarpPolicy(100), employmentOccupationParserGroupProcessor);
        processorGroups.add(employmentOccupationProcessorGroup);
    }
    /**
     * The application date uses the same date rules as the other date parsers. It is read at the
     * same height as the front identification number (y 0.589), directly to its right.
     */
    private void configureDateApplicationParser() {
        mDateApplicationParser = new DateParser();
        mDateApplicationParser.setDateFormats(new DateFormat[]{DateFormat.DATE_FORMAT_DDMMYYYY});
        mDateApplicationParser.setDateSeparatorChars(new char[] {});

        ParserGroupProcessor dateOfApplicationParserGroupProcessor = new ParserGroupProcessor(mDateApplicationParser);

        Rectangle dateOfApplicationParserRecognitionRegion = new Rectangle(0.47191012f, 0.58928573f, 0.2247191f, 0.071428575f);
        ProcessorGroup dateOfApplicationParserProcessorGroup = new ProcessorGroup(dateOfApplicationParserRecognitionRegion, new FixedDewarpPolicy(100), dateOfApplicationParserGroupProcessor);
        processorGroups.add(dateOfApplicationParserProcessorGroup);
    }

    /**
     * The back identification number whitelists digits and upper case only. It does not get the
     * special-character list that the front number gets.
     */
    private void configureForeignIdentificationNoParser() {
        mForeignIdentificationNoParser = new RegexParser("");
        mForeignIdentificationNoParser.setUseSieve(true);
        addDigitsToWhiteList((BlinkOCREngineOptions)mForeignIdentificationNoParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mForeignIdentificationNoParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);

        ParserGroupProcessor foreignIdentificationNoParserGroupProcessor = new ParserGroupProcessor(mForeignIdentificationNoParser);

        Rectangle foreignIdentificationNoParserRecognitionRegion = new Rectangle(0.30337077f, 0.53571427f, 0.16853933f, 0.071428575f);
        ProcessorGroup foreignIdentificationNoProcessorGroup = new ProcessorGroup(foreignIdentificationNoParserRecognitionRegion, new FixedDewarpPolicy(120), foreignIdentificationNoParserGroupProcessor);
        processorGroups.add(foreignIdentificationNoProcessorGroup);
    }
    /**
     * Date of birth, gender and nationality share one row on the back starting at y 0.429, placed
     * side by side at x 0.303, 0.461 and 0.652.
     */
    private void configureDateOfBirthParser() {
        mDateOfBirthParser = new DateParser();
        mDateOfBirthParser.setDateFormats(new DateFormat[]{DateFormat.DATE_FORMAT_DDMMYYYY});
        mDateOfBirthParser.setDateSeparatorChars(new char[] {});

        ParserGroupProcessor dateOfBirthParserGroupProcessor = new ParserGroupProcessor(mDateOfBirthParser);

        Rectangle dateOfBirthParserRecognitionRegion = new Rectangle(0.30337077f, 0.42857143f, 0.17977528f, 0.071428575f);
        ProcessorGroup dateOfBirthParserProcessorGroup = new ProcessorGroup(dateOfBirthParserRecognitionRegion, new FixedDewarpPolicy(120), dateOfBirthParserGroupProcessor);
        processorGroups.add(dateOfBirthParserProcessorGroup);
    }
    private void configureGenderParser() {
        mGenderParser = new RegexParser("");
        mGenderParser.setUseSieve(true);
        // Gender passes 15 to the upper-case helper instead of the 35 used by most fields.
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mGenderParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 15);

        ParserGroupProcessor genderParserGroupProcessor = new ParserGroupProcessor(mGenderParser);

        Rectangle genderParserRecognitionRegion = new Rectangle(0.46067417f, 0.42857143f, 0.17977528f, 0.05357143f);
        ProcessorGroup genderProcessorGroup = new ProcessorGroup(genderParserRecognitionRegion, new FixedDewarpPolicy(120), genderParserGroupProcessor);
        processorGroups.add(genderProcessorGroup);
    }
    private void configureNationalityParser() {
        mNationalityParser = new RegexParser("");
        mNationalityParser.setUseSieve(true);
        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions)mNationalityParser.getOcrEngineOptions(), new OcrFont[]{OcrFont.OCR_FONT_ANY}, 35);

        ParserGroupProcessor nationalityParserGroupProcessor = new ParserGroupProcessor(mNationalityParser);

        Rectangle nationalityParserRecognitionRegion = new Rectangle(0.6516854f, 0.42857143f, 0.19101124f, 0.05357143f);
        ProcessorGroup nationalityProcessorGroup = new ProcessorGroup(nationalityParserRecognitionRegion, new FixedDewarpPolicy(120), nationalityParserGroupProcessor);
        processorGroups.add(nationalityProcessorGroup);
    }

    /**
     * Builds the classification group using the same rectangle as the issue-date parser for the
     * chosen side, so a card is classified only when a DDMMYYYY date reads at that spot. It has
     * its own DateParser, separate from mDateIssuedParser. The group is stored in
     * mDocumentProcessor rather than in the shared list.
     */
    private void configureDocumentParser(boolean isBackTemplate) {
        mDocumentParser = new DateParser();
        mDocumentParser.setDateFormats(new DateFormat[]{DateFormat.DATE_FORMAT_DDMMYYYY});
        mDocumentParser.setDateSeparatorChars(new char[] {});

        ParserGroupProcessor documentParserGroupProcessor = new ParserGroupProcessor(mDocumentParser);

        Rectangle documentParserRecognitionRegion;
        if (isBackTemplate) {
            documentParserRecognitionRegion = new Rectangle(0.46067417f, 0.53571427f, 0.17977528f, 0.071428575f);
        }
        else {
            documentParserRecognitionRegion = new Rectangle(0.47191012f, 0.70535713f, 0.2247191f, 0.071428575f);
        }

        mDocumentProcessor = new ProcessorGroup(documentParserRecognitionRegion, new FixedDewarpPolicy(120), documentParserGroupProcessor);
    }

    /**
     * Appends two image-returning groups after all field groups. The face box spans x 0 to 0.247
     * and y 0.339 to 0.857 (0.3392857 + 0.51785713). Both groups use DPI-based dewarping: 300 for
     * the full card and 250 for the face.
     */
    private void configureImageProcessors() {

        mDocumentImage = new ImageReturnProcessor();

        // whole document area
        Rectangle documentReturningRegion = new Rectangle(0.0f, 0.0f, 1.0f, 1.0f);
        ProcessorGroup documentImageProcessorGroup = new ProcessorGroup(documentReturningRegion, new DPIBasedDewarpPolicy(300), mDocumentImage);

        processorGroups.add(documentImageProcessorGroup);

        mFaceImage = new ImageReturnProcessor();

        Rectangle faceReturningRegion = new Rectangle(0f, 0.3392857f, 0.24719101f, 0.51785713f);
        ProcessorGroup faceImageProcessorGroup = new ProcessorGroup(faceReturningRegion, new DPIBasedDewarpPolicy(250), mFaceImage);

        processorGroups.add(faceImageProcessorGroup);
    }

    /**
     * Builds the single templating class. The classifier receives the class itself and the
     * classification parser, so it can tell its own class apart from any other class it is asked
     * about.
     */
    private void configureClasses() {

        mTemplateID = new TemplatingClass();

        mTemplateID.setTemplatingClassifier(new SingaporeWPTemplatingClassifier(mTemplateID, mDocumentParser));
        mTemplateID.setClassificationProcessorGroups(mDocumentProcessor);

        // Snapshot of the list taken at this moment; the array is sized exactly to the current
        // number of groups.
        mTemplateID.setNonClassificationProcessorGroups(processorGroups.toArray(new ProcessorGroup[processorGroups.size()]));
    }

    /**
     * Uses the ID1 card preset. The stable-frame value from the config sets how many stable
     * detections the detector needs before recognition proceeds.
     */
    private void configureDetectorRecognizer() {
        DocumentDetector detector = new DocumentDetector(DocumentSpecification.createFromPreset(DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD));
        detector.setNumStableDetectionsThreshold(mConfig.getStableFrame());
        mDetectorRecognizer = new DetectorRecognizer(detector);

        // Links the class, and through it every processor group, to the recognizer. Without this
        // link the parsers would produce no results.
        mDetectorRecognizer.setTemplatingClasses(mTemplateID);

        mDetectorRecognizer.setAllowFlippedRecognition(false);

    }

    /**
     * Decides whether a detected card belongs to this template class from the validity of the
     * classification date parser. It is Parcelable through TemplatingClassifier, and only the
     * parser mapping is written out. A recreated instance therefore has null for its two
     * non-parcelable fields.
     */
    private static final class SingaporeWPTemplatingClassifier implements TemplatingClassifier {

        private ParserParcelization mParcelizedDocumentNumberParser;

        /* not parcelable fields */
        private TemplatingClass mMyTemplatingClass;
        private DateParser mDocumentNumberParser;

        SingaporeWPTemplatingClassifier(@NonNull
                                        TemplatingClass neededTemplate,
                                        @Nullable
                                                DateParser documentNumberParser) {
            mMyTemplatingClass = neededTemplate;
            mDocumentNumberParser = documentNumberParser;
        }

        @Override
        public boolean classify(@NonNull TemplatingClass other) {
            // An instance built by the normal constructor compares the given class with its own
            // and uses its live parser. A recreated instance has mMyTemplatingClass null, so the
            // comparison is false and the parser is looked up in the given class through the
            // parcelized mapping.
            DateParser choice = mMyTemplatingClass == other ? mDocumentNumberParser : (DateParser) mParcelizedDocumentNumberParser.getParser(other);

            // Only a Valid parse counts. Any other result state rejects the card for this class.
            return choice.getResult().getResultState() == Parser.Result.State.Valid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes the parser together with its owning class, so the reading side can find the
            // matching parser inside whichever TemplatingClass it is given.
            new ParserParcelization(mDocumentNumberParser, mMyTemplatingClass).writeToParcel(parcel, i);
        }

        /**
         * Reads back only the mapping written by writeToParcel. mMyTemplatingClass and
         * mDocumentNumberParser stay null in this instance.
         */
        SingaporeWPTemplatingClassifier(Parcel in) {
            mParcelizedDocumentNumberParser = ParserParcelization.CREATOR.createFromParcel(in);
        }

        /**
         * Required by Parcelable so the classifier can be rebuilt from a Parcel through the
         * constructor above.
         */
        public static final Parcelable.Creator<SingaporeWPTemplatingClassifier> CREATOR
                = new Parcelable.Creator<SingaporeWPTemplatingClassifier>() {
            @Override
            public SingaporeWPTemplatingClassifier createFromParcel(Parcel in) {
                return new SingaporeWPTemplatingClassifier(in);
            }

            @Override
            public SingaporeWPTemplatingClassifier[] newArray(int size) {
                return new SingaporeWPTemplatingClassifier[size];
            }
        };
    }

    /**
     * Copies parser results into the result object for the given side. It must follow
     * configureTemplate with the same isBackTemplate value and an unchanged config, because the
     * parsers read here exist only for that side and those flags. Text fields are trimmed, and
     * date fields pass the parser's date string to Utilities with the patterns dd-MM-yyyy and
     * yyyy-MM-dd.
     */
    public void getCustomScanResults(XCardResult result, boolean isBackTemplate) {
        if (isBackTemplate) {
            // The back always fills the foreign identification number, matching the parser that
            // configureTemplate always creates for the back.
            result.mForeignIdentificationNo = mForeignIdentificationNoParser.getResult().toString().trim();

            if (mConfig.isScanBackName()) {
                result.mBackName = mNameParser.getResult().toString().trim();
            }
            if (mConfig.isScanBackDateIssued()) {
                result.mBackDateIssued = Utilities.generateDateStringByString(mDateIssuedParser.getResult().getDate().getStringResult(), "dd-MM-yyyy", "yyyy-MM-dd");
            }
            if (mConfig.isScanBackDateExpiry()) {
                result.mBackExpiry = Utilities.generateDateStringByString(mDateExpiryParser.getResult().getDate().getStringResult(), "dd-MM-yyyy", "yyyy-MM-dd");
            }
            if (mConfig.isScanDateOfBirth()) {
                result.mDateOfBirth = Utilities.generateDateStringByString(mDateOfBirthParser.getResult().getDate().getStringResult(), "dd-MM-yyyy", "yyyy-MM-dd");
            }
            if (mConfig.isScanGender()) {
                result.mGender = mGenderParser.getResult().toString().trim();
            }
            if (mConfig.isScanNationality()) {
                result.mNationality = mNationalityParser.getResult().toString().trim();
            }
        } else {
            // Only the front sets the document type and document number. The back leaves both
            // untouched.
            result.mDocumentType = "Singapore Work Permit Document";
            result.mDocumentNumber = mEmploymentPassNoParser.getResult().toString().trim();

            if (mConfig.isScanFrontName()) {
                result.mFrontName = mNameParser.getResult().toString().trim();
            }
            if (mConfig.isScanFrontDateIssued()) {
                result.mFrontDateIssued = Utilities.generateDateStringByString(mDateIssuedParser.getResult().getDate().getStringResult(), "dd-MM-yyyy", "yyyy-MM-dd");
            }
            if (mConfig.isScanFrontDateExpiry()) {
                result.mFrontExpiry = Utilities.generateDateStringByString(mDateExpiryParser.getResult().getDate().getStringResult(), "dd-MM-yyyy", "yyyy-MM-dd");
            }
            if (mConfig.isScanEmployer()) {
                result.mEmployerInfo = mEmployerParser.getResult().toString().trim();
            }
            if (mConfig.isScanSector()) {
                result.mSector = mSectorParser.getResult().toString().trim();
            }
            if (mConfig.isScanEmploymentOccupation()) {
                result.mEmploymentOccupation = mEmploymentOccupationParser.getResult().toString().trim();
            }
            if (mConfig.isScanDateApplication()) {
                result.mDateOfApplication = Utilities.generateDateStringByString(mDateApplicationParser.getResult().getDate().getStringResult(), "dd-MM-yyyy", "yyyy-MM-dd");
            }
        }
    }
}
