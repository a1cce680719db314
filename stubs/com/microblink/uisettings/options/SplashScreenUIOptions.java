// Stand-in for the scanning engine's SplashScreenUIOptions: layout shown while the camera starts.
package com.microblink.uisettings.options;

public interface SplashScreenUIOptions {
    void setSplashScreenLayoutResourceID(int splashScreenLayoutResourceID);

    int getSplashScreenLayoutResourceID();
}
