/*
 * Maps an Indonesian ID front-side recognition result onto the shared XCardResult model, field by
 * field. Most strings are trimmed, but village, religion, occupation, province and place of birth
 * are copied as returned. Dates are reformatted to yyyy-MM-dd through Utilities, and gender is
 * reduced to a one-letter code.
 */
package com.valvano.reader.Template;

import com.microblink.entities.recognizers.blinkid.indonesia.IndonesiaIdFrontRecognizer;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.XCardResult;

public class EKTPTemplate {
    /**
     * Copies the recognizer's front-side fields into result. Every getter followed by trim()
     * must return a non-null value, or this throws NullPointerException.
     */
    public static void getDefaultScanResults(XCardResult result, IndonesiaIdFrontRecognizer.Result scanResult) {
        // Document type is the result's toString text, not a dedicated getter.
        result.mDocumentType = scanResult.toString().trim();
        result.mDocumentNumber = scanResult.getDocumentNumber().trim();
        result.mFrontName = scanResult.getName().trim();
        result.mAddress = scanResult.getAddress().trim();
        result.mDistrict = scanResult.getDistrict().trim();
        // RT and RW are joined into one field, so "003" and "005" give "003 / 005".
        result.mRTRW = scanResult.getRt().trim() + " / " + scanResult.getRw().trim();
        result.mVillage = scanResult.getKelDesa();
        // Any sex text other than LAKI-LAKI, compared in any letter case, becomes F.
        result.mGender = scanResult.getSex().equalsIgnoreCase("LAKI-LAKI") ? "M" : "F";
        result.mStatus = scanResult.getMaritalStatus().trim();
        result.mReligion = scanResult.getReligion();
        result.mEmploymentOccupation = scanResult.getOccupation();
        result.mCity = scanResult.getCity().trim();
        result.mProvince = scanResult.getProvince();
        result.mPlaceOfBirth = scanResult.getPlaceOfBirth();
        result.mCitizenship = scanResult.getCitizenship().trim();
        // Expiry is parsed as dd-MM-yyyy, while the birth date below uses the two-digit-year
        // ddMMyy pattern; both are written as yyyy-MM-dd.
        result.mFrontExpiry = Utilities.generateDateStringByString(scanResult.getDateOfExpiry().getStringResult(),"dd-MM-yyyy", "yyyy-MM-dd");
        result.mDateOfBirth = Utilities.generateDateStringByString(scanResult.getDateOfBirth().getStringResult(),"ddMMyy", "yyyy-MM-dd");
        result.mBloodType = scanResult.getBloodType().trim();
    }
}
