/*
 * Robolectric tests that launch BlinkCardActivity around a TwoSidedRecognizer with high-resolution
 * success frames on, then drive it by calling deliverRecognition on the fragment's
 * RecognizerRunnerView. They check that two deliveries end with RESULT_OK and a result intent
 * holding both sides' fields and two high-res images, that back and the home item cancel, and how
 * the torch menu item follows flash support and torch state. The view and side helpers are static
 * because the other activity tests import them.
 */
package com.microblink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MenuItem;


import com.microblink.TwoSidedRecognizer;
import com.microblink.entities.recognizers.HighResImagesBundle;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayController;
import com.microblink.library.R;
import com.microblink.uisettings.BlinkCardUISettings;
import com.microblink.view.recognition.RecognizerRunnerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BlinkCardActivityTest {
    private final TwoSidedRecognizer card = new TwoSidedRecognizer();
    private ActivityController<BlinkCardActivity> controller;
    private BlinkCardActivity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BlinkCardUISettings settings = new BlinkCardUISettings(new RecognizerBundle(card));
        // Needed for the two high-res images asserted at the end, one for each delivered side.
        settings.enableHighResSuccessFrameCapture(true);
        Intent intent = new Intent(app, BlinkCardActivity.class);
        settings.saveToIntent(intent);
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // the options menu and the fragment exist when a test begins.
        controller = Robolectric.buildActivity(BlinkCardActivity.class, intent).setup();
        activity = controller.get();
    }

    static RecognizerRunnerView view(Activity activity) {
        // Idling runs work posted to the main thread, such as the fragment transaction, before the
        // fragment is looked up by its container id.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecognizerRunnerFragment) activity.getFragmentManager()
                .findFragmentById(R.id.recognizer_runner_view_container)).getRecognizerRunnerView();
    }

    static Map<String, Object> side(String field, String value) {
        Map<String, Object> values = new HashMap<>();
        values.put(field, value);
        values.put("fullDocumentImage", Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888));
        return values;
    }

    @Test
    public void bothSidesReturnBundleAndHighResImages() {
        view(activity).deliverRecognition(side("cardNumber", "4111111111111111"));
        // One side alone leaves the screen open.
        assertFalse(activity.isFinishing());
        view(activity).deliverRecognition(side("cvv", "123"));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // A fresh recognizer loads the result from the intent as a calling app would; cardNumber
        // and cvv came from separate deliveries, so finding both proves they were merged.
        TwoSidedRecognizer caller = new TwoSidedRecognizer();
        new RecognizerBundle(caller).loadFromIntent(data);
        assertEquals(Recognizer.Result.State.Valid, caller.getResult().getResultState());
        assertEquals("4111111111111111", caller.getResult().get("cardNumber"));
        assertEquals("123", caller.getResult().get("cvv"));
        HighResImagesBundle images = new HighResImagesBundle();
        images.loadFromIntent(data);
        assertEquals(2, images.getImages().size());
    }

    @Test
    public void backAndUpCancel() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The first activity is finishing, so start() builds a new one to test the home item.
        start();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void torchItemFollowsOverlayTorchState() {
        // Item 37 is the torch item; it starts with the flash-off icon.
        MenuItem torch = shadowOf(activity).getOptionsMenu().findItem(37);
        assertEquals(R.drawable.mb_ic_flash_off_24dp, shadowOf(torch.getIcon()).getCreatedFromResId());
        // a camera without a torch: a restarted preview reports it, and a request changes nothing
        controller.pause().resume();
        // Idling delivers the restarted preview's report before the item's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(torch.isVisible());
        // Clicking the hidden item leaves the off icon in place.
        shadowOf(activity).clickMenuItem(37);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.mb_ic_flash_off_24dp, shadowOf(torch.getIcon()).getCreatedFromResId());

        // a camera with a flash: the item switches the torch on and off
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        start();
        // The flash feature was set before start() so the new activity sees it, and the item is
        // fetched again because the menu belongs to that new activity.
        torch = shadowOf(activity).getOptionsMenu().findItem(37);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torch.isVisible());
        // Each click flips the icon: on after the first, off after the second.
        shadowOf(activity).clickMenuItem(37);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.mb_ic_flash_on_24dp, shadowOf(torch.getIcon()).getCreatedFromResId());
        shadowOf(activity).clickMenuItem(37);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.mb_ic_flash_off_24dp, shadowOf(torch.getIcon()).getCreatedFromResId());
    }

    @Test
    public void menuBuiltWhileTorchOnShowsItOnAndTurnsItOff() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        start();
        ((BlinkCardOverlayController) activity.getScanningOverlay()).setTorchState(true);
        // The torch is switched on through the overlay before the menu is rebuilt, so the icon
        // must come from the torch state at build time; the click then turns it off.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem torch = shadowOf(activity).getOptionsMenu().findItem(37);
        assertEquals(R.drawable.mb_ic_flash_on_24dp, shadowOf(torch.getIcon()).getCreatedFromResId());
        shadowOf(activity).clickMenuItem(37);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.mb_ic_flash_off_24dp, shadowOf(torch.getIcon()).getCreatedFromResId());
    }
}
