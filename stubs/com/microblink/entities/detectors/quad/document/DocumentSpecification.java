// Stand-in for the scanning engine's document specification: the shape of document the detector looks for.
package com.microblink.entities.detectors.quad.document;

import androidx.annotation.NonNull;

public class DocumentSpecification {
    private final float mAspectRatio;

    private DocumentSpecification(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    @NonNull
    public static DocumentSpecification createFromPreset(@NonNull DocumentSpecificationPreset preset) {
        return new DocumentSpecification(preset.mAspectRatio);
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }
}
