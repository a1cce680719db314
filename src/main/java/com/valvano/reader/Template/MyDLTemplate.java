/*
 * Maps a Malaysian driving licence front-side result onto XCardResult. Fields read from the
 * recognizer are trimmed, and validity dates are converted from dd/MM/yyyy to yyyy-MM-dd. Gender,
 * birth date and place of birth are then derived from the trimmed identity number, so those steps
 * need mDocumentNumber to be set first.
 */
package com.valvano.reader.Template;

import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaDlFrontRecognizer;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.XCardResult;

public class MyDLTemplate extends BaseTemplate {
    public static void getDefaultScanResults(XCardResult result, MalaysiaDlFrontRecognizer.Result scanResult) {
        result.mDocumentType = scanResult.toString().trim();
        // Trimmed here before the steps below slice it by character position.
        result.mDocumentNumber = scanResult.getIdentityNumber().trim();
        result.mFrontName = scanResult.getName().trim();
        result.mAddress = scanResult.getFullAddress().trim();
        result.mCity = scanResult.getCity().trim();
        result.mNationality = scanResult.getNationality().trim();
        result.mDrivingLicenseClass = scanResult.getDlClass().trim();
        result.mFrontDateIssued = Utilities.generateDateStringByString(scanResult.getValidFrom().getStringResult(), "dd/MM/yyyy", "yyyy-MM-dd");
        result.mFrontExpiry = Utilities.generateDateStringByString(scanResult.getValidUntil().getStringResult(), "dd/MM/yyyy", "yyyy-MM-dd");
        // gender is taken from the parity of the last digit of the identity number
        result.mGender = (Integer.parseInt(result.mDocumentNumber.substring(result.mDocumentNumber.length() - 1)) % 2) == 0 ? "F" : "M";
        // The first six characters are read as yyMMdd, so a number starting 900215 gives February
        // 15 of a year ending in 90.
        result.mDateOfBirth = Utilities.generateDateStringByString(result.mDocumentNumber.substring(0, 6), "yyMMdd", "yyyy-MM-dd");
        // Characters seven and eight are passed as a code to Utilities for the place name; a
        // number shorter than eight characters throws StringIndexOutOfBoundsException.
        result.mPlaceOfBirth = Utilities.getPlaceOfBirthByCode(result.mDocumentNumber.substring(6, 8));
    }

}
