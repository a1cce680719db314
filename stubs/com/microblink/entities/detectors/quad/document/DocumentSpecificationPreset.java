// Stand-in for the scanning engine's document presets, with the document's aspect ratio (width / height).
package com.microblink.entities.detectors.quad.document;

public enum DocumentSpecificationPreset {
    DOCUMENT_SPECIFICATION_PRESET_ID1_CARD(85.60f / 53.98f),
    DOCUMENT_SPECIFICATION_PRESET_ID2_CARD(105f / 74f),
    DOCUMENT_SPECIFICATION_PRESET_ID3_CARD(125f / 88f);

    final float mAspectRatio;

    DocumentSpecificationPreset(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }
}
