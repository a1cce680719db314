// Stand-in for the scanning engine's OverlayOrientation: an orientation the overlay may be forced to.
package com.microblink.uisettings.options;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

public enum OverlayOrientation implements Parcelable {
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    private final int activityInfoOrientation;

    OverlayOrientation(int activityInfoOrientation) {
        this.activityInfoOrientation = activityInfoOrientation;
    }

    public int toActivityInfoOrientation() {
        return activityInfoOrientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<OverlayOrientation> CREATOR = new Creator<OverlayOrientation>() {
        @Override
        public OverlayOrientation createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public OverlayOrientation[] newArray(int size) {
            return new OverlayOrientation[size];
        }
    };
}
