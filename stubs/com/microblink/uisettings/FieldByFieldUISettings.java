// Stand-in for the scanning engine's FieldByFieldUISettings: the settings of the field-by-field screen, with its fields.
package com.microblink.uisettings;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.microblink.activity.FieldByFieldScanActivity;
import com.microblink.fieldbyfield.FieldByFieldBundle;

public class FieldByFieldUISettings extends UISettings {
    private final FieldByFieldBundle fieldByFieldBundle;

    public FieldByFieldUISettings(@NonNull FieldByFieldBundle fieldByFieldBundle) {
        this.fieldByFieldBundle = fieldByFieldBundle;
    }

    public FieldByFieldUISettings(@NonNull Intent intent) {
        super(intent);
        fieldByFieldBundle = new FieldByFieldBundle();
        fieldByFieldBundle.loadFromIntent(intent);
    }

    @Override
    public void saveToIntent(@NonNull Intent intent) {
        super.saveToIntent(intent);
        fieldByFieldBundle.saveToIntent(intent);
    }

    @NonNull
    public FieldByFieldBundle getFieldByFieldBundle() {
        return fieldByFieldBundle;
    }

    @NonNull
    @Override
    public Class<?> getTargetActivity() {
        return FieldByFieldScanActivity.class;
    }
}
