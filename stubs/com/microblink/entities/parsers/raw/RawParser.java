// Stand-in for the scanning engine's raw text parser.
package com.microblink.entities.parsers.raw;

import androidx.annotation.NonNull;

import com.microblink.entities.parsers.Parser;

public class RawParser extends Parser<Parser.Result> {
    @Override
    protected Parser.Result createResult(@NonNull String text) {
        return new Parser.Result(text);
    }
}
