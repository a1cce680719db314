/*
 * Locks the options for ScanType.ID_MYS_MYDL: default scanning is reported on, while front/back,
 * landmark, font size and hologram checks are reported off, regardless of setter calls.
 */
package com.valvano.reader.Model.ScanConfig;

import com.valvano.reader.Model.Enum.ScanType;

public class MyDLConfig extends CardConfig {

    public MyDLConfig() {
        mScanType = ScanType.ID_MYS_MYDL;
    }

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

    @Override
    public boolean isCheckHologram() {
        return false;
    }

    /**
     * Stays at the base default of 2, since the overridden setStableFrame below discards its
     * argument.
     */
    @Override
    public int getStableFrame() {
        return super.getStableFrame();
    }


    /**
     * All setters here are empty overrides, so nothing a caller passes changes what the getters
     * return.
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

    @Override
    public void setCheckHologram(boolean checkHologram) {

    }

    @Override
    public void setStableFrame(int stableFrame) {

    }
}
