// Stand-in for the scanning engine's field-by-field recognizer: reads one field with its element's parser (no OCR: a delivered recognition names the "text" seen).
package com.microblink.fieldbyfield;

import androidx.annotation.NonNull;

import com.microblink.entities.parsers.Parser;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeEngine;

import java.util.Map;

public final class FieldByFieldRecognizer extends Recognizer<FieldByFieldRecognizer, FieldByFieldRecognizer.Result> {
    private final Parser<?> parser;

    public FieldByFieldRecognizer(@NonNull Parser<?> parser) {
        this(NativeEngine.constructRecognizer(), parser);
    }

    private FieldByFieldRecognizer(long nativeContext, Parser<?> parser) {
        super(nativeContext, new Result(NativeEngine.resultOf(nativeContext)));
        this.parser = parser;
    }

    /** The parser takes the delivered text; the result is Valid when the parser's is. */
    @Override
    public void deliverRecognition(@NonNull Map<String, Object> values) {
        Object text = values.get("text");
        parser.deliverText(text != null ? text.toString() : "");
        NativeEngine.setState(getResult().getNativeContext(),
                parser.getResult().getResultState() == Parser.Result.State.Valid ? "Valid" : "Empty");
    }

    @Override
    public FieldByFieldRecognizer clone() {
        return new FieldByFieldRecognizer(NativeEngine.copy(getNativeContext()), parser);
    }

    public static final class Result extends Recognizer.Result<Result> {
        Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public Result clone() {
            return new Result(NativeEngine.copy(getNativeContext()));
        }
    }
}
