// Stand-in for the scanning engine's FieldByFieldElement: one field of a field-by-field scan, its parser and what the screen says for it.
package com.microblink.fieldbyfield;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.microblink.entities.parsers.Parser;

public class FieldByFieldElement {
    private final Parser<?> parser;
    private final int titleResourceID;
    private final int messageResourceID;

    public FieldByFieldElement(@NonNull Parser<?> parser, @StringRes int titleResourceID, @StringRes int messageResourceID) {
        this.parser = parser;
        this.titleResourceID = titleResourceID;
        this.messageResourceID = messageResourceID;
    }

    @NonNull
    public Parser<?> getParser() {
        return parser;
    }

    @StringRes
    public int getTitleResourceID() {
        return titleResourceID;
    }

    @StringRes
    public int getMessageResourceID() {
        return messageResourceID;
    }
}
