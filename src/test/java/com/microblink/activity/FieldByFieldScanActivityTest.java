/*
 * Robolectric tests of FieldByFieldScanActivity set up with two RawParser elements, name then
 * amount, filled in order by text delivered through the view helper of BlinkCardActivityTest. One
 * test checks that a blank reading fills nothing, that the screen finishes once both fields hold
 * text, and that the result intent carries the values in element order. The other checks that back
 * cancels.
 */
package com.microblink.activity;

import static com.microblink.activity.BlinkCardActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.microblink.entities.parsers.raw.RawParser;
import com.microblink.fieldbyfield.FieldByFieldBundle;
import com.microblink.fieldbyfield.FieldByFieldElement;
import com.microblink.library.R;
import com.microblink.uisettings.FieldByFieldUISettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FieldByFieldScanActivityTest {
    private final RawParser name = new RawParser();
    private final RawParser amount = new RawParser();
    private FieldByFieldScanActivity activity;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Element order sets the scan order: name is read first, amount second.
        FieldByFieldUISettings settings = new FieldByFieldUISettings(new FieldByFieldBundle(
                new FieldByFieldElement(name, R.string.mb_ok, R.string.mb_ok),
                new FieldByFieldElement(amount, R.string.mb_ok, R.string.mb_ok)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FieldByFieldScanActivity.class);
        settings.saveToIntent(intent);
        activity = Robolectric.buildActivity(FieldByFieldScanActivity.class, intent).setup().get();
    }

    @Test
    public void finishedScanReturnsFields() {
        // Whitespace-only text is delivered first; the checks below show it filled no field, since
        // the first element ends up with JOHN SMITH rather than the blank.
        view(activity).deliverRecognition(Collections.<String, Object>singletonMap("text", " "));
        view(activity).deliverRecognition(Collections.<String, Object>singletonMap("text", "JOHN SMITH"));
        // Only one field has been read, so the screen stays open.
        assertFalse(activity.isFinishing());
        view(activity).deliverRecognition(Collections.<String, Object>singletonMap("text", "42.50"));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FieldByFieldBundle result = new FieldByFieldBundle();
        // loadFromIntent reports whether the intent held a bundle; the values are then read back
        // in the same element order.
        assertTrue(result.loadFromIntent(shadowOf(activity).getResultIntent()));
        assertEquals("JOHN SMITH", result.getElements()[0].getParser().getResult().toString());
        assertEquals("42.50", result.getElements()[1].getParser().getResult().toString());
    }

    @Test
    public void backCancels() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
