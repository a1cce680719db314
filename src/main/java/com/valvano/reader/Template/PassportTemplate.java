package com.valvano.reader.Template;

import com.microblink.entities.recognizers.blinkid.passport.PassportRecognizer;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.XCardResult;

public class PassportTemplate extends BaseTemplate {
    /**
     * Copies the passport's machine readable zone fields into result. The zone gives the holder's
     * given names (secondary ID) and surname (primary ID) apart, and its dates as yyMMdd.
     */
    public static void getDefaultScanResults(XCardResult result, PassportRecognizer.Result scanResult) {
        result.mDocumentType = scanResult.toString().trim();
        result.mDocumentNumber = scanResult.getDocumentNumber().trim();
        result.mFrontName = (scanResult.getSecondaryId().trim() + " " + scanResult.getPrimaryId().trim()).trim();
        result.mNationality = scanResult.getNationality().trim();
        result.mGender = scanResult.getSex().trim();
        result.mDateOfBirth = Utilities.generateDateStringByString(scanResult.getDateOfBirth().getStringResult(), "yyMMdd", "yyyy-MM-dd");
        result.mFrontExpiry = Utilities.generateDateStringByString(scanResult.getDateOfExpiry().getStringResult(), "yyMMdd", "yyyy-MM-dd");
    }
}
