// Stand-in for the scanning engine's OcrResultDisplayMode: dots, characters or nothing.
package com.microblink.uisettings.options;

import android.os.Parcel;
import android.os.Parcelable;

public enum OcrResultDisplayMode implements Parcelable {
    ANIMATED_DOTS,
    DETECTED_CHARACTERS,
    NOTHING;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<OcrResultDisplayMode> CREATOR = new Creator<OcrResultDisplayMode>() {
        @Override
        public OcrResultDisplayMode createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public OcrResultDisplayMode[] newArray(int size) {
            return new OcrResultDisplayMode[size];
        }
    };
}
