// Stand-in for the scanning engine's date parser: its result is the delivered date text.
package com.microblink.entities.parsers.date;

import androidx.annotation.NonNull;

import com.microblink.entities.parsers.Parser;
import com.microblink.results.date.DateResult;

public class DateParser extends Parser<DateParser.Result> {
    private DateFormat[] mDateFormats = new DateFormat[]{DateFormat.DATE_FORMAT_DDMMYYYY};
    private char[] mDateSeparatorChars = new char[]{'.', '/', '-'};

    public void setDateFormats(@NonNull DateFormat[] dateFormats) {
        mDateFormats = dateFormats;
    }

    public void setDateSeparatorChars(@NonNull char[] dateSeparatorChars) {
        mDateSeparatorChars = dateSeparatorChars;
    }

    @Override
    protected Result createResult(@NonNull String text) {
        return new Result(text);
    }

    public static class Result extends Parser.Result {
        Result(@NonNull String text) {
            super(text);
        }

        @NonNull
        public DateResult getDate() {
            return new DateResult(toString());
        }
    }
}
