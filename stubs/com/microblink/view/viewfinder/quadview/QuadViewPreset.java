// Stand-in for the scanning engine's QuadViewPreset: the look of the detection quadrilateral for a kind of screen.
package com.microblink.view.viewfinder.quadview;

import android.graphics.Color;

public enum QuadViewPreset {
    DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY(Color.WHITE, 4f);

    final int color;
    final float strokeWidth;

    QuadViewPreset(int color, float strokeWidth) {
        this.color = color;
        this.strokeWidth = strokeWidth;
    }
}
