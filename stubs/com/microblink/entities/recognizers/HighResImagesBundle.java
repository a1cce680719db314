// Stand-in for the scanning engine's HighResImagesBundle: the high-resolution frames captured during a scan, handed on in an Intent.
package com.microblink.entities.recognizers;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.microblink.image.highres.HighResImageWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HighResImagesBundle {
    private static final String intentKey = "com.microblink.entities.recognizers.HighResImagesBundle";

    /** State kept by saveState for a screen that is being recreated; dropped by clearSavedState. */
    private static ArrayList<HighResImageWrapper> savedState;

    private final ArrayList<HighResImageWrapper> images = new ArrayList<>();

    public void addImage(@NonNull HighResImageWrapper image) {
        images.add(image);
    }

    @NonNull
    public List<HighResImageWrapper> getImages() {
        return Collections.unmodifiableList(images);
    }

    public void clearImages() {
        images.clear();
    }

    public void saveToIntent(@NonNull Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", new ArrayList<>(images));
        intent.putExtra(intentKey, bundle);
    }

    public void loadFromIntent(@NonNull Intent intent) {
        images.clear();
        Bundle bundle = intent.getBundleExtra(intentKey);
        if (bundle != null) {
            bundle.setClassLoader(HighResImageWrapper.class.getClassLoader());
            ArrayList<HighResImageWrapper> saved = bundle.getParcelableArrayList("images");
            if (saved != null) {
                images.addAll(saved);
            }
        }
    }

    public void saveState() {
        savedState = new ArrayList<>(images);
    }

    public void clearSavedState() {
        savedState = null;
    }
}
