package com.valvano.reader.Template;

import com.microblink.entities.recognizers.blinkid.indonesia.IndonesiaIdFrontRecognizer;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.XCardResult;

public class EKTPTemplate {
    /**
     * Copies the recognizer's front-side fields into slotData. Every getter followed by trim()
     * must return a non-null value, or this throws NullPointerException.
     */
    public static void getDefaultScanResults(XCardResult slotData, IndonesiaIdFrontRecognizer.Result resultClass) {
        slotData.mDocumentType = resultClass.toString().trim();
        slotData.mDocumentNumber = resultClass.getDocumentNumber().trim();
        slotData.mFrontName = resultClass.getName().trim();
        slotData.mAddress = resultClass.getAddress().trim();
        slotData.mDistrict = resultClass.getDistrict().trim();
        // RT and RW are joined with a spaced slash, for example "003 / 005".
        slotData.mRTRW = resultClass.getRt().trim() + " / " + resultClass.getRw().trim();
        slotData.mVillage = resultClass.getKelDesa();
        // Any other sex value, ignoring case, becomes F, including an empty one.
        slotData.mGender = resultClass.getSex().equalsIgnoreCase("LAKI-LAKI") ? "M" : "F";
        slotData.mStatus = resultClass.getMaritalStatus().trim();
        slotData.mReligion = resultClass.getReligion();
        slotData.mEmploymentOccupation = resultClass.getOccupation();
        slotData.mCity = resultClass.getCity().trim();
        slotData.mProvince = resultClass.getProvince();
        slotData.mPlaceOfBirth = resultClass.getPlaceOfBirth();
        slotData.mCitizenship = resultClass.getCitizenship().trim();
        // Expiry is parsed as dd-MM-yyyy and birth date as ddMMyy; both are stored as yyyy-MM-dd.
        slotData.mFrontExpiry = Utilities.generateDateStringByString(resultClass.getDateOfExpiry().getStringResult(),"dd-MM-yyyy", "yyyy-MM-dd");
        slotData.mDateOfBirth = Utilities.generateDateStringByString(resultClass.getDateOfBirth().getStringResult(),"ddMMyy", "yyyy-MM-dd");
        slotData.mBloodType = resultClass.getBloodType().trim();
    }
}
