// Stand-in for the scanning engine's parser group processor: the parsers reading one region.
package com.microblink.entities.processors.parserGroup;

import androidx.annotation.NonNull;

import com.microblink.entities.parsers.Parser;
import com.microblink.entities.processors.Processor;

public class ParserGroupProcessor extends Processor {
    private final Parser[] mParsers;

    public ParserGroupProcessor(@NonNull Parser... parsers) {
        mParsers = parsers;
    }

    @NonNull
    public Parser[] getParsers() {
        return mParsers;
    }

    @Override
    public void reset() {
        for (Parser parser : mParsers)
            parser.deliverText("");
    }
}
