/*
 * Options for ScanType.ID_SGP_DLC with name and date flags. isScanDefaultConfig is fixed to true,
 * so isScanName and the three date getters always return true and their setters never change the
 * result. Front/back, landmark and font size are fixed off. Hologram checking and the stable frame
 * count keep the base behaviour and can still be set.
 */
package com.valvano.reader.Model.ScanConfig;

import com.valvano.reader.Model.Enum.ScanType;

public class SingaporeDLConfig extends CardConfig {

    private boolean mScanName               = true;
    private boolean mScanDateOfBirth        = true;
    private boolean mScanDateIssued         = true;
    private boolean mScanDateExpiry         = true;

    public SingaporeDLConfig() {
        mScanType = ScanType.ID_SGP_DLC;
    }

    public void setScanName(boolean scanName) {
        this.mScanName = scanName;
    }
    public boolean isScanName() {
        // Always true here, because the overridden isScanDefaultConfig below returns true.
        return mScanName || isScanDefaultConfig();
    }

    public void setScanDateOfBirth(boolean scanDateOfBirth) {
        this.mScanDateOfBirth = scanDateOfBirth;
    }
    public boolean isScanDateOfBirth() {
        return mScanDateOfBirth || isScanDefaultConfig();
    }

    public void setScanDateIssued(boolean scanDateIssued) {
        this.mScanDateIssued = scanDateIssued;
    }
    public boolean isScanDateIssued() {
        return mScanDateIssued || isScanDefaultConfig();
    }

    public void setScanDateExpiry(boolean scanDateExpiry) {
        this.mScanDateExpiry = scanDateExpiry;
    }
    public boolean isScanDateExpiry() {
        return mScanDateExpiry || isScanDefaultConfig();
    }

    /**
     * Fixed true, which makes each field getter above ignore its own flag.
     */
    @Override
    public boolean isScanDefaultConfig() {
        return true;
    }

    @Override
    public boolean isScanFrontBack() {
        return false;
    }

    @Override
    public boolean isCheckLandmark() {
        return false;
    }

    @Override
    public boolean isCheckFontSize() {
        return false;
    }

    /**
     * Empty bodies discard these calls. The hologram and stable frame setters are not overridden
     * and still store their values.
     */
    @Override
    public void setScanDefaultConfig(boolean scanDefaultConfig) {
    }

    @Override
    public void setScanFrontBack(boolean scanFrontBack) {
    }

    @Override
    public void setCheckLandmark(boolean checkLandmark) {

    }

    @Override
    public void setCheckFontSize(boolean checkFontSize) {

    }
}
