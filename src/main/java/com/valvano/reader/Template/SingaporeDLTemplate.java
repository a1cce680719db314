/*
 * Copies the fields of a Singapore driving licence front scan into an XCardResult, trimming the
 * text fields and passing each date's string result through Utilities.generateDateStringByString
 * with an empty source pattern and "yyyy-MM-dd" as the target pattern.
 */
package com.valvano.reader.Template;

import com.microblink.entities.recognizers.blinkid.singapore.SingaporeDlFrontRecognizer;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.XCardResult;

public class SingaporeDLTemplate extends BaseTemplate {

    public static void getDefaultScanResults(XCardResult result, SingaporeDlFrontRecognizer.Result scanResult) {
        // The document type is the recognizer result's own toString() and, unlike the other text
        // fields, is not trimmed.
        result.mDocumentType = scanResult.toString();
        result.mDocumentNumber = scanResult.getLicenceNumber().trim();
        result.mFrontName = scanResult.getName().trim();

        result.mDateOfBirth = Utilities.generateDateStringByString(scanResult.getBirthDate().getStringResult(), "", "yyyy-MM-dd");
        result.mFrontDateIssued = Utilities.generateDateStringByString(scanResult.getIssueDate().getStringResult(), "", "yyyy-MM-dd");
        result.mFrontExpiry = Utilities.generateDateStringByString(scanResult.getValidTill().getStringResult(), "", "yyyy-MM-dd");
    }
}
