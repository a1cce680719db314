/*
 * Checks the three static loading dialogs, each shown for an activity and closed through a static
 * dismissDialog. Tests idle the main looper after showing before reading ShadowDialog. They cover
 * the logo drawable, calls made from a worker thread, a dialog that never showed for a finishing
 * activity, and rebuilding each dialog for a new activity once the old one is destroyed.
 */
package com.valvano.reader.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvano.reader.ValvanoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XLoadingDialogTest {

    @Test
    public void showsTheLogoDialogAndDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        XLoadingDialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        FrameLayout content = dialog.findViewById(android.R.id.content);
        // The logo is the first child of the RelativeLayout at the root of the dialog's content,
        // and must be built from ValvanoSDK.LoadingImage.
        ImageView logo = (ImageView) ((RelativeLayout) content.getChildAt(0)).getChildAt(0);
        assertEquals(ValvanoSDK.LoadingImage, shadowOf(logo.getDrawable()).getCreatedFromResId());

        XLoadingDialog.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void landmarkShowsAgainAfterAnUnshownDialogIsCollected() {
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        // A finishing activity's dialog never shows; gc gives that unshown dialog a chance to be
        // collected before the next show must still work.
        finishing.finish();
        XLoadingLandmarkDialog.showDialog(finishing);
        shadowOf(Looper.getMainLooper()).idle();
        System.gc();

        XLoadingLandmarkDialog.showDialog(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        XLoadingLandmarkDialog.dismissDialog();
    }

    @Test
    public void aShowAndADismissFromAnotherThreadLeaveNoDialog() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Show and dismiss pairs come from a non-main thread; after join and idling, no dialog
        // ShadowDialog saw may still be showing.
        Thread worker = new Thread(() -> {
            XLoadingDialog.showDialog(activity);
            XLoadingDialog.dismissDialog();
            XLoadingUploadDialog.showDialog(activity);
            XLoadingUploadDialog.dismissDialog();
            XLoadingLandmarkDialog.showDialog(activity);
            XLoadingLandmarkDialog.dismissDialog();
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void eachDialogIsBuiltAnewForTheNextActivityAfterItsOwnIsGone() {
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        XLoadingDialog.showDialog(gone.get());
        shadowOf(Looper.getMainLooper()).idle();
        // cancel closes the first dialog outside dismissDialog; the activity is then finished and
        // destroyed with the other two shown.
        ShadowDialog.getLatestDialog().cancel();
        XLoadingUploadDialog.showDialog(gone.get());
        XLoadingLandmarkDialog.showDialog(gone.get());
        shadowOf(Looper.getMainLooper()).idle();
        gone.get().finish();
        gone.pause().stop().destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        XLoadingDialog.showDialog(next);
        // Each dialog shown for next must use next as its context, not the destroyed activity.
        assertSame(next, latestDialogActivity());
        XLoadingUploadDialog.showDialog(next);
        assertSame(next, latestDialogActivity());
        XLoadingLandmarkDialog.showDialog(next);
        assertSame(next, latestDialogActivity());
        XLoadingDialog.dismissDialog();
        XLoadingUploadDialog.dismissDialog();
        XLoadingLandmarkDialog.dismissDialog();
    }

    private static Context latestDialogActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's context wraps the activity, so getBaseContext unwraps one level for the
        // identity check.
        return ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
    }
}
