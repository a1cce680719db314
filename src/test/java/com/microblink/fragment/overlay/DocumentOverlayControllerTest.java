/*
 * Tests a DocumentOverlayController bound through a caller-written host activity. The host adds a
 * RecognizerRunnerFragment and implements the binder that supplies an overlay built from
 * DocumentUISettings for a PassportRecognizer, with the focus rectangle forced on and MRZ
 * detection enabled. The tests inspect the RecognizerRunnerView's children: that exactly one
 * FocusRectangleView is added, and that the MRZ PointSetView shows points only for MRTD
 * detections, clearing on other point types and on a recognition.
 */
package com.microblink.fragment.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.passport.PassportRecognizer;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsType;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.uisettings.DocumentUISettings;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.FocusRectangleView;
import com.microblink.view.viewfinder.points.PointSetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentOverlayControllerTest {

    /** A host as a caller writes one: binds the document overlay and shows the fragment. */
    public static class Host extends Activity implements RecognizerRunnerFragment.ScanningOverlayBinder {
        RecognizerRunnerFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The root needs an id so the transaction can place the fragment into it.
            root.setId(View.generateViewId());
            setContentView(root);
            fragment = new RecognizerRunnerFragment();
            // commit only schedules the transaction; start() idles the main looper before reading
            // the fragment's view.
            getFragmentManager().beginTransaction().replace(root.getId(), fragment).commit();
        }

        @NonNull
        @Override
        public ScanningOverlay getScanningOverlay() {
            // An anonymous subclass points getTargetActivity at Host and forces
            // getShowFocusRectangle to true.
            DocumentUISettings settings = new DocumentUISettings(new RecognizerBundle(new PassportRecognizer())) {
                @NonNull
                @Override
                public Class<?> getTargetActivity() {
                    return Host.class;
                }

                @Override
                public boolean getShowFocusRectangle() {
                    return true;
                }
            };
            // Turns on the MRZ points view that mrzPoints looks for.
            settings.setShowMrzDetection(true);
            // The listener does nothing; no test here depends on scanning being done.
            return new DocumentOverlayController(settings, new ScanResultListener() {
                @Override
                public void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType) {
                }
            });
        }
    }

    /** The MRZ points view is the last points view the overlay adds. */
    private static PointSetView mrzPoints(ViewGroup group) {
        // Walking from the last child backwards finds the last PointSetView first; with none, the
        // test fails with an AssertionError instead of a null.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof PointSetView) {
                return (PointSetView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no MRZ points view");
    }

    private static RecognizerRunnerView start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host.fragment.getRecognizerRunnerView();
    }

    @Test
    public void oneFocusRectangleWhenEnabled() {
        RecognizerRunnerView view = start();
        int rectangles = 0;
        // Only direct children are counted; asserting exactly 1 catches both a missing rectangle
        // and a doubled one.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof FocusRectangleView) {
                rectangles++;
            }
        }
        assertEquals(1, rectangles);
    }

    @Test
    public void mrzPointsShownForMrtdDetectionsClearedOtherwise() {
        RecognizerRunnerView view = start();
        PointSetView mrz = mrzPoints(view);

        // Four floats delivered as an MRTD detection must come back exactly, with tolerance 0.
        float[] corners = {0.1f, 0.2f, 0.9f, 0.2f};
        view.deliverPointsDetection(new DisplayablePointsDetection(PointsType.MRTD_DETECTION, corners));
        assertArrayEquals(corners, mrz.getDisplayedPoints(), 0f);

        // The same coordinates under OCR_RESULT clear the view rather than leaving the MRTD points
        // on screen.
        view.deliverPointsDetection(new DisplayablePointsDetection(PointsType.OCR_RESULT, corners));
        assertEquals(0, mrz.getDisplayedPoints().length);

        view.deliverPointsDetection(new DisplayablePointsDetection(PointsType.MRTD_DETECTION, corners));
        // The points are shown again first, so the empty recognition delivery is what clears them.
        view.deliverRecognition(java.util.Collections.<String, Object>emptyMap());
        assertEquals(0, mrz.getDisplayedPoints().length);
    }
}
