// Stand-in for the scanning engine's date result: the date text as it was read.
package com.microblink.results.date;

import androidx.annotation.NonNull;

public class DateResult {
    private final String mStringResult;

    public DateResult(@NonNull String stringResult) {
        mStringResult = stringResult;
    }

    @NonNull
    public String getStringResult() {
        return mStringResult;
    }

    @Override
    public String toString() {
        return mStringResult;
    }
}
