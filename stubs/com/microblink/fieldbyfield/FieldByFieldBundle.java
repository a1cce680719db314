// Stand-in for the scanning engine's FieldByFieldBundle: the fields of a field-by-field scan; handed between screens in the Intent.
package com.microblink.fieldbyfield;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class FieldByFieldBundle {
    private static final String intentKey = "com.microblink.fieldbyfield.FieldByFieldBundle";

    /**
     * Parsers live in this process only (as the engine's native parsers do), so the Intent carries
     * a number under which the elements are kept here.
     */
    private static final Map<Long, FieldByFieldElement[]> transferred = new HashMap<>();
    private static long nextId = 1;

    private FieldByFieldElement[] elements;

    public FieldByFieldBundle(@NonNull FieldByFieldElement... elements) {
        this.elements = elements;
    }

    @NonNull
    public FieldByFieldElement[] getElements() {
        return elements;
    }

    public void saveToIntent(@NonNull Intent intent) {
        long id;
        synchronized (transferred) {
            id = nextId++;
            transferred.put(id, elements);
        }
        intent.putExtra(intentKey, id);
    }

    /** Takes the elements the Intent names; false when it names none. */
    public boolean loadFromIntent(@NonNull Intent intent) {
        FieldByFieldElement[] saved;
        synchronized (transferred) {
            saved = transferred.get(intent.getLongExtra(intentKey, 0));
        }
        if (saved == null) {
            return false;
        }
        elements = saved;
        return true;
    }
}
