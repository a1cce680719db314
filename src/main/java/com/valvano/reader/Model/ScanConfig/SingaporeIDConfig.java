/*
 * Options for ScanType.ID_SGP_NRIC with one flag per field. Unlike SingaporeDLConfig, default
 * scanning is not fixed: it comes from the base getter. Because setCheckLandmark is disabled here,
 * that getter reduces to the stored default flag, which is true unless setScanDefaultConfig(false)
 * is called. Every field getter except isScanNationality returns its own flag OR that default.
 * Front/back, hologram and stable frame stay settable through the base class.
 */
package com.valvano.reader.Model.ScanConfig;

import com.valvano.reader.Model.Enum.ScanType;

public class SingaporeIDConfig extends CardConfig {

    private boolean mScanName               = true;
    private boolean mScanGender             = true;
    private boolean mScanRace               = true;
    private boolean mScanCountryOfBirth     = true;
    private boolean mScanDateOfBirth        = true;
    private boolean mScanNationality        = true;
    private boolean mScanAddress            = true;
    private boolean mScanAddressChangeDate  = true;
    private boolean mScanBloodType          = true;
    private boolean mScanDateOfIssue        = true;

    public SingaporeIDConfig() {
        mScanType = ScanType.ID_SGP_NRIC;
    }

    public void setScanName(boolean scanName) {
        this.mScanName = scanName;
    }
    public boolean isScanName() {
        // Example: after setScanDefaultConfig(false) and setScanName(false), this returns false.
        // With only setScanName(false), it still returns true because default scanning is on.
        return mScanName || isScanDefaultConfig();
    }

    public void setScanGender(boolean scanGender) {
        this.mScanGender = scanGender;
    }
    public boolean isScanGender() {
        return mScanGender || isScanDefaultConfig();
    }

    public void setScanRace(boolean scanRace) {
        this.mScanRace = scanRace;
    }
    public boolean isScanRace() {
        return mScanRace || isScanDefaultConfig();
    }

    public void setScanCountryOfBirth(boolean scanCountryOfBirth) {
        this.mScanCountryOfBirth = scanCountryOfBirth;
    }
    public boolean isScanCountryOfBirth() {
        return mScanCountryOfBirth || isScanDefaultConfig();
    }

    public void setScanDateOfBirth(boolean scanDateOfBirth) {
        this.mScanDateOfBirth = scanDateOfBirth;
    }
    public boolean isScanDateOfBirth() {
        return mScanDateOfBirth || isScanDefaultConfig();
    }

    public void setScanNationality(boolean scanNationality) {
        this.mScanNationality = scanNationality;
    }
    /**
     * The only field getter here that is not ORed with default scanning, so
     * setScanNationality(false) turns it off even while default scanning is on.
     */
    public boolean isScanNationality() {
        return mScanNationality;
    }

    public void setScanAddress(boolean scanAddress) {
        this.mScanAddress = scanAddress;
    }
    public boolean isScanAddress() {
        return mScanAddress || isScanDefaultConfig();
    }

    public void setScanAddressChangeDate(boolean scanAddressChangeDate) {
        this.mScanAddressChangeDate = scanAddressChangeDate;
    }
    public boolean isScanAddressChangeDate() {
        return mScanAddressChangeDate || isScanDefaultConfig();
    }

    public void setScanBloodType(boolean scanBloodType) {
        this.mScanBloodType = scanBloodType;
    }
    public boolean isScanBloodType() {
        return mScanBloodType || isScanDefaultConfig();
    }

    public void setScanDateOfIssue(boolean scanDateOfIssue) {
        this.mScanDateOfIssue = scanDateOfIssue;
    }
    public boolean isScanDateOfIssue() {
        return mScanDateOfIssue || isScanDefaultConfig();
    }

    /**
     * Always false, matching the disabled setter below, so landmark checking never applies to this
     * card.
     */
    @Override
    public boolean isCheckLandmark() {
        return false;
    }

    @Override
    public boolean isCheckFontSize() {
        return false;
    }

    /**
     * The empty body keeps mCheckLandmark false, so landmark checking never forces on the base
     * isScanDefaultConfig and isScanFrontBack.
     */
    @Override
    public void setCheckLandmark(boolean checkLandmark) {

    }

    @Override
    public void setCheckFontSize(boolean checkFontSize) {

    }
}
