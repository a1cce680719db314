package com.valvano.reader.Template;

import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaDlFrontRecognizer;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.XCardResult;

public class MyDLTemplate extends BaseTemplate {
    /**
     * mDocumentNumber is set first because gender, birth date and place of birth are derived from
     * it. It needs at least 8 characters and a numeric last character, or substring or parseInt
     * throws.
     */
    public static void getDefaultScanResults(XCardResult slotData, MalaysiaDlFrontRecognizer.Result resultClass) {
        slotData.mDocumentType = resultClass.toString().trim();
        slotData.mDocumentNumber = resultClass.getIdentityNumber().trim();
        slotData.mFrontName = resultClass.getName().trim();
        slotData.mAddress = resultClass.getFullAddress().trim();
        slotData.mCity = resultClass.getCity().trim();
        slotData.mNationality = resultClass.getNationality().trim();
        slotData.mDrivingLicenseClass = resultClass.getDlClass().trim();
        slotData.mFrontDateIssued = Utilities.generateDateStringByString(resultClass.getValidFrom().getStringResult(), "dd/MM/yyyy", "yyyy-MM-dd");
        slotData.mFrontExpiry = Utilities.generateDateStringByString(resultClass.getValidUntil().getStringResult(), "dd/MM/yyyy", "yyyy-MM-dd");
        // gender is taken from the parity of the last digit of the identity number
        slotData.mGender = (Integer.parseInt(slotData.mDocumentNumber.substring(slotData.mDocumentNumber.length() - 1)) % 2) == 0 ? "F" : "M";
        // The first six characters are read as a yyMMdd birth date.
        slotData.mDateOfBirth = Utilities.generateDateStringByString(slotData.mDocumentNumber.substring(0, 6), "yyMMdd", "yyyy-MM-dd");
        // Characters at index 6 and 7 form the place-of-birth code.
        slotData.mPlaceOfBirth = Utilities.getPlaceOfBirthByCode(slotData.mDocumentNumber.substring(6, 8));
    }

}
