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
import com.microblink.entities.parsers.raw.RawParser;
import com.microblink.entities.parsers.regex.RegexParser;
import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.processors.parserGroup.ParserGroupProcessor;
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaMyKadFrontRecognizer;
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
import com.valvano.reader.Model.ScanConfig.MyKadConfig;
import com.valvano.reader.Model.XCardResult;

import java.util.ArrayList;

/**
 * Malaysia MyKad ID card template
 */
public class MyKadTemplate extends BaseTemplate {
    private DetectorRecognizer mDetectorRecognizer;
    private ProcessorGroup mDocumentProcessor; // document number
    private ImageReturnProcessor mDocumentImage; // document image
    private ImageReturnProcessor mFaceImage; // face image
    private RegexParser mIDParser;
    private RegexParser mNameParser;
    private RawParser mAddressParser;
    private RegexParser mCitizenParser;
    private RegexParser mReligionParser;
    private RegexParser mDocumentParser;
    private RegexParser mGenderParser;
    private TemplatingClass mTemplateID;
    private RegexParser mChipNumberParser;
    private ArrayList<ProcessorGroup> processorGroups;

    private final float ID_1_X = (float) 19 / (float) 860;
    private final float ID_1_Y = (float) 121 / (float) 540;
    private final float ID_1_W = (float) 317 / (float) 860;
    private final float ID_1_H = (float) 42 / (float) 540;

    private MyKadConfig mConfig;

    public MyKadTemplate(MyKadConfig config) {
        super();
        mConfig = config;
        processorGroups = new ArrayList<>();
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
     * Sets up the parsers, processors and recognizer for the current scanning step.
     */
    public void configureTemplate(boolean hologramScanDone, boolean fontSizeScanDone, boolean onBackSideScanning) {
        if (mConfig.isCheckHologram() && !hologramScanDone) {
            configureHologramIDParser();
            configureHologramDocParser(); // use to verify the hologram
        } else if (mConfig.isCheckFontSize() && !fontSizeScanDone) {
            configureIDParser(true, onBackSideScanning); // use to verify the font front/back
            configureFontSizeParser(); // use to verify the font size
        } else {
            configureIDParser(false, onBackSideScanning);

            if (mConfig.isScanName() && !onBackSideScanning)
                configureNameParser();

            if (mConfig.isScanAddress() && !onBackSideScanning)
                configureAddressParser();

            if (mConfig.isScanCitizen() && !onBackSideScanning)
                configureCitizenParser();

            if (mConfig.isScanReligion() && !onBackSideScanning)
                configureReligionParser();

            if (mConfig.isScanGender() && !onBackSideScanning)
                configureGenderParser();

            if (mConfig.isScanChipNumber() && onBackSideScanning)
                configureChipNumber();

            configureDocumentParser(onBackSideScanning);
        }

        configureImageProcessors();
        configureClasses();
        configureDetectorRecognizer(hologramScanDone);
    }

    /**
     * configure parser for the ID number used in the hologram check.
     */
    private void configureHologramIDParser() {
        mIDParser = new RegexParser("");
        mIDParser.setUseSieve(true);

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK
                };

        addDigitsToWhiteList((BlinkOCREngineOptions) mIDParser.getOcrEngineOptions(), fontsToSearch, 0);

        addSpecialCharToWhiteList((BlinkOCREngineOptions) mIDParser.getOcrEngineOptions(), fontsToSearch, 0, new char[]{});

        // Create processor for parser group containing mIDParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mIDParser);

        // Confine image area in which this parser group should be looking so that OCR search is only
        // performed in that area.

        Rectangle documentRectangle = new Rectangle(ID_1_X, ID_1_Y, ID_1_W, ID_1_H);
        //TODO: revise this rectangle

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        processorGroups.add(new ProcessorGroup(documentRectangle, new FixedDewarpPolicy(100), parserGroupProcessor));
    }

    /**
     * configure parser for document number
     */
    private void configureIDParser(boolean fontSizeScanning, boolean flipped) {
        mIDParser = new RegexParser(fontSizeScanning ? "" : flipped ? "" : "");
        mIDParser.setUseSieve(true);

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK
                };

        addDigitsToWhiteList((BlinkOCREngineOptions) mIDParser.getOcrEngineOptions(), fontsToSearch, 0);

        addSpecialCharToWhiteList((BlinkOCREngineOptions) mIDParser.getOcrEngineOptions(), fontsToSearch, 0, new char[]{});

        // Create processor for parser group containing mIDParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mIDParser);

        // Confine image area in which this parser group should be looking so that OCR search is only
        // performed in that area.

        Rectangle documentRectangle = flipped ? new Rectangle(0.28f, 0.68f, 0.50f, 0.12f)
                : new Rectangle(ID_1_X, ID_1_Y, ID_1_W, ID_1_H);
        //TODO: revise this rectangle

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        processorGroups.add(new ProcessorGroup(documentRectangle, new FixedDewarpPolicy(100), parserGroupProcessor));
    }

    private void configureNameParser() {
        mNameParser = new RegexParser("");
        mNameParser.setUseSieve(true);

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK,
                        OcrFont.OCR_FONT_ROTIS_SANS_SERIF,
                        OcrFont.OCR_FONT_HELVETICA,
                };

        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions) mNameParser.getOcrEngineOptions(), fontsToSearch, 40);
        addSpecialCharToWhiteList((BlinkOCREngineOptions) mNameParser.getOcrEngineOptions(), fontsToSearch, 45, new char[]{});

        // Create processor for parser group containing mNameParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mNameParser);

        // Confine image area in which this parser group should be looking so that OCR search is only
        // performed in that area.

        Rectangle nameRectangle = new Rectangle(10f / 860f, 350f / 540f, 510f / 860f, 61f / 540f);
        //TODO: revise this rectangle

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        processorGroups.add(new ProcessorGroup(nameRectangle, new FixedDewarpPolicy(130), parserGroupProcessor));
    }

    private void configureAddressParser() {
        mAddressParser = new RawParser();
        mAddressParser.setUseSieve(true);

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ANY
                };

        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions) mAddressParser.getOcrEngineOptions(), fontsToSearch, 0);
        addDigitsToWhiteList((BlinkOCREngineOptions) mAddressParser.getOcrEngineOptions(), fontsToSearch, 0);
        addSpecialCharToWhiteList((BlinkOCREngineOptions) mAddressParser.getOcrEngineOptions(), fontsToSearch, 0, new char[]{});

        // Create processor for parser group containing mAddressParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mAddressParser);

        // Confine image area in which this parser group should be looking so that OCR search is only
        // performed in that area.

        Rectangle addressRectangle = new Rectangle(22f / 860f, 400f / 540f, 465f / 860f, 132f / 540f);
        //TODO: revise this rectangle

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        processorGroups.add(new ProcessorGroup(addressRectangle, new FixedDewarpPolicy(150), parserGroupProcessor));
    }

    private void configureCitizenParser() {
        mCitizenParser = new RegexParser("WARGANEGARA");
        mCitizenParser.setUseSieve(true);
        mCitizenParser.setRequired(false);

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK,
                        OcrFont.OCR_FONT_ROTIS_SANS_SERIF,
                        OcrFont.OCR_FONT_HELVETICA,
                };

        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions) mCitizenParser.getOcrEngineOptions(), fontsToSearch, 0);

        // Create processor for parser group containing mCitizenParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mCitizenParser);

        Rectangle citizenRectangle = new Rectangle(0.65f, 0.85f, 0.32f, 0.12f);

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        processorGroups.add(new ProcessorGroup(citizenRectangle, new FixedDewarpPolicy(150), parserGroupProcessor));
    }

    private void configureReligionParser() {
        mReligionParser = new RegexParser("ISLAM");
        mReligionParser.setUseSieve(true);
        mReligionParser.setRequired(false);

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK,
                        OcrFont.OCR_FONT_ROTIS_SANS_SERIF,
                        OcrFont.OCR_FONT_HELVETICA,
                };

        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions) mReligionParser.getOcrEngineOptions(), fontsToSearch, 0);

        // Create processor for parser group containing mReligionParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mReligionParser);

        Rectangle religionRectangle = new Rectangle(0.65f, 0.85f, 0.32f, 0.12f);

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        processorGroups.add(new ProcessorGroup(religionRectangle, new FixedDewarpPolicy(150), parserGroupProcessor));
    }

    private void configureGenderParser() {
        mGenderParser = new RegexParser("(LELAKI)|(PEREMPUAN)");
        mGenderParser.setUseSieve(true);
        mGenderParser.setRequired(false);

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK,
                        OcrFont.OCR_FONT_ROTIS_SANS_SERIF,
                        OcrFont.OCR_FONT_HELVETICA,
                };

        addUpperCaseCharsToWhiteList((BlinkOCREngineOptions) mGenderParser.getOcrEngineOptions(), fontsToSearch, 0);

        // Create processor for parser group containing mGenderParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mGenderParser);

        Rectangle genderRectangle = new Rectangle(0.65f, 0.85f, 0.32f, 0.12f);

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        processorGroups.add(new ProcessorGroup(genderRectangle, new FixedDewarpPolicy(150), parserGroupProcessor));
    }

    private void configureChipNumber() {
        mChipNumberParser = new RegexParser("");
        mChipNumberParser.setUseSieve(true);
        mChipNumberParser.setRequired(false);

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK,
                        OcrFont.OCR_FONT_ROTIS_SANS_SERIF,
                        OcrFont.OCR_FONT_HELVETICA,
                };

        addSpecialCharToWhiteList((BlinkOCREngineOptions) mChipNumberParser.getOcrEngineOptions(), fontsToSearch, 0, new char[]{});
        addDigitsToWhiteList((BlinkOCREngineOptions) mChipNumberParser.getOcrEngineOptions(), fontsToSearch, 0);

        // Create processor for parser group containing mChipNumberParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mChipNumberParser);

        Rectangle chipNumberRectangle = new Rectangle(0.66997623f, 0.76635665f, 0.11223829f, 0.15239382f);

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        processorGroups.add(new ProcessorGroup(chipNumberRectangle, new FixedDewarpPolicy(150), parserGroupProcessor));
    }

    private void configureHologramDocParser() {
        mDocumentParser = new RegexParser("");

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK
                };

        addDigitsToWhiteList((BlinkOCREngineOptions) mDocumentParser.getOcrEngineOptions(), fontsToSearch, 0);

        addSpecialCharToWhiteList((BlinkOCREngineOptions) mDocumentParser.getOcrEngineOptions(), fontsToSearch, 0, new char[]{});

        // Create processor for parser group containing mDocumentParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mDocumentParser);

        // Confine image area in which this parser group should be looking so that OCR search is only
        // performed in that area.
        Rectangle documentNumberRectangle = new Rectangle(ID_1_X, ID_1_Y, ID_1_W, ID_1_H);
        //TODO: revise this rectangle

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        mDocumentProcessor = new ProcessorGroup(documentNumberRectangle, new FixedDewarpPolicy(100), parserGroupProcessor);
    }

    private void configureFontSizeParser() {
        mDocumentParser = new RegexParser("");

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ARIAL_BLACK,
                };

        addDigitsToWhiteList((BlinkOCREngineOptions) mDocumentParser.getOcrEngineOptions(), fontsToSearch, 45);

        addSpecialCharToWhiteList((BlinkOCREngineOptions) mDocumentParser.getOcrEngineOptions(), fontsToSearch, 45, new char[]{});

        // Create processor for parser group containing mDocumentParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mDocumentParser);

        // Confine image area in which this parser group should be looking so that OCR search is only
        // performed in that area.
        Rectangle documentNumberRectangle = new Rectangle(ID_1_X, ID_1_Y, ID_1_W, ID_1_H);
        //TODO: revise this rectangle

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        mDocumentProcessor = new ProcessorGroup(documentNumberRectangle, new FixedDewarpPolicy(100), parserGroupProcessor);
    }

    private void configureDocumentParser(boolean flipped) {
        mDocumentParser = new RegexParser("");

        OcrFont fontsToSearch[] =
                new OcrFont[]{
                        OcrFont.OCR_FONT_ANY
                };

        addDigitsToWhiteList((BlinkOCREngineOptions) mDocumentParser.getOcrEngineOptions(), fontsToSearch, 0);

        addSpecialCharToWhiteList((BlinkOCREngineOptions) mDocumentParser.getOcrEngineOptions(), fontsToSearch, 0, new char[]{});

        // Create processor for parser group containing mDocumentParser
        ParserGroupProcessor parserGroupProcessor = new ParserGroupProcessor(mDocumentParser);

        // Confine image area in which this parser group should be looking so that OCR search is only
        // performed in that area.
        Rectangle documentRectangle = flipped ? new Rectangle(0.28f, 0.68f, 0.42f, 0.12f)
                : new Rectangle(ID_1_X, ID_1_Y, ID_1_W, ID_1_H);

        // Put parserGroupProcessor into ProcessorGroup with fixed DewarpPolicy
        mDocumentProcessor = new ProcessorGroup(documentRectangle, new FixedDewarpPolicy(100), parserGroupProcessor);
    }

    private void configureImageProcessors() {
        // Put ImageReturnProcessors into ProcessorGroups with DPI based DewarpPolicy so the
        // whole document image and the face image are returned at the requested DPI.

        mDocumentImage = new ImageReturnProcessor();
        ProcessorGroup documentGroup = new ProcessorGroup(new Rectangle(0.0f, 0.0f, 1.0f, 1.0f), new DPIBasedDewarpPolicy(300), mDocumentImage);
        processorGroups.add(documentGroup);

        mFaceImage = new ImageReturnProcessor();
        ProcessorGroup faceGroup = new ProcessorGroup(new Rectangle(0.65f, 0.18f, 0.32f, 0.70f), new DPIBasedDewarpPolicy(250), mFaceImage);
        processorGroups.add(faceGroup);
    }

    /**
     * Configure our template class and its extracted features.
     */
    private void configureClasses() {
        mTemplateID = new TemplatingClass();
        mTemplateID.setTemplatingClassifier(new MyKadTemplatingClassifier(mTemplateID, mDocumentParser));
        mTemplateID.setClassificationProcessorGroups(mDocumentProcessor);
        mTemplateID.setNonClassificationProcessorGroups(processorGroups.toArray(new ProcessorGroup[0]));
    }

    private void configureDetectorRecognizer(boolean hologramScanDone) {
        DocumentDetector documentDetector = new DocumentDetector(DocumentSpecification.createFromPreset(DocumentSpecificationPreset.DOCUMENT_SPECIFICATION_PRESET_ID1_CARD));
        // Use the configured stable frame count once the hologram scan is done, otherwise a single detection
        documentDetector.setNumStableDetectionsThreshold(hologramScanDone ? mConfig.getStableFrame() : 1);

        // create DetectorRecognizer
        mDetectorRecognizer = new DetectorRecognizer(documentDetector);
        mDetectorRecognizer.setTemplatingClasses(mTemplateID);
        mDetectorRecognizer.setAllowFlippedRecognition(false);
    }

    /**
     * Collect data specifically to this template.
     */
    public void getCustomScanResults(XCardResult result, boolean flipped) {
        String document;

        if (flipped) {
            document = mIDParser.getResult().toString().trim();

            result.mBackDocumentNumber = document;

            if (mConfig.isScanChipNumber()) {
                result.mChipNumber = mChipNumberParser.getResult().toString().trim();
            }
        } else {
            result.mDocumentType = "MyKad Document";

            document = mIDParser.getResult().toString().trim();
            result.mDocumentNumber = document;

            if (mConfig.isScanName()) {
                result.mFrontName = mNameParser.getResult().toString().trim();
            }

            if (mConfig.isScanAddress()) {
                result.mAddress = mAddressParser.getResult().toString().trim();
            }

            if (mConfig.isScanCitizen()) {
                result.mCitizenship = mCitizenParser.getResult().toString().trim();
            }

            if (mConfig.isScanReligion()) {
                result.mReligion = mReligionParser.getResult().toString().trim();
            }

            String[] docArray = document.split("-");
            String gender;

            result.mDateOfBirth = Utilities.generateDateStringByString(docArray[0].replaceAll(" ", ""), "", "yyyy-MM-dd");
            result.mPlaceOfBirth = Utilities.getPlaceOfBirthByCode(docArray[1]);

            gender = null;

            if (mConfig.isScanGender()) {
                String genderText = mGenderParser.getResult().toString().trim();

                if (genderText.compareTo("LELAKI") == 0) {
                    gender = "";
                } else if (genderText.compareTo("PEREMPUAN") == 0) {
                    gender = "";
                }
            }

            // Fall back to the parity of the last digit of the document number
            if (gender == null) {
                int lastDigit = Integer.parseInt(result.mDocumentNumber.substring(result.mDocumentNumber.length() - 1));

                if (lastDigit % 2 == 0) {
                    gender = "";
                } else {
                    gender = "";
                }
            }

            result.mGender = gender;
        }
    }

    public static void getDefaultScanResults(XCardResult result, MalaysiaMyKadFrontRecognizer.Result scanResult) {
        result.mDocumentType = scanResult.toString().trim();
        result.mDocumentNumber = scanResult.getNric().trim();
        result.mFrontName = scanResult.getFullName().trim();
        result.mAddress = scanResult.getFullAddress().trim();
        result.mCity = scanResult.getCity().trim();
        result.mReligion = scanResult.getReligion().trim();
        result.mGender = scanResult.getSex().trim();
        result.mDateOfBirth = Utilities.generateDateStringByString(scanResult.getBirthDate().getStringResult(), "", "yyyy-MM-dd");

        String[] docArray = result.mDocumentNumber.split("-");
        result.mPlaceOfBirth = Utilities.getPlaceOfBirthByCode(docArray[1]);

        if (result.mGender.isEmpty()) {
            int lastDigit = Integer.parseInt(result.mDocumentNumber.substring(result.mDocumentNumber.length() - 1));

            if (lastDigit % 2 == 0) {
                result.mGender = "";
            } else {
                result.mGender = "";
            }
        }
    }

    /**
     * A helper class that is used to decide whether the MyKad template is the correct one.
     * It does that by making sure that the document number field is recognized.
     * Classifier therefore has a field which holds a regex parser responsible for recognition of field.
     * Additionally, classifier implements TemplatingClassifier interface in order to
     * detect the template according to the scanned field contents.
     */
    private static final class MyKadTemplatingClassifier implements TemplatingClassifier {
        // original non parcelized parser
        private RegexParser mDocumentNumberParser;

        // parcelized parser, for use when non parcelized not present
        private ParserParcelization mParcelizedDocumentNumberParser;

        private TemplatingClass mMyTemplatingClass;

        MyKadTemplatingClassifier(@NonNull TemplatingClass templatingClass, @Nullable RegexParser keyDocumentNumberParser) {
            mMyTemplatingClass = templatingClass;
            mDocumentNumberParser = keyDocumentNumberParser;
        }

        public static final Parcelable.Creator<MyKadTemplatingClassifier> CREATOR = new Parcelable.Creator<MyKadTemplatingClassifier>() {
            @Override
            public MyKadTemplatingClassifier createFromParcel(Parcel parcel) {
                return new MyKadTemplatingClassifier(parcel);
            }

            @Override
            public MyKadTemplatingClassifier[] newArray(int i) {
                return new MyKadTemplatingClassifier[i];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            ParserParcelization parserParcelization = new ParserParcelization(mDocumentNumberParser, mMyTemplatingClass);
            parserParcelization.writeToParcel(parcel, flags);
        }

        /**
         * Implementing classify method for TemplatingClassifier interface.
         * Decides whether the document number field was recognized on the given templating class.
         *
         * @param templatingClass templating class to classify
         * @return true if classification succeeds, false otherwise
         */
        @Override
        public boolean classify(@NonNull TemplatingClass templatingClass) {
            RegexParser regexParser;
            if (mMyTemplatingClass == templatingClass) {
                regexParser = mDocumentNumberParser;
            } else {
                regexParser = (RegexParser) mParcelizedDocumentNumberParser.getParser(templatingClass);
            }
            return regexParser.getResult().getResultState() == Parser.Result.State.Valid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        MyKadTemplatingClassifier(Parcel parcel) {
            mParcelizedDocumentNumberParser = ParserParcelization.CREATOR.createFromParcel(parcel);
        }
    }
}
