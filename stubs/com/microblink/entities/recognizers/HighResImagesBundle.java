// Stand-in for the scanning engine's HighResImagesBundle: the high-resolution frames captured during a scan, handed on in an Intent.
package com.microblink.entities.recognizers;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.image.ImageBuilder;
import com.microblink.image.highres.HighResImageWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HighResImagesBundle {
    private static final String intentKey = "com.microblink.entities.recognizers.HighResImagesBundle";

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

    /** The images travel as Bitmaps. */
    public void saveToIntent(@NonNull Intent intent) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (HighResImageWrapper image : images) {
            bitmaps.add(image.getImage().convertToBitmap());
        }
        intent.putParcelableArrayListExtra(intentKey, bitmaps);
    }

    public void loadFromIntent(@NonNull Intent intent) {
        images.clear();
        ArrayList<Bitmap> bitmaps = intent.getParcelableArrayListExtra(intentKey);
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                images.add(new HighResImageWrapper(ImageBuilder.buildImageFromBitmap(bitmap)));
            }
        }
    }

    public void saveState() {
    }

    public void clearSavedState() {
    }
}
