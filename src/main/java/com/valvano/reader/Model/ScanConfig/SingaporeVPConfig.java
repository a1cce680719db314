/*
 * Holds the on/off switches for each field read from one card type, all starting as true, and
 * binds the config to ScanType.ID_SGP_VPC when it is built. Each field flag has a plain setter and
 * getter. The three options that come from CardConfig (default config, font size check, landmark
 * check) are pinned off: their getters return false and their setters discard the value.
 */
package com.valvano.reader.Model.ScanConfig;

import com.valvano.reader.Model.Enum.ScanType;

public class SingaporeVPConfig extends CardConfig{

    /**
     * Every field flag starts true, so a new config reads all six fields until a setter turns one
     * off.
     */
    private boolean mScanName = true;

    private boolean mScanDateOfBirth = true;

    private boolean mScanGender = true;

    private boolean mScanNationality = true;

    private boolean mScanDateIssued = true;

    private boolean mScanDateExpiry = true;

    public SingaporeVPConfig() {
        // The scan type is set once here and no method of this class changes it afterwards.
        mScanType = ScanType.ID_SGP_VPC;
    }

    public void setScanName(boolean value) {
        this.mScanName = value;
    }

    public boolean isScanName() {
        return mScanName;
    }

    public void setScanDateOfBirth(boolean value) {
        this.mScanDateOfBirth = value;
    }

    public boolean isScanDateOfBirth() {
        return mScanDateOfBirth;
    }

    public void setScanGender(boolean value) {
        this.mScanGender = value;
    }

    public boolean isScanGender() {
        return mScanGender;
    }

    public void setScanNationality(boolean value) {
        this.mScanNationality = value;
    }

    public boolean isScanNationality() {
        return mScanNationality;
    }

    public void setScanDateIssued(boolean value) {
        this.mScanDateIssued = value;
    }

    public boolean isScanDateIssued() {
        return mScanDateIssued;
    }

    public void setScanDateExpiry(boolean value) {
        this.mScanDateExpiry = value;
    }

    public boolean isScanDateExpiry() {
        return mScanDateExpiry;
    }

    @Override
    public boolean isScanDefaultConfig() {
        // Always false, whatever was passed to setScanDefaultConfig, since the setter below stores
        // nothing.
        return false;
    }

    @Override
    public void setScanDefaultConfig(boolean value) {
        //Do Nothing
    }

    @Override
    public boolean isCheckFontSize() {
        // Font size checking stays off for this card type; a caller that enables it gets false
        // back from this getter.
        return false;
    }

    @Override
    public void setCheckFontSize(boolean value) {
        //Do Nothing
    }

    @Override
    public boolean isCheckLandmark() {
        // Landmark checking is likewise fixed off, so isCheckLandmark returns false even after
        // setCheckLandmark(true).
        return false;
    }

    @Override
    public void setCheckLandmark(boolean value) {
        //Do Nothing
    }
}
