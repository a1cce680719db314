/*
 * Base scan options that each card type specialises: subclass constructors set mScanType, and
 * overrides fix or adjust the getters and setters for their card. Landmark checking drives the
 * other flags, both in the setter and through the getters.
 */
package com.valvano.reader.Model.ScanConfig;

public class CardConfig {
    private boolean mScanDefaultConfig      = true;
    private boolean mScanFrontBack          = false;
    private boolean mCheckLandmark          = false;
    private boolean mCheckFontSize          = false;
    private boolean mCheckHologram          = false;
    private int mStableFrame                = 2;
    /**
     * Package-private so subclass constructors can set it; the 0 default equals
     * ScanType.ID_PSP_MRTD.
     */
    int mScanType                           = 0;

    /**
     * Package-private, so only classes in this package, such as the card subclasses, can create
     * one.
     */
    CardConfig() {};


    public void setScanDefaultConfig(boolean scanDefaultConfig) { this.mScanDefaultConfig = scanDefaultConfig; }
    /**
     * Both this getter and isScanFrontBack OR in mCheckLandmark. After setCheckLandmark(true), a
     * later setScanFrontBack(false) still leaves isScanFrontBack() true. After
     * setCheckLandmark(false), default scanning, which starts true, reads false.
     */
    public boolean isScanDefaultConfig() { return mCheckLandmark || mScanDefaultConfig; }

    public void setScanFrontBack(boolean scanFrontBack) { this.mScanFrontBack = scanFrontBack; }
    public boolean isScanFrontBack() { return mCheckLandmark || mScanFrontBack; }

    // Landmark checking also switches front/back and default scanning to the same value
    public void setCheckLandmark(boolean checkLandmark) { mCheckLandmark = mScanFrontBack = mScanDefaultConfig = checkLandmark; }
    public boolean isCheckLandmark() { return mCheckLandmark; }

    public void setCheckFontSize(boolean checkFontSize) { this.mCheckFontSize = checkFontSize; }
    public boolean isCheckFontSize() { return mCheckFontSize; }

    public void setCheckHologram(boolean checkHologram) { this.mCheckHologram = checkHologram; }
    public boolean isCheckHologram() { return mCheckHologram; }

    public void setStableFrame(int stableFrame) { this.mStableFrame = stableFrame; }
    public int getStableFrame() { return mStableFrame; }

    public int getScanType() { return mScanType; }
}
