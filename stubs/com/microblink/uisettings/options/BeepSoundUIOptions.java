// Stand-in for the scanning engine's BeepSoundUIOptions: the beep played on a successful scan.
package com.microblink.uisettings.options;

public interface BeepSoundUIOptions {
    void setBeepSoundResourceID(int resourceID);

    int getBeepSoundResourceID();
}
