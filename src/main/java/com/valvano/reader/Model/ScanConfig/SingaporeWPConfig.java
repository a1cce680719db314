/*
 * Holds the on/off switches for each field read from another card type and binds the config to
 * ScanType.ID_SGP_WPC when it is built. Name, date issued and date expiry each have a separate
 * front flag and back flag, so a caller can drop a field on one side and keep it on the other.
 * Date of birth, gender and nationality carry one flag each, with no side prefix. As in the
 * sibling config, default config, font size and landmark checks are pinned off: getters return
 * false and setters ignore their argument.
 */
package com.valvano.reader.Model.ScanConfig;

import com.valvano.reader.Model.Enum.ScanType;

public class SingaporeWPConfig extends CardConfig{
    /**
     * All thirteen flags start true, so a fresh config reads every field until a setter turns one
     * off.
     */
    private boolean mScanEmployer = true;

    private boolean mScanSector = true;

    /**
     * Independent of mScanBackName: setScanFrontName(false) leaves the back name flag true.
     */
    private boolean mScanFrontName = true;

    private boolean mScanEmploymentOccupation = true;

    private boolean mScanDateApplication = true;

    /**
     * The front issue and expiry dates have their own flags, separate from mScanBackDateIssued and
     * mScanBackDateExpiry below.
     */
    private boolean mScanFrontDateIssued = true;

    private boolean mScanFrontDateExpiry = true;

    /**
     * Pairs with mScanFrontName; to stop reading the name entirely both setters must be called
     * with false.
     */
    private boolean mScanBackName = true;

    /**
     * These three flags have no front or back variant, so one setter controls each field.
     */
    private boolean mScanDateOfBirth = true;

    private boolean mScanGender = true;

    private boolean mScanNationality = true;

    /**
     * Back dates are toggled apart from the front dates; turning off only the back expiry still
     * leaves the front expiry flag true.
     */
    private boolean mScanBackDateIssued = true;

    private boolean mScanBackDateExpiry = true;

    public SingaporeWPConfig() {
        // The scan type is fixed here and no method of this class changes it.
        mScanType = ScanType.ID_SGP_WPC;
    }

    public void setScanEmployer(boolean value) {
        this.mScanEmployer = value;
    }

    public boolean isScanEmployer() {
        return mScanEmployer;
    }

    public void setScanSector(boolean value) {
        this.mScanSector = value;
    }

    public boolean isScanSector() {
        return mScanSector;
    }

    public void setScanFrontName(boolean value) {
        this.mScanFrontName = value;
    }

    public boolean isScanFrontName() {
        return mScanFrontName;
    }

    public void setScanEmploymentOccupation(boolean value) {
        this.mScanEmploymentOccupation = value;
    }

    public boolean isScanEmploymentOccupation() {
        return mScanEmploymentOccupation;
    }

    public void setScanDateApplication(boolean value) {
        this.mScanDateApplication = value;
    }

    public boolean isScanDateApplication() {
        return mScanDateApplication;
    }

    public void setScanFrontDateIssued(boolean value) {
        this.mScanFrontDateIssued = value;
    }

    public boolean isScanFrontDateIssued() {
        return mScanFrontDateIssued;
    }

    public void setScanFrontDateExpiry(boolean value) {
        this.mScanFrontDateExpiry = value;
    }

    public boolean isScanFrontDateExpiry() {
        return mScanFrontDateExpiry;
    }

    public void setScanBackName(boolean value) {
        this.mScanBackName = value;
    }

    public boolean isScanBackName() {
        return mScanBackName;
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

    public void setScanBackDateIssued(boolean value) {
        this.mScanBackDateIssued = value;
    }

    public boolean isScanBackDateIssued() {
        return mScanBackDateIssued;
    }

    public void setScanBackDateExpiry(boolean value) {
        this.mScanBackDateExpiry = value;
    }

    public boolean isScanBackDateExpiry() {
        return mScanBackDateExpiry;
    }

    @Override
    public boolean isScanDefaultConfig() {
        // Always false; setScanDefaultConfig below stores nothing, so callers cannot turn this on.
        return false;
    }

    @Override
    public void setScanDefaultConfig(boolean value) {
        //Do Nothing
    }

    @Override
    public boolean isCheckFontSize() {
        // Font size checking is fixed off for this card type regardless of what setCheckFontSize
        // receives.
        return false;
    }

    @Override
    public void setCheckFontSize(boolean value) {
        //Do Nothing
    }

    @Override
    public boolean isCheckLandmark() {
        // Landmark checking is fixed off the same way; the matching setter discards its argument.
        return false;
    }

    @Override
    public void setCheckLandmark(boolean value) {
        //Do Nothing
    }
}
