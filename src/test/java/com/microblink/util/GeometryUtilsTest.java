/*
 * Checks GeometryUtils' rectangle and point helpers against fixed values and checks that
 * NoOpCameraController's focus state stays fixed after pause and disable calls, on a 320x470dp
 * configuration.
 */
package com.microblink.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.microblink.secured.NoOpCameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GeometryUtilsTest {

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void geometryAndNoOpCameraControllerAnswerAsWritten() {
        // The rectangle's edges lie outside the unit square on three sides, so clampRect is
        // expected to pull left to 0, right to 1 and bottom to 1, and to leave top at 0.25.
        RectF rect = new RectF(-0.5f, 0.25f, 1.5f, 2f);
        GeometryUtils.clampRect(rect);
        assertEquals(new RectF(0f, 0.25f, 1f, 1f), rect);

        float[] p = {0.25f, 0.75f};
        // With rotation 1 the point (0.25, 0.75) is expected to become (0.75, 0.75).
        GeometryUtils.orientPoint(p, 1);
        assertArrayEquals(new float[]{0.75f, 0.75f}, p, 1e-6f);
        // For each of these rotation codes, inverseOrientPoint must undo orientPoint and bring
        // (0.2, 0.7) back to within 1e-6.
        for (int rotation : new int[]{0, 1, 8, 9, 5}) {
            float[] q = {0.2f, 0.7f};
            GeometryUtils.orientPoint(q, rotation);
            GeometryUtils.inverseOrientPoint(q, rotation);
            assertArrayEquals(new float[]{0.2f, 0.7f}, q, 1e-6f);
        }
        float[] o = {0.2f, 0.7f};
        // With rotation 9 the point (0.2, 0.7) is expected to become (0.3, 0.2).
        GeometryUtils.orientPoint(o, 9);
        assertArrayEquals(new float[]{0.3f, 0.2f}, o, 1e-6f);

        float[] n = {320f, 240f};
        // Dividing by the frame size gives 320/640 = 0.5 and 240/480 = 0.5; denormalizing then
        // multiplies back, giving 0.5*100 = 50 and 0.5*50 = 25.
        GeometryUtils.normalizePoint(n, 640f, 480f);
        assertArrayEquals(new float[]{0.5f, 0.5f}, n, 0f);
        GeometryUtils.denormalizePoint(n, 100f, 50f);
        assertArrayEquals(new float[]{50f, 25f}, n, 0f);

        // The qualifiers make the screen 320dp wide and 470dp high, so it is taller than wide.
        assertTrue(GeometryUtils.isPortrait(RuntimeEnvironment.getApplication()));

        NoOpCameraController focus = new NoOpCameraController();
        focus.pauseFocusing();
        focus.setFocusEnabled(false);
        assertTrue(focus.isCameraFocused());
        assertFalse(focus.isFocusRequested());
        assertFalse(focus.isFocusLocked());
        assertFalse(focus.isMacroModeActive());
    }
}
