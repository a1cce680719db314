/*
 * Shows a non-cancellable full-screen dialog with the SDK loading image, a two-frame upload icon
 * and a bold caption. It uses the same static single-instance pattern as the landmark dialog, but
 * has no progress bar. showDialog rebuilds or re-shows the dialog on the UI thread. dismissDialog
 * can be called from any thread; it dismisses only for a live owner and then drops the instance.
 */
package com.valvano.reader.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvano.reader.R;
import com.valvano.reader.ValvanoSDK;

public class XLoadingUploadDialog {

    private Dialog dialog;
    /**
     * Shared by showDialog and dismissDialog; null means the next showDialog builds a new dialog.
     */
    private static XLoadingUploadDialog loadingUploadDialog;

    private XLoadingUploadDialog(Context context){
        try {
            dialog = new Dialog(context, R.style.Theme_Custom_Dialog);

            int pixels;
            float scale = context.getResources().getDisplayMetrics().density;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(params);
            layout.setBackgroundColor(Color.TRANSPARENT);


            // 15 dp margin around the column; at density 2.0 this is (int)(30 + 0.5) = 30 px.
            pixels = (int)(15 * scale + 0.5f);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            params2.setMargins(pixels,pixels,pixels,pixels);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(params2);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            layout.addView(linearLayout);


            // The loading image is 120 dp tall, and its width wraps the drawable.
            pixels = (int)(120 * scale + 0.5f);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    pixels
            );
            params4.gravity = Gravity.CENTER;

            pixels = (int)(20 * scale + 0.5f);
            // A negative 20 dp bottom margin pulls the upload icon up by 20 dp so it overlaps the
            // bottom of the loading image.
            params4.bottomMargin = -pixels;


            ImageView loadingImage = new ImageView(context);
            loadingImage.setImageDrawable(context.getResources().getDrawable(ValvanoSDK.LoadingImage));
            loadingImage.setLayoutParams(params4);

            linearLayout.addView(loadingImage);




            // Two frames of 500 ms each loop because setOneShot is false, which gives one full
            // cycle per second.
            AnimationDrawable animation = new AnimationDrawable();
            animation.addFrame(context.getResources().getDrawable(R.drawable.icon_upload), 500);
            animation.addFrame(context.getResources().getDrawable(R.drawable.icon_upload_01), 500);
            animation.setOneShot(false);

            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            pixels = (int)(10 * scale + 0.5f);

            params7.gravity = Gravity.CENTER;
            params7.bottomMargin = pixels;

            ImageView uploadIcon = new ImageView(context);
            uploadIcon.setImageDrawable(animation);
            uploadIcon.setLayoutParams(params7);
            uploadIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Started once at build time; showDialog never restarts it, and a re-shown dialog
            // keeps the same drawable.
            animation.start();

            linearLayout.addView(uploadIcon);



            params4 = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params4.gravity = Gravity.CENTER;

            TextView textView = new TextView(context);
            textView.setLayoutParams(params4);
            textView.setText("Uploading Images");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);


            linearLayout.addView(textView);

            dialog.setContentView(layout);
            // Neither Back nor an outside tap closes this dialog; only dismissDialog or the
            // dismiss inside showDialog hides it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            loadingUploadDialog = this;

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs on the UI thread. An existing dialog is dismissed and shown again, built anew when the
     * caller is another activity, and a finishing activity is skipped because showing for it throws.
     */
    public static void showDialog(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(XLoadingUploadDialog.loadingUploadDialog == null){
                    XLoadingUploadDialog.loadingUploadDialog = new XLoadingUploadDialog(activity);
                }else{
                    XLoadingUploadDialog.loadingUploadDialog.dialog.dismiss();
                    // A dialog built for another activity keeps that activity's window, so one is
                    // built for this activity.
                    if(XLoadingUploadDialog.loadingUploadDialog.dialog.getOwnerActivity() != activity)
                        XLoadingUploadDialog.loadingUploadDialog = new XLoadingUploadDialog(activity);
                }

                try {
                    // The owner is set before show so the next call's activity comparison and
                    // dismissDialog's finishing check both use this caller.
                    XLoadingUploadDialog.loadingUploadDialog.dialog.setOwnerActivity(activity);
                    if(!activity.isFinishing()){
                        XLoadingUploadDialog.loadingUploadDialog.dialog.show();
                    }
                }catch (Exception e){
                    // A failed show drops the instance so the next call builds afresh.
                    XLoadingUploadDialog.loadingUploadDialog = null;
                }
            }
        });
    }

    public static void dismissDialog(){
        // Off the UI thread the dismiss is posted, so it runs after a showDialog posted before it.
        if(Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(XLoadingUploadDialog::dismissDialog);
            return;
        }
        try {
            if(XLoadingUploadDialog.loadingUploadDialog != null){
                // Dismiss is skipped for an unset or finishing owner, but the instance is still
                // dropped below, so the next showDialog always builds a new dialog.
                Activity activity = XLoadingUploadDialog.loadingUploadDialog.dialog.getOwnerActivity();
                if(activity != null)
                    if(!activity.isFinishing()) {
                        XLoadingUploadDialog.loadingUploadDialog.dialog.dismiss();
                    }

                XLoadingUploadDialog.loadingUploadDialog = null;
            }
        }catch (NullPointerException e){
            XLoadingUploadDialog.loadingUploadDialog = null;
        }
    }
}
