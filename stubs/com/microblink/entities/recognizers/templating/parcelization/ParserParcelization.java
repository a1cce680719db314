// Stand-in for the scanning engine's parser parcelization: finds a parser again, by its place, in a class rebuilt from a parcel.
package com.microblink.entities.recognizers.templating.parcelization;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.parsers.Parser;
import com.microblink.entities.recognizers.templating.TemplatingClass;

import java.util.List;

public class ParserParcelization implements Parcelable {
    private final int mIndex;

    public ParserParcelization(@NonNull Parser parser, @NonNull TemplatingClass templatingClass) {
        mIndex = templatingClass.getParsers().indexOf(parser);
    }

    private ParserParcelization(Parcel in) {
        mIndex = in.readInt();
    }

    /** The parser at the same place in the given class, or null when it has none there. */
    @Nullable
    public Parser getParser(@NonNull TemplatingClass templatingClass) {
        List<Parser> parsers = templatingClass.getParsers();
        return mIndex >= 0 && mIndex < parsers.size() ? parsers.get(mIndex) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIndex);
    }

    public static final Creator<ParserParcelization> CREATOR = new Creator<ParserParcelization>() {
        @Override
        public ParserParcelization createFromParcel(Parcel in) {
            return new ParserParcelization(in);
        }

        @Override
        public ParserParcelization[] newArray(int size) {
            return new ParserParcelization[size];
        }
    };
}
