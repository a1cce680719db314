package com.valvano.reader.View;

import android.content.Context;
import android.util.AttributeSet;

import com.valvano.reader.Graphic.GraphicOverlay;

/**
 * The liveness screen's overlay: the same view as GraphicOverlay (its Graphic included), under
 * the name the liveness classes use.
 */
public class ValvanoGraphicOverlayView extends GraphicOverlay {

    public ValvanoGraphicOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
