// Stand-in for the scanning engine's HighResImageWrapper: one high-resolution camera frame.
package com.microblink.image.highres;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class HighResImageWrapper implements Parcelable {
    private final Bitmap bitmap;

    public HighResImageWrapper(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bitmap, flags);
    }

    public static final Creator<HighResImageWrapper> CREATOR = new Creator<HighResImageWrapper>() {
        @Override
        public HighResImageWrapper createFromParcel(Parcel source) {
            return new HighResImageWrapper((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
        }

        @Override
        public HighResImageWrapper[] newArray(int size) {
            return new HighResImageWrapper[size];
        }
    };
}
