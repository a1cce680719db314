/*
 * Adds per-field scan flags and an old-card check to the base options for ScanType.ID_MYS_MYKAD,
 * and keeps every base setter working. Name and address also report on whenever default scanning
 * is on, which it is by default. The other field flags report only their own value.
 */
package com.valvano.reader.Model.ScanConfig;

import com.valvano.reader.Model.Enum.ScanType;

public class MyKadConfig extends CardConfig {

    private boolean mScanName               = true;
    private boolean mScanAddress            = true;
    private boolean mScanCitizen            = false;
    private boolean mScanReligion           = true;
    private boolean mScanGender             = false;
    private boolean mScanChipNumber         = false;
    private boolean mCheckOldIC             = false;

    public MyKadConfig() {
        mScanType = ScanType.ID_MYS_MYKAD;
    }

    public void setScanName(boolean scanName) {
        this.mScanName = scanName;
    }
    /**
     * Example: setScanDefaultConfig(false) and setScanName(false) make this false. With default
     * scanning left true, it returns true whatever mScanName holds.
     */
    public boolean isScanName() {
        return mScanName || isScanDefaultConfig();
    }

    public void setScanAddress(boolean scanAddress) {
        this.mScanAddress = scanAddress;
    }
    /**
     * Same rule as isScanName: the address flag counts only once default scanning is off.
     */
    public boolean isScanAddress() {
        return mScanAddress || isScanDefaultConfig();
    }

    public void setScanCitizen(boolean scanCitizen) {
        this.mScanCitizen = scanCitizen;
    }
    public boolean isScanCitizen() {
        return mScanCitizen;
    }

    public void setScanReligion(boolean scanReligion) {
        this.mScanReligion = scanReligion;
    }
    public boolean isScanReligion() {
        return mScanReligion;
    }

    public void setScanGender(boolean scanGender) {
        this.mScanGender = scanGender;
    }
    public boolean isScanGender() {
        return mScanGender;
    }

    public void setScanChipNumber(boolean scanChipNumber) {
        this.mScanChipNumber = scanChipNumber;
    }
    public boolean isScanChipNumber() {
        return mScanChipNumber;
    }

    public boolean isCheckOldIC() {
        return mCheckOldIC;
    }
    public void setCheckOldIC(boolean checkOldIC) {
        this.mCheckOldIC = checkOldIC;
    }

    /**
     * Returns the same as the base getter, which already ORs in the landmark flag that
     * isCheckLandmark reads.
     */
    @Override
    public boolean isScanFrontBack() {
        return super.isScanFrontBack() || super.isCheckLandmark();
    }

    /**
     * The base setter runs last and sets front/back, default scanning and landmark all to
     * checkLandmark. So setCheckLandmark(false) clears front/back even if it had been set to true
     * before.
     */
    @Override
    public void setCheckLandmark(boolean checkLandmark) {
        super.setScanFrontBack(checkLandmark || super.isScanFrontBack());
        super.setCheckLandmark(checkLandmark);
    }
}
