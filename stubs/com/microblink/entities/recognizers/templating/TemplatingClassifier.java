// Stand-in for the scanning engine's templating classifier: decides from the classification fields whether a document is of a class.
package com.microblink.entities.recognizers.templating;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public interface TemplatingClassifier extends Parcelable {
    boolean classify(@NonNull TemplatingClass templatingClass);
}
