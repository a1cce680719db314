/*
 * Shows and hides one shared loading spinner. showDialog posts to the UI thread and builds a
 * cancellable dialog with ValvanoSDK.LoadingImage centred at 150 dp, then reuses it while the same
 * activity keeps asking. dismissDialog moves itself onto the main looper when needed, dismisses
 * the dialog and clears the static instance, so the next show builds a fresh one. The static field
 * is the only shared state, and it is read and written only on the main thread.
 */
package com.valvano.reader.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvano.reader.R;
import com.valvano.reader.ValvanoSDK;

/**
 * Process-wide loading spinner. When ValvanoSDK.SDKLoadingDialog is set, that dialog is shown and
 * dismissed instead, and this one is never built.
 */
public class XLoadingDialog {

    private Dialog dialog;
    /**
     * Set by the constructor and again by showDialog, and cleared after any dismiss or failed
     * show; null means the next showDialog builds a new dialog.
     */
    private static XLoadingDialog loadingDialog;

    private XLoadingDialog(Context context){
        try {
            dialog = new Dialog(context, R.style.Theme_Custom_Dialog);
            int imageSize;
            float scale = context.getResources().getDisplayMetrics().density;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(params);
            layout.setBackgroundColor(Color.TRANSPARENT);


            // Converts 150 dp to pixels rounded to the nearest integer: at density 2.0, 150*2+0.5
            // = 300.5 truncates to 300 px, and at 1.5 it gives 225.5, which becomes 225.
            imageSize = (int)(150 * scale + 0.5f);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    imageSize, imageSize
            );

            params1.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView view = new ImageView(context);
            view.setImageDrawable(context.getResources().getDrawable(ValvanoSDK.LoadingImage));
            view.setLayoutParams(params1);

            layout.addView(view);
            dialog.setContentView(layout);
            // Back or an outside tap hides the dialog but leaves loadingDialog set; the next
            // showDialog finds it not showing and shows it again.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            loadingDialog = this;

        }catch (Throwable e){e.printStackTrace();}
    }

    public static void showDialog(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(ValvanoSDK.SDKLoadingDialog != null) {
                    try {
                        // Calling show on a finishing activity's window can throw, so the custom
                        // dialog is only shown for a live activity.
                        if (!activity.isFinishing()) {
                            ValvanoSDK.SDKLoadingDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ValvanoSDK.SDKLoadingDialog.dismiss();
                    }
                    return;
                }

                // A dialog built for another activity keeps that activity's window, so it is
                // dismissed and one is built for this activity.
                if(XLoadingDialog.loadingDialog == null || XLoadingDialog.loadingDialog.dialog.getOwnerActivity() != activity){
                    dismissDialog();
                    XLoadingDialog.loadingDialog = new XLoadingDialog(activity.getWindow().getContext());
                    XLoadingDialog.loadingDialog.dialog.setOwnerActivity(activity);
                }

                try {
                    // The isShowing check makes repeated showDialog calls harmless while the
                    // spinner is already up.
                    if(!XLoadingDialog.loadingDialog.dialog.isShowing()){
                        XLoadingDialog.loadingDialog.dialog.show();
                    }
                }catch (Exception e){
                    // After a failed show the instance is unusable, so it is dropped and the next
                    // call builds a new one.
                    XLoadingDialog.loadingDialog = null;
                }


            }
        });
    }

    public static void dismissDialog(){
        // Off the UI thread the dismiss is posted, so it runs after a showDialog posted before it.
        if(Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(XLoadingDialog::dismissDialog);
            return;
        }
        if(ValvanoSDK.SDKLoadingDialog != null) {
            try {
                Activity activity = ValvanoSDK.SDKLoadingDialog.getOwnerActivity();
                if(activity != null)
                    if(!activity.isFinishing()) {
                        ValvanoSDK.SDKLoadingDialog.dismiss();
                    }
            }catch (Exception e){
                e.printStackTrace();
                ValvanoSDK.SDKLoadingDialog.dismiss();
            }
            return;
        }

        try {
            if(loadingDialog != null){
                loadingDialog.dialog.dismiss();
                // Clearing the field here means the next showDialog builds a new dialog rather
                // than reshowing this one.
                loadingDialog = null;
            }
        }catch (Exception e){
            loadingDialog = null;
        }
    }
}
