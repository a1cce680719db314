/*
 * Robolectric tests of DocumentVerificationActivity driven with a TwoSidedRecognizer and the view
 * and side helpers of BlinkCardActivityTest. Time moves only when the main looper is idled for a
 * set span, and each test checks the screen at points on that timeline. They cover front then back
 * titles, tooltips and splash text, the instructions hiding and returning around the back-side
 * splash, the glare message, the torch icon in a freshly built menu, and the warning dialog that
 * ends the screen on a camera or recognizer error.
 */
package com.microblink.activity;

import static com.microblink.activity.BlinkCardActivityTest.side;
import static com.microblink.activity.BlinkCardActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.microblink.TwoSidedRecognizer;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.verification.DocumentVerificationOverlayController;
import com.microblink.library.R;
import com.microblink.uisettings.DocumentVerificationUISettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DocumentVerificationActivityTest {
    private final TwoSidedRecognizer document = new TwoSidedRecognizer();

    private DocumentVerificationActivity start(boolean cameraAllowed) {
        // The default bundle holds the test's shared two-sided recognizer.
        return start(cameraAllowed, new RecognizerBundle(document));
    }

    private DocumentVerificationActivity start(boolean cameraAllowed, RecognizerBundle bundle) {
        // Without the grant the activity starts with no camera permission, the case start(false)
        // checks.
        if (cameraAllowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        DocumentVerificationUISettings settings = new DocumentVerificationUISettings(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentVerificationActivity.class);
        settings.saveToIntent(intent);
        return Robolectric.buildActivity(DocumentVerificationActivity.class, intent).setup().get();
    }

    /**
     * Advances the main looper clock by ms and runs what is posted to fire within that span;
     * delayed posts due later stay pending.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstSideThenSecondSidePromptThenResult() {
        DocumentVerificationActivity activity = start(true);
        // Checked after 2000 ms of looper time; the same span is waited after the front side
        // before the back side is delivered.
        wait(2000);
        assertEquals(activity.getString(R.string.mb_activity_title_step_front_side), activity.getActionBar().getTitle().toString());
        assertEquals(activity.getString(R.string.mb_tooltip_front_id), text(activity, R.id.documentScanInstructions));

        view(activity).deliverRecognition(side("documentNumber", "A1234567"));
        // 100 ms after the front delivery the screen has switched to the back side: title, splash
        // message and tooltip all change, and the screen keeps running.
        wait(100);
        assertEquals(activity.getString(R.string.mb_activity_title_step_back_side), activity.getActionBar().getTitle().toString());
        assertEquals(activity.getString(R.string.mb_splash_msg_id_back), text(activity, R.id.tvCardMessage));
        assertEquals(activity.getString(R.string.mb_tooltip_back_id), text(activity, R.id.documentScanInstructions));
        assertFalse(activity.isFinishing());

        wait(2000);
        // The back delivery finishes the screen; documentNumber came only from the front delivery,
        // so finding it in the returned result shows the two sides were merged.
        view(activity).deliverRecognition(side("address", "Main St 1"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TwoSidedRecognizer caller = new TwoSidedRecognizer();
        new RecognizerBundle(caller).loadFromIntent(shadowOf(activity).getResultIntent());
        assertEquals(Recognizer.Result.State.Valid, caller.getResult().getResultState());
        assertEquals("A1234567", caller.getResult().get("documentNumber"));
    }

    @Test
    public void instructionsShowAgainOnceEachSplashClears() {
        DocumentVerificationActivity activity = start(true);
        View instructions = activity.findViewById(R.id.documentScanInstructions);
        wait(2000);
        assertEquals(View.VISIBLE, instructions.getVisibility());
        view(activity).deliverRecognition(side("documentNumber", "A1234567"));
        wait(100);
        // Hidden 100 ms after the front delivery, while the back-side splash shows, and visible
        // again 2000 ms later.
        assertEquals(View.INVISIBLE, instructions.getVisibility());
        wait(2000);
        assertEquals(View.VISIBLE, instructions.getVisibility());
    }

    @Test
    public void menuBuiltWhileTorchOnShowsItOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        DocumentVerificationActivity activity = start(true);
        ((DocumentVerificationOverlayController) activity.getScanningOverlay()).setTorchState(true);
        // The menu is built by hand after the torch is turned on, so onCreateOptionsMenu itself
        // must pick the on icon.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem torch = menu.findItem(37);
        assertEquals(R.drawable.mb_ic_flash_on_24dp, shadowOf(torch.getIcon()).getCreatedFromResId());
    }

    @Test
    public void glareMessageShowsAndHides() {
        DocumentVerificationActivity activity = start(true);
        wait(2000);
        View glare = activity.findViewById(R.id.tvGlareMessage);
        // The glare text is already set before any glare is reported.
        assertEquals(activity.getString(R.string.mb_tooltip_glare), ((TextView) glare).getText().toString());
        // Timeline from this first report: visible at 10 ms, a second report at 1010 ms, still
        // visible at 2010 ms and hidden by 2610 ms.
        view(activity).deliverGlare(true);
        wait(10);
        assertEquals(View.VISIBLE, glare.getVisibility());
        wait(1000);
        view(activity).deliverGlare(true);
        wait(1000);
        assertEquals(View.VISIBLE, glare.getVisibility());
        wait(600);
        assertEquals(View.INVISIBLE, glare.getVisibility());
    }

    @Test
    public void cameraOrRecognizerErrorShowsDialogAndEndsScreen() {
        // Both error cases share one check: no camera permission shows mb_camera_not_allowed, and
        // a granted camera with an empty RecognizerBundle shows mb_error_initializing.
        int[] messages = {R.string.mb_camera_not_allowed, R.string.mb_error_initializing};
        for (int message : messages) {
            DocumentVerificationActivity activity = message == R.string.mb_camera_not_allowed
                    ? start(false) : start(true, new RecognizerBundle());
            // On each pass the check reads the dialog shown most recently.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
            assertEquals(activity.getString(R.string.mb_warning_title), shadowOf(dialog).getTitle().toString());

            // Pressing the neutral button closes the dialog and ends the screen as cancelled.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
