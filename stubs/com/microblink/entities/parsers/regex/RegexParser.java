// Stand-in for the scanning engine's regex parser; the regex steers the (absent) OCR, the delivered text is its result.
package com.microblink.entities.parsers.regex;

import androidx.annotation.NonNull;

import com.microblink.entities.parsers.Parser;

public class RegexParser extends Parser<Parser.Result> {
    public RegexParser(@NonNull String regex) {
    }

    @Override
    protected Parser.Result createResult(@NonNull String text) {
        return new Parser.Result(text);
    }
}
